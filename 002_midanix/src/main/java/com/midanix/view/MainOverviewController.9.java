package com.midanix.view;
import com.midanix.connection.model.APLConnection;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.recordManager.model.RecordManagerRow;
import com.midanix.stringconverter.model.APLStringConverterID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeView;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;

public class MainOverviewController {
	@FXML private TableView<APLConnection> connectionTable = new TableView<APLConnection>();
	@FXML private TreeView<String> leftTreeView = new TreeView<String>();
	@FXML private ComboBox<String> recordManagerResultsFieldsComboBox = new ComboBox<String>();
	private FilteredList<String> recordManagerResultsFieldsFilteredItems;
	@FXML private TableView<RecordManagerRow> recordManagerResultsTable = new TableView<RecordManagerRow>();
	private ObservableList<String> regularFormNameList = FXCollections.observableArrayList();
	private APLConnection selectedConnection;
	@FXML private ChoiceBox<String> serverChoiceBox = new ChoiceBox<String>();
	@FXML private Button stringConverterCancelButton = new Button();
	@FXML private Text stringConverterCurrentFormNameText = new Text();
	@FXML private Text stringConverterCurrentFormRemainingEntriesText = new Text();
	@FXML private Text stringConverterCurrentFormTotalEntriesText = new Text();
	@FXML private Slider stringConverterDelaySlider = new Slider();
	@FXML private Text stringConverterDelayText = new Text();
	@FXML private TextField stringConverterFieldSelectionTextField = new TextField();
	@FXML private ToggleGroup stringConverterFieldSelectionToggle = new ToggleGroup();
	@FXML private ComboBox<String> stringConverterFormListComboBox = new ComboBox<String>();
	@FXML private ProgressBar stringConverterFormProgressBar = new ProgressBar();
	@FXML private ToggleGroup stringConverterFormSelectionToggle = new ToggleGroup();
	@FXML private VBox stringConverterFormSelectionVBox = new VBox();
	@FXML private TableView<String> stringConverterFormTable = new TableView<String>();
	@FXML private Button stringConverterHideOptionsButton = new Button();
	@FXML private ListView<String> stringConverterLogDetailsListView = new ListView<String>();
	@FXML private TextField stringConverterNewLoginID = new TextField();
	@FXML private TextField stringConverterOldLoginID = new TextField();
	@FXML private TableView<APLStringConverterID> stringConverterOldNewIDTable = new TableView<APLStringConverterID>();
	@FXML private VBox stringConverterOptionsVBox = new VBox();
	@FXML private ProgressBar stringConverterOverallProgressBar = new ProgressBar();
	@FXML private Text stringConverterOverallRemainingEntriesText = new Text();
	@FXML private Text stringConverterOverallTotalEntriesText = new Text();
	@FXML private Button stringConverterPauseButton = new Button();
	@FXML private CheckBox stringConverterSimulationCheckBox = new CheckBox();
	@FXML private Text stringConverterSimulationTextField = new Text();
	@FXML private Button stringConverterStartButton = new Button();
	private StringConverterTask stringConverterTask;
	@FXML private VBox stringConverterUpdateTypeMultipleVBox = new VBox();
	@FXML private ToggleGroup stringConverterUpdateTypeToggle = new ToggleGroup();
	@FXML private VBox stringConverterUpdateTypeVBox = new VBox();

	/**
	 * Connections lacking a host or user name are skipped. The rest go to the database in one
	 * execute call, and that call is skipped when nothing qualifies. The table is then rebuilt
	 * from storage.
	 */
	private void handleSaveConnectionList(List<APLConnection> connectionList) {
		List<String> sqlList = new ArrayList<String>();
		for (APLConnection connection : connectionList) {
			if (connection.getHostName() != null &&
					connection.getUserName() != null) {
				sqlList.add(handleSaveConnection(connection, false));
			}
		}
		if (sqlList.size() > 0) {
			DBFunctions.execute(sqlList);
		}

		ToolboxFunctions.populateConnectionsTable(connectionTable, serverChoiceBox);
		reorderConnectionTable();
		connectionTable.refresh();

		JavaFXFunctions.resizeColumns(connectionTable);
	}

	@FXML private void handleServerChoiceBox() {
		String selected = serverChoiceBox.getSelectionModel().getSelectedItem();
		// The first connection whose name equals the choice wins. With no match,
		// selectedConnection keeps its previous value.
		for (APLConnection cur : connectionTable.getItems()) {
			if (cur.getName().equals(selected)) {
				selectedConnection = cur;
				break;
			}
		}
		// Clearing and reselecting the same tree index fires the selection listeners again, so the
		// current view reloads for the newly chosen connection.
		int seletedTreeItem = leftTreeView.getSelectionModel().getSelectedIndex();
		leftTreeView.getSelectionModel().clearSelection();
		leftTreeView.getSelectionModel().select(seletedTreeItem);
	}

	@FXML private void handleSetDefaultConnection() {
		APLConnection selected = connectionTable.getSelectionModel().getSelectedItem();
		if (selected != null) {
			// The new default is put first in the list, and every other row is explicitly unset.
			// That leaves exactly one default. The != check compares identity, not equality.
			List<APLConnection> connectionList = new ArrayList<APLConnection>();
			selected.setDefaultRecord(true);
			connectionList.add(selected);
			for (APLConnection connection : connectionTable.getItems()) {
				if (connection != selected) {
					connection.setDefaultRecord(false); 
					connectionList.add(connection);
				}
			}

			handleSaveConnectionList(connectionList);
		}
	}

	@FXML private void handleStringConverterAddAllForm() {
		stringConverterFormTable.getItems().clear();
		stringConverterFormTable.getItems().addAll(stringConverterFormListComboBox.getItems());
		JavaFXFunctions.resizeColumns(stringConverterFormTable);
	}

	@FXML private void handleStringConverterAddForm() {
		String selected = stringConverterFormListComboBox.getSelectionModel().getSelectedItem();
		if (selected != null && !selected.isEmpty()) {
			stringConverterAddFormToStringConverterList(selected, true);
		}
	}

	@FXML private void handleStringConverterAddLoginID() {
		String oldValue = stringConverterOldLoginID.getText();
		String newValue = stringConverterNewLoginID.getText();
		stringConverterAddLoginID(oldValue, newValue, true);
	}

	@FXML private void handleStringConverterCancel() {
		// This needs a task from an earlier start. Pause is cleared before cancelling, so the task
		// is not left paused when it ends.
		stringConverterTask.changePause(false);
		stringConverterTask.cancel();
	}

	@FXML private void handleStringConverterCheck() {

	}

	@FXML private void handleStringConverterClearLogDetails() {
		stringConverterLogDetailsListView.getItems().clear();
	}

	@FXML private void handleStringConverterDelaySlider() {
		// The slider value is truncated. For example, 250.9 shows as "Delay (250ms)".
		stringConverterDelayText.setText(new StringBuilder("Delay (").append((int)stringConverterDelaySlider.getValue()).append("ms)").toString());
	}

	@FXML private void handleStringConverterExportLogDetails() {
		ObservableList<String> logItemsList = stringConverterLogDetailsListView.getItems();
		// An empty log produces an alert instead of an empty file.
		if (logItemsList != null && logItemsList.size() > 0) {
			File file = null;
			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The file name has the form StringConverterLog-<host>-yyyy-MM-dd.log. For example,
			// host srv1 gives StringConverterLog-srv1-<date>.log.
			String fileName = new StringBuilder("StringConverterLog-").append(getSelectedConnection().getHostName()).append("-").append(format.format(now)).append(".log").toString();
			StringBuffer sb = new StringBuffer();
			for (String row: logItemsList) {
				// Every log row, including the last, ends with the platform line separator.
				sb.append( new StringBuilder(String.valueOf(row)).append(System.lineSeparator()).toString());
			}
			FileChooser fileChooser = new FileChooser();
			fileChooser.setInitialFileName(fileName);
			fileChooser.setTitle("Save Log");
			String fileLocation = DBFunctions.getSetting("FileLocation");
			if (fileLocation != null && !fileLocation.isEmpty()) {
				fileChooser.setInitialDirectory(new File(fileLocation));
			}
			else {
				fileChooser.setInitialDirectory(new File("."));
			}
			file = fileChooser.showSaveDialog(null);
			if (file != null) {
				// The chosen folder is stored under FileLocation, the same setting the import
				// dialogs read. The next dialog then opens there.
				DBFunctions.updateSetting("FileLocation", file.getParent());

				try {
					FileOutputStream fos = new FileOutputStream(file.toString());
					fos.write(sb.toString().getBytes(Charset.forName("UTF-8")));
					fos.close();

				} catch (IOException e) {
					// Write errors go to the status text instead of propagating to the caller.
					updateStatusText(new StringBuilder("IOException writing output file: ").append(e.getMessage()).toString(), "Error");
				}		
			}
		}
		else {
			ToolboxFunctions.openAlert("Please run tool first", Alert.AlertType.ERROR);
		}
	}	

	@FXML private void handleStringConverterFieldSelection() {
		String radioSelected = ((RadioButton)stringConverterFieldSelectionToggle.getSelectedToggle()).getText();
		// This switch matches the radio button's label text. Renaming a label in the FXML makes it
		// do nothing, since there is no default branch.
		switch (radioSelected) {
			case "All Fields":
				stringConverterFieldSelectionTextField.setVisible(false);
				// setManaged(false) removes the field from layout as well as hiding it, so no
				// blank gap remains.
				stringConverterFieldSelectionTextField.setManaged(false);
				// Clearing the text keeps a hidden, stale field list from being carried over to
				// the All Fields choice.
				stringConverterFieldSelectionTextField.clear();
				break;
			case "Specific Field ID(s)":
				stringConverterFieldSelectionTextField.setVisible(true);
				stringConverterFieldSelectionTextField.setManaged(true);
				break;
		}
	}

	@FXML private void handleStringConverterFormSelection() {
		String radioSelected = ((RadioButton)stringConverterFormSelectionToggle.getSelectedToggle()).getText();
		switch (radioSelected) {
			case "All Forms":
				stringConverterFormSelectionVBox.setVisible(false);
				stringConverterFormSelectionVBox.setManaged(false);
				break;
			case "Specific Forms":
				// The form name list is repopulated each time Specific Forms is chosen.
				populateRegularFormNameList(false, true, null);
				stringConverterFormSelectionVBox.setVisible(true);
				stringConverterFormSelectionVBox.setManaged(true);
				break;
		}
	}

	@FXML private void handleStringConverterHideOptions() {
		// The button's label is the only record of whether the options are shown.
		if (stringConverterHideOptionsButton.getText().equals("Hide Options")) {
			stringConverterHideOptions();
		}
		else {
			stringConverterShowOptions();
		}
	}

	@FXML private void handleStringConverterImportForm() {
		FileChooser fileChooser = new FileChooser();
		String fileLocation = DBFunctions.getSetting("FileLocation");
		if (fileLocation != null && !fileLocation.isEmpty()) {
			fileChooser.setInitialDirectory(new File(fileLocation));
		}
		else {
			fileChooser.setInitialDirectory(new File("."));
		}
		File selectedFile = fileChooser.showOpenDialog(null);
		if (selectedFile != null) {
			DBFunctions.updateSetting("FileLocation", selectedFile.getParent());

			BufferedReader input = null;
			try {
				input = new BufferedReader(new FileReader(selectedFile));
				String line = null;
				while ((line = input.readLine()) != null) {
					// Each line must equal a known regular form name exactly. Any other line is
					// dropped without notice.
					if (regularFormNameList.contains(line)) {
						stringConverterAddFormToStringConverterList(line, false);
					}
				}
				
				// The list refreshes once here, not after every added form.
				refreshStringConverterFormList();
			}
			catch (Exception e) {
				updateStatusText(new StringBuilder("Error processing import file: ").append(e.getMessage()).toString(), "Error");
			}
			finally {
				try {
					if (input != null) {
						input.close();
					}
				}
				catch (IOException e) {
				}
			}
		}
	}

	@FXML private void handleStringConverterImportLoginID() {
		FileChooser fileChooser = new FileChooser();
		String fileLocation = DBFunctions.getSetting("FileLocation");
		if (fileLocation != null && !fileLocation.isEmpty()) {
			fileChooser.setInitialDirectory(new File(fileLocation));
		}
		else {
			fileChooser.setInitialDirectory(new File("."));
		}
		File selectedFile = fileChooser.showOpenDialog(null);
		if (selectedFile != null) {
			DBFunctions.updateSetting("FileLocation", selectedFile.getParent());

			BufferedReader input = null;
			try {
				input = new BufferedReader(new FileReader(selectedFile));
				String line = null;
				while ((line = input.readLine()) != null) {
					// Lines starting with # are comments, and lines without a comma are ignored.
					// Only the first two columns are used, with quotes stripped and spaces kept.
					// For example, "old1","new1",x maps old1 to new1.
					if (!line.startsWith("#") && line.contains(",")) {
						String[] tokens = line.split(",");
						if (tokens.length >= 2) {
							String from = tokens[0].replace("\"", "");
							String to = tokens[1].replace("\"", "");
							stringConverterAddLoginID(from, to, false);
						}
					}
				}
				
				// Rows are added without refreshing. The table refreshes once after the whole file
				// is read.
				refreshOldNewValueTable();
			}
			catch (Exception e) {
				updateStatusText(new StringBuilder("Error processing import file: ").append(e.getMessage()).toString(), "Error");
			}
			finally {
				try {
					if (input != null) {
						input.close();
					}
				}
				catch (IOException e) {
				}
			}
		}
	}	

	@FXML public void handleStringConverterOpenFormList()	{

	}

	@FXML private void handleStringConverterPause() {
		// The task's own pause flag decides the direction, and the button label follows it: Resume
		// while paused, Pause while running.
		if (stringConverterTask.pause) {
			updateStatusText("Process Resumed", "Info");
			stringConverterTask.changePause(false);
			stringConverterPauseButton.setText("Pause");
		}
		else {
			updateStatusText("Process Paused", "Info");
			stringConverterTask.changePause(true);
			stringConverterPauseButton.setText("Resume");
		}
	}

	@FXML private void handleStringConverterRemoveForm() {
		int selected = stringConverterFormTable.getSelectionModel().getSelectedIndex();
		// A selected index of -1 means no row is chosen, so nothing is removed.
		if (selected >= 0) {
			stringConverterFormTable.getItems().remove(selected);
		}	
	}

	@FXML private void handleStringConverterRemoveLoginID() {
		int selected = stringConverterOldNewIDTable.getSelectionModel().getSelectedIndex();
		if (selected >= 0) {
			stringConverterOldNewIDTable.getItems().remove(selected);
		}
	}

	@FXML private void handleStringConverterResetForm() {
		// Resetting repopulates the available forms and empties the chosen ones.
		populateRegularFormNameList(true, true, null);
		stringConverterFormTable.getItems().clear();
	}

	@FXML private void handleStringConverterSimulation() {
		if (stringConverterSimulationCheckBox.isSelected()) {
			stringConverterSimulationTextField.setVisible(true);
		}
		else {
			stringConverterSimulationTextField.setVisible(false);
		}
	}

	@FXML private void handleStringConverterStart() {
		if (connectionSelected(true)) {
			long convertStart = ToolboxFunctions.startTimer();

			// Options are locked for the whole run so they cannot change mid-conversion. Only
			// Pause and Cancel stay usable.
			stringConverterUpdateTypeVBox.setDisable(true);
			stringConverterOptionsVBox.setDisable(true);
			stringConverterStartButton.setDisable(true);
			stringConverterPauseButton.setDisable(false);
			stringConverterCancelButton.setDisable(false);
			stringConverterSimulationCheckBox.setDisable(true);
	
			stringConverterHideOptions();
			handleStringConverterClearLogDetails();

			// A JavaFX Task can run only once, so each start creates a fresh task. The bindings
			// and the succeeded, failed and cancelled handlers are attached before the thread
			// starts, so no progress update or completion event can arrive unobserved.
			stringConverterTask = new StringConverterTask();
			Thread thread = new Thread(stringConverterTask);
			stringConverterCurrentFormNameText.textProperty().bind(stringConverterTask.currentFormName);
			stringConverterCurrentFormTotalEntriesText.textProperty().bind(Bindings.convert(stringConverterTask.currentFormTotalEntries));
			stringConverterCurrentFormRemainingEntriesText.textProperty().bind(Bindings.convert(stringConverterTask.currentFormRemainingEntries));
			stringConverterFormProgressBar.progressProperty().bind(stringConverterTask.currentFormProgressBar);
			stringConverterOverallTotalEntriesText.textProperty().bind(Bindings.convert(stringConverterTask.overallTotalEntries));
			stringConverterOverallRemainingEntriesText.textProperty().bind(Bindings.convert(stringConverterTask.overallRemainingEntries));
			stringConverterOverallProgressBar.progressProperty().bind(stringConverterTask.overallProgressBar);
			// The same start time is passed to every end handler, so the elapsed time is measured
			// from this start whichever way the task ends.
			stringConverterTask.setOnSucceeded(event -> _lambda$36(convertStart, event));
			stringConverterTask.setOnFailed(event -> _lambda$37(convertStart, event));
			stringConverterTask.setOnCancelled(event -> _lambda$38(convertStart, event));
			
			thread.start();
		}
	}	

	@FXML private void handleStringConverterUpdateType() {
		String radioSelected = ((RadioButton)stringConverterUpdateTypeToggle.getSelectedToggle()).getText();
		switch (radioSelected) {
			case "Single":
				stringConverterUpdateTypeMultipleVBox.setVisible(false);
				stringConverterUpdateTypeMultipleVBox.setManaged(false);
				break;
			case "Multiple":
				stringConverterUpdateTypeMultipleVBox.setVisible(true);
				stringConverterUpdateTypeMultipleVBox.setManaged(true);
				break;
		}
	}

	@FXML private void handleVerifyConnection() {
		APLConnection selected = connectionTable.getSelectionModel().getSelectedItem();
		if (selected != null) {
			selected.verifyConnection();
			// The connection is saved after verification, and the table is refreshed even when
			// nothing was selected.
			handleSaveConnection(selected, true);
		}
		connectionTable.refresh();
	}

	/**
	 * The column names are captured now, but the filter and the editor clear are deferred to the
	 * FX thread. The combo box then offers only fields that are not already shown as result
	 * columns.
	 */
	private void handreRecordManagerResetAddFieldList() {
		List<String> columnNameList = new ArrayList<String>();
		for (TableColumn<RecordManagerRow, ?> column : recordManagerResultsTable.getColumns()) {
			columnNameList.add(column.getText());
		}
		Platform.runLater(() -> {
			recordManagerResultsFieldsFilteredItems.setPredicate(item -> {
				return !columnNameList.contains(item);
			});
			recordManagerResultsFieldsComboBox.getEditor().setText(null); 
		});
	}
}
