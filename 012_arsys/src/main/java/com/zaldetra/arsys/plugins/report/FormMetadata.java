/*
 * Parses a metadata string into form-level values (name, alias, version) and a table of per-field
 * settings keyed by field ID, then serves them through getters. The constructor does all the work.
 * It splits the string with ARDataStructure into parts, reads part 0 as form info, part 1 as the
 * set of field IDs, and every later part as one field's settings. The nested FieldData holds one
 * field's settings, starting from defaults that the constructor overwrites.
 */
package com.zaldetra.arsys.plugins.report;

import com.zaldetra.arsys.arreporting.ARDataStructure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormMetadata 
{  	
	private String mFormName;		//!< Form name
    private String mFormAlias;		//!< Form alias
    private String mVersion;		//!< Metadata version number
    /**
     * Kept exactly as passed in, so getData returns the unparsed text.
     */
    private final String mData;		//!< Raw metadata string
    private final Map<String, FieldData> mFieldData = new HashMap<String, FieldData>();		//!< Field info by field ID
    
    public FormMetadata(String data)
    {
    	mData = data;
    	
    	List<String> metadataList = ARDataStructure.processAsList(data);
    	
    	// An empty list leaves name, alias and version null and the field table empty.
    	if (metadataList.size() > 0)
    	{
    		String formInfo  = metadataList.get(0);
    		if (formInfo != null && formInfo.length() > 0)
    		{
    			Map<String, String> formInfoMap = ARDataStructure.processAsMap(formInfo);
    			mFormName = formInfoMap.get("formname");
    			mFormAlias = formInfoMap.get("alias");
    			mVersion = formInfoMap.get("metadata_version");
    		}
    	}
    	
    	if (metadataList.size() > 1)
    	{
    		String fieldsList  = metadataList.get(1);
    		if (fieldsList != null && fieldsList.length() > 0)
    		{
		    	// Only the keys matter here: each becomes a FieldData with default settings, and
		    	// the values are ignored.
		    	Map<String, String> fieldsMap = ARDataStructure.processAsMap(fieldsList);
		    	Iterator<String> fieldsIt = fieldsMap.keySet().iterator();
		    	String field;
		    	while (fieldsIt.hasNext())
		    	{
		    		field = fieldsIt.next();
		    		mFieldData.put(field, new FieldData());
		    	}
    		}
    	}
    	
    	if (metadataList.size() > 2)
    	{
    		String fieldInfo;
    		FieldData field;
	    	// Parts from index 2 on each describe one field, and a part without an "id" key is
	    	// skipped.
	    	for (int i = 2; i < metadataList.size(); i++)
	    	{
	    		fieldInfo = null;
	    		fieldInfo = metadataList.get(i);
	    		if (fieldInfo != null && fieldInfo.length() > 0)
	    		{
	    			field = null;
	    			Map<String, String> fieldInfoMap = ARDataStructure.processAsMap(fieldInfo);
	    			String id = fieldInfoMap.get("id");
	    			if (id != null)
	    			{
	    				field = mFieldData.get(id);
	    				// A field described here but absent from part 1 is still added, so part 1
	    				// does not limit which fields exist.
	    				if (field == null)
	    				{
	    					field = new FieldData();
	    					mFieldData.put(id, field);
	    				}
	    				
	    				// Integer.parseInt throws NumberFormatException when the id or dt text is
	    				// not a whole number, and that ends the constructor.
	    				field.setID(Integer.parseInt(id));
	    				field.setLabel(fieldInfoMap.get("label"));
	    				field.setMenu(fieldInfoMap.get("menu"));
	    				field.setDataType((fieldInfoMap.get("dt") != null ? Integer.parseInt(fieldInfoMap.get("dt")) : 4));
	    				// Each flag is true only for the exact text "1"; a missing key or any
	    				// other text, such as "true", gives false.
	    				field.SetReportable((fieldInfoMap.get("r") != null && fieldInfoMap.get("r").equals("1") ? true : false));
	    				field.SetSortable((fieldInfoMap.get("s") != null && fieldInfoMap.get("s").equals("1") ? true : false));
	    				field.SetQuery((fieldInfoMap.get("q") != null && fieldInfoMap.get("q").equals("1") ? true : false));
	    			}
	    		}
	    	}
    	}
    }

	public String getFormName() 
	{
		return mFormName;
	}

	public String getFormAlias() 
	{
		return mFormAlias;
	}

	public String getVersion() 
	{
		return mVersion;
	}

	public String getData() 
	{
		return mData;
	}
    
	public FieldData getFieldData(String id)
	{
		// Returns null for a null or empty id and for an id with no entry. A field listed only in
		// part 1 returns a FieldData still holding defaults (ID 0, null label).
		if (id == null || id.length() == 0)
			return null;
		else
			return mFieldData.get(id);
	}
    
	class FieldData
    {
    	private int mID;			//!< Field ID
    	private String mLabel;		//!< Label
    	private int mDataType;		//!< Data Type
    	private boolean isReportable;		//!< Reportable
    	private boolean isSortable;			//!< Sortable
    	private boolean isQuery;			//!< Queryable
    	private String mMenu;		//!< Menu choices for an enum field
    	
    	public FieldData()
    	{
    		// Data type 4 is the same value the constructor uses when "dt" is missing.
    		mDataType = 4;
    		isReportable = false;
    		isSortable = false;
    		isQuery = false;
    	}

		public int getID() 
		{
			return mID;
		}

		public void setID(int id)
		{
			mID = id;
		}

		public String getLabel() 
		{
			return mLabel;
		}

		public void setLabel(String label)
		{
			mLabel = label;
		}

		public int getDataType() 
		{
			return mDataType;
		}

		public void setDataType(int dataType) 
		{
			mDataType = dataType;
		}

		public boolean IsReportable() 
		{
			return isReportable;
		}

		public void SetReportable(boolean isReportable) 
		{
			this.isReportable = isReportable;
		}

		public boolean IsSortable() 
		{
			return isSortable;
		}

		public void SetSortable(boolean isSortable) 
		{
			this.isSortable = isSortable;
		}

		public boolean IsQuery() 
		{
			return isQuery;
		}

		public void SetQuery(boolean isQuery) 
		{
			this.isQuery = isQuery;
		}

		public String getMenu() 
		{
			return mMenu;
		}

		public void setMenu(String menu) 
		{
			mMenu = menu;
		}
    }
}
