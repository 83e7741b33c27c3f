/*
 * Pairs two Entry objects, a db entry and a tx entry, each behind a getter and setter.
 */
package com.zaldetra.arsys.domain.debug;

import com.zaldetra.arsys.domain.entry.Entry;

public interface FieldValues {

	public Entry getDbEntry();

	public void setDbEntry(Entry dbEntry);

	public Entry getTxEntry();

	public void setTxEntry(Entry txEntry);
}
