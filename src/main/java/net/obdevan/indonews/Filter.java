/*
 * Holds the settings of one filter as a plain bean, which FilterList.readTxt fills field by field
 * from an '&'-separated line and looks up by name. Every field starts as an empty string or 0,
 * except tagNumber, which starts at 1.
 */
package net.obdevan.indonews;

public class Filter {
	/**
	 * Compared case-insensitively by FilterList.getFilterByName, so a null name makes that lookup
	 * throw.
	 */
	private String 	name = "";
	private String	startTag = "";
	private String 	startTag2 = "";
	private String	endTag = "";
	/**
	 * Read as the eleventh field of a FilterList line, after acceptEncoding, not next to startTag.
	 */
	private int		includeStartTag = 0;
	/**
	 * Read as the sixth field, between endTag and encodingType.
	 */
	private int		includeEndTag = 0;
	private int		encodingType = 0;
	private String 	baseURL = "";	
	private int		userAgent = 0;
	private int		acceptEncoding = 0;
	private int		postAction = 0;
	/**
	 * The last field readTxt parses. Any later '&'-separated text on the line is ignored.
	 */
	private String	postActionData = "";
	private String	postActionData2 = "";
	/**
	 * Second field of a FilterList line, parsed with Integer.parseInt.
	 */
	private int index = 0;
	/**
	 * printHeader, postActionData2, postActionDataStart2, featureMask and tagNumber are not among
	 * the fields FilterList.readTxt parses. They hold their defaults unless their setters are
	 * called.
	 */
	private int printHeader = 0;
	private String	postActionDataStart2 = "";
	private int 	featureMask = 0;
	private	int		tagNumber = 1;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStartTag() {
		return startTag;
	}
	public void setStartTag(String startTag) {
		this.startTag = startTag;
	}
	public String getStartTag2() {
		return startTag2;
	}
	public void setStartTag2(String startTag2) {
		this.startTag2 = startTag2;
	}
	public String getEndTag() {
		return endTag;
	}
	public void setEndTag(String endTag) {
		this.endTag = endTag;
	}
	public int getIncludeStartTag() {
		return includeStartTag;
	}
	public void setIncludeStartTag(int includeStartTag) {
		this.includeStartTag = includeStartTag;
	}
	public int getIncludeEndTag() {
		return includeEndTag;
	}
	public void setIncludeEndTag(int includeEndTag) {
		this.includeEndTag = includeEndTag;
	}
	public int getEncodingType() {
		return encodingType;
	}
	public void setEncodingType(int encodingType) {
		this.encodingType = encodingType;
	}
	public String getBaseURL() {
		return baseURL;
	}
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}
	public int getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(int userAgent) {
		this.userAgent = userAgent;
	}
	public int getAcceptEncoding() {
		return acceptEncoding;
	}
	public void setAcceptEncoding(int acceptEncoding) {
		this.acceptEncoding = acceptEncoding;
	}
	public int getPostAction() {
		return postAction;
	}
	public void setPostAction(int postAction) {
		this.postAction = postAction;
	}
	public String getPostActionData() {
		return postActionData;
	}
	
	
	public String getPostActionData2() {
		return postActionData2;
	}
	public void setPostActionData(String postActionData) {
		this.postActionData = postActionData;
	}
	public void setPostActionData2(String postActionData2) {
		this.postActionData2 = postActionData2;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getPrintHeader() {
		return printHeader;
	}
	public void setPrintHeader(int printHeader) {
		this.printHeader = printHeader;
	}
	public String getPostActionDataStart2() {
		return postActionDataStart2;
	}
	public void setPostActionDataStart2(String postActionDataStart2) {
		this.postActionDataStart2 = postActionDataStart2;
	}
	public int getFeatureMask() {
		return featureMask;
	}
	public void setFeatureMask(int featureMask) {
		this.featureMask = featureMask;
	}
	public int getTagNumber() {
		return tagNumber;
	}
	public void setTagNumber(int tagNumber) {
		this.tagNumber = tagNumber;
	}
	
}
