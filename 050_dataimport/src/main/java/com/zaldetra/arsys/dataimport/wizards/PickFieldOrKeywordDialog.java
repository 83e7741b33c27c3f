/*
 * A modal dialog lets the user pick either one field of a source form or one mapping keyword, and
 * returns the pick as a string. The constructor flag chooses the mode, which then drives the
 * window title, the table columns, the rows the content provider supplies and how okPressed turns
 * the selection into a value. Keywords are copied from Mapping.keywords at construction, followed
 * by a trailing "$NULL$" entry. Fields come from the form's field map. Callers open the dialog and
 * then read getValue, which stays null when nothing was selected or the dialog was cancelled.
 */
package com.zaldetra.arsys.dataimport.wizards;

import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.apiext.data.FieldInformation;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.Mapping;
import com.zaldetra.arsys.dataimport.util.FieldTypeNameImageProvider;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.NumberComparator;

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
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class PickFieldOrKeywordDialog extends Dialog {

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Reads showFieldsDialog, which the constructors set before the shell is created, so the
		// title matches the mode.
		if (showFieldsDialog) {
			newShell.setText(Fmt.str("Add Field")); //$NON-NLS-1$
		} else {
			newShell.setText(Fmt.str("Add Keyword")); //$NON-NLS-1$
		}
	}

	private Table table;

	/**
	 * Leaves srcForm null and the mode on fields, so the field table shows no rows.
	 */
	public PickFieldOrKeywordDialog(Shell parentShell) {
		super(parentShell);
		fillKeywords();
	}

	private FormInformation srcForm = null;

	private boolean showFieldsDialog = true;

	private TableViewer tableViewer;

	private String selValue = null;

	private List<String> keywords = new ArrayList<String>();

	public PickFieldOrKeywordDialog(Shell shell, FormInformation form, boolean showFields) {
		super(shell);
		this.srcForm = form;
		this.showFieldsDialog = showFields;
		fillKeywords();
	}

	/**
	 * Clears the list first so a repeated call does not duplicate entries; each keyword is stored
	 * by its toString text.
	 */
	private void fillKeywords() {
		keywords.clear();
		for (Keyword key : Mapping.keywords) {
			keywords.add(key.toString());
		}
		keywords.add("$NULL$");  //$NON-NLS-1$
	}

	@Override
	public void create() {
		// Adds resizing to the style before super.create builds the shell, since the style is read
		// when the shell is made.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		super.create();
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// A double-click goes through okPressed, so it stores the selection and closes the dialog
		// just as the OK button does.
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				okPressed();
			}
		});
		if (showFieldsDialog) {
			TableColumn idColumn = new TableColumn(table, SWT.NONE);
			idColumn.setWidth(100);
			idColumn.setText(Fmt.str("Field Id")); //$NON-NLS-1$
			TableColumn nameColumn = new TableColumn(table, SWT.NONE);
			nameColumn.setWidth(100);
			nameColumn.setText(Fmt.str("Name")); //$NON-NLS-1$
			TableColumn typeColumn = new TableColumn(table, SWT.NONE);
			typeColumn.setWidth(100);
			typeColumn.setText(Fmt.str("Type")); //$NON-NLS-1$
		} else {
			TableColumn idColumn = new TableColumn(table, SWT.NONE);
			idColumn.setWidth(100);
			idColumn.setText(Fmt.str("Keyword")); //$NON-NLS-1$
		}
		// Runs after the columns exist; the input is a dummy object because ContentProvider
		// ignores it and reads the dialog's own fields.
		populateValues();
		return composite;
	}

	private void populateValues() {
		tableViewer.setInput(new Object());
	}

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * Field rows give the id, name and type name by column; keyword rows are plain strings,
		 * returned as they are for any column.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof FieldInformation) {
				FieldInformation field = (FieldInformation) element;
				switch (columnIndex) {
					case 0:
						return Integer.toString(field.getFieldId());
					case 1:
						return field.getName();
					case 2:
						// A field with no data type shows an empty type cell.
						return (field.getDataType() != null) ? FieldTypeNameImageProvider.stringFromType(field.getDataType().toInt()) : "";
					default:
						return element.toString();
				}
			} else
				return (String) element;

		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}

	class ContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			if (showFieldsDialog) {
				// A missing form or field map yields an empty table rather than an error.
				if (srcForm != null && srcForm.getFields() != null) {
					return srcForm.getFields().values().toArray();
				} else {
					return new Object[0];
				}
			} else {
				return keywords.toArray();
			}
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	@Override
	protected void okPressed() {
		StructuredSelection sel = (StructuredSelection) tableViewer.getSelection();
		// The table is created without SWT.MULTI, so the selection holds at most one keyword and
		// the loop stores it.
		if (!showFieldsDialog) {
			for (String key : (List<String>) sel.toList()) {
				selValue = key;
			}
		} else {
			for (FieldInformation fldInfo : (List<FieldInformation>) sel.toList()) {
				// Wraps the field name in dollar signs, so a field named Status gives "$Status$";
				// break keeps only the first selected field.
				selValue = "$" + fldInfo.getName() + "$"; //$NON-NLS-2$ //$NON-NLS-1$
				break;
			}
		}
		super.okPressed();
	}

	public String getValue() {
		return selValue;
	}

	public class TableSorter extends ViewerSorter {
		private final NumberComparator numberComparator = new NumberComparator();

		@SuppressWarnings("unchecked")
		public int compare(Viewer viewer, Object e1, Object e2) {
			// Integer elements are ordered with NumberComparator; any other element is cast to
			// String and ordered lexically.
			if (e1 instanceof Integer) {
				// fields
				return numberComparator.compare((Integer) e1, (Integer) e2);
			} else {
				// keywords
				return ((String) e1).compareTo((String) e2);
			}
		}
	}
}
