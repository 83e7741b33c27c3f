package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.stringconverter.model.APLStringConverterForm;
import com.midanix.stringconverter.model.APLStringConverterID;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.BulkEntryReturn;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryItem;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldCriteria;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusHistoryItem;
import com.zaldetra.arsys.api.StatusHistoryValue;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Controller for the main view. Its String Converter runs in StringConverterTask, which reads the
 * controls below when it starts and while it works.
 */
public class MainOverviewController {
	/**
	 * Logger registered under the RemedyToolbox class name and shared by every log call here.
	 */
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	// Default value for serverMaxReturn
	private static int 					serverMaxReturn = 0;
		
	// Main Application Variables
	private ObservableList<String> 						regularFormNameList = FXCollections.observableArrayList(); // Used by the String Converter to store the regular form name list. 
	
	// String Converter FXML variables 
    @FXML private CheckBox 								stringConverterCaseInsensitiveUpdateCheckBox = new CheckBox();
    @FXML private Slider 								stringConverterDelaySlider = new Slider();
    @FXML private RadioButton 							stringConverterFieldSelectionAllRadioButton = new RadioButton();
    @FXML private RadioButton 							stringConverterFieldSelectionSpecfiedRadioButton = new RadioButton();
    @FXML private TextField 							stringConverterFieldSelectionTextField = new TextField();
    @FXML private RadioButton 							stringConverterFormSelectionAllRadioButton = new RadioButton();
    @FXML private RadioButton 							stringConverterFormSelectionSpecifiedRadioButton = new RadioButton();
    @FXML private TableView<String> 					stringConverterFormTable = new TableView<String>();
    @FXML private ListView<String> 						stringConverterLogDetailsListView = new ListView<String>();
    @FXML private CheckBox 								stringConverterMatchAnywhereCheckBox = new CheckBox();
    @FXML private CheckBox 								stringConverterMatchQuotesCheckBox = new CheckBox();
    @FXML private CheckBox 								stringConverterMatchSeparatorsCheckBox = new CheckBox();
    @FXML private TextField 							stringConverterNewLoginID = new TextField();
    @FXML private TextField 							stringConverterOldLoginID = new TextField();
    @FXML private TableView<APLStringConverterID> 		stringConverterOldNewIDTable = new TableView<APLStringConverterID>();
    @FXML private CheckBox 								stringConverterScopeDiaryCheckBox = new CheckBox();
    @FXML private CheckBox 								stringConverterScopeStatusHistoryCheckBox = new CheckBox();
    @FXML private CheckBox 								stringConverterSimulationCheckBox = new CheckBox();
    @FXML private TextField 							stringConverterUpdateChunkSizeTextField = new TextField();
    @FXML private RadioButton 							stringConverterUpdateTypeMultipleRadioButton = new RadioButton();
    @FXML private RadioButton 							stringConverterUpdateTypeSingleRadioButton = new RadioButton();
    
    /*
     * String Converter class for multi-threading
     */
    class StringConverterTask extends Task<Void> {
		
		// Progress bar variables
		final SimpleStringProperty 	currentFormName = new SimpleStringProperty();

		/**
		 * Progress values for the current form and for the whole run. call() changes them only
		 * through Platform.runLater, so bound controls update on the FX thread.
		 */
		final SimpleDoubleProperty 	currentFormProgressBar = new SimpleDoubleProperty(0);
		final SimpleIntegerProperty currentFormRemainingEntries = new SimpleIntegerProperty(0);
		final SimpleIntegerProperty currentFormTotalEntries = new SimpleIntegerProperty(0);
		
		final SimpleDoubleProperty 	overallProgressBar = new SimpleDoubleProperty(0);
		final SimpleIntegerProperty overallRemainingEntries = new SimpleIntegerProperty(0);
		final SimpleIntegerProperty overallTotalEntries = new SimpleIntegerProperty(0);
		
	    // Pause flag for the thread
	    private boolean pause = false;
			
		// Used to pause the main String Converter thread
		public void changePause(boolean pause) {
			// call() checks this flag between steps. While it is true, call() sleeps in 100 ms
			// steps instead of working. A server call already running is not interrupted.
			this.pause = pause;
		}

		// Main Task 
		@Override protected Void call() throws Exception {
			
			// Check to make sure everything is provided to actually run the string converter
			StringBuilder sb = new StringBuilder();
			
			// call() works in four phases: check the input, gather the fields to scan per form,
			// query each form and collect the changed entries, then merge those entries back in
			// bulk transactions. Every input problem is collected first, so the user sees all of
			// them at once.
			if (stringConverterUpdateTypeSingleRadioButton.isSelected()) { // Single ID Change
				if (stringConverterOldLoginID.getText().isEmpty() || stringConverterNewLoginID.getText().isEmpty()) {
					sb.append("Must provide at least one set of Old/New ID's to convert");
				}
				// Two empty boxes also count as equal, so both messages are added.
				if (stringConverterOldLoginID.getText().equals(stringConverterNewLoginID.getText())) {
					if (sb.length() > 0) { sb.append(System.lineSeparator()); }
					sb.append("Old/New ID's must be different");
				}
			} else if (stringConverterUpdateTypeMultipleRadioButton.isSelected()) { // Multiple ID Change
				ObservableList<APLStringConverterID> oldNewIDList = stringConverterOldNewIDTable.getItems();
				// A null item list skips this check.
				if (oldNewIDList != null && oldNewIDList.size() == 0) {
					if (sb.length() > 0) { sb.append(System.lineSeparator()); }
					sb.append("Must provide at least one set of Old/New ID's to convert");
				}
			}
			if (stringConverterFormSelectionSpecifiedRadioButton.isSelected() && stringConverterFormTable.getItems().size() == 0) {
				if (sb.length() > 0) { sb.append(System.lineSeparator()); }
				sb.append("If specifying forms, at least one must be selected");
			}
			
			// Print any errors to the log window and exit out of the String Converter
			if (sb.toString().length() > 0) {
				// Print errors out to log if needed
				logger.error(sb.toString());
				Platform.runLater(() -> stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + sb.toString()));
				return null;
			}
			
			// Used to hold the Old/New ID's in a nice Map for looking up/converting
			Map<String, String> oldNewMap = new HashMap<String, String>();
			
			// Any choice other than the single-ID option uses the table. If the table has
			// duplicate old values, the later row wins because the map keeps one new value per
			// key.
			if (!stringConverterUpdateTypeSingleRadioButton.isSelected()) {
				for (APLStringConverterID aplStringConverterValue : stringConverterOldNewIDTable.getItems()) {
					oldNewMap.put(aplStringConverterValue.getOldValue(), aplStringConverterValue.getNewValue());
				}
			} else {
				oldNewMap.put(stringConverterOldLoginID.getText(), stringConverterNewLoginID.getText());	
			}
			
			// Used to hold the potential Form Name list
			List<String> potentialFormNameList = new ArrayList<String>();

			// Add the form names to the list.
			// If using all forms, just add the full the regularFormNameList variable
			if (stringConverterFormSelectionAllRadioButton.isSelected()) {
				// If neither form option is selected, the list stays empty and no form is
				// processed.
				potentialFormNameList.addAll(regularFormNameList);
			} else if (stringConverterFormSelectionSpecifiedRadioButton.isSelected()) {
				potentialFormNameList.addAll(stringConverterFormTable.getItems());		
			}				
				
			// Get metadata from server and store it.
			// Start Field Data Timer
			String startMessage = "Starting Form/Field metadata collection";
			long metaStart = ToolboxFunctions.startTimer();
			logger.info(startMessage);
			Platform.runLater(() -> stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + startMessage));
					
			// Field Criteria to reduce field data to only what's needed.
			FieldCriteria fieldCriteria = new FieldCriteria();
			fieldCriteria.setPropertiesToRetrieve(FieldCriteria.NAME | FieldCriteria.DATATYPE | FieldCriteria.OPTION | FieldCriteria.LIMIT);
			
			// APLStringConverterForm is a custom class storing specific Form Data 
			List<APLStringConverterForm> formNameList = new ArrayList<APLStringConverterForm>();
			
			if (stringConverterFieldSelectionAllRadioButton.isSelected()) {
				for (String formName : potentialFormNameList) {
					// Check for cancellation
					if (this.isCancelled()) {
						return null;
					}
					// Pause loop: handle this form once and break, or sleep 100 ms and check
					// again. The same pattern repeats throughout call().
					while (true) {
						if (!pause) {
							APLStringConverterForm aplStringConverterForm = new APLStringConverterForm(formName);		
							List<Field> fieldList = null;
							try {
								fieldList = getSelectedConnection().getConn().getListFieldObjects(formName, 1, 0, fieldCriteria);
							} catch (ARException e) {
								final String exception = "Error getting field List for form '" + formName + "': " + e.getMessage();
								logger.error(exception);	
								Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + exception));
								// The error is logged and the form is skipped. The break leaves
								// the pause loop and moves to the next form.
								break;
							}
							
							for (Field field : fieldList) {
								if (stringConverterIWantThisField(field, stringConverterScopeDiaryCheckBox.isSelected(), stringConverterScopeStatusHistoryCheckBox.isSelected())) {
									aplStringConverterForm.addField(field);
								}
							}   // FieldList Loop
							
							// Forms without any wanted field are dropped here.
							if (aplStringConverterForm.getFieldMap().size() > 0) {
								formNameList.add(aplStringConverterForm);
							}
							break;
						} else {
							try {
								Thread.sleep(100);
							} catch (Exception e) {}
						}
					}
				}
			} else if (stringConverterFieldSelectionSpecfiedRadioButton.isSelected()) {
				List<Integer> fieldIDList = new ArrayList<Integer>();
					
				// Convert the String Converter text field to a list we can use.  Allows any delimited list and it keeps only the integers.
				String fieldIDListString = stringConverterFieldSelectionTextField.getText();
				// Every non-digit becomes a space, then runs of spaces collapse. For example, "7,
				// 8;x 1000" becomes "7 8 1000". A minus sign is stripped too, so "-8" is read as
				// 8.
				fieldIDListString = fieldIDListString.replaceAll("[^0-9]"," ");
				
				while (true) {
					if (!fieldIDListString.contains("  ")) {
						break;
					}
					fieldIDListString = fieldIDListString.replace("  ", " ");
				}
				
				// A leading space gives an empty first token, and numbers too large for int fail
				// to parse. Both leave fieldID at 0, and zero is dropped.
				for (String fieldIDS : fieldIDListString.split(" ")) {
					int fieldID = 0;
					try {
						fieldID = Integer.valueOf(fieldIDS);
					} catch (Exception e) {} // Ignore errors.  Either the field ID is valid or it isn't
					if (fieldID > 0) {
						fieldIDList.add(fieldID);
					}					
				}
						
				// Field 6 is always included
				if (!fieldIDList.contains(6)) { fieldIDList.add(6); }
				
				for (int fieldID : fieldIDList) {
					// Check for cancellation
					if (this.isCancelled()) {
						return null;
					}
					
					while (true) {
						if (!pause) {
							// If a field ID is okay, we need to find out what forms it's valid on.
					        int[] curFieldIDArray = new int[]{fieldID};	
					        List<String> fieldFormNameList = null;
					         
							try {
								// Only forms that contain this field ID come back. They are then
								// narrowed to the selected forms.
								fieldFormNameList = getSelectedConnection().getConn().getListForm(0, 1025, null, curFieldIDArray);
							} catch (ARException e) {
								final String message = "Error retrieving Form list for field " + fieldID + ": " + e.getMessage();
								logger.error(message);
								Platform.runLater(() -> stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));
								break;
							}
							
							if (fieldFormNameList != null) {
								for (String formName : fieldFormNameList) {
									if (potentialFormNameList.contains(formName)) {
										// Reuse the form if it is already in formNameList; otherwise this is a new form to add.
										APLStringConverterForm aplStringConverterForm = new APLStringConverterForm(formName);
										// Reuse depends on APLStringConverterForm.equals matching
										// forms by name. Otherwise each field ID would add another
										// copy of the same form.
										int index = formNameList.indexOf(aplStringConverterForm);
										if (index >= 0) {
											aplStringConverterForm = formNameList.get(index);
										}
										// Skip fields that were already added.
										if (!aplStringConverterForm.getFieldIDList().contains(fieldID)) {
											// Get the field from the Form
											Field field = null;
											try {
												field = getSelectedConnection().getConn().getField(formName, fieldID);
											} catch (ARException e) {
												final String message = "Error retrieving Field for Form/Field " + formName + "/" + fieldID + ": " + e.getMessage();
												logger.error(message);
												Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));
												// A failed field lookup skips only this form for
												// this field ID.
												continue;
											}
								
											// Only keep fields that stringConverterIWantThisField accepts
									        if (field != null && stringConverterIWantThisField(field, 
									        		stringConverterScopeDiaryCheckBox.isSelected(), 
									        		stringConverterScopeStatusHistoryCheckBox.isSelected())) {
												aplStringConverterForm.addField(field);
									        }
										}
										// Forms taken from formNameList were changed in place, so
										// only new ones are appended.
										if (index < 0) {
											formNameList.add(aplStringConverterForm);
										}
									}
								}
							}
							break;
						} else {
							try {
								Thread.sleep(100);
							} catch (Exception e) {}
						}
					}
				}
			}  // else if stringConverterFieldSelectionSpecified
			
			// Get finish time and total time.  Add findings to the Log Details Tab
			String metaFinish = "Finished Form/Field metadata collection";
			logger.info(metaFinish);
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + metaFinish));
			
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + ToolboxFunctions.stopTimer(metaStart, "Form/Field Metadata")));
			
			// Sort alphabetically!
			Collections.sort(formNameList, APLStringConverterForm.name);
			
			// Set the chunk size. Default to 100
			int chunk = 100;
			if (stringConverterUpdateChunkSizeTextField.getText() != null && !stringConverterUpdateChunkSizeTextField.getText().isEmpty()) {
				// A non-numeric chunk size throws NumberFormatException and ends the task. A value
				// of zero or below never equals the chunk counter, so each form is merged in a
				// single transaction.
				chunk = Integer.parseInt(stringConverterUpdateChunkSizeTextField.getText());				
			}
			logger.info("Update Chunk being used: " + chunk);
						
			// Get Start Time and log it
			String entryStart = "Starting processing of forms...  This can take a little while...";
			logger.info(entryStart);
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + entryStart));
			long entriesStart = ToolboxFunctions.startTimer();
			
			// Get a count, query and retrieve all entries in each form
			ArithmeticOrRelationalOperand operand = new ArithmeticOrRelationalOperand(1);
			// Both sides use the same operand. This gives the 1=1 qualification, as the retry log
			// calls it, which matches every entry.
			RelationalOperationInfo relOpInfo = new RelationalOperationInfo(1, operand, operand);
			QualifierInfo allQual = new QualifierInfo(relOpInfo);
			
			// These are used to do percentage calculations of the total entries
			SimpleIntegerProperty allFormEntriesCount = new SimpleIntegerProperty(0);

			// This label lets the completion check deep inside the query loops jump straight to
			// the next form.
			formLoop:
			for (Iterator<APLStringConverterForm> it = formNameList.iterator(); it.hasNext(); ) {			
				// Entries of the current form whose values were changed
				List<Entry> updatedEntryList = new ArrayList<Entry>();
				
				// Qualification used to query the form
				QualifierInfo qual = null;
			
				// Check for cancellation
				if (this.isCancelled()) {
					return null;
				}
				
				while (true) {
					if (!pause) {
						// it.next() runs once per form. Every path out of the read loop either
						// continues formLoop or returns, so the iterator never advances twice in
						// one pass.
						APLStringConverterForm aplStringConverterForm = it.next();
						String formName = aplStringConverterForm.getFormName();
						
						String starting = "\tQuerying form '" + formName + "'";
						logger.info(starting);
						Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + starting));
						
						List<Integer> fieldIDList = aplStringConverterForm.getFieldIDList();
						
						int firstRetrieve = 0;
						int totalEntries = 0;
						int[] fetchFields = new int[fieldIDList.size()];
						
						for (int iter = 0; iter < fieldIDList.size(); iter++) {
							fetchFields[iter] = fieldIDList.get(iter);
						}
				
						// Generate all the significant possible qualifications.  Only generate those that have Old
						// values in the field
						List<Value> valueList = new ArrayList<Value>();
						// valueList holds every old value. It is the right side of the non-LIKE
						// comparisons below.
						for (String value : oldNewMap.keySet()) {
							valueList.add(new Value(value));
						}

						
						// A server-side filter is built only for exact matching. If any
						// partial-match option is checked, qual stays null and every entry of the
						// form is read, since a substring could sit anywhere.
						if (!stringConverterMatchQuotesCheckBox.isSelected() && !stringConverterMatchSeparatorsCheckBox.isSelected() && !stringConverterMatchAnywhereCheckBox.isSelected()) {
							for (int fieldID : fieldIDList) {
								if (fieldID == 1) { // No need to include the Entry ID field since we already do normal query setup
									continue;
								}
								// Status History, diary and unlimited character fields are matched with LIKE
								boolean keepGoing = false;
								FieldLimit fieldLimit = aplStringConverterForm.getFieldMap().get(fieldID).getFieldLimit();
								// Status History (15), diary data type 5 and character fields with
								// max length 0 are searched with LIKE. For example, old value
								// "abc" becomes "%abc%". Other fields are compared against the
								// whole old-value list.
								if (fieldID == 15 ||
										aplStringConverterForm.getFieldMap().get(fieldID).getDataType() == 5 ||
										(fieldLimit != null && fieldLimit instanceof CharacterFieldLimit && (((CharacterFieldLimit)fieldLimit).getMaxLength() == 0))) {
									keepGoing = true;
								}
								if (keepGoing) { // Do old LIKE stuff
									for (String value : oldNewMap.keySet()) {
										Value v = new Value("%" + value + "%");
										ArithmeticOrRelationalOperand leftOperand1 = new ArithmeticOrRelationalOperand(fieldID);
										ArithmeticOrRelationalOperand rightOperand1 = new ArithmeticOrRelationalOperand(v);
										RelationalOperationInfo relationalOperationInfo1 = new RelationalOperationInfo(7,leftOperand1,rightOperand1);
										QualifierInfo localQual = new QualifierInfo(relationalOperationInfo1);
										if (qual == null) {
											qual = localQual;
										} else {
											// Each new clause is joined onto the existing
											// qualification, giving one clause per field and old
											// value.
											qual = new QualifierInfo(2, qual, localQual);
										}
									}
								} else {
									// Field 6 is left out of the qualification.  Everything else is good to go here.
									if (fieldID != 6) {
										ArithmeticOrRelationalOperand leftOperand1 = new ArithmeticOrRelationalOperand(fieldID);
										ArithmeticOrRelationalOperand rightOperand1 = new ArithmeticOrRelationalOperand(valueList);
										RelationalOperationInfo relationalOperationInfo1 = new RelationalOperationInfo(8,leftOperand1,rightOperand1);
										QualifierInfo localQual = new QualifierInfo(relationalOperationInfo1);
										if (qual == null) {
											qual = localQual;
										} else {
											qual = new QualifierInfo(2, qual, localQual);
										}
									}
								}
							}
						}

		 				// Get the maximum number of entries the server can return
						getServerMaxReturn();
						// oi receives the total match count on the first read only.
						OutputInteger oi = new OutputInteger();
						boolean goAgain = false;
						boolean stopFormProcessing = false;
						
						while (true) {
							// goAgain marks a retry of the same chunk, so the completion check
							// below does not end the form early.
							goAgain = false;
							// Check for cancellation
							if (this.isCancelled()) {
								return null;
							}
							
							while (true) {
								if (!pause) {
										// Slow down or stop if necessary
									try {
										// The slider value is taken as milliseconds to wait before
										// each read.
										Thread.sleep((int)stringConverterDelaySlider.getValue());
									} catch (Exception e) {}
									
									List<Entry> curEntryList = null;
									
									// This also covers forms whose only scanned fields are 1 and
									// 6, where no clause was built.
									if (qual == null) {
										qual = allQual;
									}
									
									Map<Integer, Field> fieldMap = aplStringConverterForm.getFieldMap();
									
									queryBlock: {
										try {
											// Get the entries
											logger.debug("Getting record chunk (" + serverMaxReturn + ")" + (totalEntries > 0 ?  " " + firstRetrieve + " of " + totalEntries:""));

											// Display the qualification if debugging is enabled
											if (Logger.getLogger("RemedyToolbox").getLevel() == Level.DEBUG) {
												logger.debug("Using Query: " + getSelectedConnection().getConn().formatQualification(formName, qual));
											}
											
											// Now we get all the records
											curEntryList = getSelectedConnection().getConn().getListEntryObjects(formName, qual, firstRetrieve, serverMaxReturn, null, fetchFields, false, oi);
										} catch (ARException e) {
											// Retry on qualification errors (552) and query timeouts (94); otherwise stop processing the form
											if (e.getMessage().contains("ERROR (552)")) {
												final String message = "\tSetting Qual to 1=1 due to qualification error, retrying: " + e.getMessage();
												logger.error(message);
												Platform.runLater(() -> stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));
												// This falls back to reading every entry. Changes
												// are still found because matching happens on the
												// client.
												qual = allQual;
												goAgain = true;
												break queryBlock;
											} else if (e.getMessage().contains("ERROR (94)")) {
												// Query timed out.  Double the timeout and try again
												final String message = "\tQuery Timeout occurred.  Current timeout is " + getSelectedConnection().getConn().getTimeoutLong() + " seconds. Doubling it and re-trying";
												// The doubled timeout stays on the shared connection
												// for all later queries. For example, repeated
												// timeouts go from 60 s to 120 s to 240 s.
												getSelectedConnection().getConn().setTimeoutLong(getSelectedConnection().getConn().getTimeoutLong() * 2);
												logger.error(message);
												Platform.runLater(() -> stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));
												goAgain = true;
												break queryBlock;
											} else {
												final String exception = "\tUnable to Query entries for '" + formName + "': " + e.getMessage();
												logger.error(exception);	
												Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + exception));
												final String qualException = "\tQual: '" + getSelectedConnection().getConn().formatQualification(formName, qual);
												logger.error(qualException);	
												Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + qualException));
												// The form then finishes with the entries collected
												// from earlier chunks.
												stopFormProcessing = true;
												break queryBlock;
											}
										} 
										
										if (oi != null) {
											totalEntries = oi.intValue();
											oi = null;  // This way we only try to use oi the first time
										}
										
										// Guard against a null entry list
										if (curEntryList != null) {
											
											logger.debug("CurEntryList Size: " + curEntryList.size());	
																				
											for (Entry entry : curEntryList) {
												boolean updated = false; 
												
												Entry updatedEntry = new Entry();
										
												for (int fieldID : entry.keySet()) {
													// Check for cancellation
													if (this.isCancelled()) {
														return null;
													}
													
													while (true) {
														if (!pause) {														
															Value fieldValue = entry.get(fieldID); 
															Field field = fieldMap.get(fieldID); // Get Field for logging purposes only
				
															// Null values are never changed.
															if (fieldValue.getDataType() != DataType.NULL) {
																switch (fieldValue.getDataType().toInt()) {
																
																case 4: { // Character data: either the Status History field or a field that needs further processing
																	if (fieldValue.getDataType() == DataType.CHAR) {
																		// Dealing with Status History Field
																		if (field != null && field.getFieldID() == 15) {
																			try {
																				boolean updateStatusHistory = false;
																				// Only the user of each Status History item is
																				// replaced, and its timestamp is kept. User names
																				// are compared case-sensitively whatever the
																				// checkbox says.
																				StatusHistoryValue shValue = StatusHistoryValue.decode(fieldValue.getValue().toString());
																				
																				if (shValue != null) {
																					for (int shIndex = 0; shIndex < shValue.size(); shIndex++) {
																						if (shValue.get(shIndex) != null) {
																							for (Iterator<String> iter2 = oldNewMap.keySet().iterator(); iter2.hasNext(); ) {
																								String oldName = iter2.next();
																								if (shValue.get(shIndex).getUser().equals(oldName)) {
																									StatusHistoryItem statusHistoryItem = new StatusHistoryItem(oldNewMap.get(oldName), shValue.get(shIndex).getTimestamp());
																									shValue.set(shIndex,statusHistoryItem);
																									updateStatusHistory = true;
																								}
																							}
																						}
																					}
																					if (updateStatusHistory) {
																						// Because something in the SH was updated, add it to the updatedEntry
																						updatedEntry.put(fieldID, new Value(shValue.encode()));
																						updated = true;
																					}
																				}
																			} catch (ARException e) {
																				final String exception = "Error decoding Status History Entry ID - " + entry.getEntryId() + " - Field Name - " + field.getName() + " - Field ID - " + fieldID + ": " + e.getMessage();
																				logger.error(exception);	
																				Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + exception));
																				// This break leaves the switch, so the field keeps
																				// its value and the next field is processed.
																				break; // We found an error, so why continue?
																			}
																		} else {
																			// If the value is identical to an old value or if Case Insensitive is checked and they're equal as well,
																			// just quick update the value as-is.  Otherwise try the separator, quote and anywhere matches.
																			for (Iterator<String> newNameIter = oldNewMap.keySet().iterator(); newNameIter.hasNext(); ) {
																				String oldValue = newNameIter.next();
																				// fieldValue is replaced after each change, so later
																				// old values are tested against already-converted
																				// text. With pairs A->B and B->C, the result depends
																				// on HashMap iteration order.
																				if (fieldValue.toString().equals(oldValue) || 
																						(stringConverterCaseInsensitiveUpdateCheckBox.isSelected() && fieldValue.toString().equalsIgnoreCase(oldValue))) {
																					Value newVal = new Value(oldNewMap.get(oldValue));
																					updatedEntry.put(fieldID, newVal);
																					fieldValue = newVal;
																					updated = true;
																				} else {
																					// Okay, so it's either not identical or CaseInsensitive was not checked.  Do we even want to do the separator stuff?
																					if (stringConverterMatchSeparatorsCheckBox.isSelected()) {
																						// We need to find the old value in the fieldValue.toString() and compare it to the next
																						// value and see if the next value is one of the items on the separator list
																						String patternString = "(?s)(.*?[\\s,.|;:<>-])(" + Pattern.quote(oldValue) + ")([\\s,.|;:<>-].*)";
																						if (stringConverterCaseInsensitiveUpdateCheckBox.isSelected()) {
																							patternString = "(?i)" + patternString;
																						}
																						// Group 3 runs to the end of the text, so one match
																						// covers the whole value and no appendTail is
																						// needed. Each pass replaces one occurrence, and the
																						// loop repeats until none is left.
																						while (fieldValue.toString().matches(patternString)){
																							// Start pattern checking
																							Pattern pattern = Pattern.compile(patternString, Pattern.DOTALL);
																							Matcher matcher = pattern.matcher(fieldValue.toString());
																							StringBuffer stringBuffer = new StringBuffer();
																							while (matcher.find()) {
																								matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(matcher.group(1) + oldNewMap.get(oldValue) + matcher.group(3)));
																							}
																							Value newVal = new Value(stringBuffer.toString());
																							updatedEntry.put(fieldID, newVal);
																							fieldValue = newVal;
																							updated=true;
																						}
																						
																					}
																					if (stringConverterMatchQuotesCheckBox.isSelected()) {
																						// Match Quotes (Both Single and Double)
																						String patternString = "((^.*?['\"])(" + Pattern.quote(oldValue) + ")(['\"].*?$))";
																						if (stringConverterCaseInsensitiveUpdateCheckBox.isSelected()) {
																							patternString = "(?i)" + patternString;
																						}
																						while (fieldValue.toString().matches(patternString)){
																							// Start pattern checking
																							Pattern pattern = Pattern.compile(patternString);
																							Matcher matcher = pattern.matcher(fieldValue.toString());
																							StringBuffer stringBuffer = new StringBuffer();
																							while (matcher.find()) {
																								matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(matcher.group(2) + oldNewMap.get(oldValue) + matcher.group(4)));
																							}
																							Value newVal = new Value(stringBuffer.toString());
																							updatedEntry.put(fieldID, newVal);
																							fieldValue = newVal;
																							updated = true;
																						}
																					}
																					// This check and replacement are case-sensitive even
																					// when Case Insensitive is checked.
																					if (stringConverterMatchAnywhereCheckBox.isSelected()) {
																						if (fieldValue.toString().contains(oldValue)) { 
																							// Match Anywhere is the last possibility.  No regular expressions are involved
																							// If the old value is anywhere in the string, replace it with the new value
																							String value = fieldValue.toString();
																							value = value.replace(oldValue,oldNewMap.get(oldValue));
																							Value newVal = new Value(value);
																							updatedEntry.put(fieldID, newVal);
																							fieldValue = newVal;
																							updated = true;
																						}
																					}
																				}
																			}
																		}
																	}
																	break;
																}
																case 5: { // Diary fields
																	// Diary items are changed in place in this list, and
																	// the whole list is written back.
																	DiaryListValue diaryListValue = (DiaryListValue)fieldValue.getValue();
																	if (diaryListValue != null) {
																		for (int iter = 0; iter < diaryListValue.size(); iter++) {
																			// Check for cancellation
																			if (this.isCancelled()) {
																				return null;
																			}
																			while (pause) {
																				try {
																					Thread.sleep(100);
																				} catch (Exception e) {}
																			}
																			if (diaryListValue.get(iter) != null) {
																				for (String searchName : oldNewMap.keySet()) {
																					// Look up the new Name to see if we have to change the diary item value
																					String newUserName = null;
																					
																					// Get the new text
																					String newText = diaryListValue.get(iter).getText();
																					
																					// Diary authors are matched case-sensitively.
																					if (diaryListValue.get(iter).getUser().equals(searchName)) {
																						newUserName = oldNewMap.get(searchName);
																						updated = true;
																					}
																					// Check the text for quotes first
																					if (stringConverterMatchQuotesCheckBox.isSelected()) {
																						// Match Quotes (Both Single and Double)
																						String patternString = "((^.*?['\"])(" + Pattern.quote(searchName) + ")(['\"].*?$))";
																						if (newText.matches(patternString)) {
																							Pattern pattern = Pattern.compile(patternString);
																							Matcher matcher = pattern.matcher(newText);
																							StringBuffer stringBuffer = new StringBuffer();
																							while (matcher.find()) {
																								// No case-insensitive flag is used, so group 3
																								// equals searchName and finds its new value.
																								matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(matcher.group(2) + oldNewMap.get(matcher.group(3)) + matcher.group(4)));
																							}
																							newText = stringBuffer.toString();
																							updated = true;
																						}
																					}
																					
																					if (stringConverterMatchSeparatorsCheckBox.isSelected()) {
																						// Match Separator
																						String patternString = "((^|.*?[\\s,.|;:<>-])(" + Pattern.quote(searchName) + ")([\\s,.|;:<>-].*?|$))";
																						if (newText.matches(patternString)) {
																							Pattern pattern = Pattern.compile(patternString);
																							Matcher matcher = pattern.matcher(newText);
																							StringBuffer stringBuffer = new StringBuffer();
																							while (matcher.find()) {
																								matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(matcher.group(2) + oldNewMap.get(matcher.group(3)) + matcher.group(4)));
																							}
																							newText = stringBuffer.toString();
																							updated = true;
																						}
																					}
																					// updated is set per entry, not per diary item. Once
																					// it is true, every later item is rebuilt from its
																					// own user, text and timestamp, and the list is put
																					// again.
																					if (updated) {
																						DiaryItem newDiaryItem = new DiaryItem(newUserName == null ? diaryListValue.get(iter).getUser() : oldNewMap.get(searchName), newText, diaryListValue.get(iter).getTimestamp());
																						diaryListValue.set(iter,newDiaryItem);
																						updatedEntry.put(fieldID, new Value(diaryListValue));
																					}
																				}
																			}
																		}
																	}
																	break;
																}
																default:
																	break;
																} // End switch
															} // End Null value check
															// Leaves the pause loop once the field has been
															// handled.
															break;
														} else {
															try {
																Thread.sleep(100);
															} catch (Exception e) {}
														}
													}
												}
												
												// If the updated flag is true, that means something was updated, so we need to put the Entry ID within the updated entry so we can tie it back to the actual
												// records later on.
												if (updated) {
													// The merge needs the entry ID, and field 6 is
													// always sent with it.
													updatedEntry.setEntryId((entry.getEntryId()));
													updatedEntry.put(6, entry.get(6)); // Add field 6 specifically
													if (!updatedEntry.containsKey(5)) { // Make sure field 5 is always added
														// The "x" in field 0 marks that field 5 was copied
														// only to go with the merge, so the update log skips
														// both.
														updatedEntry.put(0, new Value("x")); // Marks that field 5 was added here
														updatedEntry.put(5, entry.get(5));
													}
													updatedEntryList.add(updatedEntry);
												}

											// All entries have finished processing
											}
											firstRetrieve += curEntryList.size();
										} // End curEntryList null
									}
									
									// The form ends when all counted matches were read and no
									// retry is pending, or after a query error.
									if ((!goAgain && firstRetrieve >= totalEntries) || stopFormProcessing) {
										// Store the changed entries on the form, or drop the form if nothing changed
										String message = "\t\t" + updatedEntryList.size() + " entries found to update";
										logger.info(message);
										Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));
										
										if (updatedEntryList.size() > 0) {
											aplStringConverterForm.setEntryList(updatedEntryList);	
										} else { // Otherwise, remove the form from being processed because nothing in the form changed
											// Removing through the iterator keeps the loop valid.
											// Only forms with changes reach the update phase.
											it.remove();
										}
										
										allFormEntriesCount.set(allFormEntriesCount.intValue() + updatedEntryList.size());
										continue formLoop;
									}
									// Back to the read loop for the next chunk or a retry.
									break;
								} else {
									try {
										Thread.sleep(100);
									} catch (Exception e) {}
								}
							}
						}	
					} else {
						try {
							Thread.sleep(100);
						} catch (Exception e) {}
					}

				}
				// End Get Entries from all forms
			}
			
			// Print out the total entries to be updated
			String totEntries = "Total Entries: " + allFormEntriesCount.intValue();
			logger.info(totEntries);
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + totEntries));
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + ToolboxFunctions.stopTimer(entriesStart, "Query Entries")));
			// Platform.runLater runs tasks in order, so this total is set before any progress
			// update below divides by it.
			Platform.runLater(() ->  overallTotalEntries.setValue(allFormEntriesCount.intValue()));
			// Get all forms and entries -- complete
			
			String message = "Finished get of form entries";
			logger.info(message);
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));

			// Actually do the updating of the entries
			String startingData = "Starting Form Data Processing";
			logger.info(startingData);
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + startingData));
			long updateStart = ToolboxFunctions.startTimer();
			// Counters are properties rather than ints because runLater lambdas can only capture
			// effectively final locals. The property serves as the mutable holder.
			SimpleIntegerProperty totalRecordsUpdated = new SimpleIntegerProperty(0);
			
						
			SimpleIntegerProperty allFormEntriesProcessed = new SimpleIntegerProperty(0);
			
			for (APLStringConverterForm aplStringConverterForm : formNameList) {
				SimpleIntegerProperty curFormEntriesProcessed = new SimpleIntegerProperty(0);
				String formName = aplStringConverterForm.getFormName();
				List<Entry> entryList = aplStringConverterForm.getEntryList();
				Map<Integer, Field> fieldMap = aplStringConverterForm.getFieldMap();
				
				String checkingForm = "\tUpdating " + formName;
				logger.info(checkingForm);
				Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + checkingForm));
				Platform.runLater(() ->  currentFormName.setValue(formName));
				
				Platform.runLater(() ->  currentFormTotalEntries.setValue(entryList.size()));
				String entriesToUpdate = "\t\tEntries to update: " + entryList.size();
				logger.info(entriesToUpdate);
				Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + entriesToUpdate));
				
				if (entryList.size() > 0) {								
					try {
						int current = 0;
						List<BulkEntryReturn> bulkEntryReturnList = null;
						
						// Simulation runs the same loop but opens no transaction and merges
						// nothing. Counters and logs still advance.
						if (!stringConverterSimulationCheckBox.isSelected()) {
							try {
								getSelectedConnection().getConn().beginBulkEntryTransaction();
							} catch (ARException e) {
								// It might already be started.  We'll try to close it and open it back up
								getSelectedConnection().getConn().endBulkEntryTransaction(2);
								getSelectedConnection().getConn().beginBulkEntryTransaction();
							}
						}
				    	     
						// This counts every merge of the form, not only the current chunk.
						int recordsInQueue = 0;
						for (Entry entry : entryList) {

							// Before updating entry, show what entry is being merged
							String match = "\t\tChanging Entry ID - " + entry.getEntryId();
							logger.info(match);
							Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + match));

							// Now print the details of that entry found
							for (int fieldID : entry.keySet()) {	
								
								// Always ignore Entry ID
								if (fieldID == 1) {
									continue;
								}
								
								// Ignore field 6
								if (fieldID == 6) {
									continue;									
								}
								
								// Ignore field 5 when it was added together with field 0
								if (fieldID == 5 && entry.containsKey(0)) {
									continue;
								}

								// Ignore field 0
								if (fieldID == 0) {
									continue;
								}

								Field field = fieldMap.get(fieldID);
								String detail = "\t\t\t" + field.getName() + " (" + fieldID + ") = " + entry.get(fieldID);
								logger.info(detail);
								Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + detail));
							}
							
							// Check for cancellation
							if (this.isCancelled()) {
								// The open transaction is ended with 2 before returning, as in the
								// retry above.
								if (!stringConverterSimulationCheckBox.isSelected()) {
									getSelectedConnection().getConn().endBulkEntryTransaction(2);
								}
								return null;
							}
							
							while (true) {
								if (!pause) {
									// Slow down if necessary
									if (!stringConverterSimulationCheckBox.isSelected()) {
										try {
											Thread.sleep((int)stringConverterDelaySlider.getValue());
										} catch (Exception e) {}
										
										// If Simulation isn't checked, make the change to the entry ID.
										getSelectedConnection().getConn().mergeEntry(formName, entry, 15364);
										recordsInQueue++;
									}
									curFormEntriesProcessed.set(curFormEntriesProcessed.intValue() + 1);
									allFormEntriesProcessed.set(allFormEntriesProcessed.intValue() + 1);
									totalRecordsUpdated.set(totalRecordsUpdated.intValue() + 1);
									Platform.runLater(() ->  currentFormRemainingEntries.set(currentFormTotalEntries.intValue() - curFormEntriesProcessed.intValue()));
									Platform.runLater(() ->  overallRemainingEntries.set(overallTotalEntries.intValue() - allFormEntriesProcessed.intValue()));
									
									// These lambdas read the counters when they run on the FX
									// thread, so they may show a later count. For example, 25 of
									// 100 entries gives 0.25.
									Platform.runLater(() ->  currentFormProgressBar.set((double)curFormEntriesProcessed.doubleValue() / (double)currentFormTotalEntries.doubleValue()));
									Platform.runLater(() ->  overallProgressBar.set((double)allFormEntriesProcessed.doubleValue() / (double)overallTotalEntries.doubleValue()));
									
									// Each full chunk is ended with 1 and a new transaction is
									// begun. With chunk 100 and 250 entries, merges are sent after
									// 100 and 200, and the last 50 after the loop.
									if (++current == chunk) {
										if (!stringConverterSimulationCheckBox.isSelected()) {
											
											bulkEntryReturnList = getSelectedConnection().getConn().endBulkEntryTransaction(1);
											
											if (bulkEntryReturnList != null) {
												for(BulkEntryReturn bulkEntryReturn : bulkEntryReturnList) {
													List<StatusInfo> statusList = bulkEntryReturn.getStatusList();
													for(StatusInfo status : statusList) {
														// Any status with a non-zero message type is logged
														// as an error. Those entries were already counted as
														// updated.
														if (status.getMessageType() != 0) {
															String error = "Error updating Record: " + status.getMessageNum() + ": " + status.getMessageText();
															logger.error(error);
															Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + error));
														}
													}
												}
											}
										}
	
										current = 0;
										if (!stringConverterSimulationCheckBox.isSelected()) {
											getSelectedConnection().getConn().beginBulkEntryTransaction();
										}						
									}
									break;
								} else {
									try {
										Thread.sleep(100);
									} catch (Exception e) {}
								}
							}
						}
						// recordsInQueue covers the whole form, so after any merge the last
						// transaction is ended with 1, even when the final chunk is empty.
						if (!stringConverterSimulationCheckBox.isSelected() && recordsInQueue > 0) {
							bulkEntryReturnList = getSelectedConnection().getConn().endBulkEntryTransaction(1);
							
							if (bulkEntryReturnList != null) {
								for(BulkEntryReturn bulkEntryReturn : bulkEntryReturnList) {
									List<StatusInfo> statusList = bulkEntryReturn.getStatusList();
									for(StatusInfo status : statusList) {
										if (status.getMessageType() != 0) {
											String error = "Error updating Record: " + status.getMessageNum() + ": " + status.getMessageText();
											logger.error(error);
											Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + error));
										}
									}
								}
							}
						} else if (!stringConverterSimulationCheckBox.isSelected()) {
							getSelectedConnection().getConn().endBulkEntryTransaction(2);
						}
						
						String s = "\tTotal '" + formName + "' Updates";
						if (stringConverterSimulationCheckBox.isSelected()) { s += " Simulated"; }
						s += ": " + entryList.size();
						final String totalFormUpdates = new String(s);
						logger.info(totalFormUpdates);
						Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + totalFormUpdates));
										
					} catch (ARException e) {
						final String exception = "Error updating Records: " + e.getMessage();
						logger.error(exception);
						Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + exception));
						e.printStackTrace();
					}
				} // End entries not empty (check)		
			} // End formNameList loop

			// Simulated entries are counted in this total as well.
			String s = "Total Updates";
			if (stringConverterSimulationCheckBox.isSelected()) { s += " Simulated"; }
			s += ": " + totalRecordsUpdated.intValue();
			logger.info(s);
			final String totalUpdates = new String(s);
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + totalUpdates));
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + ToolboxFunctions.stopTimer(updateStart, "Update")));
			
			return null;	
		}
	}
}
