/*
 * Backs a vendor form through IReportForm, where creating an entry is what publishes a report. The
 * form exposes three character fields. On createEntry, the submitted values are gathered into a
 * ReportInfo and passed to ReportService, which writes the publish-report entry and returns its
 * id. The job-parameters field holds a string that ARDataStructure.processAsMap turns into
 * key/value settings such as email lists, run-as user and time zone. Listing and fetching return
 * null, and setEntry does nothing.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arreporting.ARDataStructure;
import com.zaldetra.arsys.arreporting.ReportConstants;
import com.zaldetra.arsys.plugins.processors.ServerContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ReportJobProcessor implements IReportForm {

	/**
	 * Field ids come from ReportConstants, so they match the ids that publishReport switches on.
	 * The Report Name limit uses 255, where the two parameter fields use 0.
	 */
	private ArrayList<ARVendorField> getFormFieldInfo(VendorForm form) {

		ArrayList<ARVendorField> list = new ArrayList<>();
		ARVendorField field = null;
		FieldLimit limit = null;

		try {

			//------------------------------------------
			// Static values -
			//------------------------------------------
			field = new ARVendorField("Report Publish Parameters", ReportConstants.JOBPROCESSOR_JOB_PARAMETERS.toInt(), 4,
					new CharacterFieldLimit(0, 2, 1, null, null, 0));
			list.add(field);

			limit = new CharacterFieldLimit(255, 2, 1, null, null, 0);
			field = new ARVendorField("Report Name", ReportConstants.JOBPROCESSOR_JOBITEM_NAME.toInt(), 4, limit);
			list.add(field);

			field = new ARVendorField("Report Parameters", ReportConstants.JOBPROCESSOR_JOBITEM_PARAMETERS.toInt(), 4,
					new CharacterFieldLimit(0, 2, 1, null, null, 0));
			list.add(field);

		} catch (Exception e) {
			ARException arex = new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2, 1003L,
					"Error fetching Columnnames for the table " + form.getTableName(), e.getMessage()) }));
		}

		return list;
	}

	/**
	 * Ignores the context and user, and builds a new three-field list on every call.
	 */
	@Override
	public List<ARVendorField> getMultipleFields(ARPluginContext context, ARServerUser usrContext, VendorForm form) throws ARException {
		return getFormFieldInfo(form);
	}

	/**
	 * Only logs the call and always returns null.
	 */
	@Override
	public List<Entry> getListEntryWithFields(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fields, long transid, QualifierInfo qual,
			List<SortInfo> sortList, List<EntryListFieldInfo> fieldList, int startAt, int maxReturn, OutputInteger numMatches) throws ARException {
		context.logMessage(0, "Get List Entry");
		return null;
	}

	@Override
	public Entry getEntry(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fieldsList, long transId, String entryId, int[] idList) throws ARException {
		return null;
	}

	@Override
	public String createEntry(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fieldsList, long transId, Entry entry) throws ARException {

		// The usrContext argument is not used; the entry is written with the user held by
		// ServerContext.
		String entryID = publishReport(context, ServerContext.getServerUser(), tableName, fieldsList, transId, entry);

		return entryID;
	}

	@Override
	public void setEntry(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fieldsList, long transId, String entryId, Entry entry, Timestamp getTimestamp)
			throws ARException {
		/* Not Implemented */
	}

	/**
	 * Reads only fields that are listed in fieldsList and also present in the entry. Field id 1 is
	 * skipped, as is any id without a matching ReportConstants value. If an id is listed twice,
	 * the later pass simply sets the same value again.
	 */
	private String publishReport(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fieldsList, long transId, Entry entry) throws ARException {

		ReportInfo reportInfo = new ReportInfo();

		for (int i = 0; i < fieldsList.size(); i++) {
			ARVendorField field = fieldsList.get(i);
			if (field == null || field.getFieldId() == 1)
				continue;

			ReportConstants constant = ReportConstants.fromFieldId(field.getFieldId());

			if (entry.containsKey(field.getFieldId())) {
				Value value = (Value) entry.get(field.getFieldId());
				if (constant != null) {
					switch (constant) {
					case JOBPROCESSOR_JOB_PARAMETERS: {
						// Keys absent from the map yield null, so the matching ReportInfo settings
						// stay null.
						HashMap<String, String> ohmJobParams = ARDataStructure.processAsMap((String) value.getValue());

						reportInfo.setEmailList(ohmJobParams.get("emailto"));
						reportInfo.setStatusEmailList(ohmJobParams.get("statusemailto"));
						reportInfo.setExportOptions(ohmJobParams.get("exportopt"));
						reportInfo.setPublishOptions(ohmJobParams.get("publishopt"));
						reportInfo.setRunAs(ohmJobParams.get("runas"));
						reportInfo.setTimeZone(ohmJobParams.get("tz"));
						reportInfo.setWebURL(ohmJobParams.get("weburl"));
						reportInfo.setOverrideQuery(ohmJobParams.get("overridequery"));
						reportInfo.setExternalQual(ohmJobParams.get("externalqual"));
						context.logMessage(0, "JOB PARAMETERS =" + value.getValue().toString());
						break;
					}
					case JOBPROCESSOR_JOBITEM_NAME: {
						reportInfo.setReportName((String) value.getValue());
						context.logMessage(0, "JOB ITEM NAME=" + reportInfo.getReportName());
						break;
					}
					case JOBPROCESSOR_JOBITEM_PARAMETERS: {
						reportInfo.setReportParams((String) value.getValue());
						context.logMessage(0, "JOB ITEM PARAMETERS =" + reportInfo.getReportParams());
						break;
					}
					default: {
						break;
					}
					}
				}
			}
		}

		// The publish entry is created synchronously; an ARException from the server reaches
		// createEntry's caller.
		ReportService oService = new ReportService(context);
		String entryID = oService.publishReport(usrContext, reportInfo);

		context.logMessage(0, "Report added in Publish queue successfully-" + entryID);

		return entryID;

	}
}
