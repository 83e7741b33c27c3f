package com.zaldetra.arsys.rx.services.common.domain;

/**
 * The data type of a field as the platform services describe it, independent of how the server
 * stores it.
 */
public enum FieldDataType {
    STRING,
    INTEGER,
    DATETIME,
    BOOLEAN
}
