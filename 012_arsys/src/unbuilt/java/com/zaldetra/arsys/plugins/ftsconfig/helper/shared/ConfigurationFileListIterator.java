/*
 * Wraps a list iterator over a configuration file's entries and checks entries with the owning
 * file's `allowsEntryType` before inserting or replacing.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import java.util.ListIterator;

public class ConfigurationFileListIterator implements ListIterator<AbstractEntry> {
	private AbstractConfigurationFile parent_;
	private ListIterator<AbstractEntry> delegate_;

	public ConfigurationFileListIterator(AbstractConfigurationFile parent, ListIterator<AbstractEntry> delegate) {
		parent_ = parent;
		delegate_ = delegate;
	}

	/**
	 * A rejected entry throws `IllegalArgumentException` without moving the cursor or changing the
	 * list.
	 */
	public void add(AbstractEntry entry) {
		if (parent_.allowsEntryType(entry)) {
			delegate_.add(entry);
		} else {
			throw new IllegalArgumentException("Entry type not allowed");
		}
	}

	public boolean hasNext() {
		return delegate_.hasNext();
	}

	public boolean hasPrevious() {
		return delegate_.hasPrevious();
	}

	public AbstractEntry next() {
		return delegate_.next();
	}

	public int nextIndex() {
		return delegate_.nextIndex();
	}

	public AbstractEntry previous() {
		return delegate_.previous();
	}

	public int previousIndex() {
		return delegate_.previousIndex();
	}

	/**
	 * Removal needs no type check and goes straight to the wrapped iterator.
	 */
	public void remove() {
		delegate_.remove();
	}

	/**
	 * Replaces the element last returned by `next` or `previous`, under the same type check as
	 * `add`.
	 */
	public void set(AbstractEntry entry) {
		if (parent_.allowsEntryType(entry)) {
			delegate_.set(entry);
		} else {
			throw new IllegalArgumentException("Entry type not allowed");
		}
	}
}
