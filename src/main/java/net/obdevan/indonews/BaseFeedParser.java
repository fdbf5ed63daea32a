/*
 * Holds the tag names shared by the feed parsers, along with the downloaded feed text they read.
 * Subclasses build their SAX listeners on these names and get the bytes from getInputStream.
 */
package net.obdevan.indonews;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class BaseFeedParser implements FeedParser {

    // names of the XML tags
    static final String CHANNEL = "channel";
    static final String PUB_DATE = "pubDate";
    /**
     * Some feeds spell the tag in lowercase, and SAX matching is case-sensitive.
     */
    static final String PUB_DATE_SMALL = "pubdate";
    static final String DESCRIPTION = "description";
    static final String LINK = "link";
    static final String TITLE = "title";
    static final String ITEM = "item";
    static final String GUID = "guid";

    // DC module tag
    static final String DC_DATE = "date";

    // Atom ENTRY
    static final String ENTRY = "entry";
    static final String PUBLISHED = "published";
    static final String SUMMARY = "summary";

    /**
     * The caller's buffer is kept rather than copied, so its contents at parse time are what get
     * parsed.
     */
    StringBuffer output;

    public BaseFeedParser(StringBuffer output) {
        this.output = output;
    }

    protected InputStream getInputStream() {
        // A new stream is built from the buffer's current text on every call.
        return new ByteArrayInputStream(output.toString().getBytes());
    }

}
