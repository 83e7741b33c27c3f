/*
 * Replays a captured getImage call that takes a String and an ImageGetCriteria, forwarding five
 * stored values to getImage_aroundBody6.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure7 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    /**
     * No primitive is involved, so each of the five state slots is simply cast: facade,
     * CallContext, String, ImageGetCriteria, JoinPoint. The args parameter is not read.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        ImageFacadeImpl facade = (ImageFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        String value = (String)state[2];
        ImageGetCriteria imageGetCriteria = (ImageGetCriteria)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        return ImageFacadeImpl.getImage_aroundBody6(facade, callContext, value, imageGetCriteria, joinPoint);
    }
}
