/*
 * Exposes stored report definitions as entries of a vendor form, and sends every read, query,
 * create and update through a ReportDelegator. A query by report name or request ID resolves to a
 * single entry, and getEntry flattens a stored ReportParameters and its string properties back
 * into values keyed by field ID. createEntry and setEntry both pass the submitted entry through
 * createOrUpdateReportParameters. That method copies each known field into the parameters'
 * properties, parses the field-list and sort strings against form metadata, and prunes chart or
 * list settings. validateReportFields must then return null before the delegator stores the
 * report. The constructor fixes the temp directory and the code-to-DataType lookup that the
 * parsing steps share.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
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

public class ReportDesigner implements IReportForm {

	/**
	 * Resolved once in the constructor and always ends with the file separator, so createEntry can
	 * append a bare file name to it.
	 */
	private String tempDir = null;
	private final ReportDelegator delegator;
	/**
	 * Keys are decimal strings of data type codes, as found in form metadata and in the character
	 * fields' type code 4. Codes 8 and 9 have no entry, so a lookup for them returns null.
	 */
	private final HashMap<String, DataType> datatypes = new HashMap<String, DataType>();

	public ReportDesigner(ReportDelegator delegator) {
		this.delegator = delegator;

		// The BIRT_TEMP environment variable wins; an unset or empty value falls back to the JVM's
		// java.io.tmpdir property.
		tempDir = System.getenv("BIRT_TEMP");
		if (tempDir == null || tempDir.length() <= 0) {
			tempDir = System.getProperty("java.io.tmpdir");
		}
		// Appends the separator when it is missing, e.g. "/tmp" becomes "/tmp/", so createEntry
		// builds "/tmp/Name.rptdesign" rather than "/tmpName.rptdesign".
		if (tempDir.endsWith(System.getProperty("file.separator")) == false) {
			tempDir += System.getProperty("file.separator");
		}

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
	 * Returns an Entry holding the report's name and request ID. Entry list will
	 * contain only 1 element or null.
	 */
	@Override
	public List<Entry> getListEntryWithFields(ARPluginContext context, ARServerUser usrContext, String tableName,
			List<ARVendorField> fields, long transid, QualifierInfo qual, List<SortInfo> sortList,
			List<EntryListFieldInfo> fieldList, int startAt, int maxReturn, OutputInteger numMatches)
			throws ARException {

		// Only one relational operation of the qualifier is read. Its left operand may be the
		// field label or the decimal string of the field ID, and its right operand supplies the
		// value looked up.
		String rName = null;
		String entryID = null;

		if (qual == null) {
			throw new ARException(2, -1, "Qualification is null");
		} else {
			// A left operand that matches neither the report-name nor the request-ID form leaves
			// both rName and entryID null, so the check below throws.
			if (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals("Report Name")
					|| qual.getRelationalOperationInfo().getLeftOperand().getValue().toString()
							.equals(new Long(ReportConstants.DESIGNER_REPORT_NAME_ID.toInt()).toString())) {
				rName = qual.getRelationalOperationInfo().getRightOperand().getValue().toString();
				if (rName == null || rName.length() == 0) {
					throw new ARException(2, -1, "Report Name cannot be null");
				}
			} else if (qual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals("Request ID")
					|| qual.getRelationalOperationInfo().getLeftOperand().getValue().toString()
							.equals(new Long(CoreFieldId.EntryId.getFieldId()).toString())) {
				entryID = qual.getRelationalOperationInfo().getRightOperand().getValue().toString();
				if (entryID == null || entryID.length() == 0) {
					throw new ARException(2, -1, "Entry ID is null");
				}
			}
		}

		// Reached with exactly one of the two set, because a single relational operation can fill
		// only one branch above.
		if ((entryID == null || entryID.length() == 0) && (rName == null || rName.length() == 0)) {

			throw new ARException(2, -1,
					"Query parameters do not have either entry id or report name ");
		}

		Entry entry = null;

		// The entry ID is preferred; the delegator resolves either key to the stored report entry.
		if (entryID != null) {
			context.logMessage(0, "getListEntryWithFields() - Qual Entry ID = " + entryID);
			entry = delegator.getReportEntryByEntryID(usrContext, entryID);
		} else if (rName != null) {
			context.logMessage(0, "getListEntryWithFields() - Qual report name = " + rName);
			context.logMessage(0, "getListEntryWithFields() - after replace, report name = " + rName);
			entry = delegator.getReportEntry(usrContext, rName);
		}

		// Returns null rather than an empty list when nothing matches, and numMatches is then left
		// unset.
		if (entry == null) {
			return null;
		}

		// Taken from the found entry so that a lookup by name still returns the report's request
		// ID.
		entryID = entry.getEntryId();

		// set return entry
		List<Entry> entryList = new ArrayList<Entry>();
		Entry newentry = new Entry();
		newentry.put(ReportConstants.DESIGNER_REPORT_NAME_ID.toInt(),
				new Value(delegator.getReportName(entry)));
		// Field 1 carries the request ID here and in getEntry; createOrUpdateReportParameters
		// skips it on writes.
		newentry.put(1, new Value(entryID));

		newentry.setEntryId(entryID);
		entryList.add(newentry);
		// Always 1 at this point, since at most one report is returned.
		numMatches.setValue(entryList.size());
		context.logMessage(0, "nummatches  = " + numMatches.intValue());

		return entryList;
	}

	/**
	 * Returns only Report Definition in form of an Entry object
	 */
	@Override
	public Entry getEntry(ARPluginContext context, ARServerUser usrContext, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId, int[] idList) throws ARException {

		context.logMessage(0, "Get Entry: entryId" + entryId);

		if (entryId == null || entryId.length() == 0) {
			throw new ARException(2, -1, "Entry ID is null");
		}

		// Throws instead of returning null when no report has this ID, unlike the list query
		// above.
		ReportParameters parameters = delegator.getParametersByEntryID(usrContext, entryId);

		if (parameters == null) {
			throw new ARException(2, -1, "Report does not exist");
		}

		String reportName = parameters.getName();

		Entry entry = new Entry();

		entry.put(1, new Value(entryId));
		entry.put(ReportConstants.DESIGNER_REPORT_NAME_ID.toInt(), new Value(reportName));

		ReportStyle style = parameters.getStyle();

		entry.put(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID.toInt(),
				new Value(Integer.valueOf(style.getEnumValue()), DataType.ENUM));
		entry.put(ReportConstants.DESIGNER_FORM_NAME_ID.toInt(), new Value(parameters.getForm()));
		// An empty main query is stored as the match-all "1=1" by createOrUpdateReportParameters,
		// and it is shown to the user as an empty string here.
		String primQual = parameters.getEncodedPrimaryQual();
		entry.put(ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID.toInt(), new Value(
				primQual.equals("1=1") ? "" : primQual));
		entry.put(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt(),
				new Value(parameters.getEncodedSecondaryQual()));
		// Uses the same key as the previous put, so the entry ends up holding the secondary query
		// text from the stored properties.
		entry.put(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt(), new Value(parameters
				.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt()))));

		String fieldInfoStr = parameters.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt()));

		// The field list and the sort string are returned only for reports that include a list;
		// otherwise the fields are sent as empty strings so the form shows them blank.
		if (parameters.isIncludeList() && fieldInfoStr != null && fieldInfoStr.length() > 0) {
			entry.put(ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt(), new Value(fieldInfoStr));
		} else {
			entry.put(ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt(), new Value(""));
		}

		String sortInfoStr = parameters.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_SORTINFO_ID.toInt()));

		if (parameters.isIncludeList() && sortInfoStr != null && sortInfoStr.length() > 0) {
			entry.put(ReportConstants.DESIGNER_SORTINFO_ID.toInt(), new Value(sortInfoStr));
		} else {
			entry.put(ReportConstants.DESIGNER_SORTINFO_ID.toInt(), new Value(""));
		}

		ChartType chartType = parameters.getChartType();

		// Without a chart, the chart field gets an empty Value. The aggregation below is then left
		// out of the entry entirely.
		if (parameters.isIncludeChart() && chartType != null) {
			entry.put(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt(),
					new Value(Integer.valueOf(chartType.getEnumValue()), DataType.ENUM));
		} else {
			entry.put(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt(), new Value());
		}

		Aggregation aggregation = parameters.getAggregation();

		if (parameters.isIncludeChart() && aggregation != null) {
			entry.put(ReportConstants.DESIGNER_CHART_AGGREGATE_BY.toInt(),
					new Value(Integer.valueOf(aggregation.getEnumValue()), DataType.ENUM));
		}

		String chartSeriesID = parameters.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_ID.toInt()));

		// "0" is what createOrUpdateReportParameters stores for an empty series or category ID, so
		// it counts as unset and the field is not returned.
		if (chartSeriesID != null && chartSeriesID.length() > 0 && chartSeriesID.equals("0") == false) {
			entry.put(ReportConstants.DESIGNER_CHART_SERIES_ID.toInt(), new Value(chartSeriesID));
		}

		String categoryID = parameters.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_ID.toInt()));

		if (categoryID != null && categoryID.length() > 0 && categoryID.equals("0") == false) {
			entry.put(ReportConstants.DESIGNER_CHART_CATEGORY_ID.toInt(), new Value(categoryID));
		}

		entry.put(ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID.toInt(),
				new Value(parameters.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID.toInt()))));

		entry.put(ReportConstants.DESIGNER_REPORT_TITLE_ID.toInt(), new Value(parameters.getTitle()));

		entry.put(ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID.toInt(),
				new Value(parameters.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID.toInt()))));

		entry.put(ReportConstants.DESIGNER_FORM_METADATA_ID.toInt(),
				new Value(parameters.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_FORM_METADATA_ID.toInt()))));

		entry.put(ReportConstants.DESIGNER_REPORT_FORM_VUI_ID.toInt(),
				new Value(parameters.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_REPORT_FORM_VUI_ID.toInt()))));

		entry.put(ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt(),
				new Value(parameters.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt()))));
		entry.put(ReportConstants.DESIGNER_REPORT_DESC_ID.toInt(),
				new Value(parameters.getProperties().getProperty(
						Integer.toString(ReportConstants.DESIGNER_REPORT_DESC_ID.toInt()))));
		// Format and privacy are stored as decimal strings and are returned as ENUM values, so a
		// present property must parse as an integer or parseInt throws.
		if (parameters.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID.toInt())) != null) {
			entry.put(ReportConstants.DESIGNER_REPORT_FORMAT_ID.toInt(), new Value(Integer.valueOf(Integer
					.parseInt(parameters.getProperties().getProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID.toInt())))),
					DataType.ENUM));
		}
		if (parameters.getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_PRIVACY_ID.toInt())) != null) {
			entry.put(ReportConstants.DESIGNER_REPORT_PRIVACY_ID.toInt(), new Value(Integer.valueOf(Integer
					.parseInt(parameters.getProperties().getProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_PRIVACY_ID.toInt())))),
					DataType.ENUM));
		}

		// Field 2 is read back from the property keyed "2".
		entry.put(2, new Value(parameters.getProperties().getProperty(Integer.toString(2))));

		return entry;
	}

	/**
	 * Returns the same seven character fields for any form. Type code 4 is the one that the
	 * datatypes map resolves to CHAR.
	 */
	private ArrayList<ARVendorField> getFormFieldInfo(VendorForm form) {

		ArrayList<ARVendorField> list = new ArrayList<ARVendorField>();
		ARVendorField field = null;

		FieldLimit limit = null;

		try {

			// This 255-length limit object is shared by Report Name and Form Name; the other five
			// fields each get their own limit with 0 as the first argument.
			limit = new CharacterFieldLimit(255, 2, 1, null,
					null, 0);
			field = new ARVendorField("Report Name", ReportConstants.DESIGNER_REPORT_NAME_ID.toInt(),
					4, limit);
			list.add(field);
			field = new ARVendorField("Form Name", ReportConstants.DESIGNER_FORM_NAME_ID.toInt(),
					4, limit);
			list.add(field);

			field = new ARVendorField("Report Fields", ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt(),
					4, new CharacterFieldLimit(0, 2,
							1, null, null, 0));
			list.add(field);

			field = new ARVendorField("Query", ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID.toInt(),
					4, new CharacterFieldLimit(0, 2,
							1, null, null, 0));
			list.add(field);

			field = new ARVendorField("Secondary Query",
					ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt(), 4,
					new CharacterFieldLimit(0, 2, 1, null,
							null, 0));
			list.add(field);

			field = new ARVendorField("SortInfo", ReportConstants.DESIGNER_SORTINFO_ID.toInt(),
					4, new CharacterFieldLimit(0, 2,
							1, null, null, 0));
			list.add(field);

			field = new ARVendorField("FormMetadata", ReportConstants.DESIGNER_FORM_METADATA_ID.toInt(),
					4, new CharacterFieldLimit(0, 2,
							1, null, null, 0));
			list.add(field);
		} catch (Exception e) {
			new ARException(
					Arrays.asList(new StatusInfo[] { new StatusInfo(2, 1003L,
							("Error fetching Columnnames for the table " + form.getTableName()),
							e.getMessage()) }));
		}
		return list;
	}

	@Override
	public List<ARVendorField> getMultipleFields(ARPluginContext context, ARServerUser usrContext,
			VendorForm form) throws ARException {
		return getFormFieldInfo(form);

	}

	/**
	 * Turns the field-list string into FieldInfo entries on parameters. Metadata supplies each
	 * field's data type; the character default "4" applies when metadata is absent or lacks the
	 * ID.
	 */
	private void extractFieldInfo(ARPluginContext context, String flds, FormMetadata fmd,
			ReportParameters parameters) {

		int id;
		String header;
		String idValue;
		String dataType;
		String val;

		// first extract fields into a list of strings, each describing one field
		// by its id and header
		if (flds != null && flds.length() > 0) {
			// Existing fields are cleared only when there is a string to replace them, so a null
			// or empty input leaves them intact.
			parameters.clearFields();
		}
		List<String> arrList = ARDataStructure.processAsList(flds);

		// the list may hold any number of elements
		if (arrList.size() > 1) {
			// the first position in the list is skipped
			for (int i = 1; i < arrList.size(); i++) {

				id = 0;
				header = null;
				idValue = null;
				val = arrList.get(i);

				if (val != null && val.length() > 0) {
					Map<String, String> map = ARDataStructure.processAsMap(val);
					if (map.size() > 0) {
						idValue = map.get("id");
						if (idValue != null && idValue.length() > 0) {
							// A present but non-numeric id throws NumberFormatException out of
							// this method; a missing id leaves id at 0.
							id = Integer.parseInt(idValue);
						}

						header = map.get("header");
					}
					// Entries without a positive ID are dropped. For example, a map with id "7"
					// and header "Status", whose metadata gives data type 6, becomes FieldInfo(7,
					// ENUM, "Status").
					if (id > 0) {
						if (header == null) {
							header = "";
						}
						dataType = "4";
						if (fmd != null) {
							FormMetadata.FieldData fd = fmd.getFieldData("" + id);
							if (fd != null) {
								dataType = "" + fd.getDataType();
							}
						}
						context.logMessage(0, "ID = " + id + " Datatype = " + dataType
								+ " Header = " + header);
						// An unmapped code such as "8" yields a null DataType in the FieldInfo.
						parameters.addField(new FieldInfo(id, datatypes.get(dataType), header));
					}
				}
			}
		}
	}

	/**
	 * Parses the sort string into group FieldInfo entries holding ID, direction and group values,
	 * each of which defaults to 0 when missing or empty. The data type is left null here and
	 * filled in by the caller from form metadata.
	 */
	private void extractGroupnSortInfo(ARPluginContext context, String sortInfo, ReportParameters parameters) {

		// first extract entries into a list of strings, each holding the id,
		// sort direction and group of one field
		if (sortInfo != null && sortInfo.length() > 0) {
			// As with the field list, groups are cleared only when replacement input exists.
			parameters.clearGroups();
		}
		List<String> arrList = ARDataStructure.processAsList(sortInfo);

		String id, sortDir, groupOn, val;

		// the list may hold any number of elements
		if (arrList.size() > 1) {

			// the first position in the list is skipped
			for (int i = 1; i < arrList.size(); i++) {
				id = null;
				sortDir = null;
				groupOn = null;
				val = arrList.get(i);

				if (val != null && val.length() > 0) {

					Map<String, String> map = ARDataStructure.processAsMap(val);
					if (map.size() > 0) {
						id = map.get("id");
						sortDir = map.get("dir");
						groupOn = map.get("group");
					}
					if (id != null && id.length() > 0) {
						parameters.addGroup(new FieldInfo(Integer.parseInt(id), null,
								(sortDir == null || sortDir.length() <= 0) ? 0
										: Integer.parseInt(sortDir), (groupOn == null || groupOn
										.length() <= 0) ? 0 : Integer.parseInt(groupOn)));
					}

				}
			}

		}
	}

	/**
	 * Walks fieldsList and applies only the fields that the entry actually contains. On setEntry,
	 * absent fields therefore keep their stored properties, which makes an update partial. The
	 * derived steps after the loop depend on what the loop recorded.
	 */
	private void createOrUpdateReportParameters(ARPluginContext context, ARServerUser usrContext,
			List<ARVendorField> fieldsList, Entry entry, ReportParameters parameters, boolean bCreatemode)
			throws ARException {

		ARVendorField field = null;
		Value value = null;
		int fieldId;
		ReportConstants constant;
		int reportStyle;
		int chartStyle;
		int aggregate;
		boolean bFormMeta = false;
		FormMetadata fmd = null;
		String reportName = null;
		String formName = null;
		String listFieldString = null;
		String queryString = null;
		String secQueryString = null;
		String formMetaData = null;
		String title = null;
		String desc = null;
		int reportFormat = 0;
		String sortInfo = null;
		int chartSeriesID = 0;
		int chartCategoryID = 0;
		String chartSeriesLabel = "";
		String chartCategoryLabel = "";
		String vuid = "";
		String locale = "";
		String visibleInConsole = "1";

		// On create, the queries start as match-all and empty, so they hold a value even when the
		// entry omits them.
		if (bCreatemode == true) {
			// defaults for a new report
			parameters.getProperties().setProperty(
					Integer.toString(ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID.toInt()), "1=1");
			parameters.getProperties().setProperty(
					Integer.toString(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt()), "");
		}

		for (int i = 0; i < fieldsList.size(); i++) {

			field = fieldsList.get(i);
			if (field == null) {
				continue;
			}

			fieldId = field.getFieldId();

			// Field 1, the request ID, is never written back into the parameters.
			if (fieldId == 1) {
				continue;
			}

			// Unknown field IDs give a null constant and pass through the rest of the loop without
			// effect.
			constant = ReportConstants.fromFieldId(fieldId);
			if (!entry.containsKey(fieldId)) {
				continue;
			}

			value = entry.get(fieldId);

			// For known fields other than the two queries, a null value first blanks the property
			// to "". Name, form, description and metadata stop there; the other fields still reach
			// their case below, which may remove or clear.
			if (constant != null && constant != ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID && constant != 
					ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID) {

				if (value == null || value.getValue() == null) {
					context.logMessage(0, "Null Value for field id " + field.getFieldId());
					parameters.getProperties().setProperty(Integer.toString(constant.toInt()), "");
					if (constant == ReportConstants.DESIGNER_REPORT_NAME_ID || constant == ReportConstants.DESIGNER_FORM_NAME_ID
						|| constant == ReportConstants.DESIGNER_REPORT_DESC_ID
						|| constant == ReportConstants.DESIGNER_FORM_METADATA_ID) {
						continue;
					}
				}
			}

			if (constant != null) {
				switch (constant) {

				// Besides storing the property, the name goes to setReportSet, and the name
				// property is what getName later returns to validation and file naming.
				case DESIGNER_REPORT_NAME_ID:
					reportName = value.getValue().toString();
					parameters.setReportSet(reportName);
					context.logMessage(0, "Report Name =" + reportName);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_NAME_ID.toInt()), reportName);
					break;

				case DESIGNER_FORM_NAME_ID:
					formName = value.getValue().toString();
					context.logMessage(0, "Form Name =" + formName);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_FORM_NAME_ID.toInt()), formName);
					break;
					
				case DESIGNER_REPORT_DESC_ID:
					desc = value.getValue().toString();
					// Stripping runs before escaping because escaping turns "<" into "&lt;", after
					// which "<script>" would no longer match.
					desc = StripOffScriptTag(desc);
					desc = URLParamsEscape(desc);
					context.logMessage(0, "Report Description =" + desc);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_DESC_ID.toInt()), desc);
					break;

				case DESIGNER_REPORT_TITLE_ID:
					if (value == null || value.getValue() == null) {
						parameters.getProperties().remove(
								Integer.toString(ReportConstants.DESIGNER_REPORT_TITLE_ID.toInt()));
						break;
					}
					else {
						title = value.getValue().toString();
						title = StripOffScriptTag(title);
						title = URLParamsEscape(title);
					}
					context.logMessage(0, "Report Title =" + title);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_TITLE_ID.toInt()), title);
					break;

				case DESIGNER_REPORT_FORMAT_ID:
					// ENUM field values arrive as Integer, hence the cast; a null value becomes
					// format 0.
					reportFormat = (value == null || value.getValue() == null) ? 0 : ((Integer) value
							.getValue()).intValue();
					context.logMessage(0, "Report Format =" + reportFormat);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID.toInt()),
							Integer.toString(reportFormat));
					break;

				case DESIGNER_REPORT_TEMPLATE_ID:

					reportStyle = (value == null || value.getValue() == null) ? 0 : ((Integer) value
							.getValue()).intValue();

					// A template outside 0 to 2 falls back to LIST style while the raw number is
					// still stored. For example, 5 gives LIST style and the property "5".
					if (reportStyle < 0 || reportStyle > 2) {
						parameters.setStyle(ReportStyle.LIST);
					} else {
						parameters.setStyle(ReportStyle.fromInt(reportStyle));
					}
					context.logMessage(0, "Template Value =" + reportStyle);

					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID.toInt()),
							Integer.toString(reportStyle));

					break;

				case DESIGNER_REPORT_CHART_ID:
					// A null chart removes the property instead of storing a blank, so getEntry
					// sends an empty chart value.
					if (value == null || value.getDataType() == DataType.NULL || value.getValue() == null) {
						parameters.getProperties().remove(
								Integer.toString(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt()));
						break;
					}
					chartStyle = ((Integer) value.getValue()).intValue();
					context.logMessage(0, "Chart Style =" + chartStyle);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt()),
							Integer.toString(chartStyle));
					break;

				case DESIGNER_CHART_AGGREGATE_BY:
					if (value == null || value.getDataType() == DataType.NULL || value.getValue() == null) {
						parameters.getProperties().remove(
								Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY.toInt()));
						break;
					}

					aggregate = ((Integer) value.getValue()).intValue();
					context.logMessage(0, "Aggregate by =" + aggregate);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY.toInt()),
							Integer.toString(aggregate));
					break;

				case DESIGNER_REPORT_FIELDS_ID:
					// A null or empty list clears the parsed fields; the property was already set
					// to "" by the null check above.
					if (value == null || value.getValue() == null) {
						parameters.clearFields();
						break;
					}
					listFieldString = value.getValue().toString();
					if (listFieldString == null || listFieldString.length() <= 0) {
						parameters.clearFields();
						break;
					}

					context.logMessage(0, "Fields =" + listFieldString);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt()),
							listFieldString);

					break;

				case DESIGNER_FORM_METADATA_ID:
					formMetaData = value.getValue().toString();
					context.logMessage(0, "FormMetaData =" + formMetaData);
					// Marks that metadata came with this entry, so the stored copy is not
					// consulted after the loop.
					bFormMeta = true;
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_FORM_METADATA_ID.toInt()),
							formMetaData);
					break;
				// Queries skip the null blanking above; an empty main query becomes "1=1", which
				// getEntry turns back into "".
				case DESIGNER_REPORT_MAIN_QUERY_ID:
					queryString = (value == null || value.getValue() == null) ? "" : value.getValue()
							.toString();
					if (queryString.length() == 0) {
						queryString = "1=1";
					}
					context.logMessage(0, "Query =" + queryString);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID.toInt()),
							queryString);
					break;

				case DESIGNER_REPORT_SECONDARY_QUERY_ID:
					secQueryString = (value == null || value.getValue() == null) ? "" : value
							.getValue().toString();
					context.logMessage(0, "Sec Query =" + secQueryString);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt()),
							secQueryString);
					break;

				case DESIGNER_SORTINFO_ID:
					// A null sort string clears the groups, and the property is left as the "" set
					// above.
					if (value == null || value.getValue() == null) {
						parameters.clearGroups();
						break;
					}

					sortInfo = (value.getValue() == null) ? "" : value.getValue().toString();

					context.logMessage(0, "Sort Info =" + sortInfo);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_SORTINFO_ID.toInt()), sortInfo);
					break;

				case DESIGNER_CHART_SERIES_ID:
					// A null value is stored as "0", which getEntry treats as unset; non-numeric
					// text throws NumberFormatException.
					chartSeriesID = Integer.parseInt((value.getValue() == null) ? "0" : value.getValue()
							.toString());
					context.logMessage(0, "Chart Series ID =" + chartSeriesID);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_ID.toInt()),
							Integer.toString(chartSeriesID));
					break;

				case DESIGNER_CHART_CATEGORY_ID:
					chartCategoryID = Integer.parseInt((value.getValue() == null) ? "0" : value.getValue()
							.toString());
					context.logMessage(0, "Chart Series ID =" + chartCategoryID);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_ID.toInt()),
							Integer.toString(chartCategoryID));
					break;

				case DESIGNER_CHART_SERIES_LABEL_ID:
					chartSeriesLabel = (value.getValue() == null) ? "" : value.getValue().toString();
					context.logMessage(0, "Chart Series Label =" + chartSeriesLabel);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID.toInt()),
							chartSeriesLabel);
					break;

				case DESIGNER_CHART_CATEGORY_LABEL_ID:
					chartCategoryLabel = (value.getValue() == null) ? "" : value.getValue().toString();
					context.logMessage(0, "Chart Category Label =" + chartCategoryLabel);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID.toInt()),
							chartCategoryLabel);
					break;

				case DESIGNER_REPORT_FORM_VUI_ID:
					vuid = (value.getValue() == null) ? "" : value.getValue().toString();
					context.logMessage(0, "VUID =" + vuid);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_FORM_VUI_ID.toInt()), vuid);
					break;

				case DESIGNER_REPORT_LOCALE_ID:
					locale = (value.getValue() == null) ? "" : value.getValue().toString();
					context.logMessage(0, "Locale =" + locale);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_LOCALE_ID.toInt()), locale);
					break;

				// A null privacy leaves the property as the "" written by the null check above.
				case DESIGNER_REPORT_PRIVACY_ID:
					if (value == null || value.getDataType() == DataType.NULL || value.getValue() == null) 
					{
						break;
					}
					int iPrivacy;
					iPrivacy = ((Integer) value.getValue()).intValue();
					context.logMessage(0, "Privacy =" + iPrivacy);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_REPORT_PRIVACY_ID.toInt()),
							Integer.toString(iPrivacy));
					break;
					
				case DESIGNER_VISIBLE_IN_CONSOLE:
					if (value == null || value.getDataType() == DataType.NULL || value.getValue() == null) 
					{
						break;
					}
					// Defaults to "1" in the local only; the property changes only when the entry
					// supplies a value.
					visibleInConsole = value.getValue().toString();
					context.logMessage(0, "Visible In Console =" + visibleInConsole);
					parameters.getProperties().setProperty(
							Integer.toString(ReportConstants.DESIGNER_VISIBLE_IN_CONSOLE.toInt()),
							visibleInConsole);
					break;

				default:
					break;
				}
			}
		}

		// Metadata sent with this entry wins; otherwise the copy stored by an earlier save is
		// parsed, which lets an update that changes only the field list still resolve data types.
		if (bFormMeta) {
			fmd = new FormMetadata(formMetaData);
		} else {
			formMetaData = parameters.getProperties().getProperty(
					Integer.toString(ReportConstants.DESIGNER_FORM_METADATA_ID.toInt()));
			if (formMetaData != null && formMetaData.length() > 0) {
				fmd = new FormMetadata(formMetaData);
			}
		}

		// Fields are re-parsed only when this entry supplied a non-empty list, so an update that
		// omits the field list keeps the previously parsed fields.
		if (listFieldString != null && listFieldString.length() > 0) {
			extractFieldInfo(context, listFieldString, fmd, parameters);
		}

		// Groups are parsed only when both metadata and a sort string are present, and each group
		// then takes its data type from the metadata; IDs missing from the metadata keep a null
		// type.
		if (fmd != null && sortInfo != null && sortInfo.length() > 0) {

			extractGroupnSortInfo(context, sortInfo, parameters);

			List<FieldInfo> groupList = parameters.getGroups();

			for (FieldInfo fieldInfo : groupList) {
				FormMetadata.FieldData fieldData = fmd.getFieldData("" + fieldInfo.getFieldId());
				if (fieldData != null) {
					fieldInfo.setDataType(datatypes.get("" + fieldData.getDataType()));
				}
			}
		}

		// A plain list report drops every chart property, including aggregation.
		if (parameters.getStyle() == ReportStyle.LIST) {
			cleanUpChartProps(parameters);
		}

		// Without a list, both list properties and the parsed fields and groups are removed, so
		// getEntry then sends empty strings for them.
		if (parameters.isIncludeList() == false) {
			parameters.getProperties().remove(Integer.toString(ReportConstants.DESIGNER_REPORT_FIELDS_ID.toInt()));
			parameters.getProperties().remove(Integer.toString(ReportConstants.DESIGNER_SORTINFO_ID.toInt()));

			parameters.clearFields();
			parameters.clearGroups();
		}

	}

	private void cleanUpChartProps(ReportParameters parameters) {

		parameters.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_ID.toInt()));
		parameters.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_ID.toInt()));
		parameters.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID.toInt()));
		parameters.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID.toInt()));
		parameters.getProperties().remove(
				Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY.toInt()));
	}

	@Override
	public String createEntry(ARPluginContext context, ARServerUser usrContext, String tableName,
			List<ARVendorField> fieldsList, long transId, Entry entry) throws ARException {

		if (delegator == null) {
			throw new ARException(2, -1, "Report delegator is null");
		}
		// Starts from empty parameters typed BIRT, so only fields in the entry and the create
		// defaults are set.
		ReportParameters parameters = new ReportParameters();
		parameters.setType(ReportType.BIRT);
		String requestID = null;
		createOrUpdateReportParameters(context, usrContext, fieldsList, entry, parameters, true);

		// perform semantic error checking
		String errorMsg = validateReportFields(parameters);
		if (errorMsg != null) {
			throw new ARException(2, -1, errorMsg);
		}

		// For example, the name "Q1 Sales/West" becomes "Q1_Sales_West", and the design file path
		// is tempDir plus "Q1_Sales_West.rptdesign".
		String reportFileName = makeValidFileName(parameters.getName());

		String fileName = tempDir + reportFileName + ".rptdesign";
		requestID = delegator.createReport(usrContext, ReportType.BIRT, parameters, fileName, true);
		return requestID;
	}

	@Override
	public void setEntry(ARPluginContext context, ARServerUser usrContext, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId, Entry entry, Timestamp getTimestamp)
			throws ARException {

		context.logMessage(0, "Set Entry: entryId" + entryId);

		if (entryId == null || entryId.length() == 0) {
			throw new ARException(2, -1, "Entry ID is null");
		}

		// Loading the stored parameters first is what lets the merge below keep values for fields
		// the entry omits.
		ReportParameters parameters = delegator.getParametersByEntryID(usrContext, entryId);

		if (parameters == null) {
			throw new ARException(2, -1, "Report does not exist");
		}

		createOrUpdateReportParameters(context, usrContext, fieldsList, entry, parameters, false);

		// perform semantic error checking
		String errorMsg = validateReportFields(parameters);
		if (errorMsg != null) {
			throw new ARException(2, -1, errorMsg);
		}

		// The update is keyed by the name held in the parameters after the merge.
		delegator.updateReport(usrContext, parameters.getName(), parameters);
	}

	public String makeValidFileName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// Each run of brackets, '#', slashes, colon, '*', '?', double quote, '<', '>', '|' or
		// whitespace collapses to a single underscore, e.g. "a  b??c" gives "a_b_c"; a null name
		// gives "".
		return fileName.replaceAll("(\\[|#|/|\\\\|\\:|\\*|\\?|\"|<|>|\\||\\]|\\s)+", "_");
	}

	/**
	 * Collects every failed rule as a newline-terminated message and returns the combined text, or
	 * null when all rules pass.
	 */
	private String validateReportFields(ReportParameters parameters) {

		StringBuffer sb = new StringBuffer();

		String reportName = parameters.getName();
		if (reportName == null) {
			sb.append("Report name is required.\n");
		}

		String form = parameters.getForm();
		if (form == null) {
			sb.append("Form is required.\n");
		}

		if (parameters.isIncludeChart()) {

			boolean chartStyleSet = parameters.getChartType() != null;

			boolean chartAggregateSet = parameters.getAggregation() != null;

			// The series and category field IDs must be positive, so the stored "0" for an empty
			// value counts as unset.
			boolean chartSeriesSet = parameters.getSeriesField() > 0;

			boolean chartCategorySet = parameters.getCategoryField() > 0;

			if (!(chartStyleSet && chartSeriesSet && chartCategorySet && chartAggregateSet)) {
				sb.append("Required chart fields are not set.\n");
			}
		}

		// A list report needs at least one parsed field, which extractFieldInfo supplies only for
		// entries with a positive ID.
		if (parameters.isIncludeList() && (parameters.getFields() == null || parameters.getFields().size() == 0)) {
			sb.append("Fields needed for table are not set.\n");
		}

		if (sb.length() != 0) {
			return sb.toString();
		}
		return null;
	}

	/**
	 * Escapes only '<' and '>' as HTML entities, copying each unescaped run in one append; for
	 * example, "a<b>c" gives "a&lt;b&gt;c", and null stays null.
	 */
	public static final String URLParamsEscape(String str) {

		if (str == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(str.length());
		final char[] chars = str.toCharArray();

		// Output chars to this until escape chars are found
		int po = 0;

		for (int ii = 0; ii < chars.length; ++ii) {

			switch (chars[ii]) {
			case '<':
				sb.append(chars, po, ii - po);
				sb.append("&lt;");
				po = ii + 1;
				break;

			case '>':
				sb.append(chars, po, ii - po);
				sb.append("&gt;");
				po = ii + 1;
				break;

			default:
				break;

			}
		}

		// Copies the text after the last escaped character, or the whole string when nothing was
		// escaped.
		sb.append(chars, po, chars.length - po);

		return sb.toString();
	}

	/**
	 * Removes fixed substrings in one pass each and in the order listed, so "<img src=x>" becomes
	 * " src=x>". The matches are case-sensitive, and the parenthesis is regex-escaped because
	 * replaceAll treats its first argument as a pattern.
	 */
	public static final String StripOffScriptTag(String str) {

		if (str == null) {
			return null;
		}

		return str.replaceAll("<script>", "").replaceAll("</script>", "").replaceAll("%3Cscript%3E", "")
				.replaceAll("%2Fscript%3E", "").replaceAll("<iframe", "").replaceAll("%3Ciframe", "")
				.replaceAll("<IMG", "").replaceAll("<img", "").replaceAll("alert\\(", "").replaceAll(
						"alert%28", "");
	}

}
