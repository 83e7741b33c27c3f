/*
 * Wraps a table column as an operand whose SQL text is built by the context's SQL helper, which
 * receives the operand itself and so can see its flags. generateSQL can force the column onto a
 * table alias taken from the context and can append a string data-type suffix. generateSQLWithCast
 * wraps that result in a big-int cast.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class ColumnOperand extends AbstractOperand<Column>
{
	private final boolean recursiveQueryParentColumn;
	/**
	 * Not final, unlike the two constructor flags, so it can be changed after construction through
	 * setExplicitDataTypeConversion.
	 */
	private boolean explicitDataTypeConversion;
    private final boolean querySetTableColumn;
    private String aliasName;
    // Added for row level security clob column entry.
    private boolean isClobRowLevelSecurityColumn = false;
    private int overlayGroupId = 0;
    private boolean isEncryptDataAtRest = false;
    private boolean decryptDataForEncryptedFieldString = false;

    /**
     * Both final flags default to false; the three constructors differ only in which of them they
     * set.
     */
    public ColumnOperand(Column value)
    {
        super(value);
        this.recursiveQueryParentColumn = false;
        this.querySetTableColumn = false;
    }

	public ColumnOperand(Column value, boolean isRecursiveQueryParentColumn)
	{
		super(value);
		this.recursiveQueryParentColumn = isRecursiveQueryParentColumn;
        this.querySetTableColumn = false;
	}
    
	
	public ColumnOperand(Column value, boolean isRecursiveQueryParentColumn, boolean bQuerySetTableColumn)
	{
		super(value);
		this.recursiveQueryParentColumn = isRecursiveQueryParentColumn;
        this.querySetTableColumn = bQuerySetTableColumn;
	}
	
	public boolean isRecursiveQueryParentColumn()
	{
		return recursiveQueryParentColumn;
	}
	
	public boolean needsExplicitDataTypeConversion()
	{
		return explicitDataTypeConversion;
	}
	
	public void setExplicitDataTypeConversion(boolean needsExplicitDataTypeConversion)
	{
		explicitDataTypeConversion = needsExplicitDataTypeConversion;
	}

	@Override
	public String getAlias() {
		return aliasName;
	}

	@Override
	public void setAlias(String alias) {
		this.aliasName = alias;	
	}
	
	@Override
    public String toString()
    {
        // Uses the column's full name or alias, not the generated SQL, so context settings have no
        // effect on it.
        return value.getFullNameOrAlias();
    }

	@Override
	public String generateSQL(SqlBuilderContext criteria) 
	{
		String ret = null;      
        String oldTableAlias=null;
        
        SQLHelper sqlHelper = criteria.getSqlHelper();
		// When the context names an alias for all columns, that alias is put on the column's table
		// only for the helper call and then put back, so the shared Table keeps its own alias
		// afterwards; a table that had no alias gets null again.
		if(criteria.getAliasTableNameForAllColumns() != null) {
			Table table = value.getTable();
			if(table != null) {
				if(table.getAliasName() != null) {
					oldTableAlias = table.getAliasName();	
				}
				table.setAliasName(criteria.getAliasTableNameForAllColumns());
			}
			ret = sqlHelper.buildColumnOperandSQL(this);
			if(value.getTable() != null) {
				value.getTable().setAliasName(oldTableAlias);
			}
		}
		else {
			ret=sqlHelper.buildColumnOperandSQL(this);
		}
		
		// The suffix is appended after the alias handling, outside whatever text the helper
		// produced.
		if(criteria.isDataTypeSufixRequired()) {
			ret = new StringBuilder().append(ret).append(criteria.getSqlHelper().getStringDataTypeSuffix()).toString();
		}

		return ret;
	}


	//generates the column SQL cast to big int
	public String generateSQLWithCast(SqlBuilderContext criteria) {

		SQLHelper sqlHelper = criteria.getSqlHelper();

		// The cast encloses the full generateSQL output, including any alias swap and data-type
		// suffix.
		return sqlHelper.addCastAsBigInt(generateSQL(criteria));

	}

	@Override
	public void setSourceAlias(String sourceAlias) {
		//Unused in the specific class.
	}

	@Override
	public String getSourceAlias() {
		
		return null;
	}

	public boolean isClobRowLevelSecurityColumn() {
		return isClobRowLevelSecurityColumn;
	}

	public void setClobRowLevelSecurityColumn(boolean isClobRowLevelSecurityColumn) {
		this.isClobRowLevelSecurityColumn = isClobRowLevelSecurityColumn;
	}


	public int getOverlayGroupId() {
		return overlayGroupId;
	}


	public void setOverlayGroupId(int overlayGroupId) {
		this.overlayGroupId = overlayGroupId;
	}

	public boolean isEncryptDataAtRest() {
		return isEncryptDataAtRest;
	}

	public void setEncryptDataAtRest(boolean isEncryptDataAtRest) {
		this.isEncryptDataAtRest = isEncryptDataAtRest;
	}

	public boolean isDecryptDataForEncryptedFieldString() {
		return decryptDataForEncryptedFieldString;
	}

	public void setDecryptDataForEncryptedFieldString(boolean decryptDataForEncryptedFieldString) {
		this.decryptDataForEncryptedFieldString = decryptDataForEncryptedFieldString;
	}
	
}
