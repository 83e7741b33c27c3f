/*
 * Turns the result of an SQL query run through the server context into a sorted list of strings,
 * taken from the first column of each row and optionally filtered.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ARUtils {

    /**
     * Each row's first value is read as a string, and null or empty ones are dropped. A null or
     * empty items set means no filter; otherwise only values found in items are kept. The list is
     * sorted ascending and keeps duplicates, so rows b, a, b with no filter give [a, b, b].
     */
    public static List<String> initPropertyList(final ARServerUser context, final String sql, final Set<String> items) throws ARException {
        List<String> returnList = new ArrayList<>();
        List<List<Value>> qualProperties = context.getListSQL(sql, 0, true).getContents();
        for (List<Value> prop : qualProperties) {
            String amType = prop.get(0).toString();
            if (amType != null && !amType.isEmpty()) {
                if (items != null && items.size() > 0) {
                    if (items.contains(amType)) {
                        returnList.add(amType);
                    }
                } else {
                    returnList.add(amType);
                }
            }
        }
        Collections.sort(returnList);
        return returnList;
    }
}
