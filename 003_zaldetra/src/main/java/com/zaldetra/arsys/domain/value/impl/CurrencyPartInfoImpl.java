/*
 * Describes one currency part of a query field: a field locator, a part selector and an optional
 * currency code. A field name and an alias are stored alongside them. Equality and hashing use
 * only the locator, part tag and code, so instances that differ only in name or alias are equal.
 * clone is shallow, so a copy shares the original's locator object.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class CurrencyPartInfoImpl implements Cloneable, Serializable, CurrencyPartInfo {

	private static final long serialVersionUID = 3002733138030807047L;

	/**
	 * May be null; getFieldId then reports 0 and toString shows an empty field entry.
	 */
	private QueryFieldLocator fieldLocator;
	private CurrencyPartType partTag; // Currency part selector
	private String currencyCode; // Currency code, null for default currency type
	private String fieldName;
	private String aliasName;


	/**
	 * Defaults to AR_CURRENCY_PART_FIELD with no locator and no code, so getFieldId returns 0
	 * until a field is set.
	 */
	public CurrencyPartInfoImpl() {
		fieldLocator = null;
		partTag = CurrencyPartType.AR_CURRENCY_PART_FIELD;
		currencyCode = null;
	}

	public CurrencyPartInfoImpl(int fieldId, CurrencyPartType partTag, String currencyCode) {
		this.fieldLocator = new QueryFieldLocatorImpl(fieldId);
		this.partTag = partTag;
		this.currencyCode = currencyCode;
	}

	public CurrencyPartInfoImpl(QueryFieldLocator fieldLocator, CurrencyPartType partTag, String currencyCode) {
		this.fieldLocator = fieldLocator;
		this.partTag = partTag;
		this.currencyCode = currencyCode;
	}

	@Override
	public CurrencyPartType getPartTag() {
		return partTag;
	}

	@Override
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * Returns 0 when there is no locator, so this method cannot tell a missing locator from a
	 * locator whose id is 0.
	 */
	@Override
	public int getFieldId() {
		if (this.fieldLocator == null)
			return 0;
		return this.fieldLocator.getFieldId();
	}

	@Override
	public QueryFieldLocator getFieldLocator() {
		return fieldLocator;
	}

	@Override
	public String getAlias() {
		return aliasName;
	}

	@Override
	public void setAlias(String aliasName) {
		this.aliasName = aliasName;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	@Override
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public String toString() {
		return  new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
				append("Field ID", (this.fieldLocator == null) ? "" : this.fieldLocator.toString()).
				append("Part Tag", this.partTag).
				append("Currency Code", this.currencyCode).
				toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Accepts any CurrencyPartInfo and reads its values through the interface getters, so an
	 * instance of another implementation can compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof CurrencyPartInfo) )
			return false;
		if (this == obj)
			return true;

		CurrencyPartInfo rhs = (CurrencyPartInfo)obj;

		return new EqualsBuilder().
				append(this.fieldLocator, rhs.getFieldLocator()).
				append(this.partTag, rhs.getPartTag()).
				append(this.currencyCode, rhs.getCurrencyCode()).
				isEquals();
	}

	/**
	 * Uses "" in place of a null locator so that a missing locator still hashes to a fixed value.
	 * Name and alias are left out to match equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
			append( (this.fieldLocator == null) ? "" : this.fieldLocator.hashCode()).
			append(this.partTag).
			append(this.currencyCode).
			toHashCode();
	}

	@Override
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * Sets the field ID by creating a new QueryFieldLocator for it.
	 */
	@Override
	public void setFieldId(int fieldId) {
		// Replaces the locator instead of changing the old one, so a clone made earlier keeps its
		// own field id.
		fieldLocator = new QueryFieldLocatorImpl(fieldId);
	}

	@Override
	public void setFieldLocator(QueryFieldLocator fieldLocator) {
		this.fieldLocator = fieldLocator;
	}

	@Override
	public void setPartTag(CurrencyPartType partTag) {
		this.partTag = partTag;
	}
}
