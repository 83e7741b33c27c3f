package com.zaldetra.arsys.rx.services.common;

/**
 * The kind of an object that a tag is put on.
 */
public enum TagObjectType {
    GROUP,
    PROCESS_DEFINITION
}
