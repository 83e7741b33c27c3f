/*
 * Holds one update flag for each attribute of a localizable string, in MetadataDefOpCriteria slots
 * sized to the seven ParameterIndex constants, and the shouldSet* methods read them back. The
 * interface getters decide whether MetadataCriteriaHandler.applySetCriteria copies help text,
 * diary and owner from the old definition.
 */
package com.zaldetra.arsys.domain.criteria;

public class LocalizableStringSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {
    private static final long serialVersionUID = -8551656756762811603L;

    public enum ParameterIndex {
        NEW_NAME(0), 
        HELP_TEXT(1),
        CHANGE_DIARY(2),
        PROPERTY_LIST(3),
        OWNER(4),
        STRING(5),
        OWNEROBJECT(6);

        private final int index;
        ParameterIndex(int i) {
            index = i;
        }

        public int getIndex() {
            return index;
        }
    }

    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * (1 << 7) - 1 = 127, one bit for each constant.
     */
    public static final LocalizableStringSetCriteria CRITERIA_ALL =
            new LocalizableStringSetCriteria((1 << TOTAL_PARAMS) - 1);
    
    public LocalizableStringSetCriteria() {
        super(TOTAL_PARAMS);
    }

    public LocalizableStringSetCriteria(long criteria){
        this();
        setParameters(criteria);
    }

    /**
     * Setter that takes a constant and forwards its index to the int-based setParameter.
     */
    public void setParameter(ParameterIndex index, boolean value) {
        setParameter(index.getIndex(), value);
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
    
    /**
     * Ignores the NEW_NAME slot and always answers false. As a result, applySetCriteria never
     * copies the new name or the name for this type, even with CRITERIA_ALL.
     */
    @Override
    public boolean shouldSetNewName() {
        return false;
    }

    public boolean shouldSetOwnerObject() {
        return getParameter(ParameterIndex.OWNEROBJECT.index);
    }

    public boolean shouldSetString() {
        return getParameter(ParameterIndex.STRING.index);
    }

}
