/*
 * Extends the decimal field with two lists of currency details, each pairing a code with a
 * precision: an allowable list that limits which codes a value may carry, and a functional list.
 * The decimal superclass keeps range and precision, and each override here calls it before dealing
 * with the lists. Validation checks the amount against the range. Then, only when the allowable
 * list has entries, it checks the value's code and that functional entries exist. Cloning copies
 * both lists entry by entry, while the setters and modifyDef keep the list objects they receive.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CurrencyFieldImpl extends DecimalFieldImpl implements CurrencyField, Cloneable, Serializable
{
    private static final long serialVersionUID = -1047048517116352668L;
    
    // Attribute(s)
	protected List<CurrencyDetail>			functional;		
	/**
	 * A null or empty allowable list turns off the currency-code checks in
	 * checkValueAgainstFieldLimit.
	 */
	protected List<CurrencyDetail>			allowable;		
	
    public CurrencyFieldImpl()
    {
        super();
    }

    /**
     * A null low or high is replaced by the decimal default bound; allowable is set before
     * functional, and both setters mark a limit as existing even for null lists.
     */
    public CurrencyFieldImpl( BigDecimal low, BigDecimal high, int precision, List<CurrencyDetail> functional, List<CurrencyDetail> allowable )
	{
	    super( low, high, precision );

		setAllowableInfos( allowable );
		setFunctionalInfos( functional );
	}
	
	//--------------------------------------- Set/Get Methods ---------------------------------------//
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.CurrencyField#getAllowableInfos()
	 */
	@Override
	public List<CurrencyDetail> getAllowableInfos()
	{
		return allowable;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.CurrencyField#getFunctionalInfos()
	 */
	@Override
	public List<CurrencyDetail> getFunctionalInfos()
	{
		return functional;
	}
	
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.field.CurrencyField#getFunctionalInfoForCurrencyCode(java.lang.String)
     */
    @Override
    public CurrencyDetail getFunctionalInfoForCurrencyCode( String currencyCode )
    {
        // Returns the first functional entry whose code matches by case-sensitive String.equals,
        // or null for a null code, a null list or no match; e.g. code "EUR" on [(USD, 2), (EUR,
        // 2)] returns the EUR entry.
        if( null == currencyCode || null == functional )
        {
            return null;
        }

        for( CurrencyDetail cd : functional )
        {
            if( cd.getCurrencyCode().equals( currencyCode ) )
            {
                return cd;
            }
        }

        return null;
    }

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.CurrencyField#setAllowableInfos(java.util.List)
	 */
	@Override
	public void setAllowableInfos( List<CurrencyDetail> list )
	{
		// Keeps the caller's list object rather than a copy, so later changes to that list show up
		// in this field.
		this.allowable = list;
		limitExist = true;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.CurrencyField#setFunctionalInfos(java.util.List)
	 */
	@Override
	public void setFunctionalInfos( List<CurrencyDetail> list )
	{
		this.functional = list;
		limitExist = true;
	}
	
	// Get the type of Data
	@Override
	public DataType getDataType()
    {
    return DataType.CURRENCY;
    }
	
	@Override
	public void modifyDef( Field sourceField, FieldSetCriteria criteria )
	{
		// After range and precision, the lists are copied only when the criteria ask for limits
		// and the source is a currency field, and they are kept as the source returns them.
		super.modifyDef( sourceField, criteria );
		
		if( criteria.shouldSetFieldLimit() && (sourceField instanceof CurrencyField) )
		{
			CurrencyField source = (CurrencyField)sourceField;

			setFunctionalInfos( source.getFunctionalInfos() );

			setAllowableInfos( source.getAllowableInfos() );
		}
	}
	
	// --------------------------------- Cloneable Interface --------------------------------- //

	@Override
	public CurrencyField clone(Long extendMask,Long inheritMask) throws CloneNotSupportedException
	{
		// Deep-copy the detail lists instead of sharing the references
		CurrencyField obj = (CurrencyField)super.clone(extendMask,inheritMask);

		// Each list is rebuilt from cloned entries so that edits to the clone's lists or entries
		// do not reach this field; a null list here leaves the clone's list as super.clone set it.
		if(functional != null)
		{
			obj.setFunctionalInfos( new ArrayList<CurrencyField.CurrencyDetail>(functional.size()) );
			for(int i=0;i<functional.size();i++)
			{
				obj.getFunctionalInfos().add( functional.get(i).clone() );
			}
		}
		if(allowable != null)
		{
			obj.setAllowableInfos( new ArrayList<CurrencyField.CurrencyDetail>(allowable.size()) );
			for(int i=0;i<allowable.size();i++)
			{
				obj.getAllowableInfos().add( allowable.get(i).clone() );
			}
		}
		
		return obj;
	}

	/************************ Field Limits manipulation/comparison methods *****************************/
	
	// Check if the given value meets the field limit restrictions
	@Override
	public void checkValueAgainstFieldLimit( Value v ) throws ARException
	{
		// A missing value, another data type or a currency value without an amount passes
		// unchecked; unlike the decimal check, zero bounds do not skip the range test.
		if( v == null || v.getValue() == null || v.getDataType() != this.getDataType() || ((CurrencyValue)v.getValue()).getValue() == null )
		{
			return;
		}

		BigDecimal decimal = ((CurrencyValue)v.getValue()).getValue();

		// Inclusive bounds: with 0 to 100, an amount of 100 passes and 100.01 fails.
		if( decimal.compareTo( this.getLowRange() ) < 0 )
		{
			String appMsg = "(" + getFormattedFormAndFieldId() + ", {LowRange - HighRange} - {" + this.getLowRange() + " - " + this.getHighRange() + "})";

			throw new ARException( 2, 306, appMsg );
		}

		if( decimal.compareTo( this.getHighRange() ) > 0 )
		{
			String appMsg = "(" + getFormattedFormAndFieldId() + ", {LowRange - HighRange} - {" + this.getLowRange() + " - " + this.getHighRange() + "})";

            throw new ARException( 2, 306, appMsg );
		}

		// Add check of currency type to the field type
		CurrencyValue currencyValue = (CurrencyValue)v.getValue();

		List<CurrencyDetail> allowableCurrencyList = this.getAllowableInfos();

		// Example: allowable [USD, EUR] and a value in JPY raises ARException 986; a value in EUR
		// passes that step but still raises 989 when the functional list is null or empty.
		if( allowableCurrencyList != null && allowableCurrencyList.size() != 0 )
		{
			boolean currCodeFound = false;

			for( CurrencyDetail currencyDetail : allowableCurrencyList )
			{
				if( currencyValue.getCurrencyCode().equals( currencyDetail.getCurrencyCode() ) )
				{
					currCodeFound = true;
				}
			}

			if( !currCodeFound )
			{
				throw new ARException( 2, 986 );
			}

			List<CurrencyDetail> functionalCurrencyList = this.getFunctionalInfos();

			if( functionalCurrencyList == null || functionalCurrencyList.size() == 0 )
			{
				throw new ARException( 2, 989 );
			}
		}
	}

	@Override
	public boolean equalFieldLimit( DataField f )
	{	
		// After the decimal comparison, each list must be null on both sides or equal by
		// List.equals, which compares entries in order by code and precision, so [USD, EUR] and
		// [EUR, USD] differ.
		if( !super.equalFieldLimit(f) )
        {
            return false;
        }
		
		CurrencyField curField = (CurrencyField)f;
		List<CurrencyField.CurrencyDetail> funcList2 = curField.getFunctionalInfos();
		List<CurrencyField.CurrencyDetail> allowList2 = curField.getAllowableInfos();
		
		if(funcList2 == null && functional != null ||
		   funcList2 != null && functional == null ||
		   ((funcList2 != null) && !funcList2.equals(functional)) ||
		   allowList2 == null && allowable != null ||
		   allowList2 != null && allowable == null ||
		   ((allowList2 != null) && !allowList2.equals(allowable)))
		{
			return false;
		}
		return true;
	}

	//-------------------------------------- CurrencyDetailImpl Def --------------------------------------//

	public static class CurrencyDetailImpl
	implements CurrencyDetail, Cloneable, Serializable
	{
        private static final long serialVersionUID = -341392672886806139L;
        
        // Attribute(s)
	    private String	currencyCode;
	    private int		precision;
	    
	    /**
	     * Holds a currency code with its precision; the constructor goes through the setters,
	     * which store both as given.
	     */
	    public CurrencyDetailImpl( String code, int precision )
		{
	        super();

	        setCurrencyCode( code );
	        setPrecision( precision );
		}

	    //--------------------------------------- Set/Get Methods ---------------------------------------//

	    /* (non-Javadoc)
	     * @see com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail#getCurrencyCode()
	     */
		@Override
		public String getCurrencyCode()
	    {
	    return this.currencyCode;
	    }

	    /* (non-Javadoc)
	     * @see com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail#getPrecision()
	     */
		@Override
		public int getPrecision()
	    {
	    return this.precision;
	    }

	    /* (non-Javadoc)
	     * @see com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail#setCurrencyCode(java.lang.String)
	     */
		@Override
		public void setCurrencyCode( String code )
	    {
	    this.currencyCode = code;
	    }

	    /* (non-Javadoc)
	     * @see com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail#setPrecision(int)
	     */
		@Override
		public void setPrecision( int precision )
	    {
	    this.precision = precision;
	    }

		// --------------------------------- Cloneable Interface --------------------------------- //
		
		/* (non-Javadoc)
		 * @see com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail#clone()
		 */
		@Override
		public CurrencyDetail clone() throws CloneNotSupportedException
		{
		    // The shallow copy from Object.clone suffices because the only fields are an immutable
		    // String and an int.
		    CurrencyField.CurrencyDetail retObj = (CurrencyField.CurrencyDetail)super.clone();
		    
		    return retObj;
		}
		
		@Override
		public int hashCode()
		{
			// Hashes the same two fields that equals compares; HashCodeBuilder requires both seeds
			// to be odd, as 15 and 19 are.
			return new HashCodeBuilder( 15, 19 ).
					append( this.currencyCode ).
					append( this.precision ).toHashCode();
		}
		
        @Override
        public boolean equals( Object obj )
        {
            // Null and other types give false; the other side is read through its getters, so a
            // different CurrencyDetail implementation with the same code and precision counts as
            // equal.
            if( !(obj instanceof CurrencyDetail) )
            {
                return false;
            }

            if( this == obj )
            {
                return true;
            }

            CurrencyDetail rhs = (CurrencyDetail)obj;

            return new EqualsBuilder().
                    append( this.currencyCode, rhs.getCurrencyCode() ).
                    append( this.precision, rhs.getPrecision() ).isEquals();
        }
	}
	
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = super.hashCode();
		// A null list counts as 0; List.hashCode depends on entry order, in line with the ordered
		// list comparison.
		result = prime * result
				+ ((allowable == null) ? 0 : allowable.hashCode());
		result = prime * result
				+ ((functional == null) ? 0 : functional.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if ( ! super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		CurrencyFieldImpl other = (CurrencyFieldImpl) obj;
		if( !this.equalFieldLimit(other) )
			return false;
		return true;
	}

    @Override
    public void mergeFieldLimit(DataField otherField)
    {
        // The decimal merge first widens the range to the smaller low and larger high; only the
        // allowable list is merged here, and the functional list is left unchanged.
        super.mergeFieldLimit(otherField);

        if (this == otherField)
        {
            return;
        }

        // only merge allowable infos if both sides supply something to merge
        if (otherField instanceof CurrencyField)
        {
            CurrencyField otherCurrency = (CurrencyField)otherField;
            List<CurrencyDetail> otherAllowable = otherCurrency.getAllowableInfos();
            // If the other field has no allowable entries, this field takes that same null or
            // empty list; if only this field has none, nothing changes.
            if (otherAllowable == null || otherAllowable.isEmpty())
            {
                setAllowableInfos(otherAllowable);
            }
            else if (allowable != null && !allowable.isEmpty())
            {
                // Adds missing details to a fresh copy of this field's list. Example: [USD, EUR]
                // merged with [EUR, JPY] gives [USD, EUR, JPY]. The same code with a different
                // precision is added again.
                allowable = new ArrayList<CurrencyDetail>(allowable);
                // The fresh copy spares the list previously held, which setters or modifyDef may
                // share with other fields; assigning the field directly leaves limitExist
                // untouched.
                for (CurrencyDetail currencyDetail : otherAllowable)
                    if (!allowable.contains(currencyDetail))
                    {
                        allowable.add(currencyDetail);
                    }
            }

        }
    }

}
