/*
 * Holds one read flag for each attribute of a localizable string, in MetadataDefOpCriteria slots
 * sized to the ParameterIndex count. The attributes include help text, diary, properties, owner,
 * last changed, bundle, locale, string id, string text and owner object. Five overridden getters
 * serve the MetadataGetCriteria contract that MetadataCriteriaHandler.applyGetCriteria checks
 * before nulling fields. The remaining getters expose the string-specific flags.
 */
package com.zaldetra.arsys.domain.criteria;

public class LocalizableStringCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {

    private static final long serialVersionUID = 1730462884819042989L;

    public enum ParameterIndex {
        NEW_NAME(0), 
        HELP_TEXT(1),
        CHANGE_DIARY(2),
        PROPERTY_LIST(3),
        OWNER(4),
        LAST_CHANGED(5), 
        TIMESTAMP(6),
        BUNDLE(7),
        LOCALE(8),
        STRINGID(9),
        STRING(10),
        OWNEROBJECT(11);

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
     * (1 << 12) - 1 = 4095 covers all twelve slots. It is declared after TOTAL_PARAMS, so that
     * count is already set when this instance is built.
     */
    public static final LocalizableStringCriteria CRITERIA_ALL =
            new LocalizableStringCriteria((1 << TOTAL_PARAMS) - 1);
    
    public LocalizableStringCriteria() {
        super(TOTAL_PARAMS);
    }

    /**
     * Sizes the slots through this() before setParameters applies the mask.
     */
    public LocalizableStringCriteria(long criteria){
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

    public boolean shouldGetBundle() {
        return getParameter(ParameterIndex.BUNDLE.index);
    }

    public boolean shouldGetLocale() {
        return getParameter(ParameterIndex.LOCALE.index);
    }

    public boolean shouldGetOwnerObject() {
        return getParameter(ParameterIndex.OWNEROBJECT.index);
    }

    public boolean shouldGetStringId() {
        return getParameter(ParameterIndex.STRINGID.index);
    }

    public boolean shouldGetString() {
        return getParameter(ParameterIndex.STRING.index);
    }
}
