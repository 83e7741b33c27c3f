/*
 * Holds a configuration file as an ordered list of AbstractEntry objects; subclasses fill it in
 * parse and decide through allowsEntryType which entries are accepted. The text form is each
 * entry's toString joined in list order, and save writes it to a file while hashCode hashes it.
 * Reads go through an unmodifiable view. Additions through addEntry or the list iterator are
 * checked against allowsEntryType.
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

public abstract class AbstractConfigurationFile implements AbstractEntryContainer
{
    /**
     * Backing list whose order is the order in which toString emits the entries.
     */
    protected List<AbstractEntry> entries_ = new ArrayList<AbstractEntry>();

    // abstract methods

    public abstract void parse( File file ) throws FileNotFoundException, IOException, ParseException;

    /**
     * Writes the toString output, so the file holds the entries' own text with no separators added
     * here.
     */
    public void save( File file ) throws FileNotFoundException, IOException
    {
        FTSConfFileHelper.writeStringToFile( this.toString(), file );
    }

    // AbstractEntryContainer methods

    public Iterator<AbstractEntry> iterator()
    {
        return getEntries().iterator();
    }

    public List<AbstractEntry> getEntries()
    {
        // Callers cannot change the list through this view; changes go through addEntry,
        // removeEntry or the list iterator.
        return Collections.unmodifiableList( entries_ );
    }

    public void addEntry( AbstractEntry entry )
    {
        // A rejected entry raises IllegalArgumentException and leaves the list unchanged.
        if( allowsEntryType( entry ) )
        {
            entries_.add( entry );
        }
        else
        {
            throw new IllegalArgumentException( "Entry type not allowed" );
        }
    }

    public void addEntry( int index, AbstractEntry entry )
    {
        if( allowsEntryType( entry ) )
        {
            // The index follows List.add rules, so a value below 0 or above the size throws
            // IndexOutOfBoundsException.
            entries_.add( index, entry );
        }
        else
        {
            throw new IllegalArgumentException( "Entry type not allowed" );
        }
    }

    public AbstractEntry getEntry( int index )
    {
        return entries_.get( index );
    }

    public int indexOfEntry( AbstractEntry entry )
    {
        return entries_.indexOf( entry );
    }

    public void removeEntry( AbstractEntry entry )
    {
        // Removes only the first entry equal to the argument and does nothing if none matches.
        entries_.remove( entry );
    }

    // other methods

    @Override
    public boolean equals( Object obj )
    {
        boolean result = false;

        if( ( obj != null ) && ( obj instanceof AbstractConfigurationFile ) )
        {
            AbstractConfigurationFile configurationFile = (AbstractConfigurationFile)obj;

            List<AbstractEntry> entries = this.getEntries();
            List<AbstractEntry> otherEntries = configurationFile.getEntries();

            // Compares the two entry lists element by element; the concrete subclass is not
            // compared.
            if( FTSConfFileHelper.nullableEquals( entries, otherEntries ) )
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Rehashes the full rendered text on every call.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        Iterator<AbstractEntry> iter = this.iterator();
        while( iter.hasNext() )
        {
            AbstractEntry current = iter.next();
            result.append( current );
        }
        return result.toString();
    }

    /**
     * An odd number of trailing backslashes means the last one is unpaired and the line continues:
     * "a\" gives true, "a\\" gives false, and an empty line gives false.
     */
    protected boolean continueLine( String line )
    {
        int slashCount = 0;
        int index = line.length() - 1;
        // The post-decrement checks a character and then steps left, stopping at the first
        // non-backslash or at the start of the string.
        while( index >= 0 && line.charAt( index-- ) == '\\' )
        {
            slashCount++;
        }
        return ( slashCount % 2 == 1 );
    }

    public ConfigurationFileListIterator getConfigurationFileListIterator()
    {
        // Iterates the live backing list rather than the unmodifiable view, so add, set and remove
        // change this file; add and set are type-checked by the wrapper.
        return new ConfigurationFileListIterator( this, entries_.listIterator() );
    }
}
