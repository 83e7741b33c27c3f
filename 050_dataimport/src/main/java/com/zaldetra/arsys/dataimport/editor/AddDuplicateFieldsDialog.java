/*
 * Shows a resizable dialog that lists candidate fields in a three-column table (ID, name, data
 * type) and, when the user confirms, records the IDs of the selected rows. The constructor copies
 * the given fields into availableFields. createDialogArea builds the table and fills it from that
 * list through the content provider. okPressed runs from the OK button or a double-click and turns
 * the current selection into field IDs before closing. Callers read getSelectedFields after the
 * dialog closes.
 */
package com.zaldetra.arsys.dataimport.editor;

import com.zaldetra.arsys.dataimport.util.FieldTypeNameImageProvider;
import com.zaldetra.arsys.studio.model.store.IFieldObject;
import com.zaldetra.arsys.studio.model.store.IFormObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This file presents a selection dialog to the user so they can select a field. 
 *
 */
public class AddDuplicateFieldsDialog extends Dialog {

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider 
	{
		public String getColumnText(Object element, int columnIndex) 
		{
			IFieldObject fldInfo = (IFieldObject)element;

			// The column order here must match the order in which createDialogArea adds the Id,
			// Name and Type columns.
			switch (columnIndex) 
			{
				case 0:
					return Integer.toString(fldInfo.getFieldID());
				case 1:
					return fldInfo.getName();
				case 2:
					return FieldTypeNameImageProvider.stringFromType(fldInfo.getDataType());
			}
			// Any column index other than 0 to 2 gets no text.
			return null;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		} 
	}

	class ContentProvider implements IStructuredContentProvider
	{
		public Object[] getElements(Object inputElement) {
			// Ignores the viewer input and always returns the dialog's own list, so the setInput
			// call only triggers the first fill.
			return availableFields.toArray();
		}
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	List<IFieldObject> availableFields = new ArrayList<IFieldObject>();
	/**
	 * Holds field IDs, not field objects, and is rebuilt on each confirm.
	 */
	List<Integer> selectedFields = new ArrayList<Integer>();
	IFormObject serverForm = null;
	private Table table;

	public AddDuplicateFieldsDialog(Shell parentShell, List<IFieldObject> availFields, IFormObject serverForm) 
	{
		super(parentShell);
		this.serverForm = serverForm;
		// Copies the references into this dialog's own list, so adding to or removing from the
		// caller's list later does not change the rows shown.
		this.availableFields.addAll(availFields);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Add Duplicate Fields");
	}

	@Override
	public void create() {
		// let the user resize the dialog
		super.setShellStyle(super.getShellStyle() | SWT.RESIZE);
		// The style must be set before super.create builds the shell, because changing it
		// afterwards has no effect.
		super.create();
	}

	private TableViewer availableFieldsTableViewer;
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Label availableFieldsLabel = new Label(composite, SWT.NONE);
		availableFieldsLabel.setText("Available Fields:");

		// Without SWT.MULTI the table allows only one selected row, so at most one ID is
		// collected.
		availableFieldsTableViewer = new TableViewer(composite, SWT.BORDER);

		availableFieldsTableViewer.setLabelProvider(new TableLabelProvider());
		availableFieldsTableViewer.setContentProvider(new ContentProvider());

		// double-clicking a row accepts the selection and closes the dialog
		availableFieldsTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				okPressed();
			}
		});

		table = availableFieldsTableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// Lets the table grow with the resizable shell in the grid layout that Dialog gives the
		// dialog area.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));

		TableColumn fieldIdCol = new TableColumn (table, SWT.NONE);
		fieldIdCol.setWidth(100);
		fieldIdCol.setText("Id");

		TableColumn fieldNameCol = new TableColumn (table, SWT.NONE);
		fieldNameCol.setWidth(100);
		fieldNameCol.setText("Name");

		TableColumn fieldTypeCol = new TableColumn(table, SWT.NONE);
		fieldTypeCol.setWidth(100);
		fieldTypeCol.setText("Type");

		availableFieldsTableViewer.setInput(this.availableFields);

		return composite;
	}


	@Override
	protected void okPressed() {
		StructuredSelection sel = (StructuredSelection) availableFieldsTableViewer.getSelection();
		// Clearing first keeps IDs from an earlier confirm from piling up.
		selectedFields.clear();		
		for (IFieldObject fldInfo : (List<IFieldObject>) sel.toList())
		{
			selectedFields.add(fldInfo.getFieldID());
		}
		super.okPressed();
	}

	/**
	 * Returns the live list, which stays empty if the dialog was cancelled or no row was selected.
	 */
	public List<Integer> getSelectedFields() {
		return this.selectedFields;
	}

	
}
