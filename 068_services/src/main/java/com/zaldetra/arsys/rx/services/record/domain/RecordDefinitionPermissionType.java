package com.zaldetra.arsys.rx.services.record.domain;

/**
 * The access a record definition permission grants: none, visible, or hidden. Each level carries
 * the server's numeric form permission code (0 to 2); getEnum gives null for an unknown code.
 */
public enum RecordDefinitionPermissionType {
    NONE(0),
    VISIBLE(1),
    HIDDEN(2);

    private final int val;

    private RecordDefinitionPermissionType(int v) {
        val = v;
    }

    public static RecordDefinitionPermissionType getEnum(int value) {
        for (RecordDefinitionPermissionType levEnum : values()) {
            if (levEnum.val == value)
                return levEnum;
        }
        return null;
    }

    public int getTypeValue() {
        return val;
    }
}
