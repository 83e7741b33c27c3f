/*
 * Declares a service that expands a menu for a call context. It is given the entry, generic and
 * form services through init. Expansion can be bounded by a maximum entry count, a control value
 * and a refresh interval.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.Value;

public interface ExpandMenuService {

    void init(
            EntryService entryService,
            GenericService genericService,
            FormService formService );

    void expand(CallContext commonContext, Menu menu) throws ARException;
    
    public void expand(CallContext commonContext, Menu menu, int maxEntries,
            Value control) throws ARException;

    public void expand(CallContext commonContext, Menu menu, int refreshInterval, 
            int maxEntries, Value control) throws ARException;
    
    /**
     * This returns a plain boolean and declares no ARException.
     */
    boolean containsValue(CallContext commonContext, String MenuName, String MenuValue);
}
