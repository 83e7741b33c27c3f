/*
 * Resumes an intercepted getHKMConfigSettings call by passing the resource in state slot 0 and the
 * join point in slot 1 to KnowledgeResource.getHKMConfigSettings_aroundBody102, returning its
 * result unchanged.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure103 extends AroundClosure {
  public KnowledgeResource$AjcClosure103(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    java.lang.Object ret = KnowledgeResource.getHKMConfigSettings_aroundBody102((KnowledgeResource) state[0],(org.aspectj.lang.JoinPoint) state[1]);
    return ret;
  }
}
