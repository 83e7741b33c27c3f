/*
 * Writes report publish requests into the server's publish-report form and reads job entries back
 * from it. The form name is not fixed: getSchemaPublishReport asks the server for a form list
 * filtered by field 90034 and caches the first name in a static field. publishReport and getEntry
 * both resolve the form through that lookup.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.FormType;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ReportConstants;

import java.util.List;

public class ReportService {
	/**
	 * This id is the only entry in the field-id filter passed to getListForm.
	 */
	private static final int PUBLISH_REPORT_PANEL_ID = 90034;
	private static String SchemaPublishReport = null;

	private static final int[] mPublishReportListFieldIds = new int[] { PUBLISH_REPORT_PANEL_ID };

	public String getSchemaPublishReport(ARServerUser context) throws ARException {
		// When no form matches, a message is printed and the cache stays null, so the next call
		// queries the server again and this call returns null.
		if (SchemaPublishReport == null) {
			List<String> schemas = context.getListForm(0L, FormType.ALL.toInt() | 0x400,
					null, mPublishReportListFieldIds);
			if (schemas.size() > 0) 
				SchemaPublishReport = schemas.get(0) ;
			else
				System.out.println("Unable to get Publish Report Schema name");
		}

		return SchemaPublishReport;
	}

	/**
	 * Every ReportInfo value is written, including nulls and 0 defaults, and the id of the newly
	 * created entry is returned.
	 */
	public String publishReport(ARServerUser context, ReportInfo repInfo) throws ARException {
		Entry entry = new Entry();

		entry.put(ReportConstants.JOBPROCESSOR_REPORT_REPORT_NAME.toInt(), new Value(repInfo.getReportName()));
		entry.put(ReportConstants.JOBPROCESSOR_REPORT_RUN_AS.toInt(), new Value(repInfo.getRunAs()));
		entry.put(ReportConstants.JOBPROCESSOR_REPORT_TIMEZONE.toInt(), new Value(repInfo.getTimeZone()));
		entry.put(ReportConstants.JOBPROCESSOR_REPORT_PARAMS.toInt(), new Value(repInfo.getReportParams()));
		entry.put(ReportConstants.JOBPROCESSOR_EMAIL_LIST.toInt(), new Value(repInfo.getEmailList()));
		entry.put(ReportConstants.JOBPROCESSOR_STATUS_EMAIL_LIST.toInt(), new Value(repInfo.getStatusEmailList()));
		entry.put(ReportConstants.JOBPROCESSOR_REPORT_PUBLISH_OPTIONS.toInt(), new Value(repInfo.getPublishOptions()));
		entry.put(ReportConstants.JOBPROCESSOR_EXPORT_OPTIONS.toInt(), new Value(repInfo.getExportOptions()));
		entry.put(ReportConstants.JOBPROCESSOR_WEB_URL.toInt(), new Value(repInfo.getWebURL()));
		entry.put(ReportConstants.JOBPROCESSOR_EXTERNAL_QUAL.toInt(), new Value(repInfo.getExternalQual()));
		entry.put(ReportConstants.JOBPROCESSOR_OVERRIDE_QUERY.toInt(), new Value(repInfo.getOverrideQuery()));
		

		return context.createEntry(getSchemaPublishReport(context), entry);
	}

	public Entry getEntry(ARServerUser context, String entryId)
            throws ARException {

		// Only the job item name, job parameters, item parameters and entry id fields are fetched.
		return context.getEntry(getSchemaPublishReport(context), entryId,
                new int[] { ReportConstants.JOBPROCESSOR_JOBITEM_NAME.toInt(),
                        ReportConstants.JOBPROCESSOR_JOB_PARAMETERS.toInt(),
                        ReportConstants.JOBPROCESSOR_JOBITEM_PARAMETERS.toInt(),
                        CoreFieldId.EntryId.getFieldId() });
	}
}
