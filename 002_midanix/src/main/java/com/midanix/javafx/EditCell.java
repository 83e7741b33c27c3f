package com.midanix.javafx;

import javafx.event.Event;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;
import javafx.util.converter.DefaultStringConverter;

/**
 * A table cell edited in a text field that commits when the field loses focus as well as on
 * ENTER, so a value typed into a cell is not lost by clicking elsewhere. ESCAPE cancels.
 */
public class EditCell<S, T> extends TableCell<S, T> {

	private final TextField textField = new TextField();
	private final StringConverter<T> converter;

	public EditCell(StringConverter<T> converter) {
		this.converter = converter;

		itemProperty().addListener((obs, oldItem, newItem) -> setText(newItem == null ? null : converter.toString(newItem)));
		setGraphic(textField);
		setContentDisplay(ContentDisplay.TEXT_ONLY);

		textField.setOnAction(event -> {
			commitEdit(converter.fromString(textField.getText()));
			event.consume();
		});
		textField.focusedProperty().addListener((obs, wasFocused, isNowFocused) -> {
			if (!isNowFocused && isEditing()) {
				commitEdit(converter.fromString(textField.getText()));
			}
		});
		textField.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				textField.setText(converter.toString(getItem()));
				cancelEdit();
				event.consume();
			}
		});
	}

	/**
	 * A cell editing plain strings.
	 */
	public static <S> EditCell<S, String> createStringEditCell() {
		return new EditCell<S, String>(new DefaultStringConverter());
	}

	@Override
	public void startEdit() {
		super.startEdit();
		textField.setText(converter.toString(getItem()));
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		textField.requestFocus();
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		setContentDisplay(ContentDisplay.TEXT_ONLY);
	}

	/**
	 * The table only commits while it is editing this cell; a commit from a lost focus comes
	 * after the table has moved on, so the edit event is fired on the column here.
	 */
	@Override
	public void commitEdit(T item) {
		if (!isEditing() && !java.util.Objects.equals(item, getItem())) {
			TableView<S> table = getTableView();
			if (table != null) {
				TableColumn<S, T> column = getTableColumn();
				TableColumn.CellEditEvent<S, T> event = new TableColumn.CellEditEvent<>(table,
						new TablePosition<S, T>(table, getIndex(), column), TableColumn.editCommitEvent(), item);
				Event.fireEvent(column, event);
			}
		}
		super.commitEdit(item);
		setContentDisplay(ContentDisplay.TEXT_ONLY);
	}
}
