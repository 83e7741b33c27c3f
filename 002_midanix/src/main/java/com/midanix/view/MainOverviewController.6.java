package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.RecordManagerFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.model.ARXGenerator;
import com.midanix.model.CSVGenerator;
import com.midanix.recordManager.model.RecordManagerRow;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.Value;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.FileChooser;
import org.apache.log4j.Logger;

public class MainOverviewController {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	@FXML private TabPane recordManagerActionTabPane = new TabPane();
	@FXML private RadioButton recordManagerCreateActionCreateRadioButton = new RadioButton();
	@FXML private Label recordManagerCreateActionLabel = new Label();
	@FXML private RadioButton recordManagerCreateActionMergeRadioButton = new RadioButton();
	@FXML private RadioButton recordManagerCreateActionServiceRadioButton = new RadioButton();
	@FXML private Button recordManagerCreateBackButton = new Button();
	private Entry recordManagerCreateEntry = null;
	@FXML private CheckBox recordManagerCreateMergeBypassRequiredCheckBox = new CheckBox();
	@FXML private CheckBox recordManagerCreateMergeDisablePatternsCheckBox = new CheckBox();
	@FXML private CheckBox recordManagerCreateMergeSuppressFiltersCheckBox = new CheckBox();
	@FXML private TableView<RecordManagerRow> recordManagerCreateRecordTable = new TableView();
	@FXML private Tab recordManagerCreateTab = new Tab();
	@FXML private TableView<RecordManagerRow> recordManagerDisplayRecordTable = new TableView();
	@FXML private RadioButton recordManagerExportARXRadioButton = new RadioButton();
	@FXML private RadioButton recordManagerExportCSVRadioButton = new RadioButton();
	@FXML private RadioButton recordManagerExportSelectedFieldsRadioButton = new RadioButton();
	@FXML private RadioButton recordManagerExportSelectedRowsRadioButton = new RadioButton();
	@FXML private RadioButton recordManagerFormActionCreateRadioButton = new RadioButton();
	@FXML private RadioButton recordManagerFormActionQueryRadioButton = new RadioButton();
	@FXML private Tab recordManagerQueryTab = new Tab();
	private List<Integer> recordManagerResultListColumnIDList = new ArrayList<Integer>();
	private List<Field> recordManagerResultsListFieldList = new ArrayList<Field>();
	@FXML private TableView<RecordManagerRow> recordManagerResultsTable = new TableView();
	private Form recordManagerSelectedForm;
	private List<Field> recordManagerSelectedFormFieldList = new ArrayList<Field>();
	private int recordManagerSelectedViewID = -1;
	
	private APLConnection selectedDestinationConnection;
	
	@FXML
	private void handleRecordManagerCreateSaveAction() {
		// Only columns whose user data is true hold record values. Columns with no user data are
		// skipped.
		List<TableColumn<RecordManagerRow, ?>> valueColumns = recordManagerCreateRecordTable.getColumns().stream().filter(f -> (f.getUserData()!=null ? (boolean)f.getUserData() : false)).collect(Collectors.toList());
		
		valueColumns.stream().forEach(cc -> {
			String action = null;
			// The same radio button carries the label "Create" or "Modify", and that label decides
			// the action. Any other label falls through to the Merge and Service checks.
			if (recordManagerCreateActionCreateRadioButton.isSelected() && recordManagerCreateActionCreateRadioButton.getText().equals("Create")) {
				action = "CREATE";
			} else if (recordManagerCreateActionCreateRadioButton.isSelected() && recordManagerCreateActionCreateRadioButton.getText().equals("Modify")) {
				action = "MODIFY";
			} else if (recordManagerCreateActionMergeRadioButton.isSelected()) {
				action = "MERGE";
			} else if (recordManagerCreateActionServiceRadioButton.isSelected()) {
				action = "SERVICE";
			}
			String columnName = cc.getText();
			Node node = cc.getGraphic();
			// A column with no graphic is always saved. A column with a CheckBox graphic is saved
			// only while it is checked.
			if (node == null || (node instanceof CheckBox && (((CheckBox)node).isSelected()))) {
				ObservableList<RecordManagerRow> createRows = recordManagerCreateRecordTable.getItems();
				Entry entry = new Entry();
				for (RecordManagerRow row: createRows) {
					// MODIFY sends only rows flagged as changed. CREATE, MERGE and SERVICE send
					// every row.
					if (!action.equals("MODIFY") || (action.equals("MODIFY") && row.isChanged())) {
						Field field = row.getField();
						String valueS = (String)row.getColumn(columnName);
						Value value = (Value)row.getValue(columnName);
						// Keywords are expanded against the selected connection, while the writes
						// below go to the destination connection. The typed Value is replaced by a
						// string Value only when expansion changed the text.
						if (valueS!=null) {
							String newValueS = RecordManagerFunctions.expandKeywords(valueS, row.getField().getFieldID(), recordManagerSelectedForm.getName(), recordManagerSelectedViewID, getSelectedConnection().getConn(), action).toString();
							if (!newValueS.equals(valueS)) {
								value = new Value(newValueS);
							} 
						}
						// The entry ID is taken from the raw cell text of field 1, before keyword
						// expansion.
						if (field.getFieldID() == 1) {
							entry.setEntryId(valueS);
						}
						// A row with no value is still sent, as an empty Value, so the field is
						// part of the request.
						if (value==null) {
							value = new Value();
						}
						entry.put(field.getFieldID(), value);
					}
				}
				// For MODIFY, if no changed row was field 1, the column header is used as the
				// entry ID, so in Modify mode each value column is named after the record it
				// edits.
				if (!entry.isEmpty() && action.equals("MODIFY")) {
					if (entry.getEntryId() == null) {
						entry.setEntryId(columnName);
					}
				}
				
				try {
					if (action.equals("CREATE")) {
						String entryID = selectedDestinationConnection.getConn().createEntry(recordManagerSelectedForm.getName(), entry);
						Alert alert = new Alert(Alert.AlertType.INFORMATION);
						alert.setTitle("Record Created");
						alert.setContentText("Record Created for form " + recordManagerSelectedForm.getName() + ": " + entryID);
						alert.showAndWait();
					} else if (action.equals("MODIFY")) {
						// An empty entry skips the server call, but the completion alert is still
						// shown.
						if (!entry.isEmpty()) {
							logger.debug("Starting Update on " + entry.getEntryId());
							Entry updatedEntry = selectedDestinationConnection.getConn().setGetEntry(recordManagerSelectedForm.getName(), entry.getEntryId(), entry, null, 0, null);
							
							// Writing the returned values back and clearing the changed flags
							// means the next Modify sends only edits made after this save.
							updatedEntry.entrySet().forEach(e -> {
								createRows.forEach(r -> {
									if (r.getField().getFieldID()==e.getKey()) {
										r.setChanged(false);
										r.setColumn(columnName, e.getValue());
									}
								});
							});
							
							recordManagerCreateRecordTable.refresh();
						}
						Alert alert = new Alert(Alert.AlertType.INFORMATION);
						alert.setTitle("Modification Complete");
						alert.setContentText(columnName + " updated");
						alert.show();
					} else if (action.equals("MERGE")) {
						// Base merge type plus the optional suppress-filters, disable-patterns and bypass-required flags
						int nMergeType = 4;
						
						// With all three boxes checked the merge type is 4 | 0x1000 | 0x800 |
						// 0x400 = 0x1C04.
						if (recordManagerCreateMergeSuppressFiltersCheckBox.isSelected()) nMergeType |= 0x1000;
				        if(recordManagerCreateMergeDisablePatternsCheckBox.isSelected()) nMergeType |= 0x800;
				        if(recordManagerCreateMergeBypassRequiredCheckBox.isSelected()) nMergeType |= 0x400;
				        
						String entryID = selectedDestinationConnection.getConn().mergeEntry(recordManagerSelectedForm.getName(), entry, nMergeType);
						// mergeEntry returns only the ID, so the record is read back to show the
						// values the server stored.
						Entry mergeEntry = selectedDestinationConnection.getConn().getEntry(recordManagerSelectedForm.getName(), entryID, null);
						mergeEntry.entrySet().forEach(e -> {
							createRows.forEach(r -> {
								if (r.getField().getFieldID() == e.getKey()) {
									r.setChanged(false);
									r.setColumn(columnName, e.getValue());
								}
							});
						});
						recordManagerCreateRecordTable.refresh();
						Alert alert = new Alert(Alert.AlertType.INFORMATION);
						alert.setTitle("Record Merged");
						alert.setContentText("Record Merged on " + recordManagerSelectedForm.getName() + ": " + entryID);
						alert.show();
					} else if (action.equals("SERVICE")) {
						Entry returnEntry = selectedDestinationConnection.getConn().executeService(recordManagerSelectedForm.getName(), (entry.getEntryId()!=null ? entry.getEntryId() : null), entry, null);
						returnEntry.entrySet().forEach(e -> {
							createRows.forEach(r -> {
								if (r.getField().getFieldID() == e.getKey()) {
									r.setChanged(false);
									r.setColumn(columnName, e.getValue());
								}
							});
						});
						recordManagerCreateRecordTable.refresh();
						Alert alert = new Alert(Alert.AlertType.INFORMATION);
						alert.setTitle("Service Action Executed");
						alert.setContentText("Service Action Executed");
						alert.show();
					}
				} catch (ARException e2) {
					logger.error("ARException Performing Action: " + e2.getMessage());
					Alert alert = new Alert(Alert.AlertType.ERROR);
					alert.setTitle("Error executing action");
					alert.setContentText("Error: " + e2.getMessage());
					alert.show();
				}
			}
		});
	}
	
	@FXML
	private void handleRecordManagerDeleteAction() {
		ObservableList<RecordManagerRow> selectedRows = recordManagerResultsTable.getSelectionModel().getSelectedItems();
		
		if (selectedRows.size()>0) {
			int count = selectedRows.size();
			Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
			alert.setTitle("Delete -- " + recordManagerSelectedForm.getName());
			alert.setContentText(count + " Record" + (count>1?"s":"") + " selected for Deletion");
			Optional<ButtonType> result = alert.showAndWait();
			
			// Rows are removed after the loop, not inside it, so the selection list being iterated
			// does not change underneath it.
			List<RecordManagerRow> rowsToRemove = new ArrayList<RecordManagerRow>();
			
			// Each deletion is tried on its own. A failed row raises its own alert, stays in the
			// table, and does not stop the remaining rows.
			if (result.isPresent() && result.get() == ButtonType.OK) {
				selectedRows.forEach(row -> {
					String entryID = row.getEntry().getEntryId();
					try {
						getSelectedConnection().getConn().deleteEntry(recordManagerSelectedForm.getName(), entryID, 0);
						rowsToRemove.add(row);
					} catch (ARException e) {
						logger.error("ARException deleting record: " + e.getMessage());
						ToolboxFunctions.openAlert("ARException deleting record: " + e.getMessage(), Alert.AlertType.ERROR);
					}
				});
			}
			
			for (RecordManagerRow row : rowsToRemove) {
				recordManagerResultsTable.getItems().remove(row);
			}
		}
	}
	
	@FXML
	private void handleRecordManagerDisplayAction() {
		populateExistingRecordsTable("Display", recordManagerDisplayRecordTable);
	}
	
	@FXML
	private void handleRecordManagerDisplayCopyColumn() {
		ObservableList<TablePosition> selectedCells = recordManagerResultsTable.getSelectionModel().getSelectedCells();
		List<TableColumn<RecordManagerRow,?>> columnList = new ArrayList<TableColumn<RecordManagerRow,?>>();
		
		selectedCells.forEach(cell -> {
			// The cell's column index is looked up in the table's top-level column list. Each
			// column is added once, in the order it is first met among the selected cells.
			TableColumn<RecordManagerRow, ?> column = recordManagerResultsTable.getColumns().get(cell.getColumn());
			if (!columnList.contains(column)) {
				columnList.add(column);
			}
		});
		
		StringBuilder sb = new StringBuilder();
		String header = "";
		
		for (TableColumn<RecordManagerRow, ?> column : columnList) {
			header += "\"" + column.getText() + "\",";
		}
		
		// Drops the trailing comma from the header line.
		sb.append(header.substring(0,header.length()-1) + System.lineSeparator());
		
		for (RecordManagerRow row : recordManagerResultsTable.getItems()) {
			String rowS = "";
			for (TableColumn<RecordManagerRow, ?> column : columnList) {
				String s = (String)row.getColumn(column.getText());
				if (s==null) {
					s = "";
				}
				// Embedded quotes are escaped with a backslash, so a"b is copied as "a\"b".
				rowS += "\"" + s.replace("\"", "\\\"") + "\",";
			}
			sb.append(rowS.substring(0,rowS.length()-1) + System.lineSeparator());
		}
		
		final Clipboard clipboard = Clipboard.getSystemClipboard();
		final ClipboardContent content = new ClipboardContent();
		content.putString(sb.toString());
		clipboard.setContent(content);
	}
	
	@FXML
	private void handleRecordManagerDisplayCopyRow() {
		ObservableList<TablePosition> selectedCells = recordManagerResultsTable.getSelectionModel().getSelectedCells();
		// Row copy always includes every column, whatever cells were selected.
		ObservableList<TableColumn<RecordManagerRow, ?>> columnList = recordManagerResultsTable.getColumns();
		StringBuilder sb = new StringBuilder();
		String header = "";
		for (TableColumn<RecordManagerRow, ?> column : columnList) {
			header += "\"" + column.getText() + "\",";
		}
		
		sb.append(header.substring(0,header.length()-1) + System.lineSeparator());
		
		List<RecordManagerRow> rowList = new ArrayList<RecordManagerRow>();
		
		// Each row is added once, in the order of its first selected cell.
		selectedCells.forEach(cell -> {
			RecordManagerRow row = (RecordManagerRow) recordManagerResultsTable.getItems().get(cell.getRow());
			if (!rowList.contains(row)) {
				rowList.add(row);
			}
		});
		
		for (RecordManagerRow row : rowList) {
			String rowS = "";
			for (TableColumn<RecordManagerRow, ?> column : columnList) {
				String s = (String)row.getColumn(column.getText());
				if (s==null) {
					s = "";
				}
				rowS += "\"" + s.replace("\"", "\\\"") + "\",";
			}
			sb.append(rowS.substring(0,rowS.length()-1) + System.lineSeparator());
		}
		
		final Clipboard clipboard = Clipboard.getSystemClipboard();
		final ClipboardContent content = new ClipboardContent();
		content.putString(sb.toString());
		clipboard.setContent(content);
	}
	
	@FXML
	private void handleRecordManagerDivideAction() {
		handleRecordManagerSearchQualField("/", null);
	}
	
	@FXML
	private void handleRecordManagerEqualAction() {
		handleRecordManagerSearchQualField("=", null);
	}
	
	@FXML
	private void handleRecordManagerExportAction() {
		List<String> requestIDList = new ArrayList<String>();
		
		// Rows are matched to records through the column named after field 1 in the results list.
		Field requestIDField = recordManagerResultsListFieldList.stream().filter(findField -> findField.getFieldID()==1).findAny().orElse(null);
		
		if (recordManagerExportSelectedRowsRadioButton.isSelected()) {
			for (RecordManagerRow row : recordManagerResultsTable.getSelectionModel().getSelectedItems()) {
				requestIDList.add((String)row.getColumn(requestIDField.getName()));
			}
		} else {
			for (RecordManagerRow row : recordManagerResultsTable.getItems()) {
				requestIDList.add((String)row.getColumn(requestIDField.getName()));
			}
		}
		
		List<Entry> entryList = new ArrayList<Entry>();
		List<Field> fieldList = new ArrayList<Field>();
		List<Integer> fieldIDExcludeList = new ArrayList<Integer>();
		
		// In selected-fields mode each exported entry is a copy holding only the result-list
		// columns. CSV output then lists only the result-list fields.
		if (recordManagerExportSelectedFieldsRadioButton.isSelected()) {
			for (RecordManagerRow row: recordManagerResultsTable.getItems()) {
				if (requestIDList.contains((String)row.getColumn(requestIDField.getName()))) {
					Entry entry = new Entry();
					entry.setEntryId(row.getEntry().getEntryId());
					for (Map.Entry<Integer, Value> mapEntry : row.getEntry().entrySet()) {
						if (recordManagerResultListColumnIDList.contains(mapEntry.getKey())) {
							entry.put(mapEntry.getKey(), mapEntry.getValue());
						}
					}
					entryList.add(entry);
				}
			}
			if (recordManagerExportCSVRadioButton.isSelected()) {
				for (Field field : recordManagerResultsListFieldList) {
					fieldList.add(field);
				}
			} else {
				// ARX output keeps the copied entries but also passes every form field outside the
				// result list as an exclusion.
				for (Field field : recordManagerSelectedFormFieldList) {
					if (!recordManagerResultListColumnIDList.contains(field.getFieldID())) {
						logger.info("Excluding field: " + field.getFieldID());
						fieldIDExcludeList.add(field.getFieldID());
					}
				}
			}
		} else {
			// In all-fields mode whole entries are exported. ARX gets an empty exclusion list, and
			// CSV uses every field of the form.
			for (RecordManagerRow row: recordManagerResultsTable.getItems()) {
				if (requestIDList.contains((String)row.getColumn(requestIDField.getName()))) {
					entryList.add(row.getEntry());
				}
			}
			if (recordManagerExportCSVRadioButton.isSelected()) {
				for (Field field : recordManagerSelectedFormFieldList) {
					fieldList.add(field);
				}
			}
		}
		
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Produces a name like RecordManager-<alias>-<form>-<yyyy-MM-dd>, with stripInvalid
		// applied to the alias and form name.
		String fileName = "RecordManager-" + stripInvalid(getSelectedConnection().getAlias()) + "-" + stripInvalid(recordManagerSelectedForm.getName()) + "-" + format.format(now);
		
		if (recordManagerExportARXRadioButton.isSelected()) {
			fileName += ".arx";
		} else {
			fileName += ".csv";
		}
		
		FileChooser fileChooser = new FileChooser();
		fileChooser.setInitialFileName(fileName);
		fileChooser.setTitle("Save Log");
		String fileLocation = DBFunctions.getSetting("FileLocation");
		File file = new File(fileLocation);
		// Falls back to the working directory when the stored location is empty or no longer
		// exists.
		if (fileLocation==null || fileLocation.isEmpty() || !file.exists()) {
			fileChooser.setInitialDirectory(new File("."));
		} else {
			fileChooser.setInitialDirectory(new File(fileLocation));
		}
		file = fileChooser.showSaveDialog(null);
		if (file != null) {
		    // The directory is remembered only when the user actually picks a file.
		    DBFunctions.updateSetting("FileLocation", file.getParent());
		    
		    if (recordManagerExportARXRadioButton.isSelected()) {
		    	logger.info("Export as ARX: " + entryList.size());
		    	ARXGenerator.arxWriter(recordManagerSelectedForm.getName(), getSelectedConnection().getConn(), file.getAbsolutePath(), entryList, fieldIDExcludeList);
			} else {
				logger.info("Export as CSV: " + entryList.size());
				CSVGenerator.csvWriter(entryList, file, fieldList);
			}
			ToolboxFunctions.openAlert("Export Complete", Alert.AlertType.INFORMATION);
		}
	}
	
	@FXML
	private void handleRecordManagerFormAction() {
		if (recordManagerFormActionQueryRadioButton.isSelected()) {
			recordManagerActionTabPane.getSelectionModel().select(recordManagerQueryTab);
		} else if (recordManagerFormActionCreateRadioButton.isSelected()) {
			recordManagerCreateBackButton.setVisible(false);
			recordManagerCreateBackButton.setManaged(false);
			recordManagerActionTabPane.getSelectionModel().select(recordManagerCreateTab);
			recordManagerCreateActionLabel.setText("Create Record: " + recordManagerSelectedForm.getName());
			// Clearing the held entry makes the create table populate without values from an
			// earlier record. The Back button is hidden on this path.
			recordManagerCreateEntry = null;
			handleRecordManagerCreatePopulateTableAction();
		}
	}

}
