/*
 * Models a query operand over the status-history field by pairing a StatusHistoryValueIndicator
 * with the QueryFieldLocator that says where the field is read. The three constructors differ only
 * in how they build the locator: the reserved status-history field id alone, that id bound to a
 * given source, or a locator the caller supplies. Equality and hashing use only these two fields,
 * and the operand keeps no alias.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;

public class StatusHistoryOperand extends AbstractArithmeticOrRelationalOperand{

	public ArithmeticOrRelationalOperand.OperandType getOperandType(){
		return ArithmeticOrRelationalOperand.OperandType.StatusHistory;
	}
	
	protected StatusHistoryValueIndicator statusHistory;
	protected QueryFieldLocator fieldLocator;
	
	/**
	 * The locator points at the reserved status-history field with no source given.
	 */
	public StatusHistoryOperand(StatusHistoryValueIndicator statusHistory){
		super();
		this.statusHistory = statusHistory;
		this.fieldLocator = new QueryFieldLocatorImpl(ReservedFieldId.CORE_STATUS_HISTORY.id());
	}
	
	public StatusHistoryOperand(StatusHistoryValueIndicator statusHistory, QueryFieldLocator fieldLocator){
		super();
		this.statusHistory = statusHistory;
		this.fieldLocator = fieldLocator;
	}
	
	/**
	 * Binds the reserved status-history field id to the given source locator.
	 */
	public StatusHistoryOperand(StatusHistoryValueIndicator statusHistory, QuerySourceLocator sourceLocator){
		super();
		this.statusHistory = statusHistory;
		this.fieldLocator = new QueryFieldLocatorImpl(ReservedFieldId.CORE_STATUS_HISTORY.id(), sourceLocator);
	}
	
	public StatusHistoryValueIndicator getStatusHistory() {
		return statusHistory;
	}

	public void setStatusHistory(StatusHistoryValueIndicator statusHistory) {
		this.statusHistory = statusHistory;
	}

	/**
	 * Returns the reserved status-history id as a constant and does not read fieldLocator.
	 */
	public int getFieldId() {
		return ReservedFieldId.CORE_STATUS_HISTORY.id();
	}

	
	public QueryFieldLocator getFieldLocator() {
		return fieldLocator;
	}

	public void setFieldLocator(QueryFieldLocator fieldLocator) {
		this.fieldLocator = fieldLocator;
	}

	/**
	 * The copy gets its own clone of the indicator, so giving the copy a different indicator
	 * leaves the original's unchanged.
	 */
	public Object clone() throws CloneNotSupportedException {
		StatusHistoryOperand obj = (StatusHistoryOperand) super.clone();
        
        if (statusHistory != null) {
        	obj.setStatusHistory((StatusHistoryValueIndicator) statusHistory.clone());
        }
        if (fieldLocator != null) {
        	obj.setFieldLocator(fieldLocator);
        }
        return obj;
    }

	/**
	 * Hashes both fields, counting a null as 0; with both null the result is 31 * (31 * 1 + 0) + 0
	 * = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((fieldLocator == null) ? 0 : fieldLocator.hashCode());
		result = prime * result
				+ ((statusHistory == null) ? 0 : statusHistory.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a
		// StatusHistoryOperand.
		if (getClass() != obj.getClass())
			return false;
		StatusHistoryOperand other = (StatusHistoryOperand) obj;
		if (fieldLocator == null) {
			if (other.fieldLocator != null)
				return false;
		} else if (!fieldLocator.equals(other.fieldLocator))
			return false;
		if (statusHistory == null) {
			if (other.statusHistory != null)
				return false;
		} else if (!statusHistory.equals(other.statusHistory))
			return false;
		return true;
	}

	/**
	 * The alias is always null, and setAlias discards its argument.
	 */
	public String getAlias() {
		return null;
	}

	public void setAlias(String aliasName) {
		//do nothing
	}
	
}
