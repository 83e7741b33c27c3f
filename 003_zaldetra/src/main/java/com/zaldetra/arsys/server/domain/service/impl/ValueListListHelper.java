/*
 * Turns entries into rows of values, one row per entry and one column per requested field id in
 * the given order. Enum values can optionally be replaced by the alias string of their selection
 * field for a given view. A second method collects the ids of the fields that hold enum or null
 * values in one entry.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public final class ValueListListHelper
{

    private ValueListListHelper()
    {
    }

    /**
     * Rows keep the order of entries, and columns keep the order of fieldIds. Each value is looked
     * up in the entry's field map by a locator built from formName and the field id. When
     * enumFields is null, values are copied into the row unchanged.
     */
    public static List<List<Value>> buildValueListList(List<Entry> entries, List<Integer> fieldIds, String formName, Map<Integer, SelectionField> enumFields, int vuiId)
    {
        ArrayList<List<Value>> valueListList = new ArrayList<List<Value>>();
        for (Entry e : entries)
        {
            ArrayList<Value> vl = new ArrayList<Value>();
            Map<FieldLocator, Value> fieldVals = e.getFieldValues();
            for (Integer fid : fieldIds)
            {
                FieldLocator fl = new FieldLocatorImpl(formName, fid);
                Value fieldVal = fieldVals.get(fl);
                // Enum conversion runs only when enumFields is given. In that case each enum-typed
                // field id must map to a SelectionField, and the value is replaced by a plain
                // ValueImpl holding the alias that getEnumAlias returns for view vuiId.
                if (enumFields != null && fieldVal.getDataType() == DataType.ENUM)
                {
                    String val = enumFields.get(fl.getFieldId()).getEnumAlias(vuiId, fieldVal.getEnumValue());
                    fieldVal = new ValueImpl(val);
                }
                vl.add(fieldVal);
            }
            valueListList.add(vl);
        }

        return valueListList;
    }

    public static SortedSet<Integer> getEnumFieldIds(Entry entry)
    {
        SortedSet<Integer> enumFieldIds = new TreeSet<Integer>();
        Map<FieldLocator, Value> fvs = entry.getFieldValues();
        Collection<FieldLocator> keyset = fvs.keySet();
        for (FieldLocator k : keyset)
        {
            // Fields holding a NULL-typed value are collected along with ENUM ones. The TreeSet
            // returns the ids in ascending order without duplicates.
            if (fvs.get(k).getDataType() == DataType.ENUM || fvs.get(k).getDataType() == DataType.NULL)
            {
                enumFieldIds.add(k.getFieldId());
            }
        }

        return enumFieldIds;
    }
}
