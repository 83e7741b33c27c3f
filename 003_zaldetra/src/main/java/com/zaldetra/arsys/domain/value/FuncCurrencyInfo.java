/*
 * Holds one currency amount as a BigDecimal with its currency code, plus a string form of that
 * amount.
 */
package com.zaldetra.arsys.domain.value;

import java.math.BigDecimal;

public interface FuncCurrencyInfo
{
	public BigDecimal getValue();

	public String getValueString();

	public void setValue(BigDecimal value);

	public String getCurrencyCode();

	public void setCurrencyCode(String currencyCode);
}
