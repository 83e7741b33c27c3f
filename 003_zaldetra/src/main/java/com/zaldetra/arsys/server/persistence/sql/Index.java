/*
 * Adds three flags to the name and ordered columns that LocalConstraint keeps. It extends that
 * class's equality and hash, so two indexes also need the same three flags to match.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * An index of a table: its columns in order, and whether it is unique, clustered, and leaves out
 * rows whose indexed values are blank.
 */
public class Index extends LocalConstraint {

	private boolean unique;

	private boolean cluster;

	private boolean ignoreBlankValues;

	public Index(String name, Table table) {
		super(name, table);
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public boolean isCluster() {
		return cluster;
	}

	public void setCluster(boolean cluster) {
		this.cluster = cluster;
	}

	public boolean isIgnoreBlankValues() {
		return ignoreBlankValues;
	}

	public void setIgnoreBlankValues(boolean ignoreBlankValues) {
		this.ignoreBlankValues = ignoreBlankValues;
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals returns false for null or for another runtime class, so the cast below
		// cannot fail. It also requires the same name and the same column list; the owning table
		// is not compared.
		if (!super.equals(obj)) {
			return false;
		}
		Index other = (Index) obj;
		return unique == other.unique && cluster == other.cluster && ignoreBlankValues == other.ignoreBlankValues;
	}

	@Override
	public int hashCode() {
		// Each true flag adds its own amount to 31 times the base hash. For example, a unique,
		// clustered index without ignoreBlankValues adds 1 + 2 = 3, so indexes that are equal
		// always hash alike.
		return 31 * super.hashCode() + (unique ? 1 : 0) + (cluster ? 2 : 0) + (ignoreBlankValues ? 4 : 0);
	}

	@Override
	public String toString() {
		return "Index [name=" + getName() + ", columns=" + getColumns() + ", unique=" + unique + ", cluster=" + cluster
				+ ", ignoreBlankValues=" + ignoreBlankValues + "]";
	}
}
