/*
 * Holds one news source's settings: naming strings, display and ad flags, a sort key, a zoom level
 * and version counters, plus three public child lists for sections and two kinds of filter. Every
 * field is set and read through plain accessors with no validation, so any int or string, null
 * included, is stored as given. String fields start empty and counters at zero, so an unset value
 * reads as "" or 0 rather than null; contentZoom alone starts at 100.
 */
package net.obdevan.indonews;

import java.util.ArrayList;
import java.util.List;

public class NewsName {
    private String name = "";
    private String fileName = "";
    private String stateName = "";
    private String newsGroup = "";
    private String internalNewsGroup = "";
    private String adUnit = "";
    /**
     * No initializer, so Java's default of 0 applies until setNewsType is called.
     */
    private int newsType;
    private int loadSection = 0;
    private int printHeader = 0;
    private int loadFlag = 0;
    private int sectionVersion = 0;
    private int filterVersion = 0;
    private int filterThirdVersion = 0;
    /**
     * This is the key NewsNameSeqComp compares, so it decides the order when a list of these is
     * sorted with that comparator.
     */
    private int sequenceId = 0;
    private int contentZoom = 100;
    private int hideAdsSection = 0;
    private int hideAdsSecond = 0;
    private int hideAdsThird = 0;

    /**
     * Public and handed out directly; callers add to and read these lists in place.
     */
    public List<NewsSection> newsSection;
    public List<Filter> filterList;
    public List<FilterThird> filterThirdList;

    /**
     * Only this constructor creates the three lists, each empty.
     */
    NewsName() {
        newsSection = new ArrayList<>();
        filterList = new ArrayList<>();
        filterThirdList = new ArrayList<>();
    }

    /**
     * Leaves the three lists null, so they must be assigned before anything adds to or iterates
     * them; the other fields keep their declared defaults.
     */
    NewsName(String name) {
        this.name = name;
    }

    /**
     * Logs the name, file, state, both groups and three of the flags; the ad, zoom, type, sequence
     * and version fields are not printed.
     */
    public void debugNewsName() {
        DebugLog.print("name=" + name);
        DebugLog.print("fileName=" + fileName);
        DebugLog.print("stateName=" + stateName);
        DebugLog.print("internalNewsGroup=" + internalNewsGroup);
        DebugLog.print("newsGroup=" + newsGroup);
        DebugLog.print("loadSection=" + Integer.toString(loadSection));
        DebugLog.print("printHeader=" + Integer.toString(printHeader));
        DebugLog.print("loadFlag=" + Integer.toString(loadFlag));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInternalNewsGroup() { return internalNewsGroup; }

    public void setInternalNewsGroup(String internalNewsGroup) { this.internalNewsGroup = internalNewsGroup; }

    public String getNewsGroup() { return newsGroup; }

    public void setNewsGroup(String newsGroup) { this.newsGroup = newsGroup; }

    public void setFileName(String name) {
        fileName = name;
    }

    public void setAdUnit(String adUnit) { this.adUnit = adUnit; }

    public void setHideAdsSection(int hideAdsSection) { this.hideAdsSection = hideAdsSection; }

    public void setHideAdsSecond(int hideAdsSecond) { this.hideAdsSecond = hideAdsSecond; }

    public void setHideAdsThird(int hideAdsThird) { this.hideAdsThird = hideAdsThird; }

    public String getAdUnit() { return adUnit; }

    public int getHideAdsSection() { return hideAdsSection; }

    public int getHideAdsSecond() { return hideAdsSecond; }

    public int getHideAdsThird() { return hideAdsThird; }

    public String getFileName() {
        return fileName;
    }

    public void setStateName(String name) {
        stateName = name;
    }

    public String getStateName() {
        return stateName;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getLoadSection() { return loadSection; }

    public void setLoadSection(int loadSection) { this.loadSection = loadSection; }

    public int getLoadFlag() { return loadFlag; }

    public void setLoadFlag(int loadFlag) { this.loadFlag = loadFlag; }

    public int getSequenceId() { return sequenceId; }

    public void setSequenceId(int sequenceId) { this.sequenceId = sequenceId; }

    public int getContentZoom() { return contentZoom; }

    public void setContentZoom(int contentZoom) { this.contentZoom = contentZoom; }

    public int getNewsType() {
        return newsType;
    }

    public int getPrintHeader() {
        return printHeader;
    }

    public void setPrintHeader(int printHeader) { this.printHeader = printHeader; }

    public void setSectionVersion(int sectionVersion) {this.sectionVersion = sectionVersion;}

    public void setFilterVersion(int filterVersion) {this.filterVersion = filterVersion;}

    public void setFilterThirdVersion(int filterThirdVersion) {this.filterThirdVersion = filterThirdVersion;}

    public int getSectionVersion() { return sectionVersion; }

    public int getFilterVersion() { return filterVersion; }

    public int getFilterThirdVersion() { return filterThirdVersion; }

    /**
     * Yields the name, so string conversion of the object shows it; returns null if setName was
     * given null.
     */
    public String toString() { return getName(); }
}
