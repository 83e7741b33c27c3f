package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.value.CurrencyPartInfo;

/**
 * A set-fields source that is one part of a currency field (value, type, date or a functional
 * currency). The operand's field id is the currency part's field id when built.
 */
public class CurrencyAssignOperand extends AssignFieldOperand {

	private static final long serialVersionUID = -1096403915472873126L;

	private CurrencyPartInfo currency;

	public CurrencyAssignOperand(CurrencyPartInfo currency) {
		super(currency.getFieldId());
		this.currency = currency;
	}

	/**
	 * @return the currency part
	 */
	public CurrencyPartInfo getCurrency() {
		return currency;
	}

	/**
	 * Same as getCurrency.
	 */
	public CurrencyPartInfo getCurrencyPart() {
		return currency;
	}

	/** Deep copy, so edits to the clone's currency part do not reach this operand. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		CurrencyAssignOperand obj = (CurrencyAssignOperand) super.clone();
		if (this.currency != null) {
			obj.currency = (CurrencyPartInfo) this.currency.clone();
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		return prime * super.hashCode() + ((currency == null) ? 0 : currency.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		CurrencyAssignOperand other = (CurrencyAssignOperand) obj;
		return (currency == null) ? other.currency == null : currency.equals(other.currency);
	}
}
