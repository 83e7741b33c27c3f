/*
 * Holds one update flag for each menu attribute (name, refresh code, definition, help text, owner,
 * diary, properties), in MetadataDefOpCriteria slots sized from ParameterIndex. The interface
 * getters drive MetadataCriteriaHandler.applySetCriteria, which copies the flagged fields from the
 * old definition to the new one. The static helpers switch all flags on or off while keeping the
 * property-list flag.
 */
package com.zaldetra.arsys.domain.criteria;

public class MenuSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {
    private static final long serialVersionUID = -2064518812360749002L; 

    /**
     * The enum also holds a TOTAL_PARAMS constant at index 7, so values().length is 8. The slot
     * count and the mask therefore include that eighth slot.
     */
    public static enum ParameterIndex {
        NAME(0), 
        REFRESH_CODE(1), 
        MENU_DEFINITION(2),
        HELP_TEXT(3), 
        OWNER(4),
        CHANGE_DIARY(5), 
        PROPERTY_LIST(6),
        TOTAL_PARAMS(7);

        private int index;

        ParameterIndex(int ordinal) {
            this.index = ordinal;
        }

        public int getIndex() {
            return this.index;
        }
    }

    private static final int TOTAL_PARAMS = ParameterIndex.values().length;
    
    /**
     * (1 << 8) - 1 = 255, covering slots 0 to 7.
     */
    public static final MenuSetCriteria CRITERIA_SET_ALL =
            new MenuSetCriteria((1 << TOTAL_PARAMS) - 1);
    
    public MenuSetCriteria() {
        super(TOTAL_PARAMS);
    }
    
    /**
     * Setter that takes a constant and forwards its index to the int-based setParameter.
     */
    public void setParameter(ParameterIndex index, boolean value) {
        setParameter(index.getIndex(), value);
    }

    public MenuSetCriteria(long criteria){
        this();
        setParameters(criteria);
    }

    public boolean shouldSetMenuDefinition() {
        return getParameter(ParameterIndex.MENU_DEFINITION.index);
    }

    @Override
    public boolean shouldSetHelpText() {
        return getParameter(ParameterIndex.HELP_TEXT.index);
    }

    @Override
    public boolean shouldSetChangeDiary() {
        return getParameter(ParameterIndex.CHANGE_DIARY.index);
    }

    @Override
    public boolean shouldSetPropertyList() {
        return getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    @Override
    public boolean shouldSetOwner() {
        return getParameter(ParameterIndex.OWNER.index);
    }
    
    @Override
    public boolean shouldSetNewName() {
        return getParameter(ParameterIndex.NAME.index);
    }
    
    public boolean shouldSetRefreshCode() {
        return getParameter(ParameterIndex.REFRESH_CODE.index);
    }
    
    public static void unsetOtherAttributes(MenuSetCriteria criteria) {
        // Captured before setAllParameters(false) wipes it. For example, NAME, OWNER and
        // PROPERTY_LIST on leaves only PROPERTY_LIST on.
        boolean preserveProperties = criteria.shouldSetPropertyList();
        
        criteria.setAllParameters(false);
        
        if (preserveProperties) {
            criteria.setParameter(ParameterIndex.PROPERTY_LIST, true);
        }
    }
    
    public static void setOtherAttributes(MenuSetCriteria criteria) {
        // Captured before setAllParameters(true). With PROPERTY_LIST off, every other flag ends up
        // on and PROPERTY_LIST stays off.
        boolean preserveProperties = criteria.shouldSetPropertyList();
        
        criteria.setAllParameters(true);
        
        if (!preserveProperties)
            criteria.setParameter(ParameterIndex.PROPERTY_LIST, false);
        
    }
    
}
