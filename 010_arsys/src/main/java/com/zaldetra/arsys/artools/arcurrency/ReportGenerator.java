/*
 * Opens a CSV report file and appends lines to it one at a time. The constructor does all setup:
 * it checks the name, adds a .CSV extension when missing, creates missing parent directories, adds
 * a time-based suffix and opens a writer chain that truncates any existing file. Callers then
 * write the header and one line per field with writeToFile, and call flush to close the file.
 */
package com.zaldetra.arsys.artools.arcurrency;

import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.arexport.ExportMessages;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>Title: ReportGenerator</p>
 *
 * <p>Description: Provides methods for writing report files for ARCurrency Tool.</p>
 *
 */

public class ReportGenerator
{
    /** Generic ARLogger */
    private static ARLogger logger = ARLogger.getLogger("artools");

    private FileOutputStream fileOutStream  = null;

    private OutputStreamWriter fileStreamWriter = null;

    private BufferedWriter fileBufferWriter = null;

    private String fileName = null;

    /**
     * Creates ReportGenerator object with specified file name.
     * @param filename
     * @throws ARToolsException
     */

    public ReportGenerator(String filename) throws ARToolsException
    {
        fileName = filename;
        // Null, empty or all-blank names are rejected before any file is touched.
        if((fileName == null) || (fileName.trim().length() == 0))
            throw new ARToolsException(CurrencyMessages.CURRENCY_REPORT_ERROR_NO_FILE_NAME.toString());
        // The check ignores case, so report.csv is kept as is and report becomes report.CSV;
        // either way a dot is guaranteed for attachTimestampToFile.
        if(! fileName.toUpperCase().endsWith(".CSV"))
            fileName = fileName + ".CSV";
        File f = new File(fileName);
        // Parent directories are created before the suffix is added; the suffix changes only the
        // file part, so the parent stays the same.
        if(f.getParentFile() != null && ! f.getParentFile().exists())
            f.getParentFile().mkdirs();

         // Attach timestampto file name.
        attachTimestampToFile();
        try{
             // false opens the file in truncate mode, replacing any file of the same name.
             fileOutStream = new FileOutputStream(new File(fileName), false);
             fileStreamWriter = new OutputStreamWriter(fileOutStream);
             fileBufferWriter = new BufferedWriter(fileStreamWriter);
 	    } catch (Exception e)
        {
             throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_FAIL_TO_CREATE_STREAM.toString(), fileName) , e);
        }
        logger.info(MessageFormat.format(CurrencyMessages.CURRENCY_REPORT_INFO_FILE_LOCATION.toString(), fileName));
    }

    /**
     * attachTimestampToFile method attaches timestamp to given file name.
     */

    private void attachTimestampToFile()
    {
        logger.debug(CurrencyMessages.CURRENCY_REPORT_DEBUG_ATTACH_TIMESTAMP.toString());
        // Splits at the last dot, which is the extension dot ensured by the constructor:
        // report.CSV becomes report, then the suffix, then .CSV.
        String filenameWithoutExtenstion = fileName.substring(0, fileName.lastIndexOf("."));
        filenameWithoutExtenstion = filenameWithoutExtenstion + getTimestamp();
        fileName = filenameWithoutExtenstion + fileName.substring(fileName.lastIndexOf("."), fileName.length());
    }

    /**
     * getTimestamp method returns current timestamp.
     * @return Returns String containing system's current time.
     */

    private String getTimestamp()
    {
        String timestamp = "";
        GregorianCalendar cal = new GregorianCalendar();
        Date dt = new Date();
        cal.setTime(dt);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Calendar months start at 0, so 1 is added.
        month = month + 1;
        int day =  cal.get(Calendar.DAY_OF_MONTH);
        Timestamp  ts  = new Timestamp(dt);
        long value = ts.getValue();
        // Builds an underscore, then year, month and day without zero padding, then an underscore
        // and the Timestamp value; month 1 with day 12 gives the digits 112.
        timestamp = "_" + year + month + day + "_" +value;
        return timestamp;
    }

    /**
     * Prints out the header of the report file.
     */

    public void writeHeader() throws ARToolsException
    {
        logger.debug(CurrencyMessages.CURRENCY_REPORT_DEBUG_WRITE_HEADER.toString());

        // Column order must match the eight quoted values built by generateReportData.
        writeToFile("Form Name, Field Name, Field Id, Allowable List, Functional List, Default Currency, Field Value, " +
                             "Initial Currency Disp Prop(view id - currency code)");
    }

    public void writeToFile(String data) throws ARToolsException
    {
        try{
            fileBufferWriter.write(data);
            fileBufferWriter.newLine();
            // Flushing after each line pushes every report line to the file at once.
            fileBufferWriter.flush();
        } catch(Exception e)
        {
            // On a write failure the streams are closed before the error is thrown, so the
            // generator cannot be written to afterwards.
            flush();
            throw new ARToolsException(CurrencyMessages.CURRENCY_REPORT_ERROR_FILE_WRITE_ERROR.toString(), e);
        }
    }

    public void flush() throws ARToolsException
    {
        try{
            if(fileOutStream != null)
                fileOutStream.close();
            if(fileStreamWriter != null)
                fileStreamWriter.close();
            if(fileBufferWriter != null)
                fileBufferWriter.close();
            // With the fields nulled, a later writeToFile call fails and ends in ARToolsException,
            // so flush should be the last call on a generator.
            fileOutStream = null;
            fileStreamWriter = null;
            fileBufferWriter = null;
        }catch (IOException e)
        {
            throw new ARToolsException(e);
        }
    }            
  }
