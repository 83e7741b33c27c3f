/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.selector.forms;

import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.item.ItemList;
import com.zaldetra.arsys.studio.model.store.IStore;
import com.zaldetra.arsys.studio.model.type.IARSystemTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/** Lets the user pick a form of a store, from the store's form list sorted by name. */
public class FormSelectorDlg extends Dialog {
	private final IStore store;
	private final List<IModelItem> offered = new ArrayList<IModelItem>();
	private org.eclipse.swt.widgets.List list;
	private List<IModelItem> selectedItems;

	public FormSelectorDlg(Shell parentShell, IStore store) {
		super(parentShell);
		this.store = store;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Select Form");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 300;
		gd.heightHint = 300;
		list.setLayoutData(gd);
		ItemList<IModelItem> items = null;
		try {
			items = store.getList(IARSystemTypes.FORM, false);
		} catch (ModelException e) {
			ModelLog.severe("Can not load form list from server.", e);
		}
		if (items != null)
			offered.addAll(items.getObjects());
		Collections.sort(offered, (a, b) -> String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName())));
		for (IModelItem item : offered)
			list.add(item.getName());
		return area;
	}

	@Override
	protected void okPressed() {
		selectedItems = new ArrayList<IModelItem>();
		for (int i : list.getSelectionIndices())
			selectedItems.add(offered.get(i));
		super.okPressed();
	}

	/** The forms picked at OK; null before the dialog was closed with OK. */
	public List<IModelItem> getSelectedItems() {
		return selectedItems;
	}
}
