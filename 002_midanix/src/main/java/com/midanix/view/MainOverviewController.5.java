package com.midanix.view;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.model.ComparatorCurrency;
import com.midanix.model.ComparatorDateString;
import com.midanix.model.ComparatorDateTimeString;
import com.midanix.model.ComparatorDecimal;
import com.midanix.model.ComparatorInteger;
import com.midanix.model.ComparatorTimeOfDay;
import com.midanix.model.InstanceRecord;
import com.midanix.objectFinder.model.GetObjects;
import com.midanix.objectFinder.model.ObjectFinderRow;
import com.midanix.recordManager.model.RecordManagerRow;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.Value;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;

public class MainOverviewController {

    /**
     * Saved Object Finder instances for the selected connection, filled when the choice box is
     * repopulated.
     */
    private List<InstanceRecord> irList = new ArrayList<>();

    // Object Finder FXML fields
    @FXML
    private TextField objectFinderFilterTextField = new TextField();
    @FXML
    private ChoiceBox<String> objectFinderInstanceChoiceBox = new ChoiceBox<>();
    private List<ObjectFinderRow> objectFinderResultsList = new ArrayList<>();
    @FXML
    private TableView<ObjectFinderRow> objectFinderResultsTable = new TableView<>();
    @FXML
    private Label objectFinderRowCountLabel = new Label();
    @FXML
    private TableColumn<ObjectFinderRow, Integer> objectFinderRowNumberColumn = new TableColumn<>();
    @FXML
    private CheckBox objectFinderShowBaseCheckBox = new CheckBox();
    @FXML
    private CheckBox objectFinderShowCustomCheckBox = new CheckBox();
    @FXML
    private CheckBox objectFinderShowOverlayCheckBox = new CheckBox();

    // Record Manager FXML fields
    @FXML
    private TabPane recordManagerActionTabPane = new TabPane();

    // Record Manager Create FXML fields
    @FXML
    private Label recordManagerCreateActionLabel = new Label();
    @FXML
    private Button recordManagerCreateBackButton = new Button();
    private Entry recordManagerCreateEntry = null;
    @FXML
    private TableView<RecordManagerRow> recordManagerCreateRecordTable = new TableView<>();
    @FXML
    private Tab recordManagerCreateTab = new Tab();
    @FXML
    private RadioButton recordManagerFormActionCreateRadioButton = new RadioButton();
    @FXML
    private HBox recordManagerFormActionHBox = new HBox();
    @FXML
    private Button recordManagerImportButton = new Button();
    @FXML
    private Tab recordManagerQueryTab = new Tab();

    // Record Manager Results Table FXML fields
    private List<Integer> recordManagerResultListColumnIDList = new ArrayList<>();
    @FXML
    private ComboBox<String> recordManagerResultsFieldsComboBox = new ComboBox<>();
    @FXML
    private ComboBox<String> recordManagerResultsFieldsRemoveComboBox = new ComboBox<>();
    private List<Field> recordManagerResultsListFieldList = new ArrayList<>();
    @FXML
    private TableView<RecordManagerRow> recordManagerResultsTable = new TableView<>();

    private Form recordManagerSelectedForm;
    private List<Field> recordManagerSelectedFormFieldList = new ArrayList<>();
    /**
     * -1 until a view is chosen.
     */
    private int recordManagerSelectedViewID = -1;

    // Application wide fields
    private InstanceRecord selectedInstance;

    @FXML
    Label statusBar = new Label();

    /**
     * Handles exporting data from the Object Finder results table to csv.
     * Opens file explorer box.
     */
    @FXML
    private void handleObjectFinderExport() {
        // Only the rows visible after filtering are exported, in the table's current sort order.
        ObservableList<ObjectFinderRow> rowList = objectFinderResultsTable.getItems();

        if (rowList != null && rowList.size() > 0) {
            File file = null;
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String fileName = new StringBuilder("ObjectFinderReport-")
                    .append(getSelectedConnection().getHostName())
                    .append("-").append(format.format(now)).append(".csv")
                    .toString();

            // Create string
            StringBuffer sb = new StringBuffer();

            // Headers
            sb.append("\"Type\",\"Name\",\"Customization Type\",\"Meta Data\",\"Last Update\"\n");

            for (ObjectFinderRow row : rowList) {
                // Escape double quotes in data by doubling them
                String type = row.getObjectType().replace("\"", "\"\"");
                String name = row.getName().replace("\"", "\"\"");
                String customizationType = row.getCustomizationType().replace("\"", "\"\"");
                String metaData = row.getMeta().replace("\"", "\"\"");
                String lastUpdate = row.getLastUpdate().replace("\"", "\"\"");

                // Wrap fields in double quotes and add to csv
                sb.append(new StringBuilder("\"").append(type).append("\"").toString());
                sb.append(new StringBuilder(",\"").append(name).append("\"").toString());
                sb.append(new StringBuilder(",\"").append(customizationType).append("\"").toString());
                sb.append(new StringBuilder(",\"").append(metaData).append("\"").toString());
                sb.append(new StringBuilder(",\"").append(lastUpdate).append("\"").toString());
                sb.append("\n");
            }

            // Open FileChooser
            FileChooser fileChooser = new FileChooser();
            fileChooser.setInitialFileName(fileName);
            fileChooser.setTitle("Save Attachment");
            String fileLocation = DBFunctions.getSetting("FileLocation");
            if (fileLocation != null && !fileLocation.isEmpty()) {
                fileChooser.setInitialDirectory(new File(fileLocation));
            } else {
                // With no remembered folder, the dialog starts in the process working directory.
                fileChooser.setInitialDirectory(new File("."));
            }
            // Cancelling the dialog returns null, and then nothing is written.
            file = fileChooser.showSaveDialog(null);

            // Save file
            if (file != null) {
                // The chosen folder is remembered before writing, so it is kept even when the
                // write fails.
                DBFunctions.updateSetting("FileLocation", file.getParent());
                try {
                    FileOutputStream fos = new FileOutputStream(file.toString());
                    // The file is written as UTF-8 bytes with no byte order mark.
                    fos.write(sb.toString().getBytes(Charset.forName("UTF-8")));
                    fos.close();
                } catch (IOException e) {
                    updateStatusText(new StringBuilder("IOException writing output file: ")
                            .append(e.getMessage())
                            .toString(), "Error");
                }
            }
        }
        else {
            ToolboxFunctions.openAlert("Please populate results first", Alert.AlertType.ERROR);
        }
    }

    /**
     * Creates new instance of GetObjects class and populates
     * list of object finder info in a background thread
     */
    @FXML
    private void handleObjectFinderGetNewInstance() {
        if (connectionSelected(true)) {
            // Clearing the selection fires the choice box handler with null. That handler matches
            // nothing, so the previous results stay visible until the task delivers new ones.
            objectFinderInstanceChoiceBox.getSelectionModel().clearSelection();
            GetObjects objectFinder = new GetObjects(this, getSelectedConnection().getConn());
            // While bound, the status text follows the task's message, and setting it directly
            // throws until it is unbound.
            statusBar.textProperty().bind(objectFinder.messageProperty());
            Thread cfThread = new Thread(objectFinder);
            cfThread.start();
        }
        // This runs even when no connection is selected. It marks whatever is loaded next as
        // unsaved, so Save accepts it.
        selectedInstance = null;
    }

    /**
     * Receives user input for new instance selected from choicebox and populates
     * results table
     */
    @FXML
    private void handleObjectFinderInstanceChoiceBox() {
        String selected = objectFinderInstanceChoiceBox.getSelectionModel().getSelectedItem();

        for (InstanceRecord cur : irList) {
            // Instances are matched by their formatted date text. When two share the same text,
            // the first in irList wins. A null selection matches none and leaves the table
            // unchanged.
            if (cur.getFormattedDate().equals(selected)) {
                @SuppressWarnings("unchecked")
                List<ObjectFinderRow> rowList = (List<ObjectFinderRow>) cur.getO();
                // The cast is unchecked, so a stored object of another element type fails only
                // later, when a row is read during filtering.
                objectFinderResultsList = rowList;
                handleObjectFinderTableFilter();
                // A selected saved instance marks the shown results as saved, so
                // handleObjectFinderSaveCurrentInstance refuses to save them again.
                selectedInstance = cur;
                break;
            }
        }
    }

    /**
     * Resets results table to initial sort
     */
    @FXML
    private void handleObjectFinderResetSort() {
        objectFinderResultsTable.getSortOrder().clear();
        // Sorting by the row number column alone restores the order in which rows were loaded.
        objectFinderResultsTable.getSortOrder().add(objectFinderRowNumberColumn);
        objectFinderResultsTable.sort();
    }

    /**
     * Saves current results to database and creates new instance item
     */
    @FXML
    private void handleObjectFinderSaveCurrentInstance() {
        if (connectionSelected(true)) {
            // A null selectedInstance means the shown results were never saved or loaded from a
            // saved instance.
            if (selectedInstance == null) {
                if (objectFinderResultsList.isEmpty()) {
                    ToolboxFunctions.openAlert("You cannot save an empty instance", Alert.AlertType.ERROR);
                } else {
                    InstanceRecord ir = new InstanceRecord(objectFinderResultsList);
                    try {
                        // Every value goes through sqlStringLiteralContent, so a quote in the key
                        // or the serialized text cannot end the literal early.
                        DBFunctions.execute(new StringBuilder("insert into Object (type,connectionkey,objectkey,value) values ('ObjectFinderResult','")
                                .append(sqlStringLiteralContent(getSelectedConnection().getKey())).append("','")
                                .append(sqlStringLiteralContent(ir.getKey())).append("','")
                                .append(sqlStringLiteralContent(DBFunctions.serializeObject(ir))).append("')")
                                .toString());

                        // Repopulate choicebox
                        ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(), objectFinderInstanceChoiceBox, ir.getDate(), irList, "ObjectFinderResult");
                    } catch (IOException e) {
                        updateStatusText("Error saving Instance to db", "Error");
                    }
                }
            } else {
                ToolboxFunctions.openAlert("Current Instance already saved", Alert.AlertType.ERROR);
            }
        }
    }

    /**
     * Returns the text of a value for use inside a single-quoted SQL string literal,
     * doubling any single quotes it contains.
     *
     * @param value value to convert
     * @return text with single quotes doubled
     */
    private static String sqlStringLiteralContent(Object value) {
        // String.valueOf turns a null value into the four letters null rather than throwing. A
        // value of O'Brien becomes O''Brien, which stays inside one SQL literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Filters visible rows based on checkboxes (show base/custom/overlaid) and text filter.
     * Then adds all original rows of resultsList that pass to the resultsTable.
     */
    @FXML
    private void handleObjectFinderTableFilter() {
        List<ObjectFinderRow> tmpList = new ArrayList<>();
        String filter = null;
        // Any non-empty text, including spaces, counts as a filter. Matching is a case-insensitive
        // substring search over name, meta and extra meta, so "ab" matches "xABy".
        if (objectFinderFilterTextField.getLength() > 0) {
            filter = objectFinderFilterTextField.getText().toLowerCase();
        }

        for (ObjectFinderRow row : objectFinderResultsList) {
            // Skip rows whose customization type is hidden by its check box
            if (!((objectFinderShowBaseCheckBox.isSelected() == false && row.getCustomizationType().equals("Base"))
                    || (objectFinderShowCustomCheckBox.isSelected() == false && row.getCustomizationType().equals("Custom"))
                    || (objectFinderShowOverlayCheckBox.isSelected() == false && row.getCustomizationType().equals("Overlaid")))) {
                // Apply text filter if set
                if (filter != null) {
                    String rowName = row.getName().toLowerCase();
                    String rowMeta = row.getMeta().toLowerCase();
                    String rowExtraMeta = row.getExtraMeta().toLowerCase();
                    if (rowName.contains(filter) || rowMeta.contains(filter) || rowExtraMeta.contains(filter)) {
                        tmpList.add(row);
                    }
                } else {
                    tmpList.add(row);
                }
            }
        }

        // Add tmpList to resultsTable
        objectFinderResultsTable.getItems().clear();
        // setAll already replaces the contents. The clear before it only adds an extra change
        // event.
        objectFinderResultsTable.getItems().setAll(tmpList);
        JavaFXFunctions.resizeColumns(objectFinderResultsTable);
        objectFinderRowCountLabel.setText(new StringBuilder("Rows: ").append(objectFinderResultsTable.getItems().size()).toString());
        // Re-applies the current sort order to the newly set rows.
        objectFinderResultsTable.sort();
    }

    /**
     * Populates resultsList from GetObjects task, and calls FXML action
     * for filtering/building results table
     *
     * @param rowList list of all rows (all objects returned by GetObjects)
     */
    public void handleObjectFinderTableRefresh(ObservableList<ObjectFinderRow> rowList) {
        // GetObjects calls this from its background thread. The list and table are changed only on
        // the FX thread, where rowList's contents are copied into objectFinderResultsList.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                objectFinderResultsList.clear();
                objectFinderResultsList.addAll(rowList);
                handleObjectFinderTableFilter();
            }
        });
    }

    /**
     * Adds all remaining items from result field combo box to result list
     */
    @FXML
    private void handleRecordManagerAddAllFieldsAction() {
        for (String fieldName : recordManagerResultsFieldsComboBox.getItems()) {
            handleRecordManagerAddFieldToTable(fieldName);
        }
    }

    /**
     * Adds all remaining fields from result field combo box to result list
     * if the field exists in the selected view
     */
    @FXML
    private void handleRecordManagerAddAllFieldsInViewAction() {
        for (String fieldName : recordManagerResultsFieldsComboBox.getItems()) {
            // Fields are matched by name, and findAny returns one match when names repeat.
            Field field = recordManagerSelectedFormFieldList.stream().filter(findField -> fieldName.equals(findField.getName())).findAny().orElse(null);
            if (field != null) {
                DisplayInstanceMap dim = field.getDisplayInstance();
                if (dim != null) {
                    // Property 20 holds the field's label in the view
                    Value displayName = dim.getProperty(recordManagerSelectedViewID, 20);
                    if (displayName != null && !displayName.toString().isEmpty()) {
                        handleRecordManagerAddFieldToTable(fieldName);
                    }
                }
            }
        }
    }

    /**
     * Adds the passed field to the results table and resets the add field list
     *
     * @param field field to add
     */
    private void handleRecordManagerAddFieldToTable(Field field) {
        if (field != null) {
            boolean alreadyThere = false;
            List<String> columnNameList = new ArrayList<>();
            // Get list of current columns
            for (TableColumn<?, ?> column : recordManagerResultsTable.getColumns()) {
                columnNameList.add(column.getText());
                if (column.getText().equals(field.getName())) {
                    alreadyThere = true;
                }
            }
            if (!alreadyThere) {
                // Build column for field
                TableColumn<RecordManagerRow, String> column = new TableColumn<>(field.getName());
                // The cell value is looked up by field name on every render, so the row must hold
                // values keyed by that name.
                column.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getColumn(field.getName())));

                // Set comparator for sorting based on field data type
                if (field.getDataType() == DataType.DATE.toInt()) {
                    column.setComparator(new ComparatorDateString());
                } else if (field.getDataType() == DataType.CURRENCY.toInt()) {
                    column.setComparator(new ComparatorCurrency());
                } else if (field.getDataType() == DataType.DECIMAL.toInt()) {
                    column.setComparator(new ComparatorDecimal());
                } else if (field.getDataType() == DataType.INTEGER.toInt()) {
                    column.setComparator(new ComparatorInteger());
                } else if (field.getDataType() == DataType.TIME.toInt()) {
                    column.setComparator(new ComparatorDateTimeString());
                } else if (field.getDataType() == DataType.TIME_OF_DAY.toInt()) {
                    column.setComparator(new ComparatorTimeOfDay());
                } // else use default comparator

                // Add column
                recordManagerResultsTable.getColumns().add(column);
                // The field ID and Field lists are appended in step with the column, in the same
                // order.
                recordManagerResultListColumnIDList.add(field.getFieldID());
                recordManagerResultsListFieldList.add(field);
                // The layout is deferred to the next pulse so the new header is measured after the
                // column is attached.
                Platform.runLater(() ->
                                // Clean up table headers after column add
                                recordManagerResultsTable.layout()
                );

                columnNameList.add(field.getName());

                // Add field to allow removal if not request ID
                if (field.getFieldID() != 1) {
                    recordManagerResultsFieldsRemoveComboBox.getItems().add(field.getName());
                    ObservableList<String> l = recordManagerResultsFieldsRemoveComboBox.getItems();
                    // The items list is sorted in place, keeping the removal choices in
                    // alphabetical order.
                    Collections.sort(l);
                    recordManagerResultsFieldsRemoveComboBox.setItems(l);
                }
            }
            // The add-field list is reset even when the field was already shown.
            handreRecordManagerResetAddFieldList();
        }
    }

    /**
     * Adds the field with ID fieldID to the results table
     *
     * @param fieldID field ID to add
     */
    private void handleRecordManagerAddFieldToTable(int fieldID) {
        // An ID missing from the form gives null, which the Field overload ignores. The columns
        // are still resized.
        handleRecordManagerAddFieldToTable(recordManagerSelectedFormFieldList.stream().filter(findField -> fieldID == findField.getFieldID()).findAny().orElse(null));
        JavaFXFunctions.resizeColumns(recordManagerResultsTable);
    }

    /**
     * Finds field with fieldName in field list and calls add field to results table
     *
     * @param fieldName field name to add
     */
    private void handleRecordManagerAddFieldToTable(String fieldName) {
        // A null or empty name is ignored entirely, with no resize.
        if (fieldName != null && !fieldName.isEmpty()) {
            handleRecordManagerAddFieldToTable(recordManagerSelectedFormFieldList.stream().filter(findField -> fieldName.equals(findField.getName())).findAny().orElse(null));
            JavaFXFunctions.resizeColumns(recordManagerResultsTable);
        }
    }

    /**
     * Adds user selected field in result field combobox to the result list
     */
    @FXML
    private void handleRecordManagerAddResultFieldToResultList() {
        String selectedFieldName = recordManagerResultsFieldsComboBox.getSelectionModel().getSelectedItem();
        handleRecordManagerAddFieldToTable(selectedFieldName);
    }

    @FXML
    private void handleRecordManagerAndAction() {
        handleRecordManagerSearchQualField("AND", null);
    }

    @FXML
    private void handleRecordManagerBackToQueryAction() {
        recordManagerActionTabPane.getSelectionModel().select(recordManagerQueryTab);
        // Undoes the hiding done by handleRecordManagerCopyToNewAction.
        recordManagerFormActionHBox.setVisible(true);
        recordManagerFormActionHBox.setManaged(true);
        recordManagerImportButton.setVisible(true);
    }

    @FXML
    private void handleRecordManagerCloseParenAction() {
        handleRecordManagerSearchQualField(")", null);
    }

    @FXML
    private void handleRecordManagerCopyCellValueAction() {
        ObservableList<TablePosition> selectedCells = recordManagerResultsTable.getSelectionModel().getSelectedCells();
        // Each selected cell overwrites the clipboard, so only the last cell in selection order
        // remains.
        selectedCells.forEach(cell -> {
            // The row index refers to the current sorted items, which the selection model uses.
            RecordManagerRow row = recordManagerResultsTable.getItems().get(cell.getRow());
            TableColumn<RecordManagerRow, ?> column = recordManagerResultsTable.getColumns().get(cell.getColumn());
            // The value is looked up by column header text, which equals the field name.
            String cellValue = row.getColumn(column.getText());
            final Clipboard clipboard = Clipboard.getSystemClipboard();
            final ClipboardContent content = new ClipboardContent();
            content.putString(cellValue);
            clipboard.setContent(content);
        });
    }

    /**
     * Copies currently selected row to new entry in the create tab
     */
    @FXML
    private void handleRecordManagerCopyToNewAction() {
        ObservableList<RecordManagerRow> selectedRowList = recordManagerResultsTable.getSelectionModel().getSelectedItems();
        if (selectedRowList != null && selectedRowList.size() > 0) {
            // Hide form action bar, show back button
            recordManagerFormActionHBox.setVisible(false);
            recordManagerFormActionHBox.setManaged(false);
            recordManagerCreateBackButton.setVisible(true);
            recordManagerCreateBackButton.setManaged(true);

            // Clear previous data
            recordManagerCreateRecordTable.getItems().clear();

            // Get current entry
            recordManagerCreateEntry = selectedRowList.get(0).getEntry();

            // Switch to create tab
            recordManagerActionTabPane.getSelectionModel().select(recordManagerCreateTab);
            // recordManagerSelectedForm must already be set, or this line throws.
            recordManagerCreateActionLabel.setText(new StringBuilder("Copy To New: ")
                    .append(recordManagerSelectedForm.getName())
                    .append(" (").append(recordManagerCreateEntry.getEntryId()).append(")")
                    .toString());
            // Calling setSelected does not fire the radio button's action handler, so the create
            // table is populated by the explicit call below instead.
            recordManagerFormActionCreateRadioButton.setSelected(true);

            // Populate fields
            handleRecordManagerCreatePopulateTableAction();
        }
    }

    /**
     * Listener for create radio button selection, calls populate method to build table
     */
    @FXML
    public void handleRecordManagerCreatePopulateTableAction() {
        if (recordManagerFormActionCreateRadioButton.isSelected()) {
            handleRecordManagerPopulateCreateTableAction(true);
        } else {
            handleRecordManagerPopulateCreateTableAction(false);
        }
    }
}
