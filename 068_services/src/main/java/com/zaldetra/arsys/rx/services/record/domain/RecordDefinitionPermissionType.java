package com.zaldetra.arsys.rx.services.record.domain;

/**
 * The kind of a permission on a record definition.
 */
public enum RecordDefinitionPermissionType {
    READ,
    WRITE,
    NONE
}
