/*
 * Wraps the SQLite file news.db in one shared instance and runs fixed SQL on four tables:
 * settings, per-tag version records, the news source list and saved articles. onCreate and
 * onUpgrade do nothing, so tables exist only after a caller runs createDB, createNewsTable or
 * updateDb, which MainActivity chooses from version_db.txt. Each select returns a raw cursor, and
 * its matching getters read columns by position in that select. A getter is therefore valid only
 * on a cursor from its own select, and the caller must close that cursor. Most writes pass their
 * values as bound arguments to execSQL.
 */
package net.obdevan.indonews;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class NewsDbHelper extends SQLiteOpenHelper {

	/**
	 * Stays at 1 while onUpgrade is empty; schema changes go through updateDb instead.
	 */
	private static final int SCHEMA_VERSION = 1;
	private static final String DATABASE_NAME = "news.db";
	private static NewsDbHelper mInstance = null;

	/**
	 * Built lazily from the application context, so the helper does not hold the calling activity;
	 * later calls return the same object whatever context they pass.
	 */
	public static NewsDbHelper getInstance(Context activityContext) {
		if (mInstance == null) {
			mInstance = new NewsDbHelper(activityContext.getApplicationContext());
		}
		return mInstance;
	}

	public NewsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
	}

	/**
	 * Empty, so a new news.db has no tables until createDB runs.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The column order here (key, display, value) is what the three getters below read by index.
	 */
	public Cursor selectFromSetting() {
		return (getReadableDatabase().rawQuery(
				"select key,display,value" + " from setting_tb", null));
	}

	public String getKeySetting(Cursor c) {
		return (c.getString(0));
	}

	public String getDisplaySetting(Cursor c) {
		return (c.getString(1));
	}

	public String getValueSetting(Cursor c) {
		return (c.getString(2));
	}

	/**
	 * Every statement uses IF NOT EXISTS, so a repeated call leaves existing tables and rows
	 * untouched. saved_news_tb's internal_news_group defaults to NewsConstantVariant.NEWSAPPS,
	 * inserted through String.format.
	 */
	public void createDB() {
		String sqlStatement;

		sqlStatement = String
				.format("CREATE TABLE IF NOT EXISTS 'saved_news_tb' ('title_id' UNSIGNED INTEGER PRIMARY KEY,'title' TEXT not null, 'link' TEXT not null,'saved_datetime' TEXT not null,'external_link' TEXT not null, 'filename' TEXT not null, 'encoding' INTEGER not null, 'internal_news_group' TEXT not null default '%s');",
						NewsConstantVariant.NEWSAPPS);
		getWritableDatabase().execSQL(sqlStatement);

		sqlStatement = String
				.format("CREATE TABLE IF NOT EXISTS 'version_news_tb' ('news_tag' TEXT PRIMARY KEY,'version' integer not null, 'unixtime' TEXT not null, 'query_day' integer not null);");
		getWritableDatabase().execSQL(sqlStatement);

		sqlStatement = String
				.format("CREATE TABLE IF NOT EXISTS 'setting_tb' ('key' TEXT PRIMARY KEY,'display' TEXT not null,'value' TEXT not null);");
		getWritableDatabase().execSQL(sqlStatement);

		// news_tb's key is the pair of internal name and group, so one name may appear in several
		// groups; sequence_id defaults to 0 and content_zoom to 100.
		sqlStatement = String
				.format("CREATE TABLE IF NOT EXISTS 'news_tb' ('internal_news_name' TEXT,'internal_news_group' TEXT,'news_name' TEXT,'news_group' TEXT,'print_header' INTEGER, 'news_tag' TEXT, 'load_section' INEGER, 'sequence_id' integer not null default 0,'content_zoom' integer not null default 100,  PRIMARY KEY(internal_news_name,internal_news_group));");
		getWritableDatabase().execSQL(sqlStatement);

	}

	/**
	 * This is the same statement as the news_tb part of createDB, and the two must stay identical
	 * so a rebuilt table matches a fresh install.
	 */
	public void createNewsTable()
	{
		String sqlStatement;

		sqlStatement = String
				.format("CREATE TABLE IF NOT EXISTS 'news_tb' ('internal_news_name' TEXT,'internal_news_group' TEXT,'news_name' TEXT,'news_group' TEXT,'print_header' INTEGER, 'news_tag' TEXT, 'load_section' INEGER, 'sequence_id' integer not null default 0,'content_zoom' integer not null default 100,  PRIMARY KEY(internal_news_name,internal_news_group));");
		getWritableDatabase().execSQL(sqlStatement);
		return;
	}

	/**
	 * Without IF EXISTS, this throws SQLException when news_tb is absent, so it must only run on a
	 * database that has the table.
	 */
	public void dropNewsTable()
	{
		String str = "DROP TABLE 'news_tb'";
		getWritableDatabase().execSQL(str);
		return;
	}

	/**
	 * Adds content_zoom with default 100, so existing rows read 100; running it on a table that
	 * already has the column throws SQLException.
	 */
	public void updateDb(int version) {
		String sqlStatement;

		sqlStatement = String
				.format("alter table news_tb add column 'content_zoom' integer not null default 100");
		DebugLog.print("updateDb sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement);
		return;
	}

	/**
	 * key is the primary key, so inserting an existing key throws rather than replacing the row;
	 * changes go through updateToSetting.
	 */
	public void insertToSetting(String key, String display, String value) {
		String sqlStatement;

		sqlStatement = "insert into 'setting_tb' (key,display,value) values (?,?,?)";
		DebugLog.print("insertToSetting sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement, new Object[] {key, display, value});
	}

	/**
	 * A key with no row updates nothing and raises no error.
	 */
	public void updateToSetting(String key, String value) {
		String sqlStatement;

		sqlStatement = "update 'setting_tb' set value=? where key=?";
		DebugLog.print("updateToSetting sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement, new Object[] {value, key});
	}

	/**
	 * Rows come back sorted by news_tag; the four getters below read these column positions.
	 */
	public Cursor selectFromVersion() {
		return (getReadableDatabase().
				rawQuery("SELECT news_tag, version, unixtime, query_day FROM version_news_tb ORDER BY news_tag", null));
	}

	/**
	 * news_tag is the primary key, so a second insert for the same tag throws.
	 */
	public void insertToVersion(String news_tag, int version, String unixtimestamp, int query_day) {
		String sqlStatement;

		sqlStatement = "insert into 'version_news_tb' (news_tag,version,unixtime,query_day) values (?,?,?,?)";
		DebugLog.print("insertToVersion sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement, new Object[] {news_tag, version, unixtimestamp, query_day});
		return;
	}

	/**
	 * A tag with no row is left absent; nothing is inserted in its place.
	 */
	public void updateToVersion(String news_tag, int version, String unixtimestamp, int query_day) {
		String sqlStatement;

		sqlStatement = "update 'version_news_tb' set version=?,unixtime=?,query_day=? where news_tag=?";
		DebugLog.print("updateToVersion sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement, new Object[] {version, unixtimestamp, query_day, news_tag});
		return;
	}

	public String getNewsTagVersion(Cursor c) {
		return (c.getString(0));
	}

	public int getVersionVersion(Cursor c) {
		return (c.getInt(1));
	}

	public String getUnixTimeVersion(Cursor c) {
		return (c.getString(2));
	}

	public int getQueryDayVersion(Cursor c) {
		return (c.getInt(3));
	}

	public Cursor selectFromNews() {
		return (getReadableDatabase()
				.rawQuery(
						"select internal_news_name,internal_news_group,news_name,news_group,print_header,news_tag,load_section,sequence_id,content_zoom from news_tb",
						null));
	}

	/**
	 * content_zoom is not listed, so new rows take its default of 100, and a repeated
	 * (internal_news_name, internal_news_group) pair throws.
	 */
	public void insertToNews(String internal_news_name, String internal_news_group, String news_name,
							 String news_group, int print_header, String news_tag, int load_section,
							 int sequence_id) {
		String sqlStatement;

		sqlStatement = "insert into 'news_tb' (internal_news_name,internal_news_group,news_name,news_group,print_header,news_tag,load_section,sequence_id) values (?,?,?,?,?,?,?,?)";
		DebugLog.print("insertToNews sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement, new Object[] {internal_news_name, internal_news_group, news_name,
				news_group, print_header, news_tag, load_section, sequence_id});
		return;
	}

	/**
	 * Changes only the header, tag and section of the row matching both key columns; sequence_id
	 * and content_zoom stay as they were.
	 */
	public void updateToNews(String internal_news_name, String internal_news_group, int print_header, String news_tag, int load_section) {

		String sqlStatement = "update 'news_tb' set print_header=?,news_tag=?,load_section=? where internal_news_name=? and internal_news_group=?";
		DebugLog.print("updateToNews sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement, new Object[] {print_header, news_tag, load_section,
				internal_news_name, internal_news_group});
		return;
	}

	public void updateContentZoomNews(String internal_news_name, String internal_news_group, int content_zoom) {

		String sqlStatement = "update 'news_tb' set content_zoom=? where internal_news_name=? and internal_news_group=?";
		DebugLog.print("updateContentZoomNews sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement, new Object[] {content_zoom, internal_news_name, internal_news_group});
		return;
	}

	/**
	 * Removes at most one row, because both primary-key columns must match.
	 */
	public void deleteNews(String internal_news_name, String internal_news_group) {

		String sqlStatement = "delete from 'news_tb' where internal_news_name=? and internal_news_group=?";
		DebugLog.print("deleteNews sqlStatement=" + sqlStatement);
		getWritableDatabase().execSQL(sqlStatement, new Object[] {internal_news_name, internal_news_group});
		return;
	}

	/**
	 * The getters from here to getContentZoom read positions 0 to 8 of selectFromNews in order.
	 */
	public String getInternalNameNews(Cursor c) {
		return (c.getString(0));
	}

	public String getInternalNewsGroupNews(Cursor c) {
		return (c.getString(1));
	}

	public String getNewsNameNews(Cursor c) {
		return (c.getString(2));
	}

	public String getNewsGroupNews(Cursor c) {
		return (c.getString(3));
	}

	public int getPrintHeaderNews(Cursor c) {
		return (c.getInt(4));
	}

	public String getNewsTagNews(Cursor c) {
		return (c.getString(5));
	}

	public int getLoadSection(Cursor c) {
		return (c.getInt(6));
	}

	public int getSequenceId(Cursor c) {
		return (c.getInt(7));
	}

	public int getContentZoom(Cursor c) {
		return (c.getInt(8));
	}

	/**
	 * saved_datetime is TEXT, so rows are sorted by descending text order; the getters below read
	 * positions 0 to 7.
	 */
	public Cursor selectFromSaved() {
		return (getReadableDatabase()
						.rawQuery(
								"select title_id, title,link, saved_datetime, external_link, filename, encoding, internal_news_group from 'saved_news_tb' order by saved_datetime desc",
								null));
	}

	public int getTitleIdSaved(Cursor c) {
		return (c.getInt(0));
	}

	public String getTitleSaved(Cursor c) {
		return (c.getString(1));
	}

	public String getLinkSaved(Cursor c) {
		return (c.getString(2));
	}

	public String getDateSaved(Cursor c) {
		return (c.getString(3));
	}

	public String getExtLinkSaved(Cursor c) {
		return (c.getString(4));
	}

	public String getFileNameSaved(Cursor c) {
		return (c.getString(5));
	}

	public int getEncodingSaved(Cursor c) {
		return (c.getInt(6));
	}

	public String getInternalNewsGroupSaved(Cursor c) {
		return (c.getString(7));
	}



	/**
	 * Returns 0 on success and -1 when SQLite rejects the row, for example a title_id that is
	 * already saved.
	 */
	public int insertSavedTable(int primary_id, String title, String link, String saved_date, String external_link, String filename, int encoding, String internal_news_group) {
		String str;

		try {
			str = "insert into 'saved_news_tb' (title_id,title,link,saved_datetime,external_link,filename, encoding,internal_news_group) values (?,?,?,?,?,?,?,?)";
			DebugLog.print("insertSavedTable sqlStatement=" + str);
			getWritableDatabase().execSQL(str, new Object[] {primary_id, title, link, saved_date, external_link,
					filename, encoding, internal_news_group});
			return (0);
		} catch (SQLException e) {
			DebugLog.print("insertSavedTable SqlException=" + e.toString());
			return (-1);
		}
	}

	/**
	 * Locale.US keeps the digits ASCII, so hashId -42 yields where title_id='-42'. Returns 0 even
	 * when no row matches, and -1 only on SQLException.
	 */
	public int deleteSavedNews(int hashId) {
		String str;

		try {
			str = String
					.format(Locale.US,
							"delete from 'saved_news_tb' where title_id='%d'", hashId);
			DebugLog.print("deleteSavedNews sqlStatement=" + str);
			getWritableDatabase().execSQL(str);
			return (0);
		} catch (SQLException e) {
			DebugLog.print("deleteSavedNews SqlException=" + e.toString());
			return (-1);
		}
	}
}
