/*
 * Writes entries of one form to an ARX export file. arxWriter puts the file separator and server
 * user into the shared command reference, loads the form's field information from the server, then
 * passes the header and data to an ARXConstructor. When the form has attachment fields, a sibling
 * folder named after the file receives attachments; it is emptied first and deleted afterwards if
 * left empty. Library errors are logged, not thrown, and the first two end the export early.
 */
package com.midanix.model;

import com.midanix.RemedyToolbox;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.arexport.ARXConstructor;
import com.zaldetra.arsys.artools.arexport.FormInformation;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class ARXGenerator {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	private static ARCommandReference reference = ARCommandReference.getInstance();

	public static void arxWriter(String stsFormName, ARServerUser stsConn, String stsFileName, List<Entry> stlEntries, List<Integer> stlExclude) {
		reference.setCommandReference("file.separator", System.getProperty("file.separator"));
		reference.setCommandReference("serverUser", stsConn);
		FormInformation stFormInfo = null;
		try {
			stFormInfo = new FormInformation(stsFormName, stlExclude);
			stFormInfo.generateFormInformation(stsConn);
		} catch(ARToolsException exc) {
			logger.error("Error Generating Form Information: " + exc.getMessage());
			return;
		}
		String stsFiles = null;
		File stFiles = null;
		List<Integer> stlAttFields = stFormInfo.getAttachFields();
		if (stlAttFields != null && stlAttFields.size() > 0) {
			// The name must contain .arx in any case, since lastIndexOf would return -1; for
			// example C:\out\Incident.arx gives C:\out\Incident_attFiles.
			stsFiles = stsFileName.substring(0, stsFileName.toUpperCase().lastIndexOf(".ARX")) + "_attFiles";
			stFiles = new File(stsFiles);
			if (stFiles.exists()) {
				clearFolder(stFiles);
			} else {
				stFiles.mkdir();
			}
		}
		File stArx = new File(stsFileName);
		// Removes an earlier export at this path before the constructor opens it.
		stArx.delete();
		ARXConstructor stArxWriter = null;
		try {
			stArxWriter = new ARXConstructor(stsFileName);
		} catch (ARToolsException exc) {
			logger.error("Error creating ARXConstructor: " + exc.getMessage());
			return;
		}
		if (stsFiles != null) {
			stArxWriter.setAttachDir(stsFiles);
		}
		try {
			stArxWriter.writeHeader(stFormInfo);
			stArxWriter.writeDataToDataFile(stlEntries, stFormInfo.getFieldInfo());
		} catch(ARToolsException exc) {
			logger.error("Error calling writeDataToDataFile: "+ exc.getMessage());
		}
		try {
			// Flush runs even when writing the data failed.
			stArxWriter.flush();
		} catch(ARToolsException exc) {
			logger.error("Error flushing writer: "+ exc.getMessage());
		}
		if (stFiles != null) {
			// A folder with nothing written into it is removed.
			if (stFiles.isDirectory() && stFiles.listFiles().length == 0) {
				stFiles.delete();
			}
		}
		logger.info("Export Complete");
	}

	/**
	 * Deletes files at every depth, but subfolders themselves are kept.
	 */
	private static void clearFolder(File stFolder) {
		if (stFolder.isDirectory()) {
			File[] sstFiles = stFolder.listFiles();
			for (File stF : sstFiles) {
				if (stF.isDirectory()) {
					clearFolder(stF);
				} else {
					stF.delete();
				}
			}
		} else {
			stFolder.delete();
		}
	}

}
