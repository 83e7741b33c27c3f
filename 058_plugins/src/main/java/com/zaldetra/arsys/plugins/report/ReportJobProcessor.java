/*
 * An IReportForm handler for the report job processor form, where only creation does real work. It
 * describes three character fields. createEntry copies the submitted values into a ReportInfo and
 * hands it to ReportService, which creates the publish record and returns its id. Listing and
 * reading return null, and setEntry does nothing. Creation runs on ServerContext's connection, not
 * the one passed in.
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
	 * Builds three character fields of data type 4 with ids from ReportConstants; the report name
	 * is limited to 255, while both parameter fields use a limit of 0.
	 */
	private ArrayList<ARVendorField> getFormFieldInfo(VendorForm form) {
		ArrayList<ARVendorField> list = new ArrayList<ARVendorField>();
		ARVendorField field = null;
		FieldLimit limit = null;
		try {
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
			new ARException(Arrays.asList(new StatusInfo[] { new StatusInfo(2,
					1003L, "Error fetching Columnnames for the table " + form.getTableName(), e.getMessage()) }));
		}
		return list;
	}

	@Override
	public List<ARVendorField> getMultipleFields(ARPluginContext context, ARServerUser usrContext, VendorForm form) throws ARException {
		return getFormFieldInfo(form);
	}
    public List<Entry> getListEntryWithFields(ARPluginContext context, ARServerUser usrContext, String tableName, List <ARVendorField> fields,
    		long transid, QualifierInfo qual, java.util.List<SortInfo> sortList, java.util.List<EntryListFieldInfo> fieldList,
			int startAt, int maxReturn, OutputInteger numMatches) throws ARException {
    	
		context.logMessage(0, "Get List Entry");
		return null;
	} 
    
    public Entry getEntry(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fieldsList, 
    		long transId, String entryId, int[] idList) throws ARException {
    	return null;
    }
    
    public String createEntry(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fieldsList, 
    		long transId, Entry entry) throws ARException {
    	// Publishing runs through ServerContext's shared connection; the usrContext passed in is
    	// not used for this call.
    	String entryID = publishReport(context, ServerContext.getServerUser(), tableName, fieldsList, transId, entry);
    	return entryID;
    }
    
    public void setEntry(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fieldsList, 
    		long transId, String entryId, Entry entry,Timestamp getTimestamp) throws ARException {		
    }
   

	/**
	 * Walks the declared fields and skips null entries and field 1. Only field ids that map to a
	 * ReportConstants value and are present in the entry are copied. Anything absent leaves its
	 * ReportInfo value null, or 0 for the options.
	 */
	private String publishReport(ARPluginContext context, ARServerUser usrContext, String tableName, List<ARVendorField> fieldsList, 
    		long transId, Entry entry) throws ARException {
		ReportInfo reportInfo = new ReportInfo();
		HashMap<String, String> ohmJobParams;
		Value value;
		ReportConstants constant;
		
		for(int i = 0; i < fieldsList.size(); i++) {
			ARVendorField field = fieldsList.get(i);
			
			// field 1 is the Request ID core field
			if (field != null && field.getFieldId()!= 1){
				constant = ReportConstants.fromFieldId(field.getFieldId());
					
				if (entry.containsKey(field.getFieldId())) {			
					value = entry.get(field.getFieldId());
					
					if (constant != null){
						switch (constant) {
						case JOBPROCESSOR_JOB_PARAMETERS:	
							// The job parameter text is turned into a key/value map keyed by the
							// RPT_* names. A missing key yields null, which the string setters
							// store as is and the numeric setters store as 0.
							ohmJobParams = ARDataStructure.processAsMap((String) value.getValue());
							reportInfo.setEmailList(ohmJobParams.get(RPT_EMAIL_LST));
							reportInfo.setStatusEmailList(ohmJobParams.get(RPT_STATUS_EMAIL_LST));
							reportInfo.setExportOptions(ohmJobParams.get(RPT_EXPORT_OPTIONS));
							reportInfo.setPublishOptions(ohmJobParams.get(RPT_PUBLISH_OPTIONS));
							reportInfo.setRunAs(ohmJobParams.get(RPT_RUN_AS));
							reportInfo.setTimeZone(ohmJobParams.get(RPT_TIME_ZONE));
							reportInfo.setWebURL(ohmJobParams.get(RPT_WEB_URL));
							reportInfo.setOverrideQuery(ohmJobParams.get(RPT_OVERRIDE_QUERY));
							reportInfo.setExternalQual(ohmJobParams.get(RPT_EXTERNAL_QUAL));
							context.logMessage(0,"JOB PARAMETERS ="+value.getValue().toString());
							break;
						case JOBPROCESSOR_JOBITEM_NAME:
							// Both item fields are cast to String, so they are expected to hold
							// character values.
							reportInfo.setReportName((String) value.getValue());
							context.logMessage(0,"JOB ITEM NAME="+reportInfo.getReportName());
							break;
						case JOBPROCESSOR_JOBITEM_PARAMETERS:
							reportInfo.setReportParams((String) value.getValue());
							context.logMessage(0,"JOB ITEM PARAMETERS ="+reportInfo.getReportParams());
							break;
						default:
							break;
						}
					}
				}
			}
		}
		
		// A new service is created for each publish, but its cached form name is static, so the
		// form lookup is shared across calls.
		ReportService oService = new ReportService();
		String entryID = oService.publishReport(usrContext, reportInfo);
		context.logMessage(0, "Report added in Publish queue successfully-"+entryID);
		return entryID;
    }
    
    /**
     * Keys looked up in the job parameter map; they must match the names used by whoever builds
     * that text.
     */
    public static String RPT_EXPORT_OPTIONS = "exportopt";
	public static String RPT_PUBLISH_OPTIONS = "publishopt";
	public static String RPT_EMAIL_LST = "emailto";
	public static String RPT_STATUS_EMAIL_LST = "statusemailto";
	public static String RPT_RUN_AS = "runas";
	public static String RPT_TIME_ZONE = "tz";
	public static String RPT_WEB_URL = "weburl";
	public static String RPT_OVERRIDE_QUERY = "overridequery";
	public static String RPT_EXTERNAL_QUAL = "externalqual";
               
}
