/*
 * Resumes getDocumentObjects: run reads the repository and join point from state slots 0 and 1, in
 * the order DocumentRepositoryImpl.getDocumentObjects fills them, and returns the list.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentRepositoryImpl$AjcClosure1 extends AroundClosure {

    public DocumentRepositoryImpl$AjcClosure1(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return DocumentRepositoryImpl.getDocumentObjects_aroundBody0((DocumentRepositoryImpl) state[0], (JoinPoint) state[1]);
    }
}
