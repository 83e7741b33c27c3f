/*
 * Stores report definitions as entries on an AR server and passes the building and running of BIRT
 * report designs to a BIRTReportEngine. The engine is created lazily and reused until it reports
 * itself uninitialized. createReport fetches the form's field definitions and caches them in the
 * parameters, checks the series field, merges and verifies the qualifications, copies numeric
 * precisions, and has the engine write a design file, which can then be attached to a new report
 * entry. Lookups find entries by report name, entry id or instance id on a report form whose name
 * is resolved once and cached. Before running, encoded qualifications are turned back into
 * readable text.
 */
package com.zaldetra.arsys.arreporting;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DecimalFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.GroupInfo;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RealFieldLimit;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.birt.BIRTReportEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Provides reporting functionality based upon the BIRT engine.
 */
public class ReportDelegator {

	/**
	 * Bounds for the leading digit that isEncodedQual accepts as the first character of an encoded
	 * qualification.
	 */
	private static final int MAX_AR_COND_OP_CODE = 5;
	private static final int MIN_AR_COND_OP_CODE = 0;
	
	/**
	 * Compares field 2000011 (the same id as REPORT_TYPE) with the text "Web" using relational
	 * code 1. getReportNameQualification combines it with a name test, so name lookups only
	 * consider entries carrying that report type value.
	 */
	private static final QualifierInfo reportTypeQualInfo = 
		new QualifierInfo(new RelationalOperationInfo(1, new ArithmeticOrRelationalOperand(2000011), 
				new ArithmeticOrRelationalOperand(new Value("Web"))));
	
	/**
	 * Environment variable consulted by the constructor for the working directory when the
	 * "birt.reports.dir" property is absent or empty.
	 */
	public static final String ENV_BIRT_TEMP = "BIRT_TEMP";
	
	/**
	 * Field ids on the report form that this class reads and writes. The entry layout used by
	 * persistReport, updateReport and the lookups depends on these values.
	 */
	private static final int REPORT_SET							= 2000017;
	private static final int DESCRIPTION						= 8;
	private static final int SERVER								= 2000018;
	private static final int REPORT_DEFINITION					= 2000012;
	private static final int REPORT_PERMISSION					= 112;
	private static final int FORM_NAME							= 2000010;
	private static final int REPORT_TYPE						= 2000011;
	private static final int REPORT_NAME						= 2010005;
	private static final int REPORT_ADHOC						= 2010008;
	private static final int REPORT_LOCALE						= 160;
	private static final int REPORT_QUERY_OVERRIDE				= 2000040;
	private static final int REPORT_VISIBLE_IN_CONSOLE			= 2010010;

	/**
	 * Pairs a qualifier with an integer operation code through plain getters and setters.
	 */
	class SnippetInfo
	{
		QualifierInfo qualification = null;
		int operation = 0;
		public QualifierInfo getQualification() {
			return qualification;
		}
		public void setQualification(QualifierInfo qual) {
			this.qualification = qual;
		}
		public int getOperation() {
			return operation;
		}
		public void setOperation(int operation) {
			this.operation = operation;
		}
	}
	
	/**
	 * Cached report form name. It is filled by the first call to getReportFormName and never
	 * cleared afterwards, including when it falls back to "Report".
	 */
	private String reportForm = null;
	/**
	 * Created by initializeBIRTEngine, or injected through setBirtEngine. The run and
	 * getParameters methods use it directly, without checking it first.
	 */
	private BIRTReportEngine birtEngine = null;
	private Properties properties = null;
	private final ILogListener logListener;
	/**
	 * Directory, always ending with the platform file separator, where updateReport writes its
	 * regenerated design file.
	 */
	private String tempDir = null;

	/**
	 * Initializes the reporting delegation object with Reporting and BIRT properties.
	 * @param properties
	 */
	public ReportDelegator(Properties properties, ILogListener logListener) {
		this.properties = properties;
		this.logListener = logListener;
		
		// The directory comes from the first non-empty source in this order: the
		// "birt.reports.dir" property, the BIRT_TEMP environment variable, then the JVM temporary
		// directory.
		tempDir = properties.getProperty("birt.reports.dir");
		if (tempDir==null || tempDir.length()<=0) {
			tempDir = System.getenv(ENV_BIRT_TEMP);
		}
		if (tempDir==null || tempDir.length()<=0) {
			tempDir = System.getProperty("java.io.tmpdir");
		}
		
		// Adds a trailing separator so that file names can be joined directly, e.g. "/var/reports"
		// becomes "/var/reports/".
		if (!tempDir.endsWith(System.getProperty("file.separator"))) {
			tempDir += System.getProperty("file.separator");
		}
	}
	
	public void initializeEngines() throws ARException {
		initializeBIRTEngine();
	}
	
	private void initializeBIRTEngine() throws ARException {
		// A new engine replaces the old one both when there is none and when the existing one
		// reports it is not initialized, so a failed or stopped engine is rebuilt on the next use.
		if (birtEngine==null || !birtEngine.isInitialized()) {
			birtEngine = new BIRTReportEngine(properties, logListener);
			birtEngine.startup();
		}
	}
	
	public void shutDown() {

		if (birtEngine != null) {
			birtEngine.shutdown();
		}
	}
	
	/**
	 * Returns null for every type except BIRT, and also before an engine exists.
	 */
	public Properties getEngineProperties(ReportType type) {
		if (ReportType.BIRT.equals(type) && birtEngine != null) {
			return birtEngine.getEngineProperties();
		}
		
		return null;
	}
	
	/**
	 * Creates a report from the given parameters.  The report is persisted
	 * if persist is true.  In this case, the method will return a String
	 * containing the EntryID of the created report.
	 * @param context ARServerUser
	 * @param type ReportType
	 * @param parameters ReportParameters
	 * @param fileName String
	 * @param persist boolean
	 * @return String
	 * @throws ARException 
	 */
	public String createReport(ARServerUser context, ReportType type, ReportParameters parameters, String fileName, boolean persist) throws ARException {
		// Stays null unless persist is true, so callers only get an entry id for persisted
		// reports.
		String returnValue = null;
		validateContext(context);
		
		if (ReportType.BIRT.equals(type)) {
			validateBIRTEngine();

			try {
				// The field list is cached in the parameters under "arFieldObjects". The
				// validation and precision steps below reuse it without another server call.
				List<Field> listFieldObjects = getFieldObjects(context, parameters);
				validateParameters(parameters, listFieldObjects);

				// The locale is read from the designer locale property and used for both
				// qualification parsing steps.
				String locale = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt()));
								
				//parse encoded qualifications
				String primaryEncodedQual = parameters.getEncodedPrimaryQual();				
				String secondaryEncodedQual = parameters.getEncodedSecondaryQual();				

				String readableQual = "";
				
				//primary qual
				if (primaryEncodedQual != null && !primaryEncodedQual.equals("1=1")){
					readableQual = primaryEncodedQual;
					parameters.getProperties().setProperty("parseEncodedQualToStringPrimary", readableQual);	
				}
				
				//secondary qual
				if (secondaryEncodedQual != null && secondaryEncodedQual.length() > 0) {
					// The secondary qualification is in a structured encoding. It is rebuilt into
					// readable field/operator/value text before being merged with the primary one.
					String testQual = parseEncodedQualToStringUsingDS(context, parameters.getForm(), secondaryEncodedQual, locale);
					parameters.getProperties().setProperty("parseEncodedQualToStringSecondary", testQual);
					
					if (testQual != null && testQual.length()>0) {
						// Both parts are parenthesised before joining, e.g. primary "A" and
						// secondary "B" give "(A) AND (B)". A secondary alone gives "(B)".
						if (readableQual != null && readableQual.length() > 0){
							readableQual = "(" + readableQual + ")";
							readableQual += " AND ";
						}
						readableQual += "(" + testQual + ")"; 
					}
				}
				

				if (readableQual.length()>0) {						
					// The combined text is parsed against the form, then re-encoded. From here on
					// the encoded string, not the readable text, is what the parameters carry.
					QualifierInfo qualInfo = Utilities.parseQualification(context, readableQual, parameters.getForm(), locale);
					String encodedQual = null;
					if (qualInfo != null) {							
						encodedQual = context.encodeQualification(qualInfo);														
						parameters.getProperties().setProperty("Application-Parse-Qual-L", encodedQual);
						readableQual = encodedQual;
						//test qual; API throws any errors with invalid qual
						OutputInteger matches = new OutputInteger(0);
						// Asks for at most one entry with the new qualifier. The count is
						// discarded, and the call is only there so that the server rejects an
						// invalid qualification before a design is built.
						context.getListEntry(parameters.getForm(), qualInfo, 0, 1, new ArrayList<SortInfo>(), new ArrayList<EntryListFieldInfo>(), false, matches);
					}
				}
				
				// A qualification is always supplied downstream. An empty result, or a null
				// qualifier from parsing that leaves readableQual empty, becomes the catch-all
				// "1=1".
				if (readableQual == null || readableQual.length() == 0) {
					// It is expected that a qualification could always be
					// supplied.
					readableQual = "1=1";
				}
				
				parameters.setQualification(readableQual);
				
				// Copy the precision of real, decimal and currency fields from the form definition
				for (Field field : listFieldObjects) {

					// Data types 3, 10 and 12 are matched with their RealFieldLimit,
					// DecimalFieldLimit and CurrencyFieldLimit. Precision is only copied when the
					// limit has that class and the report actually uses the field. Any other type
					// is left alone.
					switch (field.getDataType()) {
						case 3:
							if (field.getFieldLimit() != null && field.getFieldLimit() instanceof RealFieldLimit) {
								FieldInfo fieldInfo = parameters.getField(field.getFieldID());
								if (fieldInfo!=null) {
									fieldInfo.setPrecision(((RealFieldLimit)field.getFieldLimit()).getPrecision()); 
								}
							}
							break;
						case 10:
							if (field.getFieldLimit() != null && field.getFieldLimit() instanceof DecimalFieldLimit) {
								FieldInfo fieldInfo = parameters.getField(field.getFieldID());
								if (fieldInfo!=null) {
									fieldInfo.setPrecision(((DecimalFieldLimit)field.getFieldLimit()).getPrecision()); 
								}
							}
							break;
						case 12:
							if (field.getFieldLimit() != null && field.getFieldLimit() instanceof CurrencyFieldLimit) {
								FieldInfo fieldInfo = parameters.getField(field.getFieldID());
								if (fieldInfo!=null) {
									fieldInfo.setPrecision(((CurrencyFieldLimit)field.getFieldLimit()).getPrecision()); 
								}
							}
							break;
					}
					
				}				
				
				// The engine writes the report design to fileName. The persist step below reads
				// that same file back.
				birtEngine.createReport(context, parameters, fileName);

			} catch (SemanticException e) {
				throw new ARException(2, -1, e.getMessage());				
			} catch (URISyntaxException e) {
				throw new ARException(2, -1, e.getMessage());				
			} catch (IOException e) {
				throw new ARException(2, -1, e.getMessage());				
			} catch (DesignFileException e) {
				throw new ARException(2, -1, e.getMessage());				
			} catch (ParseException e) {
				throw new ARException(2, -1, e.getMessage());				
			}			
		}
		
		// Persisting happens after the BIRT branch whatever the type. The design file is deleted
		// once it has been attached to the new entry.
		if (persist) {
			returnValue = persistReport(context, type, parameters, fileName);
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Checks that the series field has a datatype that fits the selected aggregation.
	 * @param parameters
	 * @param listFieldObjects
	 * @throws ARException
	 */
	private void validateParameters(ReportParameters parameters, List<Field> listFieldObjects)
			throws ARException {

		// Only the field whose id equals the series field is checked. If no field matches,
		// validation passes silently.
		int seriesFieldId = parameters.getSeriesField();
		
		for (Field field : listFieldObjects) {
			if (field.getFieldID() == seriesFieldId) {
				switch (field.getDataType()) {
					// Data types 2, 3, 10, 12 and 40 are accepted with any aggregation. Every
					// other type is only allowed when the aggregation is COUNT.
					case 2:
					case 3:
					case 10:
					case 12:
					case 40:
						break;
					default:
						if (!Aggregation.COUNT.equals(parameters.getAggregation())) {
							throw new ARException(
									2,
									-1,
									"The supplied series field is of an invalid datatype for the selected aggregation");
						}
				}
			}
		}
	}

	/**
	 * Sets the group list of the report entry from the report's privacy setting.
	 * @param context
	 * @param parameters
	 * @param entry
	 */
	private void addPermissionsToReportEntry(ARServerUser context, ReportParameters parameters, Entry entry) {
		// A missing privacy property leaves the group list empty. A value that is not an integer
		// makes parseInt throw NumberFormatException.
		String privacyvalue = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_PRIVACY_ID.toInt()));

		String groups ="";
		if (privacyvalue!=null) {
			int privacy = Integer.parseInt(privacyvalue);
			// Privacy 1 limits the report to the user's groups, joined with trailing semicolons,
			// e.g. group ids 3 and 7 give "3;7;". If the list is empty or the lookup fails, "0;"
			// is kept.
			if (privacy==1) {
				groups = "0;"; //default to Public if Group ids could not be obtained

				try {
					List<GroupInfo> groupList = context.getListGroup(context.getUser(), null);
					boolean firsttime = true;
					for (GroupInfo groupInfo: groupList) {
						if (groupInfo!=null) {
							if (firsttime) {
								groups = groupInfo.getId()+";";
								firsttime = false;
							} else {
								groups += groupInfo.getId()+";";
							}
						}
					}
				} catch (ARException arex) {
					// failure
				} 
			}
		}
		entry.put(REPORT_PERMISSION, new Value(groups)); //Field 112 = groups
	}
	
	private String persistReport(ARServerUser context, ReportType type, ReportParameters parameters, String fileName) throws ARException {

		// The design file must already exist, normally written by createReport. Otherwise the
		// entry is never built.
		File file = new File(fileName);
		if (!file.exists()) {
			throw new ARException(2, 3351, "Unable to locate report file");
		}
	
		String entryID = null;
		Entry entry = new Entry();
		entry.put(REPORT_NAME, new Value(parameters.getName()));
		entry.put(REPORT_TYPE, new Value(parameters.getType().getName()));
		entry.put(FORM_NAME, new Value(parameters.getForm()));
		entry.put(SERVER, new Value(Keyword.AR_KEYWORD_SERVER));
		
		String locale = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt()));
		if (locale == null) locale = "";
		// English or empty locales leave the locale field unset. "zh…" locales and "pt_BR" are
		// kept whole, and others are cut to their language code, e.g. "de_DE" becomes "de".
		if (!(locale.length() == 0 || locale.startsWith("en"))) {
			if (!(locale.startsWith("zh") || locale.equals("pt_BR"))) {
				locale = locale.substring(0, 2);
			}
			entry.put(REPORT_LOCALE, (locale!=null && locale.length()>0) ? new Value(locale) : new Value(Keyword.AR_KEYWORD_LOCALE));
		}
		
		// Set visibility (console/flashboard)
		String visibleInConsole = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_VISIBLE_IN_CONSOLE.toInt()));
		if (visibleInConsole != null) {	
			entry.put(REPORT_VISIBLE_IN_CONSOLE, new Value(visibleInConsole));
		}
		
		// An empty or missing description defaults to "Web Report", and an empty report set to
		// "BIRT Ad-Hoc".
		if (parameters.getDescription()!=null && parameters.getDescription().length() != 0) {
			entry.put(DESCRIPTION, new Value(parameters.getDescription()));
		} else {			
			entry.put(DESCRIPTION, new Value("Web Report"));
		}
		
		if (parameters.getReportSet()!=null && parameters.getReportSet().length() != 0) {
			entry.put(REPORT_SET, new Value(parameters.getReportSet()));
		} else {
			entry.put(REPORT_SET, new Value("BIRT Ad-Hoc"));
		}
		
		// Field 7 is set to enum value 2, field 2 to the current user (the field getSubmitter
		// reads back), and the query override to enum 0.
		entry.put(7, new Value(2,DataType.ENUM));
		entry.put(2, new Value(context.getUser()));
		entry.put(REPORT_QUERY_OVERRIDE, new Value(0,DataType.ENUM));
		
		AttachmentValue attach = new AttachmentValue();
		// The attachment name is the sanitized report name plus ".rptdesign", e.g. "Q1 Sales/EU"
		// becomes "Q1_Sales_EU.rptdesign".
		if (parameters.getName()!=null && parameters.getName().length() != 0) {
			attach.setName(makeValidFileName(parameters.getName())+".rptdesign");
		} else {
			attach.setName("Report.rptdesign");
		}
		attach.setLocationType(1);
		attach.setFilePath(file.getAbsolutePath());
		try {
			// Loads the attachment content from the file path. A read failure becomes ARException
			// 3351, the same code used for a missing file.
			attach.setValue(file.getAbsolutePath());
		} catch (IOException e) {
			throw new ARException(2, 3351, e.getMessage());
		}
		entry.put(REPORT_DEFINITION, new Value(attach));
		// Marks the entry as a web report, which isWebReport later checks by comparing this field
		// with "1".
		entry.put(REPORT_ADHOC, new Value("1"));
		
		//set permissions
		addPermissionsToReportEntry(context, parameters, entry);

		// Create the entry
		entryID = context.createEntry(getReportFormName(context), entry);
		return entryID;
	}

	/**
	 * Ensures a running engine before createReport uses it. Other methods call birtEngine without
	 * this check.
	 */
	private void validateBIRTEngine() throws ARException {
		
		if (birtEngine==null || !birtEngine.isInitialized()) {
			initializeBIRTEngine();
		}
	}
	
	/**
	 * Rejects a null context or an empty user with code 149, and an empty server with code 150.
	 * Every public entry point that takes a context calls this first.
	 */
	private void validateContext(ARServerUser context) throws ARException {
		
		if (context==null) {
			throw new ARException(2, 149);
		}

		if ((context.getUser()==null || context.getUser().length()==0)) {
			throw new ARException(2, 149);
		}

		if ((context.getServer()==null || context.getServer().length()==0)) {
			throw new ARException(2, 150);
		}
		
		return;
	}

	public void deleteReport(ARServerUser context, String reportName) throws ARException	{
		
		validateContext(context);
		QualifierInfo thisReportQualInfo = getReportNameQualification(reportName);
		// Fetches the entries that match the name and the "Web" type qualifier. Only the first one
		// returned is deleted, and nothing happens when there is no match.
		List<EntryListInfo> listEntry = context.getListEntry(getReportFormName(context), thisReportQualInfo, 0, 0, null, null, false, null);
		if (listEntry!=null && !listEntry.isEmpty()) {
			context.deleteEntry(getReportFormName(context), listEntry.get(0).getEntryID(), 0);
		}
	}

	/**
	 * Caches the report form name in an instance variable so that the lookup is only done once.
	 * @return String
	 * @throws ARException 
	 */
	private String getReportFormName(ARServerUser context) throws ARException {
		
		validateContext(context);
		// The server lookup only runs while no name is cached. The first form of type 1025 that
		// contains the name, type and form-name fields is taken.
		if (reportForm == null) {
			FormCriteria criteria = new FormCriteria();
			criteria.setPropertiesToRetrieve(FormCriteria.NAME);
			
   		    int formType = 1025;

			List<Form> formList = context.getListFormObjects(0, formType, null, new int[]{REPORT_NAME, REPORT_TYPE, FORM_NAME}, criteria);
			if (formList.size() > 0) {
				reportForm = formList.get(0).getName();

			}
		}
		// When no form matches, "Report" is used and cached, so later calls do not query the
		// server again.
		if(reportForm==null) {
			reportForm = "Report";
		}
		return reportForm;			
	}
	
	private QualifierInfo getReportNameQualification(String reportName){

		ArithmeticOrRelationalOperand left = new ArithmeticOrRelationalOperand(REPORT_NAME);
		ArithmeticOrRelationalOperand right = new ArithmeticOrRelationalOperand(new Value(reportName));

		// Joins the name test with the shared reportTypeQualInfo using combining code 1. Both
		// parts use relational code 1.
		return new QualifierInfo(1, 
				new QualifierInfo(new RelationalOperationInfo(
						1, left, right)),
						reportTypeQualInfo);
		}

	/**
	 * Returns only the first match, with just the name, type, definition and field 2, or null when
	 * nothing matches.
	 */
	public Entry getReportEntry(ARServerUser context, String reportName) throws ARException	{
		
		validateContext(context);
		List<Entry> listEntryObjects = context.getListEntryObjects(getReportFormName(context), getReportNameQualification(reportName), 0, 0, new ArrayList<SortInfo>(), 
				new int[]{REPORT_NAME, REPORT_TYPE, REPORT_DEFINITION, 2}, false, null);
		if (listEntryObjects!=null && !listEntryObjects.isEmpty()) {
			return listEntryObjects.get(0);
		}
		return null;
	}

	/**
	 * Reads the same four fields as getReportEntry, but directly by entry id.
	 */
	public Entry getReportEntryByEntryID(ARServerUser context, String entryID) throws ARException	{
		
		validateContext(context);
		return context.getEntry(getReportFormName(context), entryID, new int[]{REPORT_NAME, REPORT_TYPE, REPORT_DEFINITION, 2});
	}

	/**
	 * Looks up by instance id through field 179 and returns the first match's name, type and
	 * ad-hoc flag, or null.
	 */
	public Entry getReportEntryByGUID(ARServerUser context, String GUID) throws ARException	{
		
		validateContext(context);
		List<Entry> listReportDefinitionEntryObjects = context.getListEntryObjects(getReportFormName(context), getReportInstanceIDQualification(GUID), 0, 0, new ArrayList<SortInfo>(), 
				new int[]{REPORT_NAME, REPORT_TYPE, REPORT_ADHOC}, false, null);
		if (listReportDefinitionEntryObjects.size() > 0) {
			return listReportDefinitionEntryObjects.get(0);
		}
		return null;
	}
	
	private QualifierInfo getReportInstanceIDQualification(String instanceId){
		
		ArithmeticOrRelationalOperand left = new ArithmeticOrRelationalOperand(179);
		ArithmeticOrRelationalOperand right = new ArithmeticOrRelationalOperand(new Value(instanceId));

		return new QualifierInfo(new RelationalOperationInfo(1, left, right));
	}

	public String getReportType(Entry entry) {
		
		Value value = entry.get(REPORT_TYPE);
		if (value != null && value.getValue()!=null) {
			return value.getValue().toString();
		}
		return null;
	}

	public String getReportName(Entry entry) {
		
		Value value = entry.get(REPORT_NAME);
		if (value != null && value.getValue()!=null) {
			return value.getValue().toString();
		}
		return null;
	}
	
	/**
	 * Unlike the name and type getters, a missing submitter gives an empty string rather than
	 * null.
	 */
	public String getSubmitter(Entry entry) {
		
		Value value = entry.get(2);
		if (value != null && value.getValue()!=null) {
			return value.getValue().toString();
		}
		return "";
	}
	
	/**
	 * True only when the ad-hoc field holds the text "1", which persistReport writes.
	 */
	public boolean isWebReport(Entry entry) {
		
		Value value = entry.get(REPORT_ADHOC);
		if (value != null && value.getValue()!=null && "1".equals(value.getValue().toString())) {
			return true;
		}
		return false;
	}
	
	public byte[] getReportData(ARServerUser context, Entry entry) throws ARException {
		
		validateContext(context);
		Value reportDefinition = entry.get(REPORT_DEFINITION);
		byte[] data = null;
		// Only an attachment-typed definition is read. Anything else returns null.
		if (reportDefinition != null && reportDefinition.getValue()!=null && DataType.ATTACHMENT.equals(reportDefinition.getDataType())) {
			AttachmentValue attValue = (AttachmentValue) reportDefinition.getValue();
			if (attValue != null) {
				data = attValue.getValue();
				// Entries listed with attachments often carry empty bytes. In that case the
				// content is fetched separately as a blob from the report definition field.
				if (data==null || data.length==0) {
					attValue.setValue(new byte[]{});
					data = context.getEntryBlob(getReportFormName(context), entry.getEntryId(), REPORT_DEFINITION);
				}
			}
		}
		return data;
	}

	private ReportParameters getParameters(ARServerUser context, Entry entry) throws ARException {

		String reportType = getReportType(entry);
		// Only BIRT entries are handled. Other types return null. Missing design bytes raise
		// ARException 3356.
		if (ReportType.fromName(reportType).equals(ReportType.BIRT)) {
			byte[] data = getReportData(context, entry);
			if (data==null) {
				throw new ARException(2, 3356);
			}
			ReportParameters parameters = birtEngine.getParameters(data);
			// Copies the entry's submitter into the parsed parameters under property key "2".
			parameters.getProperties().setProperty(Integer.toString(2), getSubmitter(entry));
			return parameters;
		}
		return null;
	}
	
	public ReportParameters getParametersByEntryID(ARServerUser context, String entryID) throws ARException {

		 Entry entry = getReportEntryByEntryID(context, entryID);
		 if (entry!=null) {
			return getParameters(context, entry);			
		 }
		 return null;
	}	 
	
	public ReportParameters getParameters(String fileName) throws ARException {

		try {
			File file = new File(fileName);
			if(!file.exists()) {
				throw new ARException(2, -1, "File name is not valid");
			}

			InputStream is = new FileInputStream(file);
			// Get the size of the file
			long length = file.length();

			// Files longer than Integer.MAX_VALUE bytes cannot fit in one array, so the method
			// returns null instead of throwing.
			if (length > Integer.MAX_VALUE) {
				// File is too large
				return null;
			}

			// Create the byte array to hold the data
			byte[] data = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked, so it loops until the array is full or read
			// returns -1 at end of stream.
			while (offset < data.length && (numRead = is.read(data, offset, data.length - offset)) >= 0) {
				offset += numRead;
			}
			// Ensure all the bytes have been read in
			if (offset < data.length) {
				  
				throw new IOException("Could not completely read file "+file.getName());
			}

			// Close the input stream and return bytes
			is.close();

			return birtEngine.getParameters(data);

		}
		catch(IOException iox) {
			throw new ARException(2, -1, iox.getMessage());

		}
	}

	public ReportParameters getParameters(ARServerUser context, String reportName) throws ARException	{
		
		validateContext(context);
		 Entry entry = getReportEntry(context, reportName);
		 if (entry!=null) {
				return getParameters(context, entry);			
		 }
		 return null;
	}
	
	/**
	 * Returns the raw design bytes of the report found by name, always fetched as a blob, or null
	 * when the entry or its attachment is missing.
	 */
	public byte[] getReport(ARServerUser context, String reportName) throws ARException	{
		
		validateContext(context);
		 Entry reportEntry = getReportEntry(context, reportName);
		 if (reportEntry!=null) {
			Value value = reportEntry.get(REPORT_DEFINITION);
			if (value != null && value.getValue()!=null && DataType.ATTACHMENT.equals(value.getDataType())) {
				AttachmentValue attValue = (AttachmentValue) value.getValue();
				if (attValue != null) {
					// Clears the attachment's in-memory bytes before the blob is fetched.
					attValue.setValue(new byte[]{});
					return context.getEntryBlob(getReportFormName(context), reportEntry.getEntryId(), REPORT_DEFINITION);					
				}
			}
		 }
		 return null;
	}
	
	/**
	 * Same as getReport, but the entry is read directly by id with its name, type and definition
	 * fields.
	 */
	public byte[] getReportByEntryID(ARServerUser context, String entryID) throws ARException {
		
		validateContext(context);
		 Entry reportEntry = context.getEntry(getReportFormName(context), entryID, new int[]{REPORT_NAME, REPORT_TYPE, REPORT_DEFINITION});
		 if (reportEntry!=null) {
			Value value = reportEntry.get(REPORT_DEFINITION);
			if (value != null && value.getValue()!=null && DataType.ATTACHMENT.equals(value.getDataType())) {
				AttachmentValue attValue = (AttachmentValue) value.getValue();
				if (attValue != null) {
					attValue.setValue(new byte[]{});
					return context.getEntryBlob(getReportFormName(context), reportEntry.getEntryId(), REPORT_DEFINITION);					
				}
			}
		 }
		 return null;
	}

	public ByteArrayOutputStream runFileReport(ARServerUser context, ReportParameters parameters) 
	throws ARException {

		validateContext(context);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The engine needs readable text, so an encoded qualification is converted first. Text
		// already readable passes through unchanged.
		parameters.setQualification(convertEncodedQualStr(context, parameters.getForm(), parameters.getQualification()));
		
		birtEngine.runReport(context, parameters, parameters.getReportFile(), out); 
		return out;
	}
	
	public ByteArrayOutputStream runEntryReport(ARServerUser context, ReportParameters parameters) 
	throws ARException {
		
		validateContext(context);
		byte[] reportDefinition = null;
		// An entry id takes priority. The report name is only tried when the id is absent or finds
		// no design.
		if (parameters.getEntryId()!=null && parameters.getEntryId().length()>0) {
			reportDefinition = getReportByEntryID(context, parameters.getEntryId());
		}
		if (reportDefinition==null && parameters.getName()!=null && parameters.getName().length()>0) {
			reportDefinition = getReport(context, parameters.getName());
		}

		if (reportDefinition!=null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			parameters.setQualification(convertEncodedQualStr(context, parameters.getForm(), parameters.getQualification()));
			
			birtEngine.runReport(context, parameters, reportDefinition, out);
			return out;
		}
		// Both lookups returned nothing, either because no identifier was given or because neither
		// one matched a report.
		logMessage(2, "No report identifier was supplied for runEntryReport");
		throw new ARException(2, 3356, "A report name or entry id must be provided");

	}
	
	/**
	 * Creates the specified report in a temporary file, runs it and returns the output.
	 * @param context
	 * @param parameters
	 * @return
	 * @throws ARException
	 */
	public ByteArrayOutputStream runNewReport(ARServerUser context, ReportParameters parameters) 
	throws ARException {

		// Any type other than BIRT returns null without running anything.
		if (ReportType.BIRT.equals(parameters.getType())) {
		
			validateContext(context);
			try {
				// The temporary design goes in the JVM default temp directory, not tempDir, and is
				// only removed when the JVM exits.
				File tempFile = File.createTempFile(context.getUser() + "_rpt", ".rptdesign");
				tempFile.deleteOnExit();
				String fileName = tempFile.getAbsolutePath();
				birtEngine.createReport(context, parameters, fileName);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				// The qualification is converted after the design is written and before it is run,
				// so the design receives the value that was supplied.
				parameters.setQualification(convertEncodedQualStr(context, parameters.getForm(), parameters.getQualification()));

				birtEngine.runReport(context, parameters, fileName, out);
				return out;
			} catch (IOException e) {
				logMessage(2, e.getMessage());
				throw new ARException(2, -1, e.getMessage());				
			} catch (SemanticException e) {
				logMessage(2, e.getMessage());
				throw new ARException(2, -1, e.getMessage());				
			} catch (URISyntaxException e) {
				logMessage(2, e.getMessage());
				throw new ARException(2, -1, e.getMessage());				
			} catch (DesignFileException e) {
				logMessage(2, e.getMessage());
				throw new ARException(2, -1, e.getMessage());				
			}
		}
		return null;
	}
	
	public void updateReport(ARServerUser context, String reportName, ReportParameters parameters) throws ARException {

		validateContext(context);
		Entry entry = getReportEntry(context, reportName);
		if (entry!=null) {
			// With no name given, the existing report name is placed into the name property before
			// the design is regenerated.
			if (parameters.getName()==null) {
				parameters.getProperties().setProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_NAME_ID.toInt()), reportName);
			}
			Value value = entry.get(REPORT_TYPE);
			// Only character-typed BIRT report types are updated. Any other type raises 3356. A
			// report that does not exist is skipped without error.
			if (value != null && value.getDataType().equals(DataType.CHAR) && ReportType.fromName((String)value.getValue()).equals(ReportType.BIRT)) {
				
				String reportFileName = makeValidFileName(reportName);
				// The regenerated design path is tempDir plus the sanitized report name, e.g. "My
				// Report" becomes "<tempDir>My_Report.rptdesign". Any stale copy is deleted first.
				String fileName = tempDir+reportFileName+".rptdesign"; 

				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
				
				List<FieldInfo> fields = parameters.getFields();
				boolean fixDataTypes = false;
				// If any field is missing its data type, all of them are refreshed from the form
				// definitions. Otherwise the server is not queried.
				for (FieldInfo fieldInfo : fields) {
					if (fieldInfo.getDataType()==null) {
						fixDataTypes = true;
						break;
					}
				}
				if (fixDataTypes) {
					List<Field> listFieldObjects = getFieldObjects(context, parameters);
					for (Field field : listFieldObjects) {
						FieldInfo fieldInfo = parameters.getField(field.getFieldID());
						if (fieldInfo!=null) {
							fieldInfo.setDataType(DataType.toDataType(field.getDataType()));
						}
					}
				}
				
				// Rebuilds the design with persist false, so the file stays in place for the
				// attachment built below.
				createReport(context, ReportType.BIRT, parameters, fileName, false);
				Entry modEntry = new Entry();
				file = new File(fileName);
				
				AttachmentValue attach = new AttachmentValue();
				if (parameters.getName()!=null && parameters.getName().length() != 0) {
					attach.setName(parameters.getName()+".rptdesign");
				} else {
					attach.setName("Report.rptdesign");
				}
				attach.setLocationType(1);
				attach.setFilePath(file.getAbsolutePath());
				try {
					attach.setValue(file.getAbsolutePath());
				} catch (IOException e) {
					throw new ARException(2, 3351, e.getMessage());
				}
				modEntry.put(REPORT_DEFINITION, new Value(attach));
				
				String desc = parameters.getDescription();
				// An empty description is left out of modEntry, so the stored one stays unchanged.
				if(desc!=null && desc.length()>0) {
					modEntry.put(DESCRIPTION, new Value(desc));
				}
				
				//set permissions
				addPermissionsToReportEntry(context, parameters, modEntry);				

				// Only the fields in modEntry are updated on the existing entry: definition,
				// permissions and optionally description.
				context.setEntry(getReportFormName(context), entry.getEntryId(), modEntry, new Timestamp(), 0);
			} else {
				throw new ARException(2, 3356);
			}
		}
	}
	
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return this.properties;
	}

	private String parseEncodedQualToStringUsingDS(ARServerUser context, String form, String encoded, String localeString) throws ARException, ParseException {
		if (encoded == null) {
			return null;
		}
		
		List<String> snippetList = new ArrayList<String>();
		// The encoded text is split into items, and each item is read as a map with "id", "relop",
		// "dt" and "value" keys. Items that yield an empty map are skipped.
		List<String> splitList = ARDataStructure.processAsList(encoded);
		for (int iLoop = 0; iLoop < splitList.size(); iLoop++){
			String qualSnippet = splitList.get(iLoop);
			Map<String,String> qualMap = ARDataStructure.processAsMap(qualSnippet);
			if (qualMap != null && qualMap.size() > 0) {
				
				String fieldIdString = qualMap.get("id");
				String relopString = qualMap.get("relop");
				int dtValue = Integer.parseInt((qualMap.get("dt")));
				String valueString = qualMap.get("value");
				
				// A value containing the sequence "$\" is handled as data type 1, whatever its
				// "dt" says.
				if (valueString!= null && valueString.indexOf("$\\") != -1){
					dtValue = 1;
				}
				
				switch (dtValue)
				{
					// For types 1, 2, 3 and 10, doubled quotes are collapsed and one pair of
					// surrounding quotes is stripped, e.g. "\"a\"\"b\"" becomes "a\"b".
					case 1:
					case 2:
					case 3:
					case 10:
					{
						if(valueString == null) break;
						valueString = valueString.replace("\"\"","\"");//replace double quotes with single ones 
						valueString = valueString.trim();
						if(valueString.startsWith("\"") && valueString.endsWith("\"")) {
							//and then strip of the first and last double quotes
							valueString = valueString.substring(1, valueString.length()-1);
						}
						break;
					}
					// For types 4, 6, 7, 11, 13 and 14, the trimmed value is quoted with embedded
					// quotes doubled, e.g. ab"c becomes "ab""c".
					case 4:
					case 6:
					case 7:
					case 11:
					case 13:
					case 14:
						// quote the value and escape embedded double quotes
						if (valueString != null){
							valueString = "\"" + valueString.trim().replaceAll("\"", "\"\"") + "\"";
						}
						break;
					
					// For type 12, an empty value becomes the literal "$\NULL$". A value whose
					// parsed currency code is non-empty is wrapped in quotes after unquoting. This
					// is the last case, so control simply leaves the switch.
					case 12:
					{
						if(valueString == null || valueString.length() == 0) {
							valueString= "$\\NULL$";
							break;
							}
							
						// Code to handle multiple values
						valueString = valueString.replace("\"\"","\"");//replace double quotes with single ones 
						if(valueString.startsWith("\"") && valueString.endsWith("\""))
						{
							//and then strip of the first and last double quotes
							valueString = valueString.substring(1, valueString.length()-1);
						}
						valueString = valueString.trim();
						// Adding Quotes if value has Currency Code
						CurrencyValue currencyValue = new CurrencyValue(valueString);
						if (currencyValue.getCurrencyCode() != null && currencyValue.getCurrencyCode().length() > 0 )	
							valueString = "\"" + valueString + "\"";
						
					}
					
					
				}
				//Formulate query
				StringBuffer snippetBuffer = new StringBuffer();
				// Each snippet reads like " '536870913' = value". The value is omitted when null,
				// and " AND " is added after every item except the last split item.
				snippetBuffer.append(" '").append(fieldIdString).append(  "' ").append(relopString);
				if(valueString != null) snippetBuffer.append(" ").append(valueString);
				if (iLoop < (splitList.size()-1)) snippetBuffer.append(" AND ");
				snippetList.add( snippetBuffer.toString() );
			}
		}
		StringBuffer fullQual = new StringBuffer();
		for (String snippet : snippetList){
			if (snippet != null && snippet.length() > 0) fullQual.append(snippet);
		}
		
		return fullQual.toString();
	}

	/**
	 * @param info
	 * @param message
	 */
	private void logMessage(int info, String message) {
		
		if (this.logListener != null)
			logListener.logMessage(info, message);
	}

	private String convertEncodedQualStr(ARServerUser context, String form, String qual) throws ARException {
		// Only encoded text is sent to the server for formatting. Anything else is returned as
		// given.
		if (isEncodedQual(qual)) {
			// convert the encoded qualification to its readable form
			qual = context.formatQualification(form, qual);
			return qual;
		}
		return qual;
	}

	/**
	 * Checks to see whether the supplied qualification string looks like it
	 * is in AR Server encoded format.
	 * @param qual
	 * @return
	 */
	private boolean isEncodedQual(String qual) {
		// The string must be longer than two characters, start with a digit from 0 to 5 and have a
		// backslash second. For example, "3\4\…" matches, while "1=1" fails on its second
		// character.
		if (qual != null && qual.length() > 2) {
			char c = qual.charAt(0);
			int df = c - '0';
			if (df <= MAX_AR_COND_OP_CODE && df >= MIN_AR_COND_OP_CODE) {
				if (qual.charAt(1) == '\\') {
					return true;
				}
			}
		}
		return false;
	}
	
	private List<Field> getFieldObjects(ARServerUser context, ReportParameters parameters) 
	throws ARException {

		// Get list of fields
		Object propObj = parameters.getProperties().get("arFieldObjects");
		// A non-empty cached list in the properties is reused. Otherwise the form's fields are
		// fetched with code 1 and stored under the same key for later calls.
		if (propObj != null && propObj instanceof List && !((List)propObj).isEmpty()) {
			return (List<Field>)propObj;
		} else {
			List<Field> fieldObjects = context.getListFieldObjects(parameters.getForm(), 1);
			parameters.getProperties().put("arFieldObjects", fieldObjects);
			return fieldObjects;
		}
	}

	public String makeValidFileName(String fileName) {
		
		// Characters not valid in Windows, Unix and Macintosh file names:
		// [ ] # \ / : * ? " < > | whitespace
		if (fileName==null) return "";
		// Each run of one or more listed characters or whitespace is replaced by a single
		// underscore, e.g. "Q1  Sales/Report?" becomes "Q1_Sales_Report_". A null input returns
		// "".
		fileName = fileName.replaceAll("(\\[|#|/|\\\\|\\:|\\*|\\?|\"|<|>|\\||\\]|\\s)+", "_");
		return fileName;
	}
	
	/**
	 * @return the birtEngine
	 */
	public BIRTReportEngine getBirtEngine() {
		return birtEngine;
	}

	/**
	 * @param birtEngine the birtEngine to set
	 */
	public void setBirtEngine(BIRTReportEngine birtEngine) {
		this.birtEngine = birtEngine;
	}


}
