/*
 * Resumes an intercepted getEntryPoints call entirely from the state array it was constructed
 * with. run ignores its own arguments, unpacks slots 0 to 9 in the body method's parameter order,
 * and returns whatever GenericFacadeImpl.getEntryPoints_aroundBody98 produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/*
 * AspectJ around-advice closure that runs the original getEntryPoints body
 * with all arguments, including the target, taken from the captured state.
 */
public class GenericFacadeImpl$AjcClosure99 extends AroundClosure {

  public GenericFacadeImpl$AjcClosure99(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Here the instance is fixed by state[0], so no array passed to run changes which facade
    // executes the body.
    GenericFacadeImpl ajc$target = (GenericFacadeImpl) state[0];
    CallContext callContext = (CallContext) state[1];
    int queryType = Conversions.intValue(state[2]);
    long fromIndex = Conversions.longValue(state[3]);
    List entryIds = (List) state[4];
    List retrievedIds = (List) state[5];
    String queryString = (String) state[6];
    int maxLimit = Conversions.intValue(state[7]);
    int libraryMaxRetrieve = Conversions.intValue(state[8]);
    // The join point in the last slot becomes the body method's final parameter.
    JoinPoint thisJoinPoint = (JoinPoint) state[9];
    Object ajc$result =
        GenericFacadeImpl.getEntryPoints_aroundBody98(ajc$target, callContext,
            queryType, fromIndex, entryIds, retrievedIds, queryString, maxLimit,
            libraryMaxRetrieve, thisJoinPoint);
    return ajc$result;
  }
}
