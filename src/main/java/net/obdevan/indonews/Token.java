/*
 * A mutable pair of type and text; a new Token has type 0 and empty text until tokenizerString
 * sets both.
 */
package net.obdevan.indonews;

/**
 * One piece of a FilterThird template, as made by NewsGlobal.tokenizerString: a TOKEN_* type and
 * the text it holds (the content between two markers, or "" for a marker).
 */
public class Token {
    private int tokenType = 0;
    private String tokenString = "";

    public int getTokenType() { return tokenType; }

    public void setTokenType(int tokenType) { this.tokenType = tokenType; }

    public String getTokenString() { return tokenString; }

    public void setTokenString(String tokenString) { this.tokenString = tokenString; }
}
