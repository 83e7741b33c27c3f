package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class represents a query list field.
 */
public class QueryFormField implements Cloneable
{
    /**
     * Specifies the field id of the query list field.
     */
    private int fieldId;
    
    /**
     * Represents the source of the query list field.
     */
    private IQuerySource source;
    
    /**
     * Constructs a new query field using the specified field ID and source.
     * @param fieldId Field id of field.
     * @param source Source of field. 
     */
    public QueryFormField( int fieldId, IQuerySource source)
    {
        // The source is stored by reference, not copied.
        this.fieldId = fieldId;
        this.source = source;
    }

    /**
     * Constructs an empty query field.
     */
    public QueryFormField()
    {
		
	}

	/**
     * Gets the field id of the field.
     * @return The field id of the field.
     */
    public int getFieldId()
    {
        return fieldId;
    }

    /**
     * Sets the field id of the field.
     * @param fieldId
     */
    public void setFieldId( int fieldId)
    {
        this.fieldId = fieldId;
    }
    
    /**
     * Gets the source of the field.
     * @return The source of the field.
     */
    public IQuerySource getSource()
    {
        return source;
    }

    /**
     * Sets the source of the field.
     * @param source The source of the field.
     */
    public void setSource( IQuerySource source)
    {
        this.source = source;
    }
         
    /**
     * This method overrides the clone method of the Object Class.
	 * It creates a copy of the current query field
     * and returns the copy.
     * @return Returns a copy of the object.
     * @exception CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
    {
    	// Shallow copy: the copy shares the same IQuerySource instance with the original.
    	QueryFormField q = (QueryFormField)super.clone();
    	return q;
    }

    /**
     * Provided for logging, this method returns a string describing this object in further detail than can be deduced from the class name alone
     * @return String describing this object
     */
    @Override
	public String toString()
    {
    	// Prints the source in short form so a joined chain is not expanded. A null source is
    	// printed as null.
    	return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
    		.append("Field ID", fieldId)
    		.append("Field Source", (source != null) ? (Object) source.toStringShort() : (Object) source)
    		.toString();
    }
}
