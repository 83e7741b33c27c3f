/*
 * Contract for an ordered, iterable collection of AbstractEntry objects whose implementer decides,
 * through allowsEntryType, which entries it accepts.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import java.util.Iterator;
import java.util.List;

public interface AbstractEntryContainer extends Iterable<AbstractEntry>
{
    public Iterator<AbstractEntry> iterator();

    public List<AbstractEntry> getEntries();

    /**
     * Used to check an entry before it is added or set.
     */
    public boolean allowsEntryType( AbstractEntry entry );

    public void addEntry( AbstractEntry entry );

    public void addEntry( int index, AbstractEntry entry );

    public AbstractEntry getEntry( int index );

    public int indexOfEntry( AbstractEntry entry );

    public void removeEntry( AbstractEntry entry );
}
