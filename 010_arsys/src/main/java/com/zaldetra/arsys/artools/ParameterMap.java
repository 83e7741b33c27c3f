/*
 * Holds command-line style parameters keyed by their option string, with typed getters that turn a
 * stored value into a string, int, long, double or boolean. Every getter goes through
 * getParameterValue, which maps a missing parameter or a null value to "". Each numeric or boolean
 * getter then maps "" to 0 or false before parsing. Char overloads turn the char into a
 * one-character string, so 'u' and "u" reach the same entry. toString rebuilds an option line and
 * masks options registered through addSensitiveOptions.
 */
package com.zaldetra.arsys.artools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ParameterMap
{
    /**
     * Keyed by Parameter.getOption(); adding a second parameter with the same option replaces the
     * first.
     */
    private Map<String,Parameter> parameters = null;
    /**
     * Option keys whose values toString prints as "****"; only addSensitiveOptions fills this set.
     */
    private Set<String> sensitiveOptions = new HashSet<String>();

    public ParameterMap()
    {
        this.parameters = new HashMap<String,Parameter>();
    }
    
    public void addParameter(Parameter parameter)
    {
        this.parameters.put(parameter.getOption(), parameter);
    }
    
    public void removeParameter(Parameter parameter)
    {
        this.parameters.remove(parameter.getOption());
    }
    
    /**
     * Copies the map's values into an array in HashMap key order, not insertion order; an empty
     * map yields a zero-length array.
     */
    public Parameter[] getParameters()
    {
        Set<String> keys = this.parameters.keySet();
        
        Parameter[] parameterList = new Parameter[keys.size()];
        
        int i=0;
        for(String key: keys)
        {
            parameterList[i] = this.parameters.get(key);
            i++;
        }
        
        return parameterList;
    }

    public Parameter getParameter(String option)
    {
        return this.parameters.get(option);
    }
    
    void addSensitiveOptions(Set<String> sensitiveOptions)
    {
        this.sensitiveOptions.addAll(sensitiveOptions);
    }
    
    public Parameter getParameter(char option)
    {
        return this.parameters.get(option + "");
    }
    
    public String getParameterValue(String option)
    {
        Parameter parameter = getParameter(option);
        // Use containsParameter to tell an absent option from one whose value is empty or null.
        Object parameterValue = (parameter == null) ? null: parameter.getValue();
        return (parameterValue == null) ? "": parameterValue.toString();
    }

    public String getParameterValue(char option)
    {
        Parameter parameter = getParameter(option);
        Object parameterValue = (parameter == null) ? null: parameter.getValue();
        return (parameterValue == null) ? "": parameterValue.toString();
    }
    
    public String getParameterStringValue(String option)
    {
        return getParameterValue(option);
    }
    
    public String getParameterStringValue(char option)
    {
        return getParameterValue(option+"");
    }
    
    public int getParameterIntValue(String option)
    {
        String parameterValue = getParameterValue(option);
        // Text that is not an integer, such as "12.5", makes Integer.parseInt throw
        // NumberFormatException.
        return (parameterValue == null || parameterValue.equals("")) ? 0 : Integer.parseInt(parameterValue);
    }
    
    public int getParameterIntValue(char option)
    {
        String parameterValue = getParameterValue(option);
        return (parameterValue == null || parameterValue.equals("")) ? 0 : Integer.parseInt(parameterValue);
    }

    public double getParameterDoubleValue(String option)
    {
        String parameterValue = getParameterValue(option);
        return (parameterValue == null || parameterValue.equals("")) ? 0 : Double.parseDouble(parameterValue);
    }
    
    public double getParameterDoubleValue(char option)
    {
        String parameterValue = getParameterValue(option);
        return (parameterValue == null || parameterValue.equals("")) ? 0 : Double.parseDouble(parameterValue);
    }
    
    public boolean getParameterBooleanValue(String option)
    {
        String parameterValue = getParameterValue(option);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1" give
        // false.
        return (parameterValue == null || parameterValue.equals("")) ? false : Boolean.parseBoolean(parameterValue);
    }
    
    public boolean getParameterBooleanValue(char option)
    {
        String parameterValue = getParameterValue(option);
        return (parameterValue == null || parameterValue.equals("")) ? false : Boolean.parseBoolean(parameterValue);
    }

    public long getParameterLongValue(String option)
    {
        String parameterValue = getParameterValue(option);
        if(parameterValue == null || parameterValue.equals(""))
            return 0;
        
        // Drops any fraction before parsing, so "12.7" becomes "12" and yields 12. The check is >
        // 0, so a value starting with "." such as ".5" is left as is, and Long.parseLong throws
        // NumberFormatException.
        if (parameterValue.indexOf(".") > 0) {
            parameterValue = parameterValue.substring(0, parameterValue.indexOf("."));
        }
        return (parameterValue == null || parameterValue.equals("")) ? 0 : Long.parseLong(parameterValue);
    }
    
    public long getParameterLongValue(char option)
    {
        String parameterValue = getParameterValue(option);
        if(parameterValue == null || parameterValue.equals(""))
            return 0;
        
        if (parameterValue.indexOf(".") > 0) {
            parameterValue = parameterValue.substring(0, parameterValue.indexOf("."));
        }
        return (parameterValue == null || parameterValue.equals("")) ? 0 : Long.parseLong(parameterValue);
    }
    
    public boolean containsParameter(String option)
    {
        if(getParameter(option) == null)
            return false;
        return true;
    }
    
    public boolean containsParameter(char option)
    {
        if(getParameter(option) == null)
            return false;
        return true;
    }
    
    @Override
    public String toString()
    {
        // Writes "-key value " for each entry in map order. For example, a plain option "n" with
        // value 5, a sensitive "p" and a BOOLEAN "v" give "-n 5 -p **** -v ", ending in a space.
        StringBuilder optionBuffer = new StringBuilder ();
        
        for(Object key: this.parameters.keySet())
        {
            if(this.sensitiveOptions.contains(key))
                optionBuffer.append('-').append(key).append(' ').append("****").append(' ');
            else
            {
                optionBuffer.append('-').append(key).append(' ');
                // A BOOLEAN parameter is written as the bare flag. Any other type appends
                // getValue(), and StringBuilder prints "null" when that value is null.
                if (this.parameters.get(key).getType() != Parameter.ParameterType.BOOLEAN)
                    optionBuffer.append(this.parameters.get(key).getValue()).append(' ');
            }
        }
        
        return optionBuffer.toString();
    }
}
