/*
 * Resumes an intercepted knowledgeAccess call: run passes the resource and join point from state
 * slots 0 and 1 to KnowledgeResource.knowledgeAccess_aroundBody28 and returns its result.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure29 extends AroundClosure {
  public KnowledgeResource$AjcClosure29(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    java.lang.Object ret = KnowledgeResource.knowledgeAccess_aroundBody28((KnowledgeResource) state[0],(org.aspectj.lang.JoinPoint) state[1]);
    return ret;
  }
}
