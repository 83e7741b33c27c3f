/*
 * Action type registered under the name WebRequest.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

import com.zaldetra.arsys.rx.services.action.domain.ActionType;

public class WebRequestActionType extends ActionType {
	private static final long serialVersionUID = -4408710286358845742L;

	public static final String WEB_API_ACTION_TYPE_NAME = "WebRequest";

	public WebRequestActionType() {
		// Every parent argument after the name is null or false except the eleventh, which is
		// true; their meaning lies in ActionType.
		super(WEB_API_ACTION_TYPE_NAME, null, false, null, null, null, null, null, null, null, true, null);
	}

	/** Run by its own executor. */
	@Override
	public boolean hasCustomExecutor() {
		return true;
	}
}
