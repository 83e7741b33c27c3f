/*
 * Third link of the login.css PUT chain. The access control advice proceeds through it into
 * putLoginCssTransaction, which wraps the body closure in the transaction advice.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class PutLoginCssTransactionClosure extends AroundClosure {

	public PutLoginCssTransactionClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.putLoginCssTransaction(
				(LoginContentResource) state[0], (UriInfo) state[1],
				(FormDataMultiPart) state[2], (JoinPoint) state[3]);
	}
}
