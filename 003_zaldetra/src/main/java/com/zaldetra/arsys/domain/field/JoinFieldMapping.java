/*
 * Ties a join field mapping to a field ID on one side of the join, PRIMARY or SECONDARY.
 */
package com.zaldetra.arsys.domain.field;

public interface JoinFieldMapping extends FieldMapping {
    JoinMapIndex getIndex();

    void setIndex(JoinMapIndex index);

    int getFieldId();

    void setFieldId(int fieldId);

    public enum JoinMapIndex {

        PRIMARY(0), SECONDARY(1);
        private int val = 1;

        private JoinMapIndex(int val) {
            this.val = val;
        }

        public int value() {
            return val;
        }

        /**
         * Turns code 0 into PRIMARY and code 1 into SECONDARY. Any other code also falls back to
         * PRIMARY rather than failing.
         */
        public static JoinMapIndex getEnum(int value) {
            for (JoinMapIndex mapEnum : values()) {
                if (mapEnum.val == value) {
                    return mapEnum;
                }
            }
            return PRIMARY;
        }
    }
}
