/*
 * Table column field that names a source field and its kind, a column length and the owning table
 * field. Display order, sort order and sort sequence are each looked up for a given form field id.
 */
package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.form.SortInfo;

public interface ColumnField extends Field
{
	public static enum DataSource
	{
		DATA_FIELD(0),
		DISPLAY_FIELD(1),
		CONTROL_FIELD(2),
		TRIM_FIELD(3),
		VIEW_FIELD(4);
		
		private final int val;
		
		private DataSource(int val)
		{
			this.val = val;
		}
		
		public int value()
		{
			return this.val;
		}
		
		/**
		 * Unknown codes fall back to DATA_FIELD: 3 gives TRIM_FIELD, 9 gives DATA_FIELD.
		 */
		public static DataSource getEnum(int value)
		{
		    for(DataSource srcEnum : values())
		    {
		    	if( srcEnum.val == value )
		    		return srcEnum;
		    }
		    return DATA_FIELD;
		}
		
	}
	
	int getDataField();
	
	void setDataField(int dataField);

	DataSource getDataSource();
	
	void setDataSource(DataSource dataSource);

	int getColumnLength();
	
	void setColumnLength(int columnLength);

	int getTableFieldId();
	
	void setTableFieldId(int tableFieldId);

	int getDisplayOrder(int specifiedFormFieldId);
	
	SortInfo.SortOrder getSortOrder(int specifiedFormFieldId);

	int getSortSequence(int specifiedFormFieldId);
}
