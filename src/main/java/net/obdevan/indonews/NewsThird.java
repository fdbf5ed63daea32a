/*
 * Plain holder for one list row; a field that is never set reads as "" or 0.
 */
package net.obdevan.indonews;

/**
 * One row of the article list: the title, date, link, content and image of a parsed Message.
 */
public class NewsThird {
    private String name = "";
    private String date = "";
    private String url = "";
    private String content = "";
    private String image = "";
    private int hashId = 0;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getImage() { return image; }

    public void setImage(String image) { this.image = image; }

    public int getHashId() { return hashId; }

    public void setHashId(int hashId) { this.hashId = hashId; }

    /**
     * Returns the title, so any view that shows items through toString, such as a default
     * ArrayAdapter, shows the article name.
     */
    public String toString() { return getName(); }
}
