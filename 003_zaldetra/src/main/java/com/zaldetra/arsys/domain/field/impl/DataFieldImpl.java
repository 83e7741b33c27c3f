package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.Value;

import java.util.BitSet;
import java.util.Date;

/**
 * Base for fields that hold data. Subclasses add their own limits and how to check, compare and
 * merge them.
 */
public abstract class DataFieldImpl
extends FieldImpl
implements DataField
{
    private static final long serialVersionUID = 1655766947673850136L;

    /**
	 * Default Constructor.
	 */
	DataFieldImpl()
	{
	    super();
	}

	DataFieldImpl(int fieldId, java.lang.String fieldName, Field.FieldOption fOption, Field.CreateMode createMode, Value defaultValue, FieldDisplayPropertyMap dispProp, java.lang.String owner,
			java.lang.String changedBy, Date updateTime)
	{
	    super( fieldId, fieldName, fOption, createMode, defaultValue, dispProp, owner, changedBy, updateTime );
	}
	
	// ------------------------------ Field Interface ------------------------------ //

	@Override
    public int getFieldType()
    {
        // Every data field reports field type 1 unless a subclass overrides it.
        return 1;
    }
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.DataField#checkValueAgainstFieldLimit(com.zaldetra.arsys.domain.value.Value)
	 */
	@Override
	public void checkValueAgainstFieldLimit(Value v) throws ARException
	{
		// Fields with field limits override this method.
		// It is defined here so that a Value can be validated without knowing whether its field has limits.
		return;
	}
	
	// ----------------------------------------- Utility methods ---------------------------------------//

	/**
	 * @return string representing the form and field id of this field in the format
	 *         'Field ID and Name - FormName <42 : FieldName>'. The form name part is left out
	 *         when the field has not yet been added to a form.
	 */
	public String getFormattedFormAndFieldId()
	{
		return "Field ID and Name - " + ((null != getForm()) ? getForm().getName() + " " : "") + "<" + getId() + " : " + getName() + ">";
	}

	/************************ Field Limits manipulation/comparison methods *****************************/

	@Override
	public boolean equalFieldLimit( DataField f )
	{
        // Fields are equal here only by data type. Subclasses run this check first and rely on it
        // before casting f.
        if(f == null || f.getDataType() != this.getDataType())
        {
            return false;
        }
        else
        {
            return true;
        }
	}

	// The full-text flag is ignored; the comparison is the same as equalFieldLimit(DataField)
    @Override
    public boolean equalFieldLimit(DataField f, boolean ignoreFTSUsage)
    {
        return this.equalFieldLimit( f );
    }

    public abstract void mergeFieldLimit(DataField otherCurField);

    /**
     * Sets bit n of the mask for each option index n set in the BitSet. Example: indices 0 and 2
     * set give mask 5. A null BitSet gives 0.
     */
    int getFullTextOptionAsMask(BitSet fullTextOptions)
    {
        int mask = 0;
        if (fullTextOptions != null)
        {
            for (FullTextOptionBitIndex index : FullTextOptionBitIndex.values())
            {
                int indexVal = index.value();
                if (fullTextOptions.get(indexVal))
                    mask |= 1 << indexVal;
            }
        }

        return mask;
    }

    /**
     * Inverse of getFullTextOptionAsMask. Only bits that match a FullTextOptionBitIndex value are
     * read, and all others are ignored.
     */
    BitSet convertFullTextOptionFromMask(int fullTextMask)
    {
        BitSet fullTextOptions = new BitSet();
        for (FullTextOptionBitIndex index : FullTextOptionBitIndex.values())
        {
            int indexVal = index.value();
            fullTextOptions.set(indexVal, (1 << indexVal & fullTextMask) != 0);
        }

        return fullTextOptions;
    }
}
