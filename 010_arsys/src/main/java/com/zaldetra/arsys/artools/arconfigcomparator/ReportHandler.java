package com.zaldetra.arsys.artools.arconfigcomparator;

import com.zaldetra.arsys.artools.ARToolsException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Tool to handle the formation of the report file.
 * 
 */
public class ReportHandler {
    /**
     * Paths may use either slash; repairFilePath rewrites both to the platform separator.
     */
    private static final String FORWARD_SLASH = "/";
    private static final String BACK_SLASH = "\\";

    private final String fileName;
    private File file;
    private FileWriter fWriter;
    private BufferedWriter bWriter;

    /**
     * Constructor for class ReportHandler
     * 
     * @param fileName
     *            Name of the file in which report will be generated
     */
    public ReportHandler(String fileName) throws IOException {
        this.fileName = fileName;
        this.initFileWriter();
    }

    /**
     * Method to initialize the Filewriter object. If a report file already
     * exists, it is overwritten.
     * 
     * @throws IOException
     */
    private void initFileWriter() throws IOException {
        file = new File(this.fileName);

        // Only the immediate parent directory is created; a null parent means the name has no
        // directory part.
        if (file.getParentFile() != null && !file.getParentFile().isDirectory()) {
            file.getParentFile().mkdir();
        }

        // With append set to false, an existing report is overwritten rather than extended.
        fWriter = new FileWriter(file, false);
        bWriter = new BufferedWriter(fWriter);
    }

    /**
     * Method to generate a new file name with current timestamp as suffix.
     * 
     * @param reqName
     *            Name of the file with a path
     * @return The new file name, after adding timeStamp as suffix
     */
    public static String generateFileName(String reqName) {
        String fileName = null;
        Date date = new Date();

        if (!reqName.endsWith(".csv")) {
            fileName = reqName + "_" + date.getTime() + ".csv";
        } else {
            String name = reqName.substring(0, reqName.indexOf(".csv"));
            fileName = name + "_" + date.getTime() + ".csv";
        }
        fileName = repairFilePath(fileName);

        return fileName;
    }

    /**
     * Method to repair filepath supplied by user.
     * 
     * @param path
     *            The file path supplied by the user
     * @return The repaired file path
     */
    private static String repairFilePath(String path) {
        String fileSeparator = System.getProperty("file.separator");
        StringBuilder pathBuilder = new StringBuilder(path);

        if (fileSeparator.equals(FORWARD_SLASH)) {
            replaceAll(pathBuilder, BACK_SLASH, FORWARD_SLASH);
        } else {
            replaceAll(pathBuilder, FORWARD_SLASH, BACK_SLASH);
        }
        path = pathBuilder.toString();
        pathBuilder = null;

        return path;
    }

    /**
     * Method to replace instances of a string with another.
     * 
     * @param builder
     *            StringBuilder containing the input string
     * @param subStr
     *            the substring to be changed
     * @param newStr
     *            the newly found string to be placed
     */
    private static void replaceAll(StringBuilder builder, String subStr,
                                   String newStr) {
        int pos = builder.indexOf(subStr);
        while (pos != -1) {
            builder.replace(pos, pos + subStr.length(), newStr);
            // The search resumes after the inserted text, so a replacement that contains subStr is
            // not scanned again. For example, "a/b" with "/" replaced by "\" gives "a\b".
            pos = builder.indexOf(subStr, pos + newStr.length());
        }
    }

    /**
     * Function to generate the report file
     * 
     * @param configDiffData
     * @throws IOException
     * @throws ARToolsException
     */
    public void generateReport(Map<String, List<String>> configDiffData) throws ARToolsException, IOException {
        // A null or empty map writes no header and leaves the file as created.
        if (configDiffData == null || configDiffData.isEmpty()) {
            return;
        }

        try {
            this.writeHeader();
	
            for (Map.Entry<String, List<String>> diffEntry : configDiffData.entrySet()) {
                // Each key must split into at least three ';' parts, and each value list must hold
                // at least two items (old, new). Otherwise an index exception escapes here.
                String strArr[] = diffEntry.getKey().split(";");
                StringBuilder builder = new StringBuilder();
                builder.append(strArr[0]).append(",");
                builder.append(strArr[1]).append(",");
                builder.append(strArr[2]).append(",");
                builder.append(diffEntry.getValue().get(0)).append(",");
                builder.append(diffEntry.getValue().get(1));
		
		try {
		    this.writeToFile(builder.toString());
		} catch (Throwable th) {
		    throw new ARToolsException("Failed to write data to report.", th);
		}
            }
        } finally {
            // The writer is closed even when a row fails, so a handler produces a single report.
            this.closeFile();
        }
    }

    /**
     * Method to close the File Writer
     * 
     * @throws IOException
     */
    private void closeFile() throws IOException {
        // Every line is flushed as it is written, so nothing is left buffered when the FileWriter
        // is closed ahead of the BufferedWriter.
        if (fWriter != null) {
            fWriter.close();
        }
        fWriter = null;
        if (bWriter != null) {
            bWriter.close();
        }
    }

    /**
     * Method to write header to the CSV file.
     * @throws ARToolsException 
     */
    private void writeHeader() throws ARToolsException {
	StringBuilder builder = new StringBuilder();
	builder.append("Component Type").append(",");
	builder.append("Component Name").append(",");
	builder.append("Config Name").append(",");
	builder.append("Old Value").append(",");
	builder.append("New Value");
	
	try {
	    this.writeToFile(builder.toString());
	} catch (Throwable th) {
	    throw new ARToolsException("Faileld to write report header.", th);
	}
    }
    
    /**
     * Method to write to the Report file
     * 
     * @param line
     * @throws IOException
     */
    private void writeToFile(String line) throws IOException {
	bWriter.write(line);
	bWriter.newLine();
	bWriter.flush();
    }
}
