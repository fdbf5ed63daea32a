/*
 * Carries a named item's version number, version date string and a query-day count, each set and
 * read through accessors. The public constructor starts the strings empty and both numbers at 0,
 * and debugNewsVersion logs all four fields.
 */
package net.obdevan.indonews;

public class NewsVersion {
    private String name;
    private String unixDateString;      // Version Date
    private int version;
    private int queryDay;

    public NewsVersion () {
        name = "";
        unixDateString = "";
        version = 0;
        queryDay = 0;
    }

    public void debugNewsVersion() {
        DebugLog.print("name=" + name);
        DebugLog.print("unixDateString=" + unixDateString);
        DebugLog.print("version=" + Integer.toString(version));
        DebugLog.print("queryDay=" + Integer.toString(queryDay));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnixDateString() {
        return unixDateString;
    }

    public void setUnixDateString(String string) {
        unixDateString = string;
    }

    public int getVersion() { return version; }

    public void setVersion(int version) { this.version = version; }

    public int getQueryDay() { return queryDay; }

    public void setQueryDay(int queryDay) { this.queryDay = queryDay; }
}
