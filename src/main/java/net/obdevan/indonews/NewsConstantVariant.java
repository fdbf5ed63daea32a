/*
 * Holds the app's internal name, display name and version strings used in table defaults and
 * menus.
 */
package net.obdevan.indonews;

public class NewsConstantVariant {
	public static final String NEWSAPPS = "idnews";
	public static final String NEWSAPPS_DISPLAY = "IDNews";
	public static final String NEWSAPPS_VERSION = "1.10";
}
