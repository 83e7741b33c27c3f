package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Abstract class to encapsulate data common to both the Field and Form
 * Data Dictionary
 *
 */
public abstract class DataDictionaryMenu extends ServerInfoMenu implements Cloneable, Serializable {

    private static final long serialVersionUID = 216641457593651280L;

    private int m_nameType;
	private int m_valueFormat;

	/**
	 * Class constructor
	 *
	 */
    public DataDictionaryMenu() {
        // The server name starts as an empty string.
        super( "" );

        m_nameType = 0;
        m_valueFormat = 0;
    }

    /**
	 * Class constructor that sets the initial values of all 
	 * immediate fields
	 * @param server The name of the server where the data is retrieved
	 * @param nameType The name format type for this data dictionary
	 * @param valueFormat The value format type for this data dictionary
	 */
	public DataDictionaryMenu( String server, int nameType, int valueFormat ) {
		super( server );

		m_nameType = nameType;
		m_valueFormat = valueFormat;
	}

	/**
	 * Method to set the name of the AR System Server to be used when
	 * retrieving data from the Data Dictionary.
	 * @param server Name of the AR System Server
	 */
	@Override
	public void setServer(String server){
    	super.setServer(server);
    }
	/**
     * Method to retrieve the name format to be used for the
     * data stored in this data dictionary.
     * @return Name format type
     */
    public int getNameType() {
        return m_nameType;
    }

    /**
     * Method to set the name format to be used for the
     * data stored in this data dictionary.
     * @param nameType Name format type
     */
    public void setNameType( int nameType ){
        m_nameType = nameType;
        // Both setters raise the same change flag, 9, so the flag does not show which of the two
        // changed. The constructors do not set it.
        m_changeFlags.setParameter( 9, true );
    }

    /**
     * Method to retrieve the format used for storing the values in the
     * data dictionary. For a valid list of types, see ARConstants.AR_LOCALIZE_MSG_FORMAT_MESSAGECODE - ARConstants.AR_LOCALIZE_MSG_FORMAT_SHORTDESCRIPTION.
     * @return Value format type
     */
    public int getValueFormat() {
        return m_valueFormat;
    }

    /**
     * Method to set the format to be used for storing the values in the
     * data dictionary.
     * @param valueFormat Value format type
     */
    public void setValueFormat( int valueFormat ){
        m_valueFormat = valueFormat;
        m_changeFlags.setParameter( 9, true );
    }

    /**
     * Method to retrieve the kind of data dictionary menu:
     * 1 for a form data dictionary, 2 for a field data dictionary, 0 otherwise.
     * @return Structure type
     */
    public int getStructType() {
        // The form check runs first, so a class that is both kinds returns 1.
        if( this instanceof FormDataDictionaryMenu ) {
            return 1;
        }
        if( this instanceof FieldDataDictionaryMenu ) {
            return 2;
        }
        return 0;
    }
    
    /**
     * Method to clone an instance of this DataDictionaryMenu object.
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
    	Object obj = null;
    	// The added fields are ints, so the shallow copy needs nothing further.
    	DataDictionaryMenu ddMenu = ( DataDictionaryMenu )super.clone();
    	
    	return ddMenu;
    }

    /**
     * Test for equality between two objects
     * @return true if the two objects are equal, false otherwise
     */
    @Override
	public boolean equals( Object obj ) {
    	// Also returns false for null.
    	if( !( obj instanceof DataDictionaryMenu ) ) {
    		return false;
    	}
    	
    	if( this == obj ) {
    		return true;
    	}

    	DataDictionaryMenu rhs = ( DataDictionaryMenu )obj;
    	
    	return new EqualsBuilder()
    		.appendSuper( super.equals( obj ) )
    		.append( m_nameType, rhs.m_nameType )
    		.append( m_valueFormat, rhs.m_valueFormat )
    		.isEquals();
    }

    /**
     * Retrieve a hash code for an instance of the DataDictionaryMenu class
     * @return hash code for this object
     */
    @Override
	public int hashCode() {
        return new HashCodeBuilder( 17, 37 )
        	.appendSuper( super.hashCode() )
        	.append( m_nameType )
        	.append( m_valueFormat )
        	.toHashCode();
    }
    
    @Override
	void fromVariant( Object[] value, ARServerUser user ) {
		// A null array leaves every field unchanged.
		if( null == value ) {
			return;
		}

		// The superclass reads its part first, so the server assigned below replaces whatever it
		// set.
		super.fromVariant( value, user );

		// Nested struct at element 5, sub-element 1. Its slots are 0 server, 1 name type, 2 value
		// format.
		Object[] ddLocal = ( Object[] )ARTypeMgr.GetAt( value, new int[] { 5, 1 } );

		m_server = ConversionUtil.getStringValue( ARTypeMgr.GetAt( ddLocal, 0 ) );
		m_nameType = ConversionUtil.getIntValue( ARTypeMgr.GetAt( ddLocal, 1 ) );
		m_valueFormat = ConversionUtil.getIntValue( ARTypeMgr.GetAt( ddLocal, 2 ) );
	}

  	/**
   	 * Retrieve a string representation of an Application View DataDictionaryMenu object
   	 * @return String representation of the DataDictionaryMenu object
   	 */
   	@Override
	public String toString() {
    	return new ToStringBuilder(this, Config.getInstance().getToStringStyle() )
    		.appendSuper( super.toString() )
    		.append( "Name Type", m_nameType )
    		.append( "Value Format", m_valueFormat )
    		.toString();
    }
}
