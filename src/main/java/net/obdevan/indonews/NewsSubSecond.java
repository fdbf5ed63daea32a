/*
 * Stores one entry below a subsection: a name, URL, filter name, RSS root and two links, plus
 * integer options for browser opening, features, feed type and paging. Its fields, defaults and
 * accessors match NewsSecond one for one.
 */
package net.obdevan.indonews;

public class NewsSubSecond {
    private String name;
    private String url;
    private String filterName;
    private int openBrowser;
    private int featureMask;
    private int startPage;
    private int feedType;
    /**
     * The only string field whose default is not empty.
     */
    private String RSSroot;
    private String link1;
    private String link2;
    private int startPageIncreament;

    /**
     * Strings start non-null, with RSSroot as "rss"; feedType and startPageIncreament start at 1,
     * while featureMask and startPage, not assigned here, hold Java's default of 0.
     */
    NewsSubSecond () {
        name = "";
        url = "";
        feedType = 1;
        filterName = "";
        openBrowser = 0;
        RSSroot = "rss";
        link1 = "";
        link2 = "";
        startPageIncreament = 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getRSSRoot() { return RSSroot; }

    public void setRSSRoot(String RSSroot) { this.RSSroot = RSSroot; }

    public void setUrl(String url) { this.url = url; }

    public String getUrl() { return url; }

    public void setFeedType(int feedType) { this.feedType = feedType; }

    public int getFeedType() { return feedType; }

    /**
     * Yields the name; null only if setName was given null.
     */
    public String toString() { return getName(); }

    public void setOpenBrowser(int openBrowser) { this.openBrowser = openBrowser ; }

    public int getOpenBrowser() { return openBrowser; }

    public void setFeatureMask(int featureMask) { this.featureMask = featureMask ; }

    public int getFeatureMask() { return featureMask; }

    public void setStartPage(int startPage) { this.startPage = startPage ; }

    public int getStartPage() { return startPage; }

    public String getLink1() { return link1; }

    public void setLink1(String link1) { this.link1 = link1; }

    public String getLink2() { return link2; }

    public void setLink2(String link2) { this.link2 = link2; }

    public void setStartPageIncreament(int startPageIncreament) {this.startPageIncreament = startPageIncreament ; }

    public int getStartPageIncreament() { return startPageIncreament; }
}
