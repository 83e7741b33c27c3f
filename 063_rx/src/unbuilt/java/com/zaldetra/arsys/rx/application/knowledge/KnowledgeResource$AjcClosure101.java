/*
 * Resumes an intercepted getHKMConfigSettings call: run takes the resource from state slot 0 and
 * the join point from slot 1, and returns the result of
 * KnowledgeResource.getHKMConfigSettings_aroundBody100 unchanged.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure101 extends AroundClosure {
  public KnowledgeResource$AjcClosure101(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    java.lang.Object ret = KnowledgeResource.getHKMConfigSettings_aroundBody100((KnowledgeResource) state[0],(org.aspectj.lang.JoinPoint) state[1]);
    return ret;
  }
}
