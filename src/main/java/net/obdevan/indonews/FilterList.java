/*
 * Loads filters from a text stream, one Filter per line, and finds them by name. readTxt appends
 * to the list, so calling it twice keeps both sets, and getFilterByName scans the list in
 * insertion order.
 */
package net.obdevan.indonews;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FilterList {
	List<Filter> filterList = new ArrayList<Filter>();

	/**
	 * Returns the first filter whose name matches ignoring case, so a later duplicate name is
	 * never returned. Returns null when nothing matches.
	 */
	public Filter getFilterByName(String name) {
		for (int i = 0; i < filterList.size(); i++) {

			if (filterList.get(i).getName().compareToIgnoreCase(name) == 0) {
				return filterList.get(i);
			}
		}
		return null;
	}

	public void readTxt(InputStream is) {
		try {

			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String strLine = "";

			// The stream is read to its end and is not closed here.
			while ((strLine = br.readLine()) != null) {

				// Skips blank lines, lines whose first character is '#', and lines that are
				// exactly "end". "end" does not stop reading, and a '#' after leading spaces does
				// not mark a comment.
				if (strLine.trim().length() != 0
						&& !strLine.substring(0, 1).equals("#")
						&& !strLine.equals("end")) {

					DebugLog.print("***strLine=" + strLine);

					Filter current_filter = new Filter();

					// strLine format
					// name&index&startTag&startTag2&endTag&includeEndTag&encodingType&baseURL
					// &userAgent&acceptEncoding&includeStartTag&postAction&postActionData

					StringTokenizer tokenizer = new StringTokenizer(strLine,
							"&");

					if (tokenizer.hasMoreElements()) {
						current_filter.setName(tokenizer.nextElement()
								.toString());
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setIndex(Integer.parseInt(tokenizer
								.nextElement().toString()));
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setStartTag(tokenizer.nextElement()
								.toString());
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setStartTag2(tokenizer.nextElement()
								.toString());
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setEndTag(tokenizer.nextElement()
								.toString());
					}

					if (tokenizer.hasMoreElements()) {

						current_filter.setIncludeEndTag(Integer
								.parseInt(tokenizer.nextElement().toString()));

					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setEncodingType(Integer
								.parseInt(tokenizer.nextElement().toString()));
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setBaseURL(tokenizer.nextElement()
								.toString());
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setUserAgent(Integer
								.parseInt(tokenizer.nextElement().toString()));
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setAcceptEncoding(Integer
								.parseInt(tokenizer.nextElement().toString()));
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setIncludeStartTag(Integer
								.parseInt(tokenizer.nextElement().toString()));
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setPostAction(Integer
								.parseInt(tokenizer.nextElement().toString()));
					}

					if (tokenizer.hasMoreElements()) {
						current_filter.setPostActionData(tokenizer
								.nextElement().toString());
					}

					filterList.add(current_filter);

				}

			}

		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}

	}

}
