/*
 * Holds one on/off flag per vui attribute that a set or create should write, from a new name
 * through the display, property and field display property lists. The flag storage comes from the
 * inherited class, sized by the ParameterIndex count. Constructors can preset it from a bit mask,
 * and each should-set method reads one flag through its constant's integer position.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * A criteria for specifying what values should be set in a set or create 
 * vui operation.
 * See MetadataDefOpCriteria for documentation on the default value for flags.
 */
public class VuiSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {
	
    private static final long serialVersionUID = -2853585229905850631L;

    /**
     * Index order defines the mask layout: bit 0 is NEWNAME and bit 8 is
     * FIELD_DISPLAY_PROPERTY_LIST, so a mask of 5 (binary 101) selects NEWNAME and HELP_TEXT.
     */
    public static enum ParameterIndex {
        NEWNAME(0),
        DISPLAY_PROPERTY_LIST(1),
        HELP_TEXT(2),
        OWNER(3),
        CHANGE_DIARY(4),
        LOCALE(5),
        VUI_TYPE(6),
        PROPERTY_LIST(7),
        FIELD_DISPLAY_PROPERTY_LIST(8);

        private int index;

        ParameterIndex(int index) { this.index = index; }
        public int getIndex()     { return index; }
    }

    /**
     * Must come before CRITERIA_SET_ALL, whose constructor reads it during static initialization.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * (1 << 9) - 1 = 511 turns on all nine flags.
     */
    public static final VuiSetCriteria CRITERIA_SET_ALL      = new VuiSetCriteria((1 << TOTAL_PARAMS)-1);

    public VuiSetCriteria() { 
        super(TOTAL_PARAMS);
    }

    public VuiSetCriteria(long mask) { 
        this();
        setParameters(mask); 
    }

    public void setParameter(ParameterIndex index, boolean flag) { setParameter(index.getIndex(), flag); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiSetCriteria#shouldSetNewName()
     */
    @Override
    public boolean shouldSetNewName() { return getParameter(ParameterIndex.NEWNAME.index); }
    
    /**
     * Reads the DISPLAY_PROPERTY_LIST flag at bit 1.
     */
    public boolean shouldSetDisplayInstanceList() { return getParameter(ParameterIndex.DISPLAY_PROPERTY_LIST.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiSetCriteria#shouldSetHelpText()
     */
    @Override
    public boolean shouldSetHelpText() { return getParameter(ParameterIndex.HELP_TEXT.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiSetCriteria#shouldSetOwner()
     */
    @Override
    public boolean shouldSetOwner() { return getParameter(ParameterIndex.OWNER.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiSetCriteria#shouldSetChangeDiary()
     */
    @Override
    public boolean shouldSetChangeDiary() { return getParameter(ParameterIndex.CHANGE_DIARY.index); }
    
    /**
     * @return the setLocale
     */
    public boolean shouldSetLocale() { return getParameter(ParameterIndex.LOCALE.index); }

    /**
     * @return the setVuiType
     */
    public boolean shouldSetVuiType() { return getParameter(ParameterIndex.VUI_TYPE.index); }
    
    /**
     * Reads bit 8, FIELD_DISPLAY_PROPERTY_LIST, which is separate from PROPERTY_LIST at bit 7.
     */
    public boolean shouldSetFieldDisplayPropertyList() { return getParameter(ParameterIndex.FIELD_DISPLAY_PROPERTY_LIST.index); }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.criteria.VuiSetCriteria#shouldSetPropertyList()
     */
    @Override
    public boolean shouldSetPropertyList() { return getParameter(ParameterIndex.PROPERTY_LIST.index); }

}
