/*
 * Adapts one call of the ServerManagementFacadeImpl user-released handler to an around-advice
 * closure. run takes the facade from its argument array and the message data and join point from
 * the stored state, then calls handleExecUserReleased_aroundBody8; the handler's result is
 * discarded, so run always returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.server.domain.runtime.jms.UserReleasedMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerManagementFacadeImpl$AjcClosure9 extends AroundClosure {

	public ServerManagementFacadeImpl$AjcClosure9(
			Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
	    Object[] state = super.state;
	    ServerManagementFacadeImpl ajc$this = (ServerManagementFacadeImpl) aroundClosureState[0];
	    UserReleasedMessageData messageData = (UserReleasedMessageData) state[1];
	    JoinPoint thisJoinPoint = (JoinPoint) state[2];
	    ServerManagementFacadeImpl.handleExecUserReleased_aroundBody8(ajc$this,
	                                               messageData,
	                                               thisJoinPoint);
	    return null;
	}

}
