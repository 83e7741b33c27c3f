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

	@SuppressWarnings("unused")
	public FormSelectorConfiguration(IStore store) {
	}

	public void setEnableMultipleSelection(boolean enableMultipleSelection) {
	}
}
