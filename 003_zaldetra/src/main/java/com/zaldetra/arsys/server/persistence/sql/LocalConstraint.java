package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A named constraint of one table over an ordered list of its columns, such as a primary key or
 * an index.
 */
public abstract class LocalConstraint {

	private final String name;

	private final Table table;

	private final List<Column> columns = new ArrayList<Column>();

	protected LocalConstraint(String name, Table table) {
		this.name = name;
		this.table = table;
	}

	public String getName() {
		return name;
	}

	public Table getTable() {
		return table;
	}

	/** The columns in the order they were added. */
	public List<Column> getColumns() {
		return columns;
	}

	/** Adds a column after those already in the constraint. */
	public void addColumn(Column column) {
		columns.add(column);
	}

	/** Equal when of the same kind, with the same name and the same columns. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		LocalConstraint other = (LocalConstraint) obj;
		return Objects.equals(name, other.name) && columns.equals(other.columns);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), name, columns);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [name=" + name + ", columns=" + columns + "]";
	}
}
