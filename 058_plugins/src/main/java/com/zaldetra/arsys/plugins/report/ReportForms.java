/*
 * An ARDBC plugin that publishes three fixed vendor forms and routes each data operation to the
 * IReportForm handler registered under the form's table name. The static init fills the shared
 * handler map and sets up the reporting engines. It registers the report designer handler only
 * after the delegator's engines have started, because that handler needs the delegator. initialize
 * reads the server name. Each operation lazily creates one server connection per instance before
 * dispatching. Table names with no handler yield null, or nothing at all for setEntry.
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
import com.zaldetra.arsys.plugins.processors.ServerContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class ReportForms extends ARDBCPlugin {

	/**
	 * These three names are both the keys of MReportForms and the form names listed by
	 * getListForms, so they must stay in step.
	 */
	private static final String FORM_FIELD_INFO_TABLE = "AR System Form Field Info";
	private static final String REPORT_DESIGNER_TABLE = "AR System Report Designer";
	private static final String REPORT_JOB_PROCESSOR_TABLE = "AR System Report Job Processor";

	/**
	 * Static and shared by every instance; filled only by init, and the designer entry is present
	 * only when engine setup succeeded.
	 */
	private static HashMap<String, IReportForm> MReportForms = new HashMap<>();
    private static boolean copyBirtLibraries = false;

	private String serverName = "localhost";

    /**
     * A non-null delegator marks init as complete.
     */
    private static ReportDelegator delegator = null;

	private ARServerUser serverUser = null;

    public static void init(ARPluginContext context) {

        // If engine setup failed earlier, delegator is still null, so a later call registers the
        // first two handlers again and retries.
        if (delegator != null)
            return;

        MReportForms.put(FORM_FIELD_INFO_TABLE, new FieldInfoTable());
        MReportForms.put(REPORT_JOB_PROCESSOR_TABLE, new ReportJobProcessor());

        try {
            // BIRT directories are derived from the configured install path
            Properties props = new Properties();
            // When no install path is configured, props stays empty and the delegator is built
            // with no BIRT directories.
            String path = context.getConfigItem(context.getPluginInfo(), "birtinstallpath");
            if( path != null && path.length() > 0 ) {
                context.logMessage(0, "Birt runtime path - " +path);
                File pathDir = new File(path);
                // Every directory hangs off the absolute install path; for example, a path of birt
                // under a working directory W gives W/birt/ReportEngine,
                // W/birt/ReportEngine/templates, W/birt/logs, W/birt/reports and W/birt/libraries.
                String birtEnginePath = pathDir.getAbsolutePath() + System.getProperty("file.separator") + "ReportEngine";
                String birtTemplatepath = birtEnginePath + System.getProperty("file.separator") + "templates";
                String logpath = pathDir.getAbsolutePath() + System.getProperty("file.separator") + "logs";
                String reportpath = pathDir.getAbsolutePath() + System.getProperty("file.separator") + "reports";
                String librariespath = pathDir.getAbsolutePath() + System.getProperty("file.separator") + "libraries";

                props.setProperty("birt.engine", birtEnginePath);
                props.setProperty("birt.template.dir", birtTemplatepath);
                props.setProperty("birt.log.dir", logpath);
                props.setProperty("birt.reports.dir", reportpath);
                props.setProperty("birt.libraries.dir", librariespath);


            }

            delegator = new ReportDelegator(props, new PluginLogListener(context));
            // Engines must start before the designer handler is registered; if this throws, the
            // designer table has no handler.
            delegator.initializeEngines();
            MReportForms.put(REPORT_DESIGNER_TABLE, new ReportDesigner(delegator));
            ReportForms.setDelegator(delegator);
            context.logMessage(0, "Delegator Intialized");
        } catch (ARException arex) {
            // The failure is only logged at level 2, so later calls for the report designer table
            // return null.
            context.logMessage(2, arex.getMessage());
        }
    }

    public static ReportDelegator getDelegator() {
        return delegator;
    }

    public static void setDelegator(ReportDelegator delegator) {
        ReportForms.delegator = delegator;
    }

	public void initialize(ARPluginContext context) throws ARException {
		try{
			// ServerContext is set up first because ReportJobProcessor.createEntry uses
			// ServerContext's connection rather than this instance's.
			ServerContext.initializeServerUser(context);
			String[] args = context.getCmdLineArgs();
			String message = "initialize method was invoked with args = ";
			if (args.length >= 0) {
				for (int i = 0; i < args.length; i++)
					message += " " + args[i];
			}
			context.logMessage(0, message);

			// Same scan as in QueryParserPlugin: the argument after the first "-x" becomes the
			// server name.
			for (int i = 0; i < args.length; i++) {
				// server name?
				if (args[i].equals("-x")) {
					this.serverName = args[i + 1];
					i = args.length;
				}	
			}

			context.logMessage(0, "Server name = " + serverName);
			
			
		}catch(Throwable th){
			context.logMessage(1,th.getMessage());
		}
	}

	public List<ARVendorField> getMultipleFields(ARPluginContext context, VendorForm form) throws ARException {
		context.logMessage(0,"getMultipleFields()");
		initServerUser(context);
		// The form's table name selects the handler; unknown tables get null instead of an error.
		IReportForm vForm = MReportForms.get(form.getTableName());
		if (vForm != null)
			return vForm.getMultipleFields(context, this.serverUser, form);
		else
			return null;
	}

    public List<Entry> getListEntryWithFields(ARPluginContext context, String tableName, List<ARVendorField> fields,
                                              long transid, QualifierInfo qual, java.util.List<SortInfo> sortList, java.util.List<EntryListFieldInfo> fieldList,
                                              int startAt, int maxReturn, OutputInteger numMatches) throws ARException {
		context.logMessage(0, "getListEntryWithFields()");
		context.logMessage(0, "getListEntryWithFields() "+qual.toString());
		initServerUser(context);
		IReportForm vForm = MReportForms.get(tableName);
		if (vForm != null)
			return vForm.getListEntryWithFields(context, this.serverUser, tableName, fields, transid, qual, sortList,
					fieldList, startAt, maxReturn, numMatches);
		else
			return null;
	}

	public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
		context.logMessage(0,"getListForms()");
		// The plugin's own name is the vendor name of each of the three forms.
		String PLUGIN_NAME = context.getPluginInfo().getName();
		List<VendorForm> vendorForms = new ArrayList<VendorForm>();
		vendorForms.add(new VendorForm(PLUGIN_NAME, FORM_FIELD_INFO_TABLE));
		vendorForms.add(new VendorForm(PLUGIN_NAME, REPORT_DESIGNER_TABLE));
		vendorForms.add(new VendorForm(PLUGIN_NAME, REPORT_JOB_PROCESSOR_TABLE));
		return vendorForms;
	}

	public Entry getEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId,
			String entryId, int[] idList) throws ARException {
		context.logMessage(0,"getEntry()");
		initServerUser(context);
		IReportForm vForm = MReportForms.get(tableName);
		if (vForm != null)
			return vForm.getEntry(context, this.serverUser, tableName, fieldsList, transId, entryId, idList);
		else
			return null;
	}

	public String createEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId,
			Entry entry) throws ARException {
		context.logMessage(0,"getEntry()");
		initServerUser(context);
		// The handler's returned entry id is passed straight back; unknown tables give a null id.
		IReportForm vForm = MReportForms.get(tableName);
		if (vForm != null)
			return vForm.createEntry(context, this.serverUser, tableName, fieldsList, transId, entry);
		else
			return null;
	}

	public void setEntry(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId,
			String entryId, Entry entry,Timestamp getTimestamp) throws ARException {
		context.logMessage(0,"setEntry()");
		initServerUser(context);
		// For an unknown table the update is silently skipped.
		IReportForm vForm = MReportForms.get(tableName);
		if (vForm != null)
			vForm.setEntry(context, this.serverUser, tableName, fieldsList, transId, entryId, entry, getTimestamp);
	}

	/**
	 * Creates the connection once per instance with the configured port, an optional private RPC
	 * queue when the loopback entry is positive, and VUI type 1. It rebinds the user context on
	 * every call.
	 */
	private void initServerUser(ARPluginContext context) throws ARException {
		context.logMessage(0, "initServerUser()");
		if (this.serverUser == null) {
			this.serverUser = new ARServerUser(context, "", this.serverName);
            int port = Utilities.getIntegerValue(context.getARConfigEntry("TCD-Specific-Port"));
            this.serverUser.setPort(port);

            int rpcnumber = Utilities.getIntegerValue(context.getARConfigEntry("Plugin-Loopback-RPC-Socket"));
            if (rpcnumber > 0) {
                this.serverUser.usePrivateRpcQueue(rpcnumber);
            }
			this.serverUser.setVUIType(1);
		}
		this.serverUser.setUserContext(context);
	}

    /**
     * A static flag shared across instances; in this class it changes only through
     * setCopyBirtLibraries.
     */
    public static boolean isCopyBirtLibraries() {
        return copyBirtLibraries;
    }

    public static void setCopyBirtLibraries(boolean copyBirtLibraries) {
        ReportForms.copyBirtLibraries = copyBirtLibraries;
    }

}
