/*
 * Splits the text in output into messages, one for each segment ending in a carriage return. parse
 * walks the buffer with indexOf from a moving start offset and splits each segment on commas. The
 * first two fields are joined into the message title and the third becomes its date.
 */
package net.obdevan.indonews;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DelimiterParser {
	FilterThird filterThird = null;
	int index = 0;
	StringBuffer output;

	public DelimiterParser(StringBuffer output) {
		this.output = output;
	}

	public void setFilterThird(FilterThird f) {
		filterThird = f;
	}


	public List<Message> parse() {

		List<Message> messages = new ArrayList<Message>();

		// Offset of the first character of the current segment. It moves one past each \r found,
		// so any text after the final \r never becomes a message.
		int previous_index = 0;
		int index = 0;

		try {


			String delimiter = "\r";

			do
			{
				index = output.indexOf(delimiter, previous_index);
				if (index == -1)
					break;
				Message currentMessage = new Message();
				String current_line = output.substring(previous_index, index);
				StringTokenizer tokenizer = new StringTokenizer(current_line,",");

				// current_line holds comma separated fields:
				// first title part, second title part, date

				String current_token = "";

				// StringTokenizer drops empty fields, so "A,,B,C" yields A, B, C and gives the
				// title "A - B" and the date C. A segment with one field or none still adds a
				// Message with no title.
				if (tokenizer.hasMoreElements()){
					current_token = tokenizer.nextElement().toString();
				}

				if (tokenizer.hasMoreElements()){
					String next_token = tokenizer.nextElement().toString();
					currentMessage.setTitle(current_token + " - " + next_token);
				}

				if (tokenizer.hasMoreElements()){
					currentMessage.setDate(tokenizer.nextElement().toString());
				}

				DebugLog.print("currentLine=" + current_line + "\n");

				previous_index = index;
				previous_index ++;
				messages.add(currentMessage);
			} while ( index != -1) ;

		}

		catch (Exception e)
		{
			DebugLog.print("Exceptiton e=" + e.toString());
		}
		return messages;
	}
}
