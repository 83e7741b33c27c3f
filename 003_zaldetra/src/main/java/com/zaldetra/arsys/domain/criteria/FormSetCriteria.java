/*
 * Records which parts of a form definition a set call should change, one flag per ParameterIndex
 * constant, held by the inherited MetadataDefOpCriteria and read through the shouldSet and
 * shouldDelete methods. Besides the flags, it can carry a map of per-field FieldSetCriteria keyed
 * by Integer. Two static tables group the flag bits into granular sections keyed 1, 4, 8 and 16.
 * One table drives getChangedGranularComponents and the other drives
 * getChangedGranularOverlayComponents; each passes its table to the inherited overload. Both
 * tables are built during class initialization by creating fresh criteria and reading their masks,
 * so they depend on TOTAL_PARAMS being assigned first.
 */
package com.zaldetra.arsys.domain.criteria;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Flags telling which parts of a form definition are to be set.
 *
 */

public class FormSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria
{
    private   static final long serialVersionUID = -4775975745050312223L;

    /**
     * Bit positions of the set criteria parameters.
     * The numbers here should be sequential and not missed so that the
     * parameters can be applied as a bitmap.
     *
     */
    public enum ParameterIndex
    {
        /**
         * Indexes 0 to 27 follow declaration order, and a new constant must take 28 because
         * TOTAL_PARAMS counts the constants. The section 8 masks are built from setAllParameters
         * and then cleared flag by flag, so decide whether a new flag belongs in section 8 or must
         * be cleared there.
         */
        NEWNAME (0),
        FORM_TYPE (1),
        GROUP_LIST (2),
        ADMIN_GROUP_LIST (3),
        ENTRYLIST_FIELDLIST (4),
        SORT_LIST (5),
        INDEX_LIST (6),
        HELP_TEXT (7),
        OWNER (8),
        CHANGE_DIARY (9),
        PROPERTY_LIST (10),
        DEFAULT_VUI (11),
        ARCHIVE_INFO (12),
        AUDIT_INFO (13),
        ASSOCIATIONS_TO_FOLLOW (14),
        FIELDS (15),
        VUIS (16),
        VERSION (17),
        NEXT_FIELD_ID (18),
        DELETE_EXCESS_FIELDS (19),
        DELETE_EXCESS_VUIS (20),
        FTS_NONCUMU_PROPS (21),
        FIELD_DISPLAY_PROPS (22),
        FTS_REINDEX_FORM (23),
        INHERITANCE_INFO (24),
        ENTRY_OPERATION_INFO (25),
        CHAR_FIELD_TO_LOCALIZED_FIELD_TYPE_CONVERT (26),
        CONFIDENTIAL_DATA_INFO (27);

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
     * Evaluates to 28, so CRITERIA_SET_ALL gets (1 << 28) - 1 = 268435455, with bits 0 to 27 on.
     * It must come before the shared instances and the two granular tables, since all of them
     * construct FormSetCriteria objects whose constructor reads it and would otherwise get 0.
     */
    private static final int                    TOTAL_PARAMS              = ParameterIndex.values().length;

    // Possible common lists
    public static final FormSetCriteria CRITERIA_SET_ALL                = new FormSetCriteria((1 << TOTAL_PARAMS) - 1); // All options set
    /**
     * Mask 0, so every shouldSet and shouldDelete method answers false.
     */
    public static final FormSetCriteria CRITERIA_SET_SUMMARY            = new FormSetCriteria(0); // Nothing set

    //-- Map for granular section to bit mapping
    private static final Map<Long, Long> GRANULAR_OVERLAY_BIT_TO_CRITERIA_MASK = getGranularOverlayBitToCriteriaMaskMapping();
    /**
     * Section keys 1, 4, 8 and 16 are distinct powers of two. Within each table, the section 8
     * mask has the other sections' bits removed, so no criteria bit belongs to two sections.
     * FIELDS, VUIS and the two delete-excess flags fall into no section in either table.
     */
    private static final Map<Long, Long> GRANULAR_SECTION_TO_CRITERIA_MASK =     getGranularSectionToCriteriaMaskMapping();

    /**
     * Per-field set criteria keyed by Integer; null until setFieldSetCriteria is called. The
     * setter keeps the caller's map reference itself, so later changes to that map show through
     * getFieldSetCriteria.
     */
    private Map<Integer, FieldSetCriteria> fieldSetCriteria;


    public FormSetCriteria()
    {
        super(TOTAL_PARAMS);
    }

    /**
     * this() sizes the store to 28 slots before the mask is applied; for example, mask 1 turns on
     * NEWNAME only.
     */
    public FormSetCriteria(long mask)
    {
        this();
        setParameters(mask);
    }

    /**
     * Converts the enum to its index for the inherited int-based setter.
     */
    public void setParameter(ParameterIndex index, boolean flag)
    {
        setParameter(index.getIndex(), flag);
    }

    @Override
    public boolean shouldSetNewName()
    {
        return super.getParameter(ParameterIndex.NEWNAME.index);
    }

    public boolean shouldSetFormType()
    {
        return super.getParameter(ParameterIndex.FORM_TYPE.index);
    }

    /**
     * Reads CHAR_FIELD_TO_LOCALIZED_FIELD_TYPE_CONVERT at index 26; the method name does not
     * follow the constant name.
     */
    public boolean shouldConvertFieldType()
    {
        return super.getParameter(ParameterIndex.CHAR_FIELD_TO_LOCALIZED_FIELD_TYPE_CONVERT.index);
    }

    public boolean shouldSetGroupList()
    {
        return super.getParameter(ParameterIndex.GROUP_LIST.index);
    }

    public boolean shouldSetAdminGroupList()
    {
        return super.getParameter(ParameterIndex.ADMIN_GROUP_LIST.index);
    }

    public boolean shouldSetEntryListFieldList()
    {
        return super.getParameter(ParameterIndex.ENTRYLIST_FIELDLIST.index);
    }

    public boolean shouldSetSortList()
    {
        return super.getParameter(ParameterIndex.SORT_LIST.index);
    }

    public boolean shouldSetIndexList()
    {
        return super.getParameter(ParameterIndex.INDEX_LIST.index);
    }

    @Override
    public boolean shouldSetHelpText()
    {
        return super.getParameter(ParameterIndex.HELP_TEXT.index);
    }

    @Override
    public boolean shouldSetOwner()
    {
        return super.getParameter(ParameterIndex.OWNER.index);
    }

    @Override
    public boolean shouldSetChangeDiary()
    {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
    }

    @Override
    public boolean shouldSetPropertyList()
    {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    public boolean shouldSetDefaultVui()
    {
        return super.getParameter(ParameterIndex.DEFAULT_VUI.index);
    }

    public boolean shouldSetArchiveInfo()
    {
        return super.getParameter(ParameterIndex.ARCHIVE_INFO.index);
    }

    public boolean shouldSetAuditInfo()
    {
        return super.getParameter(ParameterIndex.AUDIT_INFO.index);
    }

    public boolean shouldSetFields()
    {
        return super.getParameter(ParameterIndex.FIELDS.index);
    }

    public boolean shouldSetVuis()
    {
        return super.getParameter(ParameterIndex.VUIS.index);
    }

    public boolean shouldSetVersion()
    {
        return super.getParameter(ParameterIndex.VERSION.index);
    }

    public boolean shouldSetNextFieldId()
    {
        return super.getParameter(ParameterIndex.NEXT_FIELD_ID.index);
    }

    public boolean shouldDeleteExcessFields()
    {
        return super.getParameter(ParameterIndex.DELETE_EXCESS_FIELDS.index);
    }

    public boolean shouldDeleteExcessVuis()
    {
        return super.getParameter(ParameterIndex.DELETE_EXCESS_VUIS.index);
    }

    public boolean shouldSetNonCumulativeFTSProps()
    {
        return super.getParameter(ParameterIndex.FTS_NONCUMU_PROPS.index);
    }

    public boolean shouldSetFTSReindexForm()
    {
        return super.getParameter(ParameterIndex.FTS_REINDEX_FORM.index);
    }

    public Map<Integer, FieldSetCriteria> getFieldSetCriteria()
    {
        return fieldSetCriteria;
    }

    public void setFieldSetCriteria(Map<Integer, FieldSetCriteria> fieldSetCriteria)
    {
        this.fieldSetCriteria = fieldSetCriteria;
    }

    public boolean shouldSetFieldDisplayProps()
    {
        return super.getParameter(ParameterIndex.FIELD_DISPLAY_PROPS.index);
    }

    public boolean shouldsetAssociationsToFollow()
    {
        return super.getParameter(ParameterIndex.ASSOCIATIONS_TO_FOLLOW.index);
    }

    public boolean shouldSetInheritanceInfo()
    {
        return super.getParameter(ParameterIndex.INHERITANCE_INFO.index);
    }

    public boolean shouldSetEntryOperationInfo()
    {
        return super.getParameter(ParameterIndex.ENTRY_OPERATION_INFO.index);
    }

    public boolean shouldSetConfidentialDataInfo()
    {
        return super.getParameter(ParameterIndex.CONFIDENTIAL_DATA_INFO.index);
    }

    /**
     * Builds the overlay table. Sections 1, 4 and 16 each get a mask taken from a fresh criteria
     * with only their flags on, and section 8 then gets whatever is left. With bit i for index i,
     * section 1 is 4 + 8 = 12 (GROUP_LIST at 2, ADMIN_GROUP_LIST at 3), section 4 is 1 << 6 = 64
     * and section 16 is 1 << 14 = 16384.
     */
    private static Map<Long, Long> getGranularOverlayBitToCriteriaMaskMapping()
    {
        Map<Long, Long> mapping = new HashMap<Long, Long>(4);
        FormSetCriteria criteria = new FormSetCriteria();

        // 1 - group and admin group lists
        criteria.setParameter(ParameterIndex.GROUP_LIST, true);
        criteria.setParameter(ParameterIndex.ADMIN_GROUP_LIST, true);
        mapping.put(1L, criteria.getParametersAsMask());

        // 4 - index list
        criteria = new FormSetCriteria();
        // A fresh object per section keeps the previous section's flags out of this mask.
        criteria.setParameter(ParameterIndex.INDEX_LIST, true);
        mapping.put(4L, criteria.getParametersAsMask());

        // 16 - associations to follow
        criteria = new FormSetCriteria();
        criteria.setParameter(ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);
        mapping.put(16L, criteria.getParametersAsMask());

        // 8 - all set criteria except the excluded ones and the components that fall into any other section
        criteria = new FormSetCriteria();
        // Starts with every flag on, then clears those this table leaves out of section 8: fields,
        // VUIs, both delete-excess flags, the new name, the next field id and the form type.
        criteria.setAllParameters();
        criteria.setParameter(ParameterIndex.FIELDS, false);
        criteria.setParameter(ParameterIndex.VUIS, false);
        criteria.setParameter(ParameterIndex.DELETE_EXCESS_FIELDS, false);
        criteria.setParameter(ParameterIndex.DELETE_EXCESS_VUIS, false);
        criteria.setParameter(ParameterIndex.NEWNAME, false);
        criteria.setParameter(ParameterIndex.NEXT_FIELD_ID, false);
        criteria.setParameter(ParameterIndex.FORM_TYPE, false);

        // Runs after sections 1, 4 and 16 are in the map, so mapping.values() holds exactly those
        // three masks and their bits are stripped from section 8. Computing it before those puts
        // would leave their bits in section 8 as well.
        long otherDefnMask = turnOffRestComponentsMask(criteria, mapping.values());
        mapping.put(8L, otherDefnMask);

        return mapping;
    }

    // All criteria masks should be set already before calling this method
    // otherwise they might not get turned off in the current criteria
    private static long turnOffRestComponentsMask(FormSetCriteria criteria, Collection<Long> otherMasks)
    {
        // Clears every bit that any mask in otherMasks has on; for example, a mask with bits 2, 3
        // and 9 on (524) with 12 removed leaves 512.
        long mask =  criteria.getParametersAsMask();

        // An empty collection leaves the criteria's own mask unchanged.
        for (long otherMask : otherMasks)
        {
            mask = mask & ~otherMask; // turn off the other mask
        }

        return mask;
    }

    /**
     * Builds the section table the same way as the overlay table; the only difference is which
     * flags section 8 clears.
     */
    private static Map<Long, Long> getGranularSectionToCriteriaMaskMapping()
    {
        Map<Long, Long> mapping = new HashMap<Long, Long>(4);
        FormSetCriteria criteria = new FormSetCriteria();

        // 1 - group and admin group lists
        criteria.setParameter(ParameterIndex.GROUP_LIST, true);
        criteria.setParameter(ParameterIndex.ADMIN_GROUP_LIST, true);
        mapping.put(1L, criteria.getParametersAsMask());

        // 4 - index list
        criteria = new FormSetCriteria();
        criteria.setParameter(ParameterIndex.INDEX_LIST, true);
        mapping.put(4L, criteria.getParametersAsMask());

        // 16 - associations to follow
        criteria = new FormSetCriteria();
        criteria.setParameter(ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);
        mapping.put(16L, criteria.getParametersAsMask());

        // 8 - all set criteria except the excluded ones and the components that fall into any other section
        criteria = new FormSetCriteria();
        criteria.setAllParameters();
        criteria.setParameter(ParameterIndex.FIELDS, false);
        criteria.setParameter(ParameterIndex.VUIS, false);
        criteria.setParameter(ParameterIndex.DELETE_EXCESS_FIELDS, false);
        criteria.setParameter(ParameterIndex.DELETE_EXCESS_VUIS, false);
        // Unlike the overlay table, this one removes FIELD_DISPLAY_PROPS from section 8 but keeps
        // NEWNAME, NEXT_FIELD_ID and FORM_TYPE there.
        criteria.setParameter(ParameterIndex.FIELD_DISPLAY_PROPS, false);

        long otherDefnMask = turnOffRestComponentsMask(criteria, mapping.values());
        mapping.put(8L, otherDefnMask);

        return mapping;
    }

    /**
     * Delegates to the inherited overload with the section table; the overlay variant below does
     * the same with the overlay table.
     */
    @Override
    public long getChangedGranularComponents()
    {
        return getChangedGranularComponents(GRANULAR_SECTION_TO_CRITERIA_MASK);
    }

    @Override
    public long getChangedGranularOverlayComponents()
    {
        return getChangedGranularComponents(GRANULAR_OVERLAY_BIT_TO_CRITERIA_MASK);
    }
}
