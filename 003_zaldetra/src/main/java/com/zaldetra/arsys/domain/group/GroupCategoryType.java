package com.zaldetra.arsys.domain.group;

/**
 * Group category with the integer code stored in the group's Category field.
 */
public enum GroupCategoryType {
    /**
     * Regular Group.
     */
    REGULAR(0), 
    /**
     * Dynamic Group.
     */
    DYNAMIC(1), 
    /**
     * Computed Group.
     */
    COMPUTED(2);

    private int value;

    /**
     * Constructor
     *
     * @param value the integer value of the group category type
     */
    private GroupCategoryType(int value) {
        this.value = value;
    }

    /**
     * Gets the integer value indicating the group category type.
     *
     * @return the integer value indicating the group category type
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Gets the group category type enumeration from an integer.
     *
     * @return the group category type enumeration from an integer, or REGULAR if none matches.
     */
    public static GroupCategoryType getGroupCategoryEnum(int value) {
        // Linear match on the stored code.
        GroupCategoryType[] groupCategoryTypes = GroupCategoryType.values();
        for (int i = 0; i < groupCategoryTypes.length; i++) {
            if (groupCategoryTypes[i].getValue() == value) {
                return groupCategoryTypes[i];
            }
        }
        // Unknown codes never throw. For example, getGroupCategoryEnum(5) returns REGULAR, the
        // same as getGroupCategoryEnum(0).
        return GroupCategoryType.REGULAR;
    }

}
