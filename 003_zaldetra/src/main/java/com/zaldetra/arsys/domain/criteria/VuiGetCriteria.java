/*
 * Holds one on/off flag per vui attribute that a single-vui get should fetch, keyed by the
 * ParameterIndex constants. Constructors size the inherited flag storage to the number of
 * constants and can preset it from a bit mask. The typed setParameter and the should-get methods
 * turn each constant into its integer position in that storage.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * A criteria for specifying what values should be retrieved for a vui
 * in a get vui definition operation.
 * See MetadataDefOpCriteria for documentation on the default value for flags.
 */
public class VuiGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {
    
    private static final long serialVersionUID = -4919272709177090360L;

    /**
     * Each constant's index equals its position in the enum, counting from 0. A new constant needs
     * the next index so that the all-flags mask below still covers it.
     */
    public static enum ParameterIndex {
        PROPERTY_LIST(0),
        HELP_TEXT(1),
        CHANGE_DIARY(2),
        OWNER(3), 
        LAST_MODIFIED_BY(4),
        OBJ_PROPERTY_LIST(5),
        LAST_UPDATE_TIME(6),
        FIELD_DISPROP_LIST(7);

        private int index;

        ParameterIndex(int index) { this.index = index; }
        public int getIndex()     { return index; }
    }

    /**
     * Declared before CRITERIA_GET_ALL on purpose: it is computed during class initialization, so
     * the instance built below would see 0 if this came later.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * With eight constants, (1 << 8) - 1 = 255, which sets bits 0 through 7. The shift is done on
     * int, so this formula works for up to 31 constants.
     */
    public static final VuiGetCriteria CRITERIA_GET_ALL      = new VuiGetCriteria((1 << TOTAL_PARAMS)-1);

    public VuiGetCriteria() { 
        super(TOTAL_PARAMS);
    }

    public VuiGetCriteria(long mask) {
        this();
        setParameters(mask);
    }

    public void setParameter(ParameterIndex params, boolean flag) { setParameter(params.getIndex(), flag); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetCriteria#shouldGetPropertyList()
     */
    @Override
    public boolean shouldGetPropertyList() { return getParameter(ParameterIndex.PROPERTY_LIST.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetCriteria#shouldGetHelpText()
     */
    @Override
    public boolean shouldGetHelpText() { return getParameter(ParameterIndex.HELP_TEXT.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetCriteria#shouldGetChangeDiary()
     */
    @Override
    public boolean shouldGetChangeDiary() { return getParameter(ParameterIndex.CHANGE_DIARY.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetCriteria#shouldGetOwner()
     */
    @Override
    public boolean shouldGetOwner() { return getParameter(ParameterIndex.OWNER.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetCriteria#shouldGetLastModifiedBy()
     */
    @Override
    public boolean shouldGetLastModifiedBy() { return getParameter(ParameterIndex.LAST_MODIFIED_BY.index); }

	public boolean shouldGetObjPropertyList() { return getParameter(ParameterIndex.OBJ_PROPERTY_LIST.index); }
	
	public boolean shouldGetLastModifiedTime() { return getParameter(ParameterIndex.LAST_UPDATE_TIME.index); }
	
	public boolean shouldGetFieldDispPropList() { return getParameter(ParameterIndex.FIELD_DISPROP_LIST.index); }
}
