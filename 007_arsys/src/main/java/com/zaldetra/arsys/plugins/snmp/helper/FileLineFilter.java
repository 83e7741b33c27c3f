package com.zaldetra.arsys.plugins.snmp.helper;

/**
 * Interface for filters to filter lines. 
 */
public interface FileLineFilter
{
    /**
     * Check whether given line is accepted. 
     * 
     * @param line Line of data to check
     * @return true if line is accepted
     */
    public boolean acceptLine(String line);
}
