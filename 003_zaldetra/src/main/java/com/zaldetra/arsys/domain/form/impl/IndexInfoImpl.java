/*
 * Describes one index on a form: an ordered list of field ids, a name, a unique flag and an
 * ignore-blank-values flag, each with a plain getter and setter. Equality and hashing look only at
 * the field ids and the unique flag, and clone gives the copy its own field list.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.IndexInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represent the index information for form.
 * 
 * @see IndexInfo
 * 
 */
public class IndexInfoImpl implements IndexInfo, Cloneable, Serializable {

	private static final long serialVersionUID = 3862744244466492191L;

	private List<Integer> fieldIds;

	private boolean unique;

	private String indexName;
	
	private boolean ignoreBlankValues;

	/**
	 * Constructs <code>IndexInfoImpl</code> by default.
	 * 
	 */
	public IndexInfoImpl() {
	}

	/**
	 * Constructs <code>IndexInfoImpl</code> with specific fields.
	 * 
	 * @param name
	 *            <code>String</code> type index name
	 * @param ids
	 *            A list of fields built index on
	 * @param unique
	 *            <code>boolean</code> type <code>true</code>: unique index
	 *            <code>false</code>: non-unique index
	 */
	public IndexInfoImpl(String name, List<Integer> ids, boolean unique) {
		// Set through the setters, while ignoreBlankValues keeps its default of false.
		setIndexName(name);
		setIndexFields(ids);
		setUnique(unique);
	}

	/* Override */
	@Override
	public List<Integer> getIndexFields() {
		return this.fieldIds;
	}

	/* Override */
	@Override
	public String getIndexName() {
		return this.indexName;
	}

	/* Override */
	@Override
	public boolean isUnique() {
		return this.unique;
	}

	/* Override */
	@Override
	public void setIndexFields(List<Integer> ids) {
		this.fieldIds = ids;
	}

	/* Override */
	@Override
	public void setIndexName(String name) {
		this.indexName = name;
	}

	/* Override */
	@Override
	public void setUnique(boolean flag) {
		this.unique = flag;
	}

	/* Override */
	@Override
	public void setIgnoreBlankValues(boolean ignoreBlankValues) {
		this.ignoreBlankValues = ignoreBlankValues;
	}

	/* Override */
	@Override
	public boolean isIgnoreBlankValues() {
		return this.ignoreBlankValues;
	}
	
	/* Override */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The name and ignoreBlankValues are left out here and in equals, so indexes that differ
		// only in those compare equal. Field order counts, so [1, 2] and [2, 1] differ.
		result = prime * result + ((fieldIds == null) ? 0 : fieldIds.hashCode());
		result = prime * result + (unique ? 1231 : 1237);
		return result;
	}

	/* Override */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final IndexInfoImpl other = (IndexInfoImpl) obj;
		if (fieldIds == null) {
			if (other.fieldIds != null)
				return false;
		} else if (!fieldIds.equals(other.fieldIds))
			return false;
		if (unique != other.unique)
			return false;
		return true;
	}

	/* Override */
	@Override
	public IndexInfo clone() throws CloneNotSupportedException {
		// super.clone copies every field, including ignoreBlankValues, and only the field list
		// then gets a new list, so changing one object's list leaves the other's alone. A null
		// list stays null.
		final IndexInfo index = (IndexInfo) super.clone();
		index.setIndexName(indexName);
		index.setUnique(unique);
		if (fieldIds != null) {
			final int len = fieldIds.size();
			List<Integer> list = new ArrayList<Integer>(len);
			for (int i = 0; i < len; i++) {
				list.add(Integer.valueOf(fieldIds.get(i)));
			}
			index.setIndexFields(list);
		}
		return index;
	}

	@Override
	public String toString() {
		// For example, name "idx", unique, fields [1, 2] gives "idx Unique Index on fields [1,
		// 2]".
		return indexName + (unique ? " Unique Index" : " No-Unique Index") + " on fields " + fieldIds;
	}

}
