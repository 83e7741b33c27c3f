/*
 * An AspectJ around-closure that, when advice proceeds, hands its stored query and JoinPoint to
 * the static executeAccessControlBody.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceImportCandidatesDataPageQuery$AccessControlClosure extends AroundClosure {

    public ServiceImportCandidatesDataPageQuery$AccessControlClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Ignores args; state[0] must be the query and state[1] the JoinPoint, or the casts fail.
        return ServiceImportCandidatesDataPageQuery.executeAccessControlBody(((ServiceImportCandidatesDataPageQuery) state[0]), ((JoinPoint) state[1]));
    }
}
