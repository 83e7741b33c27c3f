/*
 * Asks the user message service to update the state of all user messages within one writing
 * transaction, guarded by valid-user, licensing and schema checks. The status filter and the new
 * status are both the constant string "2". The command returns no URI.
 */
package com.zaldetra.arsys.rx.application.usermessage.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

public class UpdateStateOfAllUserMessagesCommand extends Command {

	/**
	 * Filter value passed first to the service; its text is identical to the update value below.
	 */
	private static final String QUERY_STATUS_FILTER = "2";
	private static final String UPDATE_STATUS_FIXED = "2";

	/**
	 * readOnly = false is needed because the service call changes stored message state.
	 */
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser,
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	@Override
	public URI execute(final UriInfo uriInfo) {
		UserMessageService userMessageService = ServiceLocator.getUserMessageService();
		// The filter goes first and the new status second, so swapping the constants would change
		// the call's meaning.
		userMessageService.updateStateOfAllUserMessages(QUERY_STATUS_FILTER, UPDATE_STATUS_FIXED);
		return null;
	}

}
