package com.zaldetra.arsys.domain.etc;

import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Work with ToStringStyleFactory to ensure that toString() will
 * work according to the format:
 * <ul>
 * <li>No full/short className</li>
 * <li>No identity hashcode</li>
 * </ul>
 * 
 * @see org.apache.commons.lang3.builder.ToStringStyle
 */
public final class NoPrefixToStringStyle extends ToStringStyle {
   
    private static final long serialVersionUID = 6752082728310519297L;


    /**
     * The constructor is private so that NO_PREFIX_STYLE is the only instance. With all three
     * flags off, output starts directly with the field list, for example [name=x,size=2].
     */
    private NoPrefixToStringStyle() {
        super();
        this.setUseClassName(false);
        this.setUseShortClassName(false);
        this.setUseIdentityHashCode(false);
    }
    
    /** Singleton instance  of {@link NoPrefixToStringStyle} */
    public static final NoPrefixToStringStyle NO_PREFIX_STYLE = new NoPrefixToStringStyle();


    
}
