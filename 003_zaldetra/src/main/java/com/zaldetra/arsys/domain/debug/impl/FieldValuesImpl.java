/*
 * Holds the db and tx entries as two independent references, set and returned as given with no
 * copying or checks, so either may be null.
 */
package com.zaldetra.arsys.domain.debug.impl;

import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.entry.Entry;

public class FieldValuesImpl implements FieldValues {

	private Entry dbEntry;
	private Entry txEntry;
	
	@Override
	public Entry getDbEntry() {
		return dbEntry;
	}

	@Override
	public void setDbEntry(Entry dbEntry) {
		this.dbEntry = dbEntry;
	}

	@Override
	public Entry getTxEntry() {
		return txEntry;
	}

	@Override
	public void setTxEntry(Entry txEntry) {
		this.txEntry = txEntry;
	}

}
