/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.store;

import com.zaldetra.arsys.studio.model.ModelException;

/** A store that is a server, with the login it connects with. */
public interface IARServerStore extends IStore {
	String getUser();

	/** The login's password; the studio keeps it protected and fails with a ModelException when it cannot read it back. */
	String getPassword() throws ModelException;

	String getAuthentication();

	String getLocale();

	int getPort();
}
