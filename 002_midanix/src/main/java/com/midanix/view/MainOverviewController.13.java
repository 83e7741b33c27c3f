package com.midanix.view;
import com.midanix.recordManager.model.RecordManagerRow;
import com.midanix.recordManager.model.ValueEditingCell;
import com.midanix.stringconverter.model.APLStringConverterID;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.transformation.FilteredList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

public class MainOverviewController {

    @FXML
    private TableView<RecordManagerRow> recordManagerCreateRecordTable = new TableView<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerDisplayFieldNameColumn
            = new TableColumn<>();

    @FXML
    private TableView<RecordManagerRow> recordManagerDisplayRecordTable = new TableView<>();

    @FXML
    private ComboBox<String> recordManagerFormListComboBox = new ComboBox<>();
    private FilteredList<String> recordManagerFormNameFilteredList;

    @FXML
    private ComboBox<String> recordManagerQualFieldsComboBox = new ComboBox<>();
    private FilteredList<String> recordManagerQualFieldsFilteredItems;

    @FXML
    private ComboBox<String> recordManagerResultsFieldsComboBox = new ComboBox<>();
    private FilteredList<String> recordManagerResultsFieldsFilteredItems;

    @FXML
    private TableView<RecordManagerRow> recordManagerResultsTable = new TableView<>();

    @FXML
    private TextField recordManagerSearchQual = new TextField();
    /**
     * Caret index saved when the search field loses focus. It starts at 0.
     */
    private int recordManagerSearchQualPosition = 0;

    @FXML
    private ComboBox<String> stringConverterFormListComboBox = new ComboBox<>();
    private FilteredList<String> stringConverterFormNameFilteredList;

    /**
     * Background task for running the string converter, with its progress
     * properties.
     */
    class StringConverterTask extends Task<Void> {

        final SimpleStringProperty currentFormName = new SimpleStringProperty();

        final SimpleDoubleProperty currentFormProgressBar = new SimpleDoubleProperty(0);

        final SimpleIntegerProperty currentFormRemainingEntries = new SimpleIntegerProperty(0);

        final SimpleIntegerProperty currentFormTotalEntries = new SimpleIntegerProperty(0);

        final SimpleDoubleProperty overallProgressBar = new SimpleDoubleProperty(0);

        final SimpleIntegerProperty overallRemainingEntries = new SimpleIntegerProperty(0);

        final SimpleIntegerProperty overallTotalEntries = new SimpleIntegerProperty(0);

        private boolean pause = false;

        @Override
        protected Void call() throws Exception {
            return null;
        }
    }

    private void filterRecordManagerForms(final ObservableValue obs,
            final String oldValue, final String newValue) {
        TextField editor = recordManagerFormListComboBox.getEditor();
        String selected = recordManagerFormListComboBox.getSelectionModel().getSelectedItem();
        String editorText = editor.getText();

        if (editorText != null && (!editorText.isEmpty())) {
            // Opens the popup as soon as there is text, showing up to ten rows before it scrolls.
            recordManagerFormListComboBox.show();
            recordManagerFormListComboBox.setVisibleRowCount(10);
        }

        // Filters only when there is text and it differs from the selected item. Picking an item
        // puts its text in the editor, and this check keeps that from narrowing the list to the
        // one picked entry.
        if ((editorText != null)
                && ((!editorText.isEmpty()) && ((selected == null)
                || (!selected.equals(editorText))))) {
            // Setting the predicate is deferred with runLater, so the filtered items change after
            // the current text-change notification has finished.
            Platform.runLater(() -> {
                // Keeps items that contain the typed text, ignoring case. For example, "inv" keeps
                // "Invoice Form".
                recordManagerFormNameFilteredList.setPredicate((String item) -> {
                    return item
                            .toLowerCase()
                            .contains(newValue.toLowerCase());
                });
            });
            // Writes the new value back into the editor. The filter that runs later keys off that
            // value.
            editor.setText(newValue);
        }
    }

    private void filterRecordManagerQualFields(final ObservableValue obs,
            final String oldValue, final String newValue) {
        TextField editor = recordManagerQualFieldsComboBox.getEditor();
        String selected = recordManagerQualFieldsComboBox.getSelectionModel().getSelectedItem();
        String editorText = editor.getText();

        if (editorText != null && (!editorText.isEmpty())) {
            recordManagerQualFieldsComboBox.show();
            recordManagerQualFieldsComboBox.setVisibleRowCount(10);
        }

        if ((editorText != null)
                && ((!editorText.isEmpty()) && ((selected == null)
                || (!selected.equals(editorText))))) {
            Platform.runLater(() -> {
                // Uses the same rule as the form filter: a case-insensitive substring match on the
                // typed text.
                recordManagerQualFieldsFilteredItems.setPredicate((String item) -> {
                    return item
                            .toLowerCase()
                            .contains(newValue.toLowerCase());
                });
            });
            editor.setText(newValue);
        }
    }

    private void filterRecordManagerResultsFields(final ObservableValue obs,
            final String oldValue, final String newValue) {
        // A null value skips everything, including opening the popup.
        if (newValue != null) {
            List<String> columnNameList = new ArrayList<>();

            for (TableColumn<RecordManagerRow, ?> column : recordManagerResultsTable.getColumns()) {
                columnNameList.add(column.getText());
            }

            TextField editor = recordManagerResultsFieldsComboBox.getEditor();
            String selected = recordManagerResultsFieldsComboBox.getSelectionModel().getSelectedItem();
            String editorText = editor.getText();

            if (editorText != null && (!editorText.isEmpty())) {
                recordManagerResultsFieldsComboBox.show();
                recordManagerResultsFieldsComboBox.setVisibleRowCount(10);
            }

            if ((editorText != null)
                    && ((!editorText.isEmpty()) && ((selected == null)
                    || (!selected.equals(editorText))))) {
                Platform.runLater(() -> {
                    recordManagerResultsFieldsFilteredItems.setPredicate((String item) -> {
                        // Hides fields already shown as columns in the results table. The column
                        // names come from this call, so columns added later are not excluded until
                        // the text changes again.
                        if (!columnNameList.contains(item)
                                && (item.toLowerCase().contains(newValue.toLowerCase()))) {
                            return true;
                        }

                        return false;
                    });
                });
                editor.setText(newValue);
            }
        }
    }

    private void saveRecordManagerSearchQualCaret(final ObservableValue obs,
            final Boolean oldVal, final Boolean newVal) {
        // Records the caret only when focus is lost, so the position from before leaving the field
        // is kept.
        if (!newVal) {
            recordManagerSearchQualPosition = recordManagerSearchQual.getCaretPosition();
        }
    }

    private void sortRecordManagerCreateRecordTable(final ObservableValue observable,
            final Boolean oldvalue, final Boolean newvalue) {
        // Adds the default sort by field name only when no sort order exists. A sort the user
        // chose is left as it is.
        if (recordManagerCreateRecordTable.getSortOrder().size() == 0) {
            recordManagerCreateRecordTable.getSortOrder().add(recordManagerDisplayFieldNameColumn);
        }
    }

    private void sortRecordManagerDisplayRecordTable(final ObservableValue observable,
            final Boolean oldvalue, final Boolean newvalue) {
        // Adds the default sort only when the sort order is empty, so it never replaces an
        // existing one.
        if (recordManagerDisplayRecordTable.getSortOrder().size() == 0) {
            recordManagerDisplayRecordTable.getSortOrder().add(recordManagerDisplayFieldNameColumn);
        }
    }

    private static ObservableValue stringConverterOldValue(
            TableColumn.CellDataFeatures<APLStringConverterID, String> cellData) {
        // Each call wraps the current string in a new property. A later change to the underlying
        // object is not seen until the cell asks again.
        return new SimpleStringProperty(cellData.getValue().getOldValue());
    }

    private static ObservableValue stringConverterNewValue(
            TableColumn.CellDataFeatures<APLStringConverterID, String> cellData) {
        return new SimpleStringProperty(cellData.getValue().getNewValue());
    }

    private static ObservableValue stringConverterName(
            TableColumn.CellDataFeatures<String, String> cellData) {
        // The row item is itself the name, so it is shown as is.
        return new SimpleStringProperty(cellData.getValue());
    }

    private void filterStringConverterForms(final ObservableValue obs,
            final String oldValue, final String newValue) {
        TextField editor = stringConverterFormListComboBox.getEditor();
        String selected = stringConverterFormListComboBox.getSelectionModel().getSelectedItem();
        String editorText = editor.getText();

        if (editorText != null && (!editorText.isEmpty())) {
            stringConverterFormListComboBox.show();
            stringConverterFormListComboBox.setVisibleRowCount(10);
        }

        if ((editorText != null)
                && ((!editorText.isEmpty()) && ((selected == null)
                || (!selected.equals(editorText))))) {
            Platform.runLater(() -> {
                // Uses the same rule as the record manager form filter: a case-insensitive
                // substring match.
                stringConverterFormNameFilteredList.setPredicate((String item) ->
                        item
                        .toLowerCase()
                        .contains(newValue.toLowerCase()));
            });
            editor.setText(newValue);
        }
    }

    private static ObservableValue recordManagerRowValue(TableColumn.CellDataFeatures<RecordManagerRow, RecordManagerRow> cellData) {
        // Passes the whole row as the cell value, so the cell can reach every field of the row.
        return new SimpleObjectProperty(cellData.getValue());
    }

    private static TableCell createValueEditingCell(TableColumn col) {
        // Returns a new cell on every call, because the table creates and reuses many cells and
        // each needs its own instance.
        return new ValueEditingCell<>();
    }
}
