package com.zaldetra.arsys.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This is to hold view model items without creating bean classes for all of them
 */
public class ViewModel implements Map<String, Object>
{
    private final HashMap<String, Object> internalMap;  // this one only holds items uniquely set on this ViewModel
    private final ViewModel nestedModel;        // this one holds a copy

    /**
     * Default constructor
     */
    public ViewModel ()
    {
        internalMap = new HashMap<String, Object>();
        nestedModel = null;
    }

    /**
     * Constructor from a map
     */
    public ViewModel (Map<String, Object> map)
    {
        internalMap = new HashMap<String, Object>(map);
        nestedModel = null;
    }

    /**
     * Nested model constructor.
     */
    public ViewModel (ViewModel nestedModel)
    {
        internalMap = new HashMap<String, Object>();
        // Passing null still yields an empty nested copy here, unlike the two-argument
        // constructor, which leaves it null.
        this.nestedModel = new ViewModel(nestedModel, true);
    }

    /**
     * Constructor from a map and a nested model
     */
    public ViewModel (Map<String, Object> map, ViewModel nestedModel)
    {
        if (map != null)
        {
            internalMap = new HashMap<String, Object>(map);
        } else {
            internalMap = new HashMap<String, Object>();
        }

        if (nestedModel != null)
        {
            this.nestedModel = new ViewModel(nestedModel, true); // copy to prevent modification
        } else {
            this.nestedModel = null;
        }
    }


    /**
     * Private copy constructor
     */
    private ViewModel (ViewModel modelToCopy, boolean copy)
    {
        // Copies each level's map recursively, so later puts on the source model are not seen
        // here; the stored values themselves are shared, not copied.
        if ((modelToCopy != null) && (modelToCopy.internalMap != null))
        {
            internalMap = new HashMap<String, Object>(modelToCopy.internalMap);
        } else {
            internalMap = new HashMap<String, Object>();
        }
        if ((modelToCopy != null) && (modelToCopy.nestedModel != null))
        {
            // The flag only selects this overload.
            nestedModel = new ViewModel(modelToCopy.nestedModel, copy);
        } else {
            nestedModel = null;
        }
    }


    @Override
    public void clear ()
    {
        // Also empties the private nested copy; the model given to the constructor keeps its
        // items.
        internalMap.clear();
        if (nestedModel != null) 
        {
            nestedModel.clear();
        }

    }

    @Override
    public boolean containsKey (Object key)
    {
        return internalMap.containsKey(key) || ((nestedModel != null) && nestedModel.containsKey(key));
    }

    @Override
    public boolean containsValue (Object value)
    {
        return internalMap.containsValue(value) || ((nestedModel != null) && nestedModel.containsValue(value));
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet ()
    {
        Set<Map.Entry<String, Object>> result = new HashSet<Map.Entry<String, Object>>(internalMap.entrySet());
        if (nestedModel != null) 
        {
            for (Map.Entry<String, Object> entry : nestedModel.entrySet())
            {
                // Skips shadowed nested keys so each key contributes one entry.
                if (!internalMap.containsKey(entry.getKey()))
                {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    @Override
    public Object get (Object key)
    {
        // A key mapped to null locally does not hide the nested value.
        Object result = internalMap.get(key);
        if ((result == null) && (nestedModel != null))
        {
            result = nestedModel.get(key);
        }
        return result;
    }

    @Override
    public boolean isEmpty ()
    {
        return internalMap.isEmpty() && ((nestedModel == null) || nestedModel.isEmpty());
    }

    @Override
    public Set<String> keySet ()
    {
        Set<String> result = new HashSet<String>(internalMap.keySet());
        if (nestedModel != null)
        {
            result.addAll(nestedModel.keySet());
        }
        return result;
    }

    @Override
    public Object put (String key, Object value)
    {
        // Writes go only to this level; a local key shadows the nested one.
        return internalMap.put(key, value);
    }


    /**
     * This is a special put method for strings that will ensure that everything is properly escaped for JavaScript.
     */
    public Object putStringForJavaScript (String key, String value)
    {
        // Escaping happens when stored, so get returns the escaped text.
        return put(key, StringEscapeUtils.escapeJavaScript(value));
    }

    
    /**
     * This is a special put method for strings that will ensure that everything is properly escaped for html.
     */
    public Object putStringForHTML (String key, String value)
    {
        return put(key, StringEscapeUtils.escapeHtml(value));
    }

    
    @Override
    public void putAll (Map<? extends String, ? extends Object> map)
    {
        internalMap.putAll(map);
    }

    @Override
    public Object remove (Object key)
    {
        // Removing a local key makes a nested value under that key visible again.
        return internalMap.remove(key);
    }

    @Override
    public int size ()
    {
        // Counts a key present at both levels once, e.g. local {a,b} plus nested {b,c} gives 3.
        return keySet().size();
    }

    @Override
    public Collection<Object> values ()
    {
        Collection<Object> result = new ArrayList<Object>(internalMap.values());
        if (nestedModel != null){
            for (String key: nestedModel.keySet()) {
                // Skips shadowed nested keys so each key contributes one value.
                if (!internalMap.containsKey(key)) {
                    result.add(nestedModel.get(key));
                }
            }
        }
        return result;
    }
}
