/*
 * Definition of a form index: the ordered field IDs, a uniqueness flag, a name and whether blank
 * values are ignored.
 */
package com.zaldetra.arsys.domain.form;

import java.util.List;

public interface IndexInfo extends Cloneable{

	/**
	 * A List rather than a Set, so the order of the field IDs is kept.
	 */
	public List<Integer> getIndexFields();

	public abstract void setIndexFields(List<Integer> indices);

	public abstract boolean isUnique();

	public abstract void setUnique(boolean unique);

	/**
	 * @return the indexInfoName
	 */
	public String getIndexName();

	/**
	 * @param indexInfoName the indexInfoName to set
	 */
	public void setIndexName(String indexInfoName);
	
	/**
	 * Redeclared so value comparison is part of this contract, not only inherited from Object.
	 */
	@Override
	public boolean equals(Object that);

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public IndexInfo clone() throws CloneNotSupportedException;
	
	/**
	 * Separate from isUnique; each flag is set on its own.
	 */
	public void setIgnoreBlankValues(boolean ignore);
	
	public boolean isIgnoreBlankValues();
}
