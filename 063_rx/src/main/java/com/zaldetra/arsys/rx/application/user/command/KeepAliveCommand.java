/*
 * Defines a command that guest-level callers may run and that does nothing beyond returning null,
 * with no service call or state change.
 */
package com.zaldetra.arsys.rx.application.user.command;

import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

public class KeepAliveCommand extends Command {

	@AccessControlledMethod(authorization = AuthorizationLevel.Guest)
	@Override
	public URI execute(final UriInfo uriInfo) {
		// No URI is produced, and uriInfo is never read.
		return null;
	}

}
