/*
 * Turns the Atom feed text held by the base class into a list of Message objects using android.sax
 * callbacks. One Message is reused for every entry: the title, link, summary and published
 * listeners fill it as child elements close. When the entry closes, a copy is added to the list if
 * it passes the title check and its title hash is new, and then the Message is cleared. Any parse
 * exception is logged, and the entries finished before it are still returned.
 */
package net.obdevan.indonews;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.Attributes;

public class AndroidSaxAtomFeedParser extends BaseFeedParser {
    final static String FEED = "feed";
    FilterThird filterThird = null;
    int index = 0;

    public AndroidSaxAtomFeedParser(StringBuffer output) {
        super(output);
    }

    public void setFilterThird(FilterThird filterThird) {
        this.filterThird = filterThird;
    }

    public List<Message> parse() {
        // Declared final so the anonymous listeners can capture it; it holds the fields of the
        // entry currently being read.
        final Message currentMessage = new Message();
        String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";
        RootElement root = new RootElement(ATOM_NAMESPACE, FEED);
        final List<Message> messages = new ArrayList<Message>();
        Element item = root.getChild(ATOM_NAMESPACE, ENTRY);
        item.setEndElementListener(new EndElementListener() {
            public void end() {
                // Because && binds tighter than ||, the entry is skipped when the title is null,
                // or when the title is empty and no link was set.
                if (currentMessage.getTitle() == null || currentMessage.getTitle().length() <= 0
                    && currentMessage.getLink() == null) {
                } else {
                    // Entries are identified by a hash of their title;
                    // skip an entry whose hash is already in the list.
                    int hashId = NewsGlobal.hash32(currentMessage.getTitle());
                    if (!NewsGlobal.isIdExist(messages, hashId)) {
                        currentMessage.setHashId(hashId);
                        DebugLog.print("HashId=" + Integer.toString(currentMessage.getHashId()));
                        // A copy is added because currentMessage is cleared and refilled for the
                        // next entry.
                        messages.add(currentMessage.copy());
                    }
                }
                currentMessage.clear();
            }
        });
        item.getChild(ATOM_NAMESPACE, TITLE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Entity references such as "&amp;" become plain characters here, so the hash at
                // the entry's end is taken on the unescaped title.
                String unescapte_string = StringEscapeUtils.unescapeHtml4(body);
                currentMessage.setTitle(unescapte_string);
            }
        });
        // An Atom link carries its URL in the href attribute rather than in text, so it is read
        // when the element starts.
        item.getChild(ATOM_NAMESPACE, LINK).setStartElementListener(new StartElementListener() {

            public void start(Attributes attr) {
                String rel = attr.getValue("rel"); // alternate
                String href = attr.getValue("href");

                // only the rel='alternate' link, or one without rel, points to the article
                if (rel == null || rel.compareToIgnoreCase("alternate") == 0) {
                    // If an entry has several qualifying links, the last one seen replaces the
                    // earlier ones.
                    currentMessage.setLink(href);
                }
            }
        });

        item.getChild(ATOM_NAMESPACE, SUMMARY).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // The summary is stored raw; unlike the title, it is not unescaped.
                currentMessage.setDescription(body);
            }
        });

        item.getChild(ATOM_NAMESPACE, PUBLISHED).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentMessage.setDate(body);
            }
        });

        try {
            // Listeners fire during this call, so messages is complete only once it returns.
            Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            // The exception is swallowed, and a malformed feed yields a partial or empty list
            // rather than an error.
            DebugLog.print("Exception=" + e.toString());
        }
        return messages;
    }
}
