/*
 * Describes one SQL column (its owning table, name, optional alias and view name, optional
 * aggregate function, and type attributes such as the java.sql.Types code, size, decimals,
 * nullability and default) and renders it as SQL text. The name renderers build on
 * getFullNameWithIdentifiersWrapped, which qualifies the name by table alias or table name,
 * backquotes bare names on request and wraps the result in an aggregate call. The alias variants
 * then append the alias or use it in place of the name. The static getTypeName turns the type
 * attributes into a column type declaration through an SQLHelper. Equality and hashing look only
 * at the name and the table.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.sql.Types;

public class Column {

	private Table table;
	private String name;
	private String aliasName;
	private String viewName;
	/**
	 * When set, getFullNameWithIdentifiersWrapped renders the name as FUNCTION(name), using the
	 * function's toString.
	 */
	private AggregateFunctionField.AggregateFunction function;
	private int decimals;
	private int size;
	/**
	 * Tri-state: null means never set, and isNotNull reports that as false.
	 */
	private Boolean notNull;
	private String defaultString;
	/**
	 * A java.sql.Types code, which every constructor starts at Types.OTHER.
	 */
	private int type;
	private boolean storeClobInRow;
	private String typeNameOther;
	private boolean useCollation;
	/**
	 * Only ever switched on, by setComputed.
	 */
	private boolean isComputed;

	public Column() {
		this.type = Types.OTHER;
	}

	public Column(String name) {
		this.type = Types.OTHER;
		this.name = name;
	}

	public Column(String name, Table table) {
		this.type = Types.OTHER;
		this.name = name;
		this.table = table;
	}

	public Column(String name, String aliasName, Table table) {
		this.type = Types.OTHER;
		this.name = name;
		this.aliasName = aliasName;
		this.table = table;
	}

	public Column(String name, AggregateFunctionField.AggregateFunction function, Table table) {
		this.type = Types.OTHER;
		this.name = name;
		this.function = function;
		this.table = table;
	}

	/**
	 * Copies the table, name, alias, view name, decimals, size, not-null flag, default, type, type
	 * name and clob flag; the Table reference itself is shared with the source column.
	 */
	public Column(Column column) {
		this(column.getName(), column.getAliasName(), column.getTable());
		setTable(column.getTable());
		setName(column.getName());
		setAliasName(column.getAliasName());
		setViewName(column.getViewName());
		setDecimalDigits(column.getDecimalDigits());
		setSize(column.getSize());
		setNotNull(column.isNotNull());
		setDefaultString(column.getDefaultString());
		setType(column.getType());
		setTypeNameOther(column.getTypeNameOther());
		setStoreClobInRow(column.isStoreClobInRow());
	}

	public Table getTable() {
		return this.table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	/**
	 * Replaces the table with a new Table built from the name alone.
	 */
	public void setTable(String table) {
		this.table = new Table(table);
	}

	public String getName() {
		return this.name;
	}

	public String getAliasName() {
		return this.aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getViewName() {
		return this.viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int sqlType) {
		this.type = sqlType;
	}

	public String getTypeNameOther() {
		return this.typeNameOther;
	}

	public void setTypeNameOther(String typeNameOther) {
		this.typeNameOther = typeNameOther;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDecimalDigits() {
		return this.decimals;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimals = decimalDigits;
	}

	public String getDefaultString() {
		return this.defaultString;
	}

	public void setDefaultString(String defaultString) {
		this.defaultString = defaultString;
	}

	/**
	 * With a table this yields tableAlias.tableName.column, without one the bare name, and NULL
	 * when the name is null or any case of NULL.
	 */
	public String getFullName2() {
		String ret = this.name;
		if ((this.name != null) && (!"NULL".equalsIgnoreCase(this.name))) {
			if (this.table != null) {
				ret = this.table.getAliasName() + "." + this.table.getName() + "." + this.name;
			}
		} else {
			ret = "NULL";
		}
		return ret;
	}

	/**
	 * Worked cases: name C1 with a table named T1 and aliased B gives B.C1, and the table name
	 * replaces a null alias. A table whose name is null counts as no table; then wrapped true
	 * gives `C1`, while *, names containing a parenthesis and names starting with a quote stay
	 * bare. A set function then wraps the result, e.g. F(B.C1). A null or NULL name yields NULL
	 * with no function wrapping.
	 */
	public String getFullNameWithIdentifiersWrapped(boolean wrapped) {
		String ret = this.name;
		if ((this.name != null) && (!"NULL".equalsIgnoreCase(this.name))) {
			if ((this.table != null) && (this.table.getName() != null)) {
				ret = this.table.getAliasName() != null ? this.table.getAliasName() : this.table.getName();
				ret = ret.trim() + "." + this.name;
			} else if ((!ret.equals("*")) && (!ret.contains("(")) && !ret.startsWith("'") && wrapped) {
				ret = "`" + ret + "`";
			}
			if (this.function != null) {
				ret = this.function.toString() + "(" + ret + ")";
			}
		} else {
			ret = "NULL";
		}
		return ret;
	}

	public String getFullName() {
		return getFullNameWithIdentifiersWrapped(false);
	}

	/**
	 * Appends the alias after one space, e.g. B.C1 X.
	 */
	public String getFullNameWithAlias() {
		String ret = getFullName();
		if (this.aliasName != null) {
			ret = ret + " " + this.aliasName;
		}
		return ret;
	}

	public String getFullNameWithAliasWithIdentifiersWrapped(boolean wrapped) {
		String ret = getFullNameWithIdentifiersWrapped(wrapped);
		if (this.aliasName != null) {
			ret = ret + " " + this.aliasName;
		}
		return ret;
	}

	/**
	 * Order.getColumnName starts from this value: the alias alone when set, else the unwrapped
	 * full name.
	 */
	public String getFullNameOrAlias() {
		String ret = null;
		if (this.aliasName != null) {
			ret = this.aliasName;
		} else {
			ret = getFullName();
		}
		return ret;
	}

	/**
	 * Stores the value's toString text, and null clears the default.
	 */
	public void setDefault(Object defaultValue) {
		this.defaultString = (defaultValue == null ? null : defaultValue.toString());
	}

	/**
	 * The identity check is sound because setNotNull only ever stores the Boolean.TRUE or
	 * Boolean.FALSE constants.
	 */
	public boolean isNotNull() {
		if (this.notNull == Boolean.TRUE) {
			return true;
		}
		return false;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = (notNull ? Boolean.TRUE : Boolean.FALSE);
	}

	public boolean isStoreClobInRow() {
		return this.storeClobInRow;
	}

	public void setStoreClobInRow(boolean storeClobInRow) {
		this.storeClobInRow = storeClobInRow;
	}

	public boolean useCollation() {
		return this.useCollation;
	}

	public void setUseCollation(boolean useCollation) {
		this.useCollation = useCollation;
	}

	@Override
	public String toString() {
		// Returns the bare, unqualified name, which may be null.
		return getName();
	}

	/**
	 * Fixed-size types and helper names that already hold a parenthesis are returned unchanged. A
	 * size suffix is built only when size > 0: size 255 gives (255), and size 15 with 2 decimals
	 * gives (15, 2); decimals without a size are ignored. The suffix is appended, or it replaces a
	 * {0} placeholder: name X{0} Y with size 10 gives X(10) Y, and with size 0 the placeholder is
	 * dropped, giving X Y.
	 */
	public static String getTypeName(Column column, SQLHelper sqlHelper) {
		String typeName = sqlHelper.getTypeName(column.getType());
		if (sqlHelper.isFixedSizeType(typeName)) {
			return typeName;
		}
		if (typeName.indexOf('(') != -1) {
			return typeName;
		}
		String size = null;
		if (column.getSize() > 0) {
			StringBuilder buf = new StringBuilder(10);
			buf.append("(").append(column.getSize());
			if (column.getDecimalDigits() > 0) {
				buf.append(", ").append(column.getDecimalDigits());
			}
			buf.append(")");
			size = buf.toString();
		}

		int idx = typeName.indexOf("{0}");
		if ((idx == -1) && (size != null)) {
			return typeName + size;
		}
		if (idx == -1) {
			return typeName;
		}

		String ret = typeName.substring(0, idx);
		if (size != null) {
			ret = ret + size;
		}
		// 3 is the length of {0}; any text after the placeholder is kept.
		if (typeName.length() > idx + 3) {
			ret = ret + typeName.substring(idx + 3);
		}
		return ret;
	}

	/**
	 * Always the empty string here.
	 */
	public String getDataFormat() {
		return "";
	}

	/**
	 * Only the name and the table take part, matching equals.
	 */
	public int hashCode() {
		int result = 1;
		result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
		result = 31 * result + (this.table == null ? 0 : this.table.hashCode());
		return result;
	}

	public boolean isComputed() {
		return this.isComputed;
	}

	public void setComputed() {
		this.isComputed = true;
	}

	/**
	 * Columns with the same name and equal tables are equal even when their aliases, functions or
	 * types differ.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Column other = (Column) obj;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		if (this.table == null) {
			if (other.table != null)
				return false;
		} else if (!this.table.equals(other.table))
			return false;
		return true;
	}

	public String getSqlString() {
		return getName();
	}
}
