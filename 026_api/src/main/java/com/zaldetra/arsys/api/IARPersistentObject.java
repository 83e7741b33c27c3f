package com.zaldetra.arsys.api;

/**
 * A server object that is stored by name on the server (form, filter, active link, menu,
 * escalation, container, image, view ...) and can be exported and imported as a definition.
 */
public interface IARPersistentObject {

	/**
	 * The name of the object on the server.
	 */
	String getName();
}
