/*
 * Sets the contract for a selection data field whose values are enumeration items, each with a
 * number, a name, a label ID and possibly aliases. Callers add or remove items and read them back
 * as a sorted set. They can also translate between keyword, enumeration number, index, label ID
 * and alias. Only the add methods declare ARException; the lookups return plain values.
 */
package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;

import java.util.List;
import java.util.SortedSet;

public interface SelectionField extends DataField {

    public EnumStyle getListStyle();

    public SortedSet<EnumItem> getUnmodifiableValues();

    public void removeValue(int index);

    public void removeAll();

    public void addValue(String name, String labelId) throws ARException;

    public void addValues(String[] names, String[] labelIds)
            throws ARException;

    public void addValues(String[] keywords) throws ARException;

    public void addValue(EnumItem enumItem) throws ARException;

    public void addValues(List<EnumItem> enumItems) throws ARException;

    public int getEnumNumber(String keyword);

    public String getEnumLabelId(String keyword);
    
    public int getEnumNumberByDataType(String keyword, DataType targetType);

    public int getEnumNumberForAlias(int number, String alias);

    public int getEnumIndex(int number);

    public String getEnumName(int number);

    public String getEnumLabelId(int number);

    public String getEnumAlias(int enumNumber, int aliasIndex);

    public List<EnumItem> getEnumAliases(int enumNumber);

    /*
     * Compares keywords based on equivalent enumeration values.
     **/
    public boolean equalsByEnumNumber(SelectionField i);

    public EnumItem getEnumItemByIndex(int index);

    public String getEnumNameByIndex(int index);

    /**
     * Codes the list style: REGULAR as 1 and CUSTOM as 2.
     */
    public enum EnumStyle {
        REGULAR(1), CUSTOM(2);

        private int val = 1;

        private EnumStyle(int val) {
            this.val = val;
        }

        public int value() {
            return val;
        }
    }
}
