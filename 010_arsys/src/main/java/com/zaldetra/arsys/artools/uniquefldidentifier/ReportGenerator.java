/*
 * Writes the comparison report as a comma-delimited text file. The constructor settles the file
 * name and opens the output chain; writeHeader then writes the column titles, and writeToFile
 * appends one line per call, flushing each line to disk. Calling flush closes the streams and
 * clears them, which ends the report. The file name and the three stream fields are the only
 * state, and they are shared by every call.
 */
package com.zaldetra.arsys.artools.uniquefldidentifier;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;

/**
 * ReportGenrator defines various tasks to generate report file
 * 
 *
 */
public class ReportGenerator {
	
	/**
	 * Constructor to initialize a report file
	 * @param fName
	 * @throws ARToolsException
	 */
	public ReportGenerator(String fName) throws ARToolsException {
		reportFileName = fName;
		// A null, empty or whitespace-only name is rejected before any file is touched.
		if(reportFileName == null || reportFileName.trim().length() == 0) {
			throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_REPORT_ERROR_NO_FILE_NAME.toString());
		}
		// The extension check ignores case: "out.CSV" is kept as given, while "out" becomes
		// "out.csv".
		if(!(reportFileName.toLowerCase()).endsWith(UniqueFLDConstants.REPORT_FILE_EXT)) {
			reportFileName += UniqueFLDConstants.REPORT_FILE_EXT;
		}
		
		try {
			// Passing false truncates any existing file of that name instead of appending to it.
			fileOutStream 		= new FileOutputStream(new File(reportFileName), false);
			// No charset is given, so the platform default encoding is used for the report.
			fileStreamWriter 	= new OutputStreamWriter(fileOutStream);
			fileBufferWriter 	= new BufferedWriter(fileStreamWriter);
		} catch (Exception e) {
			throw new ARToolsException(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_REPORT_FAIL_TO_CREATE_STREAM.toString(), reportFileName), e);
		}
		
		logger.info(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_REPORT_INFO_FILE_LOCATION.toString(), reportFileName));
	}
	
	/**
	 * This method writes header to report file
	 * @throws ARToolsException
	 */
	public void writeHeader() throws ARToolsException {
		logger.debug(FLDComaparatorMsgs.FLDCOM_REPORT_DEBUG_WRITE_HEADER.toString());
		
		StringBuilder sBuffer = new StringBuilder();
		sBuffer.append("Form Name");
		sBuffer.append(UniqueFLDConstants.DELIM).append(" Field ID(Def)");
		sBuffer.append(UniqueFLDConstants.DELIM).append(" Field Name(Def)");
		sBuffer.append(UniqueFLDConstants.DELIM).append(" VUI ID (Def)");
		sBuffer.append(UniqueFLDConstants.DELIM).append(" VUI Name (Def)");
		sBuffer.append(UniqueFLDConstants.DELIM).append(" Field ID(Server)");
		sBuffer.append(UniqueFLDConstants.DELIM).append(" Field Name(Server)");
		sBuffer.append(UniqueFLDConstants.DELIM).append(" VUI ID (Server)");
		sBuffer.append(UniqueFLDConstants.DELIM).append(" VUI Name (Server)");		

		writeToFile(sBuffer.toString());
	}
	
	/**
	 * this method writes given string to report file
	 * 
	 * @param str
	 * @throws ARToolsException
	 */
	public void writeToFile(String str) throws ARToolsException {
		try {
			fileBufferWriter.write(str);
			fileBufferWriter.newLine();
			// Flushing after every line keeps the rows already written on disk even if a later
			// step fails.
			fileBufferWriter.flush();
		} catch(Exception e) {
			// A failed write closes and clears the streams, so any later writeToFile call fails
			// with a NullPointerException inside the try block and is reported as the same wrapped
			// error.
			flush();
			throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_REPORT_ERROR_FILE_WRITE_ERROR.toString(), e);
		}
	}
	
	/**
	 * Closes the output and nulls the fields. Because the null checks guard each close, a second
	 * call does nothing.
	 */
	public void flush() throws ARToolsException {
		try {
			if(fileOutStream != null) {
				fileOutStream.close();
			}
			if(fileStreamWriter != null) {
				fileStreamWriter.close();
			}
			if(fileBufferWriter != null) {
				fileBufferWriter.close();
			}
			
			fileOutStream 		= null;
			fileStreamWriter 	= null;
			fileBufferWriter 	= null;
		} catch(IOException e) {
			throw new ARToolsException(e);
		}
	}
	
	private String reportFileName 				= null;
	private FileOutputStream fileOutStream 		= null;
	private OutputStreamWriter fileStreamWriter = null;
	private BufferedWriter fileBufferWriter 	= null;
	
	private static ARLogger logger = ARLogger.getLogger("artools");
}
