package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * <p>
 * The CurrencyValue class represents an ordered set of fields that make up a
 * complete Currency structure. The fields represented by this class consist of
 * an arithmetic value, a currency code, a conversion date and a list of
 * functional currencies.
 * </p>
 *
 */
@ARStructTypeInfo(Name = "ARCurrencyStruct", NumberOfMembers = 4)
public class CurrencyValue implements Cloneable, Serializable
{

	/**
	 * Conversion date and each functional currency entry are cloned so the copy shares no mutable
	 * state with this object. Value and code are BigDecimal and String, so the shallow copy from
	 * super.clone() is enough for them.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		CurrencyValue currencyValue = (CurrencyValue)super.clone();
		
		// this class has mutable members that must be cloned
		if (m_conversionDate != null) {
			currencyValue.m_conversionDate = (Timestamp)m_conversionDate.clone();
		}
		
		if (m_funcCurrencyList != null) {
			int count = m_funcCurrencyList.size();			
			currencyValue.m_funcCurrencyList = new ArrayList<FuncCurrencyInfo>(count);
			for (int i = 0; i < count; i++) {
				currencyValue.m_funcCurrencyList.add((FuncCurrencyInfo)m_funcCurrencyList.get(i).clone());
			}
		}
		
        return currencyValue;
	}

	/**
	 * Constructor.
	 * 
	 */
	public CurrencyValue()
	{
		m_value = null;
		m_currencyCode = null;
		m_conversionDate = null;
	}

	/**
	 * Creates a currency value from the given info
	 * @param value 
	 * @param currencyCode 
	 * @param conversionDate 
	 * @param funcCurrencyList 
	 */
	public CurrencyValue(String value, String currencyCode, Timestamp conversionDate,
			List<FuncCurrencyInfo> funcCurrencyList)
	{
		// A bare "." is turned into "0" because the BigDecimal constructor rejects it. Any other
		// unparseable text still throws NumberFormatException.
		if (".".equals(value)) {
			value = "0";
		}
		m_value = new BigDecimal(value);
		m_currencyCode = currencyCode;
		m_conversionDate = conversionDate;
		m_funcCurrencyList = funcCurrencyList;
	}

	/**
	 * Creates a currency value from the given info
	 * @param value 
	 * @param currencyCode 
	 * @param conversionDate 
	 * @param funcCurrencyList 
	 */
	public CurrencyValue(BigDecimal value, String currencyCode, Timestamp conversionDate,
			List<FuncCurrencyInfo> funcCurrencyList)
	{
		m_value = value;
		m_currencyCode = currencyCode;
		m_conversionDate = conversionDate;
		m_funcCurrencyList = funcCurrencyList;
	}

	/**
	 * Creates a currency value from the given {@link String}. Uses the
	 * default locale.
	 * 
	 * @param stringValue 
	 */
	public CurrencyValue(String stringValue)
	{
		this(stringValue,Locale.getDefault());
	}

	/**
	 * Creates a currency value from the given {@link String}
	 * and {@link Locale}. If <code>locale</code> is null, uses the
	 * default locale.
	 * 
	 * @param stringValue 
	 * @param locale 
	 */
	public CurrencyValue(String stringValue, Locale locale)
	{
		m_value = null;
		m_currencyCode = null;
		// The date defaults to Timestamp(0), not null, so a string with only one or two tokens
		// still yields a non-null conversion date.
		m_conversionDate = new Timestamp(0);
		
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Tokens are split on whitespace, in the order value, currency code, conversion date.
		StringTokenizer st = new StringTokenizer(stringValue);
		int i = 0;
		// tokens: value, currency code, conversion date
		while(st.hasMoreTokens()){
			switch(i++){
			case 0:
				try
				{
					NumberFormat nf=NumberFormat.getInstance(locale);
					// NumberFormat.parse follows the locale's grouping and decimal symbols and
					// stops at the first character it cannot use. For example, "1,234.5abc" in an
					// English locale gives 1234.5.
					Number number = nf.parse(st.nextToken().toString());
					String sNumber=number.toString();
					m_value = new BigDecimal(sNumber);
				}
				catch (ParseException t)
				{
					// An unparseable value leaves m_value null rather than failing the
					// constructor.
					m_value = null;
				}
				break;
			case 1:
				m_currencyCode = st.nextToken();
				break;
			case 2:
				String sTime=st.nextToken();
				// A non-numeric date token throws NumberFormatException, which is not caught here.
				long time = (new Long(sTime)).longValue();
				m_conversionDate = new Timestamp(time);
			}
			// Any tokens after the third are ignored.
			if(i==3){
				break;
			}
		}
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Value", m_value).append(
			"Currency Code", m_currencyCode).append("Conversion Date", m_conversionDate).append("Func Currency List",
			m_funcCurrencyList).toString();
	}

	public BigDecimal getValue()
	{
		return m_value;
	}
	
	public String getValueString()
	{
		return ConversionUtil.getStringValue(m_value);
	}

	public void setValue(BigDecimal value)
	{
		m_value = value;
	}

	public String getCurrencyCode()
	{
		return m_currencyCode;
	}

	public void setCurrencyCode(String currencyCode)
	{
		m_currencyCode = currencyCode;
	}

	public Timestamp getConversionDate()
	{
		return m_conversionDate;
	}

	public void setConversionDate(long time)
	{
		m_conversionDate = new Timestamp(time);
	}

	public List<FuncCurrencyInfo> getFuncCurrencyList()
	{
		return m_funcCurrencyList;
	}

	public void setFuncCurrencyList(List<FuncCurrencyInfo> funcCurrencyList)
	{
		m_funcCurrencyList = funcCurrencyList;
	}

	/**
	 * All four fields are compared, and the functional currency lists must match in order.
	 * hashCode uses the same four fields.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(	!(obj instanceof CurrencyValue)){
			return false;
		}

		if(this == obj)
		{
			return true;
		} else
		{
			CurrencyValue currencyValue = (CurrencyValue)obj;
			EqualsBuilder builder = new EqualsBuilder();
			return builder.append(m_value, currencyValue.m_value).append(m_currencyCode, currencyValue.m_currencyCode).append(
				m_conversionDate, currencyValue.m_conversionDate).append(m_funcCurrencyList, currencyValue.m_funcCurrencyList).isEquals();
		}
	}
	
	/**
	 * A null array leaves the current fields unchanged. The slot indexes 0 to 3 match the Offset
	 * values on the fields.
	 */
	void fromVariant(Object in[], ARServerUser context)
	{
		if(in == null)
		{
			return;
		} else
		{
			m_value = ConversionUtil.getBigDecimalValue(ARTypeMgr.GetAt(in, 0));
			m_currencyCode = ConversionUtil.getStringValue(ARTypeMgr.GetAt(in, 1));
			m_conversionDate = new Timestamp(ConversionUtil.getLongValue(ARTypeMgr.GetAt(in, 2)));
			m_funcCurrencyList = ARTypeMgr.getInstance().ObjectListFromVariant(FuncCurrencyInfo.class, ARTypeMgr.GetAt(in, 3), context);
			return;
		}
	}

	Object toVariant(ARServerUser context)
	{
		Object inVar[] = new Object[4];
		// The value is sent as a string, not a BigDecimal.
		inVar[0] = ConversionUtil.getStringValue(m_value);
		inVar[1] = m_currencyCode;
		inVar[2] = ConversionUtil.getARTimestamp(m_conversionDate);
		inVar[3] = ARTypeMgr.getInstance().ObjectListToVariant(m_funcCurrencyList, context);
		return inVar;
	}

	@Override
	public int hashCode()
	{
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		return builder.append(m_value).append(m_currencyCode).append(m_conversionDate).append(m_funcCurrencyList).toHashCode();
	}

    /**
     * Tokens are separated by backslashes. Example: "1\12.50\1\USD\0\1\1\3.00\1\EUR" gives 12.50,
     * USD, date 0 and one entry (3.00, EUR). A flag of 0 or less means no data token follows, so
     * the next token is read as the next flag. StringTokenizer skips empty tokens, so "\\" counts
     * as one separator.
     */
    static CurrencyValue deserializeFromObjectStr(String objStr)
    {
    	BigDecimal value = null;;
    	String currencyCode = null;
    	Timestamp conversionDate = null;;
    	List<FuncCurrencyInfo> funcCurrencyList = null;

		StringTokenizer st = new StringTokenizer(objStr,"\\");

		// value: a flag, followed by the value if the flag is positive
		int isCurrencyPartNull = 1;
		if ( st.hasMoreTokens() ) {
			isCurrencyPartNull = (new Integer(st.nextToken())).intValue();
			if ( isCurrencyPartNull > 0 && st.hasMoreTokens() ) {
				value = new BigDecimal(st.nextToken());
			}
		}

		// currency code: a flag, followed by the code if the flag is positive
		int isCurrencyEnumNull = 1;
		if ( st.hasMoreTokens() ) {
			isCurrencyEnumNull = (new Integer(st.nextToken())).intValue();
			if ( isCurrencyEnumNull > 0 && st.hasMoreTokens() ) {
				currencyCode = st.nextToken();
			}
		}

		// conversion date
		if ( st.hasMoreTokens() ) {
			String sTime=st.nextToken();
			long time = (new Long(sTime)).longValue();
			conversionDate = new Timestamp(time);
		}

		// functional currency list: count, then a value and a code per item, each preceded by a flag
		funcCurrencyList = new ArrayList<FuncCurrencyInfo>();
		if ( st.hasMoreTokens() ) {
			int numFuncCurrencyList = (new Integer(st.nextToken())).intValue();
			int isValueNull = 0;
			int isCurrencyCodeNull = 0;

			// If the string ends early, the remaining entries are still added, with null value and
			// code.
			for (int i=0; i<numFuncCurrencyList; i++)
			{
				BigDecimal numericValue = null;
				String currencysCurrencyCode = null;

				if ( st.hasMoreTokens() ) {
					isValueNull = (new Integer(st.nextToken())).intValue();
					if ( isValueNull > 0 && st.hasMoreTokens() ) {
						numericValue =  new BigDecimal(st.nextToken());
					}
				}

				if ( st.hasMoreTokens() ) {
					isCurrencyCodeNull = (new Integer(st.nextToken())).intValue();
					if ( isCurrencyCodeNull > 0 && st.hasMoreTokens() ) {
						currencysCurrencyCode =  st.nextToken();
					}
				}

				funcCurrencyList.add( new FuncCurrencyInfo( numericValue , currencysCurrencyCode ));
			}
		}		
		
		CurrencyValue c = new CurrencyValue( value, currencyCode,
				conversionDate, funcCurrencyList );
		return c;

    }
    
    /**
     * Null, "" and "." all become "0". Other text is returned unchanged if BigDecimal accepts it;
     * otherwise ARException 8735 is thrown carrying the original value.
     */
    public static String checkDecimalFormat(String value) throws ARException{
    	String newVal=value;
    	if(".".equals(value) || "".equals(value) || value==null){
    		// BigDecimal throws NumberFormatException: For input string: "."
			newVal="0";
		}
    	try{
			new BigDecimal(newVal);
			return newVal;
		}catch(NumberFormatException e){
			throw new ARException(2,8735,value);
		}
    }
	 
	private static final long serialVersionUID = 8546908808563168015L;

	/**
	 * Each Offset must match the slot index used by fromVariant and toVariant.
	 */
	@ARStructMemTypeInfo(Name = "value", Offset = 0 )
	private BigDecimal m_value;
	
	@ARStructMemTypeInfo(Name = "currencyCode", Offset = 1)
	private String m_currencyCode;
	
	@ARStructMemTypeInfo(Name = "conversionDate", Offset = 2)
	private Timestamp m_conversionDate;

	@ARStructMemTypeInfo(Name = "funcCurrencyList", Offset = 3)
	private List<FuncCurrencyInfo> m_funcCurrencyList;
}
