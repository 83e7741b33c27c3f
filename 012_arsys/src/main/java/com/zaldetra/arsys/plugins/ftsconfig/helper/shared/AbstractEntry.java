/*
 * Base type for the parts of a parsed configuration file.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

public abstract class AbstractEntry {
	/**
	 * Returns a number per subclass, such as 1 for comments and 2 for line feeds.
	 */
	public abstract int getType();
}
