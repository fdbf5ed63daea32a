/*
 * Exercises the parsers and config readers with small inline inputs. template() pairs a region
 * string with the tokens NewsGlobal.tokenizerString makes. The HTML parser uses both: the region
 * picks the part of the page to search and the tokens describe one item. The feed parsers take
 * strings directly and the tests read the Messages they return. The config tests share one byte
 * array that holds a section list, two forms of one list and a filter line.
 */
package net.obdevan.indonews;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The rules the article list and the config readers rest on, case by case. */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    /**
     * The region is written as start^end, and "-" means the whole page, as
     * htmlParserFindsNothingWithoutItsRegion shows.
     */
    static FilterThird template(String region, String tokens) {
        FilterThird f = new FilterThird();
        f.setGlobalTokenStr(region);
        f.setTokenList(NewsGlobal.tokenizerString(tokens));
        return f;
    }

    @Test
    public void tokenizerSplitsTemplateAtMarkers() {
        // {%1} marks the title, {%2} the link and {%*} the end, and text between markers becomes
        // TOKEN_CONTENT: here content, title, content, end gives 4 tokens.
        List<Token> tokens = NewsGlobal.tokenizerString("<b>{%1}</b>{%*}");
        assertEquals(4, tokens.size());
        assertEquals(NewsGlobal.TOKEN_CONTENT, tokens.get(0).getTokenType());
        assertEquals("<b>", tokens.get(0).getTokenString());
        assertEquals(NewsGlobal.TOKEN_SYMBOL_TITLE, tokens.get(1).getTokenType());
        assertEquals("</b>", tokens.get(2).getTokenString());
        assertEquals(NewsGlobal.TOKEN_SYMBOL_END, tokens.get(3).getTokenType());

        // markers are found by byte, so text of several bytes a character keeps the rest
        tokens = NewsGlobal.tokenizerString("{%1}\u00e9\u00e9\u00e9\u00e9{%2}x{%*}");
        assertEquals(6, tokens.size());
        assertEquals("\u00e9\u00e9\u00e9\u00e9", tokens.get(2).getTokenString());
        assertEquals(NewsGlobal.TOKEN_SYMBOL_LINK, tokens.get(3).getTokenType());
        assertEquals("x", tokens.get(4).getTokenString());
        assertEquals(NewsGlobal.TOKEN_SYMBOL_END, tokens.get(5).getTokenType());
    }

    @Test
    public void htmlParserKeepsRegionLongTitlesAndPrefixesRelativeLinks() {
        String page = "<a href=\"/x\">Outside the list</a>"
                + "<ul><a href=\"/one\">First story</a><a href=\"http://b.example/two\">Short</a>"
                + "<a href=\"three\">Third story</a></ul>";
        HtmlCustomParser parser = new HtmlCustomParser(new StringBuffer(page));
        parser.setFilterThird(template("<ul>^</ul>", "<a href=\"{%2}\">{%1}</a>{%*}"));
        // Only anchors inside the ul region are matched, so the first anchor on the page is never
        // read.
        List<Message> messages = parser.parse("http://a.example");

        // "Short" has no more than 5 characters and is dropped
        assertEquals(2, messages.size());
        assertEquals("First story", messages.get(0).getTitle());
        // A link starting with / gets the base passed to parse put in front of it.
        assertEquals("http://a.example/one", messages.get(0).getLink());
        assertEquals("http://a.examplethree", messages.get(1).getLink());
    }

    @Test
    public void htmlParserFindsNothingWithoutItsRegion() {
        HtmlCustomParser parser = new HtmlCustomParser(new StringBuffer("<a href=\"/one\">First story</a>"));
        parser.setFilterThird(template("<ul>^</ul>", "<a href=\"{%2}\">{%1}</a>{%*}"));
        // With no ul in the page nothing is found, even though an anchor matches the item
        // template.
        assertEquals(0, parser.parse("").size());

        parser.setFilterThird(template("-", "<a href=\"{%2}\">{%1}</a>{%*}"));
        assertEquals(1, parser.parse("").size());
    }

    @Test
    public void rssParserSkipsRepeatedTitlesAndBasesRelativeLinks() {
        // The second item repeats a title and is skipped. &amp;amp; becomes &amp; when the XML is
        // parsed, and the parser turns that into &.
        String feed = "<rss><channel>"
                + "<item><title>Same title</title><link>/a.html</link></item>"
                + "<item><title>Same title</title><link>/b.html</link></item>"
                + "<item><title>Other &amp;amp; title</title><link>http://c.example/c.html</link></item>"
                + "<item><title>Linkless item</title></item>"
                + "</channel></rss>";
        AndroidSaxFeedParser parser = new AndroidSaxFeedParser(new StringBuffer(feed));
        FilterThird base = new FilterThird();
        base.setBaseURL("http://a.example");
        parser.setFilterThird(base);
        parser.setRSSRoot("rss");
        List<Message> messages = parser.parse();

        // Three of the four items are kept: the repeat is dropped, and the item without a link
        // stays, with an empty link.
        assertEquals(3, messages.size());
        assertEquals("http://a.example/a.html", messages.get(0).getLink());
        assertEquals(NewsGlobal.hash32("Same title"), messages.get(0).getHashId());
        assertEquals("Other & title", messages.get(1).getTitle());
        // an item keeps nothing of the one before it
        assertEquals("", messages.get(2).getLink());

        // An RDF feed: the root name and both namespaces are set to match the document's prefixes,
        // and its item is then read.
        parser = new AndroidSaxFeedParser(new StringBuffer(
                "<r:RDF xmlns:r=\"urn:r\" xmlns=\"urn:s\"><item><title>Rooted item</title></item></r:RDF>"));
        parser.setRSSRoot("RDF");
        parser.setRDFNamespace("urn:r");
        parser.setRSSNamespace("urn:s");
        assertEquals("Rooted item", parser.parse().get(0).getTitle());
    }

    @Test
    public void atomParserTakesOnlyTheAlternateLink() {
        String feed = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>Entry one</title>"
                + "<link rel=\"self\" href=\"http://a.example/self\"/>"
                + "<link rel=\"alternate\" href=\"http://a.example/page\"/>"
                + "<published>2026-12-15</published></entry></feed>";
        // Only the link with rel alternate becomes the item's link, and published fills the date.
        List<Message> messages = new AndroidSaxAtomFeedParser(new StringBuffer(feed)).parse();
        assertEquals(1, messages.size());
        assertEquals("http://a.example/page", messages.get(0).getLink());
        assertEquals("2026-12-15", messages.get(0).getDate());
    }

    @Test
    public void delimiterParserNeedsTwoFieldsAndAClosingReturn() {
        // Records end at \r and fields are split at commas. The first two fields joined by " - "
        // make the title and the third is the date. Lone gives an item with an empty title, and
        // Tail,End has no closing \r, so it is dropped.
        List<Message> messages = new DelimiterParser(new StringBuffer("A,B,2026-12-15\rLone\rTail,End")).parse();
        assertEquals(2, messages.size());
        assertEquals("A - B", messages.get(0).getTitle());
        assertEquals("2026-12-15", messages.get(0).getDate());
        assertEquals("", messages.get(1).getTitle());
    }

    @Test
    public void configReadersTakeVersionedSectionsAndPageLinks() {
        // Sections run from [name] to [name_end]; a name ending in _N is the version-N form of
        // that list.
        byte[] config = ("[section]\nTop;top;0;0;0;-;0\n[section_end]\n"
                + "[top]\nhttp://old;Old;0\n[top_end]\n"
                + "[top_2]\n# comment\nhttp://a.example/list;List;2;f;0;RDF;1;3;?p={%0}&x;5\n[top_2_end]\n"
                + "[filter_third_2]\nf&1&ad&0&-&-&-&0&1&0&0&1&0&-&0&-\n[filter_third_2_end]\n")
                .getBytes(StandardCharsets.UTF_8);
        List<NewsSection> sections = new ArrayList<>();
        NewsGlobal.readSectionTxt(config, sections);
        assertEquals("Top", sections.get(0).getDisplayName());

        List<NewsSecond> seconds = new ArrayList<>();
        // Asked for version 2, readSecondTxt reads [top_2] rather than [top] and skips the # line,
        // giving one entry.
        NewsGlobal.readSecondTxt(config, "top", seconds, 2);
        assertEquals(1, seconds.size());
        NewsSecond second = seconds.get(0);
        assertEquals("RDF", second.getRSSRoot());
        assertEquals(3, second.getStartPage());
        // The page link template is split at {%0}, with the text before it in link1 and the text
        // after it in link2, so a page number goes between them.
        assertEquals("?p=", second.getLink1());
        assertEquals("&x", second.getLink2());
        assertEquals(5, second.getStartPageIncreament());

        List<FilterThird> thirds = new ArrayList<>();
        NewsGlobal.readFilterThirdTxt(config, thirds, 2);
        assertEquals(1, thirds.get(0).getOpenBrowser());
        assertEquals(1, thirds.get(0).getGetContentFromFeed());
        NewsGlobal.readFilterThirdTxt(config, thirds, 0);
        assertEquals(1, thirds.size());
    }
}
