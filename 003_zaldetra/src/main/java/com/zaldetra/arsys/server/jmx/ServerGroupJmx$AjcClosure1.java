/*
 * Carries refreshBulletinBoardList's work into the transaction manager: run reads the
 * ServerGroupJmx from state slot 0 and the join point from slot 1 and calls
 * refreshBulletinBoardListBody, ignoring its own argument array.
 */
package com.zaldetra.arsys.server.jmx;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupJmx$AjcClosure1 extends AroundClosure {

	public ServerGroupJmx$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] _ajc_args) {
		ServerGroupJmx self = (ServerGroupJmx)this.state[0];
		return ServerGroupJmx.refreshBulletinBoardListBody(self, (JoinPoint)this.state[1]);
	}
}
