package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class extends the FieldLimit class and overrides the fromVariant
 * and toVariant methods specific to Column fields.
 * Defines the column field.
 *
 * <p>
 * The parameters this class manages are:
 * <code>
 * <pre>
 * 		m_parent			- parent of column field
 * 		m_dataField			- data field id
 * 		m_dataSource		- data source
 * 		m_colLength			- width of the column
 * </pre>
 * </code>
 *
 */
public class ColumnFieldLimit extends FieldLimit implements Cloneable, Serializable
{
	// Class Members
	private static final long serialVersionUID = -6910271367154498779L;
	/**
	 * All four members are field or source ids or a width, and all are plain ints.
	 */
	private int m_parent;
    private int m_dataField;
    private int m_dataSource;
    private int m_colLength;

    // Initialize default object
    {
		// This initializer runs before either constructor body, so a default object holds zero in
		// every member.
		m_parent = 0;
        m_dataField = 0;
        m_dataSource = 0;
        m_colLength = 0;
  	}


    // Constructors

    /**
     * Constructor to initialize a new instance of a ColumnFieldLimit object
     */
  	public ColumnFieldLimit()
  	{
      super();
  	}

    /**
     * Constructor to initialize a new instance of a ColumnFieldLimit object. 
     * @param aParent field id to of parent column field.
     * @param aDataField integer containing data fields id
     * @param aDataSource source id of column fields data
     * @param aColLength integer containing length of column
     */
  	public ColumnFieldLimit(int aParent, int aDataField,
		                    int aDataSource, int aColLength )
  	{
		m_parent = aParent;
		m_dataField = aDataField;
		m_dataSource = aDataSource;
		m_colLength = aColLength;
  	}


    // Data member accessor methods

  	/**
     * An accessor for the m_parent member.
     * @returns int value containing field id of the parent field
     */
  	public int getParent()
  	{
		return m_parent;
  	}


    /**
     * An accessor for the m_dataField member.
     * @returns int value containing the field id of the field represented by the column
     */
  	public int getDataField()
  	{
		return m_dataField;
  	}



    /**
     * An accessor for the m_dataSource member.
     * @returns int value containing the id of the data source
     */
    public int getDataSource()
  	{
		return m_dataSource;
  	}


    /**
     * An accessor for the m_colLength member.
     * @returns int value containing the length of the column
     */
  	public int getColumnLength()
  	{
		return m_colLength;
  	}


    /**
     * A mutator for the m_parent member.
     * @param aParent integer that holds the field id of the parent column field.
     */
  	public void setParent(int aParent)
  	{
		m_parent = aParent;
  	}


    /**
     * A mutator for the m_dataField member.
     * @param aDataField integer that holds the field id of the field that the column represents.
     */
  	public void setDataField(int aDataField)
  	{
		m_dataField = aDataField;
  	}



    /**
     * A mutator for the m_dataSource.
     * @param aDataSource source id for the column fields data
     */
  	public void setDataSource(int aDataSource)
  	{
		m_dataSource = aDataSource;
  	}


    /**
     * A mutator for the m_colLength member.
     * @param aColLength the length of the column
     */
  	public void setColumnLength(int aColLength)
  	{
		m_colLength = aColLength;
  	}


  	// Implementation specific methods

  	/*
  	 * Stores the column limit values as a nested array at index 1
  	 * of the raw limit array.
  	 */
  	Object toVariant (ARServerUser aCtx)
  	{
	    Object [] limitsArray = (Object[]) super.toVariant(aCtx);

		// The four slots are parent, data field, data source and column length, in that order.
		// fromVariant reads them back by the same indexes.
		Object [] colLimitsArray = new Object[4];

		// Note that colLimitsArray object is an array of objects.  The objects' types are Integer.
		colLimitsArray[0] = m_parent;
		colLimitsArray[1] = m_dataField;
		colLimitsArray[2] = m_dataSource;
		colLimitsArray[3] = m_colLength;

		// This replaces whatever the base class stored at index 1.
		limitsArray[1] = colLimitsArray;

		return limitsArray;
  	}


  	/*
  	 * Reads the column limit values from the nested array at index 1
  	 * of the raw limit array.
  	 */
  	void fromVariant(Object[] aLimits, ARServerUser aCtx)
  	{
    	// A null array leaves both the base members and the column members unchanged.
    	if( aLimits == null ) return ;

	    // The base part is read first, and then the column values nested at index 1.
	    super.fromVariant( aLimits, aCtx );

		Object[] vals = (Object[]) ARTypeMgr.GetAt(aLimits, new int[] {1});

        m_parent =    ConversionUtil.getIntValue(ARTypeMgr.GetAt(vals, 0));
        m_dataField = ConversionUtil.getIntValue(ARTypeMgr.GetAt(vals, 1));
        m_dataSource = ConversionUtil.getIntValue(ARTypeMgr.GetAt(vals, 2));
        m_colLength = ConversionUtil.getIntValue(ARTypeMgr.GetAt(vals, 3));

	}


    /**
     * This method makes a clone of the object.
     * @return A new object that represents the clone of the current object.
     */
  	public Object clone() throws CloneNotSupportedException
  	{
    	Object obj = null;
    	// Every member is a primitive int, so the shallow copy from super.clone is already
    	// complete.
    	ColumnFieldLimit field = (ColumnFieldLimit) super.clone();

    	return field;
  	}
  	
  	
  	public String toString()
  	{
  		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
  		.appendSuper(super.toString())
  		.append("Parent", m_parent)
  		.append("Data Field", m_dataField)
  		.append("Data Source", m_dataSource)
  		.append("Col Length", m_colLength)
  		.toString();
  	}
  	
  	public int hashCode()
  	{
  		// The same four members as in equals are appended after the base hash, so equal limits
  		// hash alike.
  		return new HashCodeBuilder(17, 37)
  		.appendSuper(super.hashCode())
  		.append(m_parent)
  		.append(m_dataField)
  		.append(m_dataSource)
  		.append(m_colLength)
  		.toHashCode();
  	}
  	
  	public boolean equals(Object obj)
  	{
  		if (!(obj instanceof ColumnFieldLimit))
  		{
  			return false;
  		}
  		
  		if (this == obj)
  		{
  			return true;
  		}
  		
  		ColumnFieldLimit rhs = (ColumnFieldLimit)obj;
  		// Equality needs the FieldLimit base state to match as well as the four column members.
  		return new EqualsBuilder()
  		.appendSuper(super.equals(obj))
  		.append(m_parent, rhs.m_parent)
  		.append(m_dataField, rhs.m_dataField)
  		.append(m_dataSource, rhs.m_dataSource)
  		.append(m_colLength, rhs.m_colLength)
  		.isEquals();
  	}

}
