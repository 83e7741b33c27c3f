package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to convert SQL result list to value list list.
 *
 */
public class SQLValueListListHelper {
    private List<HashMap<String, Value>> sqlResults;
    private Integer valueIndex;
    private List<Integer> labelIndexes;

    /**
     * ctor.
     *
     * @param sqlResults     sql result list.
     * @param valueIndex     selection index.
     * @param labelIndexes   label indexes.
     *
     */
    public SQLValueListListHelper(List<HashMap<String, Value>> sqlResults, Integer valueIndex, List<Integer> labelIndexes) {
        this.sqlResults = sqlResults;
        this.valueIndex = valueIndex;
        this.labelIndexes = labelIndexes;
    }

    /**
     * Converts SQL result list to value list list.
     *
     * @return value list list.
     */
    public List<List<Value>> buildValueListList() {
        List<List<Value>> valueListList = new ArrayList<>();
        for (Map<String, Value> map : sqlResults) {
            List<Value> valueList = new ArrayList<>();
            for (Integer index : labelIndexes) {
                // Label indexes are 1-based, and 0 or negative means no label. Index 3 looks up
                // the key containing "[@index=2]".
                if (index > 0) {
                    String pattern = String.format("[@index=%d]", index - 1);
                    Value value = getValue(map, pattern);
                    valueList.add(value);
                }
            }
            // The value column goes last in each row, after all labels. valueIndex must not be
            // null, or unboxing it throws.
            if (valueIndex > 0) {
                String pattern = String.format("[@index=%d]", valueIndex - 1);
                Value value = getValue(map, pattern);
                valueList.add(value);
            }
            // Every SQL row gives one list, even when all its lookups are null.
            valueListList.add(valueList);
        }
        return valueListList;
    }

    /**
     * Returns result value index.
     *
     * @return result value index.
     */
    public int getResultValueIndex() {
        // Counts the positive label indexes, which is where buildValueListList puts the value.
        // Labels {2, 0, 5} give 2.
        int valueIndex = 0;
        for (Integer index : labelIndexes) {
            if (index > 0) {
                valueIndex++;
            }
        }
        return valueIndex;
    }

    private static Value getValue(Map<String, Value> map, String keyPattern) {
        Value value = null;
        for (String key : map.keySet()) {
            // Uses the first key that contains the pattern. If several keys match, HashMap order
            // decides which one wins. No match leaves null.
            if (key.contains(keyPattern)) {
                value = map.get(key);
                break;
            }
        }
        return value;
    }
}
