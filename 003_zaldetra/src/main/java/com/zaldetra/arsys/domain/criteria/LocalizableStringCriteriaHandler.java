/*
 * Contract for applying localizable-string criteria. The set method receives an old and a new
 * definition and returns nothing. Both get methods take one string with its criteria and return a
 * LocalizableString.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

public interface LocalizableStringCriteriaHandler {
    public void applySetCriteria(CallContext cxt, LocalizableString oldDef,
            LocalizableString newDef,LocalizableStringSetCriteria setCriteria);

    public LocalizableString applyGetCriteria(CallContext cxt, LocalizableString metaObj,
            LocalizableStringCriteria getCriteria);

    public LocalizableString applyGetMultiCriteria(CallContext cxt,
            LocalizableString retObj,
            LocalizableStringCriteria retCriteria);

}
