/*
 * Decimal field limited by an inclusive low/high range and a precision. The setters normalize
 * input and set limitExist: a null bound becomes a fixed extreme, and an oversized precision
 * becomes 0. modifyDef copies these from another decimal field, and checkValueAgainstFieldLimit
 * enforces the range. equalFieldLimit compares all three, and mergeFieldLimit widens the range.
 * The currency field builds on this class and reuses its range handling.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.math.BigDecimal;

public class DecimalFieldImpl extends DataFieldImpl implements DecimalField, Cloneable, Serializable
{
    private static final long serialVersionUID = -8058750694199016250L;
    
    // Attribute(s)
	private BigDecimal	lowRange;
	/**
	 * Both bounds stay null only on an instance built with the default constructor; every setter
	 * call replaces null with the fixed extreme.
	 */
	private BigDecimal	highRange;
	private int			precision;
	
    public DecimalFieldImpl()
    {
        super();
    }
    
    public DecimalFieldImpl( BigDecimal low, BigDecimal high, int precision )
	{
	    super();

		setLowRange( low );
		setHighRange( high );
		setPrecision( precision );
	}

	//----------------------------------- Set/Get Methods ------------------------------//

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DecimalField#getLowRange()
	 */
	@Override
	public BigDecimal getLowRange()
	{
		return lowRange;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DecimalField#setLowRange(java.math.BigDecimal)
	 */
	@Override
	public void setLowRange( BigDecimal lowLimit )
	{
		if(lowLimit == null)
		{
			// Null is replaced by this fixed lower bound so comparisons always have an operand;
			// getLowRange therefore never returns null after a set.
			lowLimit = new BigDecimal("-99999999999999999999999999.99");
		}
		this.lowRange = lowLimit;
		limitExist = true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DecimalField#getHighRange()
	 */
	@Override
	public BigDecimal getHighRange()
	{
		return highRange;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DecimalField#setHighRange(java.math.BigDecimal)
	 */
	@Override
	public void setHighRange( BigDecimal highLimit )
	{
		if(highLimit == null)
		{
			// Same null replacement as setLowRange, with the matching upper bound.
			highLimit = new BigDecimal("99999999999999999999999999.99");
		}
		
		this.highRange = highLimit;
		limitExist = true;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DecimalField#getPrecision()
	 */
	@Override
	public int getPrecision()
	{
		return precision;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DecimalField#setPrecision(int)
	 */
	@Override
	public void setPrecision( int precision )
	{
		// a precision above 28 is stored as 0
		if (precision > 28) {
			// Example: 30 is stored as 0, while 28 and any smaller value, negatives included, are
			// kept.
			this.precision = 0;
		}else {
			this.precision = precision;
		}
		
		limitExist = true;
	}
	
	// Get the type of Data
	@Override
	public DataType getDataType()
    {
    return DataType.DECIMAL;
    }
	
	@Override
	public void modifyDef( Field sourceField, FieldSetCriteria criteria )
	{
		// Range and precision are copied through the setters, so a null bound from the source
		// becomes the fixed extreme here.
		super.modifyDef( sourceField, criteria );

		if( criteria.shouldSetFieldLimit() && (sourceField instanceof DecimalField) )
		{
			DecimalField source = (DecimalField)sourceField;

			setLowRange( source.getLowRange() );

			setHighRange( source.getHighRange() );

			setPrecision( source.getPrecision() );
		}
	}
	
	// --------------------------------- Cloneable Interface --------------------------------- //
	
	@Override
	public DecimalField clone(Long extendMask,Long inheritMask) throws CloneNotSupportedException
	{
		return (DecimalField)super.clone(extendMask,inheritMask);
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

		// The check is skipped when both bounds are null or both truncate to 0 with intValue; e.g.
		// a range of 0.2 to 0.8 gives 0 and 0, so no value is checked.
		if ( ( this.getLowRange() == null && this.getHighRange() == null ) || 
		     ( this.getLowRange().intValue() == 0 && this.getHighRange().intValue() == 0 ) )
		{
			return;
		}

		BigDecimal decimal = (BigDecimal)v.getValue();

		// Bounds are inclusive: with 1 to 10, 10 passes and 10.5 fails; both failures raise the
		// same error naming the field and range.
		if ( decimal.compareTo( this.getLowRange() ) < 0 )
		{
			String appMsg = "(" + getFormattedFormAndFieldId() + ", {LowRange - HighRange} - {" + this.getLowRange() + " - " + this.getHighRange() + "})";

			throw new ARException( 2, 306, appMsg );
		}

		if ( decimal.compareTo( this.getHighRange() ) > 0 )
		{
			String appMsg = "(" + getFormattedFormAndFieldId() + ", {LowRange - HighRange} - {" + this.getLowRange() + " - " + this.getHighRange() + "})";

			throw new ARException( 2, 306, appMsg );
		}
	}

	@Override
	public boolean equalFieldLimit( DataField f )
	{	
		if( !super.equalFieldLimit(f) )
        {
            return false;
        }
		
		DecimalField decField = (DecimalField)f;
		
		// Non-null bounds of the other field must equal this field's by BigDecimal.equals, which
		// also compares scale, so 1.0 and 1.00 differ; a null bound on the other side is not
		// compared. Precision must match exactly.
		if((decField.getLowRange() != null && !decField.getLowRange().equals(lowRange)) ||
		   (decField.getHighRange() != null && !decField.getHighRange().equals(highRange)) ||
		   decField.getPrecision() != precision)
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
		result = prime * result
				+ ((highRange == null) ? 0 : highRange.hashCode());
		result = prime * result
				+ ((lowRange == null) ? 0 : lowRange.hashCode());
		result = prime * result + precision;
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
		DecimalFieldImpl other = (DecimalFieldImpl) obj;
		if( !this.equalFieldLimit(other) )
			return false;
		return true;
	}
	
    @Override
    public void mergeFieldLimit(DataField otherField)
    {
        if (this == otherField)
        {
            return;
        }

        if (otherField instanceof DecimalField)
        {
            DecimalField otherDecimal = (DecimalField)otherField;
            BigDecimal otherLowRange = otherDecimal.getLowRange();
            // Widens the range: this 10 to 100 merged with 5 to 50 becomes 5 to 100. A null bound
            // here takes the other's value, and a null from the other side becomes the fixed
            // extreme through the setter.
            if (lowRange == null || (otherLowRange != null && otherLowRange.compareTo(lowRange) < 0))
                setLowRange(otherLowRange);

            BigDecimal otherHighRange = otherDecimal.getHighRange();
            if (highRange == null || (otherHighRange != null && otherHighRange.compareTo(highRange) > 0))
                setHighRange(otherHighRange);
        }
    }
}
