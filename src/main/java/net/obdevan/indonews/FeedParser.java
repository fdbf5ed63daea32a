/*
 * Declares a parse operation that returns a list of messages.
 */
package net.obdevan.indonews;

import java.util.List;

public interface FeedParser {

	public List<Message> parse();
}
