/*
 * Writes a comma-separated report to a file, with writeHeader putting a date line and the column
 * titles first and writeFormInfo adding one row per form. The constructor opens the file for
 * appending, and every write is flushed at once, so the file holds all rows written so far. Each
 * IOException is rethrown as ARToolsException.
 */
package com.zaldetra.arsys.artools.arnvarcharconversion.report;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.arnvarcharconversion.formdata.FormInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class CSVFileTextFieldReportWriter implements ITextFieldReportWriter {

    private BufferedWriter bFileWriter = null;
    /**
     * Four comma-separated columns ending in a newline, matching the four header titles.
     */
    private final String FORMAT = "%s,%s,%s,%s\n";

    public CSVFileTextFieldReportWriter(String fileReportName) throws ARToolsException{
        try{
            File fileReport = new File(fileReportName);
            // The true flag appends, so a rerun on the same name adds a new date line, header and
            // rows after the old content.
            FileWriter fWriter = new FileWriter(fileReport.getAbsoluteFile(),true);
            this.bFileWriter = new BufferedWriter(fWriter);
        }catch (IOException e){
            throw new ARToolsException("Unable to create report file : "+fileReportName);
        }
    }

    public void writeHeader() throws ARToolsException {
        // SimpleDateFormat with no pattern uses the default locale's short date and time style,
        // and format accepts the millisecond count as a Number.
        String currentDT = "Report Date : "+String.format("%s\n",new SimpleDateFormat().format(System.currentTimeMillis()));
        String header    = String.format(FORMAT,"FORMNAME","TABLENAME","TEXTFIELDS","RELATEDVIEWS");
        try {
            bFileWriter.write(currentDT);
            bFileWriter.write(header);
            bFileWriter.flush();
        }catch (IOException e){
            throw new ARToolsException("Unable to write to report file");
        }
    }

    public void writeFormInfo(FormInfo formInfo) throws ARToolsException {
        // The last two columns hold the space-joined field ids and view names from FormInfo, such
        // as "5 7 ".
        String line = String.format(FORMAT,formInfo.getName(),formInfo.getTableName(),formInfo.toStringTextFields(),formInfo.toStringRelatedViews());
        try{
            bFileWriter.write(line);
            bFileWriter.flush();
        }catch (IOException e){
            throw new ARToolsException("Unable to write to report file");
        }

    }
}
