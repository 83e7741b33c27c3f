/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.selector.fields;

import com.zaldetra.arsys.studio.commonui.common.expressioneditor.FormConfigurationItem;
import com.zaldetra.arsys.studio.model.item.FieldItem;
import com.zaldetra.arsys.studio.model.item.IModelItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/** Lets the user pick one or more fields of a form; the picked fields are FieldItems. */
public class FieldSelectorDlg extends Dialog {
	private final FormConfigurationItem formItem;
	private final FieldSelectorConfiguration configuration;
	private List<FieldItem> offered = new ArrayList<FieldItem>();
	private org.eclipse.swt.widgets.List list;
	private List<IModelItem> selectedItems;

	public FieldSelectorDlg(Shell parentShell, FormConfigurationItem formItem) {
		super(parentShell);
		this.formItem = formItem;
		this.configuration = formItem.getFieldConfiguration();
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public FieldSelectorConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Select Field");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		int style = SWT.BORDER | SWT.V_SCROLL | (configuration.isEnableMultipleSelection() ? SWT.MULTI : SWT.SINGLE);
		list = new org.eclipse.swt.widgets.List(area, style);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 300;
		gd.heightHint = 300;
		list.setLayoutData(gd);
		offered = formItem.getOfferedFields();
		for (FieldItem f : offered)
			list.add(f.getName() + " (" + f.getID() + ")");
		return area;
	}

	@Override
	protected void okPressed() {
		selectedItems = new ArrayList<IModelItem>();
		for (int i : list.getSelectionIndices())
			selectedItems.add(offered.get(i));
		super.okPressed();
	}

	/** The fields picked at OK; null before the dialog was closed with OK. */
	public List<IModelItem> getSelectedItems() {
		return selectedItems;
	}
}
