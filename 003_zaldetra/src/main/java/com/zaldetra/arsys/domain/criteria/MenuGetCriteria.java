/*
 * Holds one read flag for each attribute of a single-menu fetch (definition, help text, diary,
 * properties, owner, last changed, timestamp), in MetadataDefOpCriteria slots sized to the
 * ParameterIndex count. The getters read slots by enum index. The overridden getters are the ones
 * MetadataCriteriaHandler.applyGetCriteria checks when nulling fields that were not requested.
 */
package com.zaldetra.arsys.domain.criteria;

public class MenuGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {
    private static final long serialVersionUID = 3512803579190250417L;

    public static enum ParameterIndex {
        MENU_DEFINITION(0), 
        HELP_TEXT(1),
        CHANGE_DIARY(2), 
        PROPERTY_LIST(3),
        OWNER(4),
        LAST_CHANGED(5), 
        TIMESTAMP(6);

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
     * (1 << 7) - 1 = 127 sets all seven slots; it is one shared instance.
     */
    public static final MenuGetCriteria CRITERIA_GET_ALL =
            new MenuGetCriteria((1 << TOTAL_PARAMS) - 1);
    
    public MenuGetCriteria() {
        super(TOTAL_PARAMS);
    }
    
    public MenuGetCriteria(long criteria){
        this();
        setParameters(criteria);
    }

    /**
     * Setter that takes a constant and forwards its index to the int-based setParameter.
     */
    public void setParameter(ParameterIndex index, boolean value) {
        setParameter(index.getIndex(), value);
    }

    public boolean shouldGetMenuDefinition() {
        return getParameter(ParameterIndex.MENU_DEFINITION.index);
    }

    @Override
    public boolean shouldGetHelpText() {
        return getParameter(ParameterIndex.HELP_TEXT.index);
    }

    @Override
    public boolean shouldGetChangeDiary() {
        return getParameter(ParameterIndex.CHANGE_DIARY.index);
    }

    @Override
    public boolean shouldGetPropertyList() {
        return getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    @Override
    public boolean shouldGetOwner() {
        return getParameter(ParameterIndex.OWNER.index);
    }

    @Override
    public boolean shouldGetLastModifiedBy() {
        return getParameter(ParameterIndex.LAST_CHANGED.index);
    }

    /**
     * MetadataCriteriaHandler.applyGetCriteria never reads this flag. The timestamp is cleared
     * only by applyGetMultiCriteria.
     */
    public boolean shouldGetLastModifiedTime() {
        return getParameter(ParameterIndex.TIMESTAMP.index);
    }
}
