/*
 * Extends a field value with a map of strings keyed by locale, kept alongside the inherited id and
 * value. The setId and setValue overrides only pass through to the parent class.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import java.util.Map;

public class LocalizedFieldInstance extends FieldInstance
{
    private Map< String, String > valueByLocale;

    public LocalizedFieldInstance( )
    {
        
    }
    
 
    public LocalizedFieldInstance( int id, String value, 
                                   Map< String, String > valueByLocale )
    {
        setId( id );
        setValue( value );
        this.valueByLocale = valueByLocale;
    }
    
    @Override
    public void setValue( String value )
    {
        super.setValue( value );
    }
    
    @Override
    public void setId( int id ) 
    {
        super.setId( id );
    }
    
    public Map< String, String > getValueByLocale( )
    {
        return valueByLocale;
    }
    
    public void setValueByLocale( Map< String, String > valueByLocale )
    {
        this.valueByLocale = valueByLocale;
    }
    
    /**
     * Prints the locale map rather than the inherited value, and returns null when no map is set.
     */
    @Override
    public String toString( )
    {
        return valueByLocale != null ? valueByLocale.toString( ) : null;
    }
}
