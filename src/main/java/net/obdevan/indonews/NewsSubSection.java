/*
 * Describes one subsection: a name, display name, URL and boxed flags, plus public lists of
 * second-level and third-level entries. The constructor zeros every Integer flag and empties every
 * string, so getters return non-null values until a setter is passed null.
 */
package net.obdevan.indonews;

import java.util.List;

public class NewsSubSection {
    private String name;
    private String displayName;
    private Integer isSubSection;
    private Integer isThird;
    private Integer openBrowser;
    private String url;
    private Integer featureMask;

    /**
     * Neither list is created here; each is null until assigned.
     */
    public List<NewsSecond> newsSecond;
    public List<NewsThird> newsThird;

    NewsSubSection() {
        name = "";
        displayName = "";
        isSubSection = 0;
        isThird = 0;
        openBrowser = 0;
        url = "";
        featureMask = 0;
    }

    /**
     * Logs only the name and display name.
     */
    public void debugNewsSection() {
        DebugLog.print("name=" + name);
        DebugLog.print("displayName=" + displayName);
    }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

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

    public void setIsSubSection(Integer isSubSection) { this.isSubSection = isSubSection; }

    public Integer getIsSubSection() { return isSubSection; }

    public void setIsThird(Integer isThird) { this.isThird = isThird; }

    public Integer getIsThird() { return isThird; }

    public void setOpenBrowser(Integer openBrowser) { this.openBrowser = openBrowser ; }

    public Integer getOpenBrowser() { return openBrowser; }

    public void setFeatureMask(Integer featureMask) { this.featureMask = featureMask ; }

    public Integer getFeatureMask() { return featureMask; }

    /**
     * Yields the internal name rather than displayName.
     */
    public String toString(){
        return getName();
    }
}
