/*
 * Lists the kinds of objects whose id can change, each with an integer code from 1 to 4, and
 * converts a code back to its kind.
 */
package com.zaldetra.arsys.domain.changeid;

/**
 * The kind of object whose id was changed.
 */
public enum ChangeIdInfoType {
    FIELD_ID_CHANGE(1),

    VUI_ID_CHANGE(2),

    FORM_ID_CHANGE(3),

    GROUP_ID_CHANGE(4);

    private int type;

    private ChangeIdInfoType(int val) {
        type =val;
    }

    public int getIntValue(){
        return type;
    }

    /**
     * Codes outside 1 to 4 return null.
     */
    public static ChangeIdInfoType getEnumValue(int val) {
        ChangeIdInfoType[] changeIdInfoTypes = ChangeIdInfoType.values();
        if (changeIdInfoTypes != null){
            for(ChangeIdInfoType changeIdInfoType : changeIdInfoTypes){
                if(changeIdInfoType.type == val)
                    return changeIdInfoType;
            }
        }
        return null;
    }
}
