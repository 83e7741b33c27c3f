/*
 * Resumes an intercepted httpCommonGetRequest call: run passes the resource from state slot 0, the
 * string in slot 1 and the join point in slot 2 to
 * KnowledgeResource.httpCommonGetRequest_aroundBody44.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure45 extends AroundClosure {
  public KnowledgeResource$AjcClosure45(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    java.lang.Object ret = KnowledgeResource.httpCommonGetRequest_aroundBody44((KnowledgeResource) state[0],(java.lang.String) state[1],(org.aspectj.lang.JoinPoint) state[2]);
    return ret;
  }
}
