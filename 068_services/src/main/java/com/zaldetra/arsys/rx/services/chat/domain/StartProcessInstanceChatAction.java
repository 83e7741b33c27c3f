package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * An start process instance chat action.
 *
 *
 */
public class StartProcessInstanceChatAction extends ProcessInstanceChatAction {

	/**
	 * Constructor.
	 */
	public StartProcessInstanceChatAction() {
		// Adds no fields or behaviour of its own to ProcessInstanceChatAction.
		super();
	}

}
