/*
 * Holds one on/off flag for each part of a form definition that a get call may return. The flags
 * are stored by the inherited MetadataDefOpCriteria and addressed by the index of each
 * ParameterIndex constant. A criteria starts empty, or from a bit mask where bit i turns on the
 * constant whose index is i, or is filled one flag at a time. The shouldGet methods each read one
 * flag back through getParameter. Three shared instances cover the common cases: everything,
 * nothing, and only the field list.
 */
package com.zaldetra.arsys.domain.criteria;

public class FormGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria
{
    private   static final long                 serialVersionUID          = -4775975745050312223L;

    /**
     * Bit positions of the get criteria parameters.
     * The numbers here should be sequential and not missed so that the
     * parameters can be applied as a bitmap.
     *
     */
    public enum ParameterIndex
    {
        /**
         * Indexes run 0 to 17 in declaration order. A new constant must take the next number,
         * because TOTAL_PARAMS counts the constants and the all-set mask covers bits 0 through
         * TOTAL_PARAMS - 1.
         */
        FORM_TYPE (0),
        GROUP_LIST (1),
        ADMIN_GROUP_LIST (2),
        ENTRYLIST_FIELDLIST (3),
        SORT_LIST (4),
        INDEX_LIST (5),
        HELP_TEXT (6),
        CHANGE_DIARY (7),
        PROPERTY_LIST (8),
        ARCHIVE_INFO (9),
        AUDIT_INFO (10),
        OWNER (11),
        LAST_MODIFIED_BY (12),
        ASSIGNED_GROUP_LIST (13),
        ASSOCIATIONS_TO_FOLLOW_FOR_ARCHIVE (14),
        LAST_UPDATE_TIME (15),
        FIELD_LIST (16),
        VUI_LIST (17);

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
     * Evaluates to 18, so CRITERIA_GET_ALL gets the mask (1 << 18) - 1 = 262143, with the low 18
     * bits on; the shift is done in int, so that expression holds only while the count stays below
     * 31. This field must stay above the shared instances, whose constructors read it during
     * static initialization and would see 0 if it were not yet assigned.
     */
    private static final int                    TOTAL_PARAMS              = ParameterIndex.values().length;

    // Possible common lists
    public static final FormGetCriteria CRITERIA_GET_ALL                = new FormGetCriteria((1 << TOTAL_PARAMS) - 1); // All options set
    /**
     * Mask 0 leaves every flag off, so each shouldGet method answers false.
     */
    public static final FormGetCriteria CRITERIA_GET_SUMMARY            = new FormGetCriteria(0); // Nothing set
    /**
     * FIELD_LIST has index 16, so the mask is 1 << 16 = 65536 and only shouldGetFieldList answers
     * true.
     */
    public static final FormGetCriteria CRITERIA_GET_FIELDS             = new FormGetCriteria(1 << ParameterIndex.FIELD_LIST.index);

    /**
     * Passes TOTAL_PARAMS so the inherited flag store has one slot per ParameterIndex constant.
     */
    public FormGetCriteria()
    {
        super(TOTAL_PARAMS);
    }

    /**
     * Chains to the no-argument constructor first so the store is sized before the mask is
     * applied; bit i of mask maps to the constant whose index is i.
     */
    public FormGetCriteria(long mask)
    {
        this();
        setParameters(mask);
    }


    /**
     * Turns the enum into its index before handing it to the inherited int-based setParameter.
     */
    public void setParameter(ParameterIndex index, boolean flag)
    {
        setParameter(index.getIndex(), flag);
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

    @Override
    public boolean shouldGetHelpText()
    {
        return super.getParameter(ParameterIndex.HELP_TEXT.index);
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

    public boolean shouldGetAssignedGroupList()
    {
        return super.getParameter(ParameterIndex.ASSIGNED_GROUP_LIST.index);
    }

    /**
     * Backed by the LAST_UPDATE_TIME constant, whose name differs from this method's.
     */
    public boolean shouldGetLastModifiedTime()
    {
        return super.getParameter(ParameterIndex.LAST_UPDATE_TIME.index);
    }

    public boolean shouldGetFieldList()
    {
        return super.getParameter(ParameterIndex.FIELD_LIST.index);
    }

    public boolean shouldGetVuiList()
    {
        return super.getParameter(ParameterIndex.VUI_LIST.index);
    }

    public boolean shouldGetAssociationsToFollowForArchive()
    {
        return super.getParameter(ParameterIndex.ASSOCIATIONS_TO_FOLLOW_FOR_ARCHIVE.index);
    }
}
