package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractCreateViewSqlBuilder implements CreateViewSqlBuilder
{

    protected SQLHelper sqlHelper;

    protected Table view;
    protected SelectSqlBuilder selectSqlBuilder;

    public AbstractCreateViewSqlBuilder(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public void setSelectSqlBuilder(SelectSqlBuilder selectSqlBuilder)
    {
        this.selectSqlBuilder = selectSqlBuilder;
    }

    @Override
    public void setView(Table view)
    {
        this.view = view;
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper)
    {
        if (sqlHelper == null) {
            sqlHelper = this.sqlHelper;
        }

        StringBuilder sql = new StringBuilder();
        // With no columns, the column list is left out and the result is "CREATE VIEW v  AS
        // <select>".
        sql.append(getCreateView()).append(" ").append(view.getName());

        List<Column> viewColumns = view.getColumns();
        if ((viewColumns != null) && (viewColumns.size() > 0)) {
            // Both steps rename Column objects in the view's own list. Uniqueness runs first, so a
            // reserved word can still get "_x" after its numeric suffix.
            makeColumnNamesUnique(viewColumns);
            changeColumnNameIfReservedWord(viewColumns);
            sql.append(" (");
            boolean firstColumn = true;
            for (Column column : viewColumns) {
                // Columns rejected here are still renamed above, but they are left out of the
                // column list.
                if (shouldCreateColumn(column)) {
                    if (!firstColumn) {
                        sql.append(", ");
                    }
                    String columnName = sqlHelper.getColumnName(column.getName());
                    sql.append(columnName);
                    firstColumn = false;
                }
            }
            sql.append(") ");
        }
        sql.append(" AS ");
        sql.append(selectSqlBuilder.generateSQL(sqlHelper));

        return sql.toString();
    }

	protected abstract boolean shouldCreateColumn(Column column);

	protected abstract List<String> getReservedKeywords();
	

	private void changeColumnNameIfReservedWord(List<Column> viewColumns) {
		List<String> keywords = getReservedKeywords();
		for (Column col : viewColumns) {
			// The check is case-sensitive: a name matches only if it appears in exactly that case.
			if (keywords.contains(col.getName())) {
				col.setName(col.getName() + "_x");
			}
		}
	}

	/**
	 * Updates any duplicate column names in the view such that all comparisons
	 * are case insensitive.
	 *
	 * @param columns
	 *            The column(s) in the view.
	 */
    private void makeColumnNamesUnique(List<Column> columns)
    {
	Set<String> names = new HashSet<String>();
	Map<String, Integer> duplicateColumns = populateDuplicateColumnsByIgnoringCase(columns);

	// Three characters are kept free for the "%03d" suffix. A limit of 30 leaves 27 for the base
	// name, and adding "001" brings it back to 30.
	int viewColumnSize = sqlHelper.getViewAndColumnNameSize() - 3; // will reserve 3 bytes for three digit number
	// Padding after view name
	for (Column column : columns)
	{
	    StringBuilder name = new StringBuilder();
	    name.append(column.getName());
	    // Every member of a case-insensitive duplicate group gets a suffix, including the first.
	    // "Name" and "name" become "Name001" and "name002".
	    if (duplicateColumns.get(name.toString().toLowerCase()) > 1)
	    {
		// Truncate the name if its size is more than 'viewColumnSize'.
		// Size of name should be truncated accordingly to keep unique.
		// Else there can be collision between columns
		// like below names of columns will interfere:
		//
		// Actual alias: TestAlias1, TestAlias2
		// After Schema truncating them: TestAl_1 and TestAl_2
		// After view truncating them: TestAl001 and TestAl001
		// If 4 bytes for numbers, then it can be like below:
		// After view truncating them: TestAlia0001 and TestAlia0002
		int normalizedNameLen = name.length();
		if(normalizedNameLen > viewColumnSize) {
			// This keeps only the first viewColumnSize characters.
			name.delete(normalizedNameLen -(normalizedNameLen - viewColumnSize), normalizedNameLen + 1);
		}
		// multibyte-char truncation
		String completeStr = name.toString();
		int endIndex = StringByteUtil.getStringIndexofBytes(completeStr, 0, viewColumnSize);
		int textLen = completeStr.length();
		// A negative index leaves the name unchanged. The index is capped at the string length.
		if (endIndex >= 0) {
		    completeStr = completeStr.substring(0,  endIndex >= textLen ? textLen : endIndex);
		    name = new StringBuilder(completeStr);
		}
		int suffix = 0;
		// Lets get the next number to be appended with the column name
		String newName = null;
		do
		{
		    ++suffix;
		    newName = String.format("%s%03d", name.toString(), suffix);
		}
		while(names.contains(newName.toLowerCase()));

		column.setName(newName);
		names.add(newName.toLowerCase());
	    }
	    else
	    {
		names.add(name.toString().toLowerCase());
	    }
	}
    }

	/**
	 * Populates a map where the number of occurrences of each column name is
	 * stored, ignoring case sensitivity.
	 *
	 * @param columns
	 *            The column(s) in the view.
	 * @return The columns and their distribution (case insensitive) within the
	 *         view.
	 */
	private Map<String, Integer> populateDuplicateColumnsByIgnoringCase(List<Column> columns) {
		// Each column is compared with every column, itself included, so a unique name counts 1.
		// Keys are lower-cased to match the lookup in makeColumnNamesUnique.
		Map<String, Integer> duplicateCount = new HashMap<String, Integer>();

		for (Column column : columns) {
			int count = 0;
			for (Column otherColumn : columns) {
				if (column.getName().equalsIgnoreCase(otherColumn.getName())) {
					count++;
				}
			}
			duplicateCount.put(column.getName().toLowerCase(), count);
		}

		return duplicateCount;
	}

    /**
     * Returns the create view string, which could differ by type of view and database.
     * 
     * @return
     */
    protected abstract String getCreateView();

}
