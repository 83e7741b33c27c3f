package com.zaldetra.arsys.dataimport.selector;

import com.zaldetra.arsys.studio.model.store.IStore;

/**
 * This class is used to configure properties of the {@link FormSelectorWidget}
 * class.
 * 
 * <pre>
 * Usage:
 * FormSelectorConfiguration formSelectorConfig = new FormSelectorConfiguration(store);
 * 
 * formSelectorConfig.setEnableMultipleSelection(boolean);
 * FormSelectorWidget formSelector = new FormSelectorWidget(parent, SWT.NONE);
 * formSelector.configure(formSelectorConfig);
 * </pre>
 * 
 * 
 */

@SuppressWarnings("restriction")
public class FormSelectorConfiguration {

	private final IStore store;

	public FormSelectorConfiguration(IStore store) {
		this.store = store;
	}

	/** The server whose forms are offered. */
	public IStore getStore() {
		return store;
	}

	/** The widget offers one form at a time, so only false is meaningful. */
	public void setEnableMultipleSelection(boolean enableMultipleSelection) {
	}
}
