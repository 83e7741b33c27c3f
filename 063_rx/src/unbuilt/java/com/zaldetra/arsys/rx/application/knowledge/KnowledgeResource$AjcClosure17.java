/*
 * Resumes an intercepted vote call: run casts state slot 1 to ArticleFeedback and passes it, with
 * the resource from slot 0 and the join point from slot 2, to KnowledgeResource.vote_aroundBody16,
 * returning its result.
 */
package com.zaldetra.arsys.rx.application.knowledge;

import org.aspectj.runtime.internal.AroundClosure;

public class KnowledgeResource$AjcClosure17 extends AroundClosure {
  public KnowledgeResource$AjcClosure17(Object[] _args) {
    super(_args);
  }

  public Object run(Object[] _args) {
    Object[] state = super.state;
    java.lang.Object ret = KnowledgeResource.vote_aroundBody16((KnowledgeResource) state[0],(com.zaldetra.arsys.rx.services.knowledge.domain.ArticleFeedback) state[1],(org.aspectj.lang.JoinPoint) state[2]);
    return ret;
  }
}
