/*
 * Decides, one line at a time, whether a line of text is kept.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper;

public interface FileLineFilter
{
    /**
     * The argument is expected without its trailing line terminator.
     */
    public boolean acceptLine(String lineWithoutEOL);
}
