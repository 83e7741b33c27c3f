/*
 * Stores web reports on the AR server and uses a BIRT engine to generate and run them. A report
 * definition is written as a .rptdesign file and attached to an entry of a report form. That form
 * is found by searching for one that holds the report name, type and form-name fields. The
 * attachment is later read back as bytes, either to recover its ReportParameters or to run it into
 * an in-memory stream. Most public methods first call validateContext, and the engine is created
 * lazily by initializeEngines, createReport or updateReport; the read and run paths use birtEngine
 * directly, so it must already be started.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ReportDelegator
{
	/**
	 * Upper bound for the leading digit that isEncodedQual accepts as an operation code;
	 * MIN_AR_COND_OP_CODE below is the lower bound.
	 */
	private static final int MAX_AR_COND_OP_CODE = 5;

	private static final int MIN_AR_COND_OP_CODE = 0;

	/**
	 * Built once and shared by every name lookup through getReportNameQualification; it compares
	 * field 2000011, the same id as REPORT_TYPE, with the text Web.
	 */
	private static final QualifierInfo reportTypeQualInfo = new QualifierInfo(new RelationalOperationInfo(1, new ArithmeticOrRelationalOperand(2000011), new ArithmeticOrRelationalOperand(new Value("Web"))));

	public static final String ENV_BIRT_TEMP = "BIRT_TEMP";

//		field ids
	private static final int REPORT_SET						= 2000017;
	/**
	 * Field ids of the report form entry: persistReport fills them, the getters read them back,
	 * and getReportFormName searches for a form holding REPORT_NAME, REPORT_TYPE and FORM_NAME.
	 */
	private static final int DESCRIPTION					= 8;
	private static final int SERVER							= 2000018;
	private static final int REPORT_DEFINITION				= 2000012;
	private static final int REPORT_PERMISSION				= 112;
	private static final int SUBMITTER						= 2;

	private static final int FORM_NAME						= 2000010;
	private static final int REPORT_TYPE					= 2000011;
	private static final int REPORT_NAME					= 2010005;
	private static final int REPORT_ADHOC					= 2010008;
	private static final int REPORT_LOCALE					= 160;
	private static final int REPORT_QUERY_OVERRIDE			= 2000040;
	private static final int REPORT_VISIBLE_IN_CONSOLE		= 2010010;

	/**
	 * Resolved once by getReportFormName and then reused by every later call on this instance,
	 * whichever user makes it.
	 */
	private String reportForm = null;

	/**
	 * Stays null until initializeEngines, createReport or updateReport creates and starts it.
	 */
	private BIRTReportEngine birtEngine = null;

	private Properties properties = null;

	private final ILogListener logListener;

	/**
	 * Always ends in the platform file separator; updateReport appends a file name to it to build
	 * the regenerated definition path.
	 */
	private String tempDir = null;

	/**
	 * The temporary directory comes from the first non-empty value among the birt.reports.dir
	 * property, the BIRT_TEMP environment variable and java.io.tmpdir; properties must not be
	 * null.
	 */
	public ReportDelegator(Properties properties, ILogListener logListener)
	{
		this.properties = properties;
		this.logListener = logListener;
		tempDir = properties.getProperty("birt.reports.dir");
		if (tempDir == null || tempDir.length() <= 0)
		{
			tempDir = System.getenv(ENV_BIRT_TEMP);
		}
		if (tempDir == null || tempDir.length() <= 0)
		{
			tempDir = System.getProperty("java.io.tmpdir");
		}
		// Adds the trailing separator so a file name can be appended directly: "/var/birt" becomes
		// "/var/birt/", while "/var/birt/" is left as it is.
		if (!tempDir.endsWith(System.getProperty("file.separator")))
		{
			tempDir = tempDir + System.getProperty("file.separator");
		}
	}

	public void initializeEngines() throws ARException
	{
		initializeBIRTEngine();
	}

	private void initializeBIRTEngine() throws ARException
	{
		// An engine that exists but reports itself as not initialized is replaced by a new
		// instance rather than restarted.
		if (birtEngine == null || !birtEngine.isInitialized())
		{
			birtEngine = new BIRTReportEngine(properties, logListener);
			birtEngine.startup();
		}
	}

	public void shutDown()
	{
		// Does nothing when no engine was ever created; the reference is kept after shutdown.
		if (birtEngine != null)
		{
			birtEngine.shutdown();
		}
	}

	/**
	 * Returns null for any type other than BIRT, and also when the engine has not been created
	 * yet.
	 */
	public Properties getEngineProperties(ReportType type)
	{
		if (ReportType.BIRT.equals(type))
		{
			if (birtEngine != null)
				return birtEngine.getEngineProperties();
		}
		return null;
	}

	/**
	 * Writes a report definition to reportDefPath. When save is true it stores the definition as a
	 * new report entry, deletes the file and returns the new entry id; otherwise it returns null
	 * and leaves the file for the caller. For a non-BIRT type nothing is generated, so saving then
	 * needs a file to exist at reportDefPath already.
	 */
	public String createReport(ARServerUser user, ReportType type, ReportParameters parameters, String reportDefPath, boolean save) throws ARException
	{
		String entryID = null;

		validateContext(user);

		if (ReportType.BIRT.equals(type))
		{
			validateBIRTEngine();


			try
			{
				// getFieldObjects caches the form's field list in the parameters' properties, so
				// later calls with the same parameters skip the server lookup.
				List<Field> fieldObjects = getFieldObjects(user, parameters);
				validateParameters(parameters, fieldObjects);

				String reportLocale = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt()));

				String encodedPrimaryQual = parameters.getEncodedPrimaryQual();
				String encodedSecondaryQual = parameters.getEncodedSecondaryQual();
				String parmQual = "";


				// A primary qualification of exactly "1=1" means no filter and is dropped; any
				// other value is kept as text and also recorded under
				// parseEncodedQualToStringPrimary.
				if (encodedPrimaryQual != null && !encodedPrimaryQual.equals("1=1"))
				{
					parmQual = encodedPrimaryQual;

					parameters.getProperties().setProperty("parseEncodedQualToStringPrimary", parmQual);

				}

				// The secondary qualification is converted from snippet form into readable text
				// and joined to the primary one, so primary P and secondary S give "P AND S"; when
				// only one is present the result has no AND.
				if (encodedSecondaryQual != null && encodedSecondaryQual.length() > 0)
				{
					String parsedParmQual = parseEncodedQualToStringUsingDS(user, parameters.getForm(), encodedSecondaryQual, reportLocale);
					parameters.getProperties().setProperty("parseEncodedQualToStringSecondary", parsedParmQual);

					if (parsedParmQual != null && parsedParmQual.length() > 0)
					{
						if (parmQual != null && parmQual.length() > 0)
						{
							parmQual = parmQual + " AND ";
						}
						parmQual = parmQual + parsedParmQual;
					}
				}

				if (parmQual.length() > 0)
				{
					// The combined text is parsed against the form and encoded again; if parsing
					// yields null, parmQual stays as the unencoded text.
					QualifierInfo parmQualInfo = Utilities.parseQualification(user, parmQual, parameters.getForm(), reportLocale);
					String encodedQual = null;

					if (parmQualInfo != null)
					{
						encodedQual = user.encodeQualification(parmQualInfo);

						parameters.getProperties().setProperty("Application-Parse-Qual-L", encodedQual); //$NON-NLS-1$

						parmQual = encodedQual;
						OutputInteger outputInteger = new OutputInteger(0);
						// The result of this one-row query is not used; the call only sends the
						// parsed qualification to the server for the form, and any ARException it
						// raises leaves createReport before the engine runs.
						user.getListEntry(parameters.getForm(), parmQualInfo, 0, 1, new ArrayList<>(), new ArrayList<>(), false, outputInteger);
					}
				}
				// An empty combination falls back to "1=1", so the engine always receives a
				// qualification.
				if (parmQual == null || parmQual.length() == 0)
				{
					parmQual = "1=1";
				}

				parameters.setQualification(parmQual);

				Field field = null;
				// Copies into the FieldInfo with the same id the precision of each field whose
				// limit is a decimal, currency or real limit, matched to its case by data type;
				// fields absent from parameters are skipped.
				for (Iterator<Field> i = fieldObjects.iterator(); i.hasNext();)
				{
					field = i.next();
					switch (field.getDataType())
					{
					case 10:
						if (field.getFieldLimit() != null && (field.getFieldLimit() instanceof DecimalFieldLimit))
						{
							FieldInfo field1 = parameters.getField(field.getFieldID());
							if (field1 != null)
								field1.setPrecision(((DecimalFieldLimit) field.getFieldLimit()).getPrecision());
						}
						break;
					case 12:
						if (field.getFieldLimit() != null && (field.getFieldLimit() instanceof CurrencyFieldLimit))
						{
							FieldInfo field1 = parameters.getField(field.getFieldID());
							if (field1 != null)
								field1.setPrecision(((CurrencyFieldLimit) field.getFieldLimit()).getPrecision());
						}
						break;
					case 3:
						if (field.getFieldLimit() != null && (field.getFieldLimit() instanceof RealFieldLimit))
						{
							FieldInfo field1 = parameters.getField(field.getFieldID());
							if (field1 != null)
								field1.setPrecision(((RealFieldLimit) field.getFieldLimit()).getPrecision());
						}
						break;
					default:
						break;
					}
				}

				birtEngine.createReport(user, parameters, reportDefPath);

			}
			catch (SemanticException se)
			{
				// Every checked exception from the engine or from qualification parsing is wrapped
				// again as an ARException that keeps only the original message.
				throw new ARException(2, -1, se.getMessage());
			}
			catch (URISyntaxException use)
			{
				throw new ARException(2, -1, use.getMessage());
			}
			catch (IOException ioe)
			{
				throw new ARException(2, -1, ioe.getMessage());
			}
			catch (DesignFileException dfe)
			{
				throw new ARException(2, -1, dfe.getMessage());
			}
			catch (ParseException pe)
			{
				throw new ARException(2, -1, pe.getMessage());
			}
		}

		if (save)
		{
			entryID = persistReport(user, type, parameters, reportDefPath);
			// Runs only after persistReport has created the entry; if persistReport throws, the
			// file stays in place.
			File file = new File(reportDefPath); //Remember to remove the file
			if (file.exists())
				file.delete();
		}

		return entryID;
	}

	/**
	 * Only the series field is checked. If its data type is outside the listed set, COUNT is the
	 * only aggregation allowed and any other throws; a series field id that matches no field
	 * passes without error.
	 */
	private void validateParameters(ReportParameters parameters, List<Field> fieldObjects) throws ARException
	{
		int seriesField = parameters.getSeriesField();

		for (Iterator<Field> itr = fieldObjects.iterator(); itr.hasNext();)
		{
			Field field = itr.next();
			if (field.getFieldID() == seriesField)
			{
				switch (field.getDataType())
				{
				case 2:
				case 3:
				case 10:
				case 12:
				case 40:
					break;
				default:
					if (!Aggregation.COUNT.equals(parameters.getAggregation()))
					{
						throw new ARException(2, -1, "The supplied series field is of an invalid datatype for the selected aggregation");
					}
				}
			}
		}
	}

	/**
	 * When the privacy property is 1, writes the user's group ids as a list with a semicolon after
	 * each, so groups 10 and 20 give "10;20;". A non-numeric privacy value throws
	 * NumberFormatException; if the property is absent or not 1, no permission field is set.
	 */
	private void addPermissionsToReportEntry(ARServerUser user, ReportParameters parameters, Entry entry)
	{
		String rPrivacy = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_PRIVACY_ID.toInt()));
		String perms = "";
		if (rPrivacy != null && Integer.parseInt(rPrivacy) == 1)
		{
			// This is only the starting value: the first non-null group id replaces it, so it
			// survives only when the user has no groups or the group lookup fails.
			perms = "0;";
			try
			{
				List<GroupInfo> groups = user.getListGroup(user.getUser(), null);
				GroupInfo group = null;
				boolean firstPerm = true;
				for (Iterator<GroupInfo> i = groups.iterator(); i.hasNext();)
				{
					group = i.next();
					if (group != null)
					{
						if (firstPerm)
						{
							perms = group.getId() + ";";
							firstPerm = false;
						}
						else
						{
							perms += group.getId() + ";";
						}
					}
				}
			}
			catch (ARException e)
			{
				// group lookup failures are ignored
			}
		}
		if (perms != null && perms.length() > 0)
		{
			entry.put(REPORT_PERMISSION, new Value(perms));
		}
	}

	/**
	 * Builds a new report form entry from the parameters and the file at reportDefPath, creates it
	 * and returns the server's entry id; a missing file throws before anything is sent.
	 */
	private String persistReport(ARServerUser user, ReportType type, ReportParameters parameters, String reportDefPath) throws ARException
	{
		String entryID = null;

		File report = new File(reportDefPath);
		if (!report.exists())
		{
			throw new ARException(2, 3351, "Unable to locate report file");
		}

		Entry entry = new Entry();
		entry.put(REPORT_NAME, new Value(parameters.getName()));
		entry.put(REPORT_TYPE, new Value(parameters.getType().getName()));
		entry.put(FORM_NAME, new Value(parameters.getForm()));
		entry.put(SERVER, new Value(Keyword.AR_KEYWORD_SERVER));
		String locale = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt()));
		if (locale == null)
		{
			locale = "";
		}
		// An empty locale, or one starting with "en", sets no locale field. Locales starting with
		// "zh", and "pt_BR", are stored whole; any other is cut to its first two characters, so
		// "fr_FR" becomes "fr".
		if (locale.length() > 0 && !locale.startsWith("en"))
		{
			if (!locale.startsWith("zh") && !locale.equals("pt_BR"))
			{
				locale = locale.substring(0, 2);
			}
			entry.put(REPORT_LOCALE, locale != null && locale.length() > 0 ? new Value(locale) : new Value(Keyword.AR_KEYWORD_LOCALE));
		}
		String visibleInConsole = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_VISIBLE_IN_CONSOLE.toInt()));
		if (visibleInConsole != null)
		{
			entry.put(REPORT_VISIBLE_IN_CONSOLE, new Value(visibleInConsole));
		}

		// A missing description defaults to "Web Report", and a missing report set below defaults
		// to "BIRT Ad-Hoc".
		if (parameters.getDescription() != null && parameters.getDescription().length() != 0)
			entry.put(DESCRIPTION, new Value(parameters.getDescription()));
		else
			entry.put(DESCRIPTION, new Value("Web Report"));
		if (parameters.getReportSet() != null && parameters.getReportSet().length() != 0)
			entry.put(REPORT_SET, new Value(parameters.getReportSet()));
		else
			entry.put(REPORT_SET, new Value("BIRT Ad-Hoc"));
		entry.put(7, new Value(Integer.valueOf(2), com.zaldetra.arsys.api.DataType.ENUM));
		entry.put(SUBMITTER, new Value(user.getUser()));
		entry.put(REPORT_QUERY_OVERRIDE, new Value(Integer.valueOf(0), com.zaldetra.arsys.api.DataType.ENUM));
		// handle report file
		AttachmentValue attachmentValue = new AttachmentValue();
		// The attachment name is the report name passed through makeValidFileName, so "Q1 / Sales"
		// gives "Q1_Sales.rptdesign"; with no name it is "Report.rptdesign".
		if (parameters.getName() != null && parameters.getName().length() != 0)
			attachmentValue.setName(makeValidFileName(parameters.getName()) + ".rptdesign");
		else
			attachmentValue.setName("Report.rptdesign");
		attachmentValue.setLocationType(1);
		attachmentValue.setFilePath(report.getAbsolutePath());
		try
		{
			// An IOException from setting the attachment value from the file path is rethrown as
			// an ARException with the same message.
			attachmentValue.setValue(report.getAbsolutePath());
		}
		catch (IOException ioe)
		{
			throw new ARException(2, 3351, ioe.getMessage());
		}
		entry.put(REPORT_DEFINITION, new Value(attachmentValue));
		entry.put(REPORT_ADHOC, new Value("1"));

		addPermissionsToReportEntry(user, parameters, entry);

		// The entry is created in whatever form getReportFormName resolved, which falls back to
		// "Report".
		entryID = user.createEntry(getReportFormName(user), entry);

		return entryID;
	}

	/**
	 * Used as the guard before BIRT work in createReport; an engine that is already initialized is
	 * left alone.
	 */
	private void validateBIRTEngine() throws ARException
	{
		if (birtEngine == null || !birtEngine.isInitialized())
		{
			initializeBIRTEngine();
		}
	}

	/**
	 * Throws one error code for a null user or an empty user name and another for an empty server
	 * name; it only checks that these values are present.
	 */
	private void validateContext(ARServerUser user) throws ARException
	{
		if (user == null)
		{
			throw new ARException(2, 149);
		}
		if (user.getUser() == null || user.getUser().length() == 0)
		{
			throw new ARException(2, 149);
		}
		if (user.getServer() == null || user.getServer().length() == 0)
		{
			throw new ARException(2, 150);
		}
	}

	/**
	 * Deletes only the first matching entry; when nothing matches, nothing happens and no error is
	 * raised.
	 */
	public void deleteReport(ARServerUser user, String reportName) throws ARException
	{
		validateContext(user);

		List<EntryListInfo> entries = user.getListEntry(getReportFormName(user), getReportNameQualification(reportName), 0, 0, null, null, false, null);
		if (entries != null && !entries.isEmpty())
		{
			user.deleteEntry(getReportFormName(user), entries.get(0).getEntryID(), 0);
		}
	}

	/**
	 * The server search happens at most once per instance. After it, reportForm holds either the
	 * first matching form name or "Report", and every later call returns that value for any user.
	 */
	private String getReportFormName(ARServerUser user) throws ARException
	{
		validateContext(user);
		// Looks up a form that holds the report name, type and form name fields, and stores the
		// first match's name in reportForm. If none matches, the form name is "Report".
		if (reportForm == null)
		{
			FormCriteria criteria = new FormCriteria();
			criteria.setPropertiesToRetrieve(FormCriteria.NAME);
			List<Form> forms = user.getListFormObjects(0, 1025, null, new int[] { REPORT_NAME, REPORT_TYPE, FORM_NAME }, criteria);
			if (forms.size() > 0)
			{
				reportForm = forms.get(0).getName();
			}
		}
		if (reportForm == null)
			reportForm = "Report";
		return reportForm;
	}

	private QualifierInfo getReportNameQualification(String reportName)
	{
		ArithmeticOrRelationalOperand operand1 = new ArithmeticOrRelationalOperand(REPORT_NAME);
		ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(new Value(reportName));
		// report name equals the given name AND report type is "Web"
		QualifierInfo qual = new QualifierInfo(1, new QualifierInfo(new RelationalOperationInfo(1, operand1, operand2)),
				reportTypeQualInfo);
		return qual;
	}

	/**
	 * Returns the first entry whose name matches and whose type is Web, holding only the name,
	 * type, definition and submitter fields, or null when none matches.
	 */
	public Entry getReportEntry(ARServerUser user, String reportName) throws ARException
	{
		validateContext(user);

		List<Entry> entries = user.getListEntryObjects(getReportFormName(user), getReportNameQualification(reportName), 0, 0, new ArrayList<>(), new int[] {
				REPORT_NAME, REPORT_TYPE, REPORT_DEFINITION, SUBMITTER }, false, null);
		if (entries != null && !entries.isEmpty())
		{
			return entries.get(0);
		}
		return null;
	}

	public Entry getReportEntryByEntryID(ARServerUser user, String entryID) throws ARException
	{
		validateContext(user);

		Entry entry = user.getEntry(getReportFormName(user), entryID, new int[] { REPORT_NAME, REPORT_TYPE, REPORT_DEFINITION, SUBMITTER });
		return entry;
	}

	/**
	 * Returns null when the entry lacks the type field; getReportName behaves the same way, while
	 * getSubmitter returns an empty string instead.
	 */
	public String getReportType(Entry entry)
	{
		String reportType = null;
		Value val = (Value) entry.get(REPORT_TYPE);
		if (val != null)
		{
			reportType = val.getValue().toString();
		}
		return reportType;
	}

	public String getReportName(Entry entry)
	{
		String reportName = null;
		Value val = (Value) entry.get(REPORT_NAME);
		if (val != null)
		{
			reportName = val.getValue().toString();
		}
		return reportName;
	}

	public String getSubmitter(Entry entry)
	{
		String submitter = "";
		Value val = (Value) entry.get(SUBMITTER);
		if (val != null)
		{
			submitter = val.getValue().toString();
		}
		return submitter;
	}

	/**
	 * Returns the attachment bytes held in the entry, or fetches them from the server as a blob
	 * when the entry holds none. Returns null when the definition field is missing or is not an
	 * attachment. The attachment's value is set to an empty array before the fetch and is not
	 * replaced with the fetched bytes.
	 */
	public byte[] getReportData(ARServerUser user, Entry entry) throws ARException
	{
		validateContext(user);

		byte[] bReport = null;
		Value val = (Value) entry.get(REPORT_DEFINITION);
		if (val != null && val.getValue() != null && DataType.ATTACHMENT.equals(val.getDataType()))
		{
			AttachmentValue av = (AttachmentValue) val.getValue();
			if (av != null)
			{
				bReport = av.getValue();
				if (bReport == null || bReport.length == 0)
				{
					av.setValue(new byte[] {});
					bReport = user.getEntryBlob(getReportFormName(user), entry.getEntryId(), REPORT_DEFINITION);
				}
			}
			return bReport;
		}

		return bReport;
	}

	/**
	 * Only BIRT entries are parsed, and other types return null. The submitter is copied into the
	 * parameters' properties under the key "2", the SUBMITTER field id. A definition that cannot
	 * be read raises an ARException.
	 */
	private ReportParameters getParameters(ARServerUser user, Entry entry) throws ARException
	{
		if (ReportType.fromName(getReportType(entry)).equals(ReportType.BIRT))
		{
			byte[] report = getReportData(user, entry);

			if (report != null)
			{
				ReportParameters params = birtEngine.getParameters(report);
				params.getProperties().setProperty(Integer.toString(SUBMITTER), getSubmitter(entry));
				return params;
			}
			throw new ARException(2, 3356);
		}
		return null;
	}

	public ReportParameters getParametersByEntryID(ARServerUser user, String entryID) throws ARException
	{
		ReportParameters parameters = null;

		Entry entry = getReportEntryByEntryID(user, entryID);

		if (entry != null)
		{
			parameters = getParameters(user, entry);
		}

		return parameters;
	}

	/**
	 * Reads the whole file into memory and hands it to the engine; a file larger than
	 * Integer.MAX_VALUE bytes yields null rather than an exception.
	 */
	public ReportParameters getParameters(String reportDefPath) throws ARException
	{
		try
		{
			File file = new File(reportDefPath);

			if (!file.exists())
			{
				throw new ARException(2, -1, "File name is not valid");
			}

			InputStream reportStream = new FileInputStream(file);

			// Get the size of the file
			long length = file.length();

			// You cannot create an array using a long type.
			// It needs to be an int type.
			// Before converting to an int type, check
			// to ensure that file is not larger than Integer.MAX_VALUE.
			if (length > Integer.MAX_VALUE)
			{
				// File is too large
				return null;
			}

			// Create the byte array to hold the data
			byte[] report = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked for, so the loop goes on until the array is
			// full or read returns -1; a 10-byte file read as 6 bytes and then 4 ends with offset
			// 10.
			while (offset < report.length && (numRead = reportStream.read(report, offset, report.length - offset)) >= 0)
			{
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < report.length)
			{
				throw new IOException("Could not completely read file " + file.getName());
			}

			// Close the input stream and return bytes
			reportStream.close();

			// The engine must already be started; this method does not start it.
			return birtEngine.getParameters(report);
		}
		catch (IOException ioe)
		{
			throw new ARException(2, -1, ioe.getMessage());
		}
	}

	public ReportParameters getParameters(ARServerUser user, String reportName) throws ARException
	{

		ReportParameters parameters = null;

		validateContext(user);

		Entry entry = getReportEntry(user, reportName);

		if (entry != null)
		{
			parameters = getParameters(user, entry);
		}

		return parameters;
	}

	/**
	 * Unlike getReportData, this always fetches the definition from the server as a blob, even
	 * when the entry already holds the bytes inline. Returns null if the report or its attachment
	 * is missing.
	 */
	public byte[] getReport(ARServerUser user, String reportName) throws ARException
	{
		validateContext(user);

		Entry entry = getReportEntry(user, reportName);

		if (entry != null)
		{
			Value val = (Value) entry.get(REPORT_DEFINITION);
			if (val != null && val.getValue() != null && DataType.ATTACHMENT.equals(val.getDataType()))
			{
				AttachmentValue av = (AttachmentValue) val.getValue();
				if (av != null)
				{
					av.setValue(new byte[] {});
					return user.getEntryBlob(getReportFormName(user), entry.getEntryId(), REPORT_DEFINITION);
				}
			}
		}
		return null;
	}

	/**
	 * Works like getReport but finds the entry by its id instead of by report name.
	 */
	public byte[] getReportByEntryID(ARServerUser user, String entryID) throws ARException
	{
		validateContext(user);

		Entry entry = user.getEntry(getReportFormName(user), entryID, new int[] { REPORT_NAME, REPORT_TYPE, REPORT_DEFINITION });

		if (entry != null)
		{
			Value val = (Value) entry.get(REPORT_DEFINITION);
			if (val != null && val.getValue() != null && DataType.ATTACHMENT.equals(val.getDataType()))
			{
				AttachmentValue av = (AttachmentValue) val.getValue();
				if (av != null)
				{
					av.setValue(new byte[] {});
					return user.getEntryBlob(getReportFormName(user), entry.getEntryId(), REPORT_DEFINITION);
				}
			}
		}

		return null;
	}

	/**
	 * An encoded qualification is turned into readable text before the engine runs the file from
	 * parameters.getReportFile(); the qualification stored in parameters is overwritten with that
	 * text.
	 */
	public ByteArrayOutputStream runFileReport(ARServerUser user, ReportParameters parameters) throws ARException
	{
		validateContext(user);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		String parmQual = convertEncodedQualStr(user, parameters.getForm(), parameters.getQualification()); 
		parameters.setQualification(parmQual);

		birtEngine.runReport(user, parameters, parameters.getReportFile(), bout);

		return bout;
	}

	public ByteArrayOutputStream runEntryReport(ARServerUser user, ReportParameters parameters) throws ARException
	{
		validateContext(user);

		byte[] report = null;

		// The entry id is tried first; the name is used only when the id is empty or yields no
		// definition.
		if (parameters.getEntryId() != null && parameters.getEntryId().length() > 0)
		{
			report = getReportByEntryID(user, parameters.getEntryId());
		}
		if (report == null)
		{
			if (parameters.getName() != null && parameters.getName().length() > 0)
			{
				report = getReport(user, parameters.getName());
			}
		}

		if (report != null)
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			String parmQual = convertEncodedQualStr(user, parameters.getForm(), parameters.getQualification()); 
			parameters.setQualification(parmQual);

			birtEngine.runReport(user, parameters, report, bout);
	
			return bout;
		}
		logMessage(2, "No report identifier was supplied for runEntryReport");

		// Reached whenever neither lookup returned a definition, including when an id or name was
		// given but matched nothing.
		throw new ARException(2, 3356, "A report name or entry id must be provided");
	}

	/**
	 * Returns null without running anything when the type is not BIRT. The definition goes to a
	 * temporary file whose name starts with the user name, and that file is removed only when the
	 * JVM exits.
	 */
	public ByteArrayOutputStream runNewReport(ARServerUser user, ReportParameters parameters) throws ARException
	{
		ByteArrayOutputStream bout = null;

		if (ReportType.BIRT.equals(parameters.getType()))
		{
			validateContext(user);
			try
			{
				// File.createTempFile needs a prefix of at least three characters, so a shorter
				// user name makes it throw IllegalArgumentException.
				File file = File.createTempFile(user.getUser(), ".rptdesign");
				file.deleteOnExit();
				String path = file.getAbsolutePath();
				birtEngine.createReport(user, parameters, path);

				bout = new ByteArrayOutputStream();

				String parmQual = convertEncodedQualStr(user, parameters.getForm(), parameters.getQualification()); 
				parameters.setQualification(parmQual);

				birtEngine.runReport(user, parameters, path, bout);

			}
			catch (IOException ioe)
			{
				logMessage(2, ioe.getMessage());
				throw new ARException(2, -1, ioe.getMessage());
			}
			catch (SemanticException se)
			{
				logMessage(2, se.getMessage());
				throw new ARException(2, -1, se.getMessage());
			}
			catch (URISyntaxException use)
			{
				logMessage(2, use.getMessage());
				throw new ARException(2, -1, use.getMessage());
			}
			catch (DesignFileException dfe)
			{
				logMessage(2, dfe.getMessage());
				throw new ARException(2, -1, dfe.getMessage());
			}
		}

		return bout;
	}

	/**
	 * Regenerates the named BIRT report and replaces the definition, description and permissions
	 * on its existing entry. Does nothing when no entry matches, and throws when the stored type
	 * is not BIRT.
	 */
	public void updateReport(ARServerUser user, String reportName, ReportParameters parameters) throws ARException
	{
		validateContext(user);

		Entry entry = getReportEntry(user, reportName);
		if (entry != null)
		{
			if (parameters.getName() == null)
			{
				// A null name is filled in from reportName, so the regenerated design and its
				// attachment keep the existing report name.
				parameters.getProperties().setProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_NAME_ID.toInt()), reportName);
			}

			Value val = (Value) entry.get(REPORT_TYPE);
			if (val != null && val.getDataType().equals(DataType.CHAR) && ReportType.fromName((String) val.getValue()).equals(ReportType.BIRT))
			{

				String fileName = makeValidFileName(reportName);
				// The regenerated file goes into tempDir under the cleaned name, so tempDir
				// "/tmp/" and the name "Q1 / Sales" give "/tmp/Q1_Sales.rptdesign"; any file
				// already there is removed first.
				String reportDefPath = tempDir + fileName + ".rptdesign";

				File file = new File(reportDefPath); // remove old file if present
				if (file.exists())
				{
					file.delete();
				}
				List<FieldInfo> fields = parameters.getFields();
				// Data types are fetched from the server only if at least one FieldInfo lacks one;
				// then every field found in parameters has its type overwritten from the server.
				boolean typesNeeded = false;
				for (Iterator<FieldInfo> iterator = fields.iterator(); iterator.hasNext();)
				{
					FieldInfo fieldInfo = (FieldInfo) iterator.next();
					if (fieldInfo.getDataType() == null)
					{
						typesNeeded = true;
						break;
					}
				}
				if (typesNeeded)
				{
					List<Field> fieldObjects = getFieldObjects(user, parameters);
					Field field = null;
					for (Iterator<Field> iterator = fieldObjects.iterator(); iterator.hasNext();)
					{
						field = iterator.next();
						FieldInfo fieldInfo = parameters.getField(field.getFieldID());
						if (fieldInfo != null)
						{
							fieldInfo.setDataType(DataType.toDataType(field.getDataType()));
						}
					}
				}
				// save is false, so createReport only writes the file and leaves it at
				// reportDefPath for the attachment below.
				createReport(user, ReportType.BIRT, parameters, reportDefPath, false);

				Entry newEntry = new Entry();
				file = new File(reportDefPath);
				//handle report file
				AttachmentValue attachmentValue = new AttachmentValue();
				if (parameters.getName() != null && parameters.getName().length() != 0)
					attachmentValue.setName(parameters.getName() + ".rptdesign");
				else
					attachmentValue.setName("Report.rptdesign");
				attachmentValue.setLocationType(1);
				attachmentValue.setFilePath(file.getAbsolutePath());
				try
				{
					attachmentValue.setValue(file.getAbsolutePath());
				}
				catch (IOException ioe)
				{
					throw new ARException(2, 3351, ioe.getMessage());
				}
				newEntry.put(REPORT_DEFINITION, new Value(attachmentValue));
				String description = parameters.getDescription();
				// An empty description puts no description field in the update, whereas
				// persistReport writes "Web Report" for a new entry.
				if (description != null && description.length() > 0)
				{
					newEntry.put(DESCRIPTION, new Value(description));
				}
				addPermissionsToReportEntry(user, parameters, newEntry);
				// update the existing entry
				user.setEntry(getReportFormName(user), entry.getEntryId(), newEntry, new Timestamp(), 0);
			}
			else
				throw new ARException(2, 3356);
		}
	}

	/**
	 * An engine that already exists keeps the Properties it was given; only an engine created
	 * after this call gets the new object.
	 */
	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}

	public Properties getProperties()
	{
		return properties;
	}

	/**
	 * Holds a qualification and an operation code, which start as null and 0.
	 */
	class SnippetInfo
	{
		QualifierInfo qualification = null;
		int operation = 0;

		public QualifierInfo getQualification()
		{
			return qualification;
		}

		public void setQualification(QualifierInfo qualification)
		{
			this.qualification = qualification;
		}

		public int getOperation()
		{
			return operation;
		}

		public void setOperation(int operation)
		{
			this.operation = operation;
		}
	}

	/**
	 * Messages are dropped when no listener was supplied.
	 */
	private void logMessage(int severity, String message)
	{
		if (logListener != null)
		{
			logListener.logMessage(severity, message);
		}
	}
	
	/**
	 * Only text that isEncodedQual recognises is sent to the server for formatting; anything else,
	 * including null, is returned unchanged.
	 */
	private String convertEncodedQualStr(ARServerUser user, String formName, String qualStr) throws ARException
	{
		if (isEncodedQual(qualStr))
		{
			qualStr = user.formatQualification(formName, qualStr);
		}
		return qualStr;
	}
	
	/**
	 * A string counts as encoded when it has more than two characters, its first character is a
	 * digit from 0 to 5 and its second is a backslash. A string such as 1\abc passes because '1' -
	 * '0' is 1, while "'7' = 1" fails because its first character gives a negative code.
	 */
	private boolean isEncodedQual(String qual)
	{
		int opCode;
		
		if (qual != null && qual.length() > 2)
		{
			opCode = qual.charAt(0) - '0';
			
			if (opCode <= MAX_AR_COND_OP_CODE && opCode >= MIN_AR_COND_OP_CODE)
			{
				if(qual.charAt(1) == '\\')
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Turns a list of qualification snippets into readable text of the form 'id' relop value,
	 * joined by AND; each snippet's map supplies id, relop, dt and value. For example, a snippet
	 * with id 8, relop =, dt 4 and value ab"c gives the token  '8' = "ab""c".
	 */
	private String parseEncodedQualToStringUsingDS(ARServerUser user, String form, String qualification, String localeStr) throws ARException, ParseException
	{
		if (qualification == null)
		{
			return null;
		}
		
		List<String> tokens = new ArrayList<String>();
		
		List<String> snippets = ARDataStructure.processAsList(qualification);
		
		for (int i = 0; i < snippets.size(); i++)
		{
			Map<String, String> snippetMap = ARDataStructure.processAsMap(snippets.get(i));
	
			if (snippetMap != null && snippetMap.size() > 0)
			{
				String strId = (String)snippetMap.get("id");
				String strOp = (String)snippetMap.get("relop");
				String strDt = (String)snippetMap.get("dt");
				String strValue = (String)snippetMap.get("value");
				
				// A missing or non-numeric dt makes Integer.parseInt throw NumberFormatException,
				// which is not caught here.
				int iDt = Integer.parseInt(strDt);
				
				// a value holding a "$\" keyword reference is treated as data type 1
				if (strValue != null && strValue.indexOf("$\\") != -1)
				{
					// Setting the type to 1 means the value's outer quotes are stripped rather
					// than added.
					iDt = 1;
				}
				
				switch (iDt)
				{
					// Cases 1 and 2 fall through to the code for 3 and 10, which collapses doubled
					// quotes, trims the value and removes one pair of outer quotes, so "12"
					// becomes 12; a null value leaves the token with no value text.
					case 1:
					case 2:
						// no quotes needed
					case 3:
					case 10:
						if (strValue == null)
						{
							break;
						}
						else
						{
							strValue = strValue.replace("\"\"", "\"").trim();
							
							if (strValue.startsWith("\"") && strValue.endsWith("\""))
							{
								strValue = strValue.substring(1,strValue.length()-1);
							}
						}
						break;
						
					// An empty value becomes the $\NULL$ keyword; otherwise the quotes are
					// unwrapped and the value is quoted again only when CurrencyValue finds a
					// currency code in it.
					case 12:
					{
						if (strValue == null || strValue.length() == 0)
						{
							strValue = "$\\NULL$";
						}
						else
						{
							strValue = strValue.replace("\"\"", "\"");
							
							if (strValue.startsWith("\"") && strValue.endsWith("\""))
							{
								strValue = strValue.substring(1,strValue.length()-1);
							}
							strValue = strValue.trim();
							
							CurrencyValue currency = new CurrencyValue(strValue);
							if (currency.getCurrencyCode() != null && currency.getCurrencyCode().length() > 0)
							{
								strValue = "\"" + strValue + "\"";
							}
						}
						break;
					}
	
					case 4:
					case 6:
					case 7:
					case 11:
					case 13:
					case 14:
						// quotes are needed
						if (strValue != null)
						{
							// Inner quotes are doubled before the trimmed value is wrapped in
							// quotes.
							strValue = strValue.trim().replaceAll("\"", "\"\"");
							strValue = "\"" + strValue + "\"";
						}
						break;

					// Any other data type keeps the value exactly as it was supplied.
					default:
				}
				
				StringBuffer buffer = new StringBuffer();
				buffer.append(" ").append("'").append(strId).append("'").append(" ").append(strOp);
				if (strValue != null)
				{
					buffer.append(" ").append(strValue);
				}
				
				// AND is decided by the snippet's position in the list; the tokens are later
				// joined with no separator, since each token already begins with a space.
				if (i < (snippets.size()-1))
				{
					buffer.append(" ").append("AND");
				}
				tokens.add(buffer.toString());
			}
		}
		
		StringBuffer buffer = new StringBuffer();
		
		String strToken = null;
		
		for (Iterator<String> itr = tokens.iterator(); itr.hasNext();)
		{
			strToken = itr.next();
			
			if (strToken != null && strToken.length() > 0)
			{
				buffer.append(strToken);
			}
		}
		
		return buffer.toString();
	}

	/**
	 * Returns the list cached under "arFieldObjects" in the parameters' properties when it is a
	 * non-empty List. Otherwise it fetches the form's fields and caches them, so an empty result
	 * is fetched again on the next call.
	 */
	@SuppressWarnings("unchecked")
	private List<Field> getFieldObjects(ARServerUser user, ReportParameters parameters) throws ARException
	{
		Object fieldObjects = parameters.getProperties().get("arFieldObjects");
		if (fieldObjects != null && fieldObjects instanceof List && !((List<Field>)fieldObjects).isEmpty())
		{
			return (List<Field>)fieldObjects;
		}

		List<Field> lst = user.getListFieldObjects(parameters.getForm(), 1);
		parameters.getProperties().put("arFieldObjects", lst);
		return lst;
	}
	
	/**
	 * Replaces each run of the characters [ ] # / \ : * ? " < > | and whitespace with a single
	 * underscore, so "Q1 / Sales?" becomes "Q1_Sales_"; null gives an empty string.
	 */
	public String makeValidFileName(String filename)
	{
		if (filename == null)
			return "";
		return filename.replaceAll("(\\[|#|/|\\\\|\\:|\\*|\\?|\"|<|>|\\||\\]|\\s)+", "_");
	}
	
}
