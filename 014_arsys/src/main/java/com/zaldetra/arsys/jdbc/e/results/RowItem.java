/*
 * Empty marker interface implemented by each row result class.
 */
package com.zaldetra.arsys.jdbc.e.results;

public interface RowItem {
}
