/*
 * Holds an immutable name with its row count and reserved value, all set once in the constructor.
 */
package com.midanix.dbsize.model;

public class Row {
	private String name;
	private long rows;
	private long reserved;

	public Row(String name, long rows, long reserved) {
		this.name = name;
		this.rows = rows;
		this.reserved = reserved;
	}

	public String getName() {
		return name;
	}

	public long getReserved() {
		return reserved;
	}

	public long getRows() {
		return rows;
	}

}
