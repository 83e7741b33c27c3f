/*
 * Row item holding an untyped list of rows; getRows returns null until setRows stores a list
 * reference.
 */
package com.zaldetra.arsys.jdbc.e.results.rows;

import com.zaldetra.arsys.jdbc.e.results.RowItem;

import java.util.List;

public class RowList implements RowItem {
    private List rows;

    public List getRows() {
        return rows;
    }

    public void setRows(List rows) {
        this.rows = rows;
    }
}
