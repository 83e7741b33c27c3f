/*
 * Holds one field's value on a record as a numeric id and a string, plus a permission type string.
 * Subclasses can override getFieldValueType so that readValueFromJson parses the stored string as
 * JSON into that type, and setValueAsJson writes an object back into the same string as JSON text.
 * The static helpers build an instance from a field type's declared instance class, load a field
 * type by class name through reflection (falling back to DefaultFieldType for an empty name), and
 * test whether a name means that default. Jackson writes the concrete class into a "resourceType"
 * property and reads a plain FieldInstance when that property is absent.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.bundle.Registerable;
import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;
import com.zaldetra.arsys.rx.services.record.HasFieldInstanceType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.StringUtils;

@JsonTypeInfo( use=JsonTypeInfo.Id.CLASS, include=JsonTypeInfo.As.PROPERTY, property="resourceType", defaultImpl=com.zaldetra.arsys.rx.services.record.domain.FieldInstance.class )
public class FieldInstance implements Registerable {
    private int id;
    private String value;

	private String permissionType;
    
    public FieldInstance( ) {
        
    }
    
    public FieldInstance( int id, String value ) {
        this.id = id;
        this.value = value;
    }
    
    public int getId( ) {
        return id;
    }
    
    public void setId( int id ) {
        this.id = id;
    }
    
    public String getValue( ) {
        return value;
    }
    
    public void setValue( String value ) {
        this.value = value;
    }
    
    /**
     * Derived from the class, so it is kept out of JSON. The base class reports String, so
     * readValueFromJson here parses the value as a JSON string literal: the text "\"abc\"" yields
     * abc, while a bare abc fails to parse.
     */
    @JsonIgnore    
    public Class< ? > getFieldValueType( ) {
    	return String.class;
    }
    
    /**
     * A null value gives null without parsing. Any parse failure is wrapped in RxServicesException
     * along with the raw text. A new ObjectMapper is built on each call.
     */
    protected Object readValueFromJson( ) {
    	if ( value == null ) {
    		return null;
    	}
    	
    	try {
    		ObjectMapper objectMapper = new ObjectMapper( );
    		return objectMapper.readValue( value, getFieldValueType( ) );
    	} catch ( Exception ex ) {
    		throw new RxServicesException( 12085, value, ex );
    	}
    }
    
    /**
     * A null argument leaves the current value in place rather than clearing it. Otherwise the
     * value becomes the JSON text: the Integer 5 is stored as 5, and the String abc is stored as
     * "abc" with its quotes.
     */
    protected void setValueAsJson( Object value ) {
    	if ( value == null ) {
    		return;
    	}
    	
    	ObjectMapper objectMapper = new ObjectMapper( );
    	try {
			this.value = objectMapper.writeValueAsString( value );
		} catch ( JsonProcessingException ex ) {
			throw new RxServicesException( 12084, value.toString( ), ex );
		}
    }

	/**
	 * The declared class needs an accessible no-argument constructor, and construction failures
	 * are rethrown naming that class. The info message is used only when the field type declares
	 * no instance class at all.
	 */
	public static FieldInstance createFieldInstanceFromHasFieldInstanceType(
    HasFieldInstanceType fieldType, String fieldTypeClassNameInfoMessage )
    {
        Class< ? extends FieldInstance > fieldInstanceType = 
            fieldType.getFieldInstanceType( );
        if ( fieldInstanceType == null )
        {
            // The field type must supply the field instance type to instantiate.
            throw new RxServicesException( 12055, fieldTypeClassNameInfoMessage );
        }
        try
        {
            return fieldInstanceType.newInstance( );
        }
        catch ( InstantiationException | IllegalAccessException ex )
        {
            throw new RxServicesException ( 12035, 
                fieldInstanceType.getName( ), ex );
        }
    }
    
    @SuppressWarnings("unchecked")
    public static Type getDefaultFieldType( String fieldTypeClassName )
    {
        if ( StringUtils.isEmpty(fieldTypeClassName) )
        	return new DefaultFieldType();
        
        Class< ? extends HasFieldInstanceType > hasFieldInstanceTypeClass;
        try
        {
            hasFieldInstanceTypeClass = (Class< ? extends HasFieldInstanceType >) Class.forName( fieldTypeClassName );
        }
        catch ( ClassNotFoundException ex )
        {
            throw new RxServicesException( 12055, fieldTypeClassName, ex );
        }
        
        try
        {
            return hasFieldInstanceTypeClass.newInstance( );
        }
        catch ( InstantiationException | IllegalAccessException ex )
        {
            throw new RxServicesException( 12055,
                hasFieldInstanceTypeClass.getName( ), ex );
        }
    }
    
    /**
     * Treats null, the empty string and DefaultFieldType's own class name alike, which matches the
     * empty-name fallback in getDefaultFieldType. Any other name, including a subclass's name,
     * gives false.
     */
    public static boolean isDefaultFieldType( String fieldTypeClassName )
    {
    	if ( fieldTypeClassName == null || fieldTypeClassName.isEmpty( ) ||
    		 fieldTypeClassName.equals( DefaultFieldType.class.getName( ) ) )
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Returns the stored text unchanged, so the result is null when no value is set.
     */
    @Override
    public String toString( )
    {
        return value;
    }

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}
}
