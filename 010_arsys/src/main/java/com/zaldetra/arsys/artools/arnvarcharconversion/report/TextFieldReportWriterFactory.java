/*
 * Turns a writer type code into a report writer for the given report name. TYPE_CSV gives the CSV
 * file writer, and any other code returns null, so callers must check the result.
 */
package com.zaldetra.arsys.artools.arnvarcharconversion.report;

import com.zaldetra.arsys.artools.ARToolsException;

public class TextFieldReportWriterFactory {

    public  static final int TYPE_CSV = 0;

    public static ITextFieldReportWriter createReportWriter(int writerType, String reportName) throws ARToolsException {
        ITextFieldReportWriter iTextFieldReportWriter = null;
        switch (writerType){
            // Building the writer already opens the file, so a path that cannot be opened fails
            // here with ARToolsException.
            case TYPE_CSV : iTextFieldReportWriter = new CSVFileTextFieldReportWriter(reportName)           ; break;
        }
        return iTextFieldReportWriter;
    }

}
