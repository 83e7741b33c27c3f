/*
 * Declares a registry that links class names to EBOProperties, creates entry-backed objects from
 * an Entry by class name, and answers whether a class name denotes one.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface EBORegistry {

    void init();

    EntryBackedObject createObject(String className, Entry entry);

    void register(String className, EBOProperties targetClass);

    void remove(String className);

    void remove(String className, EBOProperties targetClass);

    boolean isEntryBackedObject(String className);
}
