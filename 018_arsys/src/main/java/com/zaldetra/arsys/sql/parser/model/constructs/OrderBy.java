/*
 * Pairs one Field with an integer sort order code for an ORDER BY entry.
 */
package com.zaldetra.arsys.sql.parser.model.constructs;

public class OrderBy {
	/**
	 * Defaults to 0 when setSortOrder is never called.
	 */
	private int sortOrder;
	private Field field;

	public int getSortOrder() {
		return sortOrder;
	}
	
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public Field getField() {
		return field;
	}
	
	public void setField(Field arField) {
		this.field = arField;
	}

	@Override
	public String toString() {
		return "ARSort [sortOrder=" + sortOrder + ", arField=" + field + "]";
	}
	
}
