/*
 * Carries one saved-news record between the database helper and the saved-news screens. A field
 * that is never set reads as "" or 0. debugNewsSaved writes six fields to DebugLog, one per line,
 * and leaves out internalNewsGroup, fileName and content.
 */
package net.obdevan.indonews;

/**
 * One row of saved_news_tb. internalLink is the saved file (save<hash>.html), or "" when only the
 * link was saved (encoding 99); url is the article's own address.
 */
public class NewsSaved {
    private int hashId = 0;
    private String name = "";
    private String internalLink = "";
    private String date = "";
    private String url = "";
    private String internalNewsGroup = "";
    /**
     * The tests insert a row with 99 and an empty internal link, then expect the saved screen to
     * load url into its WebView.
     */
    private int encoding = 0;
    private String fileName = "";
    private String content = "";

    public void debugNewsSaved() {
        DebugLog.print("hashId=" + Integer.toString(hashId));
        DebugLog.print("name=" + name);
        DebugLog.print("internalLink=" + internalLink);
        DebugLog.print("date=" + date);
        DebugLog.print("url=" + url);
        DebugLog.print("encoding=" + Integer.toString(encoding));
    }

    public int getHashId() { return hashId; }

    public void setHashId(int hashId) { this.hashId = hashId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getInternalLink() { return internalLink; }

    public void setInternalLink(String internalLink) { this.internalLink = internalLink; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getInternalNewsGroup() { return internalNewsGroup; }

    public void setInternalNewsGroup(String internalNewsGroup) { this.internalNewsGroup = internalNewsGroup; }

    public int getEncoding() { return encoding; }

    public void setEncoding(int encoding) { this.encoding = encoding; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getContent() { return content; }
}
