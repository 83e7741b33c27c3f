/*
 * Serves a virtual form that, given a form name and locale in a query, returns one entry
 * describing that form's reportable fields, its result list and its sort list as quoted text.
 * getListEntryWithFields pulls the form name and locale out of the qualifier, resolves the view
 * ID, fetches the fields and hands them to buildEntryItems. That method filters the fields, builds
 * a FormattedOutput for each labelled field, sorts them by label with FieldLabelComparator and
 * joins their text after the form info. It then adds result list and sort list text built against
 * the same map. getMultipleFields declares the three text fields the entry fills.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.arreporting.ReportConstants;
import com.zaldetra.arsys.arreporting.Utilities;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class FieldInfoTable implements IReportForm
{
    public FieldInfoTable()
    {
    }
    
    /**
     * Field IDs that buildEntryItems always skips, whatever their data type.
     */
    final int AR_CORE_STATUS_HISTORY = 15;
    final int AR_RESERV_PASSWORD = 102;
    final int AR_RESERV_ENCRYPTED_STRING = 123;
       
    
    private List<Entry> buildEntryItems(List<Field> fieldList, ARServerUser userContext, ARPluginContext pluginContext, String formName, String locale, int vuiId) throws ARException
    {
        pluginContext.logMessage(0, "buildEntryItems()n fieldList Size = " +  fieldList.size());
        final int fieldListSize = fieldList.size();
        List<Entry> listEntry = new ArrayList<Entry>();
        Entry entry = new Entry();
      
        String label = "";
        StringBuffer results = new StringBuffer();              //Formatted field descriptions
        StringBuffer orders = new StringBuffer();               //Field ID to column order
        // Maps field ID text to its FormattedOutput. Only fields with a non-blank label enter it,
        // and it drives the sort, the result list and the sort list.
        HashMap<String, FormattedOutput> fieldMap = new HashMap<String, FormattedOutput>();             

        // Get only fields that are filterable
        Field tempField;
        ArrayList<String> tempList = new ArrayList<String>();
        
        for (int i = 0; i < fieldListSize; i++)
        {
            tempField = (Field)fieldList.get(i);
  
            int datatype = tempField.getDataType();
            // Keeps only the listed data types. It drops status history, password and
            // encrypted-string fields by ID, fields whose names start with a lower-case "z", and
            // fields whose field option is 4.
            if ( (
                  (datatype == DataType.CHAR.toInt()) 
                 || (datatype == DataType.CURRENCY.toInt()) 
                 || (datatype == DataType.DATE.toInt()) 
                 || (datatype == DataType.DECIMAL.toInt()) 
                 || (datatype == DataType.INTEGER.toInt()) 
                 || (datatype == DataType.REAL.toInt()) 
                 || (datatype == DataType.TIME.toInt()) 
                 || (datatype == DataType.TIME_OF_DAY.toInt())
                 || (datatype == DataType.ENUM.toInt())
                  )
                 && (tempField.getFieldID() != AR_CORE_STATUS_HISTORY)
                 && !(tempField.getName().startsWith("z"))
                 && (tempField.getFieldID() != AR_RESERV_PASSWORD)
                 && (tempField.getFieldID() != AR_RESERV_ENCRYPTED_STRING)
                 && (tempField.getFieldOption() != 4)
              )
            {


                // getFieldLabel returns "" for a missing or blank label, so such fields pass the
                // filter but are left out of fieldMap and of all output.
                label = getFieldLabel(userContext, tempField, vuiId);
                if(null != label && label.length()>0)
                	fieldMap.put(tempField.getFieldID()+"", new FormattedOutput(label, tempField, userContext, vuiId,label));                    
                tempList.add(tempField.getFieldID() + "");
            }
        }
        
        // This display property of the view supplies the alias written into the metadata; when it
        // is absent, the form name is used instead.
        Value value = (Value)userContext.getView(formName, vuiId).getDisplayProperties().get(207);

        // The TreeMap orders keys by label, not by ID, so the loop below lists fields
        // alphabetically by label. Because equal labels compare as -1, two fields sharing a label
        // are both kept.
        SortedMap<String,FormattedOutput> sortedFields = new TreeMap<String,FormattedOutput>(new FieldLabelComparator(fieldMap));
        sortedFields.putAll(fieldMap);
        Iterator<String> sortedFieldsIt = sortedFields.keySet().iterator();
        int numFields = sortedFields.size();
        // Column numbers start at 3, and the last field gets numFields + 2, which is when the
        // closing quote is written. With fields labelled "Alpha" (ID 8) and "Beta" (ID 7), orders
        // becomes the quoted text 8=3;7=4 followed by ";" and a newline.
        int valueIndex = 3;
        String sortedFieldStr;
        orders.append("\"");
        
        while(sortedFieldsIt.hasNext())
        {
            sortedFieldStr = sortedFieldsIt.next();
            results.append(fieldMap.get(sortedFieldStr).formattedOutPut);
            orders.append(sortedFieldStr + "=" + valueIndex + (valueIndex < numFields + 2 ? ";" :  "\";\n"));
            valueIndex += 1;
            
        }
        
        // Add metadata
        entry.put(1, new Value(formName + "#" + ReportConstants.FIELD_INFO_META_DATA.toInt()));
        // The metadata text has the parts FormMetadata reads back, in order: a quoted form info
        // part with formname, alias and metadata_version, then the quoted field order whose keys
        // are field IDs, then one quoted part per field from FormattedOutput.
        entry.put(ReportConstants.FIELD_INFO_META_DATA.toInt(), new Value("\"formname=" + formName + ";alias=" + (value == null ? formName : value.toString()) + ";metadata_version=1.0\";\n" + orders.toString() + results.toString()));
        
        // Add VUI ID
        entry.put(ReportConstants.FIELD_INFO_VUI_ID.toInt(), new Value(vuiId));
        
        // Add Result List Information
        FormCriteria formCriteria = new FormCriteria();
        formCriteria.setPropertiesToRetrieve(FormCriteria.SORT_LIST | FormCriteria.ENTRYLIST_FIELDLIST);
        // A second request to the server fetches only the form's result list fields and sort
        // order, as selected by the criteria above.
        Form form = userContext.getForm(formName, formCriteria);
        List<EntryListFieldInfo> resultsFieldList = form.getEntryListFieldInfo();

        // Add Sort List Information
        List<SortInfo> sortList = form.getSortInfo();
        // Both lists are built against fieldMap, so fields without a label, or filtered out above,
        // never appear in them.
        entry.put(ReportConstants.FIELD_INFO_RESULTS_LIST.toInt(), new Value(getFormattedResultsList(resultsFieldList, fieldMap)));
        entry.put(ReportConstants.FIELD_INFO_SORT_LIST.toInt(), new Value(getFormattedSortList(sortList, fieldMap)));
        
        // The list always holds exactly this one entry, which getListEntryWithFields reports as
        // the match count.
        listEntry.add(entry); 
        pluginContext.logMessage(0, "buildEntryItems()n fieldList Size = " +  listEntry.size());
        
        return listEntry;
    }

    /**
     * Builds the result list text in two parts: quoted "id=column" pairs numbered from 2, then one
     * quoted id/header part per field. For result fields 8 and 7 labelled "Short" and "Id", the
     * output is the quoted pairs 8=2;7=3, then ";", then both header parts joined by ";" with the
     * final ";" dropped.
     */
    private String getFormattedResultsList(List<EntryListFieldInfo> resultList, HashMap<String, FormattedOutput> fieldMap)
    {
        if(null == resultList || resultList.size() == 0)
        {
            // With no result list on the form, field 8 alone is used as the single column if it
            // has a label; otherwise an empty quoted part is returned.
            if(null != fieldMap.get("8"))
            {
                // Each double quote in a label becomes four, the same escaping FormattedOutput
                // applies to labels.
                return "\"8=2\";\"id=8;header=\"\"" + fieldMap.get("8").label.replace("\"", "\"\"\"\"") + "\"\"\"";
            }
            else
            {
                return "\"\";";
            }
        }
        
        int numField = resultList.size();
        StringBuffer temp = new StringBuffer("");
        StringBuffer temp2 = new StringBuffer("");
        int count = 0;
        
        for(int i = 0; i < numField; i++)
        {
            EntryListFieldInfo field = resultList.get(i);
            FormattedOutput fieldInfo = fieldMap.get(field.getFieldId() + "");

            // resultsList_visited stops a field that appears twice in the result list from being
            // written twice. The flag lives on the FormattedOutput in fieldMap, so it stays set
            // for the rest of this build.
            if (fieldInfo != null  && fieldInfo.reportable && ! fieldInfo.resultsList_visited)
            {
                temp.append((count == 0 ? "\"" : "") + field.getFieldId() + "=" + (count + 2) + ";");                
                temp2.append("\"id=" + field.getFieldId() + ";header=\"\"" + fieldInfo.label.replace("\"", "\"\"\"\"") + "\"\"\";");              
                count++;
                fieldInfo.resultsList_visited = true;
            }
        }
        
        int tempLen = temp.length();
        int temp2Len = temp2.length();
       
        if(tempLen == 0 && temp2Len == 0)
        {
            return "\"\";";
        }
        else
        {
            // Dropping the last character removes the trailing ";" that each loop pass appends.
            return temp.substring(0, tempLen-1) + "\";" + temp2.substring(0, temp2Len-1);
        }
    }

    /**
     * Same shape as the result list, but each detail part records group=0, with dir=1 only when
     * the sort order is 1 and dir=0 otherwise. Fields not marked sortable in fieldMap, such as
     * long character fields, are skipped.
     */
    private String getFormattedSortList(List<SortInfo> sortList, HashMap<String, FormattedOutput> fieldMap)
    {
        if(null == sortList || sortList.size() == 0)
        {
            return "\"\";";
        }
        
        int numField = sortList.size();
        StringBuffer temp = new StringBuffer("");
        StringBuffer temp2 = new StringBuffer("");      
        int count = 0;
        
        for(int i = 0; i < numField; i++)
        {
            SortInfo field = sortList.get(i);
            FormattedOutput fieldInfo = fieldMap.get(field.getFieldID() + "");

            if (fieldInfo != null && fieldInfo.sortable)
            {
                temp.append((count == 0 ? "\"" : "") + field.getFieldID() + "=" + (count + 2) + ";");                
                temp2.append("\"id=" + field.getFieldID() + ";group=0;dir=" + (field.getSortOrder() == 1 ? "1" : "0") + "\";");              
                count++;
            }
        }
        
        int tempLen = temp.length();
        int temp2Len = temp2.length();
       
        if(tempLen == 0 && temp2Len == 0)
        {
            return "\"\";";
        }
        else
        {
            return temp.substring(0, tempLen-1) + "\";" + temp2.substring(0, temp2Len-1);
        }
    }

    /**
     * Reads this display property of the field for the given view; FormattedOutput splits its text
     * to build the enum menu.
     */
    private Value getEnumLabel(ARServerUser userContext, final Field field, int vuiType)
    {
        return field.getDisplayInstance().getProperty(vuiType, 230);
    }
    
    /**
     * Returns the field's label from the given view's display properties, or "" when the property,
     * its value or its trimmed text is empty. buildEntryItems treats "" as no label.
     */
    private String getFieldLabel(ARServerUser userContext, final Field field, int vuiType)
    {
        Value temp = null;
        String returnStr = null;
        
        temp = field.getDisplayInstance().getProperty(vuiType, 20);
        
        if(temp == null || temp.getValue() == null)
        {
        	returnStr = "";
        }
        else
    	{
            returnStr = temp.getValue().toString();
            if(null == returnStr || (null != returnStr && returnStr.trim().length() == 0))
            {
            	return "";
            }
    	}
        
        return returnStr;
    }

    /**
     * Orders field ID keys by their labels in mMap using String.compareTo, which is
     * case-sensitive, so "Zeta" sorts before "alpha".
     */
    class FieldLabelComparator implements Comparator<String>
    {
        private Map<String, FormattedOutput> mMap = null;
        
        public FieldLabelComparator(Map<String, FormattedOutput> fieldMap)
        {
            mMap = fieldMap;
        }
        
        public void setMap(Map<String, FormattedOutput> fieldMap)
        {
            mMap = fieldMap;
        }
        
        public int compare(String o1, String o2)
        {
            // With no map, or when either key is missing from it, keys compare as equal. In
            // buildEntryItems every key comes from the same map, so the label comparison always
            // applies there.
            if(mMap == null)
            {
                return 0;
            }
            
            if(mMap.containsKey(o1) && mMap.containsKey(o2))
            {
                FormattedOutput one = mMap.get(o1);
                FormattedOutput two = mMap.get(o2);
                
                if(one.label.compareTo(two.label) > 0)
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }
            else
            {
            	return 0;
            }
        }
    }
    
    /**
     * Holds one field's label, its formatted metadata part and the flags that the result and sort
     * lists check. The constructor computes the text and sets the flags in one step.
     */
    class FormattedOutput
    {
        public String label;
        public String formattedOutPut;
        public boolean reportable;
        public boolean sortable;
        public boolean queryable;
        public boolean resultsList_visited = false;
        
        public FormattedOutput(String labelStr, Field field, ARServerUser userContext, int vuiId, String origLabel)
        {
            label = labelStr;
            formattedOutPut = getFormattedOutput(field, userContext, vuiId, origLabel);
        }
        
        private String getFormattedOutput(Field field, ARServerUser userContext, int vuiId, String origLabel)
        {
            if(origLabel == null)
            {
                origLabel = "";
            }
            
            int datatype = field.getDataType();
            // Starts as sortable and is turned off only for character fields whose limit is 0 or
            // over 255. A limit of 4000 gives s=0, a limit of 128 gives s=1, and a character field
            // with no limit stays sortable.
            int sortable = 1;
            
            if (datatype == DataType.CHAR.toInt())
            {
                CharacterFieldLimit limit = (CharacterFieldLimit) field.getFieldLimit();
                if (limit != null)
                {
                    long maxLength = limit.getMaxLength();
                    if (maxLength == 0 || maxLength > 255L)
                    {
                        sortable = 0;
                    }
                }
            }
            
            StringBuffer buff = new StringBuffer();

            buff.append("id=" + field.getFieldID());
            // Each " in the label becomes four inside a pair of doubled quotes, and the whole part
            // is wrapped in single quotes at the end.
            buff.append(";label=\"\"" + origLabel.replace("\"", "\"\"\"\"") + "\"\"");
            buff.append(";dt=" + field.getDataType());
            buff.append(";r=" + 1);
            // Reportable and queryable are always true; only sortable depends on the field.
            reportable = true;
            this.sortable = sortable == 1 ? true : false;
            queryable = true;
            buff.append(";s=" + (this.sortable ? 1 : 0));
            buff.append(";q=" + 1);
            
            if(field.getDataType() == DataType.ENUM.toInt())
            {
                buff.append(";menu=\"\"");
                Value enumValues = getEnumLabel(userContext, field, vuiId);

                String[] enumVal;

                    if(null != enumValues)
                    {
                        String enumStr = enumValues.toString();
                        // The regex "\\\\" matches one backslash, so the property text is split at
                        // each backslash.
                        enumVal = enumStr.split("\\\\");
                        int enumValLength = enumVal.length;
                        if(enumVal != null)
                        {
                            //Skip the # separator 
                            for(int ii = 2; ii < enumValLength; ii += 2)
                            {
                                // Takes every second piece from index 2 on, joined by newlines.
                                // With five pieces p0 to p4 the menu gets p2, a newline, then p4.
                                // With an even piece count, the last chosen piece keeps a trailing
                                // newline.
                                buff.append(enumVal[ii] + (ii == enumValLength - 1 ? "" : "\n"));
                            }
                        }
                            
                    }

                buff.append("\"\"");
            }

            // Each field's part ends with ";" and a newline, so buildEntryItems can append the
            // parts one after another.
            String temp = "\"" + buff.toString() + "\";\n";
            return temp;
        }
    }
    
    /**
     * The qualifier must have both operands, each a relational comparison. The form name comes
     * from the left side and the locale from the right, each only when that side names the field
     * as text ("Form Name", "Locale") or by its field ID number; otherwise they stay "". The
     * field, sort and paging parameters are not read.
     */
    public List<Entry> getListEntryWithFields(ARPluginContext pluginContext, ARServerUser userContext, String schemaName, List<ARVendorField> lstIsNotUsed, long lUnused, 
            QualifierInfo qualifierInfo, List<SortInfo> lstUnSorted, List<EntryListFieldInfo> lstNull, int nMaxRetrieve, int nLastRetrieve, OutputInteger nNoMatches) throws ARException
    {
        QualifierInfo leftSide = qualifierInfo.getLeftOperand();
        QualifierInfo rightSide = qualifierInfo.getRightOperand();
        String formName = "";
        String locale = "";
        int vuiType = -9999;
        
        //"Form Name"  and "Locale"
        if(leftSide.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals("Form Name") || leftSide.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(ReportConstants.FIELD_INFO_FORM_NAME.toInt()).toString()))
        {
            formName = leftSide.getRelationalOperationInfo().getRightOperand().getValue().toString();
        }
        
        if(rightSide.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals("Locale")  || rightSide.getRelationalOperationInfo().getLeftOperand().getValue().toString().equals(new Long(ReportConstants.FIELD_INFO_LOCALE.toInt()).toString()))
        {
            locale = rightSide.getRelationalOperationInfo().getRightOperand().getValue().toString();
        }

        pluginContext.logMessage(0, "getListEntryWithFields() - Qual formName = " + formName);
        // Removing every "%" turns a pattern such as "%Sales%" into the plain name "Sales" used
        // for the lookups below.
        formName = formName.replace("%", "");
        pluginContext.logMessage(0, "getListEntryWithFields() - after replace, formName = " + formName);
        
        locale = locale.replace("%", "");
        // The view ID from the locale selects which labels, alias and enum text buildEntryItems
        // reads.
        vuiType = Utilities.getVuiId(userContext, formName, locale);
        
        
        List<Field> fieldList = userContext.getListFieldObjects(formName);
        List<Entry> listEntry = buildEntryItems(fieldList, userContext, pluginContext, formName, locale, vuiType);
        
        // Always one, since buildEntryItems returns a single entry.
        nNoMatches.setValue(listEntry.size());
        pluginContext.logMessage(0, "nummatches  = " + nNoMatches.intValue());
        return listEntry;
    }
    
    /**
     * Describes the three character fields the entry carries, in this order: meta data, results
     * list and sort list, all sharing one CharacterFieldLimit.
     */
    private ArrayList<ARVendorField> getFormFieldInfo(final VendorForm form)
    {
        ArrayList<ARVendorField> list = new ArrayList<ARVendorField>();
        CharacterFieldLimit limit = null;
    	ARVendorField vendorMetaDataField = null;
    	ARVendorField vendorResultsListField = null;
    	ARVendorField vendorSortListField = null;
    	
    	try 
    	{
    		limit = new CharacterFieldLimit(255, 2, 1, null, null, 0);
    		
			vendorMetaDataField = new ARVendorField("Meta Data", ReportConstants.FIELD_INFO_META_DATA.toInt(), 4, limit);
			vendorResultsListField = new ARVendorField("Results List", ReportConstants.FIELD_INFO_RESULTS_LIST.toInt(), 4, limit);
			vendorSortListField = new ARVendorField("Sort List", ReportConstants.FIELD_INFO_SORT_LIST.toInt(), 4, limit);
			
			list.add(vendorMetaDataField);
			list.add(vendorResultsListField);
			list.add(vendorSortListField);
    	} 
		catch (Exception e) 
		{
			List<StatusInfo> statuses = new ArrayList<StatusInfo>();
			String errorMessage = "Error fetching Columnnames for the table " + form.getTableName();
			statuses.add(new StatusInfo(2, 1003L, errorMessage, e.getMessage()));
			new ARException(statuses);
		}
        
        return list;
    }

    
	public List<ARVendorField> getMultipleFields(ARPluginContext context, ARServerUser userContext, VendorForm form) throws ARException
	{
	    return getFormFieldInfo(form);
	}

	/**
	 * getEntry and createEntry return null and setEntry returns without acting, so this form's
	 * data comes only through getListEntryWithFields.
	 */
	@Override
	public Entry getEntry(ARPluginContext context, ARServerUser userContext, String schemaName, List<ARVendorField> lstIsNotUsed, long lUnused, String filterSql, int[] arrFields) throws ARException 
	{
		return null;
	}

	@Override
	public String createEntry(ARPluginContext context, ARServerUser userContext, String schemaName, List<ARVendorField> unused,
			long lUnused, Entry entry) throws ARException {
		return null;
	}

	@Override
	public void setEntry(ARPluginContext context, ARServerUser userContext, String schemaName, List<ARVendorField> lstIsNotUsed, long lUnused, String strRequest, Entry entry, Timestamp timestamp)
			throws ARException {
		
	}
}
