package com.zaldetra.arsys.artools.dbscan;

/**
 * One row of the field metadata file: a field ID and its three Y/N flags.
 */
public class ARFormField {

	private int fieldId = 0;

	private boolean isMerge = true;

	private boolean isPartial = true;
	
	private boolean isSpecial = false;

	/**
	 * @param fieldId
	 * @param isPartial
	 * @param isMerge
	 * @param isSpecial
	 */
	public ARFormField(int fieldId, boolean isPartial, boolean isMerge, boolean isSpecial) {
		super();
		// The parameter order is partial, merge, special, which differs from the field declaration
		// order, and callers pass arguments in that order.
		this.fieldId = fieldId;
		this.isPartial = isPartial;
		this.isMerge = isMerge;
		this.isSpecial = isSpecial;
	}

	/**
	 * @return the fieldId
	 */
	public int getFieldId() {
		return this.fieldId;
	}

	/**
	 * @param fieldId
	 *            the fieldId to set
	 */
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * @return the isMerge
	 */
	public boolean isMerge() {
		return this.isMerge;
	}

	/**
	 * @param isMerge
	 *            the isMerge to set
	 */
	public void setMerge(boolean isMerge) {
		this.isMerge = isMerge;
	}

	/**
	 * @return the isPartial
	 */
	public boolean isPartial() {
		return this.isPartial;
	}

	/**
	 * @param isPartial
	 *            the isPartial to set
	 */
	public void setPartial(boolean isPartial) {
		this.isPartial = isPartial;
	}
	
	/**
	 * @return the isSpecial
	 */
	public boolean isSpecial() {
		return this.isSpecial;
	}

	/**
	 * @param isSpecial
	 *            the isSpecial to set
	 */
	public void setSpecial(boolean isSpecial) {
		this.isSpecial = isSpecial;
	}

}
