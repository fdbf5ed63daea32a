/*
 * Holds one section's name, display name, URL and flags, plus public lists of second-level entries
 * and subsections. The boxed Integer fields are set to 0 in the constructor, so their getters
 * return 0 rather than null unless a setter is handed null.
 */
package net.obdevan.indonews;

import java.util.List;

public class NewsSection {
    private String name;
    private String displayName;
    private Integer isSubSection;
    private Integer isThird;
    private Integer openBrowser;
    private String url;
    private Integer featureMask;

    /**
     * Not created by the constructor; these stay null until a caller assigns a list.
     */
    public List<NewsSecond> newsSecond;
    public List<NewsSubSection> newsSubSection;

    NewsSection() {
        name = "";
        displayName = "";
        isSubSection = 0;
        isThird = 0;
        openBrowser = 0;
        url = "";
        featureMask = 0;
    }

    /**
     * Logs the name, display name, both level flags and the URL; openBrowser and featureMask are
     * not printed.
     */
    public void debugNewsSection() {
        DebugLog.print("name=" + name);
        DebugLog.print("displayName=" + displayName);
        DebugLog.print("isSubSection=" + isSubSection);
        DebugLog.print("isThird=" + isThird);
        DebugLog.print("url=" + url);
    }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public void setIsSubSection(Integer isSubSection) { this.isSubSection = isSubSection; }

    public Integer getIsSubSection() { return isSubSection; }

    public void setIsThird(Integer isThird) { this.isThird = isThird; }

    public Integer getIsThird() { return isThird; }

    public void setOpenBrowser(Integer openBrowser) { this.openBrowser = openBrowser ; }

    public Integer getOpenBrowser() { return openBrowser; }

    public void setFeatureMask(Integer featureMask) { this.featureMask = featureMask ; }

    public Integer getFeatureMask() { return featureMask; }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Yields the internal name, not displayName.
     */
    public String toString(){
        return getName();
    }
}
