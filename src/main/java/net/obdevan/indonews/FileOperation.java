/*
 * Static helpers for reading, decrypting, copying and writing byte data. decodeFile and
 * decodeFileToByte both read a whole file with read and decrypt it through CipherLib, using the
 * UTF-8 bytes of a fixed key, into a buffer of the same length. decodeFile then writes the result
 * to the input name plus ".dec", and decodeFileToByte returns it. getVersion reads a key=value
 * first line from a stream, and fileCopy streams one stream into another.
 */
package net.obdevan.indonews;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class FileOperation {

	public static void decodeFile(String filterFile) {
		try
		{
			// read handles its own I/O errors, so a missing file arrives here as a zero-length
			// array rather than as an exception.
			byte [] result = read(filterFile);
			byte [] dest = new byte[result.length];
			String  key_arg = "FILTER_KEY_PLACEHOLDER";
			byte [] key = key_arg.getBytes("UTF-8");
			CipherLib.decrypt(result, dest, key);
			write(dest, filterFile + ".dec");
		}
		catch (IOException ex)
		{
			System.out.println(ex);
		}
	}

	public static byte [] decodeFileToByte(String filterFile) {
		byte [] dest = null;
		try
		{
			byte [] result = read(filterFile);
			dest = new byte[result.length];
			String  key_arg = "FILTER_KEY_PLACEHOLDER";
			byte [] key = key_arg.getBytes("UTF-8");
			CipherLib.decrypt(result, dest, key);
		}
		catch (IOException ex)
		{
			System.out.println(ex);
			// Only an IOException thrown after read, such as from the encoding lookup, lands here
			// and makes the result null.
			dest = null;
		}
		return dest;
	}

	/**
	 * Read bytes from the named file.
	 *
	 * @param aInputFileName name of file to read.
	 * @return bytes of the file.
	 */
	
	public static byte[] read (String aInputFileName) {
		DebugLog.print("Reading in binary file named : " + aInputFileName);
	    File file = new File(aInputFileName);
	    DebugLog.print("File size: " + file.length());
	    // The buffer is sized from File.length, which is 0 for a missing file. If the stream ends
	    // early, the unfilled tail stays zero and the array is still returned.
	    byte[] result = new byte[(int)file.length()];
	    InputStream input = null;
	    try {
	      int totalBytesRead = 0;
	      try {
	        input = new BufferedInputStream(new FileInputStream(file));
	        while(totalBytesRead < result.length){
	          int bytesRemaining = result.length - totalBytesRead;
	          //input.read() returns -1, 0, or more :
	          int bytesRead = input.read(result, totalBytesRead, bytesRemaining); 
	          if (bytesRead > 0){
	            totalBytesRead = totalBytesRead + bytesRead;
	          }
	          if (bytesRead == -1) break;
	        }
	        
	        DebugLog.print("Num bytes read: " + totalBytesRead);
	      }
	      finally {
	    	DebugLog.print("Closing input stream.");
	    	if (input != null) {
	    		input.close();
	    	}
	      }
	    }
	    catch (FileNotFoundException ex) {
	    	DebugLog.print("File not found.");
	    }
	    catch (IOException ex) {
	    	System.out.println(ex);
	    }
	    return result;
	}
	
	public static int getVersion(InputStream in) {
		int version = 0;
    	
		try {
			// The reader is never closed, so the caller's stream stays open. It may also buffer
			// bytes past the first line.
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine = br.readLine();

			// Only the first line counts. For "version=7" the second token "7" goes to
			// NewsGlobal.atoi. A null line, a line with no '=', or "=7" (which yields a single
			// token) leaves the version at 0.
			StringTokenizer tokenizer = new StringTokenizer(strLine == null ? "" : strLine,"=");

			if (tokenizer.hasMoreElements()){
				tokenizer.nextElement();
			}

			if (tokenizer.hasMoreElements()){
				version = NewsGlobal.atoi(tokenizer.nextElement().toString());
			}					
			
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return version;
	
	}
	
	public static int fileCopy(OutputStream out,InputStream in) {
		int size = 0;
		try {
	        byte[] bucket = new byte[32*1024]; // use 32k buffer 
	        // Copies until end of stream and returns the byte count. On an IOException it returns
	        // the count written so far, and neither stream is closed or flushed here.
	        while(true) {
	            int bytesRead = in.read(bucket);
	            if (bytesRead == -1) break;
	            out.write(bucket, 0, bytesRead);
	            size += bytesRead;
	        }
	    } catch (IOException ex) {
	    	ex.printStackTrace();
	    } // Error reading the file 
		return size;	
	
	}	
	/**
	 * Write a byte array to the named file.
	 *
	 * @param aInput is the byte array to write.
	 * @param aOutputFileName is the name of the file to write.
	 */
	public static void write (byte[] aInput, String aOutputFileName){
		DebugLog.print("Writing binary file...");
		OutputStream output = null;
		try {
		  try {
		    // An existing file is truncated and replaced. The stream is closed in finally even
		    // when the write fails.
		    output = new BufferedOutputStream(new FileOutputStream(aOutputFileName));
		    output.write(aInput);
		  }
		  finally {
		    if (output != null) {
		    	output.close();
		    }
		  }
		}
	    catch (FileNotFoundException ex) {
	    	DebugLog.print("File not found.");
	    }
	    catch (IOException ex){
	    	System.out.println(ex);
	    }
	}	

	
}
