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

/**
 * This class is responsible for executing a report and storing the
 * results back into the database
 */
public class RunReport {
	/**
	 * Name of the Report Form
	 */
	private static String reportForm = null;
	/**
	 * Name of the Report Definition form
	 */
	private static String reportDefinitionForm = null;
	/**
	 * Name of the Publish Report form
	 */
	private static String publishReportFormName = null;

	/**
	 * Reporting qualification to add the report type restriction
	 */
	private static final QualifierInfo reportTypeQualInfo = new QualifierInfo(new RelationalOperationInfo(
			1,
			new ArithmeticOrRelationalOperand(2000011), new ArithmeticOrRelationalOperand(new Value("Web"))));

	/**
	 * Filled by getReport from the Report entry. When it stays null, the user's locale is used
	 * instead.
	 */
	private String localeInReportForm = null;

	/**
	 * Form inside which report is existing
	 */
	private String formInReportForm = null;

	/**
	 * Formatted output string
	 */
	private StringBuffer formattedString = new StringBuffer();

	/**
	 * AR Server information
	 */
	private ARServerUser serverUser = null;

	/**
	 * Message to be added to status field in the Publish Generated Report form
	 */
	private StringBuffer statusMessage = new StringBuffer();

	/**
	 * Plugin context to log any message
	 */
	ARPluginContext context = null;

	/**
	 * Status for the AR Plugin call
	 */
	int STATUS_PROCESSING = 1;
	int STATUS_COMPLETED = 2;
	int STATUS_FAILURE = 3;

	/**
	 * Status of the processing, initially processing
	 */
	int status = STATUS_PROCESSING;

	/**
	 * Field id definitions in the Publish Report form
	 */
	private static final int STATUS = 7;
	private static final int RESULT = 90104;
	private static final int RESULT_STATUS = 90109;
	private static final int STATUS_MESSAGE = 90108;
	/**
	 * The shared operand compares the INSTANCE_ID field when building the GUID qualification for
	 * the Publish Report form.
	 */
	private static final ArithmeticOrRelationalOperand INSTANCE_ID_OP = new ArithmeticOrRelationalOperand(
			OperandType.FIELDID, ReportConstants.INSTANCE_ID.toInt());

	/**
	 * Creates the report runner with the plugin context
	 */
	public RunReport(ARPluginContext context) {
		this.context = context;
	}

	/**
	 * The main function responsible for executing a report using the BIRT Run
	 * Engine and returning the rendered output
	 * 
	 * @param reportName
	 *            - Report name to be executed
	 * @param runAsUser
	 *            - run as user against individual can be executed
	 * @param reportParams
	 *            - Report parameters to be used
	 * @param timezone
	 *            - timezone in which report needs to to be executed
	 * @param exportOptions
	 *            - export options to define extension for report result
	 * @param webURL
	 *            - web url for the AR Server
	 * @param externalQual
	 *            - additional qualification
	 * @param overrideQuery
	 *            - flag to override query indicating whether to append a passed
	 *            in qualification in added to base qaulification
	 * @param maxEntries
	 *            - maximum number of entries in a report file
	 * @throws EngineException
	 * @throws ARException
	 */
	private byte[] executeReport(String reportName, String runAsUser, String reportParams, String timezone,
			Integer exportOptions, String webURL, String externalQual, Integer overrideQuery, int maxEntries)
			throws EngineException, ARException {

		context.logMessage(0, "executeReport()");

		IReportEngine engine = ReportForms.getDelegator().getBirtEngine().getReportEngine();

		// setup resource path
		String libDir = ReportForms.getDelegator().getProperties().getProperty("birt.libraries.dir");
		// Resources are looked up in a per-server subfolder, with backslashes turned into forward
		// slashes. For example "C:\birt\lib" on server "ars1" becomes "C:/birt/lib/ars1".
		if (libDir != null)
			engine.getConfig().setResourcePath(libDir.replace('\\', '/') + "/" + serverUser.getServer());

		// get report design file
		byte[] reportFile = getReport(serverUser, reportName);
		if (reportFile == null) {
			statusMessage
					.append("Report design file is null. Please check the report name: "
							+ reportName
							+ " is correct and entry in Report and Report definition forms exists.");
			status = this.STATUS_FAILURE;
			return null;
		}

		context.logMessage(0, "Found Report Design file - " + reportName);
		// create input stream
		InputStream stream = new ByteArrayInputStream(reportFile);

		// setup output stream
		ByteArrayOutputStream reportStream = new ByteArrayOutputStream();

		// open report file and get data source and data set
		IReportRunnable design = engine.openReportDesign(stream);
		IDataSource dataSource = getDataSource(design);

		OdaDataSetHandle dataSet = null;
		Iterator<?> dataSetIterator = design.getDesignHandle().getModuleHandle().getDataSets().iterator();
		while (dataSetIterator.hasNext()) {
			Object objItem = dataSetIterator.next();
			if (objItem instanceof OdaDataSetHandle) {
				OdaDataSetHandle item = (OdaDataSetHandle) objItem;
				// Only the first ODA data set with this extension id gets the midTierURL guard;
				// any others are left as they are.
				if ("com.zaldetra.arsys.oda.runtime.dataSet".equals(item.getExtensionID())) {
					dataSet = item;
					break;
				}
			}
		}
		String beforeOpen = null;
		if (dataSet != null) {
			beforeOpen = dataSet.getBeforeOpen();
			try {
				// add override javascript
				if (beforeOpen != null && beforeOpen.length() > 0 && beforeOpen.indexOf("params[\"midTierURL\"]") != -1) {
					// "if(params[" is exactly ten characters, so the guard counts as present only
					// when the script already starts with it. This keeps a design that was opened
					// again from getting the guard prepended twice.
					if (beforeOpen.substring(0, 10).indexOf("if(params[") == -1) {
						// prepend the before open
						dataSet.setBeforeOpen("if(params[\"midTierURL\"]!=null && params[\"midTierURL\"].value!=null)return;"
								+ beforeOpen);
					}
				}
			} catch (SemanticException smx) {
				// The guard is not added, and the report still runs with the original script.
				context.logMessage(2, "SemanticException occured on OdaDataSetHandle - "
						+ dataSet.toString());
			}
		}
		// set data source parameter values programatically
		try {
			if (dataSource != null) {
				dataSource.setPrivateDriverProperty("user", serverUser.getUser());
				dataSource.setPrivateDriverProperty("server", serverUser.getServer());
				if (serverUser.getPassword() == null
						|| (serverUser.getPassword() != null && serverUser.getPassword().length() == 0)) {
					// A null or empty password is replaced by a fixed marker string, so the driver
					// never receives an empty password property.
					dataSource.setPrivateDriverProperty("password", "AR_BIRT_NULL_PASSWORD");
				} else {
					dataSource.setPrivateDriverProperty("password", serverUser.getPassword());
				}
				dataSource.setPrivateDriverProperty("port", Integer.toString(serverUser.getPort()));
				dataSource.setPrivateDriverProperty("authentication", serverUser.getAuthentication());
				// A null or blank run-as user leaves impersonation unset, so the report runs as
				// the server user.
				if (runAsUser != null && !runAsUser.trim().equals(""))
					dataSource.setPrivateDriverProperty("impersonatedUser", runAsUser);
				// use the report's locale, else the user's, else en_US
				if (localeInReportForm != null) {
					dataSource.setPrivateDriverProperty("locale", localeInReportForm);
				} else {
					String locale = serverUser.getLocale();
					if (locale == null || locale.length() == 0) {
						locale = "en_US";
					}
					dataSource.setPrivateDriverProperty("locale", locale);
				}
				if (timezone != null)
					dataSource.setPrivateDriverProperty("timezone", timezone);
			}
		} catch (ScriptException ex) {
			context.logMessage(2, "ScriptException occured on IDataSource - "
					+ dataSource.toString());
			appendException(ex);
			return null;
		}

		IRunAndRenderTask task = engine.createRunAndRenderTask(design);

		// Set Parent classloader for engine
		task.getAppContext().put("PARENT_CLASSLOADER", PublishReport.class.getClassLoader());

		// The data layer reads these settings from the app context under the
		// "AR_SYSTEM_APP_CONTEXT" key.
		Map hashMap = new HashMap();
		hashMap.put("form", formInReportForm);
		// A null override flag is passed as 0.
		hashMap.put("overrideQualification", overrideQuery != null ? overrideQuery.intValue() : 0);
		hashMap.put("qualification", externalQual);
		hashMap.put("maxEntriesInFileReport", new Integer(maxEntries));
		context.logMessage(0, "Setting max Entries in a Report file to  - " + maxEntries);
		task.getAppContext().put("AR_SYSTEM_APP_CONTEXT", hashMap);

		if (reportParams != null && reportParams.length() > 0) {
			List<String> arrList = ARDataStructure.processAsList(reportParams);
			if (arrList.size() > 0) {
				for (int i = 0; i < arrList.size(); i++) {
					String val = arrList.get(i);
					if (val != null && val.length() > 0) {
						Map<String, String> map = ARDataStructure.processAsMap(val);
						// Only entries with exactly three values are used. Their values are read
						// in iteration order as key, value and data type; entries of any other
						// size are skipped without notice.
						if (map.size() > 0 && map.size() == 3) {
							Iterator<String> values = map.values().iterator();
							String key = values.next();
							String value = values.next();
							String dataType = values.next();

							if (value.contains("$\\DATE$")) {
								Date date = new Date(System.currentTimeMillis());
								Calendar cal = Calendar.getInstance();
								// The offset is read from the whole value. "$\DATE$+3" takes the
								// substring "+3", which parseInt accepts, and gives today plus 3
								// days. "$\DATE$-2" takes "2" after the sign and subtracts 2 days.
								if (value.contains("+") || value.contains("-")) {
									if (value.contains("+")) {
										String days = value.substring(value.indexOf("+"));
										int numberOfDays = Integer.parseInt(days);
										cal.add(Calendar.DATE, numberOfDays);
										task.setParameterValue(key, cal.getTime());
									} else if (value.contains("-")) {
										String days = value.substring(value.indexOf("-") + 1);
										if (days != null) {
											int numberOfDays = Integer.parseInt(days.trim());
											cal.add(Calendar.DATE, -numberOfDays);
										}
										task.setParameterValue(key, cal.getTime());
									}
								} else {
									// Without an offset the parameter is a java.sql.Date for now.
									// With an offset it is the java.util.Date from the calendar.
									task.setParameterValue(key, date);
								}
							} else {
								if (value.contains("$\\TIMESTAMP$")) {
									task.setParameterValue(key, System.currentTimeMillis() / 1000L);
								} else if (dataType == null) {
									task.setParameterValue(key, value);
								} else {
									try {
										task.setParameterValue(key, stringToObject(dataType, value));
									} catch (NumberFormatException e) {
										appendException(e);
									} catch (BirtException e) {
										appendException(e);
									}
								}
							}
						}
					}
				}

				// Validation runs only when the parameter list parsed to at least one item.
				task.validateParameters();
			}
		}

		// link to the mid-tier view form servlet
		try {
			// The link ends with an empty "eid=", so the value is a prefix for the report to
			// complete. The webURL is concatenated directly, so it must already end with a slash.
			if (webURL != null)
				task.setParameterValue("midTierURL",
						stringToObject(
								"String",
								webURL + "servlet/ViewFormServlet?form=" + formInReportForm + "&server="
										+ serverUser.getServer() + "&eid="));
		} catch (BirtException e) {
			appendException(e);
		}

		// setup the type of output format desired
		RenderOption options = new RenderOption();
		options.setOutputStream(reportStream);
		// The codes 0 to 4 map to pdf, doc, ppt, xls and html. Any other code leaves the format
		// unset, and null means pdf. Keep this in step with the extension mapping in runReport.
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
		} else
			options.setOutputFormat("pdf");
		task.setRenderOption(options);

		// run the report and close the task
		context.logMessage(0, "Starting generation of a report - " + reportName);
		try {
			task.run();
			// Errors raised while running are collected on the task rather than thrown. Any
			// collected error discards the rendered bytes and yields a null result.
			if (task.getErrors() != null && task.getErrors().size() > 0) {
				for (int i = 0; i < task.getErrors().size(); i++) {
					Throwable th = (Throwable) task.getErrors().get(i);
					// workaround to get AR System error code
					if (th instanceof EngineException) {
						EngineException ee = (EngineException) th;
						// Unwraps EngineException, then AdapterException, then DataException, then
						// two more causes, to reach the ARException. That exception carries the AR
						// System error code, so its message and trace go into the status first;
						// the outer throwable is appended after it anyway.
						if (ee.getCause() instanceof AdapterException
								&& ((AdapterException) ee.getCause()).getCause() instanceof DataException
								&& ((DataException) ((AdapterException) ee.getCause()).getCause()).getCause()
										.getCause() instanceof ARException)
							appendException(((ARException) ((DataException) ((AdapterException) ee.getCause()).getCause())
									.getCause().getCause()));

					}
					appendException(th);
				}
				task.close();
				return null;
			}
		} catch (Throwable th) {
			context.logMessage(2, "Error occured while generating report - " + reportName);
			appendException(th);
			task.close();
			return null;
		}
		task.close();
		return reportStream.toByteArray();
	}

	/**
	 * This method retrieves the data source configured for the report
	 * 
	 * @param report
	 *            - BIRTs IReportRunnable represenrting a report object
	 */
	private IDataSource getDataSource(IReportRunnable report) throws ARException {

		IDataSource dataSource = null;

		// The first data source that is an OdaDataSource wins. If there is none, the fixed name
		// "adhoc_datasource" is tried, and failing that ARException 3356 is thrown.
		SlotHandle dataSources = report.getDesignHandle().getModuleHandle().getDataSources();

		Iterator<?> iterator = dataSources.iterator();

		while (iterator.hasNext()) {
			OdaDataSourceHandle slot = (OdaDataSourceHandle) iterator.next();

			DesignElement slotElement = slot.getElement();
			if (slotElement instanceof OdaDataSource) {
				dataSource = report.getDesignInstance().getDataSource(((OdaDataSource) slotElement).getName());
				break;
			}
		}
		if (dataSource == null) {
			dataSource = report.getDesignInstance().getDataSource("adhoc_datasource");
		}
		if (dataSource == null)
			throw new ARException(2, 3356, "Unable to find data source");
		else
			return dataSource;
	}

	/**
	 * Converts a String to a data type object
	 *
	 * @param type
	 *            the mapped birt data type
	 * @param value
	 *            the data value in string format
	 * @return the proper data type
	 */
	protected Object stringToObject(String type, String value) throws BirtException {
		// check for null value
		if (value == null) {
			// A null value gives null whatever the type. Type names match ignoring case, and an
			// unknown type also gives null.
			return null;
		}

		// check for data type
		if (type.equalsIgnoreCase("Boolean"))
			return DataTypeUtil.toBoolean(value);
		else if (type.equalsIgnoreCase("Date"))
			return DataTypeUtil.toSqlDate(value);
		else if (type.equalsIgnoreCase("Time"))
			return DataTypeUtil.toSqlTime(value);
		else if (type.equalsIgnoreCase("Date Time"))
			return DataTypeUtil.toDate(value);
		else if (type.equalsIgnoreCase("Decimal"))
			return DataTypeUtil.toBigDecimal(value);
		else if (type.equalsIgnoreCase("Float"))
			return DataTypeUtil.toDouble(value);
		else if (type.equalsIgnoreCase("String"))
			return DataTypeUtil.toString(value);
		else if (type.equalsIgnoreCase("Integer"))
			return DataTypeUtil.toInteger(value);

		return null;
	}

	/**
	 * Helper function to append exception stack trace to status message
	 * 
	 * @param th
	 *            - throwable entity containing an exception
	 */
	public void appendException(Throwable th) {

		// The message and then every stack frame each get their own line, so the stored status
		// message holds full traces. The status is set to failure and nothing in this class resets
		// it.
		statusMessage.append(th.getMessage() + "\n");
		StackTraceElement stackTrace[] = th.getStackTrace();
		for (StackTraceElement element : stackTrace) {
			statusMessage.append(element.toString() + "\n");
		}
		status = this.STATUS_FAILURE;
	}

	/**
	 * This method retrieves the report design report attachment from the report
	 * form
	 * 
	 * @param serverUser
	 *            - AR Server information
	 * @param reportName
	 *            - name of the report
	 * @throws ARException
	 */
	private byte[] getReport(ARServerUser serverUser, String reportName) throws ARException {
		context.logMessage(0, "calling getReport() for report - " + reportName);
		Entry reportEntry = getReportEntry(serverUser, reportName);
		if (reportEntry == null) {
			return null;
		}
		// Entries without a locale or form value leave the fields unchanged, so executeReport
		// falls back to the user's locale.
		Object localeValue = reportEntry.get(ReportConstants.LOCALE.toInt()).getValue();
		if (localeValue != null) {
			localeInReportForm = localeValue.toString();
		}
		Object formValue = reportEntry.get(ReportConstants.FORM_NAME.toInt()).getValue();
		if (formValue != null) {
			formInReportForm = formValue.toString();
		}

		// get report entry
		if (reportEntry != null) {
			// The definition is found by field 179 equal to the report entry's instance id; only
			// the first match is used.
			List<Entry> listReportDefinitionEntryObjects = serverUser.getListEntryObjects(
					getReportDefinitionFormName(serverUser), getReportInstanceIDQualification(reportEntry.get(
							ReportConstants.INSTANCE_ID.toInt()).getValue().toString()), 0, 0,
					new ArrayList<>(),
					new int[] { ReportConstants.REPORT_DEFINITION_FIELD.toInt() }, false, null);
			if (listReportDefinitionEntryObjects == null || listReportDefinitionEntryObjects.isEmpty()) {
				return null;
			}

			// get report definition entry; use the first entry found
			Value value = listReportDefinitionEntryObjects.get(0).get(
					ReportConstants.REPORT_DEFINITION_FIELD.toInt());
			if (value != null) {
				// get attachment
				if (value.getValue() != null && DataType.ATTACHMENT.equals(value.getDataType())) {
					AttachmentValue attValue = (AttachmentValue) value.getValue();
					if (attValue != null) {
						// The attachment's bytes are cleared, and the design file is fetched
						// separately with getEntryBlob from the definition entry.
						attValue.setValue(new byte[] {});
						return serverUser.getEntryBlob(getReportDefinitionFormName(serverUser),
								listReportDefinitionEntryObjects.get(0).getEntryId(),
								ReportConstants.REPORT_DEFINITION_FIELD.toInt());
					}
				}
			}
		}
		return null;
	}

	/**
	 * This method retrieves a report entry from the report form
	 * 
	 * @param context
	 *            - AR Server context
	 * @param reportName
	 *            - report name
	 * @throws ARException
	 */
	public Entry getReportEntry(ARServerUser context, String reportName) throws ARException {
		// The first matching Report entry is used when several share the name. Null means no entry
		// matched both the name and the report type restriction.
		List<Entry> listEntryObjects = context.getListEntryObjects(getReportFormName(context),
				getReportNameQualification(reportName), 0, 0, new ArrayList<>(), new int[] {
						ReportConstants.REPORT_NAME.toInt(), ReportConstants.INSTANCE_ID.toInt(),
						ReportConstants.LOCALE.toInt(), ReportConstants.REPORT_TYPE.toInt(),
						ReportConstants.REPORT_DEFINITION.toInt(), 2,
						ReportConstants.FORM_NAME.toInt() }, false, null);
		if (listEntryObjects != null && !listEntryObjects.isEmpty()) {
			return listEntryObjects.get(0);
		} else {
			return null;
		}
	}

	/**
	 * This method create a qualification object for report name in the Report
	 * form
	 * 
	 * @param reportName
	 *            - name of the report
	 */
	private QualifierInfo getReportNameQualification(String reportName) {
		ArithmeticOrRelationalOperand left = new ArithmeticOrRelationalOperand(2010005);
		ArithmeticOrRelationalOperand right = new ArithmeticOrRelationalOperand(new Value(reportName));
		// Operation 1 combines the name test with the static "Web" report type restriction by AND.
		// Field 2010005 must equal the given name.
		return new QualifierInfo(1, new QualifierInfo(
				new RelationalOperationInfo(1, left, right)),
				reportTypeQualInfo);
	}

	/**
	 * This method create a qualification object for report instance id in the
	 * Report form
	 * 
	 * @param instanceId
	 *            - instance id of the report
	 */
	private QualifierInfo getReportInstanceIDQualification(String instanceId) {
		ArithmeticOrRelationalOperand left = new ArithmeticOrRelationalOperand(179);
		ArithmeticOrRelationalOperand right = new ArithmeticOrRelationalOperand(new Value(instanceId));
		return new QualifierInfo(new RelationalOperationInfo(1, left,
				right));
	}

	/**
	 * @return the formattedString
	 */
	public StringBuffer getFormattedString() {
		return formattedString;
	}

	/**
	 * @param formattedString
	 *            the formattedString to set
	 */
	public void setFormattedString(StringBuffer formattedString) {
		this.formattedString = formattedString;
	}

	/**
	 * This is public method invoked by plugin interface and is the entry point
	 * into the report execution logic
	 * 
	 * @param reportName
	 *            - report name
	 * @param runAsUser
	 *            - user name as individual to be used to execute this report
	 * @param reportParams
	 *            - report parameter values
	 * @param timezone
	 *            - time zone in which the report data is to be retrieved
	 * @param exportOptions
	 *            - type of output report format to be generated
	 * @param GUID
	 *            - instance id of the publish report entry
	 * @param webURL
	 *            - web url of the mid-tier
	 * @param externalQual
	 *            - additional qualification
	 * @param overrideQuery
	 *            - flag
	 * @param maxEntriesInFileReport
	 *            - maximum number of entries in a report file
	 */
	public void runReport(String reportName, String runAsUser, String reportParams, String timezone,
			Integer exportOptions, String GUID, String webURL, String externalQual, Integer overrideQuery,
			int maxEntriesInFileReport) {
		context.logMessage(
				0,
				"Received run report request with following details - \n\t\tReport Name\t\t\t\t\t- "
						+ reportName + "\n\t\tRun As User\t\t\t\t\t- " + runAsUser + "\n\t\tReport Parameters\t\t\t- "
						+ reportParams + "\n\t\tTimezone\t\t\t\t\t\t- " + timezone + "\n\t\tExport Options\t\t\t\t- "
						+ exportOptions + "\n\t\tGUID\t\t\t\t\t\t\t- " + GUID + "\n\t\tWeb URL\t\t\t\t\t\t- "
						+ webURL + "\n\t\tExternal Qualification\t\t- " + externalQual
						+ "\n\t\tOverride Query\t\t\t\t- " + overrideQuery + "\n\t\tMax Entries In File Report\t- "
						+ maxEntriesInFileReport);

		// Codes outside 0 to 4 keep the "pdf" extension on the attachment name.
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
		// execute the report
		try {
			// The server user is taken fresh for each run, and every later lookup and the final
			// update use it.
			serverUser = ServerContext.getServerUser();
			reportResult = executeReport(reportName, runAsUser, reportParams, timezone, exportOptions, webURL,
					externalQual, overrideQuery, maxEntriesInFileReport);
			context.logMessage(0,
					"Completed report generation for report request with GUID - " + GUID);
		} catch (Throwable th) {
			context.logMessage(2,
					"Error occured while generating report for report request with GUID - " + GUID
							+ " Exception stacktrace is - " + th);
			appendException(th);
		}

		Value resultFile = null;
		try {
			// set result
			if (reportResult != null) {
				AttachmentValue attachment = new AttachmentValue(reportName + "." + extention);
				attachment.setOriginalSize(reportResult.length);
				attachment.setValue(reportResult);
				resultFile = new Value(attachment);
			} else {
				resultFile = null;
			}
		} catch (Throwable th) {
			context.logMessage(2,
					"Error occured creating AttachmentValue for generated report for report request with GUID - "
							+ GUID + " Exception stacktrace is - " + th);
			appendException(th);
		}
		try {
			// Update the entry for report generation result
			context.logMessage(0, "Now updating entry with GUID - " + GUID);
			Entry e = getPublishReportEntry(serverUser, GUID);
			// Status is always "Done". Success or failure is carried only by RESULT_STATUS, and a
			// failed run writes a null RESULT.
			e.put(Integer.valueOf(CoreFieldId.Status.getFieldId()), new Value("Done"));
			e.put(Integer.valueOf(RESULT), resultFile);
			if (status == this.STATUS_FAILURE) {
				e.put(Integer.valueOf(RESULT_STATUS), new Value("Failure"));
				e.put(Integer.valueOf(STATUS_MESSAGE), new Value(statusMessage.toString()));
			} else {
				e.put(Integer.valueOf(RESULT_STATUS), new Value("Success"));
				e.put(Integer.valueOf(STATUS_MESSAGE), new Value(statusMessage.toString()));
			}

			serverUser.setEntry(getPublishReportFormName(serverUser), e.getEntryId(), e, new Timestamp(), 1);
			context.logMessage(0, "Entry updated with GUID - " + GUID);
		} catch (ARException e) {
			context.logMessage(2,
					"Error occured updating entry in the Publish Report form with GUID - " + GUID + " - Exception - "
							+ e);
			appendException(e);
		}
	}

	/**
	 * This method retrieves an entry from the Publish Report form for a given
	 * GUID
	 * 
	 * @param serverUser
	 *            - AR Server information
	 * @param GUID
	 *            - Publish report entry id
	 */
	private Entry getPublishReportEntry(ARServerUser serverUser, String GUID) throws ARException {
		QualifierInfo qualInfo = buildPublishReportQualifier(GUID);
		List<Entry> entries = serverUser.getListEntryObjects(getPublishReportFormName(serverUser), qualInfo, 0, 0,
				new ArrayList<>(), new int[] { STATUS, RESULT, RESULT_STATUS, STATUS_MESSAGE }, false,
				null);
		// Only the first entry is returned, and only if it holds an entry id; otherwise the result
		// is null.
		if (entries != null && entries.size() > 0) {
			Iterator<Entry> itrEntry = entries.iterator();
			Entry oEntry = null;
			Value avalue = null;
			// only the first entry is considered
			if (itrEntry.hasNext()) {
				oEntry = itrEntry.next();
				avalue = oEntry.get(CoreFieldId.EntryId.getFieldId());
				if (avalue != null)
					return oEntry;
			}
		}
		return null;
	}

	/**
	 * Build Publish form qualifier corresponding to an instance id of
	 * individual
	 * 
	 * @param GUID
	 *            instance id GUID used to identify requestor
	 * @return QualifierInfo Qualifier to be used for query
	 */
	private synchronized QualifierInfo buildPublishReportQualifier(String GUID) {

		RelationalOperationInfo guidOp = new RelationalOperationInfo(1,
				INSTANCE_ID_OP, new ArithmeticOrRelationalOperand(new Value(GUID)));

		QualifierInfo qualifier = new QualifierInfo(guidOp);
		return qualifier;
	}

	/**
	 * This method retrieves the report form name from the AR Server, defaulting
	 * to 'Report'.
	 * 
	 * @return the report form name
	 * @throws com.zaldetra.arsys.api.ARException
	 */
	private String getReportFormName(ARServerUser serverUser) throws ARException {
		// The form names are cached in static fields, so the first name found, or its default,
		// serves every instance and server for the life of the class. The lookup is not retried.
		if (this.reportForm == null) {
			context.logMessage(0, "Getting Report Form Name");
			FormCriteria criteria = new FormCriteria();
			criteria.setPropertiesToRetrieve(FormCriteria.NAME);
			// retrieve only regular forms
			int formType = 1024 + 1;

			List<Form> formList = serverUser.getListFormObjects(0, formType, null, new int[] {
					ReportConstants.REPORT_ATTACHMENT_POOL.toInt(), ReportConstants.REPORT_NAME.toInt(),
					ReportConstants.REPORT_TYPE.toInt(), ReportConstants.FORM_NAME.toInt() }, criteria);
			if (null != formList && formList.size() > 0) {
				// The Report form is taken to be the first regular form that has all four of these
				// fields.
				reportForm = ((Form) formList.get(0)).getName();
			}
			context.logMessage(0, "Found Report Form Name as - " + reportForm);
		}
		if (this.reportForm == null) {
			context.logMessage(0, "Didn't find Report Form Name. So setting it to default as - 'Report'");
			reportForm = "Report";
		}
		return reportForm;
	}

	/**
	 * This method retrieves the report definition form name from the AR
	 * Server, defaulting to 'Report Definition'.
	 * 
	 * @return the report definition form name
	 * @throws com.zaldetra.arsys.api.ARException
	 */
	private String getReportDefinitionFormName(ARServerUser serverUser) throws ARException {
		if (this.reportDefinitionForm == null) {
			context.logMessage(0, "Getting Report Definition Form Name");
			FormCriteria criteria = new FormCriteria();
			criteria.setPropertiesToRetrieve(FormCriteria.NAME);
			// retrieve only regular forms
			int formType = 1024 + 1;

			List<Form> formList = serverUser.getListFormObjects(0, formType, null, new int[] {
					ReportConstants.REPORT_PARAMETERS.toInt(), ReportConstants.SERVICE_TYPE.toInt() }, criteria);
			if (null != formList && formList.size() > 0) {
				// The Report Definition form is the first regular form that has both the
				// parameters field and the service type field.
				reportDefinitionForm = ((Form) formList.get(0)).getName();
			}
			context.logMessage(0, "Found Report Definition Form Name as - " + reportDefinitionForm);
		}
		if (this.reportDefinitionForm == null) {
			reportDefinitionForm = "Report Definition";
			context.logMessage(0, "Didn't find Report Definition Form Name. So setting it to default as - " + reportDefinitionForm);
		}
		return reportDefinitionForm;
	}

	/**
	 * This method retrieves the Publish Report form name from the AR Server,
	 * defaulting to 'AR System Publish Report'.
	 * 
	 * @return the Publish Report form name
	 * @throws com.zaldetra.arsys.api.ARException
	 */
	private String getPublishReportFormName(ARServerUser serverUser) throws ARException {
		if (this.publishReportFormName == null) {
			context.logMessage(0, "Getting Publish Report Form Name");
			FormCriteria criteria = new FormCriteria();
			criteria.setPropertiesToRetrieve(FormCriteria.NAME);
			// retrieve only regular forms
			int formType = 1024 + 1;
			int[] mPublishReportListFieldIds = { ReportConstants.PUBLISH_REPORT_PANEL_ID.toInt() };

			List<Form> formList = serverUser.getListFormObjects(0, formType, null, mPublishReportListFieldIds, criteria);
			if (null != formList && formList.size() > 0) {
				// The Publish Report form is the first regular form that has the publish report
				// panel field.
				publishReportFormName = ((Form) formList.get(0)).getName();
			}
			context.logMessage(0, "Found Publish Report Form Name as - " + publishReportFormName);
		}
		if (this.publishReportFormName == null) {
			context.logMessage(
					0,
					"Didn't find Publish Report Form Name. So setting it to default as - 'AR System Publish Report'");
			publishReportFormName = "AR System Publish Report";
		}
		return publishReportFormName;
	}
}
