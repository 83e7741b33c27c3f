/*
 * Resumes an intercepted httpCommonPostRequest call: run passes the resource from state slot 0,
 * the two strings in slots 1 and 2, and the join point in slot 3 to
 * KnowledgeResource.httpCommonPostRequest_aroundBody52.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure53 extends AroundClosure {
  public KnowledgeResource$AjcClosure53(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    java.lang.Object ret = KnowledgeResource.httpCommonPostRequest_aroundBody52((KnowledgeResource) state[0],(java.lang.String) state[1],(java.lang.String) state[2],(org.aspectj.lang.JoinPoint) state[3]);
    return ret;
  }
}
