/*
 * Loads FilterThird entries from a text stream, one per line, and finds them by name. It uses the
 * same line skipping and case-insensitive first-match lookup as FilterList, but parses only a
 * name, an integer type and a filter string.
 */
package net.obdevan.indonews;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FilterThirdList {
	List <FilterThird> filterThirdList = new ArrayList<FilterThird>();

	public FilterThird getFilterByName(String name) {
		for (int i = 0; i < filterThirdList.size(); i++) {

			if (filterThirdList.get(i).getName().compareToIgnoreCase(name) == 0) {
				return filterThirdList.get(i);
			}
		}
		return null;
	}

	public void readTxt(InputStream is) {
		try {

			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			String strLine = "";
			while ((strLine = br.readLine()) != null) {

				if (strLine.trim().length() != 0
						&& !strLine.substring(0, 1).equals("#")
						&& !strLine.equals("end")) {

					DebugLog.print("***strLine=" + strLine);
					FilterThird currentFilter = new FilterThird();														
					// strLine format
					// name&filterType&filterString
					StringTokenizer tokenizer = new StringTokenizer(strLine,"&");
					if (tokenizer.hasMoreElements()) {
						currentFilter.setName(tokenizer.nextElement()
								.toString());
					}

					// A non-numeric type throws NumberFormatException, which stops reading.
					// Entries already added stay in the list.
					if (tokenizer.hasMoreElements()) {
						currentFilter.setFilterType(Integer
								.parseInt(tokenizer.nextElement().toString()));
					}

					// The filter string ends at the next '&', so an '&' inside it cuts the value
					// short and the rest is ignored.
					if (tokenizer.hasMoreElements()) {
						currentFilter.setFilterString(tokenizer.nextElement()
								.toString());
					}							
					filterThirdList.add(currentFilter);
				}
			}
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}
	}		
}
