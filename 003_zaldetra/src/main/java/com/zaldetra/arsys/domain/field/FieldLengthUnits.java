/*
 * Pairs each length unit with an integer code and an XML tag name: byte as 0 and character as 1.
 * Two static maps built at class load resolve a constant from either its code or its tag. Both
 * lookups return null for anything not listed, such as code 2 or the tag "bytes".
 */
package com.zaldetra.arsys.domain.field;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FieldLengthUnits {
    AR_LENGTH_UNIT_BYTE(0,"byte"), AR_LENGTH_UNIT_CHAR(1,"character");

    private int val;
    private String xmlTag;

    private final static Map<Integer,FieldLengthUnits> lookup = new HashMap<Integer, FieldLengthUnits>();
    private final static Map<String,FieldLengthUnits> lookupByTag = new HashMap<String, FieldLengthUnits>();

    static {
        for(FieldLengthUnits fieldLengthUnits : EnumSet.allOf(FieldLengthUnits.class)) {
            lookup.put(fieldLengthUnits.value(), fieldLengthUnits);
            lookupByTag.put(fieldLengthUnits.getXmlTag(), fieldLengthUnits);
        }
    }

    FieldLengthUnits(int val,String xmlTag)
    {
        this.val = val;
        this.xmlTag = xmlTag;
    }

    public int value()
    {
        return val;
    }

    public String getXmlTag() {
        return xmlTag;
    }

    public static FieldLengthUnits getEnum(int value)
    {
        return lookup.get(value);
    }

    /**
     * The tag must match exactly, case included, because this is a plain HashMap key lookup.
     */
    public static FieldLengthUnits getEnumByTag(String tag) {
        return lookupByTag.get(tag);

    }

}
