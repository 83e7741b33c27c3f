/*
 * Wraps a ListIterator over a configuration file's entry list so that add and set first ask the
 * owning file's allowsEntryType. Rejected entries raise IllegalArgumentException. Navigation and
 * remove pass straight to the wrapped iterator, so cursor state and its exceptions are those of
 * the underlying list iterator.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import java.util.ListIterator;

public class ConfigurationFileListIterator implements ListIterator<AbstractEntry>
{
    private AbstractConfigurationFile parent_;
    private ListIterator<AbstractEntry> delegate_;

    public ConfigurationFileListIterator(AbstractConfigurationFile parent, ListIterator<AbstractEntry> delegate)
    {
        parent_ = parent;
        delegate_ = delegate;
    }

    public void add(AbstractEntry entry)
    {
        // The check comes before delegating, so a rejected entry leaves both the list and the
        // cursor unchanged.
        if (parent_.allowsEntryType(entry))
        {
            delegate_.add(entry);
        }
        else
        {
            throw new IllegalArgumentException("Entry type not allowed");
        }
    }

    public boolean hasNext()
    {
        return delegate_.hasNext();
    }

    public boolean hasPrevious()
    {
        return delegate_.hasPrevious();
    }

    public AbstractEntry next()
    {
        return delegate_.next();
    }

    public int nextIndex()
    {
        return delegate_.nextIndex();
    }

    public AbstractEntry previous()
    {
        return delegate_.previous();
    }

    public int previousIndex()
    {
        return delegate_.previousIndex();
    }

    /**
     * Not type-checked, so any entry can be removed, subject to the wrapped iterator's rules on
     * the last next or previous.
     */
    public void remove()
    {
        delegate_.remove();
    }

    public void set(AbstractEntry entry)
    {
        // Like add, this validates the replacement before it reaches the list.
        if (parent_.allowsEntryType(entry))
        {
            delegate_.set(entry);
        }
        else
        {
            throw new IllegalArgumentException("Entry type not allowed");
        }
    }
}
