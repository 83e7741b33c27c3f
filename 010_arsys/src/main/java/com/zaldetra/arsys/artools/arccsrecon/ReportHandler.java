package com.zaldetra.arsys.artools.arccsrecon;

import com.zaldetra.arsys.artools.ARToolsException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Helps for writing the retrieved details into report. First, it creates the
 * file at given location then initialize file writer, write header information,
 * write setting information and close the file resources.
 * 
 * <blockquote>
 * 
 * <pre>
 * ReportHandler handler = new ReportHandler(&quot;c:/tmp/CCSReport_FIleName.csv&quot;); // opens the file
 * handler.generateReport(mappings); // write the migration settings detail and close the file
 * </pre>
 * 
 * </blockquote>
 * 
 */
public class ReportHandler {
	/**
	 * Forward slash
	 */
	private static final String FORWARD_SLASH = "/";

	/**
	 * Back slash
	 */
	private static final String BACK_SLASH = "\\";

	/**
	 * Name of the file to be written in file system.
	 */
	private final String fileName;

	/**
	 * File instance to write setting details.
	 */
	private File file;

	/**
	 * Minimal writer to write character stream to file.
	 */
	private FileWriter fWriter;

	/**
	 * A buffered writer to write character stream.
	 */
	private BufferedWriter bWriter;

	// Header lable string.
	private final String HEADER_COMPONENT_TYPE = "Component Type";
	private final String HEADER_COMPONENT_NAME = "Component Name";
	private final String HEADER_SETTING_NAME = "Setting Name";
	private final String HEADER_SETTING_KEY = "Secondary Reference Key";
	private final String HEADER_PROPOSED_ACTION = "Proposed Action";

	/**
	 * Creates a report file and initializes file resource.
	 * 
	 * @param fileName
	 *            Name of the file.
	 * @throws IOException
	 *             If there is any error while creating file.
	 */
	public ReportHandler(String fileName) throws IOException {
		this.fileName = fileName;
		initFileWriter();
	}

	/**
	 * Initializes file writer and create the report file.
	 * 
	 * @throws IOException
	 *             If there is any error while creating file and retrieving file
	 *             resource.
	 */
	private void initFileWriter() throws IOException {
		file = new File(fileName);
		if (file.getParentFile() != null && !file.getParentFile().isDirectory()) {
			// mkdir creates only the last directory level. When that level cannot be created, the
			// FileWriter below throws IOException.
			file.getParentFile().mkdir();
		}

		// false truncates an existing file instead of appending to it.
		fWriter = new FileWriter(file, false);
		bWriter = new BufferedWriter(fWriter);
	}

	/**
	 * Closes the file resource.
	 * 
	 * @throws IOException
	 *             If there is any error while closing reader or writer.
	 */
	public void closeFile() throws IOException {
		// The FileWriter is closed before the BufferedWriter. Because writeToFile flushes every
		// line, no buffered text remains at this point.
		if (fWriter != null) {
			fWriter.close();
		}
		fWriter = null;

		if (bWriter != null) {
			bWriter.close();
		}
	}

	/**
	 * Method to generate and write the migration summary to the report. The file
	 * is closed afterwards.
	 * 
	 * @param settings
	 *            Migration setting information. Map in which key is component
	 *            type and value is set of SettingInfo.
	 * @throws ARToolsException
	 *             if there is any error while writing settings to the file.
	 */
	public void generateReport(Map<String, Set<SettingInfo>> settings) throws ARToolsException, IOException {
		// A null or empty map writes nothing, not even the header.
		if (settings == null || settings.isEmpty()) {
			return;
		}

		StringBuilder sBuilder;
		try {
			writeHeader();
			Set<String> compTypes = settings.keySet();
			Iterator<String> itr = compTypes.iterator();
			while (itr.hasNext()) {
				String compType = itr.next();
				Set<SettingInfo> settingDetailSet = settings.get(compType);
				Iterator<SettingInfo> settingIntItr = settingDetailSet.iterator();
				while (settingIntItr.hasNext()) {
					SettingInfo settingIntInfo = settingIntItr.next();
					sBuilder = new StringBuilder();
					sBuilder.append(compType).append(",");
					sBuilder.append(settingIntInfo.getComponentName()).append(",");
					sBuilder.append(settingIntInfo.getSettingName()).append(",");
					sBuilder.append(settingIntInfo.getSecondaryKey()).append(",");
					// Fields are joined with bare commas and no quoting, so a comma inside a value
					// adds a column.
					sBuilder.append(settingIntInfo.getStatus().getStatus());

					try {
						writeToFile(sBuilder.toString());
					} catch (Throwable e) {
						throw new ARToolsException("Failed to write data to report.", e);
					}
				}
			}
		} finally {
			// The file is closed whether writing succeeded or not, so one ReportHandler serves one
			// report only.
			closeFile();
		}
	}

	/**
	 * Write headers information in report.
	 * 
	 * @throws ARToolsException
	 *             If there is any error while writing header information to file.
	 */
	private void writeHeader() throws ARToolsException {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(HEADER_COMPONENT_TYPE).append(",");
		sBuilder.append(HEADER_COMPONENT_NAME).append(",");
		sBuilder.append(HEADER_SETTING_NAME).append(",");
		sBuilder.append(HEADER_SETTING_KEY).append(",");
		sBuilder.append(HEADER_PROPOSED_ACTION);

		try {
			writeToFile(sBuilder.toString());
		} catch (Throwable e) {
			throw new ARToolsException("Faileld to write report header.", e);
		}
	}

	/**
	 * Actual method to write the information in the report after the opening
	 * started.
	 * 
	 * @param data
	 *            String which help to identify a migration detail.
	 * @throws IOException
	 *             If there is any error while writing into a file.
	 */
	private void writeToFile(String data) throws IOException {
		bWriter.write(data);
		bWriter.newLine();

		// Each line is flushed at once, so rows written before a failure are already in the file.
		bWriter.flush();
	}

	/**
	 * Helps to generate the unique file name which is using by the program.
	 *
	 * @param fileName
	 *            Default file name.
	 * @return new file name with timestamp.
	 */
	public static String generateFileName(String fileName) {
		Date date = new Date();
		StringBuilder csvFilePath;

		// A name without the extension gets it appended after the timestamp, so "report" becomes
		// "report_<millis>.csv".
		if (!fileName.endsWith(".csv")) {

			csvFilePath = new StringBuilder();
			csvFilePath.append(fileName);
			csvFilePath.append("_");
			csvFilePath.append(date.getTime());
			csvFilePath.append(".csv");
		} else {
			// Only the part before the first ".csv" is kept, so "a.csv" becomes "a_<millis>.csv",
			// where <millis> is Date.getTime() in milliseconds since the epoch.
			String baseFileName = fileName.substring(0, fileName.indexOf(".csv"));
			csvFilePath = new StringBuilder();
			csvFilePath.append(baseFileName);
			csvFilePath.append("_");
			csvFilePath.append(date.getTime());
			csvFilePath.append(".csv");
		}

		String path = csvFilePath.toString();
		return repairFilePath(path);
	}

	/**
	 * Repair the '/' and '\' characters in the specified filename to make sure that
	 * they are compatible with the current operating system.
	 *
	 * @param filePath
	 *            original file path.
	 * @return repaired file path.
	 */
	public static String repairFilePath(String filePath) {
		String fileSeparator = System.getProperty("file.separator");
		StringBuilder sb = new StringBuilder(filePath);

		// Any separator other than "/" is treated as "\".
		if (fileSeparator.equals(FORWARD_SLASH)) {
			// if file separator is '/' then replace all occurences of '\' with '/'
			replaceAll(sb, BACK_SLASH, FORWARD_SLASH);
		} else {
			// if file separate is '\' then replace all occurences of '/' with '\'
			replaceAll(sb, FORWARD_SLASH, BACK_SLASH);
		}

		String result = sb.toString();
		sb = null;
		return result;
	}

	/**
	 * Helper method to replace all oldSubString with newSubString in the specified
	 * StringBuilder.
	 *
	 * @param sb
	 *            StringBuilder object representing string to be replaced in.
	 * @param oldSubString
	 *            the substring to be replaced
	 * @param newSubString
	 *            the string to replace the old substring
	 */
	public static void replaceAll(StringBuilder sb, String oldSubString, String newSubString) {
		int index = sb.indexOf(oldSubString);
		while (index != -1) {
			sb.replace(index, index + oldSubString.length(), newSubString);
			// The search resumes after the inserted text, so a replacement that contains the old
			// substring is not matched again and the loop ends.
			index = sb.indexOf(oldSubString, index + newSubString.length());
		}
	}
}
