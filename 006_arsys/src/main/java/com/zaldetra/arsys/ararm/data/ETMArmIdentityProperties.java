/*
 * Holds an ARM identity's name/value pairs and context names, copying and bounding the caller's
 * arrays in the constructor. The limits are at most 20 entries, names up to 127 characters and
 * values up to 255, with nulls turned into empty strings. A breached limit is reported through an
 * error code and a warning rather than an exception. Besides the arrays, the constructor builds a
 * name-to-value map for getPropertyValue and a context-name-to-index map for getContextIndex.
 * Index getters return null when out of range. Sorted views are returned as copies, so the stored
 * order, which defines context indices, never changes.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmIdentityProperties;

/*
 * ETMArmIdentityProperties class
 */
public class ETMArmIdentityProperties extends ETMArmInterface implements ArmIdentityProperties, Serializable
{
	private static final long serialVersionUID = 8700356143993259061L;
	protected String[] identityNames;
	protected String[] identityValues;
	protected String[] contextNames;
	protected Map <String,String> identityPropertyMap;
	/**
	 * Maps a context name to its position in contextNames; getContextIndex turns a missing name
	 * into -1.
	 */
	protected Map <String,Integer> contextNamesSet;

    public ETMArmIdentityProperties(String[] identityNames, String[] identityValues, String[] contextNames,
                                 ETMArmErrorCallbackWrapper callback)
    {

    	super(callback);
        int minIndex=0;
        // If either array is null, both are dropped. Error 4 is set only when exactly one was
        // given, so two nulls make a normal empty identity.
        if(identityNames == null || identityValues == null)
        {
            this.identityNames = null;
            this.identityValues = null;
            identityPropertyMap=new HashMap <String,String>(0);
            if(identityNames != null || identityValues != null)
            {
                setErrorCode(4);
                ETMConfig.getLogger().log(Level.WARNING,"identity properties are invalid");
            }
        }
        else if(identityNames.length != identityValues.length || identityNames.length > 20)
        {
            // Mismatched or oversized input keeps the smallest count, capped at 20. For example,
            // 25 names and 22 values keep 20 pairs, while 5 names and 3 values keep 3; error 7 is
            // set either way.
            minIndex=Math.min(identityNames.length, Math.min(identityValues.length, 20));
            this.identityNames=new String[minIndex];
            this.identityValues=new String[minIndex];
            copyProperty(identityNames,this.identityNames,127,minIndex);
            copyProperty(identityValues,this.identityValues,255,minIndex);
            setErrorCode(7);
            ETMConfig.getLogger().log(Level.WARNING,"identity properties numer of names is " +
                "different from the number of values");
        }
        else 
        {
            this.identityNames=new String[identityNames.length];
            this.identityValues=new String[identityValues.length];
            //copy it and make sure there are no nulls
            copyProperty(identityNames,this.identityNames,127,identityNames.length);
            copyProperty(identityValues,this.identityValues,255,identityValues.length);
        }
        // The lookup map is filled from the caller's arrays, not from the bounded copies, so it
        // can hold pairs beyond the 20th and strings longer than the copy limits. Null names or
        // values are skipped, and a repeated name keeps its last value.
        if(identityNames!=null && identityValues!=null) {
            identityPropertyMap=new HashMap <String,String>((int)(identityNames.length*1.2));
            for(int i=0;i<Math.min(identityNames.length, identityValues.length);++i) {
               String key=identityNames[i];
               String value=identityValues[i];
               if(key ==null || value==null) continue;
               identityPropertyMap.put(key,value);
            }
        }
        // contextNames is never left null, so callers see an empty array when none were given.
        if(contextNames==null) {
            this.contextNames=new String[0];
            contextNamesSet=new HashMap <String,Integer>(0);
        } else {
            if(contextNames.length>20) {
                this.contextNames=new String[20];
                copyProperty(contextNames,this.contextNames,127,20);
                setErrorCode(7);
                ETMConfig.getLogger().log(Level.WARNING,"context names exceeded max size");
            } else {
                this.contextNames=new String[contextNames.length];
                copyProperty(contextNames,this.contextNames,127,contextNames.length);
            }
            // As with identities, the keys come from the caller's array, so a null name becomes a
            // null key and a long name stays untruncated; a repeated name maps to its last index.
            contextNamesSet=new HashMap <String,Integer>((int)(this.contextNames.length*1.34));
            for(int i=0;i<this.contextNames.length;++i) {
                String name=contextNames[i];
                contextNamesSet.put(name, i);
            }
        } 
    }
// allow copy of identity properties
    protected ETMArmIdentityProperties(ETMArmIdentityProperties identityProperty) {
    	// Passes the source's already bounded arrays and callback wrapper back through the full
    	// constructor, so the limits are applied again and both maps are rebuilt.
    	this(identityProperty.identityNames,identityProperty.identityValues,
                identityProperty.contextNames,identityProperty.callbackWrapper);
    }

    /**
     * An index equal to the length returns null silently; any other out-of-range index also sets
     * error 5. With three names, index 3 gives null alone, while index 4 or -1 gives null plus
     * error 5.
     */
    public String getIdentityName(int index)
    {
	   	String identityName = null;

        if (this.identityNames != null)
        {
	   		if (index >= 0 && index < this.identityNames.length)
	   		{
	   			identityName = this.identityNames[index];
	   		}
	   		else if (index != this.identityNames.length)
	   		{
	   			setErrorCode(5);
	   			ETMConfig.getLogger().log(Level.WARNING,"identity name index out of bound");
	   		}
	   	}

	   	return identityName;
    }

    public String getIdentityValue(int index)
    {
	   	String identityValue = null;

	   	if (this.identityValues != null)
	   	{
	   		if (index >= 0 && index < this.identityValues.length)
	   		{
	   			identityValue = this.identityValues[index];
	   		}
	   		else if (index != this.identityValues.length)
	   		{
	   			setErrorCode(5);
	   			ETMConfig.getLogger().log(Level.WARNING,"identity value index out of bound");
	   		}
	   	}

	   	return identityValue;
    }

    public String getContextName(int index)
    {
	   	String contextName = null;

	   	if (this.contextNames != null)
	   	{
	   		if (index >= 0 && index < this.contextNames.length)
	   		{
	   			contextName = this.contextNames[index];
	   		}
	   		else if (index != this.contextNames.length)
	   		{
	   			setErrorCode(5);
	   			ETMConfig.getLogger().log(Level.WARNING,"context name index out of bound");
	   		}
	   	}

	   	return contextName;
    }


    /**
     * Loops over dest.length, so source must have at least that many entries. Strings longer than
     * size characters are cut to size and set error 2, and nulls become empty strings.
     */
    protected void copyProperty(String[] source,String[] dest,int size,int length) {
        for(int i=0;i<dest.length;++i) {
            if(source[i]!=null)
                if(source[i].length()>size) {
                    dest[i] = source[i].substring(0, size); 
                    setErrorCode(2);
                    ETMConfig.getLogger().log(Level.WARNING,"identity name/value/context exceeded max size");
                } else dest[i]=source[i];
            else 
                dest[i]="";
        }
    }

    public int getContextSize()
    {
    	int ret = 0;

    	if (this.contextNames != null)
    	{
    		ret = this.contextNames.length;
    	}

    	return ret;
    }


    public int getIdentityPropertiesSize()
    {
    	int ret = 0;

    	if (this.identityNames != null)
    	{
    		ret = this.identityNames.length;
    	}

    	return ret;
    }

    /**
     * A null value array is valid only when no context names are defined; otherwise its length
     * must equal the number of context names.
     */
    public boolean isValidContextValues(String[] contextValues)
    {
    	boolean isValid = false;

    	if (this.contextNames != null)
    	{
    		isValid = (contextValues == null ? this.contextNames.length == 0
    				: contextValues.length == this.contextNames.length);
    	}
    	else if(contextValues==null) isValid=true;

    	return isValid;
    }


    /**
     * Returns null when there are no identities or the inherited isValid() is false. Otherwise
     * pairs are built index by index and sorted by KeyValuePair's own ordering, leaving the stored
     * arrays in place.
     */
    public KeyValuePair[] getSortedIdentityPairs()
    {
    	KeyValuePair[] pairArr = null;

    	if (this.identityNames != null && this.isValid())
    	{
    		pairArr = new KeyValuePair[this.identityNames.length];

    		for(int i = 0; i < pairArr.length; i++)
    		{
    			pairArr[i] = new KeyValuePair(this.identityNames[i],this.identityValues[i]);
    		}

    		Arrays.sort(pairArr);
    	}

    	return pairArr;
    }
    /**
     * Sorts a copy, so the stored order and the indices in contextNamesSet stay unchanged.
     * copyProperty has already replaced nulls with empty strings, so the sort never meets a null.
     */
    public String [] getSortedContextNames() {
        String[] contextArr=null;
        if(contextNames!=null) {
            contextArr=new String[contextNames.length];
            System.arraycopy(contextNames,0,contextArr,0,contextNames.length);
            Arrays.sort(contextArr);
        }
        return contextArr;
    }

    /**
     * Returns null for a name that is not in the map.
     */
    public String getPropertyValue(String name) {
        return identityPropertyMap.get(name);
    }

    public int getContextIndex(String contextName) {
        int ret=-1;
        Integer index=contextNamesSet.get(contextName);
        if(index!=null)
            ret=index;
        return ret;
    }
}
