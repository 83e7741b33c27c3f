/*
 * Serves as the AspectJ around closure for renaming a web API definition: run calls
 * renameWebApiDefinitionBody with the packed service, old name, new name and join point.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameWebApiDefinitionClosure extends AroundClosure
{
	public RenameWebApiDefinitionClosure(Object[] args)
	{
		super(args);
	}

	public Object run(Object[] args)
	{
		// Slot 1 holds the current name and slot 2 holds the new one; swapping them would rename
		// in the wrong direction.
		WebApiServiceImpl.renameWebApiDefinitionBody((WebApiServiceImpl)this.state[0], (String)this.state[1], (String)this.state[2], (JoinPoint)this.state[3]);
		return null;
	}
}
