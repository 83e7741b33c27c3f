/*
 * Exports the BIRT libraries held on the server to a local directory. It asks the Report form only
 * for BIRT-type entries and only for their name and definition fields. It keeps definitions that
 * are attachments named "*.rptlibrary" (any case) and writes each one's bytes under its bare file
 * name, overwriting a same-named file. When an attachment comes back without content, its bytes
 * are fetched separately as the entry's blob.
 */
package com.zaldetra.arsys.arreporting.birt;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ReportType;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the BIRT libraries stored on the server into the directory the BIRT engine
 * resolves library references against (birt.libraries.dir). A library is a web (BIRT) report
 * entry of the Report form whose definition attachment is a ".rptlibrary" file; it is written
 * under the attachment's file name, replacing an older copy.
 */
public final class BIRTLibraryUtil {

    private static final String REPORT_FORM = "Report";
    /**
     * Field IDs of the Report form, used both in the query and when reading each returned entry.
     */
    private static final int REPORT_DEFINITION = 2000012;
    private static final int REPORT_TYPE = 2000011;
    private static final int REPORT_NAME = 2010005;
    private static final String LIBRARY_EXTENSION = ".rptlibrary";

    private BIRTLibraryUtil() {
    }

    /**
     * Writes every library of the server into resourcePath (created if missing) and returns how
     * many were written.
     */
    public static int updateLibraries(ARServerUser serverUser, String resourcePath, ARPluginContext context)
            throws ARException, IOException {
        if (serverUser == null) {
            throw new IllegalArgumentException("No server user to read the BIRT libraries with");
        }
        if (resourcePath == null) {
            throw new IllegalArgumentException("No BIRT libraries directory (birt.libraries.dir)");
        }
        File dir = new File(resourcePath);
        // A regular file at resourcePath makes mkdirs fail too, so it ends here rather than at the
        // first write.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the BIRT libraries directory " + dir);
        }
        // Selects only entries whose report type field equals the BIRT report type's name.
        QualifierInfo webReports = new QualifierInfo(new RelationalOperationInfo(1,
                new ArithmeticOrRelationalOperand(REPORT_TYPE),
                new ArithmeticOrRelationalOperand(new Value(ReportType.BIRT.getName()))));
        List<Entry> entries = serverUser.getListEntryObjects(REPORT_FORM, webReports, 0, 0, new ArrayList<>(),
                new int[] { REPORT_NAME, REPORT_DEFINITION }, false, null);
        int written = 0;
        for (Entry entry : entries) {
            Value def = entry.get(REPORT_DEFINITION);
            // This check guards the cast below: null or non-attachment definitions are skipped.
            if (def == null || def.getValue() == null || !DataType.ATTACHMENT.equals(def.getDataType())) {
                continue;
            }
            AttachmentValue att = (AttachmentValue) def.getValue();
            String name = att.getName();
            if (name == null) {
                continue;
            }
            // Keeps only the last path segment, with backslashes counted as separators, e.g.
            // "C:\\libs\\common.rptlibrary" becomes "common.rptlibrary".
            name = new File(name.replace('\\', '/')).getName();
            if (!name.toLowerCase().endsWith(LIBRARY_EXTENSION)) {
                continue;
            }
            byte[] data = att.getValue();
            // An attachment listed with null or empty content is re-read as a blob by entry ID. An
            // empty blob is still written, as an empty file.
            if (data == null || data.length == 0) {
                data = serverUser.getEntryBlob(REPORT_FORM, entry.getEntryId(), REPORT_DEFINITION);
            }
            if (data == null) {
                continue;
            }
            Files.write(new File(dir, name).toPath(), data);
            written++;
            // Logging is optional, and the count is returned either way.
            if (context != null) {
                context.logMessage(context.getPluginInfo(), 0, "BIRT library " + name + " copied to " + dir);
            }
        }
        return written;
    }
}
