/*
 * Writes report-publish requests as entries in the publish-report form and reads them back,
 * locating that form on first use. The form name is cached in a static field shared by all
 * instances. It comes from a form listing, or from the fixed name "AR System Publish Report" when
 * nothing is found. Later calls reuse the cached name without querying the server.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.FormType;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ReportConstants;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.List;

public class ReportService {

	/**
	 * Null until the first successful getSchemaPublishReport call; after that it is never null.
	 */
	private static String schemaPublishReport = null;
	private ARPluginContext context = null;

	public ReportService(ARPluginContext context) {
		this.context = context;
	}

	public String getSchemaPublishReport(ARServerUser serverUser) throws ARException {

		// Lists the forms containing the publish-report panel field id; when several match, the
		// first returned is used.
		if (schemaPublishReport == null) {
			int[] mPublishReportListFieldIds = new int[] { ReportConstants.PUBLISH_REPORT_PANEL_ID.toInt() };
			List<String> schemas = serverUser.getListForm(0, (FormType.ALL.toInt() | 0x400), null, mPublishReportListFieldIds);
			if (schemas.size() > 0) {
				schemaPublishReport = schemas.get(0);
				context.logMessage(0, "Found Publish Report Form Name as - " + schemaPublishReport);
			} else {
				context.logMessage(1, "Unable to get Publish Report Schema name");
			}
		}

		// Also reached when the listing is empty; caching the default stops the server from being
		// queried again.
		if (schemaPublishReport == null) {
			context.logMessage(0, "Didn't find Publish Report Form Name. So setting it to default as - 'AR System Publish Report'");
			schemaPublishReport = "AR System Publish Report";
		}
		return schemaPublishReport;
	}

	/**
	 * Copies all eleven ReportInfo settings into their own field ids and returns the id of the
	 * created entry.
	 */
	public String publishReport(ARServerUser serverUser, ReportInfo repInfo) throws ARException {

		Entry inputs = new Entry();
		inputs.put(ReportConstants.JOBPROCESSOR_REPORT_REPORT_NAME.toInt(), new Value(repInfo.getReportName()));
		inputs.put(ReportConstants.JOBPROCESSOR_REPORT_RUN_AS.toInt(), new Value(repInfo.getRunAs()));
		inputs.put(ReportConstants.JOBPROCESSOR_REPORT_TIMEZONE.toInt(), new Value(repInfo.getTimeZone()));
		inputs.put(ReportConstants.JOBPROCESSOR_REPORT_PARAMS.toInt(), new Value(repInfo.getReportParams()));
		inputs.put(ReportConstants.JOBPROCESSOR_EMAIL_LIST.toInt(), new Value(repInfo.getEmailList()));
		inputs.put(ReportConstants.JOBPROCESSOR_STATUS_EMAIL_LIST.toInt(), new Value(repInfo.getStatusEmailList()));
		inputs.put(ReportConstants.JOBPROCESSOR_REPORT_PUBLISH_OPTIONS.toInt(), new Value(repInfo.getPublishOptions()));
		inputs.put(ReportConstants.JOBPROCESSOR_EXPORT_OPTIONS.toInt(), new Value(repInfo.getExportOptions()));
		inputs.put(ReportConstants.JOBPROCESSOR_WEB_URL.toInt(), new Value(repInfo.getWebURL()));
		inputs.put(ReportConstants.JOBPROCESSOR_EXTERNAL_QUAL.toInt(), new Value(repInfo.getExternalQual()));
		inputs.put(ReportConstants.JOBPROCESSOR_OVERRIDE_QUERY.toInt(), new Value(repInfo.getOverrideQuery()));

		String entryID = serverUser.createEntry(getSchemaPublishReport(serverUser), inputs);
		return entryID;
	}

	/**
	 * Fetches just four fields of one entry: job item name, job parameters, job item parameters
	 * and the entry id.
	 */
	public Entry getEntry(ARServerUser serverUser, String entryId) throws ARException {
		Entry entry = serverUser.getEntry(getSchemaPublishReport(serverUser), entryId, new int[] { ReportConstants.JOBPROCESSOR_JOBITEM_NAME.toInt(),
				ReportConstants.JOBPROCESSOR_JOB_PARAMETERS.toInt(), ReportConstants.JOBPROCESSOR_JOBITEM_PARAMETERS.toInt(), CoreFieldId.EntryId.getFieldId() });
		return entry;
	}

}
