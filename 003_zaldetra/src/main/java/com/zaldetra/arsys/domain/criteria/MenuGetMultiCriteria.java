/*
 * Holds one flag for each attribute list that a multi-menu fetch may return, including existence,
 * names and refresh codes. The flags sit in MetadataDefOpCriteria slots sized to the ten
 * ParameterIndex constants. Callers set the flags from a mask.
 * MetadataCriteriaHandler.applyGetMultiCriteria reads the diary, help text, owner, last-changed
 * and timestamp getters and nulls each field whose flag is false.
 */
package com.zaldetra.arsys.domain.criteria;

public class MenuGetMultiCriteria extends MetadataDefOpCriteria implements
        MetadataGetMultiCriteria {

    private static final long serialVersionUID = -2993918989078362175L;

    /**
     * Slot order here differs from MenuGetCriteria: for example, HELP_TEXT is 4 here and 1 there.
     * A mask built for one type therefore does not carry over to the other.
     */
    public enum ParameterIndex {
        EXIST_LIST(0), 
        NAME_LIST(1), 
        REFRESH_CODE(2),
        MENU_DEFINITION(3),
        HELP_TEXT(4), 
        TIMESTAMP(5), 
        OWNER(6), 
        LAST_CHANGED(7), 
        CHANGE_DIARY(8), 
        PROPERTY_LIST(9);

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
     * (1 << 10) - 1 = 1023, one bit for each slot.
     */
    public static final MenuGetMultiCriteria CRITERIA_GET_ALL =
            new MenuGetMultiCriteria((1 << TOTAL_PARAMS) - 1);
    
    public MenuGetMultiCriteria() {
        super(TOTAL_PARAMS);
    }
    
    /**
     * this() first sizes the slots, then setParameters applies the mask.
     */
    public MenuGetMultiCriteria(long criteria){
        this();
        setParameters(criteria);
    }

    @Override
    public boolean shouldGetExistList() {
        return getParameter(ParameterIndex.EXIST_LIST.index);
    }

    @Override
    public boolean shouldGetNameList() {
        return getParameter(ParameterIndex.NAME_LIST.index);
    }

    public boolean shouldGetRefreshCodeList() {
        return getParameter(ParameterIndex.REFRESH_CODE.index);
    }

    @Override
    public boolean shouldGetLastModifiedTime() {
        return getParameter(ParameterIndex.TIMESTAMP.index);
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
}
