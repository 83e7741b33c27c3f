/*
 * Maps the seven menu type constants to the integer codes 0 to 6, and maps a code back to its
 * constant.
 */
package com.zaldetra.arsys.domain.menu;

public enum MenuTypeEnum {
    ARS_CHAR_MENU_NONE(0),
    ARS_CHAR_MENU_LIST(1),
    ARS_CHAR_MENU_QUERY(2),
    ARS_CHAR_MENU_FILE(3),
    ARS_CHAR_MENU_SQL(4),
    ARS_CHAR_MENU_SS(5),
    ARS_CHAR_MENU_DATA_DICTIONARY(6);

    private final Integer value;

    private MenuTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /**
     * A linear scan that uses Integer.equals. A null or unknown code, such as 9, falls through to
     * ARS_CHAR_MENU_NONE instead of throwing.
     */
    public static MenuTypeEnum getEnum(Integer value) {
        for (MenuTypeEnum typeEnum : values()) {
            if (typeEnum.value.equals(value)) {
                return typeEnum;
            }
        }
        return MenuTypeEnum.ARS_CHAR_MENU_NONE;
    }
}
