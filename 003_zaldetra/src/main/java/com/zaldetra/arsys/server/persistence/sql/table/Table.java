package com.zaldetra.arsys.server.persistence.sql.table;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.ContextualSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.PrimaryKey;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One table used as a SQL source, with a name, an optional alias, columns, indexes and a primary
 * key. Subclasses change how it is written out by overriding getName or generateSQL.
 */
public class Table implements ContextualSqlBuilder {

	protected String name;
	private String viewName;
	private String aliasName;
	private PrimaryKey pk;
	private final List<Column> cols = new ArrayList<Column>();
	private final List<Index> idxs = new ArrayList<Index>();
	private boolean isViewTable;
	private String viewOnTableName;
	boolean useIndexHint;

	public Table() {
	}

	public Table(String name) {
		this.name = name;
	}

	public Table(String name, String aliasName) {
		this(name);
		this.aliasName = aliasName;
	}

	/**
	 * 	Copies a table object and gives it a new alias. <br/>
	 * Name, view name, primary key, columns and indexes are taken from the given table.
	 * @param table: the table to copy
	 * @param aliasName: the alias of the new table
	 */
	public Table(Table table, String aliasName) {
		// The column and index lists are new, but the Column, Index and PrimaryKey objects are
		// shared with the source. viewOnTableName and useIndexHint are not copied. The name comes
		// from getName(), so copying a RemoteDbTable stores its fully qualified name.
		this.aliasName = aliasName;
		this.name = table.getName();
		this.viewName = table.getViewName();
		this.pk = table.getPrimaryKey();
		this.cols.addAll(table.getColumns());
		this.idxs.addAll(table.getIndexes());
		this.isViewTable = table.isViewTable;
	}

	public String getName() {
		return name;
	}
	
	/** return name + alias. Ex: oldobjectproperty alias1 */
	public String getNameWithAlias() {
		String ret = getName();
		if (aliasName != null) {
			ret += " " + aliasName;
		}
		return ret;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String alias) {
		aliasName = alias;
	}
	
	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	/**
	 * Returns the live list, so changes made by the caller alter this table.
	 */
	public List<Column> getColumns() {
		return cols;
	}
	
	/**
	 * Matching is exact and case-sensitive. The first match wins, and null is returned when
	 * nothing matches.
	 */
	public Column getColumn(String name) {
		Iterator<Column> iterator = cols.iterator();
		while (iterator.hasNext()) {
			Column col = iterator.next();
			if (col.getName().equals(name)) {
				return col;
			}
		}
		return null;
	}

	public void addColumn(Column col) {
		// Null columns are skipped without error.
		if (col != null) {
			cols.add(col);
		}
	}

	public void addColumns(List<Column> columns) {
		for (Column c : columns) {
			addColumn(c);
		}
	}

	public void clearColumns() {
		cols.clear();
	}

	public PrimaryKey getPrimaryKey() {
		return pk;
	}

	public PrimaryKey addPrimaryKey() {
		return addPrimaryKey(null);
	}

	/**
	 * Replaces any existing primary key. The name may be null.
	 */
	public PrimaryKey addPrimaryKey(String name) {
		pk = new PrimaryKey(name, this);
		return pk;
	}

	public List<Index> getIndexes() {
		return idxs;
	}

	public Index addIndex(String name) {
		Index idx = new Index(name, this);
		idxs.add(idx);
		return idx;
	}

	/**
	 * 
	 * @param useIndexHint the useIndexHint to set
	 */
	public void setUseIndexHint(boolean useIndexHint) {
		this.useIndexHint = useIndexHint;
	}

	/**
	 * 
	 * @return the useIndexHint
	 */
	public boolean isUseIndexHint() {
		return useIndexHint;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Generates the name & alias name followed by join criteria if one exists
	 */
	@Override
	public String generateSQL(SqlBuilderContext context) {
		StringBuilder builder = new StringBuilder();
		builder.append(getNameWithAlias());
        // Takes the pending join criteria off the context. With criteria the output is "T1 a ON
        // <criteria>"; without it, only the name and alias.
        Criteria criteria = context.popCriteria();
		if (criteria != null) {
			builder.append(" ON ");
			builder.append(criteria.generateSQL(context));
		}
		return builder.toString();
	}
	
	
	/**
	 *	This is provided for DBs that might support querying from two sources to DBs at once. This enables
	 *	those implementations to choose to write out some DB specific sql
	 *
	 * @param context the current sql builder context
	 * @throws ARException if any error occurs
	 * @return the clause to be inserted in front of the select statement
	 */ 
	public String generatePreSelectSQL(SqlBuilderContext context) throws ARException {
		return null;
	}

	
	/**
	 * 
	 * This is provided for DBs that might support querying from two sources / DBs at once. This enables
	 *	those implementations to choose to write out some DB specific sql to append after the
	 *	select statement
	 *
	 * @param context the current sql builder context
	 * @param afterSelectBlocks a list into which the SQL expressions should be added
	 */ 
	public void generatePostSelectSQL(SqlBuilderContext context, List<String> afterSelectBlocks) {			
		// nothing to do
	}

	@Override
	public int hashCode() {
		// The hash leaves out the alias while equals compares it. Tables that differ only by alias
		// therefore share a hash but are not equal, which keeps the two methods consistent.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idxs == null) ? 0 : idxs.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((pk == null) ? 0 : pk.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The classes must match exactly, so a Table never equals a subclass instance. Columns are
		// not part of equality.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Table other = (Table) obj;
		if (idxs == null) {
			if (other.idxs != null) {
				return false;
			}
		} else if (!idxs.equals(other.idxs)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (aliasName == null) {
			if (other.aliasName != null) {
				return false;
			}
		} else if (!aliasName.equals(other.aliasName)) {
			return false;
		}
		if (pk == null) {
			if (other.pk != null) {
				return false;
			}
		} else if (!pk.equals(other.pk)) {
			return false;
		}
		return true;
	}
}
