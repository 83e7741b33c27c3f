package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.RecordManagerFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.recordManager.model.RecordManagerRow;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARQualifierHelper;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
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
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import org.apache.log4j.Logger;

public class MainOverviewController {

	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	/**
	 * This is static, so it is shared by every controller instance.
	 */
	private static int serverMaxReturn = 0;
	private APLConnection selectedConnection;

	@FXML
	private ChoiceBox<String> serverChoiceBox = new ChoiceBox<String>();

	@FXML
	private TableView<APLConnection> connectionTable = new TableView<APLConnection>();

	@FXML
	private TabPane recordManagerActionTabPane = new TabPane();

	@FXML
	private RadioButton recordManagerCreateActionCreateRadioButton = new RadioButton();
	@FXML
	private RadioButton recordManagerCreateActionMergeRadioButton = new RadioButton();
	@FXML
	private ToggleGroup recordManagerCreateActionTypeToggleGroup = new ToggleGroup();
	private Entry recordManagerCreateEntry = null;
	@FXML
	private HBox recordManagerCreateMergeOptionsHBox = new HBox();
	@FXML
	private TableView<RecordManagerRow> recordManagerCreateRecordTable = new TableView<RecordManagerRow>();
	@FXML
	private CheckBox recordManagerCreateShowDisplayOnlyCheckBox = new CheckBox();
	@FXML
	private TableColumn<RecordManagerRow, RecordManagerRow> recordManagerCreateValueColumn = new TableColumn<RecordManagerRow, RecordManagerRow>();

	@FXML
	private Button recordManagerExportButton = new Button();

	@FXML
	private RadioButton recordManagerFormActionCreateRadioButton = new RadioButton();
	@FXML
	private HBox recordManagerFormActionHBox = new HBox();
	private String recordManagerFormSelectedFormName = "";
	@FXML
	private Button recordManagerImportButton = new Button();
	@FXML
	private Tab recordManagerImportTab = new Tab();
	@FXML
	private CheckBox recordManagerLimitCheckBox = new CheckBox();
	@FXML
	private TextField recordManagerLimitTextField = new TextField();

	private List<TableColumn<RecordManagerRow, RecordManagerRow>> removableColumns = new ArrayList<TableColumn<RecordManagerRow, RecordManagerRow>>();

	@FXML
	private ComboBox<String> recordManagerQualFieldsComboBox = new ComboBox<String>();
	private FilteredList<String> recordManagerQualFieldsFilteredItems;
	
	@FXML
	private Label recordManagerRecordsReturnedLabel = new Label();
	
	private List<Integer> recordManagerResultListColumnIDList = new ArrayList<Integer>();
	@FXML
	private ComboBox<String> recordManagerResultsFieldsComboBox = new ComboBox<String>();
	private FilteredList<String> recordManagerResultsFieldsFilteredItems;
	@FXML
	private ComboBox<String> recordManagerResultsFieldsRemoveComboBox = new ComboBox<String>();
	@FXML
	private TableView<RecordManagerRow> recordManagerResultsTable = new TableView<RecordManagerRow>();
	@FXML
	private TextField recordManagerSearchQual = new TextField();
	private int recordManagerSearchQualPosition = 0;
	@FXML
	private RadioButton recordManagerSearchTypeDBNameRadioButton = new RadioButton();
	@FXML
	private RadioButton recordManagerSearchTypeDisplayNameRadioButton = new RadioButton();
	@FXML
	private ToggleGroup recordManagerSearchTypeToggleGroup = new ToggleGroup();
	private Form recordManagerSelectedForm;
	private ObservableList<String> recordManagerSelectedFormDataFieldList = FXCollections.observableArrayList();
	private ObservableList<String> recordManagerSelectedFormFieldDBNameList = FXCollections.observableArrayList();
	private ObservableList<String> recordManagerSelectedFormFieldDisplayNameList = FXCollections.observableArrayList();
	private List<Field> recordManagerSelectedFormFieldList = new ArrayList<Field>();
	private List<View> recordManagerSelectedFormViews;
	/**
	 * This stays -1 until a view has been matched in handleRecordManagerViewNameSelection.
	 */
	private int recordManagerSelectedViewID = -1;

	@FXML
	private ComboBox<String> recordManagerViewLocaleComboBox = new ComboBox<String>();
	@FXML
	private ComboBox<String> recordManagerViewNameComboBox = new ComboBox<String>();

	@FXML
	private void handleRecordManagerPerformSearch() {
		updateStatusText("Performing Search", "Info");
		recordManagerResultsTable.getItems().clear();

		try {
			OutputInteger totalCountResult = new OutputInteger();
			String qualStr = recordManagerSearchQual.getText();
			QualifierInfo qual;
			// An empty qualification is replaced by one that matches every entry.
			if (qualStr.isEmpty()) {
				qualStr = "1=1";
			}
			
			// DB-name qualifications are parsed by the server against the form. Display-name ones
			// are parsed locally with field maps built for the selected view and locale.
			if (recordManagerSearchTypeDBNameRadioButton.isSelected()) {
				qual = this.getSelectedConnection().getConn().parseQualification(this.recordManagerFormSelectedFormName, qualStr);
			} else {
				ARQualifierHelper qualifierHelper = new ARQualifierHelper();
				qualifierHelper.generateFieldMaps(this.recordManagerSelectedFormFieldList, this.recordManagerSelectedViewID, null, null);
				qual = qualifierHelper.parseQualification(recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem(), qualStr);
			}
			
			// This refreshes the static serverMaxReturn, which the loop reads as the default chunk
			// size.
			getServerMaxReturn();
			List<Entry> entryList = new ArrayList<Entry>();
			int maxReturn;
			// When the limit box is ticked, the text field must hold an integer. Zero means no
			// limit, and so does an unticked box; after the first chunk the value is replaced by
			// the server's total.
			int recordsWanted = recordManagerLimitCheckBox.isSelected() ? Integer.valueOf(recordManagerLimitTextField.getText()) : 0;
			// Fetch the records in chunks until the wanted count (or the total) is reached
			do {
				maxReturn = serverMaxReturn;
				
				if (recordsWanted > 0 && maxReturn > recordsWanted) {
					maxReturn = recordsWanted;
				}
				
				// This is skipped before the first chunk, because recordsWanted may still be 0
				// there and subtracting would give a chunk size of 0. For example, with a chunk
				// size of 2000, a wanted count of 4500 and 4000 rows already fetched, the last
				// chunk shrinks to 500.
				if (entryList.size() > 0) {
					if ((recordsWanted - entryList.size()) < maxReturn) {
						maxReturn = recordsWanted - entryList.size();
					}
				}
				
				// Each request is capped at 5000 rows, whatever the server's maximum.
				if (maxReturn > 5000) {
					maxReturn = 5000;
				}
				
				logger.debug("Getting record chunk from " + recordManagerSelectedForm.getName() + " Chunk Size: " + maxReturn);
				if (recordManagerSelectedForm.getFormType() == 5) {
					// For this form type, list the entry IDs first and then get each entry one by one
					int[] intArray = new int[this.recordManagerResultListColumnIDList.size()];
					for (int i = 0; i < this.recordManagerResultListColumnIDList.size(); i++) {
						intArray[i] = this.recordManagerResultListColumnIDList.get(i);
					}
					// Passing entryList.size() as the first-retrieve offset makes each chunk
					// continue where the previous one ended.
					List<EntryListInfo> entryListInfos = getSelectedConnection().getConn().getListEntry(
							this.recordManagerFormSelectedFormName, qual, entryList.size(), maxReturn, null, null, false, totalCountResult);
							
					for (EntryListInfo entryListInfo:entryListInfos) {
						entryList.add(getSelectedConnection().getConn().getEntry(recordManagerFormSelectedFormName, entryListInfo.getEntryID(), intArray));
					}
				} else {
					int[] intArray = new int[this.recordManagerSelectedFormFieldList.size()];
					for (int i = 0; i < this.recordManagerSelectedFormFieldList.size(); i++) {
						intArray[i] = this.recordManagerSelectedFormFieldList.get(i).getFieldID();
					}
					entryList.addAll(getSelectedConnection().getConn().getListEntryObjects(
							recordManagerFormSelectedFormName, qual, entryList.size(), maxReturn, null, intArray, false, totalCountResult));
				}
				
				// Either "all records" or a limit above the match count becomes the server total,
				// so the loop can end. A limit of 1000 with 400 matches becomes 400.
				if ((recordsWanted == 0) || (recordsWanted > totalCountResult.intValue())) {
					recordsWanted = totalCountResult.intValue();
				}
			} while (entryList.size() < recordsWanted);
			
			for (Entry entry:entryList) {
				recordManagerResultsTable.getItems().add(new RecordManagerRow(entry, recordManagerSelectedFormFieldList, 
						recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem()));
			}
			JavaFXFunctions.resizeColumns(recordManagerResultsTable);
			
			String returned = "";
			// "N of total" is shown only when fewer rows than the server total were fetched, for
			// example "300 of 4,500". %,d adds thousands separators.
			if (recordManagerResultsTable.getItems().size() < totalCountResult.doubleValue()) {
				returned += String.format("%,d", entryList.size()) + " of ";
			}
			recordManagerResultsTable.sort();
			returned += String.format("%,d",totalCountResult.intValue());
			
			recordManagerRecordsReturnedLabel.setText("Records Returned: " + returned);
			
			// Export is enabled only when the server reports at least one match.
			if (totalCountResult.intValue() > 0) {
				recordManagerExportButton.setDisable(false);
			} else {
				recordManagerExportButton.setDisable(true);
				ToolboxFunctions.openAlert("No matching requests (or no permission to requests) for qualification criteria. (ARWARN 1200)", Alert.AlertType.WARNING);
			}
		} catch (ARException e) {
			updateStatusText("Error while performing action: " + e.getMessage(), "Error");
			ToolboxFunctions.openAlert("Error while performing action: " + e.getMessage(), Alert.AlertType.ERROR);
		}
		// The status returns to Ready even after an error.
		updateStatusText("Ready", "Info");
	}
	
	@FXML
	private void handleRecordManagerPlusAction() {
		this.handleRecordManagerSearchQualField("+", null);
	}
	
	@SuppressWarnings("unchecked")
	@FXML
	public void handleRecordManagerPopulateCreateTableAction(boolean remove) {
		if (remove) {
			// Extra columns are removed, and in create mode the value column is restored if it was
			// missing.
			removableColumns.forEach(column -> recordManagerCreateRecordTable.getColumns().remove(column));
			if (this.recordManagerFormActionCreateRadioButton.isSelected() && !recordManagerCreateRecordTable.getColumns().contains(recordManagerCreateValueColumn)) {
				recordManagerCreateActionCreateRadioButton.setText("Create");
				recordManagerCreateRecordTable.getColumns().add(recordManagerCreateValueColumn);
			}
			
		}
		
		if (recordManagerCreateActionMergeRadioButton.isSelected()) {
			recordManagerCreateMergeOptionsHBox.setVisible(true);
			recordManagerCreateMergeOptionsHBox.setManaged(true);
		} else {
			recordManagerCreateMergeOptionsHBox.setVisible(false);
			recordManagerCreateMergeOptionsHBox.setManaged(false);
		}

		List<RecordManagerRow> rowList = RecordManagerFunctions.generateRows(
				recordManagerSelectedFormFieldList, recordManagerCreateEntry, recordManagerCreateRecordTable.getItems(), this.recordManagerSelectedViewID,
				((RadioButton) recordManagerCreateActionTypeToggleGroup.getSelectedToggle()).getText(),
				((RadioButton) recordManagerCreateActionTypeToggleGroup.getSelectedToggle()).getText(),
				recordManagerCreateShowDisplayOnlyCheckBox.isSelected());
		// Rows get a back-reference to this controller before they are added to the table.
		rowList.forEach(row -> row.setController(this));
		recordManagerCreateRecordTable.getItems().addAll(rowList);
		recordManagerCreateRecordTable.sort();
		// This loop runs over every row in the table, including rows kept from earlier calls, so
		// they all take the current action. Under Modify, rows with System entry mode become
		// read-only. Otherwise every row except Field ID "1" is made editable.
		recordManagerCreateRecordTable.getItems().forEach(row -> {
			String actionText = ((RadioButton) recordManagerCreateActionTypeToggleGroup.getSelectedToggle()).getText();
			row.setAction(actionText);
			if (row.getAction() != null && row.getAction().equals("Modify")) {
				if (row.getColumn("Entry Mode").equals("System")) {
					row.setEditable(false);
				}
			} else {
				// Not a modify
				if (!"1".equals(row.getColumn("Field ID"))) {
					row.setEditable(true);
				}
			}
		});
				
		JavaFXFunctions.resizeColumns(recordManagerCreateRecordTable);
	}
	
	@FXML
	private void handleRecordManagerQualFieldAction() {
		String field = recordManagerQualFieldsComboBox.getSelectionModel().getSelectedItem();
		if (field != null && !field.isEmpty()) {
			handleRecordManagerSearchQualField("'" + field + "'", recordManagerQualFieldsComboBox);
		}
	}
	
	@FXML
	private void handleRecordManagerQuoteAction() {
		handleRecordManagerSearchQualField("\"", null);
	}
	
	@FXML
	private void handleRecordManagerRemoveColumnFromResultsList() {
		String selected = recordManagerResultsFieldsRemoveComboBox.getSelectionModel().getSelectedItem();
		if (selected != null) {
			TableColumn<RecordManagerRow, ?> columnToRemove = null;
			// Only the first column whose header matches the selected name is removed.
			for (TableColumn<RecordManagerRow, ?> column: recordManagerResultsTable.getColumns()) {
				if (column.getText().equals(selected)) {
					columnToRemove = column;
					break;
				}
			}
			
			if (columnToRemove != null) {
				recordManagerResultsTable.getColumns().remove(columnToRemove);
			}
			
			handreRecordManagerResetAddFieldList();
			
			// The selection and the item are removed from the combo box after the current event
			// completes, not while its own handler is running.
			Platform.runLater(new Runnable() {
				@Override public void run() {
					recordManagerResultsFieldsRemoveComboBox.getSelectionModel().clearSelection();
					recordManagerResultsFieldsRemoveComboBox.getItems().remove(selected);
				}
			});
		}
	}
	
	private void handleRecordManagerSearchQualField(String s, Object fromObject) {
		// Text is inserted at the stored position rather than at the current caret, and the caret
		// is then placed just after the inserted text.
		recordManagerSearchQual.insertText(recordManagerSearchQualPosition,s);
		recordManagerSearchQual.requestFocus();
		recordManagerSearchQual.positionCaret(recordManagerSearchQualPosition + s.length());
		if (fromObject != null) {
			if (fromObject instanceof ComboBox<?>) {
				// Clearing is deferred until the current action event finishes. Clearing fires the
				// action again with a null selection, which the null check in
				// handleRecordManagerQualFieldAction ignores.
				Platform.runLater(new Runnable() {
					@SuppressWarnings("rawtypes")
					@Override public void run() {
						((ComboBox) fromObject).getSelectionModel().clearSelection();						
					}
				});
			}
		}
	}
	
	@FXML
	private void handleRecordManagerSearchTypeAction() {
		// Switching the search type clears the qualification, because field names from the other
		// naming mode would no longer parse.
		recordManagerSearchQual.clear();
		recordManagerSearchQualPosition = 0;
		
		RadioButton selectedRadio = (RadioButton) recordManagerSearchTypeToggleGroup.getSelectedToggle();
		if (selectedRadio == recordManagerSearchTypeDisplayNameRadioButton) {
			recordManagerQualFieldsFilteredItems = new FilteredList<>(recordManagerSelectedFormFieldDisplayNameList, p -> true);
		} else {
			recordManagerQualFieldsFilteredItems = new FilteredList<>(recordManagerSelectedFormFieldDBNameList, p -> true);
		}
		
		recordManagerQualFieldsComboBox.setItems(recordManagerQualFieldsFilteredItems);
		if (recordManagerQualFieldsComboBox.getEditor().getText() != null) {
			recordManagerQualFieldsComboBox.getEditor().setText(recordManagerQualFieldsComboBox.getEditor().getText());
		}
		
		recordManagerResultsFieldsFilteredItems = new FilteredList<>(recordManagerSelectedFormDataFieldList, p -> true);
		recordManagerResultsFieldsComboBox.setItems(recordManagerResultsFieldsFilteredItems);
	}

	@FXML
	private void handleRecordManagerShowImportTabAction() {
		recordManagerFormActionHBox.setVisible(false);
		recordManagerFormActionHBox.setManaged(false);
		recordManagerImportButton.setVisible(false);
		recordManagerActionTabPane.getSelectionModel().select(recordManagerImportTab);
	}

	@FXML
	private void handleRecordManagerViewNameSelection() {
		// Nothing is recomputed until both a locale and a view name are chosen.
		if (recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem() == null ||
				recordManagerViewNameComboBox.getSelectionModel().getSelectedItem() == null) {
			return;
		}
		String selectedLocale = recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem();
		String selectedLabel = recordManagerViewNameComboBox.getSelectionModel().getSelectedItem();
		for (View view:recordManagerSelectedFormViews) {				
			String locale = view.getLocale();
			String label = ((Value) view.getDisplayProperties().get(20)).toString();
			
			// A view matches when its locale is empty or equals the selected one and its label
			// equals the selected name. The last match wins, and if nothing matches the previous
			// view ID is kept.
			if ((locale.isEmpty() || locale.equals(selectedLocale)) && (selectedLabel != null && selectedLabel.equals(label))) {
				recordManagerSelectedViewID = view.getVUIId();
			}
		}
		
		// New list objects are created rather than cleared, so the filtered lists and combo boxes
		// still point at the old ones until handleRecordManagerSearchTypeAction rebinds them
		// below.
		recordManagerSelectedFormFieldDBNameList = FXCollections.observableArrayList();
		recordManagerSelectedFormDataFieldList = FXCollections.observableArrayList();
		recordManagerSelectedFormFieldDisplayNameList = FXCollections.observableArrayList();

		recordManagerSelectedFormFieldList.forEach(field -> {
			if ((field.getFieldType() == 1) && (field.getFieldOption() != 4)) {
				recordManagerSelectedFormDataFieldList.add(field.getName());
				// Field ID 15 stays in the results-column list but is left out of the
				// qualification field list.
				if (field.getFieldID() != 15) {
					recordManagerSelectedFormFieldDBNameList.add(field.getName());
				}
			}
			
			if (field.getFieldOption() != 4) {
				if (field.getDisplayInstance() != null) {
					Value displayName = field.getDisplayInstance().getProperty(recordManagerSelectedViewID, 20);
					// Only fields with a non-empty label in the selected view appear in the
					// display-name list.
					if ((displayName != null) && (!displayName.toString().isEmpty())) {
						recordManagerSelectedFormFieldDisplayNameList.add(displayName.toString());
					}
				}
			}
		});
		
		Collections.sort(recordManagerSelectedFormFieldDBNameList);
		Collections.sort(recordManagerSelectedFormDataFieldList);
		Collections.sort(recordManagerSelectedFormFieldDisplayNameList);
		
		handleRecordManagerSearchTypeAction();
	}
	
	@FXML
	private void handleRemoveConnection() {
		APLConnection selected = connectionTable.getSelectionModel().getSelectedItem();
		if (selected != null) {
			// Single quotes in the key are doubled so the key stays inside the SQL literal. Every
			// Object row with this key is deleted, whatever its type.
			DBFunctions.execute("delete from object where connectionkey='" + selected.getKey().replace("'", "''") + "'");
			
			// If the removed connection was the active one, it is deselected and forgotten.
			if (this.getSelectedConnection() == selected) {
				serverChoiceBox.getSelectionModel().clearSelection();
				selectedConnection = null;
			}
		}	
		
		// The table is repopulated even when nothing was selected.
		ToolboxFunctions.populateConnectionsTable(connectionTable, serverChoiceBox);
		this.reorderConnectionTable();
	}


	private void handleSaveConnection() {
		List<APLConnection> connectionList = new ArrayList<APLConnection>();
		List<String> keyList = new ArrayList<String>();
		for (APLConnection connection:connectionTable.getItems()) {
			// Only edited connections are saved, each key once; the first row with a given key
			// wins.
			if (connection.isEdited() && !keyList.contains(connection.getKey())) {
				connectionList.add(connection);
				keyList.add(connection.getKey());
			}
		}
		
		handleSaveConnectionList(connectionList);
	}
	
	@SuppressWarnings("unused")
	private String handleSaveConnection(APLConnection connection, boolean update) {
		String sql = "";
		if (connection.isEdited()) {
			List<Map<String, Object>> resultMap = 
					DBFunctions.query("connectionkey", "Object", "type='APLConnection' and connectionkey='" + connection.getKey().replace("'", "''") + "'");
			
			if (resultMap != null) {
				// The edited flag is cleared as soon as the lookup returns, before the SQL is
				// built. A serialization failure therefore still clears it and leaves sql empty.
				connection.clearEdited();
				if (resultMap.size() > 0) {
					updateStatusText("APLConnection with ConnectionKey " + connection.getKey() + " found, updating", "Debug");
					try {
						sql =	"update Object set value='" + DBFunctions.serializeObject(connection) + 
								"' where type='APLConnection' and connectionkey='" + connection.getKey().replace("'", "''") + "'";
					} catch (IOException e) {
						updateStatusText("Error updating APLConnection with key '" + connection.getKey() + "', update aborted", "Error");
					}
				} else {
					updateStatusText("APLConnection with ConnectionKey " + connection.getKey() + " NOT found, creating new", "Debug");
					
					try {
						sql = 	"insert into Object (type,connectionkey,value) values ('APLConnection','" + 
								connection.getKey().replace("'", "''") + "','" + DBFunctions.serializeObject(connection) + "')";
					} catch (IOException e) {
						updateStatusText("Error creating APLConnection with key '" + connection.getKey() + "', not inserting into DB", "Error");
					}
				}
			} else {
				updateStatusText("Search for APLConection for ConnectionKey '" + connection.getKey() + "' returned null results", "Error");
			}
		}
		
		// With update false, the statement is only built and returned. An empty string means
		// nothing was edited, the lookup returned null, or serialization failed.
		if (update) {
			if (!sql.isEmpty()) {
				DBFunctions.execute(sql);
			}
		}
		
		return sql;
	}
}
