package com.zaldetra.arsys.rx.services.common;

/**
 * The kind of an object that a tag is put on. Each value is the one the tag mapping's object type
 * field stores for that kind of object.
 */
public enum TagObjectType {
    GROUP(0),
    PROCESS_DEFINITION(1);

    private final int value;

    private TagObjectType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
