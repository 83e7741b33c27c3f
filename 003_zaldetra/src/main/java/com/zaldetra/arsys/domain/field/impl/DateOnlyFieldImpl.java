/*
 * Date-only field whose limit is an optional minimum and maximum DateInfo, where a null bound
 * leaves that side open. The setters and modifyDef store the bounds and mark a limit as set.
 * checkValueAgainstFieldLimit rejects dates outside the inclusive range, and mergeFieldLimit
 * widens this field's bounds to cover another date field's.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;

import java.io.Serializable;

public class DateOnlyFieldImpl extends DataFieldImpl implements DateOnlyField, Cloneable, Serializable
{
    private static final long serialVersionUID = -2940300331267152545L;
    // -- Attribute(s) -- //
	private DateInfo	minDate;
	private DateInfo	maxDate;
	
	public DateOnlyFieldImpl()
	{
	    super();
	}
	
	/**
	 * Bounds are stored as given, minimum first, with no comparison between them.
	 */
	public DateOnlyFieldImpl( DateInfo minDate, DateInfo maxDate )
	{
	    super();

		setMinDate( minDate );
		setMaxDate( maxDate );
	}
	
	//------------------------------------ Set/Get Methods --------------------------------------//
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DateOnlyField#getMinDate()
	 */
	@Override
	public DateInfo getMinDate()
	{
		return this.minDate;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DateOnlyField#setMinDate(com.zaldetra.arsys.domain.value.impl.DateInfo)
	 */
	@Override
	public void setMinDate( DateInfo min )
	{
		// A null bound is stored as null, unlike the decimal setters, and still sets limitExist.
		this.minDate = min;
		limitExist = true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DateOnlyField#getMaxDate()
	 */
	@Override
	public DateInfo getMaxDate()
	{
		return this.maxDate;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DateOnlyField#setMaxDate(com.zaldetra.arsys.domain.value.impl.DateInfo)
	 */
	@Override
	public void setMaxDate( DateInfo max )
	{
		this.maxDate = max;
        limitExist = true;
	}

	// Get the type of Data
	@Override
	public DataType getDataType()
    {
    return DataType.DATE;
    }
	
	@Override
	public void modifyDef( Field sourceField, FieldSetCriteria criteria )
	{
		// Bounds are copied by reference only when the criteria ask for limits and the source is a
		// date-only field.
		super.modifyDef( sourceField, criteria );
		
		if( criteria.shouldSetFieldLimit() && (sourceField instanceof DateOnlyField) )
		{
			DateOnlyField source = (DateOnlyField)sourceField;

			setMaxDate( source.getMaxDate() );

			setMinDate( source.getMinDate() );
		}
	}
	
	// --------------------------------- Cloneable Interface --------------------------------- //

	@Override
	public DateOnlyField clone(Long extendMask,Long inheritMask) throws CloneNotSupportedException
	{
		return (DateOnlyField)super.clone(extendMask,inheritMask);
	}
	
	//------------------- Field Limits manipulation/comparison methods -------------------//

	// Check if the given value meets the field limit restrictions
	@Override
	public void checkValueAgainstFieldLimit( Value v ) throws ARException
	{
		if ( v == null || v.getValue() == null || v.getDataType() != this.getDataType() )
        {
			return;
        }

		DateInfo dateinfo = (DateInfo)v.getValue();

		// Both bounds are inclusive and each applies only when set: with only a maximum, any date
		// up to and including it passes.
		if ( ( minDate != null && dateinfo.compareTo( minDate ) < 0 ) || ( maxDate != null && dateinfo.compareTo( maxDate ) > 0 ) )
		{
			String appMsg = "(" + getFormattedFormAndFieldId() + ", {minDate - maxDate} - {" + minDate + " - " + maxDate + "})";

			throw new ARException( 2, 306, appMsg );
		}
	}

	@Override
	public boolean equalFieldLimit( DataField f )
	{	
		// Only the other field's non-null bounds are compared, so calling this with a field that
		// has no bounds returns true whatever this field's bounds are, while the reverse call does
		// not.
		if( !super.equalFieldLimit(f) )
        {
            return false;
        }
		
		DateOnlyField dateField = (DateOnlyField)f;
		
		if( (dateField.getMinDate() != null && !dateField.getMinDate().equals(minDate)) ||
		    (dateField.getMaxDate() != null && !dateField.getMaxDate().equals(maxDate)))
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((maxDate == null) ? 0 : maxDate.hashCode());
		result = prime * result + ((minDate == null) ? 0 : minDate.hashCode());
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
		DateOnlyFieldImpl other = (DateOnlyFieldImpl) obj;
		if( !this.equalFieldLimit(other) )
			return false;
		return true;
	}

    @Override
    public void mergeFieldLimit(DataField otherField)
    {
        if (this == otherField)
            return;

        if (otherField instanceof DateOnlyField)
        {
            DateOnlyField otherDate = (DateOnlyField)otherField;
            DateInfo otherMinDate = otherDate.getMinDate();
            // The earlier minimum and the later maximum win. A null bound here takes the other's
            // value, even when that is null, while a null bound on the other side leaves this one
            // as is, so an open side is not carried over.
            if (minDate == null || (otherMinDate != null && otherMinDate.compareTo(minDate) < 0))
                setMinDate(otherMinDate);

            DateInfo otherMaxDate = otherDate.getMaxDate();
            if (maxDate == null || (otherMaxDate != null && otherMaxDate.compareTo(maxDate) > 0))
                setMaxDate(otherMaxDate);
        }
    }
}
