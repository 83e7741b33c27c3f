package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * CurrencyVlue struct structure specifies fields in a currency field of a form.
 *
 */
@ARStructTypeInfo( Name = "ARCurrencyStruct", NumberOfMembers = 4 )
public class CurrencyValue implements Cloneable, Serializable {

    private static final long serialVersionUID = 8546908808563168015L;

    /**
     * The Value member specifies the value of the currency type.
     */
    @ARStructMemTypeInfo( Name = "value", Offset = 0 )
    private BigDecimal m_value;

    /**
     * The CurrencyCode member specifies the type of the currency field for the value ( for
     * example, USD ). For a list of valid currency codes see ARConstants.AR_CURRENCY_NONE -
     * ARConstants.AR_CURRENCY_ZWR.
     */
    @ARStructMemTypeInfo( Name = "currencyCode", Offset = 1 )
    private String m_currencyCode;

    /**
     * The ConversionDate member specifies the date and time at which the currency was evaluated, in
     * Coordinated Universal Time (UTC).
     */
    @ARStructMemTypeInfo( Name = "conversionDate", Offset = 2 )
    private Timestamp m_conversionDate;

    /**
     * The FuncCurrencyList member specifies the values of the currency type in the designated
     * currency types.
     */
    @ARStructMemTypeInfo( Name = "funcCurrencyList", Offset = 3 )
    private List<FuncCurrencyInfo> m_funcCurrencyList; // list of FuncCurrencyInfo

    /**
     * Class constructor
     *
     */
    public CurrencyValue() {
        // m_funcCurrencyList is also left null.
        m_value = null;
        m_currencyCode = null;
        m_conversionDate = null;
    }

    /**
     * Class constructor
     *
     * @param value Currency value
     * @param currencyCode Monetary type for the value
     * @param conversionDate When the value was converted
     * @param funcCurrencyValue List of alternative values in different currency formats
     */
    public CurrencyValue( String value, String currencyCode, Timestamp conversionDate, List<FuncCurrencyInfo> funcCurrencyValue ) {
        // A lone "." is not accepted by BigDecimal, so it is read as zero. Null still throws
        // NullPointerException, and an empty or other malformed string throws
        // NumberFormatException.
        if (".".equals(value)) {
            value = "0";
        }
        m_value = new BigDecimal( value );
        m_currencyCode = currencyCode;
        m_conversionDate = conversionDate;
        m_funcCurrencyList = funcCurrencyValue;
    }

    /**
     * Class constructor
     *
     * @param value Currency value
     * @param currencyCode Monetary type for the value
     * @param conversionDate When the value was converted
     * @param funcCurrencyValue List of alternative values in different currency formats
     */
    public CurrencyValue( BigDecimal value, String currencyCode, Timestamp conversionDate, List<FuncCurrencyInfo> funcCurrencyValue ) {
        // The list is kept by reference, not copied.
        m_value = value;
        m_currencyCode = currencyCode;
        m_conversionDate = conversionDate;
        m_funcCurrencyList = funcCurrencyValue;
    }

    /**
     * Class constructor
     *
     * @param curString Currency formatted string
     */
    public CurrencyValue( String curString ) {
        this( curString, Locale.getDefault() );
    }

    /**
     * Class constructor
     *
     * @param curString Currency formatted string
     * @param locale Locale
     */
    public CurrencyValue( String curString, Locale locale ) {
        // With fewer than three tokens the date stays at epoch 0. The value stays null if the
        // first token does not parse.
        m_value = null;
        m_currencyCode = null;
        m_conversionDate = new Timestamp( 0 );

        if( null == locale ) {
            locale = Locale.getDefault();
        }

        // Tokens are split on whitespace: number, currency code, then milliseconds. In Locale.US,
        // "1,234.5 USD 1000" gives 1234.5, "USD" and 1000 ms after the epoch.
        StringTokenizer st = new StringTokenizer( curString );
        int counter = 0;

        while( st.hasMoreTokens() ) {
            switch( counter++ ) {
                case 0:
                    try {
                        // The number is read with the locale's grouping and decimal separators. On
                        // a ParseException the value stays null and the later tokens are still
                        // read.
                        Number number = NumberFormat.getInstance( locale ).parse( st.nextToken() );
                        m_value = new BigDecimal( number.toString() );
                    }
                    catch( ParseException parseException ) {
                        // $TODO$ should we throw an exception or log this exception
                    }
                    break;

                case 1:
                    m_currencyCode = st.nextToken();
                    break;

                case 2:
                    String date = st.nextToken();
                    // A non-numeric third token throws NumberFormatException out of the
                    // constructor.
                    Long dateAsLong = new Long( date );
                    m_conversionDate = new Timestamp( dateAsLong.longValue() );
                    break;
                
                default:
                	break;
            }

            // Stops after three tokens, so any extra tokens are ignored and the default case is
            // never reached.
            if( counter == 3 ) {
                break;
            }
        }
    }

    /**
     * Retrieve a string representation of an Application CurrencyValue object
     * @return String representation of the CurrencyValue object
     */
    @Override
	public String toString() {
    	return new ToStringBuilder(this, Config.getInstance().getToStringStyle() )
			.append( "Value", m_value )
			.append( "Currency Code", m_currencyCode )
			.append( "Conversion Date", m_conversionDate )
			.append( "Func Currency List", m_funcCurrencyList )
			.toString();
    }

    /**
     * Method to retrieve the currency value.
     * @return Currency value
     */
    public BigDecimal getValue() {
        return m_value;
    }

    /**
     * Method to retrieve a string representation of the currency value.
     * @return String representation of the currency value
     */
    public String getValueString() {
        return ConversionUtil.getStringValue( m_value );
    }

    /**
     * Method to set the currency value.
     * @param value Currency value
     */
    public void setValue( BigDecimal value ) {
        m_value = value;
    }

    /**
     * Method to retrieve the currency code specifying the type of
     * currency for the value field.
     * @return Currency code
     */
    public String getCurrencyCode() {
        return m_currencyCode;
    }

    /**
     * Method to set the currency code specifying the type of
     * currency for the value field.
     * @param currencyCode Currency code
     */
    public void setCurrencyCode( String currencyCode ) {
        m_currencyCode = currencyCode;
    }

    /**
     * Method to retrive the timestamp at which the currency was evaluated.
     * @return Conversion date
     */
    public Timestamp getConversionDate() {
        return m_conversionDate;
    }

    /**
     * Method to set the timestamp at which to evaluate the currency.
     * @param conversionDate Conversion date
     */
    public void setConversionDate( long conversionDate ) {
        m_conversionDate = new Timestamp( conversionDate );
    }

    /**
     * Method to retrieve the list of functional currency values
     * @return Functional currency values
     */
    public List<FuncCurrencyInfo> getFuncCurrencyList() {
        return m_funcCurrencyList;
    }

    /**
     * Method to set the functional currency values
     * @param funcCurrencyValue Functional currency values
     */
    public void setFuncCurrencyList( List<FuncCurrencyInfo> funcCurrencyValue ) {
        m_funcCurrencyList = funcCurrencyValue;
    }

    /**
     * Test for equality between two objects
     * @return true if the two objects are equal, false otherwise
     */
    @Override
	public boolean equals( Object obj ) {
    	if( !( obj instanceof CurrencyValue ) ) {
    		return false;
    	}

    	if( this == obj ) {
    		return true;
    	}

    	CurrencyValue rhs = ( CurrencyValue )obj;

    	return new EqualsBuilder()
    		.append( m_value, rhs.m_value )
    		.append( m_currencyCode, rhs.m_currencyCode )
    		.append( m_conversionDate, rhs.m_conversionDate )
    		.append( m_funcCurrencyList, rhs.m_funcCurrencyList )
    		.isEquals();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The date and each list entry are cloned so the copy can be changed on its own. The
        // BigDecimal and String are immutable and shared. The copied list is always an ArrayList,
        // whatever type the original was.
        CurrencyValue clonedValue = (CurrencyValue)super.clone();

        if( null != m_conversionDate ) {
            clonedValue.m_conversionDate = (Timestamp)m_conversionDate.clone();
        }

        if( null != m_funcCurrencyList ) {
            int numEntries = m_funcCurrencyList.size();
            clonedValue.m_funcCurrencyList = new ArrayList<FuncCurrencyInfo>( numEntries );
            for( int i = 0; i < numEntries; i++ ) {
                clonedValue.m_funcCurrencyList.add( (FuncCurrencyInfo)m_funcCurrencyList.get( i ).clone() );
            }
        }

        return clonedValue;
    }

    @SuppressWarnings( "unchecked" )
    void fromVariant( Object[] value, ARServerUser user ) {
        // A null array leaves every field unchanged.
        if( null == value ) {
            return;
        }

        // Slots 0 to 3 follow the struct offsets of the annotated fields.
        m_value = ConversionUtil.getBigDecimalValue( ARTypeMgr.GetAt( value, 0 ) );
        m_currencyCode = ConversionUtil.getStringValue( ARTypeMgr.GetAt( value, 1 ) );
        m_conversionDate = new Timestamp( ConversionUtil.getLongValue( ARTypeMgr.GetAt( value, 2 ) ) );
        m_funcCurrencyList = ARTypeMgr.getInstance().ObjectListFromVariant( FuncCurrencyInfo.class, ARTypeMgr.GetAt( value, 3 ), user );
    }

    Object toVariant( ARServerUser user ) {
        Object[] value = new Object[4];

        // The value goes out as a string, not as a BigDecimal.
        value[0] = ConversionUtil.getStringValue( m_value );
        value[1] = m_currencyCode;
        value[2] = ConversionUtil.getARTimestamp( m_conversionDate );
        value[3] = ARTypeMgr.getInstance().ObjectListToVariant( m_funcCurrencyList, user );

        return value;
    }
    
    @Override
    public int hashCode() {
    	return new HashCodeBuilder( 17, 37 )
    		.append( m_value )
    		.append( m_currencyCode )
    		.append( m_conversionDate )
    		.append( m_funcCurrencyList )
    		.toHashCode();
    }

    /**
     * Method to deserialize value for Currency field from its backslash-separated string form
     * @param strObject serialized value of the currency field
     * @return CurrencyValue object for the given input
     */
	static CurrencyValue deserializeFromObjectStr(String strObject ) {
		// Backslash-separated layout: count, value; count, code; date in ms; then a function
		// count, followed for each entry by count, value, count, code.
		// "1\12.50\1\USD\1000\1\1\10.00\1\EUR" gives 12.50 USD at 1000 ms, with one entry of 10.00
		// EUR.
		BigDecimal value = null;
		String currencyCode = null;
		Timestamp conversionDate = null;
		int numItems = 0;
		int numProps = 0;

		// StringTokenizer skips empty tokens. A zero count therefore means its item is left out
		// entirely, and the next token is read as the following count.
		StringTokenizer st = new StringTokenizer(strObject, "\\");
		
		//parse the string to get the elements
		
		if (st.hasMoreTokens()) {
			numItems = new Integer(st.nextToken()).intValue();
			if (numItems > 0 && st.hasMoreTokens()) {
				value = new BigDecimal(st.nextToken());
			}
		}

		if (st.hasMoreTokens()) {
			numItems = new Integer(st.nextToken()).intValue();
			if (numItems > 0 && st.hasMoreTokens()) {
				currencyCode = st.nextToken();
			}
		}

		if (st.hasMoreTokens()) {

			String conDate = st.nextToken();
			Long dateAsLong = new Long(conDate);
			conversionDate = new Timestamp(dateAsLong.longValue());
		}

		// Each entry declared by the function count is added, even when tokens run out. Such
		// entries have a null value and a null code.
		List<FuncCurrencyInfo> funcCurrencyList = new ArrayList<FuncCurrencyInfo>();
		if (st.hasMoreTokens()) {
			int funcCurrencyCount = new Integer(st.nextToken()).intValue();
			for (int i = 0; i < funcCurrencyCount; i++) {

				BigDecimal funcCurrencyVal = null;
				String funcCurrencyCode = null;

				if (st.hasMoreTokens()) {
					// When no token is left, numProps keeps its previous value. Nothing more is
					// read because hasMoreTokens is false.
					numProps = new Integer(st.nextToken()).intValue();
				}
				if (numProps > 0 && st.hasMoreTokens()) {
					String strFuncVal = st.nextToken();
					if (null == strFuncVal) {
						strFuncVal = "";

					}
					
					funcCurrencyVal = new BigDecimal(strFuncVal);
				}
			
				if (st.hasMoreTokens()) {
					numProps = new Integer(st.nextToken()).intValue();
				}
				if (numProps > 0 && st.hasMoreTokens()) {
					
					funcCurrencyCode = st.nextToken();

					if (null == funcCurrencyCode) {
						funcCurrencyCode = "";

					}

				}

				funcCurrencyList.add(new FuncCurrencyInfo(funcCurrencyVal,
						funcCurrencyCode));
			}
		}

		// If the date token is absent the date is null here, unlike the string constructor, which
		// uses epoch 0.
		return new CurrencyValue(value, currencyCode, conversionDate,
				funcCurrencyList);
    }
	/**
	 * A valid string is returned exactly as given, not normalized. Only ".", "" and null become
	 * "0". The string literals are the receivers, so a null argument reaches its own test without
	 * throwing.
	 */
	public static String checkDecimalFormat(String strValue) throws ARException {
			
			// ".", empty and null values are treated as zero
			if(".".equals(strValue)||"".equals(strValue)||null == strValue){
				strValue="0"; 
			}
			
			try{
				
				new BigDecimal (strValue);
				return strValue;
			
			   } catch(NumberFormatException e) {
					throw new ARException (2, 8735, strValue);
				}
		}
	

	//function to return functional value for a given currency code, if present in funcCurrencyList else return null
	public BigDecimal toFunctionalValue(String strCurrencyTypeCode) {
		// Returns the value of the first entry whose code equals the argument exactly
		// (case-sensitive). It returns null for a null code, a null list, or no match; null
		// entries are skipped.
		BigDecimal decimalVal = null;
		
		if(null != strCurrencyTypeCode){
			List<FuncCurrencyInfo> funcCurList = getFuncCurrencyList();
			if(null != funcCurList)
			{   
			    for ( FuncCurrencyInfo funcCurrInfo : funcCurList ) {
					if(null != funcCurrInfo){
					if(strCurrencyTypeCode.equals(funcCurrInfo.getCurrencyCode())){
						decimalVal = funcCurrInfo.getValue();
						break;
					}	
					}			
				}
				
			} 
		}
			

		return decimalVal;
	}
	



	
			
}
