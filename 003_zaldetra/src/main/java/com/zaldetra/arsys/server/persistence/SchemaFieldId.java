/*
 * Value class holding schema id, field id and overlay group together as one serializable composite
 * key, compared and hashed by all three parts.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

public class SchemaFieldId implements Serializable 
{
	
	private static final long serialVersionUID = -6664713535609091912L;
	
	private int schemaId;
    private int fieldId;
    private String overlayGroup;	
    
    public SchemaFieldId()
    {
    	
    }
    
    public SchemaFieldId(int schemaId, int fieldId, String overlayGroup) 
    {
        this.schemaId = schemaId;
        this.fieldId = fieldId;
        this.overlayGroup = overlayGroup;
    }
    
    public int getSchemaId() 
    {
        return this.schemaId;
    }
    
    public int getFieldId() 
    {
        return this.fieldId;
    }
    
    public String getOverlayGroup() 
    {
        return this.overlayGroup;
    }
    
    @Override
    public boolean equals(Object o) 
    {
        // Matches only another SchemaFieldId with equal ids and an equal overlay group; this
        // instance's overlayGroup must be non-null, or a NullPointerException is thrown.
        if(o instanceof SchemaFieldId && schemaId == ((SchemaFieldId)o).getSchemaId() && fieldId == ((SchemaFieldId)o).getFieldId() && overlayGroup.equals(((SchemaFieldId)o).getOverlayGroup()))
        {
        	return true;
        }
        else
        {        
        	return false;
        }
    }
    
    @Override
    public int hashCode() 
    {
        // Sums the two ids with the group's hash, wrapping on int overflow; for example, ids 3 and
        // 7 give 10 plus that hash, as do ids 7 and 3.
        return schemaId + fieldId + overlayGroup.hashCode();
    }
    
}
