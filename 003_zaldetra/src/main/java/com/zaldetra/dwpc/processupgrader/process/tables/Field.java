/*
 * Base description of a table column, with a name and a column type that are both required and
 * never change. The three constants name the key columns that Table's key helpers create and
 * Record's typed getters read.
 */
package com.zaldetra.dwpc.processupgrader.process.tables;

import io.reactivex.internal.functions.ObjectHelper;

public abstract class Field {

    public static final String FIELD_PROCESS_ID = "processid";
    public static final String FIELD_GUID = "guid";
    public static final String FIELD_OVERLAY_GROUP = "overlaygroup";

    private final String name;
    private final FieldType fieldType;

    public Field(String name, FieldType fieldType) {
        ObjectHelper.requireNonNull(name, "'name' should not be null");
        ObjectHelper.requireNonNull(fieldType, "'fieldType' should not be null");

        this.name = name;
        this.fieldType = fieldType;
    }

    public String getName() {
        return name;
    }

    public FieldType getFieldType() {
        return fieldType;
    }
}
