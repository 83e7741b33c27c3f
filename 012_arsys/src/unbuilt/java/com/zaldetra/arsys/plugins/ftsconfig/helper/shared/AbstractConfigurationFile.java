/*
 * Holds a parsed configuration file as an ordered list of entries. Subclasses fill it through
 * `parse` and decide which entry types are allowed. `toString` concatenates the entries to rebuild
 * the file text, and `save` writes that text out.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractConfigurationFile implements AbstractEntryContainer {
	/**
	 * Entry order is file order. Callers get only a read-only view or the checked list iterator.
	 */
	protected List<AbstractEntry> entries_ = new ArrayList<AbstractEntry>();

	public AbstractConfigurationFile() {
	}

	/**
	 * Reads the file and fills the entry list.
	 */
	public abstract void parse(File fileReader)
	throws FileNotFoundException, IOException, ParseException;

	/**
	 * Writes the concatenated text of all entries.
	 */
	public void save(File file)
	throws FileNotFoundException, IOException {
		FTSConfFileHelper.writeStringToFile(toString(), file);
	}

	public Iterator<AbstractEntry> iterator() {
		return getEntries().iterator();
	}

	/**
	 * Read-only view of the live list, so later additions show through it.
	 */
	public List<AbstractEntry> getEntries() {
		return Collections.unmodifiableList(entries_);
	}

	/**
	 * `allowsEntryType` comes from the subclass. A rejected entry throws
	 * `IllegalArgumentException` and the list is unchanged.
	 */
	public void addEntry(AbstractEntry entry) {
		if (allowsEntryType(entry)) {
			entries_.add(entry);
		} else {
			throw new IllegalArgumentException("Entry type not allowed");
		}
	}

	public void addEntry(int index, AbstractEntry entry) {
		if (allowsEntryType(entry)) {
			entries_.add(index, entry);
		} else {
			throw new IllegalArgumentException("Entry type not allowed");
		}
	}

	public AbstractEntry getEntry(int index) {
		return entries_.get(index);
	}
	
	public int indexOfEntry(AbstractEntry entry) {
		return entries_.indexOf(entry);
	}

	/**
	 * Removes the first entry that is equal, not necessarily the same object. Because all
	 * `LineFeedEntry` instances are equal, this removes the first line feed.
	 */
	public void removeEntry(AbstractEntry entry) {
		entries_.remove(entry);
	}

	/**
	 * Files are equal when their entry lists hold equal entries in the same order.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if (obj != null && obj instanceof AbstractConfigurationFile) {
			AbstractConfigurationFile configurationFile = (AbstractConfigurationFile) obj;
			List<AbstractEntry> entries = getEntries();
			List<AbstractEntry> otherEntries = configurationFile.getEntries();
			if (FTSConfFileHelper.nullableEquals(entries, otherEntries)) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Each entry adds its own text, for example comment text followed by a line separator.
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();

		Iterator<AbstractEntry> iter = iterator();
		while (iter.hasNext()) {
			AbstractEntry current = iter.next();
			result.append(current);
		}

		return result.toString();
	}

	// A line continues when it ends with an odd number of backslashes
	protected boolean continueLine(String line) {
		// A trailing backslash escapes the line break only if it is not itself escaped.
		int slashCount = 0;
		// Walks left from the last character and counts backslashes, stopping at the first other
		// character. `abc\` counts 1 and continues, while `abc\\` counts 2 and does not.
		for (int index=line.length()-1; index>=0 && line.charAt(index--)=='\\'; slashCount++);

		return slashCount % 2 == 1;
	}
	
	/**
	 * Iterates the live list, so changes made through it alter this file. `add` and `set` still go
	 * through `allowsEntryType`.
	 */
	public ConfigurationFileListIterator getConfigurationFileListIterator() {
		return new ConfigurationFileListIterator(this, entries_.listIterator());
	}
}
