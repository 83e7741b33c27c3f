/*
 * Resumes an intercepted getKnowledgeArticle call by unpacking the AroundClosure state array into
 * KnowledgeResource.getKnowledgeArticle_aroundBody14 and returning that result.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure15 extends AroundClosure {
  public KnowledgeResource$AjcClosure15(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    // Slots 3 and 5 are unboxed to boolean, slots 1, 2 and 4 are cast to String, and slot 6 holds
    // the join point.
    java.lang.Object ret = KnowledgeResource.getKnowledgeArticle_aroundBody14((KnowledgeResource) state[0],(java.lang.String) state[1],(java.lang.String) state[2],org.aspectj.runtime.internal.Conversions.booleanValue(state[3]),(java.lang.String) state[4],org.aspectj.runtime.internal.Conversions.booleanValue(state[5]),(org.aspectj.lang.JoinPoint) state[6]);
    return ret;
  }
}
