/*
 * Row item class with no state or behaviour of its own.
 */
package com.zaldetra.arsys.jdbc.e.results.rows;

import com.zaldetra.arsys.jdbc.e.results.RowItem;

public class RowTypeB implements RowItem {
}
