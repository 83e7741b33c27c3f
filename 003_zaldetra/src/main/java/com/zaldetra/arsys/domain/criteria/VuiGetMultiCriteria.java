/*
 * Holds one on/off flag per item that a multi-vui get should fetch, including the name, locale,
 * vui type and existence lists. The flags live in inherited storage sized to the ParameterIndex
 * count. The mask constructor presets them, the typed setParameter updates one, and each
 * should-get method reads one back by its constant's integer position.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * A criteria for specifying what values should be retrieved for a vui
 * in a get multiple vui definitions operation.  This criteria also specifies
 * which vuis should be returned.
 */
public class VuiGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {

    private static final long serialVersionUID = -5216754006416728449L;
    
    /**
     * Indexes run 0 through 12 in declaration order and match bit positions in a mask passed to
     * the long constructor; EXIST_LIST, for example, is bit 10, value 1024.
     */
    public static enum ParameterIndex {
        GOT_LIST(0),
        NAME_LIST(1),
        LOCALE_LIST(2),
        VUI_TYPE_LIST(3),
        PROPERTY_LIST_LIST(4),
        HELP_TEXT(5),
        LAST_UPDATE_TIME(6),
        OWNER(7),
        LAST_MODIFIED_BY(8),
        CHANGE_DIARY(9),
        EXIST_LIST(10),
        OBJ_PROPERTY_LIST(11),
		FIELD_DISPROP_LIST(12);

        private int index;

        ParameterIndex(int index) { this.index = index; }
        public int getIndex()     { return index; }
    }

    /**
     * Must stay above CRITERIA_GET_ALL: values().length is not a compile-time constant, so
     * declaring this later would leave it 0 while that instance is built.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * (1 << 13) - 1 = 8191, so all thirteen flags are set. The shift is on int, which limits this
     * form to 31 constants.
     */
    public static final VuiGetMultiCriteria CRITERIA_GET_ALL      = new VuiGetMultiCriteria((1 << TOTAL_PARAMS)-1);

    public VuiGetMultiCriteria() { 
        super(TOTAL_PARAMS);
    }

    public VuiGetMultiCriteria(long mask) {
        // this() runs first so that the flag storage is sized before the mask is applied to it.
        this();
        setParameters(mask);
    }

    /**
     * Converts the constant to its integer position and delegates to the inherited int-based
     * setParameter.
     */
    public void setParameter(ParameterIndex params, boolean flag) { setParameter(params.getIndex(), flag); }

    public boolean shouldGetGotList()         { return getParameter(ParameterIndex.GOT_LIST.index);}
    @Override
    public boolean shouldGetNameList()        { return getParameter(ParameterIndex.NAME_LIST.index);}
    public boolean shouldGetLocaleList()      { return getParameter(ParameterIndex.LOCALE_LIST.index);}
    public boolean shouldGetVuiTypeList()     { return getParameter(ParameterIndex.VUI_TYPE_LIST.index);}

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria#shouldGetPropertyList()
     */
    @Override
    public boolean shouldGetPropertyList() { return getParameter(ParameterIndex.PROPERTY_LIST_LIST.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria#shouldGetHelpText()
     */
    @Override
    public boolean shouldGetHelpText() { return getParameter(ParameterIndex.HELP_TEXT.index); }

    @Override
    public boolean shouldGetLastModifiedTime() { return getParameter(ParameterIndex.LAST_UPDATE_TIME.index); }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria#shouldGetOwner()
     */
    @Override
    public boolean shouldGetOwner() { return getParameter(ParameterIndex.OWNER.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria#shouldGetLastModifiedBy()
     */
    @Override
    public boolean shouldGetLastModifiedBy() { return getParameter(ParameterIndex.LAST_MODIFIED_BY.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria#shouldGetChangeDiary()
     */
    @Override
    public boolean shouldGetChangeDiary() { return getParameter(ParameterIndex.CHANGE_DIARY.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria#shouldGetExistList()
     */
    @Override
    public boolean shouldGetExistList() { return getParameter(ParameterIndex.EXIST_LIST.index); }

    public boolean shouldGetObjPropertyList() { return getParameter(ParameterIndex.OBJ_PROPERTY_LIST.index); }
	
	public boolean shouldGetFieldDispPropList() { return getParameter(ParameterIndex.FIELD_DISPROP_LIST.index); }	
	
}
