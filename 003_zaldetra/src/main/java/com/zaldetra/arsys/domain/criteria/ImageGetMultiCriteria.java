/*
 * Holds one boolean flag for each attribute list that a multi-item fetch may return, such as
 * existence, names, types, checksums and content. The flags live in MetadataDefOpCriteria slots
 * sized to the number of ParameterIndex constants. Callers build the object empty or from a long
 * mask, and each shouldGet* method reads one slot by its enum index. The overridden getters are
 * the MetadataGetMultiCriteria flags that MetadataCriteriaHandler.applyGetMultiCriteria reads
 * before nulling fields that were not asked for.
 */
package com.zaldetra.arsys.domain.criteria;

public class ImageGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {

    private static final long serialVersionUID = -8639607883077384259L;

    /**
     * Slot numbers match declaration order from 0 to 11, so the constant count is one past the
     * highest index. A new constant must take the next number, or it will fall outside the
     * TOTAL_PARAMS count given to the superclass.
     */
    public enum ParameterIndex {
        EXIST_LIST(0), 
        NAME_LIST(1), 
        TYPE_LIST(2), 
        TIMESTAMP_LIST(3), 
        DESCRIPTION_LIST(4),
        HELP_TEXT_LIST(5), 
        OWNERS_LIST(6), 
        LAST_CHANGED_LIST(7), 
        CHANGE_DIARY_LIST(8), 
        PROPERTY_LIST_LIST(9), 
        CHECKSUM_LIST(10), 
        CONTENT_LIST(11);

        private int index;
        
        ParameterIndex(int ordinal) {
            this.index = ordinal;
        }

        public int getIndex() {
            return this.index;
        }
    };
    
    /**
     * Computed from values() at class initialisation, so it is not a compile-time constant. It
     * must stay above CRITERIA_GET_ALL, because declared below it would still read 0 while that
     * instance is built.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * (1 << 12) - 1 = 4095, a mask with the low twelve bits set, one for each ParameterIndex
     * constant. It is a single shared instance created at class load.
     */
    public static final ImageGetMultiCriteria CRITERIA_GET_ALL =
            new ImageGetMultiCriteria((1 << TOTAL_PARAMS) - 1);
    
    public ImageGetMultiCriteria() {
        super(TOTAL_PARAMS);
    }

    /**
     * this() runs first so the slots exist with TOTAL_PARAMS entries before setParameters applies
     * the mask.
     */
    public ImageGetMultiCriteria(long criteria){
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

    public boolean shouldGetImageTypeList() {
        return getParameter(ParameterIndex.TYPE_LIST.index);
    }

    /**
     * When this returns false, MetadataCriteriaHandler.applyGetMultiCriteria sets the last update
     * time to null.
     */
    @Override
    public boolean shouldGetLastModifiedTime() {
        return getParameter(ParameterIndex.TIMESTAMP_LIST.index);
    }

    public boolean shouldGetDescription() {
        return getParameter(ParameterIndex.DESCRIPTION_LIST.index);
    }

    @Override
    public boolean shouldGetHelpText() {
        return getParameter(ParameterIndex.HELP_TEXT_LIST.index);
    }

    @Override
    public boolean shouldGetOwner() {
        return getParameter(ParameterIndex.OWNERS_LIST.index);
    }

    /**
     * When this returns false, the multi-get handler nulls the last-changed-by value.
     */
    @Override
    public boolean shouldGetLastModifiedBy() {
        return getParameter(ParameterIndex.LAST_CHANGED_LIST.index);
    }

    @Override
    public boolean shouldGetChangeDiary() {
        return getParameter(ParameterIndex.CHANGE_DIARY_LIST.index);
    }

    @Override
    public boolean shouldGetPropertyList() {
        return getParameter(ParameterIndex.PROPERTY_LIST_LIST.index);
    }

    public boolean shouldGetChecksum() {
        return getParameter(ParameterIndex.CHECKSUM_LIST.index);
    }

    public boolean shouldGetContent() {
        return getParameter(ParameterIndex.CONTENT_LIST.index);
    }
}
