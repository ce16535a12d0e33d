/*
 * Saves a form-encoded diff_data=…&user_id=… body to the local file diffdata.txt on a background
 * thread, and later reads it back and posts it as an HTTP form to a given URL. Expansion debug
 * text and server URLs have their own local files, expansiondata.txt and serverurl.txt; server
 * URLs are read back and posted the same way. Diff-data writes lock on the class monitor, which
 * static synchronized readDiffDataFromLocal also holds, so a read does not interleave with a
 * write. Sending runs on the caller's thread and blocks on network I/O.
 */
package com.draviria.crashreport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DiffDataSender {
	public static void saveDiffDataLocal(final String userId,	final String diffData) {		
		// The write runs on a new thread so the caller does not wait on file I/O. Several calls
		// may finish in any order, and the file is truncated each time, so the last one to take
		// the lock wins.
		new Thread() {
	        public void run() {
	        	try {
	        		FileHandle diffdatafile = Gdx.files.local("diffdata.txt");
	        		synchronized (DiffDataSender.class) {
	        		FileOutputStream diffdata = new FileOutputStream(diffdatafile.file());
	        		PrintStream writer = new PrintStream(diffdata);
		        	writer.print("diff_data=");		        				        	
		        	writer.print(diffData);	 
		        	writer.print("&user_id=");
		    		writer.print(userId);

			    	diffdata.close();			    					
	        		}
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	    }
	    .start();
	}
	
	/**
	 * Gives the same output as the String overload, but streams the StringBuffer without copying
	 * it whole into one String.
	 */
	public static void saveDiffDataLocal(final String userId,	final StringBuffer diffData) {
		new Thread() {			
			
	        public void run() {
	        	try {
	        		FileHandle diffdatafile = Gdx.files.local("diffdata.txt");
	        		synchronized (DiffDataSender.class) {
	        		FileOutputStream fstream = new FileOutputStream(diffdatafile.file());
	        		try {
	        		
	        		OutputStreamWriter out = new OutputStreamWriter(fstream);
		        	out.write("diff_data=");		        				        		        	
		        	
		        	int n = diffData.length();		        	
		        	
		        	// write the buffer in chunks of at most 8192 chars
		        	int nn = 0;
		        	// Example: 20000 chars are written as 8192, 8192 and 3616, and an empty buffer
		        	// skips the loop.
		        	for (int i = 0; n != 0; i += nn) {
		        		nn = n > 8192 ? 8192 : n;
		        		out.write(diffData.substring(i, i + nn));
		        		n = n - nn;
		        	}
		        	
		        	out.write("&user_id=");
		        	out.write(userId);	
		        	
		        	
		        	// Closing the writer flushes its buffered chars before the finally block
		        	// closes the file stream.
		        	out.close();
		        	} finally {
		        	fstream.close();
		        	}
		        	}
		        	
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	    }
	    .start();
	}
	
	private static synchronized String readDiffDataFromLocal() {
		StringBuffer logStr = new StringBuffer();
		try {
			FileHandle diffdatafile = Gdx.files.local("diffdata.txt");			
			
			FileInputStream fstream = new FileInputStream(diffdatafile.file());
			BufferedReader dataInput = new BufferedReader(new InputStreamReader(fstream));
			
			String line = "";
			// Lines are appended without separators, so line breaks in the file are lost; a
			// missing file raises an IOException, which is printed, and the method returns "".
			while ((line = dataInput.readLine()) != null) {
				logStr.append(line);
			}
			
			
			dataInput.close();
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return logStr.toString();
	}

	public static void sendDiffDataToServer(final String url) {
		try {
			String diffDatatoSend = readDiffDataFromLocal();										
			
			// An empty read is replaced by placeholder text so the server always receives a body.
			if(diffDatatoSend.equals("")) {
				diffDatatoSend = "Diff Data was not saved"; 
			}
			
			
			URL urll = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urll.openConnection();
			
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Content-Length counts bytes in the platform default charset, which is the same
			// charset the OutputStreamWriter below encodes with.
			con.setRequestProperty("Content-Length","" + Integer.toString(diffDatatoSend.getBytes().length));					
			
			OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
			writer.write(diffDatatoSend);
			writer.flush();
			writer.close();
			
			// Reading the response code makes the request complete; the code itself is discarded.
			con.getResponseCode();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String populatePostData(String userId, String diffData) {
		return "diff_data=" + diffData + "&user_id=" + userId;
	}
	
	public static void saveExpansionDebugData(final String additionalData) {		
		try {
    		FileHandle expansionDataFile = Gdx.files.local("expansiondata.txt");
    		// Opens the file in append mode, so each call adds to earlier text; exceptions here
    		// are ignored without any output.
    		FileOutputStream expansiondata = new FileOutputStream(expansionDataFile.file(), true);    		    		
    		PrintStream writer = new PrintStream(expansiondata);
    		writer.print(additionalData);
        	
	    	expansiondata.close();			    					
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Returns "" when the file is missing or cannot be read; lines are joined without separators.
	 */
	public static String getExpansionDebugData() {
		StringBuffer dataStr = new StringBuffer();
		try {
			FileHandle expansionDataFile = Gdx.files.local("expansiondata.txt");			
			
			FileInputStream fstream = new FileInputStream(expansionDataFile.file());
			BufferedReader dataInput = new BufferedReader(new InputStreamReader(fstream));
			
			String line = "";
			while ((line = dataInput.readLine()) != null) {
				dataStr.append(line);
			}
			
			
			dataInput.close();
	    	
		} catch (Exception e) {
		}
		
		return dataStr.toString();
	}
	
	public static void refreshExpansionDebugFile(String nullStr) {
		try {
    		FileHandle expansionDataFile = Gdx.files.local("expansiondata.txt");
    		// Opens the file without append, so its contents are replaced by the given text alone.
    		FileOutputStream expansiondata = new FileOutputStream(expansionDataFile.file());    		    		
    		PrintStream writer = new PrintStream(expansiondata);
    		writer.print(nullStr);
        	
	    	expansiondata.close();			    					
		} catch (Exception e) {
		}
	}	
	
	public static void saveServerURLData(final String url) {		
		try {
    		FileHandle serverUrlFile = Gdx.files.local("serverurl.txt");
    		// Append mode joins successive URLs with no separator, and readServerURLData returns
    		// them as one string.
    		FileOutputStream serverUrlData = new FileOutputStream(serverUrlFile.file(), true);    		    		
    		PrintStream writer = new PrintStream(serverUrlData);
    		writer.print(url);
        	
			serverUrlData.close();			    					
		} catch (Exception e) {
		}
		
	}
	
	private static String readServerURLData() {
		StringBuffer logStr = new StringBuffer();
		try {
			FileHandle serverUrlFile = Gdx.files.local("serverurl.txt");			
			
			FileInputStream fstream = new FileInputStream(serverUrlFile.file());
			BufferedReader dataInput = new BufferedReader(new InputStreamReader(fstream));
			
			String line = "";
			while ((line = dataInput.readLine()) != null) {
				logStr.append(line);
			}
			
			
			dataInput.close();
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return logStr.toString();
	}
	
	public static void sendServerURLDataToServer(final String url) {		
		try {
			String urldata = readServerURLData();										
			
			if(urldata.equals("")) {
				urldata = "Server URL Data was not saved"; 
			}
			
			URL urll = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urll.openConnection();
			
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.setRequestProperty("Content-Length","" + Integer.toString(urldata.getBytes().length));

			OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
			writer.write(urldata);
			writer.flush();
			writer.close();
			
			con.getResponseCode();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
