package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.dbsize.model.APLDBSizeForm;
import com.midanix.escalation.model.APLEsc;
import com.midanix.escalation.model.EscTimelineTask;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.RecordManagerFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.model.InstanceRecord;
import com.midanix.objectFinder.model.ObjectFinderRow;
import com.midanix.recordManager.model.RecordManagerRow;
import com.midanix.stringconverter.model.APLStringConverterID;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.Value;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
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
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import org.apache.log4j.Logger;

public class MainOverviewController {

	/**
	 * Messages go to the RemedyToolbox logger category, so they follow that category's level and
	 * appenders.
	 */
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	private ObservableList<String> allFormNameList = FXCollections.observableArrayList();
	@SuppressWarnings("unchecked")
	private List<APLEsc> aplEscList = new ArrayList<APLEsc>();
	@SuppressWarnings("unchecked")
	@FXML
	private TableView<APLConnection> connectionTable = new TableView<APLConnection>();
	private MainOverviewController controller = this;
	@SuppressWarnings("unchecked")
	@FXML
	private ChoiceBox<String> dbSizeInstanceChoiceBox = new ChoiceBox<String>();
	@SuppressWarnings("unchecked")
	@FXML
	private TableView<APLDBSizeForm> dbSizeResultsTable = new TableView<APLDBSizeForm>();
	private boolean errorOccurred = false;
	@SuppressWarnings("unchecked")
	@FXML
	public ComboBox<String> escTimelineFormChoiceBox = new ComboBox<String>();
	@SuppressWarnings("unchecked")
	private List<InstanceRecord> irList = new ArrayList<InstanceRecord>();
	@SuppressWarnings("unchecked")
	@FXML
	private ChoiceBox<String> objectFinderInstanceChoiceBox = new ChoiceBox<String>();
	@SuppressWarnings("unchecked")
	@FXML
	private TableView<ObjectFinderRow> objectFinderResultsTable = new TableView<ObjectFinderRow>();
	@FXML
	private Label objectFinderRowCountLabel = new Label();
	@FXML
	private TabPane recordManagerActionTabPane = new TabPane();
	@FXML
	private RadioButton recordManagerCreateActionCreateRadioButton = new RadioButton();
	@FXML
	private Label recordManagerCreateActionLabel = new Label();
	@FXML
	private ToggleGroup recordManagerCreateActionTypeToggleGroup = new ToggleGroup();
	@FXML
	private Button recordManagerCreateBackButton = new Button();
	private Entry recordManagerCreateEntry = null;
	@SuppressWarnings("unchecked")
	@FXML
	private TableView<RecordManagerRow> recordManagerCreateRecordTable = new TableView<RecordManagerRow>();
	@FXML
	private Tab recordManagerCreateTab = new Tab();
	@SuppressWarnings("unchecked")
	@FXML
	private TableColumn<RecordManagerRow, RecordManagerRow> recordManagerCreateValueColumn = new TableColumn<RecordManagerRow, RecordManagerRow>();
	@FXML
	private Tab recordManagerDisplayTab = new Tab();
	@FXML
	private Label recordManagerExistingActionLabel = new Label();
	@FXML
	private HBox recordManagerFormActionHBox = new HBox();
	@FXML
	private RadioButton recordManagerFormActionQueryRadioButton = new RadioButton();
	@SuppressWarnings("unchecked")
	@FXML
	private ComboBox<String> recordManagerFormListComboBox = new ComboBox<String>();
	@SuppressWarnings("unchecked")
	private FilteredList<String> recordManagerFormNameFilteredList;
	@FXML
	private Button recordManagerImportControlButton = new Button();
	@SuppressWarnings("unchecked")
	@FXML
	private TableView<RecordManagerRow> recordManagerResultsTable = new TableView<RecordManagerRow>();
	private Form recordManagerSelectedForm;
	@SuppressWarnings("unchecked")
	private List<Field> recordManagerSelectedFormFieldList = new ArrayList<Field>();
	private int recordManagerSelectedViewID = -1;
	private ObservableList<String> regularFormNameList = FXCollections.observableArrayList();
	private List<TableColumn<RecordManagerRow, RecordManagerRow>> removableColumns = new ArrayList<TableColumn<RecordManagerRow, RecordManagerRow>>();

	@FXML
	Label statusBar = new Label();

	@FXML
	private Button stringConverterCancelButton = new Button();
	@SuppressWarnings("unchecked")
	@FXML
	private ComboBox<String> stringConverterFormListComboBox = new ComboBox<String>();
	@SuppressWarnings("unchecked")
	private FilteredList<String> stringConverterFormNameFilteredList;
	@SuppressWarnings("unchecked")
	@FXML
	private TableView<String> stringConverterFormTable = new TableView<String>();
	@FXML
	private Button stringConverterHideOptionsButton = new Button();
	@FXML
	private TextField stringConverterNewLoginID = new TextField();
	@FXML
	private TextField stringConverterOldLoginID = new TextField();
	@SuppressWarnings("unchecked")
	@FXML
	private TableView<APLStringConverterID> stringConverterOldNewIDTable = new TableView<APLStringConverterID>();
	@FXML
	private VBox stringConverterOptionsVBox = new VBox();
	@FXML
	private Button stringConverterPauseButton = new Button();
	@FXML
	private CheckBox stringConverterSimulationCheckBox = new CheckBox();

	@FXML
	private Button stringConverterStartButton = new Button();
	@FXML
	private VBox stringConverterUpdateTypeVBox = new VBox();

	

	public void openDBSizeFormDetailAlert(Map<String, String> formMap) {
		// A null map shows nothing. The dialog is built on the JavaFX thread, which is required
		// for an Alert.
		if (formMap != null) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					String formName = formMap.get("FormName");
					String formID = formMap.get("FormID");
					String content = "Form Name:\t\t\t" + formName
							+ "\nForm ID:\t\t\t\t"
							+ formID;
					// Date lines appear only when "Min" is present. Max, MinM and MaxM are read
					// without checks, so a missing one prints as "null".
					if (formMap.containsKey("Min")) {
						content = content + "\nOldest Create Date:\t\t"
								+ formMap.get("Min")
								+ "\nNewest Create Date:\t"
								+ formMap.get("Max")
								+ "\nOldest Modified Date:\t"
								+ formMap.get("MinM")
								+ "\nNewest Modified Date:\t"
								+ formMap.get("MaxM");
					}
					logger.info("Form Details: " + formName
							+ " (" + formID + ")");
					if (formMap.containsKey("Min")) {
						logger.info("Oldest Create Date: "
								+ formMap.get("Min"));
						logger.info("Newest Create Date: "
								+ formMap.get("Max"));
						logger.info("Oldest Modified Date: "
								+ formMap.get("MinM"));
						logger.info("Newest Modified Date: "
								+ formMap.get("MaxM"));

					}
					TextArea textArea = new TextArea(content);
					textArea.setEditable(false);
					textArea.setWrapText(true);
					GridPane gridPane = new GridPane();
					gridPane.setMaxWidth(Double.MAX_VALUE);
					gridPane.add(textArea, 0, 0);
					Alert alert = new Alert(Alert.AlertType.INFORMATION);
					alert.setTitle(formName + " Details");
					alert.getDialogPane().setContent(gridPane);
					alert.showAndWait();
				}
			});
		}
	}

	private void populateAllFormNameList(boolean refresh,
			boolean updateFormList, List<Integer> fieldList) {
		if (connectionSelected(true)) {

			// A loaded list is reused unless refresh is requested, so the server is queried only
			// on first use or an explicit refresh.
			if (allFormNameList.size() > 0 && !refresh) {
				return;
			}

			updateStatusText("Starting retrieval of All Form Names", "Debug");
			List<String> formList = new ArrayList<String>();
			int filter = 1024;
			// With field IDs given, getForm runs once per ID and every call appends to the same
			// formList.
			if (fieldList != null) {
				for (Integer fieldID : fieldList) {
					getForm(formList, new int[] { fieldID }, filter, false);
				}
			} else {
				getForm(formList, null, filter, false);
			}
			// The list is replaced even when an error was reported, but the status count and combo
			// box are then left untouched.
			allFormNameList.setAll(formList);

			if (errorOccurred) {
				return;
			}

			updateStatusText("Form Names retrieved (".concat(Integer.toString(allFormNameList.size())).concat(")"), "Debug");

			if (updateFormList) {
				Collections.sort(allFormNameList, String.CASE_INSENSITIVE_ORDER);
				// The list is sorted before it is wrapped. The always-true predicate shows every
				// form until editor text narrows it.
				recordManagerFormNameFilteredList = new FilteredList<String>(allFormNameList, item -> (true));
				recordManagerFormListComboBox.setItems(recordManagerFormNameFilteredList);
				recordManagerFormListComboBox.setEditable(true);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void populateExistingRecordsTable(String action,
			TableView<RecordManagerRow> table) {
		recordManagerFormActionHBox.setVisible(false);
		recordManagerFormActionHBox.setManaged(false);

		// This drops the per-entry columns added by an earlier call, so entries from a previous
		// selection do not linger.
		removableColumns.forEach(column -> table.getColumns().remove(column));

		// Modify reuses the create tab and removes the single value column, because values then
		// come from one column per selected entry.
		if (action.equals("Modify")) {
			recordManagerCreateActionCreateRadioButton.setSelected(true);
			recordManagerCreateActionCreateRadioButton.setText(action);
			recordManagerCreateBackButton.setVisible(true);
			recordManagerCreateBackButton.setManaged(true);
			recordManagerCreateActionLabel.setText(action + " Record: " + recordManagerSelectedForm.getName());
			table.getColumns().remove(recordManagerCreateValueColumn);
			recordManagerActionTabPane.getSelectionModel().select(recordManagerCreateTab);
		} else if (action.equals("Display")) {
			recordManagerExistingActionLabel.setText(action + " Record: " + recordManagerSelectedForm.getName());
			recordManagerActionTabPane.getSelectionModel().select(recordManagerDisplayTab);
		}

		// This is a live view of the results table selection.
		ObservableList<RecordManagerRow> selectedRows = recordManagerResultsTable.getSelectionModel()
				.getSelectedItems();

		// The create-action toggle group must have a selection, or the cast toggle yields null and
		// reading its text fails.
		List<RecordManagerRow> rowList = RecordManagerFunctions.generateRows(
				recordManagerSelectedFormFieldList, recordManagerCreateEntry,
				table.getItems(), recordManagerSelectedViewID, action,
				((RadioButton) recordManagerCreateActionTypeToggleGroup.getSelectedToggle()).getText(),
				false);
		rowList.forEach(row -> row.setController(this));
		table.getItems().addAll(rowList);

		// Each selected entry adds a column titled with its entry ID, filled per row with that
		// entry's value for the row's field ID.
		selectedRows.forEach(selectedRow -> {
			String selectedEntryID = selectedRow.getEntry().getEntryId();
			TableColumn<RecordManagerRow, RecordManagerRow> newColumn = new TableColumn<RecordManagerRow, RecordManagerRow>();
			newColumn.setCellValueFactory(cellData -> _lambda$143(cellData));
			newColumn.setCellFactory(column -> _lambda$144(column));
			newColumn.setText(selectedEntryID);
			newColumn.setUserData(true);
			if (action.equals("Modify")) {
				CheckBox cb = new CheckBox();
				cb.setSelected(true);
				newColumn.setGraphic(cb);
				table.setEditable(true);
				newColumn.setEditable(true);
			} else {
				table.setEditable(false);
				newColumn.setEditable(false);
			}
			removableColumns.add(newColumn);
			table.getColumns().add(newColumn);
			table.getItems().forEach(tableRow -> {
				String rowFieldID = tableRow.getColumn("Field ID");
				Value fieldValue = selectedRow.getValue(rowFieldID);
				tableRow.addColumn(selectedEntryID, fieldValue);
				tableRow.setAction(action);
			});
		});
		table.sort();
		// In Modify, rows whose Entry Mode is System are locked. For any other action, every row
		// except field ID 1 is made editable.
		table.getItems().forEach(row -> {
			if (action != null && action.equals("Modify")) {
				if (row.getColumn("Entry Mode").equals("System")) {
					row.setEditable(false);
				}
			} else {
				if (!"1".equals(row.getColumn("Field ID"))) {
					row.setEditable(true);
				}
			}
		});
		table.layout();
		JavaFXFunctions.resizeColumns(table);
	}

	private void populateRegularFormNameList(boolean refresh,
			boolean updateFormList, List<Integer> fieldList) {
		if (connectionSelected(true)) {
			// A loaded list is reused unless refresh is requested.
			if (regularFormNameList.size() > 0 && !refresh) {
				return;
			}

			updateStatusText("Starting retrieval of Regular Form Names", "Debug");
			List<String> formList = new ArrayList<String>();
			int filter = 1025;
			if (fieldList == null) {
				getForm(formList, null, filter, true);
			} else {
				fieldList.forEach(fieldID -> {
					getForm(formList, new int[] { fieldID }, filter, true);
				});
			}
			regularFormNameList.setAll(formList);

			if (errorOccurred) {
				return;
			}

			updateStatusText("Form Names retrieved (".concat(Integer.toString(regularFormNameList.size())).concat(")"), "Debug");

			if (updateFormList) {
				Collections.sort(regularFormNameList, String.CASE_INSENSITIVE_ORDER);
				// The always-true predicate shows every sorted regular form until the filter
				// changes it.
				stringConverterFormNameFilteredList = new FilteredList<String>(regularFormNameList, p -> (true));
				stringConverterFormListComboBox.setItems(stringConverterFormNameFilteredList);
				stringConverterFormListComboBox.setEditable(true);
			}
		}
	}

	private void refreshOldNewValueTable() {
		JavaFXFunctions.resizeColumns(stringConverterOldNewIDTable);
		stringConverterOldNewIDTable.sort();
	}

	private void refreshStringConverterFormList() {
		if (connectionSelected(true)) {
			JavaFXFunctions.resizeColumns(stringConverterFormTable);
			stringConverterFormTable.sort();
		}
	}

	/**
	 * This renumbers sort orders to 1..n in table order, writing only values that differ. For
	 * example, orders 2, 5, 7 become 1, 2, 3.
	 */
	private void reorderConnectionTable() {
		int i = 0;
		for (APLConnection connection : connectionTable.getItems()) {
			i++;
			if (connection.getSortOrder() != i) {
				connection.setSortOrder(i);
			}
		}
	}

	private void resetDBSize() {
		dbSizeInstanceChoiceBox.hide();
		ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(),
				dbSizeInstanceChoiceBox, null, irList, "DBSizeResult");
		dbSizeResultsTable.getItems().clear();
	}

	private void resetEscalationTimeline() {
		updateStatusText("Getting Escalations from server", null);
		EscTimelineTask escTimeline = new EscTimelineTask(controller,
				getSelectedConnection(), aplEscList, escTimelineFormChoiceBox,
				"getEsc");
		// The status bar follows the task's messages while bound, and updateStatusText leaves it
		// alone during that time.
		statusBar.textProperty().bind(escTimeline.messageProperty());
		// The escalations are fetched on a separate thread so the JavaFX thread stays responsive.
		Thread escTimelineThread = new Thread(escTimeline);
		escTimelineThread.start();
		escTimelineFormChoiceBox.setEditable(true);
	}

	private void resetObjectFinder() {
		objectFinderInstanceChoiceBox.hide();
		ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(),
				objectFinderInstanceChoiceBox, null, irList,
				"ObjectFinderResult");
		objectFinderResultsTable.getItems().clear();
	}

	private void resetRecordManager() {
		populateAllFormNameList(true,true,null);
		recordManagerResultsTable.getItems().clear();
		recordManagerCreateRecordTable.getItems().clear();
		recordManagerFormActionQueryRadioButton.setSelected(true);
	}

	private void resetStringConverter() {
		handleStringConverterUpdateType();
		handleStringConverterFormSelection();
		handleStringConverterFieldSelection();
		populateRegularFormNameList(true,true,null);
	}

	public void setAplEscList(List<APLEsc> aplEscList) {
		this.aplEscList = aplEscList;
	}

	public void setObjectFinderRowCountLabel(int count) {
		objectFinderRowCountLabel.setText("Rows: ".concat(Integer.toString(count)));
	}

	public void setRecordManagerImportControlButton(
			Button recordManagerImportControlButton) {
		this.recordManagerImportControlButton = recordManagerImportControlButton;
	}

	private void stringConverterAddFormToStringConverterList(String formName, boolean refresh) {
		List<String> currentList = stringConverterFormTable.getItems();
		// The name must be in the combo box items, which is a filtered view, so a form hidden by
		// the current filter text is rejected just like an unknown one. A name already in the
		// table is ignored.
		if (!currentList.contains(formName) && stringConverterFormListComboBox.getItems().contains(formName)) {
			stringConverterFormTable.getItems().add(formName);
			if (refresh) {
				refreshStringConverterFormList();
			}
		}
	}

	private void stringConverterAddLoginID(String oldValue, String newValue, boolean clear) {
		// Empty or identical old and new values are ignored silently. Both values must be
		// non-null.
		if (!oldValue.isEmpty() && !newValue.isEmpty() && !oldValue.equals(newValue)) {
			APLStringConverterID aplStringConverterID = new APLStringConverterID(
					oldValue, newValue);
			List<APLStringConverterID> idList = stringConverterOldNewIDTable.getItems();
			// The duplicate test relies on APLStringConverterID equality. A repeat is reported at
			// Error level, which also sets errorOccurred.
			if (!idList.contains(aplStringConverterID)) {
				stringConverterOldNewIDTable.getItems().add(aplStringConverterID);
				// When clear is false, the table is neither resized nor sorted here, and the input
				// fields keep their text.
				if (clear) {
					refreshOldNewValueTable();
					stringConverterOldLoginID.clear();
					stringConverterNewLoginID.clear();
				}
			} else {
				updateStatusText("Old or New ID already in List: ".concat(oldValue).concat("->").concat(newValue), "Error");
			}
		}
	}

	private void stringConverterHideOptions() {
		stringConverterOptionsVBox.setVisible(false);
		stringConverterOptionsVBox.setManaged(false);
		stringConverterHideOptionsButton.setText("Show Options");
	}

	/**
	 * The checks run in order, so a field with option 4 is dropped even when its ID is 6. Field 6
	 * is kept whatever its type, diary fields only when diaryChecked, and field 15 only when
	 * shChecked.
	 */
	private boolean stringConverterIWantThisField(Field field,
			boolean diaryChecked, boolean shChecked) {
		if (field.getFieldOption() == 4) return (false);
		final int fieldID = field.getFieldID();
		if (fieldID == 6) return (true);
		if (diaryChecked && field.getDataType() == DataType.DIARY.toInt()) return (true);
		if (field.getDataType() == DataType.CHAR.toInt()) {
			if ((fieldID == 15) && shChecked) return (true);
			// Character fields outside the excluded ID ranges
			if ((fieldID != 15) && (fieldID < 50 || fieldID > 70) && (fieldID != 102)) return (true);
		}
		return (false);
	}

	private void stringConverterResetOptions() {
		stringConverterUpdateTypeVBox.setDisable(false);
		stringConverterOptionsVBox.setDisable(false);
		stringConverterStartButton.setDisable(false);
		stringConverterPauseButton.setDisable(true);
		stringConverterCancelButton.setDisable(true);
		stringConverterPauseButton.setText("Pause");
		stringConverterSimulationCheckBox.setDisable(false);
	}

	private void stringConverterShowOptions() {
		stringConverterOptionsVBox.setVisible(true);
		stringConverterOptionsVBox.setManaged(true);
		stringConverterHideOptionsButton.setText("Hide Options");
	}

	/**
	 * This may be called from any thread. The label change is posted to the JavaFX thread, while
	 * logging runs at once on the caller's thread.
	 */
	public void updateStatusText(String message, String level) {
		// While the status bar is bound to a task message, setting it directly would throw, so the
		// text is skipped and only logged.
		Platform.runLater(() ->{if (!statusBar.textProperty().isBound()) 
			statusBar.setText(message);});
		if (level != null) {
			switch (level) {
			case "Debug":
				logger.debug(message);
				break;
			case "Info":
				logger.info(message);
				break;
			// An Error-level message sets errorOccurred, which the form-name loaders check before
			// updating their lists. An unknown or null level only updates the label.
			case "Error":
				logger.error(message);
				errorOccurred = true;
				break;
			}
		}
	}

	private void _lambda$1(FilteredList<String> list, ObservableValue obs,
			String oldValue, String newValue) {
		final TextField editor = escTimelineFormChoiceBox.getEditor();
		final String selected = escTimelineFormChoiceBox
				.getSelectionModel().getSelectedItem();
		String editorText = editor.getText();

		// The popup opens with up to 10 visible rows whenever the editor holds text.
		if (editorText != null && !editorText.isEmpty()) {
			escTimelineFormChoiceBox.show();
			escTimelineFormChoiceBox.setVisibleRowCount(10);
		}

		// The filter is applied only when the text differs from the selected item, so picking an
		// entry does not narrow the list to it.
		if (editorText != null && !editorText.isEmpty()
				&& (selected == null || !selected
				.equals(editorText))) {
			Platform.runLater(() -> {
				// Matching is a case-insensitive substring test, so typing "abc" keeps "xABCy".
				list.setPredicate(item -> {
					return (item.toLowerCase().contains(
							newValue.toLowerCase()));
				});
			});
			editor.setText(newValue);
		}
	}

	private static ObservableValue _lambda$5(Field field, TableColumn.CellDataFeatures cellData) {
		return new SimpleStringProperty(
				((RecordManagerRow) cellData.getValue()).getColumn(field.getName()));
	}
}
