/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.store;

/** Features that only some server versions have, by the lowest version that has them. */
public final class ARFeature {
	/** The import tool's newer options (transaction size, multiple matches, suppressions). */
	public static final ARFeature IMPORT_TOOL_NEW_OPTIONS = new ARFeature(7, 1);

	private final int major;
	private final int minor;

	private ARFeature(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/** Whether the store's server is at least the feature's version; false for no store. */
	public static boolean isSupported(IStore store, ARFeature feature) {
		if (store == null || feature == null)
			return false;
		if (store.getMajorVersion() != feature.major)
			return store.getMajorVersion() > feature.major;
		return store.getMinorVersion() >= feature.minor;
	}
}
