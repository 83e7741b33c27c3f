/*
 * Replays a captured getImage call that takes a MetadataDefLocator and an ImageGetCriteria,
 * delegating to getImage_aroundBody8 and returning its result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure9 extends AroundClosure {

    public ImageFacadeImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The facade is read from the args given to run, while CallContext, MetadataDefLocator,
        // ImageGetCriteria and JoinPoint come from state slots 1 to 4. A caller must therefore put
        // the target at args[0].
        ImageFacadeImpl facade = (ImageFacadeImpl)args[0];
        CallContext callContext = (CallContext)state[1];
        MetadataDefLocator metadataDefLocator = (MetadataDefLocator)state[2];
        ImageGetCriteria imageGetCriteria = (ImageGetCriteria)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        return ImageFacadeImpl.getImage_aroundBody8(facade, callContext, metadataDefLocator, imageGetCriteria, joinPoint);
    }
}
