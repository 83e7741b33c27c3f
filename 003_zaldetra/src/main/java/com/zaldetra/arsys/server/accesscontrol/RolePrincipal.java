/*
 * Wraps a role name as a java.security.Principal; getName returns the stored string unchanged.
 */
package com.zaldetra.arsys.server.accesscontrol;

import java.security.Principal;

public class RolePrincipal implements Principal
{
	private final String fqn;
	
	public RolePrincipal(String fqn)
	{
		this.fqn = fqn;
	}
	
	@Override
	public String getName()
	{
		return fqn;
	}

}
