package com.zaldetra.arsys.domain.etc;

import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Helper factory class to create a ToStringStyle
 */
public class ToStringStyleFactory {

    /**
     * ensures our all our toStrings will not have the package name
     */
    private static ToStringStyle INSTANCE = NoPrefixToStringStyle.NO_PREFIX_STYLE;

    /**
     * Gets the ToStringStyle
     * 
     * @return the ToStringStyle
     */
    public static ToStringStyle getToStringStyle() {
        // Every call returns the same shared NoPrefixToStringStyle instance. The private
        // constructor prevents instances of this factory.
        return INSTANCE;
    }

    private ToStringStyleFactory() {
    }
    
}
