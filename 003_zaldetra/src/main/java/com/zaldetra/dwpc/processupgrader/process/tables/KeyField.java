/*
 * A column that forms part of a table's key; Table keeps these in its key list and
 * Record.getKeyDescription prints them.
 */
package com.zaldetra.dwpc.processupgrader.process.tables;

public class KeyField extends Field {

    public KeyField(String name, FieldType fieldType) {
        super(name, fieldType);
    }
}
