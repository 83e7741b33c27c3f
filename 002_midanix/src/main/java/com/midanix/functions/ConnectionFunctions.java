package com.midanix.functions;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Functions for the connection table of the Connection Setup.
 */
public class ConnectionFunctions {

	/**
	 * Sets the table's columns in the given order and keeps them so: a column the user drags to
	 * another place is put back where the list has it.
	 * @param table the connection table
	 * @param columnList the columns in the order they must stand
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void columnReorder(TableView table, List<TableColumn> columnList) {
		final List<TableColumn> order = new ArrayList<TableColumn>(columnList);
		table.getColumns().setAll(order);
		table.getColumns().addListener(new ListChangeListener<TableColumn>() {
			@Override
			public void onChanged(Change<? extends TableColumn> change) {
				// put back after the table has finished the user's move
				if (!table.getColumns().equals(order)) {
					Platform.runLater(() -> {
						if (!table.getColumns().equals(order)) {
							table.getColumns().setAll(order);
						}
					});
				}
			}
		});
	}
}
