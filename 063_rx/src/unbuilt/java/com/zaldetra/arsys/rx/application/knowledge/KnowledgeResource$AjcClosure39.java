/*
 * Resumes an intercepted userAccess call: run passes the resource from state slot 0, the two
 * strings in slots 1 and 2, and the join point in slot 3 to
 * KnowledgeResource.userAccess_aroundBody38.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure39 extends AroundClosure {
  public KnowledgeResource$AjcClosure39(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    java.lang.Object ret = KnowledgeResource.userAccess_aroundBody38((KnowledgeResource) state[0],(java.lang.String) state[1],(java.lang.String) state[2],(org.aspectj.lang.JoinPoint) state[3]);
    return ret;
  }
}
