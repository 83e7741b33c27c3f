/*
 * A select builder that keeps only select columns and from tables, with table alias prefix "J".
 * The constructor clears criteria, grouping, sorting, limit and distinct, and the overridden
 * setters for those do nothing, so they stay at these defaults. The schema, external field,
 * attachment-size and column-info generators, and the limit SQL, return null.
 * copyToSelectSqlBuilder moves columns and tables to a fresh builder from the helper's factory,
 * where the skipped features can be set.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RecursiveSelectSqlBuilder extends AbstractSelectSqlBuilder
implements Cloneable
{	
	public RecursiveSelectSqlBuilder(SQLHelper sqlHelper){
		super(sqlHelper);
		setTableAliasPrefix("J");
		setUnsupportedAttributesToDefault();
	}
	
	/**
	 * Writes the inherited fields directly, since the setters below ignore their arguments; the
	 * limit becomes ALL_RECORDS, which is 0, with start index 1.
	 */
	private void setUnsupportedAttributesToDefault(){
		//Make the unsupported attributes to default
		whereCriteria = null;
		groupByList = null;
		sortOrderList = null;
		limitNumOfRows = ALL_RECORDS;
		limitStartIndex = 1;
		distinct = false;
	}
	
	/**
	 * Only columns and from tables carry over; the same column list object is passed to
	 * addColumns, and a null table set adds no tables.
	 */
	public SelectSqlBuilder copyToSelectSqlBuilder(){
		SelectSqlBuilder selectSqlBuilder = 
			sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();
		selectSqlBuilder.addColumns(selectColumnList);
		if(fromTableList != null){
			for(Table table : fromTableList){
				selectSqlBuilder.addFromTable(table);
			}
		}
		return selectSqlBuilder;
	}
	
	@Override
	protected boolean shouldCreateColumn(Column column) {
		// Answers true for any column.
		return true;
	}
	
	@Override
	public void addGroupBy(Column groupByColumn) {

	}
	@Override
	public void addGroupByList(List<Column> groupByList) {

	}
	
	@Override
	public void addOrder(Table table, String columnName, Order.OrderType orderType) {

	}

	@Override
	public void addOrder(Order order) {

	}

	@Override
	public void addOrderList(List<Order> orders) {

	}

	@Override
	public void setDistinct(boolean distinct) {

	}
	
	@Override
	public void setLimit(int startIndex, int numOfRecords) {

	}

	@Override
	public void setLimit(int startIndex) {

	}
	
	@Override
	public void setCriteria(Criteria criteria) {

	}
	
	@Override
    protected String generateSQLForLimit(SqlBuilderContext context) {
        // No limit clause, in line with setLimit never storing a limit.
        return null;
    }

    @Override
	public String generateSQLForExtSchema(String dbOwner)
			throws ARException {
		return null;
	}

        
	@Override
	public String generateSQLForMultipleExtField(String tableName,
			String dbOwner) throws ARException {
		return null;
	}

	@Override
	public String generateSQLForExtFieldDataType(String tableName,
			String columnName) throws ARException {
		return null;
	}

	@Override
	public String generateSQLForExtFieldDataType(String tableName,
			Set<String> columnNames) throws ARException {
		return null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		RecursiveSelectSqlBuilder obj = 
			(RecursiveSelectSqlBuilder) super.clone();
		// The copy gets new containers holding the same Column and Table objects, so adding to one
		// builder after cloning leaves the other's lists unchanged; LinkedHashSet keeps the table
		// order.
		if(selectColumnList != null){
			List<Column> listColumns = new LinkedList<Column>();
			listColumns.addAll(selectColumnList);
			obj.selectColumnList = listColumns;
		}
		if(fromTableList != null){
			Set<Table> listFromTables = new LinkedHashSet<Table>();
			listFromTables.addAll(fromTableList);
			obj.fromTableList = listFromTables;
		}
		// This call resets this instance, not obj.
		setUnsupportedAttributesToDefault();
		return obj;
	}
	
    @Override
	public String generateSQLForAttachmentSize(String attachColumnName,
			Table table, Criteria criteria) {
		return null;
	}

	@Override
	public String generateSQLForColumnInfo(String tableName,
			String columnName, String dbOwner)
			throws ARException {

		return null;
	}
}
