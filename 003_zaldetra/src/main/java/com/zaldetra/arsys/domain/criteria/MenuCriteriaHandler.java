/*
 * Contract for applying menu criteria. The set method takes an old and a new definition, and both
 * get methods take one menu. Each method returns a Menu and may throw ARException.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.Menu;

public interface MenuCriteriaHandler {

    public Menu applySetCriteria(CallContext cxt, Menu oldDef, Menu newDef,
            MenuSetCriteria setCriteria) throws ARException;

    public Menu applyGetCriteria(CallContext cxt, Menu menu,
            MenuGetCriteria getCriteria) throws ARException;

    public Menu applyGetMultiCriteria(CallContext cxt, Menu menu,
            MenuGetMultiCriteria getCriteria) throws ARException;

}
