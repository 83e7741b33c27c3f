package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The ContainerCriteria class specifies criteria to be used when retrieving a list of containers.
 *
 */
public class ContainerCriteria extends ObjectBaseCriteria implements Serializable {

    /**
     * Bit positions for the criteria mask. Each public constant below is 2 raised to its index;
     * for example LABEL_INDEX 10 gives LABEL = 1024.
     */
    private static final long serialVersionUID = -2876872219683724597L;

    static final int ADMIN_GROUP_LIST_INDEX = 8;
    static final int CONTAINER_OWNER_INDEX = 9;
    static final int LABEL_INDEX = 10;
    static final int DESCRIPTION_INDEX = 11;
    static final int CONTAINER_TYPE_INDEX = 12;
    static final int REFERENCES_INDEX = 13;
    static final int ASSIGNED_GROUP_INDEX = 14;
    static final int USE_REALNAME_INDEX = 15;
    
    /**
     * Equals 16, one more than the highest index. DEFAULT_CRITERIA is 2^16 - 1 = 65535, every bit
     * from 0 to 15 set. An index added after USE_REALNAME_INDEX must become the new base here.
     */
    static final int TOTAL_PARAMS = USE_REALNAME_INDEX + 1;

    /**
     * @serial include
     */
    public static final int ADMIN_GROUP_LIST = (int) Math.pow(2, ADMIN_GROUP_LIST_INDEX);

    /**
     * @serial include
     */
    public static final int CONTAINER_OWNER = (int) Math.pow(2, CONTAINER_OWNER_INDEX);

    /**
     * @serial include
     */
    public static final int LABEL = (int) Math.pow(2, LABEL_INDEX);

    /**
     * @serial include
     */
    public static final int DESCRIPTION = (int) Math.pow(2, DESCRIPTION_INDEX);

    /**
     * @serial include
     */
    public static final int CONTAINER_TYPE = (int) Math.pow(2, CONTAINER_TYPE_INDEX);

    /**
     * @serial include
     */
    public static final int REFERENCES = (int) Math.pow(2, REFERENCES_INDEX);

    /**
     * @serial include
     */
    public static final int ASSIGNED_GROUP = (int) Math.pow(2, ASSIGNED_GROUP_INDEX);

    /**
     * @serial include
     */
    public final int USE_REALNAME = (int) Math.pow(2, USE_REALNAME_INDEX);
    
    /**
     * The default Criteria for retrieving Container Criteria
     */
    public static final int DEFAULT_CRITERIA = (int) ( Math.pow( 2, TOTAL_PARAMS ) - 1 );

    private ReferenceType[] m_referenceTypes;

    /**
     * Class constructor
     */
    public ContainerCriteria() {
        // Passes 16, one more than the highest index above.
        super( TOTAL_PARAMS );
    }

    /**
     * Method to set the ReferenceTypes to be searched on.
     * 
     * @param referenceTypes array to be searched on
     */
    public void setReferenceTypes( ReferenceType[] referenceTypes ) {
        // The array is kept as given, not copied, so later changes the caller makes to it show
        // through here.
        m_referenceTypes = referenceTypes;
    }
    
    /**
     * Method to retrieve the reference types to be searched on from this instance of the
     * ContainerCriteria class.
     * @see ContainerCriteria#setReferenceTypes(ReferenceType[])
     * @return the list of ReferenceTypes to be searched on
     */
    public ReferenceType[] getReferenceTypes() {
        return m_referenceTypes;
    }
    
    /**
     * Retrieve a string representation of an Application ContainerCriteria object
     * @return String representation of the ContainerCriteria object
     */
    @Override
	public String toString() {
    	return new ToStringBuilder(this, Config.getInstance().getToStringStyle() )
    		.appendSuper(super.toString() )
    		.append( "Reference Types", m_referenceTypes )
    		.toString();
    }
    
    /**
     * Retrieve a hash code for an instance of the ContainerCriteria class
     * @return hash code for this object
     */
    @Override
	public int hashCode() {
        // HashCodeBuilder hashes array elements, and EqualsBuilder compares them, so equal
        // contents give equal hashes.
        return new HashCodeBuilder( 17, 37 )
        	.appendSuper( super.hashCode() )
        	.append( m_referenceTypes )
        	.toHashCode();
    }
    
    /**
     * Test for equality between two objects
     * @return true if the two objects are equal, false otherwise
     */
    @Override
	public boolean equals( Object obj ) {
    	// This instanceof test also returns false for null.
    	if( !( obj instanceof ContainerCriteria ) ) {
    		return false;
    	}
    	
    	if( this == obj ) {
    		return true;
    	}
    	
    	ContainerCriteria rhs = ( ContainerCriteria )obj;
    	
    	return new EqualsBuilder()
    		.appendSuper( super.equals( obj ) )
    		.append( m_referenceTypes, rhs.m_referenceTypes )
    		.isEquals();
    }
}
