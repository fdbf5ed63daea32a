/*
 * Extracts messages from an HTML page held in output, guided by a FilterThird that must be set
 * through setFilterThird before parse is called. parse first narrows the page to the text between
 * the global start and end markers, or keeps it whole for "-". It then walks the token list
 * repeatedly over that text, one pass per message, using a single search cursor that only moves
 * forward. Parsing stops when a delimiter is not found or the message limit is passed.
 */
package net.obdevan.indonews;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringEscapeUtils;

public class HtmlCustomParser {
	FilterThird filterThird = null;
	int index = 0;
	StringBuffer output;

	public HtmlCustomParser(StringBuffer output) {
		this.output = output;
	}

	public void setFilterThird(FilterThird f) {
		filterThird = f;
	}


	public List<Message> parse(String urlString) 

    {

    	// The token list is read as pairs: a type token, then the delimiter that ends its data.
    	// Content tokens are skipped, and an end token closes the current message. Data for an
    	// ignore token is found but dropped.
    	List<Message> messages = new ArrayList<Message>();
    
    	try {

            String content = "";
            
            // While this is true, the next delimiter found only places the cursor after itself. So
            // in the first pass the first type token captures nothing. In later passes it captures
            // the text between the previous pass's last delimiter and its own.
            boolean first = true;
        	// Counts every end token reached, including messages later dropped, and is never reset
        	// between passes.
        	int total_content = 0;
        	int current_token_type = 0;
        	String l_start = null;
        	String l_end = null;
        	int index = 0;
        	int last_ptr_index = 0;

            if (filterThird.getGlobalTokenStr().compareTo("-") != 0) {
            	// global token string is start^end
            	StringTokenizer tokenizer = new StringTokenizer (filterThird.getGlobalTokenStr(),"^");
            
            	if(tokenizer.hasMoreElements()){
            		l_start = tokenizer.nextElement().toString();
            	}
            	if (tokenizer.hasMoreElements()){
            		l_end = tokenizer.nextElement().toString();
            	}
            	if (l_start!= null && l_end != null) {
            		// Example: with "<ul>^</ul>" and a page "x<ul>AB</ul>y", content becomes "AB".
            		// If either marker is missing, content stays empty.
            		int start_index = output.toString().indexOf(l_start,0);
            		if (start_index != -1) {
            			int end_index = output.toString().indexOf(l_end,start_index);
            			if (end_index != -1) {
            				content = output.toString().substring(start_index + l_start.length(), end_index);
            			}
            		}
            	}
            	
            } else
            	content = output.toString();
            
        	boolean end = false;
        	
        	do {
 
        		Message msg = new Message();
        		boolean break_current = false;
        		// Stays true only when the token list is empty, which ends the outer loop after
        		// one pass.
        		end = true;
        		List<Token> l_token_list = filterThird.getTokenList();
        		
        		for (int i = 0; i < l_token_list.size(); i++) {
           			
        			end = false;
        			
        			switch (l_token_list.get(i).getTokenType()) {
        			// A content token leaves the current type unchanged, but its string is still
        			// searched for below. The text up to it is therefore stored under the
        			// preceding type.
        			case NewsGlobal.TOKEN_CONTENT:
            			break;
            			
        			case NewsGlobal.TOKEN_SYMBOL_END:
        				current_token_type = l_token_list.get(i).getTokenType();
        				break_current = true;
        				break;
        						
        			default:
            			// type token is followed by its delimiter token
            			current_token_type = l_token_list.get(i).getTokenType();
            			i = i +1;
            			
            			if (i >= l_token_list.size()) {
            				break_current = true;
            			}
        			}

        			// A message is kept only when an end token, or a final type token with no
        			// delimiter, is reached. A list that ends on a delimiter starts a new pass and
        			// loses its message.
        			if (break_current ==  true) {
        				// A message is kept only if its title or one of tmp1 to tmp5 is longer
        				// than 5 characters. Link, date, body and image do not count, so a message
        				// with only a link is dropped.
        				total_content++;
        				// Once more than NewsGlobal.MAX_NEWS_CONTENT end tokens have been reached,
        				// the outer loop stops and this message is not added.
        				if (total_content > NewsGlobal.MAX_NEWS_CONTENT) {
        					end = true;
        				}
        				else if (msg.getTitle().length() > 5 || msg.getTmp1().length() >  5 || msg.getTmp2().length() > 5 || msg.getTmp3().length() > 5 || msg.getTmp4().length() > 5 || msg.getTmp5().length() > 5)
        				    messages.add(msg);
        				
        				break;
        				
        			}
        			
        			DebugLog.print("token String i=" + i + "string=" + l_token_list.get(i).getTokenString());

            		// Searches from the shared cursor, so delimiters earlier in content than the
            		// previous match are never seen again.
            		index = content.indexOf(l_token_list.get(i).getTokenString()
    						,index);
            		if (index == -1) {
            			// delimiter not found
            			end = true;
            			// A missing delimiter ends parsing and discards the partly filled message
            			// of this pass.
            			break;
            		} else {
            			if (first == true) {
            				index = index + l_token_list.get(i).getTokenString().length();
            				last_ptr_index = index;
            				first = false;
            			}
            			else
            			{
            				String data = content.substring(last_ptr_index, index);
            				// Ignore and end types still advance the cursor below; only their text
            				// is not stored.
            				if (current_token_type != NewsGlobal.TOKEN_SYMBOL_IGNORE && current_token_type != NewsGlobal.TOKEN_SYMBOL_END) {
        	        		if (current_token_type == NewsGlobal.TOKEN_SYMBOL_LINK) {
        	        			// A value not starting with "http", in any case, has all
        	        			// whitespace removed and urlString prefixed, and then its HTML
        	        			// entities are decoded. For example, urlString "base" and data "
        	        			// /a?x=1&amp;y=2 " give "base/a?x=1&y=2".
        	        			if (!data.regionMatches(true,0, "http", 0,4))
        	        			{
        	        				String link = data.replaceAll("\\s+","");
            	        			String unescapte_string = StringEscapeUtils.unescapeHtml4(urlString + link);
                					msg.setLink(unescapte_string);
        	        			
        	        			}
        	        			else {
            	        			String unescapte_string = StringEscapeUtils.unescapeHtml4(data.replaceAll("\\s+",""));
            					
                					msg.setLink(unescapte_string);
							
        	        			}
							
        	        		}
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_DATE) {		
            					// Date and body text are stored as found, without entity decoding
            					// or whitespace removal.
            					msg.setDate(data);
        	        		}
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_TITLE) {
        	        			String unescapte_string = StringEscapeUtils.unescapeHtml4(data);
        	        			
        	        			msg.setTitle(unescapte_string);
        	        		}
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_BODY) {
        	        			msg.setDescription(data);
        	        		}
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_IMAGE) {
        	        			// Applies the same relative-link rule as a link.
        	        			if (!data.regionMatches(true,0, "http", 0,4))
        	        			{
        	        				String link = data.replaceAll("\\s+","");
            	        			String unescapte_string = StringEscapeUtils.unescapeHtml4(urlString + link);
                					msg.setImage(unescapte_string);
        	        			
        	        			}
        	        			else {
            	        			String unescapte_string = StringEscapeUtils.unescapeHtml4(data.replaceAll("\\s+",""));
            					
                					msg.setImage(unescapte_string);
								
        	        			}
        	        		}	
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_TMP1) {
            					String unescapte_string = StringEscapeUtils.unescapeHtml4(data);
            					
            					msg.setTmp1(unescapte_string);
        	        		}
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_TMP2) {
            					String unescapte_string = StringEscapeUtils.unescapeHtml4(data);
            					
            					msg.setTmp2(unescapte_string);
        	        		}
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_TMP3) {
            					String unescapte_string = StringEscapeUtils.unescapeHtml4(data);
            					
            					msg.setTmp3(unescapte_string);
        	        		}
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_TMP4) {
            					String unescapte_string = StringEscapeUtils.unescapeHtml4(data);
            					
            					msg.setTmp4(unescapte_string);
        	        		}
        	        		else if (current_token_type == NewsGlobal.TOKEN_SYMBOL_TMP5) {
            					String unescapte_string = StringEscapeUtils.unescapeHtml4(data);
            					
            					msg.setTmp5(unescapte_string);
        	        		}
        	        		DebugLog.print("current_token_type=" + current_token_type + ",data=" + data);
            				}
            				// Moves the cursor past the delimiter, so the next search and the next
            				// data slice start after it.
            				index = index + l_token_list.get(i).getTokenString().length();
            				last_ptr_index = index;
            			}
            			
            		}
        			
        		}// for
        		
        	} // outer do
        	while (end == false); // outer do    

        }
        catch (Exception e)
        {
        	// Any exception, such as from a null token list or an unset FilterThird, returns the
        	// messages collected so far.
        	DebugLog.print("Exceptiton e=" + e.toString());
        }
		return messages;
        
    }
	
}
