/*
 * Contract for an ordered collection of entries that can refuse entry types it does not support.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import java.util.Iterator;
import java.util.List;

public interface AbstractEntryContainer extends Iterable<AbstractEntry> {

	public Iterator<AbstractEntry> iterator();
	public List<AbstractEntry> getEntries();
	/**
	 * Both `addEntry` overloads consult this before inserting.
	 */
	public boolean allowsEntryType(AbstractEntry entry);
	public void addEntry(AbstractEntry entry);
	public void addEntry(int index, AbstractEntry entry);
	public AbstractEntry getEntry(int index);
	public int indexOfEntry(AbstractEntry entry);
	public void removeEntry(AbstractEntry entry);
}
