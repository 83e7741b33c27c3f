package com.zaldetra.arsys.dataimport.util;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * This class handles viewing of the table for Errors, Warnings and Infos
 * during import
 */

@SuppressWarnings("restriction")
public class InfoMarkerViewer extends Composite {
	private TableViewer viewer;
	
	ViewContentProvider viewContentProvider = null;

	/*
	 * This class provides the content for the table in the error viewer
	 */
	class ViewContentProvider implements IStructuredContentProvider {
		private Object[] elements = null;

		public int getNumMarkers() {
			if (elements == null) {
				return 0;
			}
			return elements.length;
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			return;
		}

		public void dispose() {
		}

		public Object[] getElements(Object parent) {
			// The input must be an ArrayList of InfoMarker or the cast fails. JFace does not call
			// this for a null input. toArray copies the list, so later changes appear only after a
			// refresh.
			ArrayList<Info.InfoMarker> errors = (ArrayList<Info.InfoMarker>) parent;
			return errors.toArray();
		}
	}

	class ViewLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		public String getColumnText(Object obj, int index) {
			Info.InfoMarker marker = (Info.InfoMarker) obj;
			// Indices follow the column creation order in createPartControl: 0 is Message, 1 is
			// Code.
			switch (index) {
			case 0:
				return marker.getMessageText();
			case 1:
				// -1 means no message number is defined
				if (marker.getMessageNum() == -1) {
					return "";
				}
				return Integer.toString(marker.getMessageNum());
			}
			// Other indices fall back to LabelProvider.getText, the marker's toString().
			return getText(obj);
		}

		public Image getColumnImage(Object obj, int index) {
			// Only the Message column carries an icon.
			if (index != 0) {
				return null;
			}
                Info.InfoMarker marker = (Info.InfoMarker) obj;
			return getImage(marker.getType());
		}

		public Image getImage(Info.Type type) {
			String imgId = null;
			if (type == Info.Type.ERROR) {
				imgId = ISharedImages.IMG_OBJS_ERROR_TSK;
			} else if (type == Info.Type.WARNING) {
				imgId = ISharedImages.IMG_OBJS_WARN_TSK;
			} else if (type == Info.Type.INFO) {
				imgId = ISharedImages.IMG_OBJS_INFO_TSK;
			}

			// A null type yields no icon.
			if (imgId == null) {
				return null;
			}
			// Shared workbench images belong to the workbench and must not be disposed here.
			return PlatformUI.getWorkbench().getSharedImages().getImage(imgId);
		}
	}

	class NameSorter extends ViewerSorter {
	}

	/**
	 * The constructor. The {@link #setInput(ArrayList)} function must be
	 * explicitly called to set up the viewer.
	 */
	public InfoMarkerViewer(Composite parent, int style) {
        // The style goes to the TableViewer, not to this composite.
        super(parent, SWT.NONE);
        createPartControl(this, style);
	}

	/**
	 * Accessor for the viewer itself.
	 * 
	 * @return viewer
	 */
	public TableViewer getTableViewer() {
		return viewer;
	}

	/**
	 * Tell the viewer to fill itself in for this list of errors
	 * 
	 * @param errors
	 */
	public void setInput(ArrayList<Info.InfoMarker> errors) {
		// The list is read on refresh; changes after this call need viewer.refresh().
		viewer.setInput(errors);
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent, int style) {
		// create our parts (viewer, table, etc)
		FillLayout fillLayout = new FillLayout();
		// FillLayout gives the table the whole area of this composite.
		fillLayout.type = SWT.VERTICAL;
		this.setLayout(fillLayout);
		viewer = new TableViewer(parent, style);

		// set some weights
		Table table = viewer.getTable();
		TableLayout layout = new TableLayout();
		// Message has weight 70 and a 350 px minimum, Code weight 10 and 50 px. At 800 px they
		// split to about 700 and 100.
		layout.addColumnData(new ColumnWeightData(70, 350, true));
		layout.addColumnData(new ColumnWeightData(10, 50, true));
		table.setLayout(layout);

		// Keep this order in step with the indices in getColumnText.
		TableColumn col2 = new TableColumn(table, SWT.NONE);
		col2.setText(Fmt.str("Message"));

		TableColumn col3 = new TableColumn(table, SWT.NONE);
		col3.setText(Fmt.str("Code"));
		

		table.setHeaderVisible(true);

		viewContentProvider = new ViewContentProvider();

		viewer.setContentProvider(viewContentProvider);

		viewer.setLabelProvider(new ViewLabelProvider());
		viewer.setSorter(new NameSorter());
		// A null input shows an empty table until setInput receives a list.
		viewer.setInput(null);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public boolean setFocus() {
		return viewer.getControl().setFocus();
	}
}
