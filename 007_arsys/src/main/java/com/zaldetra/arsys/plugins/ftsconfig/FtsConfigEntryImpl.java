/*
 * Backs each FtsConfigEntry property with a Value stored in the inherited Entry map under the
 * matching Fields id. Setters wrap the Java value in a Value, using an empty Value for null, and
 * put it under the id. Getters fetch by id and unwrap, returning null, or false for the agent
 * flag, when nothing is stored. Strings and Integers are stored as they are, the agent flag as 1
 * or 0, and Mode as its int code.
 */
package com.zaldetra.arsys.plugins.ftsconfig;

import com.zaldetra.arsys.api.Value;

public class FtsConfigEntryImpl extends com.zaldetra.arsys.api.Entry implements FtsConfigEntry
{
    private static final long serialVersionUID = -4649587426472598360L;

    @Override
    public String getFtsCollectionDir()
    {
        String data = null;
        Value propVal = super.get(Fields.FTS_COLLECTION_DIR);
        // Absence of a Value gives null; a present payload is cast to String, so a payload of
        // another type under this id throws ClassCastException.
        if( propVal != null )
        {
            data = (String) propVal.getValue();
        }
        return data;
    }

    @Override
    public void setFtsCollectionDir( String data )
    {
        Value propVal;
        // Null is stored as an empty Value rather than removing the key, so the id stays present
        // in the entry.
        if( data == null )
        {
            propVal = new Value();
        }
        else
        {
            propVal = new Value( data );
        }
        super.put( Fields.FTS_COLLECTION_DIR, propVal );
    }

    @Override
    public String getFtsConfigurationDir()
    {
        String data = null;
        Value propVal = super.get(Fields.FTS_CONFIGURATION_DIR);
        if( propVal != null )
        {
            data = (String) propVal.getValue();
        }
        return data;
    }

    @Override
    public void setFtsConfigurationDir( String data )
    {
        Value propVal;
        if( data == null )
        {
            propVal = new Value();
        }
        else
        {
            propVal = new Value( data );
        }
        super.put( Fields.FTS_CONFIGURATION_DIR, propVal );
    }

    @Override
    public boolean getFtsAgent()
    {
        boolean data = false;
        Value propVal = super.get(Fields.FTS_AGENT);
        // Both the Value and its payload are checked, so a missing or empty property reads as
        // false.
        if( propVal != null && propVal.getValue() != null)
        {
            // The payload is read as any Number, and only exactly 1 means true; for example, 2
            // gives false.
            data = ((Number)propVal.getValue()).intValue() == 1;
        }
        return data;
    }

    @Override
    public void setFtsAgent( boolean data )
    {
        Value propVal;
        // True is stored as 1 and false as 0, which matches what getFtsAgent tests for.
        if( data )
        {
            propVal = new Value( 1 );
        }
        else
        {
            propVal = new Value( 0 );
        }
        super.put( Fields.FTS_AGENT, propVal );
    }

    @Override
    public Mode getServerConfiguration()
    {
        Mode data = null;
        Value propVal = super.get(Fields.SERVER_CONFIGURATION);
        if( propVal != null && propVal.getValue() != null)
        {
            // Mode.valueOf returns null for codes other than 0, 1 and 2, so an unknown stored code
            // reads as null instead of failing.
            int intValue = propVal.getIntValue();
            data = Mode.valueOf(intValue);
        }
        return data;
    }

    @Override
    public void setServerConfiguration( Mode data )
    {
        Value propVal;
        if( data == null )
        {
            propVal = new Value();
        }
        else
        {
            // The enum's int code is stored, so SERVER_GROUP_SECONDARY is written as 2.
            propVal = new Value( data.intValue() );
        }
        super.put( Fields.SERVER_CONFIGURATION, propVal );
    }

    @Override
    public String getPrimaryServerName()
    {
        String data = null;
        Value propVal = super.get(Fields.PRIMARY_SERVER_NAME);
        if( propVal != null )
        {
            data = (String) propVal.getValue();
        }
        return data;
    }

    @Override
    public void setPrimaryServerName( String data )
    {
        Value propVal;
        if( data == null )
        {
            propVal = new Value();
        }
        else
        {
            propVal = new Value( data );
        }
        super.put( Fields.PRIMARY_SERVER_NAME, propVal );
    }

    @Override
    public Integer getFtsPort2()
    {
        Integer data = null;
        Value propVal = super.get(Fields.FTS_PORT_2);
        if( propVal != null )
        {
            // Unlike getFtsAgent, this casts to Integer, so a payload of another Number type fails
            // the cast.
            data = (Integer) propVal.getValue();
        }
        return data;
    }

    @Override
    public void setFtsPort2( Integer data )
    {
        Value propVal;
        if( data == null )
        {
            propVal = new Value();
        }
        else
        {
            // The Integer is unboxed to int before wrapping, the same way setServerConfiguration
            // stores its code.
            propVal = new Value( data.intValue() );
        }
        super.put( Fields.FTS_PORT_2, propVal );
    }

    @Override
    public Integer getMaxJvmMemory2()
    {
        Integer data = null;
        Value propVal = super.get(Fields.MAX_JVM_MEMORY_2);
        if( propVal != null )
        {
            data = (Integer) propVal.getValue();
        }
        return data;
    }

    @Override
    public void setMaxJvmMemory2( Integer data )
    {
        Value propVal;
        if( data == null )
        {
            propVal = new Value();
        }
        else
        {
            propVal = new Value( data.intValue() );
        }
        super.put( Fields.MAX_JVM_MEMORY_2, propVal );
    }
}
