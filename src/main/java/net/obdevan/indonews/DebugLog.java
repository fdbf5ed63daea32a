/*
 * Prints a message to standard output only when BuildConfig.DEBUG is true.
 */
package net.obdevan.indonews;

public class DebugLog {
    public static void print(String value) {
		//Toggle to show debug or not
		if(BuildConfig.DEBUG) {
		    System.out.println(value);
		}
	}

}
