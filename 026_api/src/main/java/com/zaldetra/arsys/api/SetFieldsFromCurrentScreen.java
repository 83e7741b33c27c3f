package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Action: Set Fields From Current Screen. 
 */
public class SetFieldsFromCurrentScreen extends SetFieldsAction
		implements ActiveLinkAction, Cloneable, Serializable
{
    private static final long serialVersionUID = -3900257526767435755L;

    //
    // Constructors
    //
    
    /**
     * Constructor
     */
    public SetFieldsFromCurrentScreen() {
        // Starts with an empty list rather than null, so clone and toVariant always have a list to
        // work with.
        this(new ArrayList<FieldAssignInfo>());
    }
    
    /**
     * Constructor
     *
     * @param fields Field list
     */
    public SetFieldsFromCurrentScreen(List<FieldAssignInfo> fields) {
        super(fields);
        // Both labels are overwritten when buildAction creates this action.
        super.setFromServer("CURRENT SCREEN");
        super.setReadValuesFrom("CURRENT SCREEN");
    }
    
    //
    // Methods come from Action super class
    //

    void fromVariant(Object[] varArray, ARServerUser context)
    {
    	if (varArray == null)
    	{
    		return;
    	}
    	
    	super.fromVariant(varArray, context);
    }
    
    Object toVariant(ARServerUser context)
    {
    	return (Object [])super.toVariant(context);
    }

    /**
     * equals() compares two objects field by field
     *
     */
    public boolean equals(Object obj)
    {
        // short-cuts, both not null
        if (!(obj instanceof SetFieldsFromCurrentScreen))
            return false;
        
        // The instanceof check stops this action from equalling another SetFieldsAction subclass,
        // even one with identical state.
        return super.equals(obj);
    }

}
