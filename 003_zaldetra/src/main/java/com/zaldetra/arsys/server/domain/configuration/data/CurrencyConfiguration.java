/*
 * Holds currency settings as a mutable bean: two default currency lists kept as raw strings, an
 * interval and a qualifier-expansion flag. Nothing here parses or validates these values, and each
 * setter stores exactly what it is given.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

public class CurrencyConfiguration extends ARConfiguration
{
	private static final long serialVersionUID = -4522483813207238149L;

	private String defaultAllowableCurrencies;

	private String defaultFunctionalCurrencies;

	private int currencyInterval;

	private boolean expandCurrencyQualifier;

	/**
	 * Only this flag gets a non-default start value, true rather than Java's false. The currency
	 * strings stay null and the interval stays 0 until they are set.
	 */
	public CurrencyConfiguration()
	{
		expandCurrencyQualifier = true;
	}
	public String getDefaultAllowableCurrencies()
	{
		return (this.defaultAllowableCurrencies);
	}

	public String getDefaultFunctionalCurrencies()
	{
		return (this.defaultFunctionalCurrencies);
	}

	public int getCurrencyInterval()
	{
		return (this.currencyInterval);
	}

	public boolean getExpandCurrencyQualifier()
	{
		return (this.expandCurrencyQualifier);
	}

	public void setDefaultAllowableCurrencies(String defaultAllowableCurrencies)
	{
		this.defaultAllowableCurrencies = defaultAllowableCurrencies;
	}

	public void setDefaultFunctionalCurrencies(String defaultFunctionalCurrencies)
	{
		this.defaultFunctionalCurrencies = defaultFunctionalCurrencies;
	}

	public void setCurrencyInterval(int currencyInterval)
	{
		this.currencyInterval = currencyInterval;
	}

	public void setExpandCurrencyQualifier(boolean expandCurrencyQualifier)
	{
		this.expandCurrencyQualifier = expandCurrencyQualifier;
	}

}
