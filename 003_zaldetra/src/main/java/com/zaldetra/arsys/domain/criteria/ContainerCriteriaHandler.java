/*
 * Declares three operations that take a call context, an existing Container and a container
 * criteria. The set operation receives the new Container as well and returns nothing. The two get
 * operations, single and multi, each return a Container. All three may throw ARException.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

public interface ContainerCriteriaHandler {

    void applySetCriteria(CallContext callContext, Container existingContainer, Container newContainer, ContainerSetCriteria setCriteria) throws ARException;

    Container applyGetCriteria(CallContext callContext, Container existingContainer, ContainerGetCriteria getCriteria) throws ARException;

    Container applyGetMultiCriteria(CallContext callContext, Container existingContainer, ContainerGetMultiCriteria getCriteria) throws ARException;

}
