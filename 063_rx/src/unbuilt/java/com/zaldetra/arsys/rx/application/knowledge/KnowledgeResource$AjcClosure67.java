/*
 * Resumes an intercepted getMappingDetailsITSM call: run passes the resource and join point from
 * state slots 0 and 1 to KnowledgeResource.getMappingDetailsITSM_aroundBody66 and returns its
 * result.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure67 extends AroundClosure {
  public KnowledgeResource$AjcClosure67(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    java.lang.Object ret = KnowledgeResource.getMappingDetailsITSM_aroundBody66((KnowledgeResource) state[0],(org.aspectj.lang.JoinPoint) state[1]);
    return ret;
  }
}
