package com.zaldetra.arsys.server.accesscontrol.callbacks;

import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

/**
 * Callback object used to gather user's ExtensionFactory from the User
 *
 */
public class ExtensionCallBack implements Callback, Serializable {

	private static final long serialVersionUID = 1L;
	private ExtensionFactory extensionFactory;

	/**
	 * Returns the Extension factory configured in plugins
	 */
	public ExtensionFactory getExtensionFactory() {
		return extensionFactory;
	}

	/**
	 * Sets ExtensionFactory object
	 * @param extensionFactory
	 */
	public void setExtensionFactory(ExtensionFactory extensionFactory) {
		this.extensionFactory = extensionFactory;
	}
}
