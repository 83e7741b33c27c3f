/*
 * Exposes two vendor forms to the AR System plugin server and routes each data call to a
 * form-specific IReportForm handler, looked up by table name. The static init registers the
 * field-info handler, builds BIRT folder properties from the configured install path, starts a
 * ReportDelegator and then registers the report-designer handler around it. The instance
 * initialize only picks the server name from the -x argument. Each data operation first calls
 * initServerUser, which lazily creates one ARServerUser and rebinds it to the current context, and
 * then delegates. Unknown table names yield null, or no action for setEntry.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arreporting.ReportDelegator;
import com.zaldetra.arsys.arreporting.Utilities;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class ReportForms extends ARDBCPlugin {	
	private static final String FORM_FIELD_INFO_TABLE = "AR System Form Field Info";
	private static final String REPORT_DESIGNER_TABLE = "AR System Report Designer";
		
	/**
	 * Static, so every plugin instance shares the handlers, keyed by the same form names
	 * getListForms returns; lookups use the tableName argument, so the names must match exactly.
	 */
	private static HashMap<String, IReportForm> MReportForms = new HashMap<String, IReportForm>();	
	private String serverName = "localhost";
	private static ReportDelegator delegator; 
	private ARServerUser serverUser = null;
	
	public static void init(ARPluginContext context) {
		MReportForms.put(FORM_FIELD_INFO_TABLE, new FieldInfoTable());
		
		try {
			Properties properties = new Properties();
			String birtPath = context.getConfigItem(
				context.getPluginInfo(), "birtinstallpath");
			// With no path or an empty one, the properties stay empty and the delegator is built
			// without any BIRT folder settings.
			if (birtPath != null && birtPath.length() > 0) {
				context.logMessage(0, "Birt runtime path - " + birtPath);	
				File rootBirtFolder = new File(birtPath);				
				// Example: install path /opt/birt gives engine /opt/birt/ReportEngine and
				// templates /opt/birt/ReportEngine/templates, while logs and reports sit beside
				// the engine as /opt/birt/logs and /opt/birt/reports.
				String birtFolder = rootBirtFolder.getAbsolutePath() + System.getProperty("file.separator") + "ReportEngine";
				String templateFolder = birtFolder + System.getProperty("file.separator") + "templates";
				String logFolder = rootBirtFolder.getAbsolutePath() + System.getProperty("file.separator") + "logs";
				String reportsFolder = rootBirtFolder.getAbsolutePath() + System.getProperty("file.separator") + "reports";
				
				properties.setProperty("birt.engine", birtFolder);
				properties.setProperty("birt.template.dir", templateFolder);
				properties.setProperty("birt.log.dir", logFolder);
				properties.setProperty("birt.reports.dir", reportsFolder);				
			}
			
			delegator = new ReportDelegator(properties, new PluginLogListener(context));
			delegator.initializeEngines();
			
			// Registered only after initializeEngines succeeds; on an ARException the designer
			// form is never registered, and its calls then return null.
			MReportForms.put(REPORT_DESIGNER_TABLE, new ReportDesigner(delegator));
					
			context.logMessage(0, "Delegator Intialized");
		} catch(ARException ex) {
			context.logMessage(2, ex.getMessage());
		}
	}
	
	public void initialize(ARPluginContext context) throws ARException {
		try {			
			String[] args = context.getCmdLineArgs();
			String message = "initialize method was invoked with args = ";
			if (args.length >= 0) {
				for (int i = 0; i < args.length; i++) {
					message = message + " " + args[i];
				}
			}

			context.logMessage(0, message);

			// Only the first -x is honoured, and the following argument becomes the server name;
			// if -x is the last argument, the resulting index exception is caught below and the
			// name stays localhost.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("-x")) {					
					serverName = args[i + 1];
					i = args.length; // exit from the for loop
				}
			}

			context.logMessage(0, "Server name = " + this.serverName);
		} catch (Throwable ex) {
			context.logMessage(1, ex.getMessage());
		}
	}

	@Override
	public List<ARVendorField> getMultipleFields(ARPluginContext context, VendorForm schema)
			throws ARException {
		context.logMessage(0, "getMultipleFields()");

		initServerUser(context);
		
		// A form with no registered handler gets null fields rather than an error.
		IReportForm instance = MReportForms.get(schema.getTableName());			
		if (instance != null) return instance.getMultipleFields(
			context,
			this.serverUser,
			schema);
		else return null;	
	} 

	@Override
	public List<Entry> getListEntryWithFields(
		ARPluginContext context,
		String tableName,
		List<ARVendorField> fieldList,
		long queryType,
		QualifierInfo qualification,
		List<SortInfo> sortInfo,
		List<EntryListFieldInfo> fieldInfo,
		int firstRetrieve,
		int maxRetrieve,
		OutputInteger numMatches) throws ARException {
		context.logMessage(0, "getListEntryWithFields()");

		context.logMessage(0, "getListEntryWithFields() " + qualification.toString());
		
		initServerUser(context);
		
		IReportForm instance = MReportForms.get(tableName);		
		if (instance != null) { 
			return instance.getListEntryWithFields(
				context,
				this.serverUser,
				tableName,
				fieldList,
				queryType,
				qualification,
				sortInfo,
				fieldInfo,
				firstRetrieve,
				maxRetrieve,
				numMatches);
		} else return null;	
	}

	/**
	 * The designer form is listed even when init failed to register its handler.
	 */
	public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
		context.logMessage(0, "getListForms()");

        String mPropSectionName = context.getPluginInfo().getName();
        List<VendorForm> tables = new ArrayList<VendorForm>();

        // Add forms
        tables.add(new VendorForm(mPropSectionName, FORM_FIELD_INFO_TABLE));
        tables.add(new VendorForm(mPropSectionName, REPORT_DESIGNER_TABLE));

        return tables;
	}

	@Override
	public Entry getEntry(
		ARPluginContext context,
		String tableName,
		List<ARVendorField> fieldList,
		long queryType,
		String entryId,
		int[] fieldIds) throws ARException {
		context.logMessage(0, "getEntry()");

		initServerUser(context);
		
		IReportForm instance = MReportForms.get(tableName);		
		if (instance != null) return instance.getEntry(
			context,
			this.serverUser,
			tableName,
			fieldList,
			queryType,
			entryId,
			fieldIds);
		else return null;	
	}

	@Override
	public String createEntry(
		ARPluginContext context,
		String tableName,
		List<ARVendorField> fieldList,
		long queryType,
		Entry entry) throws ARException {		
		context.logMessage(0, "getEntry()");

		initServerUser(context);
		
		IReportForm instance = MReportForms.get(tableName);		
		if (instance != null) return instance.createEntry(
			context,
			this.serverUser,
			tableName,
			fieldList,
			queryType,
			entry);
		else return null;
	}

	@Override
	public void setEntry(
		ARPluginContext context,
		String tableName,
		List<ARVendorField> fieldList,
		long queryType,
		String entryId,
		Entry entry,
		Timestamp timestamp) throws ARException {
		context.logMessage(0, "setEntry()");
						
		initServerUser(context);
				
		IReportForm instance = MReportForms.get(tableName);		
		// For an unregistered table the update is silently dropped.
		if (instance != null) instance.setEntry(
			context,
			serverUser,
			tableName,
			fieldList,
			queryType,
			entryId,
			entry,
			timestamp);
	}
	
	/**
	 * The server user is created once per instance with the current serverName, so -x only takes
	 * effect if initialize ran before the first data call. The port comes from the
	 * TCD-Specific-Port config entry.
	 */
	private void initServerUser(ARPluginContext context) throws ARException {		
		context.logMessage(0, "initServerUser()");
		
		if (this.serverUser == null) {
			this.serverUser = new ARServerUser(context, "", this.serverName);
			
			int port =  Utilities.getIntegerValue(
				context.getARConfigEntry("TCD-Specific-Port"));			
			this.serverUser.setPort(port);
			
			int socketId =  Utilities.getIntegerValue(
				context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));
			// Only a positive socket id switches to a private RPC queue; otherwise the default
			// queue is kept.
			if (socketId > 0) this.serverUser.usePrivateRpcQueue(socketId);
			
			this.serverUser.setVUIType(1);
		}
		
		// Rebound on every call, so the cached user always acts with the latest caller's context.
		this.serverUser.setUserContext(context);
	}
}
