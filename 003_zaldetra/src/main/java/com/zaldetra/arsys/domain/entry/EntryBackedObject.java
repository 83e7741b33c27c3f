package com.zaldetra.arsys.domain.entry;

/**
 * This interface represents the object that is backed by underlying Entry.
 * <p/>
 * Any realization of entity-backed object should have id field, name field and
 * GUID.
 * <p/>
 */
public interface EntryBackedObject extends Entry {
    /**
     * Gets the database ID for this object, which is stored in the ID field.
     *
     * @return a numeric ID assigned to this object.
     */
    int getId();

    /**
     * Gets the name for this object.
     *
     * @return a name of the object.
     */
    String getName();

    /**
     * Gets GUID for this object.
     *
     * @return a GUID for this object.
     */
    String getGUID();
}
