package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * A service chat action.
 *
 *
 */
public class ServiceChatAction extends DialogNodeChatAction {

	/**
	 * The service action type name associated with the service chat action.
	 */
	private String actionTypeName;

	/**
	 * Constructor.
	 */
	public ServiceChatAction() {
	}

	/**
	 * Returns the service action type name associated with the service chat action.
	 *
	 * @return The service action type name.
	 */
	public String getActionTypeName() {
		return this.actionTypeName;
	}

	/**
	 * Sets the service action type name associated with the service chat action.
	 *
	 * @param actionTypeName
	 *            - the service action type name.
	 */
	public void setActionTypeName(String actionTypeName) {
		// The value is stored as given, with no check. It stays null until this setter is called,
		// because the constructor sets nothing.
		this.actionTypeName = actionTypeName;
	}

}
