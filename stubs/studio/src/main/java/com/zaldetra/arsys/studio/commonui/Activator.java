/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui;

import org.eclipse.jface.preference.IPreferenceStore;

/** The common UI's shared instance, with the preference store its dialogs read. */
public class Activator {
	private static Activator plugin;

	private IPreferenceStore preferenceStore;

	public static synchronized Activator getDefault() {
		if (plugin == null)
			plugin = new Activator();
		return plugin;
	}

	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	/** The store the common dialogs read from, as chosen by the plug-in that uses them. */
	public void setPreferenceStore(IPreferenceStore store) {
		this.preferenceStore = store;
	}
}
