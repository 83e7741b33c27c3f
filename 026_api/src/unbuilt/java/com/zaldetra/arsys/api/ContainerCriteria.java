package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The <code>ContainerCriteria</code> class is used for searching or filtering containers by class attributes. The available 
 * attributes are the superset of the attributes of all container classes. Use the attribute constants 
 * to set them. These constants are bit flags and can be combined (for example, LABEL | DESCRIPTION) to 
 * search by more than one object attribute.
 */
public class ContainerCriteria extends ObjectBaseCriteria implements Serializable
{
	private static final long serialVersionUID = -2876872219683724597L;
	
	/**
	 * Indices start at 8. Container also sets flags 1 and 7 directly, so lower indices are taken
	 * and new ones go after 13.
	 */
	static final int ADMIN_GROUP_LIST_INDEX = 8;	
	static final int CONTAINER_OWNER_INDEX = 9;
	static final int LABEL_INDEX = 10;
	static final int DESCRIPTION_INDEX = 11;
	static final int CONTAINER_TYPE_INDEX = 12;
	static final int REFERENCES_INDEX = 13;
	/**
	 * 14 slots, indices 0 to 13. This sizes the flag arrays here and the hash arrays in Container.
	 */
	static final int TOTAL_PARAMS = REFERENCES_INDEX + 1;
	
	/**
	 * Each constant is the bit 2^index, for example LABEL = 2^10 = 1024 and REFERENCES = 2^13 =
	 * 8192. The double from Math.pow is exact for these powers, so the cast loses nothing.
	 */
	public static final int ADMIN_GROUP_LIST = (int)Math.pow(2,ADMIN_GROUP_LIST_INDEX);
	public static final int CONTAINER_OWNER = (int)Math.pow(2,CONTAINER_OWNER_INDEX);

	public static final int LABEL = (int)Math.pow(2,LABEL_INDEX);
	
	public static final int DESCRIPTION = (int)Math.pow(2,DESCRIPTION_INDEX);

	public static final int CONTAINER_TYPE = (int)Math.pow(2,CONTAINER_TYPE_INDEX);
    
	public static final int REFERENCES = (int)Math.pow(2,REFERENCES_INDEX);
	
	/**
	 * 2^14 − 1 = 16383, with every one of the 14 bits set.
	 */
	public static final int DEFAULT_CRITERIA = (int) Math.pow(2, ContainerCriteria.TOTAL_PARAMS) - 1;


	private ReferenceType[] m_referenceTypes;

	/**
	 * Class constructor
	 */
	public ContainerCriteria()
	{
		super(TOTAL_PARAMS);
	}

    /**
	 *  Sets the <code>ReferenceType</code> values.
	 * Refer to the {@link ReferenceType} class.
     */
    public void setReferenceTypes(ReferenceType[] types)
    {
        // Stores the caller's array itself, not a copy.
        m_referenceTypes = types;
    }
	/**
	 * Gets the reference types
	 *
	 * @return the {@link ReferenceType} class
	 * Refer to the {@link ReferenceType} class.
	 */
	public ReferenceType[] getReferenceTypes()
	{
		return m_referenceTypes;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.ObjectBaseCriteria#toString()
	 */
	@Override
	public String toString()
	{
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                                .appendSuper(super.toString())
                                .append("Reference Types",m_referenceTypes)
                                .toString();
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.ObjectBaseCriteria#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The array is hashed element by element, matching how equals compares it.
		return new HashCodeBuilder( 17, 37)
                                .appendSuper(super.hashCode())// Call superclass' hashCode
                                .append(m_referenceTypes)                                
				.toHashCode();
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.ObjectBaseCriteria#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ContainerCriteria))
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}
		ContainerCriteria rhs = (ContainerCriteria) obj;
		return  new EqualsBuilder() 
				.appendSuper(super.equals(obj)) // Call superclass's equals
				.append(m_referenceTypes,rhs.m_referenceTypes)                                
				.isEquals();		
	}	
}
