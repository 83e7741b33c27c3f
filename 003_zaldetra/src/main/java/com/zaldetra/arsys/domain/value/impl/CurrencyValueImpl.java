package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class represents CURRENCY values<br>
 * The CURRENCY structure is used to describe the actual and converted value of the field that has CURRENCY data type. <br>
 * It contains currency code, date and conversion currency information sets.<br>
 */
public class CurrencyValueImpl implements CurrencyValue, Cloneable, Serializable{
	
	private static final long serialVersionUID = 8546908808563168015L;
	
	private BigDecimal value;
	private String currencyCode;
	private Date conversionDate;
	private List<FuncCurrencyInfo> funcCurrencyList;

	public CurrencyValueImpl() {
	}
	/**
	 * <p>
	 * 	Constructor
	 * 
	 * @param value value
	 * @param currencyCode currency code
	 * @param conversionDate conversion date
	 */
	public CurrencyValueImpl (BigDecimal value, String currencyCode, Date conversionDate) {
		this(value, currencyCode, conversionDate, null);
	}
	
	/**
	 * <p>
	 * 	Constructor
	 * 
	 * @param value value
	 * @param currencyCode currency code
	 * @param conversionDate conversion date
	 * @param funcCurrencyList currency function list
	 */
	public CurrencyValueImpl (String value, String currencyCode, Date conversionDate, List<FuncCurrencyInfo> funcCurrencyList) {
		// The value string is parsed by BigDecimal. Null throws NullPointerException and
		// non-numeric text throws NumberFormatException.
		this(new BigDecimal(value), currencyCode, conversionDate, funcCurrencyList);
	}
	
	/**
	 * <p>
	 * 	Constructor
	 * 
	 * @param value value
	 * @param currencyCode currency code
	 * @param conversionDate conversion date
	 * @param funcCurrencyList currency function list
	 */
	public CurrencyValueImpl (BigDecimal value, String currencyCode, Date conversionDate, List<FuncCurrencyInfo> funcCurrencyList) {
		this.setValue(value);
		this.setCurrencyCode(currencyCode);
		this.setConversionDate(conversionDate);
		this.setFuncCurrencyList(funcCurrencyList);
	}

	/*
	 * Input string: currencyVal currencyType conversionDt (seconds)
	 */
	public CurrencyValueImpl(String currencyInfoString) {
		this.value = null;
		this.currencyCode = null;
		this.conversionDate = new Date(0);

		int i = 0;
		StringTokenizer input = new StringTokenizer(currencyInfoString);

		while (input.hasMoreTokens()) {
			switch (i++) {
			case 0:
				setValue(new BigDecimal(input.nextToken()));
				break;
			case 1:
				this.currencyCode = input.nextToken();
				break;
			case 2:
				String nextToken = input.nextToken();
				Long newLong = new Long(nextToken);
				long newLong2 = newLong.longValue();
				// Seconds are converted to the milliseconds Date expects, so 86400 becomes
				// 86400000.
				this.conversionDate = new Date(newLong2 * 1000);
				break;
			}

			// Stop after the three expected fields.
			if (i == 3) {
				break;
			}
		}
	}

	@Override
	public String toString() {
		return  new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
			append("Value", this.value).
			append("Currency Code", this.currencyCode).
			append("Conversion Date", this.conversionDate).
			append("Func Currency List", this.funcCurrencyList).
			toString();
	}

	/**
	 * Get the value of the currency.
	 */
	@Override
	public BigDecimal getValue() {
		return value;
	}
	
	/**
	 * Get the currency value string.
	 */
	@Override
	public String getValueString() {
		if (value != null) {
			// toPlainString avoids exponent notation, so 1E+3 becomes "1000".
			return value.toPlainString();
		}
		return "";
	}
	
	/**
	 * Set the value of the currency.
	 * @param value value
	 */
	@Override
	public void setValue(BigDecimal value) {
		this.value = value;
	}

	@Override
	public String getCurrencyCode() {
		return currencyCode;
	}

	@Override
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	@Override
	public Date getConversionDate() {
		return conversionDate;
	}

	@Override
	public void setConversionDate(Date date) {
		this.conversionDate = date;
	}

	@Override
	public List<FuncCurrencyInfo> getFuncCurrencyList() {
		return this.funcCurrencyList;
	}

	@Override
	public void setFuncCurrencyList(List<FuncCurrencyInfo> funcCurrencyList) {
		this.funcCurrencyList = funcCurrencyList;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		CurrencyValue obj = (CurrencyValue)super.clone();
		if (this.conversionDate != null) {
			// Date is mutable, so each clone gets its own copy.
			obj.setConversionDate((Date)conversionDate.clone());
		}
		if (this.funcCurrencyList != null) {
			int nLen = funcCurrencyList.size();
			List<FuncCurrencyInfo> curList = new ArrayList<FuncCurrencyInfo>(nLen);
			for (int i = 0; i < nLen; i++) {
				// Every list element must be a FuncCurrencyInfoImpl, or a ClassCastException is
				// thrown.
				curList.add((FuncCurrencyInfo)((FuncCurrencyInfoImpl)(funcCurrencyList.get(i))).clone());
			}
			obj.setFuncCurrencyList(curList);
		}
	
		return obj;
	}
	

	@Override
	public int hashCode() {
		// conversionDate is left out of both hashCode and equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((currencyCode == null) ? 0 : currencyCode.hashCode());
		result = prime
				* result
				+ ((funcCurrencyList == null) ? 0 : funcCurrencyList.hashCode());
		// scale-independent, consistent with equals
		result = prime * result + ((value == null) ? 0 : value.stripTrailingZeros().hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so a subclass instance is never equal to this one.
		if (getClass() != obj.getClass())
			return false;
		CurrencyValueImpl other = (CurrencyValueImpl) obj;
		if (currencyCode == null) {
			if (other.currencyCode != null)
				return false;
		} else if (!currencyCode.equals(other.currencyCode))
			return false;
		if (funcCurrencyList == null) {
			if (other.funcCurrencyList != null)
				return false;
		} else if (!funcCurrencyList.equals(other.funcCurrencyList))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (other.value == null || value.compareTo(other.value) != 0) // to avoid scale precision
			return false;
		return true;
	}
	
	@Override
	public int compareTo(CurrencyValue o) {
		// Orders by amount only and ignores the currency code. A null value on either side throws
		// NullPointerException.
		return this.value.compareTo(o.getValue());
	}
}
