/*
 * Replays getServerInfo with a List and a ConfigSettingType for AspectJ around advice. The state
 * slots run: the instance, the InternalCallContext, the List, the ConfigSettingType, then the
 * JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original getServerInfo(List, ConfigSettingType) body.
public class ApiBaseImpl$AjcClosure27 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure27(final Object[] array) {
        super(array);
    }
    
    /**
     * Returns whatever the body returns. A slot order that differs from the one filled by the
     * caller makes the casts throw.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getServerInfo_aroundBody26((ApiBaseImpl)state[0], (InternalCallContext)state[1], (List)state[2], (ConfigSettingType)state[3], (JoinPoint)state[4]);
    }
}
