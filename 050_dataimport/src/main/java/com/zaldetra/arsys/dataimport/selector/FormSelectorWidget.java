package com.zaldetra.arsys.dataimport.selector;

import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.item.ItemList;
import com.zaldetra.arsys.studio.model.type.IARSystemTypes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo holding a form name: it lists the forms of the configured server, and a name can also
 * be typed.
 */
@SuppressWarnings("restriction")
public class FormSelectorWidget {

	private final Combo combo;

	public FormSelectorWidget(Composite manualMappingComposite, int none) {
		combo = new Combo(manualMappingComposite, none | SWT.DROP_DOWN);
	}

	/**
	 * @see org.eclipse.swt.widgets.Combo#setEnabled(boolean)
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		combo.setEnabled(enabled);
	}

	/**
	 * @see org.eclipse.swt.widgets.Combo#addModifyListener(org.eclipse.swt.events.ModifyListener)
	 * @param modifyListener
	 */
	public void addModifyListener(ModifyListener modifyListener) {
		combo.addModifyListener(modifyListener);
	}

	/**
	 * @see org.eclipse.swt.widgets.Combo#getText()
	 * @return text
	 */
	public String getText() {
		return combo.getText();
	}

	/**
	 * @see org.eclipse.swt.widgets.Combo#setLayoutData(org.eclipse.swt.layout.GridData)
	 * @param gd_formSelectorCombo
	 */
	public void setLayoutData(GridData gd_formSelectorCombo) {
		combo.setLayoutData(gd_formSelectorCombo);
	}

	/**
	 * Configure the FormSelectorWidget with the {@link FormSelectorConfiguration}
	 * class: the combo lists the forms of its server, the typed name is kept.
	 * 
	 * @param selectorConfig
	 */
	public void configure(FormSelectorConfiguration selectorConfig) {
		String text = combo.getText();
		combo.removeAll();
		try {
			ItemList<IModelItem> forms = selectorConfig.getStore().getList(IARSystemTypes.FORM, false);
			if (forms != null)
				for (IModelItem form : forms.getObjects())
					combo.add(form.getName());
		} catch (ModelException e) {
			ModelLog.severe("Can not load form list from server.", e);
		}
		combo.setText(text);
	}

}
