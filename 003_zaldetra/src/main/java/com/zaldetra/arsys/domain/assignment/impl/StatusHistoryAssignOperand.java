/*
 * An assignment operand that carries a status-history value indicator next to the field locator it
 * inherits from AssignFieldOperand. Without an explicit locator, the operand points at the
 * reserved core status-history field; otherwise it uses the caller's locator. Cloning, hashing and
 * equality all start from the superclass result and then add the indicator.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;

public class StatusHistoryAssignOperand extends AssignFieldOperand
{
	private static final long serialVersionUID = 7661069296099758524L;

	protected StatusHistoryValueIndicator statusHistory;

	public ArithmeticOrRelationalOperand.OperandType getOperandType()
	{
		return ArithmeticOrRelationalOperand.OperandType.StatusHistory;
	}

	public StatusHistoryAssignOperand(StatusHistoryValueIndicator statusHistory)
	{
		super();
		this.statusHistory = statusHistory;
		// No locator was passed, so one is built for the reserved core status-history field id,
		// with null as its second argument.
		setFieldLocator(new QueryFieldLocatorImpl(ReservedFieldId.CORE_STATUS_HISTORY.id(), null));
	}

	/**
	 * @param fieldLocator
	 *            - the field locator of the status history field
	 */
	public StatusHistoryAssignOperand(StatusHistoryValueIndicator statusHistory, QueryFieldLocator fieldLocator)
	{
		super();
		this.statusHistory = statusHistory;
		setFieldLocator(fieldLocator);
	}

	/**
	 * @return the status history
	 */
	public StatusHistoryValueIndicator getStatusHistory()
	{
		return statusHistory;
	}

	/**
	 * @param statusHistory
	 *            the status history to set
	 */
	public void setStatusHistory(StatusHistoryValueIndicator statusHistory)
	{
		this.statusHistory = statusHistory;
	}

	public void setFieldId(int id)
	{

	}

	public Object clone() throws CloneNotSupportedException
	{
		// The copy gets its own clone of the indicator, so changes made to the copy's indicator do
		// not reach this operand; a null indicator is left null.
		StatusHistoryAssignOperand obj = (StatusHistoryAssignOperand) super.clone();
		if (this.statusHistory != null)
			obj.setStatusHistory((StatusHistoryValueIndicator) this.statusHistory.clone());
		return obj;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// A null indicator adds 0, so the hash then equals 31 times the superclass hash.
		result = prime * result + ((statusHistory == null) ? 0 : statusHistory.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		StatusHistoryAssignOperand other = (StatusHistoryAssignOperand) obj;
		// Two null indicators count as equal; otherwise the indicator's own equals decides.
		if (statusHistory == null)
		{
			if (other.statusHistory != null)
				return false;
		}
		else if (!statusHistory.equals(other.statusHistory))
		{
			return false;
		}
		return true;
	}
}
