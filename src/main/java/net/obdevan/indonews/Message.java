/*
 * Holds what a parser collects for one item, plus an int hash. One instance is reused: a parser
 * fills its fields, stores copy(), and clears it before the next item. Any field added here must
 * also be added to copy and clear, or values carry over from one item to the next.
 */
package net.obdevan.indonews;

/**
 * One item read from a feed or a page by the parsers. Every String starts as "", because the
 * parsers read the length of fields that an item never set.
 */
public class Message {
    private String title = "";
    private String link = "";
    private String description = "";
    private String date = "";
    private String guid = "";
    private String image = "";
    private String tmp1 = "";
    private String tmp2 = "";
    private String tmp3 = "";
    private String tmp4 = "";
    private String tmp5 = "";
    /**
     * Stays 0 until a parser sets it; the RSS tests expect it to equal hash32 of the title.
     */
    private int hashId = 0;

    /**
     * The parsers fill one Message per item and store a copy, so the copy takes every field.
     */
    public Message copy() {
        // Strings are immutable, so sharing the references is enough: a later clear() or set on
        // this Message never changes the copy.
        Message copy = new Message();
        copy.title = title;
        copy.link = link;
        copy.description = description;
        copy.date = date;
        copy.guid = guid;
        copy.image = image;
        copy.tmp1 = tmp1;
        copy.tmp2 = tmp2;
        copy.tmp3 = tmp3;
        copy.tmp4 = tmp4;
        copy.tmp5 = tmp5;
        copy.hashId = hashId;
        return copy;
    }

    /** Empties every field, so the next item a parser reads into this Message keeps nothing of the last. */
    public void clear() {
        // These are the same values the field initializers give, so a cleared Message reads
        // exactly like a new one.
        title = link = description = date = guid = image = "";
        tmp1 = tmp2 = tmp3 = tmp4 = tmp5 = "";
        hashId = 0;
    }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getLink() { return link; }

    public void setLink(String link) { this.link = link; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getGuid() { return guid; }

    public void setGuid(String guid) { this.guid = guid; }

    public String getImage() { return image; }

    public void setImage(String image) { this.image = image; }

    public String getTmp1() { return tmp1; }

    public void setTmp1(String tmp1) { this.tmp1 = tmp1; }

    public String getTmp2() { return tmp2; }

    public void setTmp2(String tmp2) { this.tmp2 = tmp2; }

    public String getTmp3() { return tmp3; }

    public void setTmp3(String tmp3) { this.tmp3 = tmp3; }

    public String getTmp4() { return tmp4; }

    public void setTmp4(String tmp4) { this.tmp4 = tmp4; }

    public String getTmp5() { return tmp5; }

    public void setTmp5(String tmp5) { this.tmp5 = tmp5; }

    public int getHashId() { return hashId; }

    public void setHashId(int hashId) { this.hashId = hashId; }
}
