/*
 * Resumes initAddToCache: run reads the repository, the document and the join point from state
 * slots 0, 1 and 2. DocumentRepositoryImpl.initAddToCache fills its array in that same order, so
 * the two must change together.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentRepositoryImpl$AjcClosure3 extends AroundClosure {

    public DocumentRepositoryImpl$AjcClosure3(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        DocumentRepositoryImpl.initAddToCache_aroundBody2((DocumentRepositoryImpl) state[0], (Document) state[1], (JoinPoint) state[2]);
        return null;
    }
}
