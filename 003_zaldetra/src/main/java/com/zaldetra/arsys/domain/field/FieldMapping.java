/*
 * Sets the common contract for field mappings: each one reports its MappingType and clones to a
 * FieldMapping.
 */
package com.zaldetra.arsys.domain.field;

public interface FieldMapping extends Cloneable {

    public MappingType getMappingType();

    public FieldMapping clone() throws CloneNotSupportedException;

    public enum MappingType {
        NONE(0), REGULAR(1), JOIN(2), VIEW(3), VENDOR(4), DISPLAY(1);

        private int val = 1;

        private MappingType(int val) {
            this.val = val;
        }

        public int value() {
            return val;
        }

        /**
         * Returns the first constant in declaration order whose code matches, so code 1 yields
         * REGULAR and never DISPLAY. Unknown codes fall back to NONE.
         */
        public static MappingType getEnum(int value) {
            for (MappingType optEnum : values()) {
                if (optEnum.val == value) {
                    return optEnum;
                }
            }
            return NONE;
        }
    }
}
