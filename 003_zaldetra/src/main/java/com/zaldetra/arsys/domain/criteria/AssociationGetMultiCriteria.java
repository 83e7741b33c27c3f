/*
 * Holds, for a request that fetches many association definitions, on/off flags that choose which
 * per-definition lists to return. These include existence and name lists alongside the field
 * lists. ParameterIndex gives each flag an integer index. The constructors size the inherited
 * store to the constant count and can fill it from a long mask, and each shouldGet method reads
 * one flag back by index. CRITERIA_GET_ALL is a shared static instance that stays writable through
 * setParameter.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria class to indicate which fields to return on get all association
 * definitions requests.
 */
public class AssociationGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {

    private static final long serialVersionUID = -3781649894635758097L;

    public static enum ParameterIndex {

        EXIST_LIST(0),
        NAME_LIST(1),
        FORMS_LIST(2),
        ENFORCEMENT_LIST(3),
        CARDINALITY_LIST(4),
        ENABLE_LIST(5),
        PKFK_MAPPING_LIST(6),
        ASSOCIATION_FORM_DETAILS_LIST(7),
        PRIMARY_FORM_QUALIFICATION_LIST(8),
        SECONDARY_FORM_QUALIFICATION_LIST(9),
        HELP_TEXT_LIST(10),
        CHANGE_DIARY_LIST(11),
        PROPERTY_LIST_LIST(12),
        OWNERS_LIST(13),
        LAST_MODIFIED_BY_LIST(14),
        TIME_STAMP_LIST(15),
        DESCRIPTION_LIST(16);

        /**
         * Indexes run from 0 to 16 in declaration order with no gaps. A new constant needs the
         * next free index so that it stays below TOTAL_PARAMS.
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
     * Not a compile-time constant, so it has to be declared above CRITERIA_GET_ALL. Otherwise it
     * would still read 0 when that preset is built.
     */
    private static final int TOTAL_PARAMS = ParameterIndex.values().length;

    /**
     * The mask is (1L << 17) - 1 = 131071, which has the low 17 bits set, one per constant, so
     * every list is requested.
     */
    public static final AssociationGetMultiCriteria CRITERIA_GET_ALL = new AssociationGetMultiCriteria( (1L << TOTAL_PARAMS) - 1);

    /**
     * Construct an AssociationGetMultiCriteria
     */
    public AssociationGetMultiCriteria() {
        super(TOTAL_PARAMS);
    }

    /**
     * Construct an AssociationGetMultiCriteria specifying which objects to
     * return via a flag mask
     *
     * @param flagMask
     *            bitwise mask indicating which accessors to invoke
     */
    public AssociationGetMultiCriteria(final long flagMask) {
        // Sizes the flag store to TOTAL_PARAMS through the no-argument constructor before the mask
        // is loaded.
        this();

        setParameters(flagMask);
    }

    /*
     * Sets a parameter by its enum, so callers need not call getIndex()
     * themselves.
     */
    public void setParameter(final AssociationGetMultiCriteria.ParameterIndex params, final boolean flag) {
        this.setParameter(params.getIndex(), flag);
    }

    @Override
    public boolean shouldGetExistList() {
        return super.getParameter(ParameterIndex.EXIST_LIST.getIndex());
    }

    @Override
    public boolean shouldGetNameList() {
        return super.getParameter(ParameterIndex.NAME_LIST.getIndex());
    }

    /**
     * Reads ENABLE_LIST. The getter's name uses the plural "Enables".
     */
    public boolean shouldGetEnablesList() {
        return super.getParameter(ParameterIndex.ENABLE_LIST.getIndex());
    }

    public boolean shouldGetFormsList() {
        return super.getParameter(ParameterIndex.FORMS_LIST.getIndex());
    }

    public boolean shouldGetPKFKMappingList() {
        return super.getParameter(ParameterIndex.PKFK_MAPPING_LIST.getIndex());
    }

    /**
     * Reads ASSOCIATION_FORM_DETAILS_LIST, even though the method name has no List suffix like the
     * other list getters.
     */
    public boolean shouldGetAssociationFormDetails() {
        return super.getParameter(ParameterIndex.ASSOCIATION_FORM_DETAILS_LIST.getIndex());
    }

    public boolean shouldGetAssociationEnforcementList() {
        return super.getParameter(ParameterIndex.ENFORCEMENT_LIST.getIndex());
    }

    public boolean shouldGetAssociationCardinalityList() {
        return super.getParameter(ParameterIndex.CARDINALITY_LIST.getIndex());
    }

    @Override
    public boolean shouldGetHelpText() {
        return super.getParameter(ParameterIndex.HELP_TEXT_LIST.getIndex());
    }

    @Override
    public boolean shouldGetLastModifiedTime() {
        // Answers the inherited last-modified-time query with the TIME_STAMP_LIST flag.
        return super.getParameter(ParameterIndex.TIME_STAMP_LIST.getIndex());
    }

    @Override
    public boolean shouldGetOwner() {
        return super.getParameter(ParameterIndex.OWNERS_LIST.getIndex());
    }

    @Override
    public boolean shouldGetLastModifiedBy() {
        return super.getParameter(ParameterIndex.LAST_MODIFIED_BY_LIST.getIndex());
    }

    @Override
    public boolean shouldGetChangeDiary() {
        return super.getParameter(ParameterIndex.CHANGE_DIARY_LIST.getIndex());
    }

    @Override
    public boolean shouldGetPropertyList() {
        return super.getParameter(ParameterIndex.PROPERTY_LIST_LIST.getIndex());
    }

    public boolean shouldGetPrimaryFormQualificationList() {
        return super.getParameter(ParameterIndex.PRIMARY_FORM_QUALIFICATION_LIST.getIndex());
    }

    public boolean shouldGetSecondaryFormQualificationList() {
        return super.getParameter(ParameterIndex.SECONDARY_FORM_QUALIFICATION_LIST.getIndex());
    }

    public boolean shouldGetDescriptionList() {
        return super.getParameter(ParameterIndex.DESCRIPTION_LIST.getIndex());
    }
}
