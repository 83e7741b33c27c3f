/*
 * Lists the ways an import can handle a record that already exists, plus one flag that skips
 * workflow, and ties each to a fixed string. The static map is filled once at class load from
 * every constant, so get can turn that string back into a constant.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MergeType
{
    DupError( "ERROR_ON_DUPLICATE_RECORD" ),
    DupNewId( "CREATE_NEW_ON_DUPLICATE_RECORD" ),
    DupOverwrite( "OVERWRITE_ON_DUPLICATE_RECORD" ),
    DupSkip( "SKIP_DUPLICATE_RECORD" ),
    DupMerge( "MERGE_ON_DUPLICATE_RECORD" ),
    /** Not a duplicate rule: the import runs without workflow. */
    SkipWorkflow( "SKIP_WORKFLOW" );
    
    private final String strValue;
    
    public String getStrValue( )
    {
        return strValue;
    }
    
    private MergeType( String value )
    {
        strValue = value;
    }
    
    @Override
    public String toString( )
    {
        return strValue;
    }
    
    private static final Map< String, MergeType > mergeTypeByName = 
        new HashMap< String, MergeType >( );
    
    /**
     * Looks up by the string value, not by the constant name: get("SKIP_WORKFLOW") gives
     * SkipWorkflow, while get("SkipWorkflow") or any unknown text gives null.
     */
    public static MergeType get( String mergeType )
    {
        MergeType type = mergeTypeByName.get( mergeType );
        return type;
    }
    
    /**
     * Must stay after the map's declaration, because static initializers run in source order and
     * the map has to exist before entries are put into it.
     */
    static
    {
        EnumSet< MergeType > values = EnumSet.allOf( MergeType.class );
        
        for ( MergeType st : values )
        {
            mergeTypeByName.put( st.getStrValue( ), st );
        }
    }
}
