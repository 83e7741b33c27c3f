/*
 * Generates a BIRT report for a request and writes the outcome back into the matching Publish
 * Report entry. runReport is the entry point: it takes the server user from ServerContext, calls
 * executeReport, wraps the returned bytes as an attachment and updates the publish entry found by
 * the request GUID. executeReport fetches the design through getReport, which first reads the
 * report entry and then the blob from the report definition entry. It then reads the user's
 * date/time preferences, sets driver properties and task parameters, and runs the BIRT task.
 * Failures add to the shared statusMessage through appendException and set status, which decides
 * the Success or Failure result. Form names are looked up once and kept in static fields.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ARDataStructure;
import com.zaldetra.arsys.arreporting.DateTimeFormats;
import com.zaldetra.arsys.arreporting.LocaleContentHandler;
import com.zaldetra.arsys.arreporting.ReportConstants;
import com.zaldetra.arsys.plugins.processors.ServerContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.core.DataException;
import org.eclipse.birt.report.data.adapter.api.AdapterException;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.element.IDataSource;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.elements.OdaDataSource;

public class RunReport {
	
	private static final String		PREF_SCHEMA						= "AR System User Preference";
	/**
	 * Static, so a name found by getReportFormName is reused by every later RunReport instance,
	 * even one with a different server user; the same holds for the next two fields.
	 */
	private static String			reportForm						= null;
	private static String			reportDefinitionForm			= null;
	private static String			publishReportFormName			= null;
	/**
	 * Compares field 2000011 with the value "Web" using operation code 1;
	 * getReportNameQualification combines it with every report-name lookup.
	 */
	private static final QualifierInfo reportTypeQualInfo = new QualifierInfo (
			new RelationalOperationInfo(
					1, 
					new ArithmeticOrRelationalOperand(2000011), 
					new ArithmeticOrRelationalOperand(new Value ("Web"))) );
	/**
	 * Set by getReport from the report entry and read later in executeReport: the locale driver
	 * property prefers it over the server user's locale.
	 */
	private String					localeInReportForm				= null;
	/**
	 * Set alongside localeInReportForm and passed to the task both as the "form" app-context value
	 * and inside the midTierURL parameter.
	 */
	private String					formInReportForm				= null;
	private StringBuffer		formattedString = new StringBuffer();
	private ARServerUser serverUser = null;
	private StringBuffer statusMessage = new StringBuffer();
	ARPluginContext context = null;
	int STATUS_PROCESSING = 1;
	int STATUS_COMPLETED = 2;
	int STATUS_FAILURE = 3;
	/**
	 * appendException, or a missing report design in executeReport, moves the status off
	 * STATUS_PROCESSING, and runReport treats anything other than STATUS_FAILURE as success.
	 */
	int status = STATUS_PROCESSING;
	
	/**
	 * Field ids written into the Publish Report entry by runReport; getPublishReportEntry also
	 * asks for them as return fields.
	 */
	private static final int STATUS = 7;
	private static final int RESULT = 90104;
	private static final int RESULT_STATUS = 90109;
	private static final int STATUS_MESSAGE = 90108;	
	/**
	 * Shared by every qualifier from buildPublishReportQualifier; it refers to the instance id
	 * field by field id.
	 */
	private static final ArithmeticOrRelationalOperand INSTANCE_ID_OP = new ArithmeticOrRelationalOperand(
			OperandType.FIELDID, ReportConstants.INSTANCE_ID.toInt());

	/**
	 * Enum used to hold the field identifiers of data required from a user's
	 * preference
	 */
	public static enum FormFields {
		/**
		 * Field ids in the user preference form; getUserPreferences returns these three, and
		 * executeReport uses the first to choose between the custom formats and locale-derived
		 * ones.
		 */
		DATE_TIME_FORMAT(24006), CUSTOM_DATE_FORMAT(24003), CUSTOM_TIME_FORMAT(
				24015);

		private int	fid	= 0;

		FormFields(int fid) {
			this.fid = fid;
		}

		/**
		 * @return Returns the value of the enum in int
		 */
		public int toInt() {
			return this.fid;
		}
	}

	public RunReport( ARPluginContext context ) {
		this.context = context;
	}
	
	/**
	 * Method that renders a report given a report name, user to run the
	 * report as, user parameters and timezone data.
	 * 
	 * @return the rendered report, or null if it could not be generated
	 * @throws ARException 
	 */
	private byte[] executeReport(
			String reportName,
			String runAsUser,
			String reportParams,
			String timezone,
			Integer exportOptions,
			String webURL,
			String externalQual,
			Integer overrideQuery,
			int maxEntries)
		throws EngineException, ARException {

		// Returns null after setting status to failure when the design is missing, the data source
		// setup fails or the run reports errors. Parameter conversion errors are appended but do
		// not stop the run, so a report can come back with a Failure status.
		context.logMessage(0, "executeReport()");
		
		// get the report engine
		IReportEngine birtEngine = ReportForms.getDelegator().getBirtEngine().getReportEngine();
		
		// Backslashes become forward slashes and the server name is appended, so "C:\birt\lib"
		// with server "ars1" gives the resource path "C:/birt/lib/ars1".
		String libDir = ReportForms.getDelegator().getProperties().getProperty("birt.libraries.dir");
		if(libDir != null) {
			birtEngine.getConfig().setResourcePath(libDir.replace('\\', '/') + "/" + serverUser.getServer());
		}
		
		// get the binary report design for the report
		byte[] reportFile = getReport(serverUser, reportName);
		
		if(reportFile == null){
			statusMessage.append("Report design file is null. Please check the report name: " + reportName + " is correct and entry in " +
					"Report and Report definition forms exists.");
			status = STATUS_FAILURE;
			return null;
		}		
		
		context.logMessage(0, "Found Report Design file - " + reportName);
		
		// grab the user preference values for datetime info
		Entry userPreferences = getUserPreferences(serverUser, runAsUser);

		// create an input stream for the report
		InputStream stream = new ByteArrayInputStream(reportFile);
		
		// create an output stream to write the report into
		ByteArrayOutputStream reportStream = new ByteArrayOutputStream();
		
		IReportRunnable design = birtEngine.openReportDesign(stream);
		
		IDataSource dataSource = this.getDataSource(design);
		
		OdaDataSetHandle dataSet = null;		
		// Keeps the first data set from the extension "com.zaldetra.arsys.oda.runtime.dataSet";
		// when none exists, dataSet stays null and both the beforeOpen guard and the midTierURL
		// parameter are skipped.
		Iterator iterator = design.getDesignHandle().getModuleHandle().getDataSets().iterator();

		while (iterator.hasNext()) {
			Object objItem = iterator.next();
			if(!(objItem instanceof OdaDataSetHandle))
				continue;
			
			OdaDataSetHandle item = (OdaDataSetHandle) objItem;
			if ("com.zaldetra.arsys.oda.runtime.dataSet".equals(item.getExtensionID())) {
				dataSet = item;
				break;
			}
		}
		
		String beforeOpen = null;
		// If the beforeOpen script of the dataset uses the midTierURL parameter,
		// prepend a guard that skips the script when that parameter is set
		if (dataSet != null) {
			beforeOpen = dataSet.getBeforeOpen();
			try {
				if (beforeOpen != null && beforeOpen.length() > 0
						&& beforeOpen.indexOf("params[\"midTierURL\"]") != -1) {
					// The indexOf test above guarantees the script holds the 20-character text
					// params["midTierURL"], so substring(0, 10) is in range. Because the inserted
					// guard itself starts with the 10 characters "if(params[", a script that
					// already begins with it is left alone.
					if (beforeOpen.substring(0, 10).indexOf("if(params[") == -1) {
						dataSet.setBeforeOpen("if(params[\"midTierURL\"]!=null"
								+ " && params[\"midTierURL\"].value!=null)" +
								"return;"+ beforeOpen);
					}
				} 
			} catch (SemanticException smx) {
				context.logMessage(2, "SemanticException occured on OdaDataSetHandle - "
						+ dataSet.toString());
			}
		}
		
		// establish the ARContext for the DS
		try {
			// getDataSource throws instead of returning null, so in practice this block always
			// runs.
			if ( dataSource != null ) {
				dataSource.setPrivateDriverProperty("user", serverUser.getUser());
				dataSource.setPrivateDriverProperty("server", serverUser.getServer());
				dataSource.setPrivateDriverProperty("password", serverUser.getPassword());
				dataSource.setPrivateDriverProperty("port", Integer.toString( serverUser.getPort() ) );
				dataSource.setPrivateDriverProperty("authentication", serverUser.getAuthentication());
				
				// Impersonation is set only for a non-blank runAsUser; otherwise queries run as
				// the server user alone.
				if ( (runAsUser != null) && !runAsUser.trim().equals("") ) {
					dataSource.setPrivateDriverProperty("impersonatedUser", runAsUser);
				}
				// The locale comes from the report entry when set, then from the server user, and
				// falls back to "en_US" when both are null or empty.
				if(localeInReportForm != null) {
					dataSource.setPrivateDriverProperty("locale", localeInReportForm);					
				}
				else {
					String locale = serverUser.getLocale();
					if(locale == null || locale.length() == 0)
						locale = "en_US";
					dataSource.setPrivateDriverProperty("locale", locale);
				}

				// set the timezone if it has been set
				if ( timezone != null ) {
					dataSource.setPrivateDriverProperty("timezone", timezone);
				}
			}
		}
		catch (ScriptException ex) {
			context.logMessage(2, "ScriptException occured on IDataSource - "
					+ dataSource.toString());
			appendException(ex);
			return null;
		}
		
		// set the user specific date/time formats if they have been provided
		String dateFormat = null;
		String timeFormat = null;
		
		if ( userPreferences != null ) {
			// A value of 0 takes both custom formats from the preference entry as they are; 1
			// picks the locale's short date and any other value its long date, with the time
			// always from the long time pattern.
			int dateTimeFormat = userPreferences.get(FormFields.DATE_TIME_FORMAT.toInt()).getIntValue();
			
			if ( dateTimeFormat == 0 ) {
				dateFormat = userPreferences.get(FormFields.CUSTOM_DATE_FORMAT.toInt()).toString();
				timeFormat = userPreferences.get(FormFields.CUSTOM_TIME_FORMAT.toInt()).toString();
			}
			else {
				// Reads back the locale set above, so this lookup uses the same locale as the data
				// source.
				LocaleContentHandler.CultureInfo ci = DateTimeFormats.get( context, dataSource.getPrivateDriverProperty( "locale" ) );

				if ( ci != null ) {
					dateFormat = (dateTimeFormat == 1) ? ci.getShortDate() : ci.getLongDate();
					

					// Each 'z' becomes a space, the result is trimmed, and a trailing ':' or '.'
					// is dropped; "HH.mm.ss.z" becomes "HH.mm.ss. ", then "HH.mm.ss.", then
					// "HH.mm.ss". The pattern must be non-empty after trimming, or charAt fails.
					String pattern = ci.getLongTime();					
					pattern = pattern.replace('z', ' ');
					timeFormat = pattern.trim();
					char lastChar = timeFormat.charAt( timeFormat.length() - 1 );
					if(lastChar == ':' || lastChar == '.'){
						timeFormat = timeFormat.substring(0, timeFormat.length() - 1);						
					}
				}
			}

		}
		
		IRunAndRenderTask task = birtEngine.createRunAndRenderTask(design);
		// BIRT loads classes for this task through the class loader of PublishReport.
		task.getAppContext().put("PARENT_CLASSLOADER", PublishReport.class.getClassLoader());
		Map applicationContext = new HashMap();		
		applicationContext.put("form",formInReportForm);			
		// A null overrideQuery is sent as 0.
		applicationContext.put("overrideQualification",overrideQuery != null ? overrideQuery.intValue() : 0);
		applicationContext.put("qualification",externalQual);
		applicationContext.put("maxEntriesInFileReport",new Integer(maxEntries));
	    context.logMessage(0, "Setting max Entries in a Report file to  - " + maxEntries);
		task.getAppContext().put("AR_SYSTEM_APP_CONTEXT", applicationContext);
		
		if ( (reportParams != null) && (reportParams.length() > 0 ) ) {
							
			List <String> arrList = ARDataStructure.processAsList(reportParams);
			if(arrList.size() > 0){
				
				for(int i=0;i<arrList.size();i++){
					String val = arrList.get(i);
					if(val != null && val.length() > 0){
						Map<String,String> map = ARDataStructure.processAsMap(val);
						// Each list item must parse to exactly three values, read in the map's
						// iteration order as parameter name, value and data type; items of any
						// other size are ignored.
						if(map.size() > 0 && map.size() == 3){
							Iterator<String> values = map.values().iterator();
							String key = values.next();
							String value = values.next();
							String dataType = values.next();
							if(value.contains("$\\DATE$")){
								Date date = new Date(System.currentTimeMillis());
								Calendar cal = Calendar.getInstance();
								// "$\DATE$+3" takes the substring "+3", which parseInt reads as 3,
								// so the date moves three days ahead. "$\DATE$-2" takes "2" after
								// the minus and moves back two days. A non-numeric offset throws
								// NumberFormatException from here, outside the try below, and ends
								// executeReport.
								if(value.contains("+") || value.contains("-")){
									if(value.contains("+")){
										String days = value.substring(value.indexOf("+"));
										int numberOfDays = Integer.parseInt(days);
										cal.add( Calendar.DATE, + numberOfDays );
										task.setParameterValue( key, cal.getTime() );																		
									}else if(value.contains("-")){
										String days = value.substring(value.indexOf("-")+1);
										if(days != null){
											int numberOfDays = Integer.parseInt(days.trim());
											cal.add( Calendar.DATE, -numberOfDays );		
										}
										task.setParameterValue( key, cal.getTime() );
									}									
								}else{									
									// In case nothing is specified after $\DATE$
									task.setParameterValue(key, date);
								}
							}else {
								if(value.contains("$\\TIMESTAMP$")){
									// Sets the current time as whole seconds since the epoch, a
									// long.
									task.setParameterValue(key,System.currentTimeMillis()/1000);
								}								
								else if(dataType == null){
									// default to string								
									task.setParameterValue(key, value);							
								}else {									
									try{
										// A failed conversion is recorded and the parameter is
										// left unset, while the loop goes on with the next item.
										task.setParameterValue(key, stringToObject(dataType, value));
									}
									catch(NumberFormatException ne) {
										appendException(ne);
									} catch (BirtException e) {
										appendException(e);
									}
								}								
							}
						}
					}
				}
				
				// Runs once after every parameter from reportParams has been set.
				task.validateParameters(); 				
			}
		}		

		try {
			if ( webURL != null && dataSet != null ) {
				String dSourceName = dataSet.getDataSource().getName();			
				// webURL is joined as given, so it must already end with the separator before
				// "servlet"; the value ends with an empty "eid=".
				task.setParameterValue("midTierURL", stringToObject("String",webURL + "servlet/ViewFormServlet?form=" + formInReportForm + "&" + "server=" + serverUser.getServer() + "&" + "datasourcename=" + dSourceName + "&" + "eid=") );
			}
			
			// With no preferences or no locale data, the formats stay null; stringToObject then
			// returns null and the parameters are set to null.
			task.setParameterValue("DateFormat", stringToObject("String",dateFormat));

			task.setParameterValue("TimeFormat", stringToObject("String",timeFormat));
		}  catch (BirtException e) {
			appendException(e);
		}
		
		RenderOption options = new RenderOption();
		options.setOutputStream(reportStream);

		// Codes 0 to 4 choose pdf, doc, ppt, xls or html, and null chooses pdf; any other code
		// leaves the format unset. runReport maps the same codes to the file extension, so the two
		// mappings must change together.
		if (exportOptions != null) {
			if (exportOptions.intValue() == 0)
				options.setOutputFormat("pdf");
			else if (exportOptions.intValue() == 1)
				options.setOutputFormat("doc");
			else if (exportOptions.intValue() == 2)
				options.setOutputFormat("ppt");
			else if (exportOptions.intValue() == 3)
				options.setOutputFormat("xls");
			else if (exportOptions.intValue() == 4)
				options.setOutputFormat("html");
		}
		else {
			options.setOutputFormat("pdf");
		}

		task.setRenderOption(options);
				
		context.logMessage(0, "Starting generation of a report - " + reportName);
		try {
			task.run();

			// Errors collected by the task count as failure even though run returned normally; the
			// partial output is dropped.
			if (task.getErrors() != null && task.getErrors().size() > 0) {				
				for(int i = 0; i < task.getErrors().size();i++ ){
					Throwable th = (Throwable)task.getErrors().get( i );
					if(th instanceof EngineException){
						EngineException ee = (EngineException)th;
						if(ee.getCause() instanceof AdapterException){
							if(ee.getCause().getCause() instanceof DataException){
								// Takes the ARException four causes below the EngineException so
								// its message reaches the status; the outer error is still
								// appended after it by the next statement.
								if(ee.getCause().getCause().getCause().getCause() instanceof ARException){
									// We acquired lowest level ARException so use that
									ARException ar = (ARException)ee.getCause().getCause().getCause().getCause();
									appendException(ar);	
								}								
							}							
						}						
					}
					// Append if rest of the exceptions
					appendException(th);					
				}								
				
				task.close();
				return null;
			}  
		} catch (Throwable th) {
			
			// This could also be OutOfMemory in case of large reports, but
			// this is being caught anyways
			context.logMessage(2, "Error occured while generating report - " + reportName);
			appendException(th);
			task.close();
			return null;
		}

		task.close();
		return reportStream.toByteArray();
	}
	
	/**
	 * Takes the first data source slot whose element is an OdaDataSource and looks it up by name
	 * in the design instance. If there is none, it tries "adhoc_datasource" and throws
	 * ARException(2, 3356) when that is also missing. Every slot is cast to OdaDataSourceHandle.
	 */
	private IDataSource getDataSource(IReportRunnable report) throws ARException
	{
		IDataSource dataSource = null;

		SlotHandle dataSources = report.getDesignHandle().getModuleHandle().getDataSources();

		Iterator iterator = dataSources.iterator();

		while ( iterator.hasNext() )
		{
			OdaDataSourceHandle slot = (OdaDataSourceHandle) iterator.next();
			
			DesignElement slotElement = slot.getElement();
			
			if ( slotElement instanceof OdaDataSource )
			{
				dataSource = report.getDesignInstance().getDataSource( ( (OdaDataSource) slotElement ).getName() );
				break;
			}
		}
		
		if ( dataSource == null )
			dataSource = report.getDesignInstance().getDataSource("adhoc_datasource");
		
		if ( dataSource == null )
			throw new ARException(2, 3356, "Unable to find data source");
		
		return dataSource;
	}
	
	/**
	 * Returns null for a null value or a type that matches none of the names below; the match
	 * ignores case, and type must not be null.
	 */
	protected Object stringToObject( String type, String value )
		throws BirtException {	
		if(value == null)
			return null;
		
		if ( type.equalsIgnoreCase( "Boolean" ) )
			return DataTypeUtil.toBoolean( value );
		else if ( type.equalsIgnoreCase( "Date" ) )
			return DataTypeUtil.toSqlDate( value );
		else if ( type.equalsIgnoreCase( "Time" ) )
			return DataTypeUtil.toSqlTime( value );
		else if ( type.equalsIgnoreCase( "Date Time" ) )
			return DataTypeUtil.toDate( value );
		else if ( type.equalsIgnoreCase( "Decimal" ) )
			return DataTypeUtil.toBigDecimal( value );
		else if ( type.equalsIgnoreCase( "Float" ) )
			return DataTypeUtil.toDouble( value );
		else if ( type.equalsIgnoreCase( "String" ) )
			return DataTypeUtil.toString( value );
		else if ( type.equalsIgnoreCase( "Integer" ) )
			return DataTypeUtil.toInteger( value );

		return null;			
	}
	
	/**
	 * Method that appends an exception's message and stack trace to the
	 * status message and marks the run as failed
	 * 
	 * @param th
	 *            The exception that should be appended
	 */
	public void appendException(Throwable th) {		
		statusMessage.append(th.getMessage() + "\n");

		StackTraceElement[] elements = th.getStackTrace();

		for (StackTraceElement element : elements) {
			statusMessage.append(element.toString() + "\n");
		}		
		// Any call marks the whole run as failed, including calls for errors where generation
		// carries on.
		status = STATUS_FAILURE;
	}

	/**
	 * Method that retrieves a byte[] containing the Birt report design file
	 * 
	 * @param serverUser
	 *            The user that is logged into the current AR context
	 * 
	 * @param reportName
	 *            The name of the report whose binary data is being retrieved
	 * 
	 * @return byte[] The report design file as a byte array
	 */
	private byte[] getReport(ARServerUser serverUser, String reportName) throws ARException {
		// Reads the report entry, records its locale and form name into the instance fields, then
		// queries the report definition form by that entry's instance id. If the first definition
		// entry holds an attachment in the definition field, the bytes are fetched separately with
		// getEntryBlob.
		context.logMessage(0, "calling getReport() for report - " + reportName);
		
		Entry reportEntry = getReportEntry(serverUser, reportName);
		if (reportEntry == null)
			return null;

		Value ov = reportEntry.get(ReportConstants.LOCALE.toInt());
		Object localeValue = ov.getValue();
		if ( localeValue != null )
			localeInReportForm = localeValue.toString();
		
		ov = reportEntry.get(ReportConstants.FORM_NAME.toInt());
		Object formValue = ov.getValue();
		if ( formValue != null )
			formInReportForm = formValue.toString();
		
		if (reportEntry != null) {
			int[] mReportDefReturnFieldIds = { ReportConstants.REPORT_DEFINITION_FIELD.toInt() };
			List<Entry> listReportDefinitionEntryObjects = null;

			listReportDefinitionEntryObjects = serverUser
					.getListEntryObjects(
							getReportDefinitionFormName(serverUser), 
							getReportInstanceIDQualification(reportEntry.get(ReportConstants.INSTANCE_ID.toInt()).getValue().toString()), 
							0,
							0,
							new ArrayList(), 
							mReportDefReturnFieldIds, 
							false, 
							null);

			// Expects at least one definition entry for the instance id; only the first is used.
			Value value = listReportDefinitionEntryObjects.get(0).get(ReportConstants.REPORT_DEFINITION_FIELD.toInt());
			if (value != null && value.getValue() != null && DataType.ATTACHMENT.equals(value.getDataType())) {
				AttachmentValue attValue = (AttachmentValue) value.getValue();
				if (attValue != null) {
					// Clears the attachment's bytes in the listed entry; the returned design comes
					// from getEntryBlob, not from this value.
					attValue.setValue(new byte[0]);
					return serverUser.getEntryBlob(getReportDefinitionFormName(serverUser), listReportDefinitionEntryObjects.get(0).getEntryId(), ReportConstants.REPORT_DEFINITION_FIELD.toInt());
				}
			}
		}
		return null;
	}

	/**
	 * Method that retrieves the specified report "Entry" object from the report
	 * form, we need this first to the the report definition id which can be
	 * used to retrieve the actual binary
	 * 
	 * @param context
	 *            The user that is logged into the current AR context
	 * @param reportName
	 *            The name of the report whose "Entry" object is being retrieved
	 * 
	 * @return Entry Entry object that should contain a reference to a report
	 *         definition entry
	 */
	public Entry getReportEntry(ARServerUser context, String reportName) throws ARException {
		// Matches on both the report name and the reportTypeQualInfo condition, so a report with
		// that name but a different type is not found.
		int[] returnFields = {ReportConstants.REPORT_NAME.toInt(),
				ReportConstants.INSTANCE_ID.toInt(), 
				ReportConstants.LOCALE.toInt(), 
				ReportConstants.REPORT_TYPE.toInt(),
				ReportConstants.REPORT_DEFINITION.toInt(), 
				2,
				ReportConstants.FORM_NAME.toInt() };

		List<Entry> listEntryObjects = context
				.getListEntryObjects(
						getReportFormName( context ), 
						getReportNameQualification( reportName ), 
						0,
						0,
						new ArrayList(), 
						returnFields, 
						false, 
						null);

		// Only one entry is expected, so return the first one
		if (listEntryObjects != null && !listEntryObjects.isEmpty()) {
			return listEntryObjects.get(0);
		}
		return null;
	}

	/**
	 * Method that retrieves a "Entry" containing user preference data
	 * 
	 * @param context
	 *            The user that is logged into the current AR context
	 * @param user
	 *            The name of the user whose preferences are to be looked up
	 * 
	 * @return Entry object representing the user's preferences
	 */
	private Entry getUserPreferences(ARServerUser context, String user) throws ARException {
		// Matches preference entries by the Submitter core field equal to the user name and
		// returns the first. Unlike the other lookups it passes 1 in the fourth argument, where
		// they pass 0.
		int[] returnFields = { FormFields.DATE_TIME_FORMAT.toInt(), FormFields.CUSTOM_DATE_FORMAT.toInt(), FormFields.CUSTOM_TIME_FORMAT.toInt() };
		
		List<Entry> appEntry = context.getListEntryObjects(PREF_SCHEMA, 
				getUserPreferencesQualification( user ), 
				0,
				1, 
				new ArrayList(), 
				returnFields, 
				false, 
				null
				);

		if (appEntry != null && !appEntry.isEmpty()) {
			return appEntry.get(0);
		}
		
		return null;
	}

	private QualifierInfo getReportNameQualification( String reportName )
	{		
		// Field 2010005 is compared with the report name using operation code 1, and the result is
		// combined with reportTypeQualInfo under code 1.
		ArithmeticOrRelationalOperand operand1 = new ArithmeticOrRelationalOperand( 2010005 );		
		ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(new Value(reportName));
		return new QualifierInfo( 1, new QualifierInfo( new RelationalOperationInfo( 1, operand1, operand2 ) ),reportTypeQualInfo );		
	}

	private QualifierInfo getReportInstanceIDQualification(String instanceId) {
		// Field 179 of the report definition form is compared with the report entry's instance id.
		ArithmeticOrRelationalOperand operand1 = new ArithmeticOrRelationalOperand(179);
		ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(new Value(instanceId));
		return new QualifierInfo(new RelationalOperationInfo(1, operand1, operand2));
	}

	private QualifierInfo getUserPreferencesQualification( String user )
	{
		return new QualifierInfo( new RelationalOperationInfo( 1, new ArithmeticOrRelationalOperand( OperandType.FIELDID, CoreFieldId.Submitter.getFieldId() ), new ArithmeticOrRelationalOperand( new Value( user ) ) ) );
	}

	public StringBuffer getFormattedString()
	{
		return formattedString;
	}

	public void setFormattedString( StringBuffer formattedString )
	{
		this.formattedString = formattedString;
	}
	
	
	/**
	 * Always ends by trying to update the Publish Report entry matching GUID, whether generation
	 * worked or not. Exceptions from any stage are logged and appended instead of thrown.
	 */
	public void runReport(String reportName, 
			String runAsUser, 
			String reportParams, 
			String timezone, 
			Integer exportOptions, 
			String GUID, 
			String webURL,
			String externalQual,
			Integer overrideQuery,
			int maxEntriesInFileReport)
	{		
			
		context.logMessage(0, 
				"Received run report request with following details - " + "\n" 	+ 
				"\t\tReport Name\t\t\t\t\t- " + reportName + "\n" + 
				"\t\tRun As User\t\t\t\t\t- " + runAsUser + "\n" + 
				"\t\tReport Parameters\t\t\t- " + reportParams + "\n" +
				"\t\tTimezone\t\t\t\t\t\t- " + timezone + "\n" + 
				"\t\tExport Options\t\t\t\t- " + exportOptions + "\n" + 
				"\t\tGUID\t\t\t\t\t\t\t- " + GUID + "\n" + 
				"\t\tWeb URL\t\t\t\t\t\t- " + webURL + "\n" + 
				"\t\tExternal Qualification\t\t- " + externalQual + "\n" + 
				"\t\tOverride Query\t\t\t\t- " + overrideQuery + "\n" + 
				"\t\tMax Entries In File Report\t- " + maxEntriesInFileReport);				
		
		// Same code-to-format mapping as executeReport; for a code outside 0 to 4 the extension
		// stays "pdf".
		String extention = "pdf";
		
		if (exportOptions != null) {
			if (exportOptions.intValue() == 0)
				extention = "pdf";
			else if (exportOptions.intValue() == 1)
				extention = "doc";
			else if (exportOptions.intValue() == 2)
				extention = "ppt";
			else if (exportOptions.intValue() == 3)
				extention = "xls";
			else if (exportOptions.intValue() == 4)
				extention = "html";
		}

		byte[] reportResult = null;
		
		try{
			// Must run before executeReport, which uses serverUser throughout, as does the entry
			// update below.
			serverUser = ServerContext.getServerUser();
			reportResult = executeReport( reportName, runAsUser, reportParams, timezone, 
					exportOptions, webURL, externalQual, overrideQuery, maxEntriesInFileReport );
			context.logMessage(0, "Completed report generation for report request with GUID - " + GUID);			
		}catch(Throwable th){
			context.logMessage(2, "Error occured while generating report for report request " +
					"with GUID - " + GUID + " Exception stacktrace is - " + th);
			appendException(th);
		}
		
		Value resultFile = null;		 
		
		try{
			
			if(reportResult != null){
				// The file name joins the report name and extension, so "Sales" with export option
				// 3 becomes "Sales.xls".
				AttachmentValue a = new AttachmentValue( reportName + "." + extention );
		    a.setOriginalSize( reportResult.length );
		    a.setValue( reportResult );
		    resultFile = new Value( a );			
			}else{
				resultFile = null;
			}								
		}catch(Throwable th){
			context.logMessage(2, "Error occured creating AttachmentValue for generated report for report request with GUID - "
					+ GUID + " Exception stacktrace is - " + th);
			appendException(th);		
		}		
		
		try {
			context.logMessage(0, "Now updating entry with GUID - " + GUID);
			
			// Status is always set to "Done". RESULT holds the attachment, or null when no report
			// was produced. RESULT_STATUS tells Success from Failure by the status field.
			Entry e = getPublishReportEntry(serverUser, GUID);			
			
			e.put(Integer.valueOf(CoreFieldId.Status.getFieldId()),new Value("Done"));
			e.put(Integer.valueOf(RESULT),resultFile);

			// A null report result always comes with STATUS_FAILURE, because each path in
			// executeReport that returns null first appends an exception or sets the status. A
			// Failure can still carry a report when only parameter conversion failed.
			if (status == STATUS_FAILURE) {			 
				e.put(Integer.valueOf(RESULT_STATUS),new Value("Failure"));
				e.put(Integer.valueOf(STATUS_MESSAGE),new Value(statusMessage.toString()));
			} else {
				e.put(Integer.valueOf(RESULT_STATUS),new Value("Success"));
				e.put(Integer.valueOf(STATUS_MESSAGE),new Value(statusMessage.toString()));
			}			
			
			// Writes the changed fields back with the entry id read from the listed entry; the
			// last argument is passed as 1.
			serverUser.setEntry(getPublishReportFormName(serverUser),e.getEntryId(),e,new Timestamp(),
		          1);
			
			context.logMessage(0, "Entry updated with GUID - " + GUID);
			
		} catch (Throwable e1) {			
			context.logMessage(2, "Error occured updating entry in the Publish Report form with GUID - " + GUID 
					+ " - Exception - " + e1);			
			appendException(e1);			
		}		
	}	
	

	
/**
 * Returns the first entry whose instance id equals GUID, and only when that entry has an EntryId
 * value; otherwise it returns null. runReport uses the entry's id when it writes the result.
 */
private Entry getPublishReportEntry(ARServerUser serverUser,String GUID) throws ARException{

	QualifierInfo qualInfo = buildPublishReportQualifier(GUID);

  List<Entry> entries = serverUser.getListEntryObjects(getPublishReportFormName(serverUser), qualInfo, 0,
      0, new ArrayList(), new int[]{STATUS,RESULT,RESULT_STATUS,STATUS_MESSAGE}, false,
      null);
  
	Iterator<Entry> itrEntry = null;
	Entry oEntry = null;
	Value avalue = null;
	
	if(entries != null && entries.size() > 0){
		itrEntry = entries.iterator();
		if(itrEntry.hasNext()){
			oEntry = itrEntry.next();	
			avalue = oEntry.get(CoreFieldId.EntryId.getFieldId());
			if(avalue != null){
				return oEntry;	
			}			
		}		
	}
	return null;
}



/**
 * This method builds a qualifier that matches the Publish Report entry with
 * the given GUID.
 * @param GUID
 * @return QualifierInfo matching the entry's instance id against the GUID.
 */
private synchronized QualifierInfo buildPublishReportQualifier(String GUID) {
	
	// A new qualifier is built on each call; only the GUID value changes, while INSTANCE_ID_OP is
	// shared.
	RelationalOperationInfo guidOp = new RelationalOperationInfo(
			1,
			INSTANCE_ID_OP,
			new ArithmeticOrRelationalOperand(new Value(GUID)));
	QualifierInfo qualifier = new QualifierInfo(guidOp);			
	
	return qualifier;
}

/**
 * The first call lists forms of type 1025, passing the ids of fields kept on the report form, and
 * caches the first name returned. If nothing is found, it caches the default "Report". After that
 * the cached name is returned without any server call.
 */
private String getReportFormName (ARServerUser serverUser) throws ARException
{
	
	if ( reportForm == null ) {
		context.logMessage(0, "Getting Report Form Name");
		FormCriteria criteria = new FormCriteria();
		criteria.setPropertiesToRetrieve( FormCriteria.NAME );
		int formType = 1025;
		List<Form> formList = serverUser.getListFormObjects(
				0L,
				formType, 
				null,
				new int[]{ReportConstants.REPORT_ATTACHMENT_POOL.toInt(), ReportConstants.REPORT_NAME.toInt(),ReportConstants.REPORT_TYPE.toInt(),ReportConstants.FORM_NAME.toInt()}, 
				criteria
		);
		
		if ( formList != null && formList.size() > 0 ) {
			reportForm = formList.get(0).getName();
		}
		
		context.logMessage(0, "Found Report Form Name as - " + reportForm);
	}
	
	if ( reportForm == null ) {
		context.logMessage(0, "Didn't find Report Form Name. So setting it to default as - 'Report'");
		reportForm = "Report";
	}
	
	return reportForm;
}

/**
 * Works the same way as getReportFormName, but passes the report parameters and service type field
 * ids and falls back to "Report Definition".
 */
private String getReportDefinitionFormName (ARServerUser serverUser) throws ARException
{
	if ( reportDefinitionForm == null ) {
		context.logMessage(0, "Getting Report Definition Form Name");
		FormCriteria criteria = new FormCriteria();
		criteria.setPropertiesToRetrieve( FormCriteria.NAME );
		int formType = 1025;
		List<Form>formList = serverUser.getListFormObjects(
				0L,
				formType, 
				null,
				new int[]{ReportConstants.REPORT_PARAMETERS.toInt(),ReportConstants.SERVICE_TYPE.toInt()}, 
				criteria
		);
		
		if ( formList != null && formList.size() > 0 ) {
			reportDefinitionForm = formList.get(0).getName();
		}
		
		context.logMessage(0, "Found Report Definition Form Name as - " + reportDefinitionForm);
	}
	
	if ( reportDefinitionForm == null ) {
		reportDefinitionForm = "Report Definition";
		context.logMessage(0, "Didn't find Report Definition Form Name. So setting it to default as - " + reportDefinitionForm);
	}
	
	return reportDefinitionForm;
}

/**
 * Passes only the publish report panel field id. When no form is returned, the name "AR System
 * Publish Report" is cached.
 */
private String getPublishReportFormName(ARServerUser serverUser) throws ARException {

	if (publishReportFormName == null) {
		context.logMessage(0, "Getting Publish Report Form Name");
		FormCriteria criteria = new FormCriteria();
		criteria.setPropertiesToRetrieve(FormCriteria.NAME);
		int formType = 1025;
		int[] mPublishReportListFieldIds = {ReportConstants.PUBLISH_REPORT_PANEL_ID.toInt()};

		List<Form> formList = serverUser.getListFormObjects(0L, formType, null,
				mPublishReportListFieldIds, criteria);

		if (formList != null && formList.size() > 0) {
			publishReportFormName = formList.get(0).getName();
		}		
		context.logMessage(0, "Found Publish Report Form Name as - " + publishReportFormName);
	}

	if (publishReportFormName == null) {
		context.logMessage(0, "Didn't find Publish Report Form Name. So setting it to default as - 'AR System Publish Report'");
		publishReportFormName = "AR System Publish Report";
	}

	return publishReportFormName;
}

	
} //RunReport
