/*
 * Exposes stored report definitions as form entries and turns submitted entries back into report
 * definitions, using the ReportDelegator for every lookup and save. Reads go through
 * getListEntryWithFields, which resolves a single report-name or request-id qualification to a
 * one-row summary, and getEntry, which expands a ReportParameters object into field values. Writes
 * go through createEntry and setEntry, which both run createOrUpdateReportParameters and then
 * validateReportFields before handing the parameters to the delegator. Most designer values are
 * kept in the parameters' properties, keyed by the decimal string of each designer field id, so
 * getEntry reads the same keys the update path writes. Field and sort/group strings are parsed
 * into FieldInfo objects, with data types looked up in the datatypes table.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arreporting.ARDataStructure;
import com.zaldetra.arsys.arreporting.Aggregation;
import com.zaldetra.arsys.arreporting.ChartType;
import com.zaldetra.arsys.arreporting.FieldInfo;
import com.zaldetra.arsys.arreporting.ReportConstants;
import com.zaldetra.arsys.arreporting.ReportDelegator;
import com.zaldetra.arsys.arreporting.ReportParameters;
import com.zaldetra.arsys.arreporting.ReportStyle;
import com.zaldetra.arsys.arreporting.ReportType;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Report Designer class that provides methods to create / modify report record
 * objects.
 * 
 */
public class ReportDesigner implements IReportForm {

	/**
	 * Directory where createEntry writes the .rptdesign file; it is assigned only in the
	 * constructor and ends with the platform file separator.
	 */
	private String tempDir = null;

	/**
	 * Performs every report lookup, creation and update; createEntry refuses to run when it is
	 * null, while the other methods call it directly.
	 */
	private final ReportDelegator delegator;

	/**
	 * Maps a data type code, written as a decimal string, to its DataType; codes come from form
	 * metadata or the "4" fallback in extractFieldInfo. Keys 8 and 9 are not present, so looking
	 * them up yields null.
	 */
	private final HashMap<String, DataType> datatypes = new HashMap<String, DataType>();

	/**
	 * Constructor that initializes the report designer class with the object.
	 * 
	 * @param del
	 *            Report delegator object handling all report operations.
	 */
	public ReportDesigner(ReportDelegator del) {
		delegator = del;

		// Prefers the BIRT_TEMP environment variable; an unset or empty value falls back to the
		// JVM's java.io.tmpdir.
		tempDir = System.getenv("BIRT_TEMP");
		if (tempDir == null || tempDir.length() <= 0) {
			tempDir = System.getProperty("java.io.tmpdir");
		}

		// Appends the separator when missing, so "/tmp" becomes "/tmp/" and a report named Sales
		// later resolves to "/tmp/Sales.rptdesign".
		if (!tempDir.endsWith(System.getProperty("file.separator"))) {
			tempDir += System.getProperty("file.separator");
		}

		// The keys are strings because callers build them by concatenating the metadata type code
		// with an empty string before the lookup.
		datatypes.put("0", DataType.NULL);
		datatypes.put("1", DataType.KEYWORD);
		datatypes.put("2", DataType.INTEGER);
		datatypes.put("3", DataType.REAL);
		datatypes.put("4", DataType.CHAR);
		datatypes.put("5", DataType.DIARY);
		datatypes.put("6", DataType.ENUM);
		datatypes.put("7", DataType.TIME);
		datatypes.put("10", DataType.DECIMAL);
		datatypes.put("11", DataType.ATTACHMENT);
		datatypes.put("12", DataType.CURRENCY);
		datatypes.put("13", DataType.DATE);
		datatypes.put("14", DataType.TIME_OF_DAY);

	}

	/**
	 * Method to get List Entries with search fields given query.
	 */
	public List<Entry> getListEntryWithFields(ARPluginContext context,
			ARServerUser user, String formName,
			List<ARVendorField> fieldIdList, long nopagesize,
			QualifierInfo qual, List<SortInfo> sortInfoList,
			List<EntryListFieldInfo> fieldList, int option, int getCount,
			OutputInteger nummatches) throws ARException {
		// Only the top-level relational operation of the qualification is read. Its left operand
		// must name the report-name field or the request-id field, either by label or by decimal
		// field id, and its right operand supplies the value. Any other left operand leaves both
		// locals null and ends in the exception further down.
		String reportName = null;
		String entryID = null;

		// Parse the qualification to retrieve report name / entry id
		if (qual != null) {
			if (qual.getRelationalOperationInfo().getLeftOperand().getValue()
					.toString().equals("Report Name")
					|| qual.getRelationalOperationInfo().getLeftOperand()
							.getValue().toString()
							.equals(Long.valueOf(
							ReportConstants.DESIGNER_REPORT_NAME_ID
									.toInt()).toString())) {
				reportName = qual.getRelationalOperationInfo()
						.getRightOperand().getValue().toString();

				// An empty right operand is rejected here rather than treated as a search that
				// matches everything.
				if (reportName == null || reportName.length() == 0) {
					throw new ARException(2, -1,
							"Report Name cannot be null");
				}
			} else if (qual.getRelationalOperationInfo().getLeftOperand()
					.getValue().toString().equals("Request ID")
					|| qual.getRelationalOperationInfo().getLeftOperand()
							.getValue().toString()
							.equals(Long.valueOf(
							CoreFieldId.EntryId.getFieldId())
									.toString())) {
				entryID = qual.getRelationalOperationInfo()
						.getRightOperand().getValue().toString();

				if (entryID == null || entryID.length() == 0) {
					throw new ARException(2, -1,
							"Entry ID is null");
				}
			}
		} else {
			throw new ARException(2, -1,
					"Qualification is null");
		}

		// Both values can be empty here only when the left operand matched neither field, since
		// each branch above already throws on an empty value.
		if ((entryID == null || entryID.length() == 0)
				&& (reportName == null || reportName.length() == 0)) {
			throw new ARException(2, -1,
					"Query parameters do not have either entry id or report name ");
		}

		Entry entry = null;

		// If request ID was supplied, use it.
		if (entryID != null) {
			// The request id is checked first, although by construction only one of the two values
			// can be set.
			context.logMessage(0,
					"getListEntryWithFields() - Qual Entry ID = " + entryID);
			entry = delegator.getReportEntryByEntryID(user, entryID);
		} else if (reportName != null) {
			context.logMessage(0,
					"getListEntryWithFields() - Qual report name = "
							+ reportName);

			context.logMessage(0,
					"getListEntryWithFields() - after replace, report name = "
							+ reportName);

			entry = delegator.getReportEntry(user, reportName);

		}

		// A report the delegator cannot find yields null rather than an empty list, and nummatches
		// is left untouched.
		if (entry == null) {
			return null;
		}

		// The id is reread from the stored entry so that a lookup by name still returns the
		// request id of the matched report.
		entryID = entry.getEntryId();

		List<Entry> aentry = new ArrayList<Entry>();

		// Build a summary entry holding the report name and the request ID.
		Entry tentry = new Entry();
		// The result row carries only the report name and the request id; getEntry with that id
		// returns the full set of designer fields.
		tentry.put(
				ReportConstants.DESIGNER_REPORT_NAME_ID.toInt(),
				new Value(delegator.getReportName(entry)));
		tentry.put(CoreFieldId.EntryId.getFieldId(), new Value(entryID)); // We always need request id.
		tentry.setEntryId(entryID);
		aentry.add(tentry);

		// Always 1 at this point, since exactly one summary row is built.
		nummatches.setValue(aentry.size());

		context.logMessage(0, "nummatches  = "
				+ nummatches.intValue());

		return aentry;
	}

	/**
	 * Method to get an entry given the entry id.
	 */
	public Entry getEntry(ARPluginContext context, ARServerUser user,
			String formName, List<ARVendorField> fieldIdList,
			long nopagesize, String entryID, int[] idxupdatetime)
			throws ARException {
		// Rebuilds a complete entry from the stored ReportParameters, mapping each designer field
		// id to a Value; it reads the same property keys that createOrUpdateReportParameters
		// writes.
		context.logMessage(0, "Get Entry: entryId" + entryID);

		if (entryID == null || entryID.length() == 0) {
			throw new ARException(2, -1,
					"Entry ID is null");
		}

		// An unknown id surfaces as an ARException instead of a null entry, unlike
		// getListEntryWithFields.
		ReportParameters params = delegator.getParametersByEntryID(user,
				entryID);

		if (params == null) {
			throw new ARException(2, -1,
					"Report does not exist");
		}

		String repname = params.getName();
		Entry entry = new Entry();
		entry.put(CoreFieldId.EntryId.getFieldId(), new Value(entryID));
		entry.put(ReportConstants.DESIGNER_REPORT_NAME_ID.toInt(), new Value(
				repname));

		ReportStyle style = params.getStyle();
		entry.put(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID.toInt(),
				new Value(style.getEnumValue(), DataType.ENUM));

		entry.put(ReportConstants.DESIGNER_FORM_NAME_ID.toInt(), new Value(
				params.getForm()));
		String qual = params.getEncodedPrimaryQual();

		// "1=1" is the value createOrUpdateReportParameters substitutes for an empty primary
		// query, so it is shown as an empty string here.
		if (qual.equals("1=1")) {
			qual = "";
		}
		entry.put(ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID.toInt(),
				new Value(qual));

		entry.put(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt(),
				new Value(params.getEncodedSecondaryQual()));

		String fieldsProp = params
				.getProperties()
				.getProperty(
						Integer.toString(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID
								.toInt()));

		// This put replaces the encoded secondary qualification stored just above under the same
		// field id, so the returned entry carries the raw property text.
		entry.put(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt(),
				new Value(fieldsProp));

		fieldsProp = params.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_FIELDS_ID
						.toInt()));

		// Fields and sort info are returned only for reports that include a list; otherwise both
		// come back as empty strings.
		if (params.isIncludeList() && fieldsProp != null
				&& fieldsProp.length() > 0) {
			entry.put(ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt(),
					new Value(fieldsProp));
		} else {
			entry.put(ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt(),
					new Value(""));
		}

		fieldsProp = params.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_SORTINFO_ID.toInt()));

		if (params.isIncludeList() && fieldsProp != null
				&& fieldsProp.length() > 0) {
			entry.put(ReportConstants.DESIGNER_SORTINFO_ID.toInt(), new Value(
					fieldsProp));
		} else {
			entry.put(ReportConstants.DESIGNER_SORTINFO_ID.toInt(), new Value(
					""));
		}

		ChartType charttype = params.getChartType();

		// Without a chart, the chart type field is still present but holds an empty Value, while
		// aggregation is omitted entirely.
		if (params.isIncludeChart() && charttype != null) {
			entry.put(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt(),
					new Value(charttype.getEnumValue(), DataType.ENUM));
		} else {
			entry.put(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt(),
					new Value());
		}

		Aggregation aggby = params.getAggregation();

		if (params.isIncludeChart() && aggby != null) {
			entry.put(ReportConstants.DESIGNER_CHART_AGGREGATE_BY.toInt(),
					new Value(aggby.getEnumValue(), DataType.ENUM));
		}

		fieldsProp = params.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_ID
						.toInt()));

		// "0" is what the update path writes for a null series or category value, so it is treated
		// like an absent property and the field is left out.
		if (fieldsProp != null && fieldsProp.length() > 0
				&& !fieldsProp.equals("0")) {
			entry.put(ReportConstants.DESIGNER_CHART_SERIES_ID.toInt(),
					new Value(fieldsProp));
		}

		fieldsProp = params.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_ID
						.toInt()));

		if (fieldsProp != null && fieldsProp.length() > 0
				&& !fieldsProp.equals("0")) {
			entry.put(ReportConstants.DESIGNER_CHART_CATEGORY_ID.toInt(),
					new Value(fieldsProp));
		}

		entry.put(
				ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID.toInt(),
				new Value(params.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID
								.toInt()))));

		String title = params.getTitle();
		entry.put(ReportConstants.DESIGNER_REPORT_TITLE_ID.toInt(), new Value(
				title));

		entry.put(
				ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID.toInt(),
				new Value(params.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID
								.toInt()))));

		entry.put(
				ReportConstants.DESIGNER_FORM_METADATA_ID.toInt(),
				new Value(params.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_FORM_METADATA_ID.toInt()))));
		entry.put(ReportConstants.DESIGNER_REPORT_FORM_VUI_ID.toInt(),
				new Value(params.getProperties().getProperty(Integer.toString(
						ReportConstants.DESIGNER_REPORT_FORM_VUI_ID.toInt()))));
		entry.put(ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt(),
				new Value(params.getProperties().getProperty(Integer.toString(
						ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt()))));
		entry.put(ReportConstants.DESIGNER_REPORT_DESC_ID.toInt(),
				new Value(params.getProperties().getProperty(Integer.toString(
						ReportConstants.DESIGNER_REPORT_DESC_ID.toInt()))));

		// Format and privacy are stored as decimal strings and converted back to ENUM values; a
		// property that is not a whole number makes Integer.parseInt throw NumberFormatException.
		if (params.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID
						.toInt())) != null) {
			entry.put(
					ReportConstants.DESIGNER_REPORT_FORMAT_ID.toInt(),
					new Value(Integer.valueOf(Integer.parseInt(params
							.getProperties().getProperty(
									Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID
											.toInt())))), DataType.ENUM));
		}

		if (params.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_PRIVACY_ID
						.toInt())) != null) {
			entry.put(
					ReportConstants.DESIGNER_REPORT_PRIVACY_ID.toInt(),
					new Value(Integer.valueOf(Integer.parseInt(params
							.getProperties().getProperty(
									Integer.toString(ReportConstants.DESIGNER_REPORT_PRIVACY_ID
											.toInt())))), DataType.ENUM));
		}

		// Field 2 has no designer constant and is copied straight from the property keyed "2".
		fieldsProp = params.getProperties().getProperty(
				Integer.toString(2));
		entry.put(2, new Value(fieldsProp));

		return entry;
	}

	/**
	 * Method to get an Array of fields in the form. This will be used to map
	 * fields in the report table.
	 */
	private ArrayList<ARVendorField> getFormFieldInfo(VendorForm form) {

		// Returns a fixed list of seven character columns: name, form, fields, both queries, sort
		// info and form metadata. The VendorForm argument is read only to build the error message.
		ArrayList<ARVendorField> fieldArray = new ArrayList<ARVendorField>();

		try {
			// One limit object is shared by the Report Name and Form Name columns; each of the
			// other five columns gets its own limit with 0 as the first argument.
			CharacterFieldLimit fieldlmt = new CharacterFieldLimit(255,
					2, 1, null, null, 0);
			fieldArray.add(new ARVendorField("Report Name",
					ReportConstants.DESIGNER_REPORT_NAME_ID.toInt(),
					4, fieldlmt));
			fieldArray.add(new ARVendorField("Form Name",
					ReportConstants.DESIGNER_FORM_NAME_ID.toInt(),
					4, fieldlmt));
			fieldArray.add(new ARVendorField("Report Fields",
					ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt(),
					4, new CharacterFieldLimit(0,
							2, 1, null, null, 0)));
			fieldArray.add(new ARVendorField("Query",
					ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID.toInt(),
					4, new CharacterFieldLimit(0,
							2, 1, null, null, 0)));
			fieldArray.add(new ARVendorField("Secondary Query",
					ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID
							.toInt(), 4,
					new CharacterFieldLimit(0, 2,
							1, null, null, 0)));
			fieldArray.add(new ARVendorField("SortInfo",
					ReportConstants.DESIGNER_SORTINFO_ID.toInt(),
					4, new CharacterFieldLimit(0,
							2, 1, null, null, 0)));
			ARVendorField vufield = new ARVendorField("FormMetadata",
					ReportConstants.DESIGNER_FORM_METADATA_ID.toInt(),
					4, new CharacterFieldLimit(0,
							2, 1, null, null, 0));
			fieldArray.add(vufield);
		} catch (Exception e) {
			new ARException(Arrays.asList(new StatusInfo(
					2,
					1003L,
					"Error fetching Columnnames for the table "
							+ form.getTableName(), e.getMessage())));
		}

		return fieldArray;
	}

	/**
	 * Method to get array of vendor fields from the form.
	 */
	public List<ARVendorField> getMultipleFields(ARPluginContext context,
			ARServerUser user, VendorForm form) throws ARException {

		// Returns the same column list whatever the form, context or user.
		return getFormFieldInfo(form);
	}

	/**
	 * Utility method to extract field information from the field list.
	 * 
	 * @param context
	 * @param fldstr
	 * @param fmetadata
	 * @param params
	 */
	private void extractFieldInfo(ARPluginContext context, String fldstr,
			FormMetadata fmetadata, ReportParameters params) {
		// The existing field list is cleared only when a field string is supplied, so a null or
		// empty string keeps the current fields.
		if (fldstr != null && fldstr.length() > 0) {
			params.clearFields();
		}

		List alst = ARDataStructure.processAsList(fldstr);

		// The first value in the list is skipped.
		if (alst.size() > 1) {
			// Parsing starts at index 1 because element 0 is not a field description; a list of
			// one element or fewer adds nothing.
			for (int index = 1; index < alst.size(); index++) {
				String fieldStr = (String) alst.get(index);
				int id = 0;
				String header = null;
				String dataType = null;

				// If the field information is empty, don't add it to the params
				// object.
				if (fieldStr == null || fieldStr.length() <= 0) {
					continue;
				}

				// The data is stored in a MAP. (Similar to a dictionary)
				Map fieldMap = ARDataStructure
						.processAsMap(fieldStr);

				// Only the "id" and "header" keys are read. A non-numeric id makes
				// Integer.parseInt throw, and a missing id leaves it at 0 so the element is
				// dropped.
				if (fieldMap.size() > 0) {
					String key = "id";
					String mapStr = (String) fieldMap.get(key);
					if (mapStr != null && mapStr.length() > 0) {
						id = Integer.parseInt(mapStr);
					}

					key = "header";
					mapStr = (String) fieldMap.get(key);
					header = mapStr;
				}

				if (id > 0) {
					if (header == null) {
						header = "";
					}

					// Get the data type from the metadata information.
					if (fmetadata == null) {
						// Without metadata, or for an id absent from it, the code "4" is used,
						// which the datatypes table maps to DataType.CHAR.
						dataType = "4";
					} else {
						FormMetadata.FieldData fdata = fmetadata
								.getFieldData(Integer.toString(id));

						if (fdata == null) {
							dataType = "4";
						} else {
							// Concatenating with "" turns the metadata type into the string key
							// the table uses; a code with no key gives a FieldInfo whose DataType
							// is null.
							dataType = fdata.getDataType() + "";
						}
					}
					context.logMessage(
							0,
							"ID = " + id
									+ " Datatype = " + dataType
									+ " Header = " + header);

					// For example, an element with id 7, no header and no metadata becomes a
					// FieldInfo with id 7, DataType.CHAR and an empty header.
					FieldInfo field = new FieldInfo(id, datatypes.get(dataType),
							header);

					params.addField(field);
				}
			}
		}

	}

	/**
	 * Utility method to extract grouping field information.
	 * 
	 * @param context
	 * @param groupstr
	 * @param params
	 */
	private void extractGroupnSortInfo(ARPluginContext context, String groupstr,
			ReportParameters params) {
		// Same clearing rule as extractFieldInfo: groups are reset only when a non-empty string
		// arrives.
		if (groupstr != null && groupstr.length() > 0) {
			params.clearGroups();
		}

		List alst = ARDataStructure.processAsList(groupstr);

		// The first value in the list is skipped.
		if (alst.size() > 1) {
			for (int index = 1; index < alst.size(); index++) {

				int id = 0, dir = 0, grouping = 0;

				String fieldStr = (String) alst.get(index);

				if (fieldStr == null || fieldStr.length() <= 0) {
					continue;
				}

				// The data is stored in a MAP. (Similar to a dictionary)
				Map fieldMap = ARDataStructure
						.processAsMap(fieldStr);

				if (fieldMap.size() > 0) {
					String key = "id";
					String mapStr = (String) fieldMap.get(key);

					key = "dir";

					String mapDir = (String) fieldMap.get(key);

					key = "group";

					String mapGrp = (String) fieldMap.get(key);

					// Direction and grouping default to 0 when absent or empty, but a present
					// non-numeric value throws NumberFormatException; an element without an id is
					// skipped.
					if (mapStr != null && mapStr.length() > 0) {
						id = Integer.parseInt(mapStr);
						dir = mapDir != null && mapDir.length() > 0
								? Integer.parseInt(mapDir)
								: 0;
						grouping = mapGrp != null && mapGrp.length() > 0
								? Integer.parseInt(mapGrp)
								: 0;

						// The data type is left null here; createOrUpdateReportParameters fills it
						// from form metadata right after this call.
						FieldInfo field = new FieldInfo(id, null, dir, grouping);

						params.addGroup(field);
					}
				}
			}
		}
	}

	/**
	 * Private method to update the parameters object with incoming parameters
	 * 
	 * @param context
	 * @param user
	 * @param fieldIdList
	 * @param entry
	 * @param params
	 * @throws ARException
	 */
	private void createOrUpdateReportParameters(ARPluginContext context,
			ARServerUser user, List<ARVendorField> fieldIdList, Entry entry,
			ReportParameters params, boolean onEntryCreate) throws ARException {

		// Applies the submitted entry to params in two phases. The loop copies each recognised
		// designer value into the properties, keyed by its field id as a decimal string. The steps
		// after it parse fields, groups and metadata, then prune values that the style or list
		// flag rules out. Parsing waits until after the loop so form metadata is available however
		// fieldIdList is ordered.
		String reportName = null;

		boolean fmstr = false;

		String fieldStr = null;
		String groupStr = null;
		String fmetadata = null;
		String mainQuery = "";
		String secQuery = "";
		String formName = "";

		// New reports start with a match-all primary query and an empty secondary query, so both
		// keys exist even when the entry omits those fields.
		if (onEntryCreate) {
			params.getProperties().setProperty(
					Integer.toString(ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID
							.toInt()), "1=1");
			params.getProperties().setProperty(
					Integer.toString(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID
							.toInt()), "");
		}

		// Get Report Name, Style, Form Name, Fields, Chart Style, Query,
		// Encoded Query and Fields
		for (int i = 0; i < fieldIdList.size(); i++) {

			ARVendorField vendField = (ARVendorField) fieldIdList.get(i);

			// Field id 1 and null list members are skipped. Of the rest, only ids present in the
			// entry are applied, so an update leaves the properties of unsubmitted fields
			// unchanged.
			if (vendField != null && vendField.getFieldId() != 1) {
				ReportConstants reportConst = ReportConstants
						.fromFieldId(vendField.getFieldId());

				if (entry.containsKey(vendField.getFieldId())) {
					Value val = (Value) entry.get(vendField.getFieldId());

					// Set field value to null.
					if (reportConst != null
							&& reportConst != ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID
							&& reportConst != ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID
							&& (val == null || val.getValue() == null)) {
						// A null value for a known designer field other than the two queries first
						// blanks its property. The queries are excluded because their cases below
						// map null to "" or "1=1" themselves.
						context.logMessage(
								0,
								"Null Value for field id " + vendField.getFieldId());
						params.getProperties().setProperty(
								Integer.toString(reportConst.toInt()), "");
						// For name, form, description and metadata the blanked property is final,
						// because their cases read the value without a null check. Every other
						// field still enters the switch, where some cases remove or overwrite the
						// blank.
						if (reportConst == ReportConstants.DESIGNER_REPORT_NAME_ID
								|| reportConst == ReportConstants.DESIGNER_FORM_NAME_ID
								|| reportConst == ReportConstants.DESIGNER_REPORT_DESC_ID
								|| reportConst == ReportConstants.DESIGNER_FORM_METADATA_ID) {
							continue;
						}
					}

					// Ignore fields that are not report designer fields.
					if (reportConst == null) {
						// Ids that map to no designer constant are ignored.
						continue;
					}

					switch (reportConst) {

						case DESIGNER_REPORT_NAME_ID : // Report Name
							reportName = val.getValue().toString();
							// The report name is also passed to setReportSet besides being stored
							// as a property.
							params.setReportSet(reportName);
							context.logMessage(
									0,
									"Report Name =" + reportName);
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_REPORT_NAME_ID
													.toInt()), reportName);
							break;
						case DESIGNER_FORM_NAME_ID : // Form Name
							formName = val.getValue().toString();
							context.logMessage(
									0,
									"Form Name =" + formName);
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_FORM_NAME_ID
													.toInt()), formName);
							break;
						case DESIGNER_REPORT_DESC_ID : // Desc
							String reportDesc = val.getValue().toString();
							context.logMessage(
									0,
									"Report Description =" + reportDesc);
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_REPORT_DESC_ID
													.toInt()), reportDesc);

							break;
						case DESIGNER_REPORT_TITLE_ID : // Report Title
							if (val == null || val.getValue() == null) {
								params
										.getProperties()
										.remove(
												Integer.toString(ReportConstants.DESIGNER_REPORT_TITLE_ID
														.toInt()));
							} else {
								String title = val.getValue().toString();
								context.logMessage(
										0,
										"Report Title =" + title);
								params
										.getProperties()
										.setProperty(
												Integer.toString(ReportConstants.DESIGNER_REPORT_TITLE_ID
														.toInt()), title);
							}

							break;
						case DESIGNER_REPORT_FORMAT_ID : // Report Format
							// A null format is stored as "0" rather than removed.
							int format = 0;

							if (val != null && val.getValue() != null) {
								format = ((Integer) val.getValue()).intValue();
							}

							context.logMessage(
									0,
									"Report Format =" + format);
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID
													.toInt()),
											Integer.toString(format));

							break;
						case DESIGNER_REPORT_TEMPLATE_ID : // Report Template
							int style = 0;

							if (val != null && val.getValue() != null) {
								style = ((Integer) val.getValue()).intValue();
							}

							// Template values outside 0 to 2 fall back to ReportStyle.LIST, while
							// the property keeps the raw number; for example 5 sets LIST but
							// stores "5".
							if (style < 0 || style > 2) {
								params.setStyle(ReportStyle.LIST);
							} else {

								params.setStyle(ReportStyle.fromInt(style));
							}

							context.logMessage(
									0,
									"Template Value =" + style);

							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID
													.toInt()),
											Integer.toString(style));

							break;
						case DESIGNER_REPORT_CHART_ID : // Report Chart Type
							// A null or NULL-typed chart value removes the property instead of
							// storing an empty string; aggregation below follows the same rule.
							if (val == null
									|| val.getDataType() == DataType.NULL
									|| val.getValue() == null) {
								params
										.getProperties()
										.remove(
												Integer.toString(ReportConstants.DESIGNER_REPORT_CHART_ID
														.toInt()));
							} else {
								int charttype = ((Integer) val.getValue())
										.intValue();
								context.logMessage(
										0,
										"Chart Style =" + charttype);

								// Set properties
								params
										.getProperties()
										.setProperty(
												Integer.toString(ReportConstants.DESIGNER_REPORT_CHART_ID
														.toInt()),
												Integer.toString(charttype));
							}

							break;

						case DESIGNER_CHART_AGGREGATE_BY : // Aggregation By
							if (val == null
									|| val.getDataType() == DataType.NULL
									|| val.getValue() == null) {
								params
										.getProperties()
										.remove(
												Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY
														.toInt()));
							} else {
								int aggby = ((Integer) val.getValue()).intValue();
								context.logMessage(
										0,
										"Aggregate by =" + aggby);

								// Set properties
								params
										.getProperties()
										.setProperty(
												Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY
														.toInt()),
												Integer.toString(aggby));
							}

							break;
						case DESIGNER_REPORT_FIELDS_ID : // Fields
							// A null or empty fields value clears the parsed list without storing
							// a property, and fieldStr stays null so extractFieldInfo is not run.
							if (val == null || val.getValue() == null) {
								params.clearFields();
							} else {
								fieldStr = val.getValue().toString();

								if (fieldStr == null
										|| fieldStr.length() <= 0) {
									params.clearFields();
								} else {
									context.logMessage(
											0,
											"Fields =" + fieldStr);

									// Set properties
									params
											.getProperties()
											.setProperty(
													Integer.toString(ReportConstants.DESIGNER_REPORT_FIELDS_ID
															.toInt()), fieldStr);
								}
							}

							break;

						case DESIGNER_FORM_METADATA_ID : // Form Metadata
						{
							fmetadata = val.getValue().toString();
							context.logMessage(
									0,
									"FormMetaData =" + fmetadata);

							// Set properties
							fmstr = true;
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_FORM_METADATA_ID
													.toInt()), fmetadata);
							break;
						}
						case DESIGNER_REPORT_MAIN_QUERY_ID : // Primary Query
							if (val == null || val.getValue() == null) {
								mainQuery = "";
							} else {
								mainQuery = val.getValue().toString();
							}

							// An empty primary query is stored as "1=1", which getEntry turns back
							// into an empty string.
							if (mainQuery.length() == 0) {
								mainQuery = "1=1";
							}
							context.logMessage(
									0,
									"Query =" + mainQuery);

							// Set properties
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID
													.toInt()), mainQuery);
							break;

						case DESIGNER_REPORT_SECONDARY_QUERY_ID : // Secondary Query
							if (val == null || val.getValue() == null) {
								secQuery = "";
							} else {
								secQuery = val.getValue().toString();
							}

							context.logMessage(
									0,
									"Sec Query =" + secQuery);

							// Set properties
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID
													.toInt()), secQuery);
							break;

						case DESIGNER_SORTINFO_ID : // Sortinfo
							if (val == null || val.getValue() == null) {
								params.clearGroups();
							} else {
								// groupStr is set only here, so group parsing after the loop runs
								// only when sort info was part of this entry.
								groupStr = (val.getValue() != null ? val
										.getValue().toString() : "");
								context.logMessage(
										0,
										"Sort Info =" + groupStr);

								// Set properties
								params
										.getProperties()
										.setProperty(
												Integer.toString(ReportConstants.DESIGNER_SORTINFO_ID
														.toInt()), groupStr);
							}

							break;

						case DESIGNER_CHART_SERIES_ID : // Series Field
							// Series and category ids pass through parseInt, so a null value is
							// stored as "0" and a non-numeric one throws NumberFormatException.
							int id = Integer
									.parseInt(val.getValue() != null
											? val.getValue().toString()
											: "0");
							context.logMessage(
									0,
									"Chart Series ID =" + id);

							// Set properties
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_ID
													.toInt()),
											Integer.toString(id));
							break;

						case DESIGNER_CHART_CATEGORY_ID : // Category Field
							id = Integer.parseInt(val.getValue() != null
									? val.getValue().toString()
									: "0");
							context.logMessage(
									0,
									"Chart Series ID =" + id);

							// Set properties
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_ID
													.toInt()),
											Integer.toString(id));
							break;

						case DESIGNER_CHART_SERIES_LABEL_ID : // Series Label
							String seriesLabel = (val.getValue() != null ? val.getValue()
									.toString() : "");
							context.logMessage(
									0,
									"Chart Series Label =" + seriesLabel);

							// Set properties
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID
													.toInt()), seriesLabel);
							break;

						case DESIGNER_CHART_CATEGORY_LABEL_ID : // Category Label
							String categoryLabel = (val.getValue() != null ? val.getValue()
									.toString() : "");
							context
									.logMessage(
											0,
											"Chart Category Label ="
													+ categoryLabel);

							// Set properties
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID
													.toInt()), categoryLabel);
							break;

						case DESIGNER_REPORT_FORM_VUI_ID : // VUI ID
							String vuiId = (val.getValue() != null ? val.getValue()
									.toString() : "");
							context.logMessage(
									0,
									"VUID =" + vuiId);

							// Set properties
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_REPORT_FORM_VUI_ID
													.toInt()), vuiId);
							break;

						case DESIGNER_REPORT_LOCALE_ID : // Locale ID
							String locale = (val.getValue() != null ? val.getValue()
									.toString() : "");
							context.logMessage(
									0,
									"Locale =" + locale);

							// Set properties
							params
									.getProperties()
									.setProperty(
											Integer.toString(ReportConstants.DESIGNER_REPORT_LOCALE_ID
													.toInt()), locale);
							break;

						case DESIGNER_REPORT_PRIVACY_ID : // Privacy
							if (val == null
									|| val.getDataType() == DataType.NULL
									|| val.getValue() == null) {
								// Ignore Privacy if you get a null value.
							} else {
								int privacy = ((Integer) val.getValue()).intValue();
								context.logMessage(
										0,
										"Privacy =" + privacy);

								// Set properties
								params
										.getProperties()
										.setProperty(
												Integer.toString(ReportConstants.DESIGNER_REPORT_PRIVACY_ID
														.toInt()),
												Integer.toString(privacy));
							}

							break;

						case DESIGNER_VISIBLE_IN_CONSOLE : // Visible in console
															// flag
							if (val == null
									|| val.getDataType() == DataType.NULL
									|| val.getValue() == null) {
								// Ignore the flag if you get a null value.
							} else {
								String visibleInConsole = (val.getValue() != null
										? val.getValue().toString()
										: "");
								context
										.logMessage(
												0,
												"Visible In Console ="
														+ visibleInConsole);

								// Set properties
								params
										.getProperties()
										.setProperty(
												Integer.toString(ReportConstants.DESIGNER_VISIBLE_IN_CONSOLE
														.toInt()),
												visibleInConsole);
							}

							break;

						default :
							break;
					}
				}
			}
		}

		FormMetadata fmdata = null;

		// Metadata sent in this entry wins; otherwise the copy already stored in the properties is
		// parsed, and with neither, fmdata stays null.
		if (fmstr) {
			fmdata = new FormMetadata(fmetadata);
		} else {
			// Get the field information.
			fmetadata = params.getProperties().getProperty(
					Integer.toString(ReportConstants.DESIGNER_FORM_METADATA_ID
							.toInt()));

			if (fmetadata != null && fmetadata.length() > 0) {
				fmdata = new FormMetadata(fmetadata);
			}
		}

		// Extract field information.
		if (fieldStr != null && fieldStr.length() > 0) {
			// Fields are rebuilt only from a non-empty fields string received in this call.
			extractFieldInfo(context, fieldStr, fmdata, params);
		}

		// Groups need metadata because each group's DataType is looked up from it; without
		// metadata a submitted sort string is stored as a property but not parsed.
		if (fmdata != null && groupStr != null && groupStr.length() > 0) {
			extractGroupnSortInfo(context, groupStr, params);

			// Update the data type for the groups.
			for (FieldInfo field : params.getGroups()) {

				// Group ids with no metadata entry keep the null data type set by
				// extractGroupnSortInfo.
				FormMetadata.FieldData fdata = fmdata.getFieldData(field.getFieldId() + "");

				if (fdata != null) {
					field.setDataType(datatypes.get(fdata.getDataType() + ""));
				}
			}

		}

		// A LIST style drops the chart properties handled by cleanUpChartProps, even when the loop
		// has just set them.
		if (params.getStyle() == ReportStyle.LIST) {
			cleanUpChartProps(params);
		}

		// Reports without a list lose both the stored field and sort strings and their parsed
		// lists, so getEntry returns empty values for them.
		if (!params.isIncludeList()) {
			params.getProperties().remove(
					Integer.toString(ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt()));
			params.getProperties().remove(
					Integer.toString(ReportConstants.DESIGNER_SORTINFO_ID.toInt()));
			params.clearFields();
			params.clearGroups();
		}

	}

	/**
	 * Removes the chart related properties from the parameters object.
	 * 
	 * @param params
	 */
	private void cleanUpChartProps(ReportParameters params) {

		// Removes the series, category, both label and aggregation properties; the chart type
		// property is not among them.
		params.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_ID
						.toInt()));
		params.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_ID
						.toInt()));
		params.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID
						.toInt()));
		params.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID
						.toInt()));
		params.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY
						.toInt()));

	}

	/**
	 * Method to insert a report in the Report form.
	 */
	public String createEntry(ARPluginContext context, ARServerUser user,
			String formName, List<ARVendorField> fieldIdList, long option,
			Entry entry) throws ARException {

		// Checked here because the constructor accepts a null delegator.
		if (delegator == null) {
			throw new ARException(2, -1,
					"Report delegator is null");
		}

		// A fresh parameters object is used, so anything the entry omits keeps the
		// ReportParameters defaults plus the query values seeded for creation.
		ReportParameters params = new ReportParameters();
		// Set report type to BIRT by default.
		params.setType(ReportType.BIRT);
		String reportName = null;
		String reportFile = null;

		createOrUpdateReportParameters(context, user, fieldIdList, entry,
				params, true);

		// Validation runs on the populated parameters; its newline-separated messages become the
		// exception text.
		String errorStr = validateReportFields(params);

		if (errorStr != null) {
			throw new ARException(2, -1,
					errorStr);
		}

		// The sanitized name is used only for the design file path, and the parameters keep the
		// name as entered. For a report named "Q1 / Sales" the file is tempDir plus
		// "Q1_Sales.rptdesign".
		reportName = makeValidFileName(params.getName());

		reportFile = tempDir + reportName + ".rptdesign";

		// The delegator's return value is passed back as this method's result.
		return delegator.createReport(user, ReportType.BIRT, params, reportFile,
				true);

	}

	/**
	 * Method to update an existing report in the Report form.
	 */
	public void setEntry(ARPluginContext context, ARServerUser user,
			String formName, List<ARVendorField> fieldIdList, long objectType,
			String entryID, Entry entry, Timestamp timestamp)
			throws ARException {
		// Follows the same populate-then-validate order as createEntry, but starts from stored
		// parameters instead of a new object.
		context.logMessage(0, "Set Entry: entryId" + entryID);

		if (entryID == null || entryID.length() == 0) {
			throw new ARException(2, -1,
					"Entry ID is null");
		}

		// Properties for fields absent from the entry keep their saved values, because the update
		// begins from what the delegator returns here.
		ReportParameters params = delegator.getParametersByEntryID(user,
				entryID);

		if (params == null) {
			throw new ARException(2, -1,
					"Report does not exist");
		}

		// onEntryCreate is false, so the stored queries are not reset to their creation values.
		createOrUpdateReportParameters(context, user, fieldIdList, entry,
				params, false);

		String errorStr = validateReportFields(params);

		if (errorStr != null) {
			throw new ARException(2, -1,
					errorStr);
		}

		// The update is addressed by params.getName(), read after the entry has been applied.
		delegator.updateReport(user, params.getName(), params);

	}

	/**
	 * Method to convert a string to a valid file name.
	 * 
	 * @param input
	 * @return
	 */
	public String makeValidFileName(String input) {

		// Null becomes an empty string rather than an exception.
		if (input == null) {
			return "";
		}

		// Each run of square brackets, #, slashes, backslashes, colons, *, ?, double quotes, angle
		// brackets, pipes or whitespace collapses into one underscore; "a :: b" becomes "a_b".
		String str = (String) input
				.replaceAll(
						"(\\[|#|/|\\\\|\\:|\\*|\\?|\"|<|>|\\||\\]|\\s)+", "_");

		return str;
	}

	/**
	 * Private method to valid a report given its parameters object.
	 * 
	 * @param params
	 * @return
	 */
	private String validateReportFields(ReportParameters params) {

		// Collects every failed rule rather than stopping at the first, and returns null when all
		// pass; a report with neither name nor form gets two messages, one per line.
		StringBuffer errBuff = new StringBuffer();

		if (params.getName() == null) {
			errBuff.append("Report name is required.\n");
		}

		if (params.getForm() == null) {
			errBuff.append("Form is required.\n");
		}

		// A chart needs a type, an aggregation and positive series and category ids; missing any
		// of the four adds one shared message.
		if (params.isIncludeChart()) {
			boolean isChartSet = params.getChartType() != null;
			boolean isAggSet = params.getAggregation() != null;
			boolean isSeriesSet = params.getSeriesField() > 0;
			boolean isCategorySet = params.getCategoryField() > 0;

			if (!(isChartSet && isSeriesSet && isCategorySet && isAggSet)) {
				errBuff.append("Required chart fields are not set.\n");
			}

		}

		// A list report needs at least one parsed field; a null or empty field list fails alike.
		if (params.isIncludeList()) {
			if (params.getFields() == null || params.getFields().size() == 0) {
				errBuff.append("Fields needed for table are not set.\n");
			}
		}

		// An empty buffer means every rule passed, which the callers detect as a null result.
		if (errBuff.length() != 0) {
			return errBuff.toString();
		}

		return null;
	}
}
