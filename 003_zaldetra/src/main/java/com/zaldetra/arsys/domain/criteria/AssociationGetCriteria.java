/*
 * Holds, for a get request on one association, a set of on/off flags that say which of its fields
 * to fetch. Each ParameterIndex constant names one flag by an integer index. The constructors size
 * the inherited flag store to the number of constants and can load it from a long mask, and each
 * shouldGet method reads back one flag by that index. CRITERIA_GET_ALL and CRITERIA_GET_SUMMARY
 * are shared static instances whose flags stay writable through setParameter, so a change made
 * through either one is seen by every other user of that instance.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria class to indicate which fields to return on get association
 * requests.
 */
public class AssociationGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {

    private static final long serialVersionUID = -5141591623249996343L;

    /**
     * Associations field enums
     */
    public static enum ParameterIndex {

        FORMS(0),
        ENFORCEMENT(1),
        CARDINALITY(2),
        ENABLE(3),
        PKFK_MAPPING(4),
        ASSOCIATION_FORM_DETAILS(5),
        PRIMARY_FORM_QUALIFICATION(6),
        SECONDARY_FORM_QUALIFICATION(7),
        HELP_TEXT(8),
        CHANGE_DIARY(9),
        PROPERTY_LIST(10),
        OWNER(11),
        LAST_MODIFIED_BY(12),
        DESCRIPTION(13),
        MODALITY(14);

        /**
         * Indexes run from 0 to 14 in declaration order with no gaps. TOTAL_PARAMS counts
         * constants, so a new constant must take the next free index to stay below the size passed
         * to the superclass.
         */
        private int index;


        private ParameterIndex(final int index) {
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }
    }

    /**
     * Comes from values().length, so it is not a compile-time constant and is set during class
     * initialization. It must stay declared above the presets that read it, or they would see 0.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * The mask is (1L << 15) - 1 = 32767, which has the low 15 bits set, one for each constant.
     * Shifting a long stays exact while the enum has at most 63 constants.
     */
    public static final AssociationGetCriteria CRITERIA_GET_ALL = new AssociationGetCriteria( (1L << TOTAL_PARAMS) - 1);

    /**
     * Built from the same all-ones mask as CRITERIA_GET_ALL, so it also requests every field.
     */
    public static final AssociationGetCriteria CRITERIA_GET_SUMMARY = new AssociationGetCriteria( (1L << TOTAL_PARAMS) - 1);

    /**
     * Construct an AssociationGetCriteria.
     */
    public AssociationGetCriteria() {
        super(TOTAL_PARAMS);
    }

    /**
     * Construct an AssociationGetCriteria, specifying which objects to return
     * via a flag mask
     *
     * @param flagMask
     *            bitwise mask indicating which accessors to invoke
     */
    public AssociationGetCriteria(final long flagMask) {
        // Runs the no-argument constructor first, so the flag store is sized to TOTAL_PARAMS
        // before the mask is applied.
        this();
        setParameters(flagMask);

    }

    /*
     * Sets a parameter by its enum, so callers need not call getIndex()
     * themselves.
     */
    public void setParameter(final AssociationGetCriteria.ParameterIndex params, final boolean flag) {
        this.setParameter(params.getIndex(), flag);
    }

    public boolean shouldGetForms() {
        return super.getParameter(ParameterIndex.FORMS.getIndex());
    }

    public boolean shouldGetEnforcement() {
        return super.getParameter(ParameterIndex.ENFORCEMENT.getIndex());
    }

    public boolean shouldGetEnable() {
        return super.getParameter(ParameterIndex.ENABLE.getIndex());
    }

    public boolean shouldGetPKFKMapping() {
        return super.getParameter(ParameterIndex.PKFK_MAPPING.getIndex());
    }

    public boolean shouldGetAssociationFormDetails() {
        return super.getParameter(ParameterIndex.ASSOCIATION_FORM_DETAILS.getIndex());
    }

    public boolean shouldGetCardinality() {
        return super.getParameter(ParameterIndex.CARDINALITY.getIndex());
    }

    @Override
    public boolean shouldGetHelpText() {
        return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
    }

    @Override
    public boolean shouldGetChangeDiary() {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
    }

    @Override
    public boolean shouldGetPropertyList() {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
    }

    @Override
    public boolean shouldGetOwner() {
        return super.getParameter(ParameterIndex.OWNER.getIndex());
    }

    @Override
    public boolean shouldGetLastModifiedBy() {
        return super.getParameter(ParameterIndex.LAST_MODIFIED_BY.getIndex());
    }

    public boolean shouldGetPrimaryFormQualification() {
        return super.getParameter(ParameterIndex.PRIMARY_FORM_QUALIFICATION.getIndex());
    }

    public boolean shouldGetSecondaryFormQualification() {
        return super.getParameter(ParameterIndex.SECONDARY_FORM_QUALIFICATION.getIndex());
    }

    public boolean shouldGetDescription() {
        return super.getParameter(ParameterIndex.DESCRIPTION.getIndex());
    }

    public boolean shouldGetModality() {
        return super.getParameter(ParameterIndex.MODALITY.getIndex());
    }

}
