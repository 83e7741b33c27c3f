/*
 * Loads a native library through System.loadLibrary, and uses a fixed library name when the given
 * name is null or empty. Any load Error is printed and written to a log file in the temp directory
 * instead of being rethrown.
 */
package com.zaldetra.arsys.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class NativeLibraryLoader {

	/**
	 * Synchronized, so concurrent calls on one instance load one at a time.
	 */
	synchronized public void load (String libName) {
		try { 
			if(libName != null && libName.length() > 0) {
				System.loadLibrary(libName); 
			}else {
				System.loadLibrary("arapsignal90_build001");
			}
		}catch(Error e) {
			// Record the load failure in a file in the temp directory.
			e.printStackTrace();
			BufferedWriter out = null;
			FileWriter writer = null;
			try {
				File errorLog = new File(System.getProperty("java.io.tmpdir") + "/arapsignal-load-error.log");
				errorLog.createNewFile();
				// FileWriter opens without append and so truncates the file, which keeps only the
				// latest failure. The three writes below add no line separators.
				writer = new FileWriter(errorLog);
				out = new BufferedWriter(writer);
				Date date = new Date(System.currentTimeMillis());
				out.write(date.toString() + " - ERROR - Signaling library loading issue occured...");
				out.write(date.toString() + e.getMessage());
				out.write(date.toString() + e);
			}catch(Exception ex) {
				ex.printStackTrace();
			}finally {
				try {
					if (out != null) {
						out.close();
					}
					if (writer != null) {
						writer.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
