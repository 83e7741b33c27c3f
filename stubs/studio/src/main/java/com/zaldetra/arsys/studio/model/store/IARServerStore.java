/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.store;

/** A store that is a server, with the login it connects with. */
public interface IARServerStore extends IStore {
	String getUser();

	String getPassword();

	String getAuthentication();

	String getLocale();

	int getPort();
}
