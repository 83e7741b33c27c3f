/*
 * Resumes an intercepted getEntryPoints call: run reads the call's arguments from the state array
 * it was constructed with, unboxes the numeric ones and passes everything to the static
 * GenericFacadeImpl.getEntryPoints_aroundBody96, returning its result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/*
 * AspectJ around-advice closure that runs the original getEntryPoints body.
 * The target is taken from the arguments passed to run, the rest from the
 * captured state.
 */
public class GenericFacadeImpl$AjcClosure97 extends AroundClosure {

  public GenericFacadeImpl$AjcClosure97(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The target is read from run's own arguments rather than from state[0], so the caller of run
    // chooses which facade instance executes the body.
    GenericFacadeImpl ajc$target = (GenericFacadeImpl) args[0];
    CallContext callContext = (CallContext) state[1];
    // The numeric slots hold boxed values that Conversions turns back into primitives. For
    // example, an Integer 50 in state[2] becomes int 50 here.
    int queryType = Conversions.intValue(state[2]);
    long fromIndex = Conversions.longValue(state[3]);
    List entryIds = (List) state[4];
    List retrievedIds = (List) state[5];
    String queryString = (String) state[6];
    int maxLimit = Conversions.intValue(state[7]);
    int libraryMaxRetrieve = Conversions.intValue(state[8]);
    JoinPoint thisJoinPoint = (JoinPoint) state[9];
    Object ajc$result =
        GenericFacadeImpl.getEntryPoints_aroundBody96(ajc$target, callContext,
            queryType, fromIndex, entryIds, retrievedIds, queryString, maxLimit,
            libraryMaxRetrieve, thisJoinPoint);
    return ajc$result;
  }
}
