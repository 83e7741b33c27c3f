/*
 * Orders Field objects by name using String.compareTo, which is case-sensitive and lexicographic.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.Field;

import java.util.Comparator;

public class FieldComparator implements Comparator<Object> {

    public int compare(Object arg0, Object arg1) {
        if ((arg0 instanceof Field) && (arg1 instanceof Field)) {
            return ((Field)arg0).getName().compareTo(((Field)arg1).getName());
        } else {
            // Any pair that is not two Fields, including null arguments, compares as equal.
            return 0;
        }
    }

}
