package com.zaldetra.arsys.server.domain.ebo;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

/**
 * 
 * EBO wants way to adopt entries on the fly when needed later.
 * <p>Tasks:
 * <ul>
 * <li>creates new blank entry if no one exists
 * <li>provides default entry format, inherits values if entry was orig loaded but now its empty
 * <li>prepares entries
 * </ul>
 * <p>
 * 
 */
public interface Entry2EboAdapter {
    
    /* Adapt by form */
    
    public Entry newEntry(String formName) throws ARException;
    
    /**
     * Builds the blank entry from a Form already in hand instead of looking the form up by name.
     */
    public Entry newEntry(Form form) throws ARException;
    
    /**
     * Same as newEntry(Form), but the caller also states which system form type the entry is for.
     */
    public Entry newEntry(Form form, SystemFormType systemFormType) throws ARException;
    
    /**
     * Maps an existing source entry onto the layout of the named EBO form.
     */
    public Entry adaptEntryFor(String eboFormName, Entry source) throws ARException;    
    
}
