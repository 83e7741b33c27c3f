/*
 * An AspectJ around closure whose run passes three state slots to DataPageResource.getDataPage and
 * returns the page it builds.
 */
package com.zaldetra.arsys.rx.application.datapage;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that builds the data page response.
 *
 */
public class GetDataPageClosure extends AroundClosure{
	public GetDataPageClosure(Object[] state) {
		super(state);
	}
	
    public Object run(Object[] args) {
		Object[] state = this.state;
        // Unlike the connector closures this one needs only three slots: resource, UriInfo, then
        // join point, cast in that order.
        return DataPageResource.getDataPage((DataPageResource)state[0],(UriInfo)state[1],(JoinPoint)state[2]);
    }    
}
