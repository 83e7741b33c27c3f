package com.zaldetra.arsys.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * Implementation of native library loading.
 *
 */
public class NativeLibraryLoader {
/**
 * Loading the signaling library given by apsNativeLib. If apsNativeLib is null
 * or empty then the default library is going to be loaded.
 * On failure the error is written to a log file in the temporary directory.
 * @param apsNativeLib the name of the signaling library
 */
	public synchronized void load(String apsNativeLib) {
		// A null or empty name loads the default library. Error rather than Exception is caught,
		// because loadLibrary reports failure with errors such as UnsatisfiedLinkError.
		try {
			if ((apsNativeLib == null) || (apsNativeLib.length() <= 0)) {
				System.loadLibrary("arapsignal90_build001");
			} else {
				System.loadLibrary(apsNativeLib);
			}
		} catch (Error e) {
			e.printStackTrace();
			try {
				File logFile = new File(System.getProperty("java.io.tmpdir")+"/arapsignal-load-error.log");
				logFile.createNewFile();
				// FileWriter truncates the file, so it holds only the latest failure. The three
				// writes have no line breaks between them.
				FileWriter fileWriter = new FileWriter(logFile);
				BufferedWriter bw = new BufferedWriter(fileWriter);
				Date crtDate = new Date(System.currentTimeMillis());
				bw.write(crtDate.toString() + " - ERROR - Signaling library loading issue occured...");
				bw.write(crtDate.toString() + e.getMessage());
				bw.write(crtDate.toString() + e);
				bw.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}

		}
	}

}
