/*
 * Around closure for the resource's post path. run casts its stored slots 0 to 4 to the resource,
 * UriInfo, RecordInstance, HttpHeaders and join point and calls post_aroundBody8, so the state
 * must be filled in that order or a cast fails.
 */
package com.zaldetra.arsys.rx.application.record;

import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordInstanceResource$AjcClosure9 extends AroundClosure {

    public RecordInstanceResource$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return RecordInstanceResource.post_aroundBody8((RecordInstanceResource) state[0], (UriInfo) state[1],
                (RecordInstance) state[2], (HttpHeaders) state[3], (JoinPoint) state[4]);
    }
}
