package com.zaldetra.arsys.dataimport.selector;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class FormSelectorWidget {

	public FormSelectorWidget(Composite manualMappingComposite, int none) {
	}

	/**
	 * @see org.eclipse.swt.widgets.Combo#setEnabled(boolean)
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		// Only true leads to enableButton(); false returns without doing anything.
		if (enabled) {
			enableButton();
		}
	}

	private void enableButton() {
	}

	/**
	 * @see org.eclipse.swt.widgets.Combo#addModifyListener(org.eclipse.swt.events.ModifyListener)
	 * @param modifyListener
	 */
	public void addModifyListener(ModifyListener modifyListener) {
	}

	/**
	 * @see org.eclipse.swt.widgets.Combo#getText()
	 * @return text
	 */
	public String getText() {
		// This returns null, so callers reading the selected form name must handle null.
		return null;

	}

	/**
	 * @see org.eclipse.swt.widgets.Combo#setLayoutData(org.eclipse.swt.layout.GridData)
	 * @param gd_formSelectorCombo
	 */
	public void setLayoutData(GridData gd_formSelectorCombo) {
	}

	/**
	 * Configure the FormSelectorWidget with the {@link FormSelectorConfiguration}
	 * class.
	 * 
	 * @param selectorConfig
	 */
	public void configure(FormSelectorConfiguration selectorConfig) {
	}

}
