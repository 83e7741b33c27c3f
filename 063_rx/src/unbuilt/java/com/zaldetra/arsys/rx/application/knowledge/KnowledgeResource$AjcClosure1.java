/*
 * Resumes an intercepted search call for AspectJ around advice: AroundClosure keeps the packed
 * argument array as state, and run unpacks it into KnowledgeResource.search_aroundBody0 and
 * returns that result.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure1 extends AroundClosure {
  public KnowledgeResource$AjcClosure1(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    // Slots 3 and 4 are unboxed to int, slot 0 is the resource and slot 13 the join point, so the
    // packing order must match this cast order exactly.
    java.lang.Object ret = KnowledgeResource.search_aroundBody0((KnowledgeResource) state[0],(java.lang.String) state[1],(java.lang.String) state[2],org.aspectj.runtime.internal.Conversions.intValue(state[3]),org.aspectj.runtime.internal.Conversions.intValue(state[4]),(java.util.List) state[5],(java.lang.String) state[6],(java.lang.String) state[7],(java.lang.Boolean) state[8],(java.util.List) state[9],(java.util.List) state[10],(java.lang.String) state[11],(java.lang.String) state[12],(org.aspectj.lang.JoinPoint) state[13]);
    return ret;
  }
}
