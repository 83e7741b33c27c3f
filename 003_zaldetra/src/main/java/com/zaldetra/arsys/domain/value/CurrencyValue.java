/*
 * Represents an amount as a BigDecimal with its currency code, the date used for conversion and a
 * list of FuncCurrencyInfo amounts. Implementations can be compared with each other and cloned.
 */
package com.zaldetra.arsys.domain.value;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface CurrencyValue extends Comparable<CurrencyValue>, Cloneable
{
	public BigDecimal getValue();

	public String getValueString();

	public void setValue(BigDecimal value);

	public String getCurrencyCode();

	public void setCurrencyCode(String currencyCode);

	public Date getConversionDate();

	public void setConversionDate(Date conversionDate);

	public List<FuncCurrencyInfo> getFuncCurrencyList();

	public void setFuncCurrencyList(List<FuncCurrencyInfo> funcCurrencyList);

	public Object clone() throws CloneNotSupportedException;
}
