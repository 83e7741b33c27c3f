/*
 * Holds what is needed to create, update or run a report. Most settings (name, title, form, chart
 * type, aggregation, style, output format, series and category fields) live in a Properties
 * object. Each is keyed by the decimal string of a ReportConstants id, so the typed getters parse
 * those strings and fall back to defaults when a key is absent or empty. Field and group columns
 * are FieldInfo lists holding at most one entry per field id. Field names and data types can also
 * be resolved from a list of Field objects stored under the "arFieldObjects" property key.
 */
package com.zaldetra.arsys.arreporting;

import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

// Used for report parameters
public class ReportParameters {

	public static final String REPORT_DESIGNER = "reportDesigner";
	public static final String BIRT_DESIGNER = "BIRT_DESIGNER";
	public static final String AR_DESIGNER = "AR_DESIGNER";
	
	// The name of the report set
	private String reportSet = null;

	// Specific form of properties to use when running the report
	private Properties properties = new Properties();

	// Midtier url
	private String midtierUrl = null;

	// The report design file
	private String reportFile = null;

	// Qualification on which to fetch records
	private String qualification = null;

	// Result list of the report
	private String resultList = null;

	// If true, PNG is forced for images
	private boolean forcePNG = true;

	// Fields and groups of the report
	private final List<FieldInfo> fields = new ArrayList<FieldInfo>();
	private final List<FieldInfo> groups = new ArrayList<FieldInfo>();
	
	// Map of field names keyed by field id
	private Map<Integer, String> fieldNameMap = null;	

	private String footer;	
	/**
	 * Kept as a plain field, not in the properties, so it is not affected by setProperties.
	 */
	private ReportType type = null;
	private final ReportStyle style = null;
	private boolean overrideQualification = true;	
	private int maxRecords = 0;
	private String entryId;
	
	/**
	 * Property-backed string getters like this one return null when the key is absent. This class
	 * has no matching setter, so the value has to be put into the Properties directly.
	 */
	public String getEncodedPrimaryQual() {
		return getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_MAIN_QUERY_ID.toInt()));
	}

	public String getEncodedSecondaryQual() {
		return getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_SECONDARY_QUERY_ID.toInt()));
	}

	public String getTitle() {
		return getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_TITLE_ID.toInt()));
	}	

	// report footer text
	public String getFooter() {
		return footer;
	}

	// set Report footer text
	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * Read-only view backed by the live list: later addField or removeField calls show through it,
	 * and callers cannot modify the list through it.
	 */
	public List<FieldInfo> getFields() {
		return Collections.unmodifiableList(fields);
	}

	/**
	 * Replaces rather than duplicates. Any entry with the same field id is removed and the new one
	 * is appended at the end, so re-adding field 8 moves it to the last position. A null argument
	 * is ignored.
	 */
	public void addField(FieldInfo fieldInfo) {
		if (fieldInfo == null) {
			return;
		}
		if (!fields.isEmpty()) {
			FieldInfo duplicateFieldInfo = null;
			for (FieldInfo field : fields) {
				if (fieldInfo.getFieldId() == field.getFieldId()) {
					duplicateFieldInfo = field;
					break;
				}
			}
			if (duplicateFieldInfo != null) {
				fields.remove(duplicateFieldInfo);
			}
			fields.add(fieldInfo);
		} else {
			fields.add(fieldInfo);
		}
	}

	/**
	 * FieldInfo inherits Object.equals, so this removes only that exact instance. A different
	 * object with the same field id stays in the list; removeField(int) removes by id.
	 */
	public void removeField(FieldInfo fieldInfo) {
		fields.remove(fieldInfo);
	}

	/**
	 * Linear scan returning the matching FieldInfo or null. Since addField is the only way entries
	 * are added and it keeps ids unique, the first match is the only one.
	 */
	public FieldInfo getField(int fieldId) {
		for (FieldInfo fieldInfo : fields) {
			if (fieldId == fieldInfo.getFieldId()) {
				return fieldInfo;
			}
		}
		return null;
	}

	/**
	 * Finds the entry by id and removes that object once the scan has stopped. An unknown id
	 * leaves the list unchanged.
	 */
	public void removeField(int fieldId) {
		FieldInfo removedFieldInfo = null;
		for (FieldInfo fieldInfo : fields) {
			if (fieldId == fieldInfo.getFieldId()) {
				removedFieldInfo = fieldInfo;
				break;
			}
		}

		if (removedFieldInfo != null) {
			fields.remove(removedFieldInfo);
		}
	}

	/**
	 * Applies the same replace-by-field-id rule as addField, but to the groups list. That list is
	 * independent of fields, so one field id may appear in both.
	 */
	public void addGroup(FieldInfo groupInfo) {
		if (groupInfo == null) {
			return;
		}
		
		if(!groups.isEmpty()) {
			FieldInfo duplicateGroupInfo = null;
			for(FieldInfo currentFieldInfo : groups) {
				if(groupInfo.getFieldId() == currentFieldInfo.getFieldId()) {
					duplicateGroupInfo = currentFieldInfo;
					break;
				}
			}
			
			if(duplicateGroupInfo != null) {
				groups.remove(duplicateGroupInfo);
			}
			
			groups.add(groupInfo);
		} else {
			groups.add(groupInfo);
		}
	}

	/**
	 * Removes by identity for the same reason as removeField(FieldInfo).
	 */
	public void removeGroup(FieldInfo groupInfo) {
		groups.remove(groupInfo);
	}

	public void removeGroup(int fieldId) {
		FieldInfo removedFieldInfo = null;
		for (FieldInfo fieldInfo : groups) {
			if (fieldId == fieldInfo.getFieldId()) {
				removedFieldInfo = fieldInfo;
				break;
			}
		}
		
		if (removedFieldInfo != null) {
			groups.remove(removedFieldInfo);
		}
	}

	/**
	 * Live read-only view of the groups list, like getFields.
	 */
	public List<FieldInfo> getGroups() {
		return Collections.unmodifiableList(groups);
	}
	
	public void setType(ReportType type) {
		this.type = type;
	}
	
	public ReportType getType() {
		return type;
	}
	
	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}
	
	public int getMaxRecords() {
		return this.maxRecords;
	}
	
	public String getName() {
		return getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_NAME_ID.toInt()));
	}
	
	public String getDescription() {
		return getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_REPORT_DESC_ID.toInt()));
	}
	
	public void setReportSet(String reportSet) {
		this.reportSet = reportSet;
	}

	public String getReportSet() {
		return reportSet;
	}

	/**
	 * Replaces the whole backing store, so every property-based getter and setter then works on
	 * the new object. Passing null makes those accessors throw NullPointerException.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Returns the live object, not a copy, so changes made through it are seen by all
	 * property-based accessors.
	 */
	public Properties getProperties() {
		return properties;
	}
	
	public void clearFields() {
		fields.clear();
	}

	public void clearGroups() {
		groups.clear();
	}
	
	public void setMidtierUrl(String midtierUrl) {
		this.midtierUrl = midtierUrl;
	}

	public String getMidtierUrl() {
		return this.midtierUrl;
	}

	/**
	 * Parses the stored id, returning -1 when it is unset or empty. Non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public int getSeriesField() {
		String seriesField = getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_ID.toInt()));
		if (seriesField != null && seriesField.length() > 0) {
			return Integer.parseInt(seriesField);
		}
		return -1;
	}
	
	public int getCategoryField() {
		String categoryField = getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_ID.toInt()));
		if (categoryField != null && categoryField.length() > 0) {
			return Integer.parseInt(categoryField);
		}
		return -1;
	}
	
	/**
	 * Stored as a decimal string; for example, field 536870913 becomes "536870913", which
	 * getSeriesField parses back.
	 */
	public void setSeriesField(int fieldId) {
		getProperties().setProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_ID.toInt()), Integer.toString(fieldId));
	}

	public void setCategoryField(int fieldId) {
		getProperties().setProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_ID.toInt()), Integer.toString(fieldId));
	}
	
	// Gets the Form Name of the report
	public String getForm() {
		return getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_FORM_NAME_ID.toInt()));
	}

	/**
	 * Properties.setProperty rejects null values, so setForm(null) throws NullPointerException
	 * rather than clearing the form.
	 */
	public void setForm(String formName) {
		getProperties().setProperty(
				Integer.toString(ReportConstants.DESIGNER_FORM_NAME_ID.toInt()), formName);
	}

	// The format of the report output to be generated
	public OutputFormat getOutputFormat() {
		// When the value is absent or empty the result is HTML. A code that matches no
		// OutputFormat, such as "7", returns null instead.
		String format = getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID.toInt()));		
	
		if(format != null && format.length() > 0) {
			return OutputFormat.fromPropValue(format);
		}
		return OutputFormat.HTML;
	}

	/**
	 * A null format removes the key, so getOutputFormat then reports HTML. Otherwise the format's
	 * property code is stored; for example, PDF is stored as "1".
	 */
	public void setOutputFormat(OutputFormat format) {
		if(format == null) {
			getProperties().remove(Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID.toInt()));
		} else {
			getProperties().setProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_FORMAT_ID.toInt()), format.getPropValue());
		}
	}

	public void setReportFile(String reportFile) {
		this.reportFile = reportFile;
	}

	public String getReportFile() {
		return reportFile;
	}

	public void setOverrideQualification(boolean overrideQualification) {
		this.overrideQualification = overrideQualification;
	}

	public boolean isOverrideQualification() {
		return overrideQualification;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getQualification() {
		return qualification;
	}

	/**
	 * Checks for LIST and CHART_AND_LIST. getStyle never returns null and defaults to LIST, so an
	 * unset style counts as including a list.
	 */
	public boolean isIncludeList() {
		ReportStyle ds = getStyle();
		return ReportStyle.LIST.equals(ds)
				|| ReportStyle.CHART_AND_LIST.equals(ds);
	}

	/**
	 * True for CHART and CHART_AND_LIST. With no style stored it is false, because getStyle then
	 * returns LIST.
	 */
	public boolean isIncludeChart() {
		return !ReportStyle.LIST.equals(getStyle());
	}

	/**
	 * Returns 0 when the value is unset or empty, and throws NumberFormatException on non-numeric
	 * text.
	 */
	public int getVuiId() {
		String vuiId = getProperties().getProperty(
				Integer.toString(ReportConstants.FIELD_INFO_VUI_ID.toInt()));
		if (vuiId != null && vuiId.length() > 0) {
			return Integer.parseInt(vuiId);
		}
		return 0;	// default vui
	}
	
	public void setResultList(String resultList) {
		this.resultList = resultList;
	}

	public String getResultList() {
		return resultList;
	}

	public void setForcePNG(boolean forcePNG) {
		this.forcePNG = forcePNG;
	}

	public boolean isForcePNG() {
		return forcePNG;
	}

	/**
	 * A null argument removes the key. Otherwise the enum code is stored as text; for example,
	 * PYRAMID becomes "11".
	 */
	public void setChartType(ChartType style) {
		if(style == null) {
			getProperties().remove(Integer.toString(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt()));
		} else {
			getProperties().setProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt()), Integer.toString(style.getEnumValue()));
		}
	}

	/**
	 * Returns null when the value is unset, empty or an unknown code.
	 */
	public ChartType getChartType() {
		String chartType = getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt()));
		
		if(chartType != null && chartType.length() > 0) {
			return ChartType.fromInt(Integer.parseInt(chartType));
		}
		return null;
	}

	/**
	 * Same remove-on-null rule as setChartType; for example, SUM is stored as "4".
	 */
	public void setAggregation(Aggregation aggregation) {
		if(aggregation == null) {
			getProperties().remove(Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY.toInt()));
		} else {
			getProperties().setProperty(Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY.toInt()), Integer.toString(aggregation.getEnumValue()));
		}
	}

	/**
	 * An unset or empty value gives COUNT. A stored code with no match, such as "9", gives null
	 * through Aggregation.fromInt.
	 */
	public Aggregation getAggregation() {
		String aggrType = getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_CHART_AGGREGATE_BY.toInt()));
		
		if(aggrType != null && aggrType.length() > 0) {
			return Aggregation.fromInt(Integer.parseInt(aggrType));
		}
		return Aggregation.COUNT;
	}

	/**
	 * Unlike the other enum setters, null does not remove the key; it stores LIST's code "0".
	 */
	public void setStyle(ReportStyle style) {
		if(style == null) {
			getProperties().setProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID.toInt()), Integer.toString(ReportStyle.LIST.getEnumValue()));
		} else {
			getProperties().setProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID.toInt()), Integer.toString(style.getEnumValue()));
		}
	}

	/**
	 * Falls back to LIST both when the value is unset and, through ReportStyle.fromInt, when the
	 * stored code is unknown, so the result is never null.
	 */
	public ReportStyle getStyle() {
		String rptTemplate = getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID.toInt()));
		if(rptTemplate != null && rptTemplate.length() > 0) {
			return ReportStyle.fromInt(Integer.parseInt(rptTemplate));
		}
		return ReportStyle.LIST;
	}
	
	// Returns the chart series label
	public String getSeriesLabel() {
		return getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_SERIES_LABEL_ID.toInt()));
	}

	// Returns the chart category label
	public String getCategoryLabel() {
		return getProperties().getProperty(
				Integer.toString(ReportConstants.DESIGNER_CHART_CATEGORY_LABEL_ID.toInt()));
	}
	
	/**
	 * Builds an id-to-name map from the List stored under "arFieldObjects" on first use, and again
	 * on any call while the map is still empty. Once the map is populated it is never rebuilt, so
	 * later changes to that property, or a call to setProperties, are not reflected. An id with no
	 * name comes back as its decimal text; for example, 1234 returns "1234".
	 */
	public String getFieldName(int fieldId) {		
		if(fieldNameMap == null || (fieldNameMap != null && fieldNameMap.isEmpty())) {
			fieldNameMap = new HashMap<Integer, String>();			
			Object fieldObjects = getProperties().get("arFieldObjects");
			if(fieldObjects != null && fieldObjects instanceof List) {
				@SuppressWarnings("unchecked")
				List<Field> formMetaFields = (List<Field>) fieldObjects;				
				for(Field formMetaField : formMetaFields) {
					// A later Field with the same id overwrites the name of an earlier one.
					fieldNameMap.put(formMetaField.getFieldID(), formMetaField.getName());
				}
			}
		}
		
		String mappedFieldName = fieldNameMap.get(fieldId);
		if(mappedFieldName != null) {
			return mappedFieldName;
		}
		return Integer.toString(fieldId);
	}
	
	/**
	 * Prefers the DataType on the matching entry in fields, converted with toInt. Otherwise it
	 * searches the "arFieldObjects" list for a Field with this id and returns its data type. The
	 * groups list is not consulted, and the result is 0 when neither source supplies a type.
	 */
	public int getFieldDataType(int fieldId) {
		DataType sqlDataType = null;
		
		FieldInfo fieldInfo = getField(fieldId);
		if(fieldInfo != null) {
			sqlDataType = fieldInfo.getDataType();
			if(sqlDataType != null) {
				return sqlDataType.toInt();
			}			
		} 
		
		if(sqlDataType == null) {
			Object fieldObjects = getProperties().get("arFieldObjects");
			if(fieldObjects != null && fieldObjects instanceof List) {
				@SuppressWarnings("unchecked")
				List<Field> formMetaFields = (List<Field>) fieldObjects;				
				for(Field formMetaField : formMetaFields) {
					if(formMetaField.getFieldID() == fieldId) {
						return formMetaField.getDataType();						
					}
				}				
			}
		}

		return 0;
	}
	
}
