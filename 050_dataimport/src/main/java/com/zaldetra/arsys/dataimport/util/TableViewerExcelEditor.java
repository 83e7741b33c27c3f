package com.zaldetra.arsys.dataimport.util;

import com.zaldetra.arsys.studio.model.ModelLog;

import java.lang.reflect.Method;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Provides excel like behavior for cell tables.
 * 
 */
public class TableViewerExcelEditor
{

	/**
	 * Listens for tab next / tab previous traverse events and moves the cell editor
	 * to the neighbouring cell.
	 */
	private static class TableTreeTraverseListener
		implements TraverseListener
	{

		private final TableViewer tableViewer;
		private final TableViewerFocusCellManager focusCellManager;
		private final boolean monitorTabNext;
		private final boolean monitorTabPrevious;

		/**
		 * Create the listener.
		 * 
		 * @param tableViewer The table viewer whose cells are traversed.
		 * @param focusCellManager The focus cell manager of the table viewer.
		 * @param monitorTabNext If true then monitor tab next events.
		 * @param monitorTabPrevious it true then monitor tab previous events.
		 */
		public TableTreeTraverseListener(final TableViewer tableViewer,
				final TableViewerFocusCellManager focusCellManager,
				final boolean monitorTabNext,
				final boolean monitorTabPrevious)
		{
			this.monitorTabNext = monitorTabNext;
			this.monitorTabPrevious = monitorTabPrevious;
			this.focusCellManager = focusCellManager;
			this.tableViewer = tableViewer;
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * org.eclipse.swt.events.TraverseListener#keyTraversed(org.eclipse.swt.events.
		 * TraverseEvent)
		 */
		@Override
		public void keyTraversed(final TraverseEvent e)
		{
			if ((this.monitorTabNext && e.detail == SWT.TRAVERSE_TAB_NEXT)
					|| (this.monitorTabPrevious && e.detail == SWT.TRAVERSE_TAB_PREVIOUS))
			{
				// No focus cell can exist, for example on an empty table or before any cell was
				// focused. The event is then left to default handling.
				final ColumnViewerEditor editor = this.tableViewer.getColumnViewerEditor();
				final ViewerCell cell = this.focusCellManager.getFocusCell();
				if (cell == null || cell.getViewerRow() == null)
				{
					// do nothing here if the cell is null
					return;
				}
				if ((e.detail == SWT.TRAVERSE_TAB_NEXT &&
					(cell.getText() == null || "".equals(cell.getText())))
					||
					(e.detail == SWT.TRAVERSE_TAB_PREVIOUS &&
					cell.getColumnIndex() == 0 &&
					(this.tableViewer.getTable().getSelectionIndex() == 0)))
				{
					// do nothing in the following 2 cases:
					// 1/ we pressed tab next on a cell without text
					// 2/ we pressed tab previous on the first column of the first row
					return;
				}
				if (e.detail != SWT.TRAVERSE_TAB_NEXT &&
					cell.getColumnIndex() <= 0 &&
					cell.getViewerRow().getNeighbor(ViewerCell.ABOVE, true) == null)
				{
					// Do nothing if pressing previous on the first column
					// when there is no row above
					return;
				}
				// getDeclaredMethod looks only at ColumnViewerEditor itself, and the parameter
				// types must be exactly (int, ViewerRow, TraverseEvent). If the method is renamed
				// or its signature changes, this throws, and tabbing silently stops moving between
				// cells.
				try
				{
					// reflection is needed here because the
					// "processTraverseEvent" method is not public
					final Method m =
							ColumnViewerEditor.class.getDeclaredMethod(
									"processTraverseEvent", new Class[]
											{
													Integer.TYPE,
													ViewerRow.class, TraverseEvent.class });
					m.setAccessible(true);

					// The column index is boxed to Integer here, and invoke unboxes it to match
					// the int parameter.
					m.invoke(editor, new Object[]
							{
									cell.getColumnIndex(),
									cell.getViewerRow(), e });
				}
				catch (final Exception e1)
				{
					// The failure is only logged. The traverse event then continues with its
					// default behaviour.
					ModelLog.severe("Unable to move to the next cell", e1);
				}
			}
		}
	}

	private final TableViewer tableViewer;
	private final TableViewerFocusCellManager focusCellManager;
	private final ColumnViewerEditorActivationStrategy activationSupport;

	/**
	 * Instantiate an instance of this editor.
	 * 
	 * @param tableViewer The table viewer.
	 * @param focusCellManager The focus cell manager.
	 * @param activationSupport The activation strategy.
	 */
	private TableViewerExcelEditor(final TableViewer tableViewer,
			final TableViewerFocusCellManager focusCellManager,
			final ColumnViewerEditorActivationStrategy activationSupport)
	{
		this.tableViewer = tableViewer;
		this.focusCellManager = focusCellManager;
		this.activationSupport = activationSupport;
	}

	/**
	 * Creates the editor.
	 * 
	 * @param tableViewer The table viewer.
	 * @return The newly created editor.
	 */
	public static TableViewerExcelEditor createEditor(final TableViewer tableViewer)
	{
		final TableViewerFocusCellManager focusCellManager =
						new TableViewerFocusCellManager(tableViewer,
								new FocusCellOwnerDrawHighlighter(tableViewer));

		final ColumnViewerEditorActivationStrategy activationSupport =
						new ColumnViewerEditorActivationStrategy(tableViewer)
						{
							/*
							 * (non-Javadoc)
							 * @see
							 * org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy
							 * #isEditorActivationEvent
							 * (org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent)
							 */
							@Override
							protected boolean isEditorActivationEvent(
									final ColumnViewerEditorActivationEvent event)
							{
								// Typing starts editing, but navigation and modifier keys (see
								// isKeyIgnored) do not. This lets arrows, Home/End, Page keys,
								// Tab, Ctrl and Shift move the focus cell instead of opening an
								// editor.
								return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
									|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
									|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
									|| event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && !isKeyIgnored(event.keyCode)
									|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
							}

							/**
							 * Checks if keycode represents a key to ignore.
							 * 
							 * @param keyCode The key code.
							 * @return True if the key code is ignored, false otherwise.
							 */
							private boolean isKeyIgnored(
									final int keyCode)
							{
								return keyCode == SWT.END ||
												keyCode == SWT.ARROW_DOWN ||
												keyCode == SWT.ARROW_LEFT ||
												keyCode == SWT.ARROW_RIGHT ||
												keyCode == SWT.ARROW_UP ||
												keyCode == SWT.PAGE_UP ||
												keyCode == SWT.PAGE_DOWN ||
												keyCode == SWT.HOME ||
												keyCode == SWT.TAB ||
												keyCode == SWT.CTRL ||
												keyCode == SWT.SHIFT;
							}
						};

		// KEYBOARD_ACTIVATION lets key presses reach the activation strategy above. The TABBING
		// flags let the viewer's editor move between cells on Tab.
		TableViewerEditor.create(tableViewer, focusCellManager, activationSupport,
				ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_CYCLE_IN_ROW
						| ColumnViewerEditor.TABBING_VERTICAL
						| ColumnViewerEditor.KEYBOARD_ACTIVATION);

		// used to trap traverse events for subsequent keys to start editing
		tableViewer.getControl().addTraverseListener(
				new TableTreeTraverseListener(tableViewer, focusCellManager, true, true));

		// used to trap traverse events for subsequent keys to start editing
		// on widgets registered with traversal support (i.e. combos)
		for (final CellEditor item : tableViewer.getCellEditors())
			if (item.getControl() instanceof Composite)
			{
				((Composite) item.getControl()).getChildren()[((Composite) item.getControl())
								.getChildren().length - 1].addTraverseListener(new TableTreeTraverseListener(
						tableViewer, focusCellManager, true, false));
				((Composite) item.getControl()).getChildren()[0].addTraverseListener(new TableTreeTraverseListener(
						tableViewer, focusCellManager, false, true));
			} else
				item.getControl().addTraverseListener(new TableTreeTraverseListener(tableViewer, focusCellManager,
						true, true));
		// The returned object only holds references. All the behaviour is already installed on the
		// viewer and its controls.
		return new TableViewerExcelEditor(tableViewer, focusCellManager, activationSupport);
	}

	/**
	 * @return The table viewer.
	 */
	public final TableViewer getTableViewer()
	{
		return this.tableViewer;
	}

	/**
	 * @return The focus cell manager.
	 */
	public final TableViewerFocusCellManager getFocusCellManager()
	{
		return this.focusCellManager;
	}

	/**
	 * @return The activation strategy.
	 */
	public final ColumnViewerEditorActivationStrategy getActivationSupport()
	{
		return this.activationSupport;
	}
}
