/*
 * Flags for a get-multiple call on forms, one per ParameterIndex constant, kept by the inherited
 * MetadataDefOpCriteria and read back one at a time by the shouldGet methods. It covers the same
 * parts as FormGetCriteria plus the existence list, the names and the default view. As a result
 * its indexes differ: FORM_TYPE is 2 here but 0 there, so masks from one class cannot be reused in
 * the other. Instances start from an empty store or from a bit mask where bit i turns on the
 * constant with index i.
 */
package com.zaldetra.arsys.domain.criteria;

public class FormGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria
{
    private   static final long                 serialVersionUID          = 2880602478306523917L;

    /**
     * Bit positions of the get criteria parameters.
     * The numbers here should be sequential and not missed so that the
     * parameters can be applied as a bitmap.
     *
     */
    public enum ParameterIndex
    {
        /**
         * Indexes run 0 to 20 in declaration order. A new constant must take 21, because
         * TOTAL_PARAMS counts the constants and CRITERIA_GET_ALL covers bits 0 to TOTAL_PARAMS -
         * 1.
         */
        EXIST_LIST (0),
        NAME (1),
        FORM_TYPE (2),
        GROUP_LIST (3),
        ADMIN_GROUP_LIST (4),
        ENTRYLIST_FIELDLIST (5),
        SORT_LIST (6),
        INDEX_LIST (7),
        DEFAULT_VIEW (8),
        HELP_TEXT (9),
        LAST_UPDATE_TIME (10),
        OWNER (11),
        LAST_MODIFIED_BY (12),
        CHANGE_DIARY (13),
        PROPERTY_LIST (14),
        ARCHIVE_INFO (15),
        AUDIT_INFO (16),
        ASSIGNED_GROUP_LIST (17),
        ASSOCIATIONS_TO_FOLLOW_FOR_ARCHIVE_LIST (18),
        FIELD_LIST (19),
        VUI_LIST (20);

        private int index;

        private ParameterIndex(int index)
        {
            this.index = index;
        }

        public int getIndex()
        {
            return this.index;
        }
    }

    /**
     * Evaluates to 21, giving CRITERIA_GET_ALL the mask (1 << 21) - 1 = 2097151. It must be
     * initialized before the two shared instances, whose constructors read it and would otherwise
     * get 0.
     */
    private static final int                    TOTAL_PARAMS              = ParameterIndex.values().length;

    // Possible common lists
    public static final FormGetMultiCriteria CRITERIA_GET_ALL                = new FormGetMultiCriteria((1 << TOTAL_PARAMS) - 1); // All options set
    /**
     * With mask 0 every shouldGet method answers false, shouldGetExistList and shouldGetNameList
     * included.
     */
    public static final FormGetMultiCriteria CRITERIA_GET_SUMMARY            = new FormGetMultiCriteria(0); // Nothing set

    public FormGetMultiCriteria()
    {
        super(TOTAL_PARAMS);
    }

    /**
     * this() runs first so the store has TOTAL_PARAMS slots before setParameters applies the mask;
     * for example, mask 3 turns on EXIST_LIST and NAME only.
     */
    public FormGetMultiCriteria(long mask)
    {
        this();
        setParameters(mask);
    }

    /**
     * Converts the enum to its index and delegates to the inherited int-based setter.
     */
    public void setParameter(ParameterIndex index, boolean flag)
    {
        setParameter(index.getIndex(), flag);
    }


    @Override
    public boolean shouldGetExistList()
    {
        return super.getParameter(ParameterIndex.EXIST_LIST.index);
    }

    @Override
    public boolean shouldGetNameList()
    {
        return super.getParameter(ParameterIndex.NAME.index);
    }

    public boolean shouldGetFormType()
    {
        return super.getParameter(ParameterIndex.FORM_TYPE.index);
    }

    public boolean shouldGetGroupList()
    {
        return super.getParameter(ParameterIndex.GROUP_LIST.index);
    }

    public boolean shouldGetAdminGroupList()
    {
        return super.getParameter(ParameterIndex.ADMIN_GROUP_LIST.index);
    }

    public boolean shouldGetEntryListFieldList()
    {
        return super.getParameter(ParameterIndex.ENTRYLIST_FIELDLIST.index);
    }

    public boolean shouldGetSortList()
    {
        return super.getParameter(ParameterIndex.SORT_LIST.index);
    }

    public boolean shouldGetIndexList()
    {
        return super.getParameter(ParameterIndex.INDEX_LIST.index);
    }

    public boolean shouldGetDefaultView()
    {
        return super.getParameter(ParameterIndex.DEFAULT_VIEW.index);
    }

    @Override
    public boolean shouldGetHelpText()
    {
        return super.getParameter(ParameterIndex.HELP_TEXT.index);
    }

    /**
     * Reads LAST_UPDATE_TIME at index 10; the method name and the constant name differ.
     */
    @Override
    public boolean shouldGetLastModifiedTime()
    {
        return super.getParameter(ParameterIndex.LAST_UPDATE_TIME.index);
    }

    @Override
    public boolean shouldGetOwner()
    {
        return super.getParameter(ParameterIndex.OWNER.index);
    }

    @Override
    public boolean shouldGetLastModifiedBy()
    {
        return super.getParameter(ParameterIndex.LAST_MODIFIED_BY.index);
    }

    @Override
    public boolean shouldGetChangeDiary()
    {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
    }

    @Override
    public boolean shouldGetPropertyList()
    {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    public boolean shouldGetArchiveInfo()
    {
        return super.getParameter(ParameterIndex.ARCHIVE_INFO.index);
    }

    public boolean shouldGetAuditInfo()
    {
        return super.getParameter(ParameterIndex.AUDIT_INFO.index);
    }

    public boolean shouldGetAssignedGroupList()
    {
        return super.getParameter(ParameterIndex.ASSIGNED_GROUP_LIST.index);
    }

    public boolean shouldGetFieldList()
    {
        return super.getParameter(ParameterIndex.FIELD_LIST.index);
    }

    public boolean shouldGetVuiList()
    {
        return super.getParameter(ParameterIndex.VUI_LIST.index);
    }

    public boolean shouldGetAssociationsToFollowForArchiveList()
    {
        return super.getParameter(ParameterIndex.ASSOCIATIONS_TO_FOLLOW_FOR_ARCHIVE_LIST.index);
    }
}
