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

/**
 * Read-only plugin form. A query returns a single entry that describes the reportable fields of
 * one form in one locale; create, get and set do nothing.
 */
public class FieldInfoTable implements IReportForm {
	
	final int AR_CORE_STATUS_HISTORY = 15;

	final int AR_RESERV_PASSWORD = 102;
	final int AR_RESERV_ENCRYPTED_STRING = 123;

	/**
	 * Builds one entry keyed by field id strings. A field is kept only if it has one of the listed
	 * data types, is not field 15, 102 or 123, its name does not start with "z", and its field
	 * option is not 4. Only kept fields with a non-blank label get metadata.
	 */
	private List<Entry> buildEntryItems(List<Field> fieldlist, ARServerUser serverUser, ARPluginContext context, String formName, String localeName, int vuiId) throws ARException {
		
		context.logMessage(0, "buildEntryItems()n fieldList Size = " + fieldlist.size() );
		

		int len = fieldlist.size();
		List<Entry> entryList = new ArrayList<Entry>();
		Entry e = new Entry();

		
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		ArrayList<String> fl = new ArrayList<String>();
		HashMap<String, FormattedOutput> fldLblMap = new HashMap<String, FormattedOutput>();
		HashMap<String, String> labelMap = new HashMap<String, String>();
		

		for (int i = 0; i < len ; i++ ) {
			Field field  = fieldlist.get(i);
			int dt = field.getDataType();
			if ((dt == DataType.CHAR.toInt() || 
					dt == DataType.CURRENCY.toInt()
					|| dt == DataType.DATE.toInt()
					|| dt == DataType.DECIMAL.toInt()
					|| dt == DataType.INTEGER.toInt()
					|| dt == DataType.REAL.toInt()
					|| dt == DataType.TIME.toInt()
					|| dt == DataType.TIME_OF_DAY.toInt()
					|| dt == DataType.ENUM.toInt()) &&
					field.getFieldID() != AR_CORE_STATUS_HISTORY &&
					!field.getName().startsWith("z") && 
					field.getFieldID() != AR_RESERV_PASSWORD &&
					field.getFieldID() != AR_RESERV_ENCRYPTED_STRING &&
					field.getFieldOption() != 4) {
				String vlabel = getFieldLabel(serverUser, field, vuiId); 
				if (vlabel != null && vlabel.length() > 0) {
					// duplicate labels are made unique by appending the field name
					if (labelMap.get(vlabel) != null) {
						// Only the first field with a label keeps it bare. For example, a second
						// "Status" field named "Status2" becomes "Status(Status2)".
						vlabel = vlabel + "(" +field.getName() + ")";
					}
					else {						
						labelMap.put(vlabel, vlabel);
					}
					fldLblMap.put("" + field.getFieldID(), new FormattedOutput(vlabel, 
							field,
							serverUser,
							vuiId,
							vlabel));					
				}
				fl.add("" + field.getFieldID());
			}

		}
		
		View view = serverUser.getView(formName, vuiId);
		// Display property 207 of the view is used as the alias; the form name is used when it is
		// absent.
		Value formAlias = view.getDisplayProperties().get(207);
		
		// Keys are field ids, but the order comes from their labels in fldLblMap, so the metadata
		// lists fields alphabetically by label.
		SortedMap<String, FormattedOutput> sortedMap = new TreeMap<String, FormattedOutput>(new FieldLabelComparator(fldLblMap));
		sortedMap.putAll(fldLblMap);

		Iterator it = sortedMap.keySet().iterator();
		int mapSize = sortedMap.size();
		
		// Positions start at 3, and the last one closes the quote. For example, three fields give
		// "id1=3;id2=4;id3=5";\n. With no labelled fields, sb1 stays a lone opening quote.
		int i = 3;
		sb1.append("\"");
		while (it.hasNext()) {
			String key = (String)it.next();
			FormattedOutput val = fldLblMap.get(key);			
			sb.append(val.formattedOutPut);
			sb1.append(key + "=" + i + (i < mapSize + 2 ? ";" : "\";\n"));
			i++;
		}
				
		// The entry id is the form name plus the metadata field id, joined by '#'.
		e.put(1, new Value(formName + "#" + ReportConstants.FIELD_INFO_META_DATA.toInt()));
		// The layout is a header line with form name, alias and version, then the position line,
		// then one line per field from FormattedOutput.
		e.put( ReportConstants.FIELD_INFO_META_DATA.toInt(), new Value("\"formname=" + formName + ";alias=" + (formAlias == null ? formName : formAlias.toString()) + ";metadata_version=1.0\";\n" + sb1.toString() + sb.toString()));
		e.put( ReportConstants.FIELD_INFO_VUI_ID.toInt(), new Value(vuiId));
		
		// Only the results list and sort list properties are needed from the form definition.
		FormCriteria criteria = new FormCriteria();
		criteria.setPropertiesToRetrieve(FormCriteria.SORT_LIST |
                FormCriteria.ENTRYLIST_FIELDLIST);
		Form form = serverUser.getForm(formName, criteria);
				
		List<EntryListFieldInfo> resultList = form.getEntryListFieldInfo();
		List<SortInfo> sortList = form.getSortInfo();
		e.put(ReportConstants.FIELD_INFO_RESULTS_LIST.toInt(), new Value(getFormattedResultsList(resultList, fldLblMap)));
		e.put(ReportConstants.FIELD_INFO_SORT_LIST.toInt(), new Value(getFormattedSortList(sortList, fldLblMap)));
		
		
		entryList.add(e);
		
		context.logMessage(0, "buildEntryItems()n fieldList Size = " + entryList.size() );
		return entryList;
	}
	
	/**
	 * Returns a position part such as "id=2;id=3" followed by one "id=..;header=..." part per
	 * field. Positions start at 2. Only reportable fields with a label are written, and each only
	 * once, because resultsList_visited stays set on the shared FormattedOutput. An empty results
	 * list falls back to field 8 alone, or to "" if field 8 has no label.
	 */
	private String getFormattedResultsList(List<EntryListFieldInfo> resultList, HashMap<String, FormattedOutput> fldLblMap) {
		if (resultList == null || resultList.size() == 0) {
			FormattedOutput val = fldLblMap.get("8");
			if (val != null) {
				// Each quote in the label becomes four quotes, for two levels of quoting. For
				// example, a"b becomes a""""b.
				return "\"8=2\";\"id=8;header=\"\"" + fldLblMap.get("8").label.replace("\"", "\"\"\"\"") 
 + "\"\"\"";	
			}
			else {
				return "\"\";";
			}
		}
		int length = resultList.size();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		
		int count = 0;
		for (int i = 0; i < length; i++) {
			EntryListFieldInfo elfi = resultList.get(i);
			FormattedOutput fo = fldLblMap.get("" + elfi.getFieldId());
			if (fo != null && fo.reportable && !fo.resultsList_visited) {
				sb1.append((count == 0 ? "\"" : "") 
						+ elfi.getFieldId()
						+ "=" + ( count + 2) + ";");
				sb2.append("\"" 
						+ "id="
						+ elfi.getFieldId()
						+ ";header=\"\""
						+ fo.label.replace("\"", "\"\"\"\"") 
						+ "\"\"\";");
				count++;
				fo.resultsList_visited = true;
			}
		}
		
		int len1 = sb1.length();
		int len2 = sb2.length();
		
		if (len1 == 0 && len2 == 0) {
			return "\"\";";
		}
		else {
			// Both buffers always grow together, so they are either both empty or both non-empty.
			// The last ';' is cut from each.
			return sb1.substring(0,len1-1) + "\";" + sb2.substring(0, len2 - 1);
		}
	}
	
	/**
	 * Same layout as the results list, but only sortable fields are written. Group is always 0,
	 * and dir is 1 only for sort order 1. A field listed twice here is written twice.
	 */
	private String getFormattedSortList(List<SortInfo> sortList, HashMap<String, FormattedOutput> fldLblMap) {
		if (sortList == null || sortList.size() == 0) {
			return "\"\";";
		}
		int length = sortList.size();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		int count = 0;
		for (int i = 0; i < length; i++) {
			SortInfo si = sortList.get(i);
			FormattedOutput fo = fldLblMap.get("" + si.getFieldID());
			if (fo != null && fo.sortable) {
				sb1.append((count == 0 ? "\"" : "") 
						+ si.getFieldID()
						+ "=" + ( count + 2) + ";");
				sb2.append("\"" 
						+ "id="
						+ si.getFieldID()
						+ ";group=0"
						+ ";dir=" + (si.getSortOrder() == 1 ? "1" : "0") 
						+ "\";");
				count++;
				
			}
		}

		int len1 = sb1.length();
		int len2 = sb2.length();
		
		if (len1 == 0 && len2 == 0) {
			return "\"\";";
		}
		else {
			return sb1.substring(0,len1-1) + "\";" + sb2.substring(0, len2 - 1);
		}		
	}
	
	private Value getEnumLabel(ARServerUser user, Field f, int vuiId) {
		// Display property 230 holds the enum labels for this view.
		return f.getDisplayInstance().getProperty(vuiId, 230);
	}
	
	/**
	 * Reads display property 20 as the label. A missing or whitespace-only label returns "", and
	 * the caller then leaves that field out of the metadata.
	 */
	private String getFieldLabel(ARServerUser user, Field f, int vuiId) {

		Value v = null; 

		v = f.getDisplayInstance().getProperty(vuiId, 20);

		if (v == null || v.getValue() == null) {
			return "";
		}
		String label = v.getValue().toString();
		
		if (label != null && (label == null || label.trim().length() != 0)) {
			return label;
		}
		else return "";
	}
    
	/**
     * Handles a qualified GET call and returns the field metadata entry for the requested form.
     * @param context ARPlugin context
     * @param usrContext AR Server context
     * @param tableName Name of the table
     * @param fields List of fields that are requested for this business object
     * @param transid Used in case of GET calls within transaction
     * @param qual AR Server qualification object obtained after AR parse
     * @param sortList Fields for sorting
     * @param fieldList Fields to return
     * @param startAt offset for getList calls
     * @param maxReturn For getList calls, max rows to return
     * @param numMatches Receives the number of entries returned
	 * @throws ARException */
	@Override
	public List<Entry> getListEntryWithFields (ARPluginContext context,
			ARServerUser usrContext, String tableName,
			List<ARVendorField> fields, long transid, QualifierInfo qual,
			List<SortInfo> sortList, List<EntryListFieldInfo> fieldList,
			int startAt, int maxReturn, OutputInteger numMatches) throws ARException   {
	    
	    // The left operand of the qualification compares the form name,
	    // the right operand compares the locale.
	    
	    QualifierInfo formQual = qual.getLeftOperand(); 
	    // Expects a qualification shaped as (form test) AND (locale test), each with the field on
	    // the left and the value on the right. The shape is not checked.
	    QualifierInfo localeQual = qual.getRightOperand();
	    
    	String formName = "";
    	String localeName = "";
	    int vuiId = -9999;
	    
	    // The operand may name the field either by its name or by its id written as a number.
	    if ( formQual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals("Form Name") ||
		    	formQual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals( new Long(ReportConstants.FIELD_INFO_FORM_NAME.toInt()).toString())) {
		    	formName = formQual.getRelationalOperationInfo().getRightOperand().getValue().toString();
		}

	    if ( localeQual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals("Locale")  ||
		    localeQual.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(ReportConstants.FIELD_INFO_LOCALE.toInt()).toString())) {
		    localeName = localeQual.getRelationalOperationInfo().getRightOperand().getValue().toString();
		}

	    context.logMessage(0, "getListEntryWithFields() - Qual formName = " + formName );

    	// '%' wildcards from a LIKE search are stripped, so "%MyForm%" becomes "MyForm".
    	formName = formName.replace("%", "");

       	context.logMessage(0, "getListEntryWithFields() - after replace, formName = " + formName );

    	localeName = localeName.replace("%", "");
    	
    	vuiId = Utilities.getVuiId(usrContext, formName, localeName);
	    
		List<Field> fieldlist = usrContext.getListFieldObjects(formName);
		
		List<Entry> el = buildEntryItems(fieldlist, usrContext, context, formName, localeName, vuiId);

		// buildEntryItems always returns exactly one entry, so this is always 1.
		numMatches.setValue(el.size());
		context.logMessage(0, "nummatches  = " + numMatches.intValue());
		return el;
	}

	/**
	 * Creating entries is not supported; always returns null.
	 * @param context ARPlugin context
     * @param usrContext AR Server context
     * @param tableName Name of the table
     * @param fields List of fields for this business object
     * @param transid Used in case of calls within transaction
     * @param entry Fieldid to Value map which contains all the value information for one record
	 * @return null
	 * @throws ARException
	 */
	@Override
	public String createEntry(ARPluginContext context, ARServerUser usrContext,
			String tableName, List<ARVendorField> fields, long transid,
			Entry entry) throws ARException {
		
		return null;
	}

	/**
	 * Getting a single entry is not supported; always returns null.
	 * @param context ARPlugin context
     * @param usrContext AR Server context
     * @param tableName Name of the table
     * @param fieldsList List of fields that are requested for this business object
     * @param transId Used in case of GET calls within transaction
     * @param entryId Value of the entry Id core field value in the backend data source
     * @param idList Field ids to retrieve
	 * @return null
	 * @throws ARException
	 */
	@Override
	public Entry getEntry( ARPluginContext context,
			ARServerUser usrContext, String tableName,
			List<ARVendorField> fieldsList, long transId, String entryId, int[] idList)
			throws ARException {
		
		return null;
	}

    /**
	 * Updating entries is not supported; does nothing.
	 * @param context ARPlugin context
     * @param usrContext AR Server context
     * @param tableName Name of the table
     * @param fields List of fields for this business object
     * @param transid Used in case of calls within transaction
     * @param entryId Value of the entry Id core field value in the backend data source
     * @param entry Fieldid to Value map which contains all the value information for one record
	 * @param getTimestamp Timestamp of the entry
	 * @throws ARException
	 */
	@Override
	public void setEntry(ARPluginContext context,
			ARServerUser usrContext, String tableName,
			List<ARVendorField> fields, long transid, String entryId,
			Entry entry, Timestamp getTimestamp) throws ARException  {

	}


	/**
	 * Returns the vendor fields of this form.
	 * @param form vendor form
	 * @return list of vendor fields
	 */
	
	private ArrayList<ARVendorField> getFormFieldInfo(VendorForm form) {

		 	ArrayList<ARVendorField> list = new ArrayList<ARVendorField>();
			ARVendorField field1 = null;
			ARVendorField field2 = null;
			ARVendorField field3 = null;
			FieldLimit limit = null;
			
			try {
				// All three fields share this one limit, with a maximum length of 255.
				limit = new CharacterFieldLimit(255,
		    			2,
		    			1,
		    			null,
		    			null,
		    			0);
						
				field1 = new ARVendorField("Meta Data", ReportConstants.FIELD_INFO_META_DATA.toInt(), DataType.CHAR.toInt(), limit);
				field2 = new ARVendorField("Results List", ReportConstants.FIELD_INFO_RESULTS_LIST.toInt(), DataType.CHAR.toInt(), limit);
				field3 = new ARVendorField("Sort List", ReportConstants.FIELD_INFO_SORT_LIST.toInt(), DataType.CHAR.toInt(), limit);			

		        list.add(field1);
		        list.add(field2);
		        list.add(field3);
			}
		    catch (Exception e) {
		      new ARException(Arrays.asList(
		    		  new StatusInfo(2, 1003,
		    				  "Error fetching Columnnames for the table " + form.getTableName(),
		    				  e.getMessage())));
		    }
						
			return list;
		}

	@Override
	public List<ARVendorField> getMultipleFields(ARPluginContext context,
			ARServerUser usrContext, VendorForm form) throws ARException {
        return getFormFieldInfo(form);
	}

	/**
	 * Holds one field's label, its metadata line, and the flags that the results-list and
	 * sort-list builders read.
	 */
	class FormattedOutput {

		public String label;
		public String formattedOutPut;
		public boolean reportable;
		public boolean sortable;
		public boolean queryable;
		public boolean resultsList_visited = false;
		
		public FormattedOutput(String l, Field f, ARServerUser user, int vuiId, String v) {
			label = l;
			formattedOutPut = getFormattedOutput(f, user, vuiId, v);
		}
		
		private String getFormattedOutput(Field f, ARServerUser user, int vuiId, String v) {
			String label = v == null ? "" : v;
			int dt = f.getDataType();
			// character fields without a length limit or longer than 255 are not sortable
			boolean cflength = false;
			if ( dt == DataType.CHAR.toInt()) {
				if (f.getFieldLimit() != null) {
					long len = ((CharacterFieldLimit)f.getFieldLimit()).getMaxLength();
					// For example, a limit of 4000 gives s=0, so the field is then left out of the
					// sort list.
					cflength = len == 0 || len > 255;
				}
			}
			StringBuffer metaData = new StringBuffer();
			metaData.append("id=" + f.getFieldID());
			// For example, label Summary gives label=""Summary"". Quotes inside the label are
			// escaped the same way as in the results list.
			metaData.append(";label=\"\"" + label.replace("\"", "\"\"\"\"")  + "\"\"");
			metaData.append(";dt=" + f.getDataType());
			metaData.append(";r=1");
			
			reportable = true;
			sortable = !cflength;
			queryable = true;			
			metaData.append(";s=" + (cflength ? 0 : 1));			
			metaData.append(";q=1");
			if ( f.getDataType() == DataType.ENUM.toInt()) {
				metaData.append(";menu=\"\"");
				Value enumVal = getEnumLabel(user, f, vuiId);
				if ( enumVal != null && enumVal.getValue() != null) {
					// enum labels are backslash separated; every second part from index 2 is a label
					String parts[] = enumVal.toString().split("\\\\");
					int partCount = parts.length;
					if (parts != null) {
						// For example, "a\b\L1\c\L2" yields L1 and L2 joined by a newline. The
						// newline is omitted only after the final part.
						for (int i = 2; i < partCount; i += 2) {
							metaData.append(parts[i] + (i == partCount - 1 ? "" : "\n"));
						}
					}
				}
				metaData.append("\"\"");
			}
			return "\""+metaData.toString() + "\";\n";
		}
	}
	
	/**
	 * Orders field id keys by their labels. Keys missing from the map compare as equal.
	 */
	class FieldLabelComparator implements Comparator<String> {
	     
	    public FieldLabelComparator(Map<String, FormattedOutput> map){
	        this.mMap = map;
	    }
	     
	    private Map<String, FormattedOutput> mMap = null;
	     
	    public void setMap(Map<String, FormattedOutput> sMap){
	        this.mMap = sMap;
	    }
	     
	    @Override
	    public int compare(String f1, String f2) {
	        if (this.mMap == null) {
	            return 0;
	        }
	 
	        if (mMap.containsKey(f1) && mMap.containsKey(f2) ) {
	        	FormattedOutput fo1 = mMap.get(f1);
	        	FormattedOutput fo2 = mMap.get(f2);
	            if (fo1.label.compareTo(fo2.label) > 0) {
	                return 1;
	            } else {
	                return -1;
	            }
	        } else {
	            return 0;
	        }
	    }
	}
}
