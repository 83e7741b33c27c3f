/*
 * Extends AREAPluggable with one more method, secretKey, returning an int.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

public interface TrustedAREAPluggable extends AREAPluggable {

	int secretKey();

}
