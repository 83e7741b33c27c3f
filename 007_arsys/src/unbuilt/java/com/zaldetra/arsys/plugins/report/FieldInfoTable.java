/*
 * Serves a read-only vendor form that takes a form name and locale from a query and returns one
 * entry describing that form's reportable fields as quoted, semicolon-delimited text.
 * getListEntryWithFields pulls the form name and locale out of the qualification, resolves the
 * view ID and passes the form's fields to buildEntryItems. That method filters fields by data type
 * and ID, wraps each labelled one in a FormattedOutput, sorts them by label with
 * FieldLabelComparator, and fills the metadata, results-list and sort-list values. The two list
 * formatters read the same field map, and the results formatter marks entries as it uses them.
 * getMultipleFields declares the Meta Data, Results List and Sort List columns.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.arreporting.ReportConstants;
import com.zaldetra.arsys.arreporting.Utilities;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class FieldInfoTable implements IReportForm {

	/**
	 * buildEntryItems leaves out fields with these three IDs, along with fields whose name starts
	 * with "z" and fields whose option is 4.
	 */
	final int AR_CORE_STATUS_HISTORY = 15;
	final int AR_RESERV_PASSWORD = 102;
	final int AR_RESERV_ENCRYPTED_STRING = 123;

	/**
	 * Always returns a list holding exactly one entry, whatever the field list holds. In the
	 * metadata header, field numbering starts at 3, while the results and sort lists number their
	 * fields from 2.
	 */
	private List<Entry> buildEntryItems(List<Field> fieldlist,
			ARServerUser serverUser, ARPluginContext context, String formName,
			String localeName, int vuiId) throws ARException {
		
		context.logMessage(0, "buildEntryItems()n fieldList Size = " + fieldlist.size());

		int len = fieldlist.size();

		List<Entry> entryList = new ArrayList<Entry>();

		Entry e = new Entry();

		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		//List of string field ids
		ArrayList<String> fl = new ArrayList<String>();
		//Map of field ids to label pairs to sort the map based on label value
		HashMap<String, FormattedOutput> fldLblMap = new HashMap<String, FormattedOutput>();
		//Map of labels already used, so duplicate labels (like 'Assigned To', 'Owner') get the field name appended
		HashMap<String, String> labelMap = new HashMap<String, String>();

		for (int i = 0; i < len; i++) {
			Field field = (Field) fieldlist.get(i);
			int dt = field.getDataType();

			// Only the nine listed scalar data types pass; every other type, such as attachments
			// or diaries, never reaches the metadata.
			if (((dt == DataType.CHAR.toInt()) || (dt == DataType.CURRENCY
					.toInt()) || (dt == DataType.DATE.toInt())
					|| (dt == DataType.DECIMAL.toInt())
					|| (dt == DataType.INTEGER.toInt())
					|| (dt == DataType.REAL.toInt())
					|| (dt == DataType.TIME.toInt())
					|| (dt == DataType.TIME_OF_DAY.toInt()) || (dt == DataType.ENUM
					.toInt()))
					&& (field.getFieldID() != AR_CORE_STATUS_HISTORY)
					&& !field.getName().startsWith("z")
					&& field.getFieldID() != AR_RESERV_PASSWORD
					&& (field.getFieldID() != AR_RESERV_ENCRYPTED_STRING)
					&& (field.getFieldOption() != 4)) {

				String vlabel = getFieldLabel(serverUser, field, vuiId);
				
				// A field with an empty label still goes into fl but not into fldLblMap, so it
				// shows up in none of the metadata, results or sort strings.
				if (vlabel != null && vlabel.length() > 0) {
					// The first field to use a label keeps it; a later field with the same label
					// gets its name appended, so a second "Owner" on a field named Field2 becomes
					// "Owner(Field2)", keeping labels distinct for the label sort.
					if (labelMap.get(vlabel) != null) {
						vlabel = vlabel + "(" + field.getName() + ")";
					} else {
						labelMap.put(vlabel, vlabel);
					}
					//Add each field that has a none-empty label to 
					//fields map and build list of field ids
					fldLblMap.put("" + field.getFieldID(),
							new FormattedOutput(vlabel, field, serverUser,
									vuiId, vlabel));

				}

				fl.add("" + field.getFieldID());

			}  
		}

		
		/*** Start building E List; Metadata, ResultsList, SortList; ****/
		
		View view = serverUser.getView(formName, vuiId);
		//207 is the form alias display property of the view
		Value formAlias = (Value) (view.getDisplayProperties())
		.get(207);

		//Sort the fields map by field label name and then add to 'Metadata'
		SortedMap<String, FormattedOutput> sortedMap = new TreeMap<String, FormattedOutput>(
				new FieldLabelComparator(fldLblMap));
		// putAll sends every key through the comparator, so the iteration below follows label
		// order, not hash order.
		sortedMap.putAll(fldLblMap);
		Iterator it = sortedMap.keySet().iterator();
		int mapSize = sortedMap.size();
		//Set the starting reportable ID offset to 3
		int i = 3;
		//Get header
		sb1.append("\"");
		while (it.hasNext()) {
			String key = (String) it.next();
			FormattedOutput val = (FormattedOutput) fldLblMap.get(key);
			sb.append(val.formattedOutPut);
			// With two labelled fields, 8 and 7, mapSize is 2, so i runs over 3 and 4: 3 < 4
			// appends ";" and 4 closes the quote, giving a header like "8=3;7=4"; and a newline.
			sb1.append(key + "=" + i + ((i < (mapSize + 2)) ? ";" : "\";\n"));
			i++;
		}
		
		/*** MetaData Finished **/

		//Add the entry id, 'Metadata' and 'ViewId' to the entry ItemList
		
		e.put(Integer.valueOf(1), new Value(formName + "#"
				+ ReportConstants.FIELD_INFO_META_DATA.toInt()));
		// The metadata value is the form header line, which uses the form name as alias when the
		// view has no alias property, then the numbering header, then one record per field in
		// label order. Key 1, set just above, carries formName#metadata field ID as the entry ID.
		e.put(Integer.valueOf(ReportConstants.FIELD_INFO_META_DATA.toInt()),
				new Value(
						"\"formname="
								+ formName
								+ ";alias="
								+ ((formAlias == null) ? formName : formAlias
										.toString()) + ";metadata_version=1.0\";\n"
								+ sb1.toString() + sb.toString()));

		e.put(Integer.valueOf(ReportConstants.FIELD_INFO_VUI_ID.toInt()),
				new Value(vuiId));

		/*** Get Form 'Results List' and 'sort List' **/

		FormCriteria criteria = new FormCriteria();
		// Only the sort list and the results-list field list are requested, which are the only
		// parts of the form used below.
		criteria.setPropertiesToRetrieve(FormCriteria.SORT_LIST|FormCriteria.ENTRYLIST_FIELDLIST);
		Form form = serverUser.getForm(formName, criteria);
		
		//Fetch the list of fields in the 'Results List' and 'sort lists'
		List<EntryListFieldInfo> resultList = form.getEntryListFieldInfo();
		List<SortInfo> sortList = form.getSortInfo();

		//Add 'ResultsList' and 'SortList' to the entry ItemList
		e.put(Integer.valueOf(ReportConstants.FIELD_INFO_RESULTS_LIST.toInt()),
				new Value(getFormattedResultsList(resultList, fldLblMap)));
		e.put(Integer.valueOf(ReportConstants.FIELD_INFO_SORT_LIST.toInt()),
				new Value(getFormattedSortList(sortList, fldLblMap)));

		entryList.add(e);
		context.logMessage(0, "buildEntryItems()n fieldList Size = " + entryList.size());
		 
		return entryList;
		
	}

	private String getFormattedResultsList(
			List<EntryListFieldInfo> resultList,
			HashMap<String, FormattedOutput> fldLblMap) {

		//If the 'Results List' is null or if it is of size 0, then add the 'Short Description' field if it exists as default field
		if ((resultList == null) || (resultList.size() == 0)) {

			// With no results list, field 8 becomes the only column if it has a label; a label
			// Summary gives "8=2";"id=8;header=""Summary""".
			if (fldLblMap.get("8") != null) {
				return "\"8=2\";\"id=8;header=\"\""
						+ fldLblMap.get("8").label.replace("\"", "\"\"\"\"")
						+ "\"\"" + "\"";
			} else {
				return "\"\";";
			}

		}

		int length = resultList.size();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		int count = 0;
		for (int i = 0; i < length; i++) {
			EntryListFieldInfo elfi = (EntryListFieldInfo) resultList.get(i);
			FormattedOutput fo = (FormattedOutput) fldLblMap.get(""
					+ elfi.getFieldId());
			// resultsList_visited is set on the FormattedOutput held in the map, so a field listed
			// twice in the results list is written only once. The flag is never reset, so it only
			// holds for one pass over a given map.
			if ((fo != null) && (fo.reportable) && fo.resultsList_visited == false) {
				// The first accepted field opens the quote. For fields 8 and 7, sb1 becomes
				// "8=2;7=3; and sb2 becomes "id=8;header=...";"id=7;header=...";.
				sb1.append(((count == 0) ? "\"" : "") + elfi.getFieldId() + "="
						+ (count + 2) + ";");
				sb2.append("\"id=" + elfi.getFieldId() + ";header=\"\""
						+ fo.label.replace("\"", "\"\"\"\"") + "\"\"\";");
				count++;
				fo.resultsList_visited = true;
			}
		}

		int len1 = sb1.length();
		int len2 = sb2.length();
		// Reached when every results-list field is unlabelled, filtered out or already visited; it
		// returns the same empty marker as a missing list.
		if (len1==0 && len2 ==0) {
			return "\"\";";
		} else {
			// Cutting the last character drops sb1's trailing ";" before the quote is closed, and
			// drops sb2's trailing ";", giving "8=2;7=3";"id=8;...";"id=7;...".
			return sb1.substring(0, sb1.length() - 1) + "\";"
				+ sb2.substring(0, sb2.length() - 1);
		}
		
		
	}

	private String getFormattedSortList(List<SortInfo> sortList,
			HashMap<String, FormattedOutput> fldLblMap) {

		//If the 'Sort List' is null or if it is of size 0, then return empty string.			
		if ((sortList == null) || (sortList.size() == 0)) {
			return "\"\";";
		}

		int length = sortList.size();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		int count = 0;
		for (int i = 0; i < length; i++) {
			SortInfo si = (SortInfo) sortList.get(i);
			FormattedOutput fo = (FormattedOutput) fldLblMap.get(""
					+ si.getFieldID());
			// Only fields marked sortable by FormattedOutput go into the sort list, so character
			// fields longer than 255 or with no limit are skipped.
			if ((fo != null) && (fo.sortable)) {
				sb1.append(((count == 0) ? "\"" : "") + si.getFieldID() + "="
						+ (count + 2) + ";");
				// group is always 0; dir is 1 only when the sort order is 1, and any other order
				// writes 0.
				sb2.append("\"id=" + si.getFieldID() + ";group=0;dir="
						+ (si.getSortOrder() == 1 ? "1" : "0") + "\";");
				count++;
			}
		}
		int len1 = sb1.length();
		int len2 = sb2.length();
		if (len1==0 && len2 ==0) {
			return "\"\";";
		} 
		// As in the results list, the last character is dropped from each buffer, giving e.g.
		// "8=2";"id=8;group=0;dir=1".
		return sb1.substring(0, sb1.length() - 1) + "\";"
				+ sb2.substring(0, sb2.length() - 1);
	}

	private Value getEnumLabel(ARServerUser user, Field f, int vuiId) {

		//230 is the enum choices display property
		return f.getDisplayInstance().getProperty(vuiId,
				230);

	}

	/**
	 * Reads the label display property for the given view and returns an empty string when the
	 * property is missing, null or only whitespace; buildEntryItems treats empty as "no label".
	 */
	private String getFieldLabel(ARServerUser user, Field f, int vuiId) {

		Value v = null;

		//20 is the label display property
		v = f.getDisplayInstance().getProperty(vuiId, 20);

		if (v == null || v.getValue() == null) {
			return "";
		}
		String label = v.getValue().toString();
		if (label != null && ((label == null) || label.trim().length() != 0)) {
			return label;
		}

		return "";

	}

	@Override
	public java.util.List<Entry> getListEntryWithFields(ARPluginContext context,
			ARServerUser usrContext, String tableName,
			List<ARVendorField> fields, long transid, QualifierInfo qual,
			List<SortInfo> sortList, List<EntryListFieldInfo> fieldList,
			int startAt, int maxReturn, OutputInteger numMatches) throws ARException {

		// The qualification must be a binary node whose left side tests the form and whose right
		// side tests the locale. On each side, the left operand names the field either as text or
		// as the numeric field ID, and the right operand holds the value.
		QualifierInfo  formQual = qual.getLeftOperand();
		QualifierInfo localeQual = qual.getRightOperand();

		String formName = "";
		String localeName = "";
		int vuiId = -9999;
	
		if( (formQual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals("Form Name")) 
				|| (formQual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(ReportConstants.FIELD_INFO_FORM_NAME.toInt()).toString()))) {
			formName = formQual.getRelationalOperationInfo().getRightOperand().getValue().toString();
		} 
		if((localeQual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals("Locale")) 
				|| (localeQual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(ReportConstants.FIELD_INFO_LOCALE.toInt()).toString()))
				) {
			localeName = localeQual.getRelationalOperationInfo().getRightOperand().getValue().toString();
		} 
		context.logMessage(0, "getListEntryWithFields() - Qual formName = " +  formName);
		// Any % wildcards are stripped, so a LIKE pattern such as %Sample% becomes the plain form
		// name Sample.
		formName = formName.replace("%", "");
		context.logMessage(0, "getListEntryWithFields() - after replace, formName = " +  formName);
		
		localeName = localeName.replace("%", "");
		
		// The view chosen here supplies both the labels and the enum choices that every
		// FormattedOutput reads.
		vuiId = Utilities.getVuiId(usrContext, formName, localeName);

		List<Field> fieldlist = usrContext.getListFieldObjects(formName);
		List<Entry> el = buildEntryItems(fieldlist, usrContext, context,
				formName, localeName, vuiId);

		// Always 1, because buildEntryItems returns a single entry.
		numMatches.setValue(el.size());

		context.logMessage(0, "nummatches  = " + numMatches.intValue());

		return el;

	}

	/**
	 * Holds one field's display label and its quoted metadata record. The reportable, sortable and
	 * queryable flags are set while the constructor builds the record, so they are ready once it
	 * returns.
	 */
	class FormattedOutput {

		public String label;
		public String formattedOutPut;
		public boolean reportable;
		public boolean sortable;
		public boolean queryable;
		public boolean resultsList_visited = false;

		public FormattedOutput(String labelText, Field f, ARServerUser user,
				int vuiId, String v) {

			this.label = labelText;
			this.formattedOutPut = getFormattedOutput(f, user, vuiId, v);
		}

		private String getFormattedOutput(Field f, ARServerUser user,
				int vuiId, String v) {
			String label = (v == null) ? "" : v;

			int dt = f.getDataType();

			boolean cflength = false;
			if (dt == DataType.CHAR.toInt()) {

				if (f.getFieldLimit() != null) {
					long len = ((CharacterFieldLimit) f.getFieldLimit())
							.getMaxLength();

					//Assumption is that field length of 0 means 'no limit'
					if (len == 0 || len > 255L) {
						cflength = true;
					}
				}

			}
			StringBuffer metaData = new StringBuffer();
			metaData.append("id=" + f.getFieldID());
			// Each double quote in the label becomes four, and the label is wrapped in "" pairs
			// because the whole record is wrapped in quotes at the end; a label a"b gives
			// label=""a""""b"".
			metaData.append(";label=\"\"" + label.replace("\"", "\"\"\"\"")
					+ "\"\"");
			metaData.append(";dt=" + f.getDataType());
			metaData.append(";r=1");

			this.reportable = true;
			// reportable and queryable are always true; only sortable depends on the character
			// length check above.
			this.sortable = (cflength) ? false : true;
			this.queryable = true;

			// A character field with maximum length 100 gets s=1, while one with length 0 or 4000
			// gets s=0.
			metaData.append(";s=" + ((cflength) ? 0 : 1));
			metaData.append(";q=1");

			if (f.getDataType() == DataType.ENUM.toInt()) {
				metaData.append(";menu=\"\"");

				Value enumVal = getEnumLabel(user, f, vuiId);
				if (enumVal != null && enumVal.getValue() != null) {

					// The regex splits on single backslashes, and every second part from index 2
					// becomes a menu line. For x\y\A\z\B, parts has length 5, so A and B are
					// written, joined by a newline; the newline is left off only when i reaches
					// the final index.
					String[] parts = enumVal.toString().split("\\\\");
					int strLen = parts.length;
					if (parts != null) {
						for (int i = 2; i < strLen; i += 2) {
							metaData.append(parts[i]
									+ ((i == (strLen - 1)) ? "" : "\n"));
						}
					}
				}

				metaData.append("\"\"");
			}

			return "\"" + metaData.toString() + "\";\n";
		}
	}

	/**
	 * Comparator to sort the Fields on the basis of field Labels.
	 */
	class FieldLabelComparator implements Comparator<String> {
		/**
		 * Orders field-ID keys by their labels in the given map. When the map is null or either
		 * key is absent from it, the keys compare as equal.
		 */
		public FieldLabelComparator(Map<String, FormattedOutput> map) {
			mMap = map;
		}

		private Map<String, FormattedOutput> mMap = null;

		public void setMap(Map<String, FormattedOutput> sMap) {
			mMap = sMap;
		}

		@Override
		public int compare(String f1, String f2) {
			if (mMap == null)
				return 0;
			if ((mMap.containsKey(f1) && mMap.containsKey(f2))) {
				FormattedOutput fo1 = mMap.get(f1);
				FormattedOutput fo2 = mMap.get(f2);
				if (fo1.label.compareTo(fo2.label) > 0)
					return 1;
				else
					return -1;
			}
			return 0;
		}
	}

	@Override
	public Entry getEntry(ARPluginContext context, ARServerUser usrContext,
			String tableName, List<ARVendorField> fieldsList, long transId,
			String entryId, int[] idList) throws ARException {
		return null;
	}

	@Override
	public String createEntry(ARPluginContext context,
			ARServerUser usrContext, String tableName,
			List<ARVendorField> fieldsList, long transId, Entry entry)
			throws ARException {
		return null;
	}

	@Override
	public void setEntry(ARPluginContext context, ARServerUser usrContext,
			String tableName, List<ARVendorField> fieldsList, long transId,
			String entryId, Entry entry, Timestamp getTimestamp)
			throws ARException {
	}

	/**
	 * Builds the Meta Data, Results List and Sort List column definitions, all sharing one
	 * character limit of 255. The list is filled only after all three are created, so if creation
	 * throws, an empty list is returned.
	 */
	private ArrayList<ARVendorField> getFormFieldInfo(VendorForm form) {

		ArrayList<ARVendorField> list = new ArrayList<ARVendorField>();

		ARVendorField field1 = null;
		ARVendorField field2 = null;
		ARVendorField field3 = null;

		FieldLimit limit = null;
		try {
			limit = new CharacterFieldLimit(255, 2, 1, null,
					null, 0);

			field1 = new ARVendorField("Meta Data",
					ReportConstants.FIELD_INFO_META_DATA.toInt(),
					4, limit);
			field2 = new ARVendorField("Results List",
					ReportConstants.FIELD_INFO_RESULTS_LIST.toInt(),
					4, limit);
			field3 = new ARVendorField("Sort List",
					ReportConstants.FIELD_INFO_SORT_LIST.toInt(),
					4, limit);

			list.add(field1);
			list.add(field2);
			list.add(field3);

		} catch (Exception e) {
			new ARException(
					Arrays.asList(new StatusInfo[] { new StatusInfo(
							2, 1003L,
							"Error fetching Columnnames for the table "
									+ form.getTableName(), e.getMessage()) }));
		}
		return list;
	}

	@Override
	public List<ARVendorField> getMultipleFields(ARPluginContext context,
			ARServerUser usrContext, VendorForm form) throws ARException {
		// These columns match the metadata, results-list and sort-list keys that buildEntryItems
		// fills in each entry.
		return getFormFieldInfo(form);
	}

}
