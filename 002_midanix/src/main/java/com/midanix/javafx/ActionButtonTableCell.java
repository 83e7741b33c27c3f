package com.midanix.javafx;

import java.util.function.Function;

import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * A table cell holding one button; pressing it hands the row's item to the given function.
 */
public class ActionButtonTableCell<S> extends TableCell<S, Button> {

	private final Button actionButton;

	/**
	 * @param label the button's text
	 * @param function called with the row's item when the button is pressed
	 * @param id the button's id, e.g. "up", also used as its style class
	 */
	public ActionButtonTableCell(String label, Function<S, S> function, String id) {
		this.getStyleClass().add("action-button-table-cell");

		this.actionButton = new Button(label);
		this.actionButton.setId(id);
		this.actionButton.getStyleClass().add(id);
		this.actionButton.setOnAction(e -> function.apply(getCurrentItem()));
		this.actionButton.setMaxWidth(Double.MAX_VALUE);
	}

	public S getCurrentItem() {
		return getTableView().getItems().get(getIndex());
	}

	public static <S> Callback<TableColumn<S, Button>, TableCell<S, Button>> forTableColumn(String label,
			Function<S, S> function, String id) {
		return param -> new ActionButtonTableCell<>(label, function, id);
	}

	@Override
	public void updateItem(Button item, boolean empty) {
		super.updateItem(item, empty);

		if (empty) {
			setGraphic(null);
		} else {
			setGraphic(actionButton);
		}
	}
}
