package com.midanix.functions;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

/**
 * Helpers for the JavaFX tables of the toolbox.
 */
public class JavaFXFunctions {
	/** room for the cell padding and the sort arrow, beside the measured text */
	private static final double COLUMN_PADDING = 30;

	/**
	 * Starts editing the cell that has focus in the table, if any.
	 * @param table the table to edit in
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void editFocusedCell(TableView table) {
		TablePosition focusedCell = table.getFocusModel().getFocusedCell();
		if (focusedCell != null && focusedCell.getTableColumn() != null) {
			table.edit(focusedCell.getRow(), focusedCell.getTableColumn());
		}
	}

	/**
	 * Sets every visible column of the table to the width of its widest text, the header
	 * included, so that no value is cut off.
	 * @param table the table whose columns are resized
	 */
	public static void resizeColumns(TableView<?> table) {
		if (table == null) {
			return;
		}
		for (TableColumn<?, ?> column : table.getColumns()) {
			resizeColumn(table, column);
		}
	}

	private static void resizeColumn(TableView<?> table, TableColumn<?, ?> column) {
		if (!column.isVisible()) {
			return;
		}
		if (!column.getColumns().isEmpty()) {
			for (TableColumn<?, ?> child : column.getColumns()) {
				resizeColumn(table, child);
			}
			return;
		}
		double width = textWidth(column.getText());
		for (int i = 0; i < table.getItems().size(); i++) {
			Object value = column.getCellData(i);
			if (value != null) {
				width = Math.max(width, textWidth(value.toString()));
			}
		}
		column.setPrefWidth(width + COLUMN_PADDING);
	}

	private static double textWidth(String s) {
		if (s == null || s.isEmpty()) {
			return 0;
		}
		return new Text(s).getLayoutBounds().getWidth();
	}

	/**
	 * Moves the selection one cell back: to the left, or to the last cell of the row above.
	 * @param table the table whose selection is moved
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void selectPrevious(TableView table) {
		if (table.getSelectionModel().isCellSelectionEnabled()) {
			TablePosition pos = table.getFocusModel().getFocusedCell();
			if (pos != null && pos.getColumn() - 1 >= 0) {
				// go to the previous column of the same row
				table.getSelectionModel().select(pos.getRow(), table.getVisibleLeafColumn(pos.getColumn() - 1));
			} else if (pos != null && pos.getRow() > 0) {
				// wrap to the last column of the row above
				table.getSelectionModel().select(pos.getRow() - 1,
						table.getVisibleLeafColumn(table.getVisibleLeafColumns().size() - 1));
			}
		} else {
			int focusIndex = table.getFocusModel().getFocusedIndex();
			if (focusIndex > 0) {
				table.getSelectionModel().select(focusIndex - 1);
			}
		}
	}
}
