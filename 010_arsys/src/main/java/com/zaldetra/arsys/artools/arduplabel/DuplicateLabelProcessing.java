/*
 * Builds a report of labels used more than once among the fields shown in a single view, for every
 * form on the server, written either as an HTML table or as one spreadsheet sheet. process picks
 * the writer from fileType, writes the server name and column headings, then walks each form, each
 * of its views and each of its fields, keeping per view a map from label to the first field that
 * carried it. Every later field with the same label adds a row naming the form, view, label, first
 * field and that field. The spreadsheet writer and a reused row map live on the instance between
 * these steps.
 */
package com.zaldetra.arsys.artools.arduplabel;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.XlsOutputWriter;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;

public class DuplicateLabelProcessing {

    private static ARLogger logger = ARLogger.getLogger(DuplicateLabelProcessing.class);
    private XlsOutputWriter xlswriter = null;
    /**
     * Reused for every spreadsheet row with column indexes 0 to 3 as keys; each row overwrites
     * only the keys it sets, so a key set by an earlier row carries over into later rows.
     */
    private Map<Integer, Object> dataRow = new HashMap<Integer, Object>();

    public DuplicateLabelProcessing() {
        super();
    }

    public boolean process(ARServerUser serverUser, String fileName, String fileType) throws ARToolsException {
        FileWriter fwriter = null;
        PrintWriter out = null;
        @SuppressWarnings("unused")
        StringBuffer sBuffer = null;

        // Any fileType other than "HTML" or "XLS" returns false before a file is created or
        // deleted.
        if (!fileType.equals("HTML") && !fileType.equals("XLS")) {

            return false;
        }

        if (fileType.equals("HTML")) {
            // Example: "dup" becomes "dup.html", while "dup.htm" is kept as it is.
            if (!fileName.endsWith(".html") && !fileName.endsWith(".htm")) {
                fileName = fileName + ".html";
            }
            File fl = new File(fileName);
            logger.info(fl.getAbsolutePath() + " file is getting created...");
            // Deleting first matters because the FileWriter below opens in append mode; without it
            // a rerun would add a second report after the first.
            fl.delete();
            // FileWriter
            try {
                logger.debug("open file writer");
                fwriter = new FileWriter(fileName, true);
            } catch (IOException ex) {
                logger.error("Error in opening FileWriter: " + ex);
                throw new ARToolsException(ex);
            }

        } else if (fileType.equals("XLS")) {
            if (!fileName.endsWith(".xls") && !fileName.endsWith(".xlsx")) {
                // Example: "dup" becomes "dup.xlsx"; "dup.xls" is kept, and either is then turned
                // into an absolute path for the writer and the log.
                fileName = fileName + ".xlsx";
            }
            File fl = new File(fileName);
            fileName = fl.getAbsolutePath();
            fl = new File(fileName);
            logger.info(fl.getAbsolutePath() + " file is getting created...");
            fl.delete();
            xlswriter = new XlsOutputWriter(fileName);
            xlswriter.addSheet("DuplicateLabels");
        }

        // Writing to a file with the user specified extensions.

        if (fileType.equals("HTML")) {
            out = new PrintWriter(fwriter);
            out.println("<html>");
            out.println("<body>");
            out.println("<h4>SERVER: " + serverUser.getServer().toString() + "</h4>");
            out.println("<br><br><table border=\"1\">");
            out.println(
                    "<tr><th>Form name</th><th>View(View id)</th><th>Label</th><th>Fields(Field id)</th></tr>");
        } else if (fileType.equals("XLS")) {
            // The server-name row is written first with the header style, then the same map is
            // refilled with the four column headings.
            dataRow.put(0, "SERVER : " + serverUser.getServer().toString());
            xlswriter.addRow("DuplicateLabels", dataRow, xlswriter.createHeaderCellStyle(), 0, 0, 0, 3);
            dataRow.put(0, "Form name");
            dataRow.put(1, "View(View id)");
            dataRow.put(2, "Label");
            dataRow.put(3, "Fields(Field id)");

            CellStyle cs = xlswriter.createHeaderCellStyle();
            xlswriter.addRow("DuplicateLabels", dataRow, cs);
        }

        try {
            sBuffer = null;
            List<String> forms = serverUser.getListForm();
            HashMap<String, Object> hashMap = null;
            HashMap<String, Object> viewMap = null;

            for (String form : forms) {

                // The field list is fetched once per form and reused for every view; each field is
                // then reread with getField to obtain its display instances.
                List<?> fieldList = serverUser.getListFieldObjects(form);
                Field field = null;
                List<?> viewObjects = serverUser.getListViewObjects(form, 0L, null);
                for (int count = 0; count < viewObjects.size(); count++) {
                    // A fresh label map for each view means duplicates count only within one view;
                    // the same label in two views of a form is not reported.
                    hashMap = new HashMap<String, Object>();

                    for (int j = 0; j < fieldList.size(); j++) {
                        String dispLabel = "";
                        field = serverUser.getField(form, ((Field) fieldList.get(j)).getFieldID());
                        DisplayInstanceMap dim = field.getDisplayInstance();

                        // A field with no display instance for this view does not appear on it and
                        // is skipped.
                        if (dim.get(((View) viewObjects.get(count)).getVUIId()) != null) {

                            // The label (display property 20) of this view; without one, dispLabel
                            // stays empty and the field is skipped. (The maps' text form shows no
                            // entries, so it can't be searched.)
                            if (dim.getProperty(((View) viewObjects.get(count)).getVUIId(), 20) != null)
                                dispLabel = dim.getProperty(((View) viewObjects.get(count)).getVUIId(), 20)
                                        .toString();
                            if (!dispLabel.equals("")) {
                                // The first field with a label is stored as "name(id)" and never
                                // replaced, so if fields A, B and C share a label, the rows report
                                // "A, B" and then "A, C".
                                if (!hashMap.containsKey(dispLabel)) {
                                    hashMap.put(dispLabel, field.getName() + "(" + field.getFieldID() + ")");

                                } else {
                                    if (fileType.equals("HTML")) {
                                        out.println("<tr><td>" + form + "</td><td>"
                                                + ((View) viewObjects.get(count)).getName() + "("
                                                + ((View) viewObjects.get(count)).getVUIId() + ")</td><td>" + dispLabel
                                                + "</td><td>" + (String) hashMap.get(dispLabel) + ", "
                                                + field.getName() + "(" + field.getFieldID() + ")" + "</td></tr>");
                                    } else if (fileType.equals("XLS")) {
                                        dataRow.put(0, "" + form);
                                        dataRow.put(1, "" + ((View) viewObjects.get(count)).getName() + "("
                                                + ((View) viewObjects.get(count)).getVUIId() + ")");
                                        dataRow.put(2, "" + dispLabel);
                                        dataRow.put(3,
                                                "" + (String) hashMap.get(dispLabel) + ", " + field.getName() + "("
                                                        + field.getFieldID() + ")");

                                        CellStyle cs = xlswriter.createDataCellStyle();
                                        xlswriter.addRow("DuplicateLabels", dataRow, cs);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // For HTML the table and page are closed, then the PrintWriter and the FileWriter; a
            // failure closing the FileWriter becomes an ARToolsException.
            if (fileType.equals("HTML")) {
                out.println("</table></body></html>");
                out.close();
                try {
                    //Close file writer
                    logger.debug("Closing file writer.");
                    fwriter.close();
                    logger.info("The file has been created.");
                } catch (IOException ex) {
                    logger.error("Error occured while closing FileWriter: " + ex);
                    throw new ARToolsException(ex);
                }

            } else if (fileType.equals("XLS")) {
                try {
                    // A write failure is logged and the method returns false.
                    xlswriter.write();
                } catch (Exception ex) {
                    logger.error("Error occured while writing to xls file: " + ex);
                    return false;
                }
                logger.info("The file has been created.");
            }
            return true;

        } catch (ARException aex) {
            // Errors from the server while listing forms, fields or views are logged and rethrown
            // wrapped in an ARToolsException.
            logger.error("Error occured: " + aex);
            throw new ARToolsException(aex);

        }

    }
}
