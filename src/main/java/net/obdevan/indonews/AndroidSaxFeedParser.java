/*
 * Parses RSS 2.0 or RDF-based RSS 1.0 text into Message objects, with the root element name and
 * namespaces set beforehand. setRSSRoot and the namespace setters must run before parse, because
 * parse builds the element tree from their current values. With an "rss" root, items sit under
 * channel; with any other root, they are direct children of it. As in the Atom parser, one reused
 * Message collects each item's fields, and at the item's end a copy is kept only when its title
 * hash is new. Relative links are resolved against the base URL of the optional FilterThird.
 */
package net.obdevan.indonews;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class AndroidSaxFeedParser extends BaseFeedParser {
    /**
     * An empty namespace string matches elements that have no namespace.
     */
    String RDF_Namespace = "";
    String RSS_Namespace = "";
    String DC_Namespace = "";
    String RSS = "rss";

    /**
     * When this is null, relative item links are dropped instead of resolved.
     */
    FilterThird filterThird = null;
    /**
     * Scratch value for the link listener's indexOf result.
     */
    int index = 0;

    public AndroidSaxFeedParser(StringBuffer output) {
        super(output);
    }

    public void setFilterThird(FilterThird filterThird) {
        this.filterThird = filterThird;
    }

    /**
     * Only the root name "RDF" fills in the three namespaces; any other name leaves them as they
     * were, so namespaces set earlier survive, and a later setRSSRoot("RDF") overwrites them.
     */
    public void setRSSRoot(String rssRoot) {
        RSS = rssRoot;
        if (RSS.equals("RDF")) {
            RDF_Namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
            RSS_Namespace = "http://purl.org/rss/1.0/";
            DC_Namespace = "http://purl.org/dc/elements/1.1/";
        }

    }

    public void setRDFNamespace(String RDFNamespace) {
        RDF_Namespace = RDFNamespace;
    }

    public void setRSSNamespace(String RSSNamespace) {
        RSS_Namespace = RSSNamespace;
    }

    public List<Message> parse() {

        final Message currentMessage = new Message();

        // The namespaces are empty by default.
        // For an RDF root, RDF_Namespace is
        // "http://www.w3.org/1999/02/22-rdf-syntax-ns#"
        // and RSS_Namespace is "http://purl.org/rss/1.0/"
        RootElement root = new RootElement(RDF_Namespace, RSS);

        final List<Message> messages = new ArrayList<Message>();
        Element item;

        // Only an "rss" root has the items inside a channel element.
        if (RSS.equals("rss")) {
            // RSS 2.0 nests each item inside channel.
            Element channel = root.getChild(RSS_Namespace, CHANNEL);
            item = channel.getChild(RSS_Namespace, ITEM);
        } else {
            // RSS 1.0 places items beside channel, directly under the RDF root.
            item = root.getChild(RSS_Namespace, ITEM);
        }

        item.setEndElementListener(new EndElementListener() {
            public void end() {
                DebugLog.print("item end");

                // Because && binds tighter than ||, the item is skipped when the title is null, or
                // when the title is empty and no link was set.
                if (currentMessage.getTitle() == null || currentMessage.getTitle().length() <= 0
                    && currentMessage.getLink() == null) {
                } else {
                    // Items are identified by a hash of their title;
                    // skip an item whose hash is already in the list.
                    int hashId = NewsGlobal.hash32(currentMessage.getTitle());
                    if (!NewsGlobal.isIdExist(messages, hashId)) {
                        currentMessage.setHashId(hashId);
                        DebugLog.print("HashId=" + Integer.toString(currentMessage.getHashId()));
                        // A copy is stored because currentMessage is cleared after every item.
                        messages.add(currentMessage.copy());
                    }
                }
                currentMessage.clear();
            }
        });

        item.getChild(RSS_Namespace, TITLE).setEndTextElementListener(new EndTextElementListener() {

            public void end(String body) {
                String unescapte_string = StringEscapeUtils.unescapeHtml4(body);

                currentMessage.setTitle(unescapte_string);

            }
        });

        item.getChild(RSS_Namespace, LINK).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Sometimes the link is a relative URL, not an absolute one
                if (body.length() != 0) {
                    // "http" anywhere in the text counts as absolute, not only at the start.
                    index = body.indexOf("http");
                    if (index == -1) {
                        // relative URL: prepend the base URL of filterThird
                        if (filterThird != null) {
                            // For example, the body "/news/1" has no "http", so the link becomes
                            // getBaseURL() followed by "/news/1".
                            currentMessage.setLink(filterThird.getBaseURL() + body);
                        }
                    } else {
                        // absolute URL: use the link as it is
                        currentMessage.setLink(body);
                    }
                }

            }
        });

        item.getChild(RSS_Namespace, GUID).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // The guid is stored but plays no part in the duplicate check, which uses only the
                // title hash.
                currentMessage.setGuid(body);
            }
        });

        item.getChild(RSS_Namespace, DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {

            public void end(String body) {
                currentMessage.setDescription(body);
            }
        });

        item.getChild(RSS_Namespace, PUB_DATE).setEndTextElementListener(new EndTextElementListener() {

            public void end(String body) {
                currentMessage.setDate(body);
            }
        });

        // SAX names are case-sensitive, so the lowercase spelling needs its own listener; pubDate,
        // pubdate and dc:date all write the date, and the last one to close in an item wins.
        item.getChild(RSS_Namespace, PUB_DATE_SMALL).setEndTextElementListener(new EndTextElementListener() {

            public void end(String body) {
                currentMessage.setDate(body);
            }
        });
        // DC_Namespace is empty unless the root is "RDF", so otherwise this matches an unqualified
        // "date" element.
        item.getChild(DC_Namespace, DC_DATE).setEndTextElementListener(new EndTextElementListener() {

            public void end(String body) {
                currentMessage.setDate(body);
            }
        });

        try {
            Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            // Errors are only logged, and the items finished before the failure are returned.
            DebugLog.print(e.toString());
        }

        return messages;
    }
}
