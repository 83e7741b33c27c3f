package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.dbsize.model.APLDBSizeForm;
import com.midanix.dbsize.model.DBCommands;
import com.midanix.escalation.model.APLEsc;
import com.midanix.escalation.model.APLEscRun;
import com.midanix.escalation.model.EscTimelineTask;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.model.InstanceRecord;
import com.midanix.model.ToolboxConstants;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import org.apache.log4j.Logger;

public class MainOverviewController {

	// Define Log4j
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	@FXML
	private ChoiceBox<String> dbSizeInstanceChoiceBox = new ChoiceBox<String>();

	@FXML
	private Label dbSizeRecordCountLabel = new Label();
	@FXML
	private Label dbSizeRefreshLabel = new Label();
	private List<APLDBSizeForm> dbSizeResultsList = new ArrayList<APLDBSizeForm>();
	@FXML
	private TableView<APLDBSizeForm> dbSizeResultsTable = new TableView<APLDBSizeForm>();
	@FXML
	private TextField escalationRuntimeFilterTextField = new TextField(); // Filter table for names contains value
	@FXML
	private TextField escRuntimeDateFormatTextField = new TextField();
	@FXML
	private TableColumn<APLEscRun, String> escRuntimeDurationColumn = new TableColumn<APLEscRun, String>();
	@FXML
	private TableColumn<APLEscRun, String> escRuntimeEndColumn = new TableColumn<APLEscRun, String>();
	@FXML
	private TableColumn<APLEscRun, String> escRuntimeEscNameColumn = new TableColumn<APLEscRun, String>();
	@FXML
	private TextField escRuntimeFileLocation = new TextField();
	@FXML
	private CheckBox escRuntimeFilterZeroCheckBox = new CheckBox();
	@FXML
	private ComboBox<String> escRuntimeLocaleComboBox = new ComboBox<String>();
	@FXML
	private TableColumn<APLEscRun, String> escRuntimePoolColumn = new TableColumn<APLEscRun, String>();
	@FXML
	private TableColumn<APLEscRun, String> escRuntimeStartColumn = new TableColumn<APLEscRun, String>();
	@FXML
	private TableView<APLEscRun> escRuntimeTable = new TableView<APLEscRun>();
	@FXML
	private ToggleGroup escRuntimeToggleGroup = new ToggleGroup();
	private List<APLEscRun> aplEscRunList;
	@FXML
	public ComboBox<String> escTimelineFormChoiceBox = new ComboBox<String>();
	@FXML
	public TableView<APLEscRun> escTimelineTable = new TableView<APLEscRun>();
	@FXML
	private TableColumn<APLDBSizeForm, String> formNameColumn = new TableColumn<APLDBSizeForm, String>();
	private List<InstanceRecord> irList = new ArrayList<InstanceRecord>();

	private InstanceRecord selectedInstance;
	private Map<String, String> sortedLocale;
	@FXML
	Label statusBar = new Label();

	@FXML
	private void handleDBSizeRefreshForm() {
		if (connectionSelected(true)) {
			logger.info("Starting single form refresh");
			APLDBSizeForm selectedForm = dbSizeResultsTable.getSelectionModel().getSelectedItem();
			logger.info(selectedForm.getName() + ": " + selectedForm.getId());
			DBCommands dbCommands = new DBCommands(this, getSelectedConnection().getConn(), selectedForm.getName(),
					selectedForm.getId(), true);
			statusBar.textProperty().bind(dbCommands.messageProperty());
			Thread dbThread = new Thread(dbCommands);
			dbThread.start();
			selectedInstance = null;
			dbSizeRefreshLabel
					.setText("Refresh Time: " + ToolboxConstants.sdFormatYMDHMS.format(new Date()) + " - " + selectedForm
					.getName());
		} else {
			logger.error("Error retrieving updated form totals");
		}
		selectedInstance = null;
	}

	@FXML
	public void handleDBSizeReplaceSelected(ObservableList<APLDBSizeForm> formList) {
		if (formList != null && formList.size() == 1) {

			APLDBSizeForm selectedForm = dbSizeResultsTable.getSelectionModel().getSelectedItem();
			APLDBSizeForm updatedForm = formList.get(0);

			final int currentIndex = dbSizeResultsTable.getItems().indexOf(selectedForm);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					dbSizeResultsTable.getItems().set(currentIndex, updatedForm);
				}
			});
		} else {
			logger.error("Error retrieving updated form totals");
		}
		selectedInstance = null;
	}

	@FXML
	private void handleDBSizeSaveCurrentInstance() {

		if (connectionSelected(true)) {
			if (selectedInstance == null) {
				if (dbSizeResultsList.size() == 0) {
					updateStatusText("No Records to Save to instance", "Info");
					return;
				} else {
					// save record
					InstanceRecord ir = new InstanceRecord(dbSizeResultsList);
					try {
						DBFunctions.execute("insert into Object (type,connectionkey,objectkey,value) values "
								+ "('DBSizeResult','" + getSelectedConnection().getKey() + "','" + ir.getKey() + "','"
								+ DBFunctions.serializeObject(ir) + "')");
						// update dropdown
						ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(), dbSizeInstanceChoiceBox,
								ir.getDate(), irList, "DBSizeResult");
					} catch (IOException e) {
						updateStatusText("Error saving Instance to db", "Error");
					}
				}
			} else {
				ToolboxFunctions.openAlert("Current Instance already saved", Alert.AlertType.ERROR);
			}
		}
	}

	public void handleDBSizeTableRefresh(final ObservableList<APLDBSizeForm> formList) {

		if (formList != null) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					List<TableColumn<APLDBSizeForm, ?>> currentSortOrder = dbSizeResultsTable.getSortOrder();
					dbSizeResultsTable.getItems().setAll(formList);
					dbSizeResultsList.clear();
					dbSizeResultsList.addAll(formList);
					if (currentSortOrder == null || currentSortOrder.size() == 0) {
						formNameColumn.setSortType(TableColumn.SortType.ASCENDING);
						dbSizeResultsTable.getSortOrder().add(formNameColumn);
					}
					dbSizeRecordCountLabel.setText(DBCommands.getStats(formList));
					handleDBSizeFormNameFilter();
				}
			});
			selectedInstance = null;
		} else {
			logger.error("Error retrieving updated form totals");
		}
	}

	@FXML
	public void handleEscDetails() {

		APLEsc aplEsc = escTimelineTable.getSelectionModel().getSelectedItem().getAPLEsc();

		StringBuilder sb = new StringBuilder();
		sb.append("Name: " + aplEsc.getName() + "\n");
		for (String formName : aplEsc.getFormList()) {
			sb.append("\tAssociated Form: " + formName);
			if (formName.equals(aplEsc.getPrimaryForm())) {
				sb.append(" (Primary)");
			}
			sb.append("\n");
		}
		sb.append("\tQualification: " + aplEsc.getQual() + "\n");
		sb.append("\tType: " + aplEsc.getType() + "\n");
		sb.append("\tFrequency: " + aplEsc.getTypeString() + "\n");

		TextArea textArea = new TextArea(sb.toString());
		textArea.setEditable(false);
		textArea.setWrapText(true);

		GridPane gridPane = new GridPane();
		gridPane.setMaxWidth(Double.MAX_VALUE);
		gridPane.add(textArea, 0, 0);

		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.setTitle(aplEsc.getName() + " Details");
		alert.getDialogPane().setContent(gridPane);
		alert.showAndWait();
	}

	@FXML
	private void handleEscRuntimeCopyIDAction() {
		APLEscRun selected = escRuntimeTable.getSelectionModel().getSelectedItem();
		Clipboard clipboard = Clipboard.getSystemClipboard();
		ClipboardContent content = new ClipboardContent();
		content.putString(selected.getId());
		clipboard.setContent(content);
	}

	@FXML
	private void handleEscRuntimeCopyNameAction() {
		APLEscRun selected = escRuntimeTable.getSelectionModel().getSelectedItem();
		Clipboard clipboard = Clipboard.getSystemClipboard();
		ClipboardContent content = new ClipboardContent();
		content.putString(selected.getName());
		clipboard.setContent(content);
	}

	@FXML
	private void handleEscRuntimeExport() {
		ObservableList<APLEscRun> list = escRuntimeTable.getItems();
		if (list != null && list.size() > 0) {
			File file = null;

			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			String fileName = "APLEscRuntimeReport-" + getSelectedConnection().getHostName() + "-" + format
					.format(now) + ".csv";

			StringBuffer sb = new StringBuffer();
			sb.append(
					"\"Escalation\",\"Pool\",\"Primary Form\",\"Records\",\"Records/s\",\"Start Time\",\"End Time\",\"Duration\",\"ID\",\"Note\"\n");
			for (APLEscRun esc : list) {
				sb.append("\"" + esc.getName() + "\"");
				sb.append("," + esc.getPool());
				sb.append(",\"" + esc.getForm() + "\"");
				sb.append("," + esc.getRecords());
				sb.append("," + esc.getRate());
				sb.append(",\"" + esc.getStartTimeS() + "\"");
				sb.append(",\"" + esc.getEndTimeS() + "\"");
				sb.append("," + esc.getDuration());
				sb.append(",\"" + esc.getId() + "\"");
				sb.append(",\"" + esc.getNote() + "\"");
				sb.append("\n");
			}

			final FileChooser fileChooser = new FileChooser();
			fileChooser.setInitialFileName(fileName);
			fileChooser.setTitle("Save Attachment");

			String fileLocation = DBFunctions.getSetting("FileLocation");
			if (fileLocation != null && !fileLocation.isEmpty()) {
				fileChooser.setInitialDirectory(new File(fileLocation));
			} else {
				fileChooser.setInitialDirectory(new File("."));
			}

			file = fileChooser.showSaveDialog(null);
			if (file != null) {
				DBFunctions.updateSetting("FileLocation", file.getParent());

				try {
					FileOutputStream fos = new FileOutputStream(file.toString());
					fos.write(sb.toString().getBytes(Charset.forName("UTF-8")));
					fos.close();
				} catch (IOException e) {
					updateStatusText(
							"IOException writing output file: " + e.getMessage(), "Error");
				}
			}
		} else {
			ToolboxFunctions.openAlert("Please get Escalation Runtime first", Alert.AlertType.ERROR);
		}
	}

	@FXML
	private void handleEscRuntimeFileSelection() {
		final FileChooser fileChooser = new FileChooser();

			String fileLocation = DBFunctions.getSetting("FileLocation");
			if (fileLocation != null && !fileLocation.isEmpty()) {
				fileChooser.setInitialDirectory(new File(fileLocation));
			} else {
				fileChooser.setInitialDirectory(new File("."));
			}

		File selectedFile = fileChooser.showOpenDialog(null);

		if (selectedFile != null) {
			DBFunctions.updateSetting("FileLocation", selectedFile.getParent());
			escRuntimeFileLocation.setText(selectedFile.getAbsolutePath());
		}
	}

	@FXML
	private void handleEscRuntimeNameFilter() {
		if (this.escalationRuntimeFilterTextField.getLength() > 0) {
			String filter = this.escalationRuntimeFilterTextField.getText().toLowerCase();
			List<APLEscRun> tmpList = new ArrayList<APLEscRun>();
			for (APLEscRun aplEscRun : aplEscRunList) {
				String recordFormName = aplEscRun.getForm().toLowerCase();
				String recordEscName = aplEscRun.getName().toLowerCase();
				if (recordFormName.contains(filter) || recordEscName.contains(filter)) {
					tmpList.add(aplEscRun);
				}
			}
			this.escRuntimeTable.getItems().clear();
			this.escRuntimeTable.getItems().setAll(tmpList);
		} else {
			this.escRuntimeTable.getItems().clear();
			this.escRuntimeTable.getItems().setAll(aplEscRunList);
		}
		JavaFXFunctions.resizeColumns(escRuntimeTable);
		escRuntimeTable.sort();
	}

	@FXML
	private void handleEscRuntimeProcessLog() {
		if (escRuntimeFileLocation.getText() != null && !escRuntimeFileLocation.getText().isEmpty()) {
			String locale = sortedLocale.get(this.escRuntimeLocaleComboBox.getSelectionModel().getSelectedItem());
			ToolboxConstants.escDateFormat = this.escRuntimeDateFormatTextField.getText();
			updateStatusText("Parsing Escalation log with date format: " + ToolboxConstants.escDateFormat, "Debug");
			ToolboxConstants.locale = locale;
			updateStatusText("Parsing Escalation log with Locale: " + ToolboxConstants.locale, "Debug");
			updateStatusText("Parsing log: " + escRuntimeFileLocation.getText(), "Debug");
			this.aplEscRunList = ToolboxFunctions.populateEscRunTable(escRuntimeFileLocation.getText());
			handleEscRuntimeZeroFilter();
			handleEscRuntimeSort();
			updateStatusText("Ready", "Debug");
		} else {
			ToolboxFunctions.openAlert("Please select Escalation file first", Alert.AlertType.ERROR);
		}
	}

	@FXML
	private void handleEscRuntimeSort() {
		String radioSelected = ((RadioButton) escRuntimeToggleGroup.getSelectedToggle()).getText();
		escRuntimeTable.getSortOrder().clear();
		switch (radioSelected) {
		case "Name":
			escRuntimeTable.getSortOrder().add(escRuntimeEscNameColumn);
			break;
		case "Pool/Start":
			escRuntimeTable.getSortOrder().add(escRuntimePoolColumn);
			escRuntimeTable.getSortOrder().add(escRuntimeStartColumn);
			escRuntimeTable.getSortOrder().add(escRuntimeEscNameColumn);
			break;
		case "Start":
			escRuntimeTable.getSortOrder().add(escRuntimeStartColumn);
			escRuntimeTable.getSortOrder().add(escRuntimeEscNameColumn);
			break;
		case "End":
			escRuntimeTable.getSortOrder().add(escRuntimeEndColumn);
			escRuntimeTable.getSortOrder().add(escRuntimeEscNameColumn);
			break;
		case "Duration":
			escRuntimeDurationColumn.sortTypeProperty().set(TableColumn.SortType.DESCENDING);
			escRuntimeTable.getSortOrder().add(escRuntimeDurationColumn);
			escRuntimeTable.getSortOrder().add(escRuntimeEscNameColumn);
			break;
		}
		escRuntimeTable.sort();
	}

	@FXML
	private void handleEscRuntimeZeroFilter() {
		escRuntimeTable.getItems().clear();
		for (APLEscRun aplEscRun : aplEscRunList) {
			if ((escRuntimeFilterZeroCheckBox.isSelected() && aplEscRun.getRecords() > 0)
					|| !escRuntimeFilterZeroCheckBox.isSelected()) {
				escRuntimeTable.getItems().add(aplEscRun);
			}
		}
		JavaFXFunctions.resizeColumns(escRuntimeTable);
	}

	//****** Escalation Timeline Methods ******

	@FXML
	private void handleEscTimelineExport() {
		ObservableList<APLEscRun> list = escTimelineTable.getItems();
		if (list != null && list.size() > 0) {
			File file = null;

			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			String fileName = "APLEscTimelineReport-" + getSelectedConnection().getHostName() + "-" + format
					.format(now) + ".csv";

			StringBuffer sb = new StringBuffer();
			sb.append("\"Escalation\",\"Pool\",\"Primary Form\",\"Start Time\",\"Conflict\"\n");
			for (APLEscRun esc : list) {
				sb.append("\"" + esc.getName() + "\"");
				sb.append("," + esc.getPool());
				sb.append(",\"" + esc.getForm() + "\"");
				sb.append(",\"" + esc.getStartTimeS() + "\"");
				sb.append(",\"" + esc.hasConflictS() + "\"\n");
			}

			final FileChooser fileChooser = new FileChooser();
			fileChooser.setInitialFileName(fileName);
			fileChooser.setTitle("Save Attachment");

			String fileLocation = DBFunctions.getSetting("FileLocation");
			if (fileLocation != null && !fileLocation.isEmpty()) {
				fileChooser.setInitialDirectory(new File(fileLocation));
			} else {
				fileChooser.setInitialDirectory(new File("."));
			}

			file = fileChooser.showSaveDialog(null);
			if (file != null) {
				DBFunctions.updateSetting("FileLocation", file.getParent());

				try {
					FileOutputStream fos = new FileOutputStream(file.toString());
					fos.write(sb.toString().getBytes(Charset.forName("UTF-8")));
					fos.close();
				} catch (IOException e) {
					updateStatusText(
							"IOException writing output file: " + e.getMessage(), "Error");
				}
			}
		} else {
			ToolboxFunctions.openAlert("Please get Escalation Timeline first", Alert.AlertType.ERROR);
		}
	}

	@FXML
	public void handleEscTimelineOpenFormList() {
		if (connectionSelected(true)) {
			FilteredList<String> filteredItems = new FilteredList<String>(escTimelineFormChoiceBox.getItems(), s -> true);
			escTimelineFormChoiceBox.getEditor().textProperty()
									.addListener((observable, oldValue, newValue) -> {
										filteredItems.setPredicate(item -> {
											if (newValue == null || newValue.isEmpty()) {
												return true;
											}
											String lowerCaseFilter = newValue.toLowerCase();
											if (item.toLowerCase().contains(lowerCaseFilter)) {
												return true;
											}
											return false;
										});
									});
			escTimelineFormChoiceBox.setItems(filteredItems);
		}
	}

	@FXML
	public void handleEscTimelineRefresh() {
		if (connectionSelected(true)) {
			{
				EscTimelineTask escTimeline = new EscTimelineTask(this, "generateList");
				statusBar.textProperty().bind(escTimeline.messageProperty());
				Thread escTimelineThread = new Thread(escTimeline);
				escTimelineThread.start();
			}
		}
	}

}
