package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.dbsize.model.APLDBSizeForm;
import com.midanix.escalation.model.APLEscRun;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.javafx.EditCell;
import com.midanix.objectFinder.model.ObjectFinderRow;
import com.midanix.recordManager.model.RecordManagerRow;
import com.midanix.recordManager.model.ValueEditingCell;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import org.apache.log4j.Logger;

/**
 * Main view Controller class
 *
 */
public class MainOverviewController {
    /**
     * Log output from this controller goes under the RemedyToolbox logger, not a logger named
     * after this class.
     */
    private static Logger logger = Logger.getLogger(RemedyToolbox.class);

    @FXML
    private TableView<APLConnection> connectionTable = new TableView<>();

    /**
     * Element to choose the destination remedy server
     */
    @FXML
    private ChoiceBox<String> destinationServerChoiceBox = new ChoiceBox<>();

    /**
     * Left hand tree-view used to choose tool and search criteria
     */
    @FXML
    private TreeView<String> leftTreeView = new TreeView<>();

    /**
     * This is the source connection used by the tools. It is copied into the destination whenever
     * the server choice changes.
     */
    private APLConnection selectedConnection;

    /**
     * This is set from the source on a server change, or by name from the destination box.
     */
    private APLConnection selectedDestinationConnection;

    /**
     * Element to choose the remedy server that will be connecting to
     */
    @FXML
    private ChoiceBox<String> serverChoiceBox = new ChoiceBox<>();

    /**
     * In program logging for the string converter
     */
    @FXML
    private ListView<String> stringConverterLogDetailsListView = new ListView<>();

    /**
     * Task used to run the string conversion
     */
    private StringConverterTask stringConverterTask;

    /**
     * Executed when the StringConverterTask is completed successfully
     * 
     * @param event
     *            event data
     */
    private void onStringConversionSucceeded(final long startTime, WorkerStateEvent event) {
        // Options are reset before the result is logged here, whereas the failure and cancel
        // handlers log first.
        stringConverterResetOptions();

        // Log results
        String resultString = "String Conversion Finished - " + ToolboxFunctions.stopTimer(startTime, "Overall");
        // The result line is prefixed with the current time from ToolboxFunctions.getNow().
        stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + resultString);
    }

    /**
     * Executed when the StringConverterTask is failed
     * 
     * @param event
     *            event data
     */
    private void onStringConversionFailed(final long startTime, WorkerStateEvent event) {
        // Log exception dump
        Throwable exception = stringConverterTask.getException();
        // A failed task can have no stored exception, so the null case is logged separately.
        if (exception != null) {
            logger.error("The task failed with the following exception:");
            logger.error(exception.getCause());
            logger.error(exception.getMessage());
            logger.error(exception.getStackTrace());
            exception.printStackTrace();
        } else {
            logger.error("Task failed without exception");
        }
        // The timer is stopped with a null label here, while the success path passes "Overall".
        String msg = "Login Conversion Failed Check log for Details - " + ToolboxFunctions.stopTimer(startTime, null);
        stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + msg);

        // Reset the options(Go or Cancel) as done.
        stringConverterResetOptions();
    }

    /**
     * Executed when the StringConverterTask is cancelled
     * 
     * @param event
     *            event data
     */
    private void onStringConversionCancelled(final long startTime, WorkerStateEvent event) {
        // Log details
        String message = "Login Conversion Cancelled - " + ToolboxFunctions.stopTimer(startTime, null);
        // A cancellation is written both to the application log and to the in-program list.
        logger.info(message);
        stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message);

        // Reset the options(Go or Cancel) as done.
        stringConverterResetOptions();
    }

    /**
     * The body is queued with Platform.runLater, so the destination box and the tool reset are
     * updated after the current selection-change notification has finished.
     */
    private void onServerChoiceChanged(final ObservableValue obs, final String oldValue, final String newValue) {
        Platform.runLater(() -> {
            // Copy items into destination list
            destinationServerChoiceBox.setItems(serverChoiceBox.getItems());
            destinationServerChoiceBox.getSelectionModel().select(serverChoiceBox.getSelectionModel().getSelectedItem());
            // The destination defaults to the same server as the source until the user picks
            // another one.
            selectedDestinationConnection = selectedConnection;
            // Reset everything for new Server
            final TreeItem<String> selectedTab = leftTreeView.getSelectionModel().getSelectedItem();
            if (selectedTab != null) {
                // The labels must match the tree item text exactly. Any other tab resets nothing,
                // and a tree item with a null value would throw here because a String switch
                // cannot take null.
                switch (selectedTab.getValue()) {
                case "DB Size":
                    resetDBSize();
                    break;
                case "String Converter":
                    resetStringConverter();
                    break;
                case "Object Finder":
                    resetObjectFinder();
                    break;
                case "Record Manager":
                    resetRecordManager();
                    break;
                case "Escalation Timeline":
                    resetEscalationTimeline();
                    break;
                }
            }
        });
    }

    /**
     * Select the destination connection whose name matches the chosen value
     * 
     * @param obs
     * @param oldValue
     * @param newValue
     */
    private void onDestinationServerChanged(final ObservableValue obs, final String oldValue, final String newValue) {
        // The first connection whose name equals the new value wins, so later entries with a
        // duplicate name are never chosen. If nothing matches, or the new value is null, the
        // previous destination stays selected. A connection with a null name would throw here.
        for (APLConnection cur : connectionTable.getItems()) {
            if (cur.getName().equals(newValue)) {
                selectedDestinationConnection = cur;
                break;
            }
        }
    }

    /**
     * Apply filter logic if focus has been toggled
     * 
     * @param newValue
     *            object being observed
     * @param oldValue
     *            old state of the object
     * @param nextValue
     *            new state of the object
     */
    private void onObjectFinderFilterFocusChanged(final ObservableValue newValue, final Boolean oldValue,
            final Boolean nextValue) {
        // New value is false when the object loses focus
        if (!nextValue) {
            // The filter is applied only when the field loses focus, not on every keystroke. A
            // null focus value would throw when unboxed.
            handleObjectFinderTableFilter();
        }
    }

    /**
     * Keyboard navigation and editing in the connection table; the selected connection is saved afterwards
     */
    private void onConnectionTableKeyPressed(KeyEvent event) {
        // ENTER and F2 start editing the focused cell. Consuming the event stops the table's
        // default key handling.
        if (event.getCode() == KeyCode.ENTER || event.getCode() == KeyCode.F2) {
            // Editing is started on whichever cell currently has focus in the connection table.
            JavaFXFunctions.editFocusedCell(connectionTable);
            event.consume();
        } else if (event.getCode() == KeyCode.TAB && !event.isShiftDown()) {
            connectionTable.getSelectionModel().selectNext();
            event.consume();
        } else if (event.getCode() == KeyCode.TAB && event.isShiftDown()) {
            JavaFXFunctions.selectPrevious(connectionTable);
            event.consume();
        }
        // This runs after every key press, handled or not, so the selected connection is saved
        // even on plain navigation keys. The selection is null when nothing is selected.
        APLConnection connection = connectionTable.getSelectionModel().getSelectedItem();
        handleSaveConnection(connection, true);
    }

    /*********************************************************************************
     * Cell factories and change methods for Connection table
     */
    /*
     * Connection table cell factories
     */
    private static ObservableValue sortOrderCellValue(TableColumn.CellDataFeatures cellData) {
        // The sort order is wrapped as an object rather than a string, so the column keeps the
        // getter's own type.
        return new ReadOnlyObjectWrapper<>(((APLConnection) cellData.getValue()).getSortOrder());
    }
    private static ObservableValue aliasCellValue(TableColumn.CellDataFeatures cellData) {
        // Each call builds a new property from the current getter value, and the property is not
        // bound to the connection. A setter call is therefore not seen until the table is
        // refreshed.
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getAlias());
    }
    private static TableCell aliasCellFactory(TableColumn param) {
        // Every editable text column of the connection table uses the same string edit cell.
        return EditCell.createStringEditCell();
    }
    
    /**
     * If the committed value is null, the old value is written back, so the alias ends up
     * unchanged. An empty string is still stored.
     */
    private void onAliasEdited(TableColumn.CellEditEvent event) {
        String changeString = null;
        if (event.getNewValue() != null) {
            changeString = (String) event.getNewValue();
        } else {
            changeString = (String) event.getOldValue();
        }
        ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setAlias(changeString);

        // This refresh is needed because the cell values are snapshots rather than bound
        // properties. Without it the table keeps showing the value from before the edit.
        connectionTable.refresh();
    }
    
    private static ObservableValue hostNameCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getHostName());
    }
    private static TableCell hostNameCellFactory(TableColumn param) {
        return EditCell.createStringEditCell();
    }
    /**
     * This follows the same null-to-old-value rule as the alias edit. An empty host name is
     * stored.
     */
    private void onHostNameEdited(TableColumn.CellEditEvent event) {
        String changeString = null;
        if (event.getNewValue() != null) {
            changeString = (String) event.getNewValue();
        } else {
            changeString = (String) event.getOldValue();
        }
        ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setHostName(changeString);

        connectionTable.refresh();
    }
    
    private static ObservableValue tcpPortCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getTcpPort());
    }
    private static TableCell tcpPortCellFactory(TableColumn param) {
        return EditCell.createStringEditCell();
    }
    /**
     * The port is kept as text, and any string, including an empty one, is stored unchecked.
     */
    private void onTcpPortEdited(TableColumn.CellEditEvent event) {
        String changeString = null;
        if (event.getNewValue() != null) {
            changeString = (String) event.getNewValue();
        } else {
            changeString = (String) event.getOldValue();
        }
        ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setTcpPort(changeString);

        connectionTable.refresh();
    }
    
    private static ObservableValue rpcPortCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getRpcPort());
    }
    private static TableCell rpcPortCellFactory(TableColumn param) {
        return EditCell.createStringEditCell();
    }
    private void onRpcPortEdited(TableColumn.CellEditEvent event) {
        String changeString = null;
        if (event.getNewValue() != null) {
            changeString = (String) event.getNewValue();
        } else {
            changeString = (String) event.getOldValue();
        }
        ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setRpcPort(changeString);

        connectionTable.refresh();
    }
    
    private static ObservableValue userNameCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getUserName());
    }
    private static TableCell userNameCellFactory(TableColumn param) {
        return EditCell.createStringEditCell();
    }
    private void onUserNameEdited(TableColumn.CellEditEvent event) {
        String changeString = null;
        if (event.getNewValue() != null) {
            changeString = (String) event.getNewValue();
        } else {
            changeString = (String) event.getOldValue();
        }
        ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setUserName(changeString);

        connectionTable.refresh();
    }
    
    private static ObservableValue passwordCellValue(TableColumn.CellDataFeatures cellData) {
        // The column shows getPasswordTable(), while edits go through setPassword(), so the
        // displayed text is not the value that gets written.
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getPasswordTable());
    }
    private static TableCell passwordCellFactory(TableColumn param) {
        return EditCell.createStringEditCell();
    }
    private void onPasswordEdited(TableColumn.CellEditEvent event) {
        String changeString = null;
        if (event.getNewValue() != null) {
            changeString = (String) event.getNewValue();
        } else {
            changeString = (String) event.getOldValue();
        }
        // An empty or null entry keeps the current password, so a password cannot be cleared from
        // the table.
        if (changeString != null && !changeString.isEmpty()) {
            ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setPassword(changeString);
        }
        connectionTable.refresh();
    }
    
    private static ObservableValue timeoutCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getTimeout());
    }
    private static TableCell timeoutCellFactory(TableColumn param) {
        return EditCell.createStringEditCell();
    }
    private void onTimeoutEdited(TableColumn.CellEditEvent event) {
        String changeString = null;
        if (event.getNewValue() != null) {
            changeString = (String) event.getNewValue();
        } else {
            changeString = (String) event.getOldValue();
        }
        // An empty or null timeout is ignored and the current value is kept, unlike host, ports
        // and user name, which accept an empty string.
        if (changeString != null && !changeString.isEmpty()) {
            ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setTimeout(changeString);
        }
        connectionTable.refresh();
    }
    
    private static ObservableValue tcpVerifiedCellValue(TableColumn.CellDataFeatures cellData) {
        // The verification flags and the default flag are read-only snapshots. No edit handler
        // writes them back from the table.
        return new SimpleBooleanProperty(((APLConnection) cellData.getValue()).isTcpVerified());
    }
    private static ObservableValue jmxVerifiedCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleBooleanProperty(((APLConnection) cellData.getValue()).isJmxVerified());
    }
    private static ObservableValue defaultRecordCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleBooleanProperty(((APLConnection) cellData.getValue()).isDefaultRecord());
    }
    private static ObservableValue messageCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getMessage());
    }

    
    /*********************************************************************************
     * Cell factories and change methods for Object Finder table
     */
    /*
     * ObjectFinder table cell factories
     */
    private static ObservableValue rowCellValue(TableColumn.CellDataFeatures cellData){
        // The row number is wrapped as an object so the column keeps the getter's own type.
        return new ReadOnlyObjectWrapper<>(((ObjectFinderRow) cellData.getValue()).getRow());
    }
    private static ObservableValue objectTypeCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((ObjectFinderRow) cellData.getValue()).getObjectType());
    }
    private static ObservableValue objectNameCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((ObjectFinderRow) cellData.getValue()).getName());
    }
    private static ObservableValue customizationTypeCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((ObjectFinderRow) cellData.getValue()).getCustomizationType());
    }
    private static ObservableValue metaCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((ObjectFinderRow) cellData.getValue()).getMeta());
    }
    private static ObservableValue lastUpdateCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((ObjectFinderRow) cellData.getValue()).getLastUpdate());
    }
    
    /**
     * DB Size table cell factories
     */
    private static ObservableValue dbSizeNameCellValue(TableColumn.CellDataFeatures cellData){
        // The DB Size cells are all strings, including the counts and sizes. Sorting on these
        // columns is therefore text order, not numeric order.
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getName());
    }
    private static ObservableValue totalSizeCellValue(TableColumn.CellDataFeatures cellData){
        // The total size comes from getTotalSizeS(), the string form of the total size.
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getTotalSizeS());
    }

    private static ObservableValue tCountCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getTCount());
    }
    private static ObservableValue tSizeCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getTSize());
    }
    private static ObservableValue sCountCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getSCount());
    }
    private static ObservableValue sSizeCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getSSize());
    }
    private static ObservableValue hCountCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getHCount());
    }
    private static ObservableValue hSizeCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getHSize());
    }
    private static ObservableValue bCountCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getBCount());
    }
    private static ObservableValue bSizeCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getBSize());
    }
    private static ObservableValue bcCountCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getBCCount());
    }
    
    
    
    /**
     * Methods for Escalation Timeline tables
     */
    /*
     * First escalation table cell factories
     */
    private static ObservableValue timelineNameCellValue(TableColumn.CellDataFeatures cellData){
        // The timeline table and the run table both read name, pool and form from the same
        // getters. A change to one getter affects both tables.
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getName());
    }
    private static ObservableValue timelinePoolCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getPoolS());
    }
    private static ObservableValue timelineFormCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getForm());
    }
    private static ObservableValue timelineStartTimeCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getStartTimeS());
    }
    private static ObservableValue timelineConflictCellValue(TableColumn.CellDataFeatures cellData){
        // The conflict column shows hasConflictS() as text, not a boolean property.
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).hasConflictS());
    }
    
    /*
     * Escalation run table cell factories
     */
    private static ObservableValue runNameCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getName());
    }
    private static ObservableValue runPoolCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getPoolS());
    }
    private static ObservableValue runFormCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getForm());
    }
    private static ObservableValue runRecordsCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getRecordsS());
    }
    private static ObservableValue runRateCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getRate());
    }
    private static ObservableValue runStartTimeMsCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getStartTimeMS());
    }
    private static ObservableValue runEndTimeMsCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getEndTimeMS());
    }
    private static ObservableValue runDurationCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getDuration());
    }
    private static ObservableValue runIdCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getId());
    }
    private static ObservableValue runNoteCellValue(TableColumn.CellDataFeatures cellData){
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).getNote());
    }
    
    /**************************************************************************
     * Methods for Record Manager table
     */
    private static ObservableValue recordFieldIdCellValue(TableColumn.CellDataFeatures cellData) {
        // The key must match the column name stored in RecordManagerRow exactly, including case
        // and the space. What a missing key returns depends on getColumn.
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Field ID"));
    }
    private static ObservableValue recordFieldTypeCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Field Type"));
    }
    private static ObservableValue recordEntryModeCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Entry Mode"));
    }
    private static ObservableValue recordFieldNameCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Field Name"));
    }
    private static ObservableValue recordFieldLabelCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Field Label"));
    }
    private static ObservableValue recordRowCellValue(TableColumn.CellDataFeatures cellData) {
        // The whole row is the cell value, so the value column's cell gets the full
        // RecordManagerRow rather than a single string.
        return new SimpleObjectProperty((RecordManagerRow) cellData.getValue());
    }
    /**
     * Cells in the value column are ValueEditingCell instances. Editing behaviour for record
     * values lives there, not in this controller.
     */
    private static TableCell valueCellFactory(TableColumn param) {
        return new ValueEditingCell<>();
    }
    
    /*
     * Second Record Manager table cell factories
     */
    private static ObservableValue editFieldIdCellValue(TableColumn.CellDataFeatures cellData) {
        // The second Record Manager table reads the same column keys as the first. Renaming a key
        // has to be done in both places.
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Field ID"));
    }
    private static ObservableValue editFieldTypeCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Field Type"));
    }
    private static ObservableValue editEntryModeCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Entry Mode"));
    }
    private static ObservableValue editFieldNameCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Field Name"));
        }
    private static ObservableValue editFieldLabelCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((RecordManagerRow) cellData.getValue()).getColumn("Field Label"));
        }

}
