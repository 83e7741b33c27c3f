/*
 * Declares a cache of form-name sets grouped by system form type, with a reverse lookup from a
 * form name to its types. A name can be added to or removed from one type, removed with no type
 * given, or renamed.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import java.util.Collection;
import java.util.Set;

public interface SystemFormCache {
    void add(final SystemFormType type, final String formName) throws ARException;

    void set(final SystemFormType type, final Collection<? extends String> formNames) throws ARException;

    Set<String> get(final SystemFormType type) throws ARException;

    void remove(final SystemFormType type, final String formName) throws ARException;

    void remove(final String formName) throws ARException;

    void replace(final String oldName, final String newName) throws ARException;

    void clear() throws ARException;

    /**
     * Returns a set, so one form name may belong to several system form types.
     */
    Set<SystemFormType> getTypeByName(final String formName) throws ARException;
}
