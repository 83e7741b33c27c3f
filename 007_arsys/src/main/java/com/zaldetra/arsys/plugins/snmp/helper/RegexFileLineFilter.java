package com.zaldetra.arsys.plugins.snmp.helper;

import java.util.regex.Pattern;

/**
 * Filter to filter for regular expression mapping for every line. 
 */
public class RegexFileLineFilter implements FileLineFilter
{
    /** The regex pattern. */
    private String pattern_;
    
    /** The compiled regular expression. */
    private Pattern regexPattern_;
    
    /**
     * Instantiates a new regex file line filter.
     *
     * @param pattern The regular expression pattern to use for filtering.
     */
    public RegexFileLineFilter(String pattern)
    {
        setPattern(pattern);
    }
    
    /**
     * Gets the pattern used as filter.
     *
     * @return The regex pattern
     */
    public String getPattern()
    {
        return pattern_;
    }
    
    /**
     * Sets the pattern. 
     *
     * @param pattern The new pattern
     */
    public void setPattern(String pattern)
    {
        pattern_ = pattern;
        regexPattern_ = Pattern.compile(pattern_);
    }

    @Override
    public boolean acceptLine(String line)
    {
        return regexPattern_.matcher(line).matches();
    }

}
