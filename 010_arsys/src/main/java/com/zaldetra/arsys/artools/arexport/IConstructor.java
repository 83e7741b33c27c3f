package com.zaldetra.arsys.artools.arexport;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.artools.ARToolsException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface define all the methods, which needs to be implemented by
 * constructing data file in different format (like XML, CSV).
 * 
 */
public interface IConstructor {

    /**
     * Writes the header information to a data file.
     * 
     * @param formInformation
     *            Information about the source form.
     * @throws ARToolsException
     *             On any type of unhandled error.
     */
    public void writeHeader(FormInformation formInformation) throws ARToolsException;

    /**
     * Write data to a file. (Usually called when complete data write operation
     * successd on a form.).
     * 
     * @param dataFile
     *            Name of the file to which the data should be copied.
     * @throws ARToolsException
     *             On any type of unhandled error.
     */
    public void writeToFile(String dataFile) throws ARToolsException;

    /**
     * Writes data to target file.
     * 
     * @param entryList
     *            List of entry which needs to be written to file
     * @param fields
     *            Information about the fields to be written.
     * @return List of records which are corrupted.
     * @throws ARToolsException
     *             On any type of unhandled error.
     */
    public Set<String> writeDataToDataFile(List<Entry> entryList, Map<Integer, FieldInformation> fields)
            throws ARToolsException;

    /**
     * Sets the attachment directory for this particular session.
     * 
     * @param attachDir
     *            Directory for storing all the attachments.
     */
    public void setAttachDir(String attachDir);

    /**
     * Returns attachment directory.
     * 
     * @return Attachment directory.
     */
    public String getAttachDir();

    /**
     * Flushes all the information loaded through this constructor.
     * 
     * @throws ARToolsException
     *             On any type of unhandled error.
     */
    public void flush() throws ARToolsException;

    /**
     * Write new line to file.
     */
    public void writeNewLine();

    /**
     * Returns the no of corrupted records.
     * 
     * @return No of corrupted records.
     */
    public Integer getCorruptedRecords();
}
