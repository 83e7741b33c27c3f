package com.midanix.view;
import com.midanix.connection.model.APLConnection;
import com.midanix.dbsize.model.APLDBSizeForm;
import com.midanix.dbsize.model.StringComparator;
import com.midanix.escalation.model.APLEscRun;
import com.midanix.functions.ConnectionFunctions;
import com.midanix.functions.ConnectionSetupFunctions;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.javafx.ActionButtonTableCell;
import com.midanix.model.ComparatorDateTimeString;
import com.midanix.model.ComparatorDouble;
import com.midanix.model.ToolboxConstants;
import com.midanix.recordManager.model.RecordManagerRow;
import java.text.DateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Separator;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TreeItem;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.util.converter.DefaultStringConverter;

public class MainOverviewController {
    @FXML
    public TableView<APLEscRun> escTimelineTable = new TableView<>();
    @FXML
    public DatePicker escTimelineFromDateTime = new DatePicker();
    @FXML
    public TextField escTimelinePoolText = new TextField();

    /**
     * One-shot flag read and cleared by the tree selection listener. While it is set, the status
     * is not reset to "Ready".
     */
    private boolean errorOccurred = false;

    /**
     * These labels are what the tree selection listener matches on in its switch, so changing a
     * label's text changes which tab it opens.
     */
    private TreeItem<String> connectionSetupTreeItem = new TreeItem<String>("Connection Setup");
    private TreeItem<String> dbSizeTreeItem = new TreeItem<String>("DB Size");
    private TreeItem<String> escalationTreeItem = new TreeItem<String>("Escalation");
    private TreeItem<String> escalationRuntimeTreeItem = new TreeItem<String>("Escalation Runtime");
    private TreeItem<String> escalationTimelineTreeItem = new TreeItem<String>("Escalation Timeline");

    @FXML
    private Tab connectionSetupTab = new Tab();
    @FXML
    private Tab dbSizeTab = new Tab();
    @FXML
    private Tab escalationRuntimeTab = new Tab();
    @FXML
    private Tab escalationTimelineTab = new Tab();
    @FXML
    private ChoiceBox<String> destinationServerChoiceBox = new ChoiceBox<>();
    @FXML
    private Label destinationServerLabel = new Label();
    @FXML
    private Separator destinationServerSeparator = new Separator();

    @FXML
    private TableView<APLConnection> connectionTable = new TableView<>();
    @FXML
    private TableColumn<APLConnection, String> connectionAliasColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, String> connectionHostNameColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, String> connectionTCPPortColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, String> connectionRPCPortColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, String> connectionUserNameColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, String> connectionPasswordColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, String> connectionTimeoutColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, Boolean> connectionTCPVerifiedColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, Boolean> connectionJMXVerifiedColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, Boolean> connectionDefaultColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, String> connectionMessageColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, Integer> connectionSortOrderColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, Button> connectionSortMoveUpColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLConnection, Button> connectionSortMoveDownColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLDBSizeForm, String> bCountColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLDBSizeForm, String> bSizeColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLDBSizeForm, String> bcCountColumn = new TableColumn<>();

    @FXML
    private TextField escRuntimeDateFormatTextField = new TextField();
    @FXML
    private ComboBox<String> escRuntimeLocaleComboBox = new ComboBox<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeEscNameColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimePoolColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeFormColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeRecordsColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeRateColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeStartColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeEndColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeDurationColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeIdColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escRuntimeNoteColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscNameColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscPoolColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscPrimaryFormColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscStartTimeColumn = new TableColumn<>();
    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscConfictColumn = new TableColumn<>();

    @FXML
    private void initialize() {
        serverChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
        });
        ToolboxFunctions.populateConnectionsTable(connectionTable, serverChoiceBox);

        destinationServerChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> {
                });

        TreeItem<String> rootTree = new TreeItem<String>();
        // Timeline is added before Runtime, so it is listed first under Escalation. The node is
        // expanded so both children are visible from the start.
        escalationTreeItem.getChildren().add(escalationTimelineTreeItem);
        escalationTreeItem.getChildren().add(escalationRuntimeTreeItem);
        escalationTreeItem.setExpanded(true);
        rootTree.getChildren().add(instructionsTreeItem);
        rootTree.getChildren().add(connectionSetupTreeItem);
        rootTree.getChildren().add(dbSizeTreeItem);
        rootTree.getChildren().add(escalationTreeItem);
        rootTree.getChildren().add(objectFinderTreeItem);
        rootTree.getChildren().add(recordManagerTreeItem);
        rootTree.getChildren().add(stringConverterTreeItem);

        objectFinderFilterTextField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                Platform.runLater(() -> objectFinderFilterTextField.selectAll());
            }
        });
        leftTreeView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TreeItem<String>>() {
            public void changed(ObservableValue<? extends TreeItem<String>> observable, TreeItem<String> oldValue,
                    TreeItem<String> newValue) {
                updateStatusText("Loading Tab", null);
                // The first selection, made by select(0) during initialize, arrives with oldValue
                // null. It therefore switches no tab and resets nothing; only the status text
                // changes. newValue != oldValue compares references, not labels.
                if ((newValue != null) && (oldValue != null) && (newValue != oldValue)) {

                    // These controls belong to Record Manager only. They are hidden on every
                    // switch, and only the Record Manager case shows them again.
                    destinationServerLabel.setVisible(false);
                    destinationServerSeparator.setVisible(false);
                    destinationServerChoiceBox.setVisible(false);
                    recordManagerImportButton.setVisible(false);

                    if (oldValue != null) {
                        // Leaving Connection Setup for another item saves the connection table.
                        if (oldValue.getValue().toString().equals("Connection Setup")
                                && !newValue.getValue().equals(oldValue.getValue())) {
                            handleSaveConnection();
                        }
                    }
                    // tabConnectionMap keeps, per tree label, the connection that tab was last
                    // loaded with. connectionChanged becomes true only when a connection is
                    // selected and it is not equal to the stored one, including the first visit,
                    // when nothing is stored yet. The map is updated before the switch, so the
                    // reset methods run with the new connection already recorded. If no connection
                    // is selected, the map is left as it is and no tab is reset.
                    String currentTab = newValue.getValue();
                    APLConnection storedConnection = tabConnectionMap.get(currentTab); 
                    boolean connectionChanged = false;
                    // A tab whose stored connection differs from the selected one needs to be reset
                    if (connectionSelected(false) && (storedConnection == null
                            || storedConnection != null && !getSelectedConnection().equals(storedConnection))) {
                        connectionChanged = true;
                        tabConnectionMap.put(currentTab, getSelectedConnection());
                    }
                    // The cases match the tree item labels as strings, and so does the Connection
                    // Setup check above. Renaming a TreeItem's text without changing its case here
                    // sends that item to the default branch, which does nothing.
                    switch (currentTab) {
                        case "Connection Setup":
                            mainTabPane.getSelectionModel().select(connectionSetupTab);
                            ToolboxFunctions.populateConnectionsTable(connectionTable, serverChoiceBox);
                            JavaFXFunctions.resizeColumns(connectionTable);
                            break;
                        case "DB Size":
                            mainTabPane.getSelectionModel().select(dbSizeTab);
                            if (connectionChanged) {
                                resetDBSize();
                            }
                            break;
                        case "Escalation Timeline":
                        // Both labels open the same timeline tab.
                        case "Escalation Report":
                            mainTabPane.getSelectionModel().select(escalationTimelineTab);
                            if (connectionChanged) {
                                resetEscalationTimeline();
                            }
                            break;
                        // This tab has no reset on a connection change, although its map entry is
                        // still updated above.
                        case "Escalation Runtime":
                            mainTabPane.getSelectionModel().select(escalationRuntimeTab);
                            break;
                        case "Instructions":
                            mainTabPane.getSelectionModel().select(instructionsTab);
                            break;
                        case "Object Finder":
                            mainTabPane.getSelectionModel().select(objectFinderTab);
                            if (connectionChanged) {
                                resetObjectFinder();
                            }
                            break;
                        case "Record Manager":
                            destinationServerSeparator.setVisible(true);
                            destinationServerLabel.setVisible(true);
                            destinationServerChoiceBox.setVisible(true);
                            recordManagerImportButton.setVisible(true);
                            mainTabPane.getSelectionModel().select(recordManagerTab);
                            // The keywords are added only while the list is empty, so returning to
                            // this tab does not add them again.
                            if (recordManagerKeywordsComboBox.getItems().size() == 0) {
                                recordManagerKeywordsComboBox.getItems().add("$DATE$");
                                recordManagerKeywordsComboBox.getItems().add("$DEFAULT$");
                                recordManagerKeywordsComboBox.getItems().add("$GROUPIDS$");
                                recordManagerKeywordsComboBox.getItems().add("$GROUPS$");
                                recordManagerKeywordsComboBox.getItems().add("$LOCALE$");
                                recordManagerKeywordsComboBox.getItems().add("$NULL$");
                                recordManagerKeywordsComboBox.getItems().add("$ROLES$");
                                recordManagerKeywordsComboBox.getItems().add("$SERVER$");
                                recordManagerKeywordsComboBox.getItems().add("$SERVERTIMESTAMP$");
                                recordManagerKeywordsComboBox.getItems().add("$TIME$");
                                recordManagerKeywordsComboBox.getItems().add("$TIMESTAMP$");
                                recordManagerKeywordsComboBox.getItems().add("$USER$");
                                recordManagerKeywordsComboBox.getItems().add("$WEEKDAY$");
                            }
                            if (connectionChanged) {
                                resetRecordManager();
                            }
                            break;
                        case "String Converter":
                            mainTabPane.getSelectionModel().select(stringConverterTab);
                            if (connectionChanged) {
                                resetStringConverter();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // When something set errorOccurred during the switch, "Ready" is not shown, so the
                // error status stays visible. The flag is cleared, so it affects only this one
                // selection change.
                if (!errorOccurred) {
                    updateStatusText("Ready", null);
                } else {
                    errorOccurred = false;
                }
            }
        });
        leftTreeView.setRoot(rootTree);
        leftTreeView.setShowRoot(false);
        // With the root hidden, index 0 is the root's first child, the Instructions item.
        leftTreeView.getSelectionModel().select(0);

        connectionTable.getSelectionModel().setCellSelectionEnabled(true);
        connectionTable.setEditable(true);

        connectionTable.getSelectionModel().cellSelectionEnabledProperty().set(true);

        /**
         * <pre>
         * This is just to help with editing cells, especially for blank cells.
         * Makes it so typing letters or numbers will switch over to edit mode
         * for the cell.
         * </pre>
         */
        connectionTable.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            // Typing a letter or digit on a focused cell starts editing it, so blank cells can be
            // filled without double-clicking. The check for an existing editing cell keeps each
            // keystroke from restarting an edit already in progress.
            if ((event.getCode().isLetterKey() || event.getCode().isDigitKey())
                    && connectionTable.getEditingCell() == null) {
                connectionTable.edit(connectionTable.getFocusModel().getFocusedCell().getRow(),
                        connectionTable.getFocusModel().getFocusedCell().getTableColumn());
            }
        });

        // The array order is the order passed to ConnectionFunctions.columnReorder.
        TableColumn[] columnArray = {
                connectionSortOrderColumn,
                connectionSortMoveUpColumn,
                connectionSortMoveDownColumn,
                connectionAliasColumn,
                connectionHostNameColumn,
                connectionTCPPortColumn,
                connectionRPCPortColumn,
                connectionUserNameColumn,
                connectionPasswordColumn,
                connectionTimeoutColumn,
                connectionTCPVerifiedColumn,
                connectionJMXVerifiedColumn,
                connectionDefaultColumn,
                connectionMessageColumn,
        };
        ConnectionFunctions.columnReorder(connectionTable, Arrays.asList(columnArray));
        // The number shown is the row's current 1-based position, not a stored value; the third
        // row shows 3. Because indexOf returns the first element equal to the row, rows are
        // expected to be distinct under equals.
        connectionSortOrderColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<Integer>(
                (connectionTable.getItems().indexOf(cellData.getValue()) + 1)));
        // The move happens first, then the save, so the stored order matches the table. The server
        // choice box is rebuilt last so it lists connections in the new order.
        connectionSortMoveUpColumn
                .setCellFactory(ActionButtonTableCell.<APLConnection>forTableColumn("\u25b2", connection -> {
                    ConnectionSetupFunctions.moveConnection(connectionTable, connection, "Up");
                    handleSaveConnection();
                    ToolboxFunctions.populateConnectionChoiceBox(serverChoiceBox, connectionTable);
                    return connection;
                }, "up"));
        connectionSortMoveDownColumn
                .setCellFactory(ActionButtonTableCell.<APLConnection>forTableColumn("\u25bc", connection -> {
                    ConnectionSetupFunctions.moveConnection(connectionTable, connection, "Down");
                    handleSaveConnection();
                    ToolboxFunctions.populateConnectionChoiceBox(serverChoiceBox, connectionTable);
                    return connection;
                }, "down"));

        // The alias is shown upper-cased, while an edit stores the text exactly as typed.
        connectionAliasColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper<>((cellData.getValue().getAlias().toString()).toUpperCase()));
        connectionAliasColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        // Order matters. The alias is set and the table refreshed before saving, so the stored and
        // displayed values agree. The choice box is rebuilt from the table, and only then is the
        // edited alias selected again. The selection uses the upper-cased alias, matching how this
        // column displays it.
        connectionAliasColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setAlias(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
            ToolboxFunctions.populateConnectionChoiceBox(serverChoiceBox, connectionTable);
            serverChoiceBox.getSelectionModel()
                    .select(editEvent.getNewValue().toUpperCase());
        });

        connectionHostNameColumn.setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                CellData.getValue().getHostName()));
        connectionHostNameColumn.setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        // Any change to host, ports, user name, password or timeout clears both verification flags
        // and records why. The refresh comes before the save, so the table shows the cleared flags
        // when the save runs.
        connectionHostNameColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setTCPMessage("Host name changed.");
            editEvent.getRowValue().setHostName(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionTCPPortColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getTcpPort()));
        connectionTCPPortColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionTCPPortColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setTCPMessage("TCP port changed.");
            editEvent.getRowValue().setTcpPort(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionRPCPortColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getRpcPort()));
        connectionRPCPortColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionRPCPortColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setTCPMessage("RPC port changed.");
            editEvent.getRowValue().setRpcPort(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionUserNameColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getUserName()));
        connectionUserNameColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionUserNameColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setTCPMessage("User name changed.");
            editEvent.getRowValue().setUserName(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionPasswordColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getPassword()));
        connectionPasswordColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionPasswordColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setTCPMessage("Password changed.");
            editEvent.getRowValue().setPassword(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionTimeoutColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getTimeOut()));
        connectionTimeoutColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionTimeoutColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setTCPMessage("Timeout changed.");
            editEvent.getRowValue().setTimeOut(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionTCPVerifiedColumn
                .setCellValueFactory(CellData -> new ReadOnlyBooleanWrapper(
                        CellData.getValue().isTcpVerified()));
        connectionJMXVerifiedColumn
                .setCellValueFactory(CellData -> new ReadOnlyBooleanWrapper(
                        CellData.getValue().isJmxVerified()));
        // The Default column shows the connection's isActive value.
        connectionDefaultColumn
                .setCellValueFactory(CellData -> new ReadOnlyBooleanWrapper(
                        CellData.getValue().isActive()));

        connectionMessageColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getTCPMessage()));

        objectFinderRowNumberColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getRowNumber()));
        objectFinderTypeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getType()));
        objectFinderNameColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getName()));
        objectFinderObjectTypeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getObjectType()));
        objectFinderMetaDataColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getMetaDataURL()));
        objectFinderLastUpdateColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getLastUpdate()));

        // Last update values are strings, so ComparatorDateTimeString orders them instead of plain
        // text order.
        objectFinderLastUpdateColumn.setComparator(new ComparatorDateTimeString());

        formNameColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFormName()));
        totalSizeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getTotalSize()));
        tCountColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getTotalCount()));
        tSizeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getTotalSize()));
        sCountColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getSavedCount()));
        sSizeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getSavedSize()));
        hCountColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getHistoryCount()));
        hSizeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getHistorySize()));
        bCountColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getBackupCount()));
        bSizeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getBackupSize()));
        bcCountColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getTotalBackupCount()));

        // These columns hold strings and are sorted with StringComparator instead of the default
        // String ordering.
        totalSizeColumn.setComparator(new StringComparator());
        tCountColumn.setComparator(new StringComparator());
        tSizeColumn.setComparator(new StringComparator());
        hCountColumn.setComparator(new StringComparator());
        hSizeColumn.setComparator(new StringComparator());
        bCountColumn.setComparator(new StringComparator());
        bSizeColumn.setComparator(new StringComparator());
        bcCountColumn.setComparator(new StringComparator());

        // Accepts a change only when the text it inserts is all digits. Deletions insert an empty
        // string, which matches [0-9]*, so clearing the field is always allowed. Returning null
        // drops the whole change: pasting "12a" inserts nothing rather than "12". The operator
        // keeps no state, so the pool field and the chunk-size field share it.
        UnaryOperator<TextFormatter.Change> filter = change -> {
            String text = change.getText();

            if (text.matches("[0-9]*")) {
                return change;
            }

            return null;
        };

        // Only language-only locales are kept: a code without "_", such as "fr", passes, while
        // "fr_CA" is dropped. The key is the display name and the value is the locale code. If two
        // locales share a display name, the later one overwrites the earlier.
        Locale[] list = DateFormat.getAvailableLocales();
        Map<String, String> localeMap = new HashMap<String, String>();
        for (Locale locale : list) {
            if (!locale.toString().contains("_") && !locale.getDisplayName().isEmpty()) {
                localeMap.put(locale.getDisplayName(), locale.toString());
            }
        }
        // The TreeMap orders display names alphabetically, which gives the combo box its order.
        sortedLocale = new TreeMap<>(localeMap);
        for (String locale : sortedLocale.keySet()) {
            escRuntimeLocaleComboBox.getItems().add(locale);
        }
        // getDisplayName uses the JVM's default display locale. This selection therefore finds its
        // entry only when that default renders the name as "English".
        escRuntimeLocaleComboBox.getSelectionModel().select("English");
        // Restricts the pool field to digits; an empty field is still allowed.
        escTimelinePoolText.setTextFormatter(new TextFormatter<>(filter));

        // The default range runs from today to tomorrow, one day, shown through ymdConverter
        // without week numbers.
        escTimelineFromDateTime.setShowWeekNumbers(false);
        escTimelineFromDateTime.setConverter(ToolboxConstants.ymdConverter);
        escTimelineFromDateTime.setValue(LocalDate.now());
        escTimelineToDateTime.setShowWeekNumbers(false);
        escTimelineToDateTime.setConverter(ToolboxConstants.ymdConverter);
        escTimelineToDateTime.setValue(LocalDate.now().plusDays(1));
        escTimelineEscNameColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getEscNumber()));
        escTimelineEscPoolColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getPool()));
        escTimelineEscPoolColumn.setComparator(new StringComparator());
        escTimelineEscPrimaryFormColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getPrimaryForm()));
        escTimelineEscStartTimeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getStart()));
        escTimelineEscConfictColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getConflictList()));
        // Rows are sorted by start time, then pool, then name, with each later column breaking
        // ties in the one before.
        escTimelineTable.getSortOrder().add(escTimelineEscStartTimeColumn);
        escTimelineTable.getSortOrder().add(escTimelineEscPoolColumn);
        escTimelineTable.getSortOrder().add(escTimelineEscNameColumn);

        escRuntimeDateFormatTextField.setText(ToolboxConstants.escDateFormat);
        escRuntimeEscNameColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getEscNumber()));
        escRuntimePoolColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getPool()));
        escRuntimePoolColumn.setComparator(new StringComparator());
        escRuntimeFormColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getPrimaryForm()));
        escRuntimeRecordsColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getConflictList()));
        escRuntimeRateColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getConflictList()));
        escRuntimeStartColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getStart()));
        escRuntimeEndColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getEnd()));
        escRuntimeDurationColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getDuration()));
        // Duration values are strings, and ComparatorDouble orders them.
        escRuntimeDurationColumn.setComparator(new ComparatorDouble());
        escRuntimeIdColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getEscNumber()));
        escRuntimeNoteColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(CellData.getValue().getConflictList()));

        recordManagerCreateFieldIDColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFieldID()));
        recordManagerCreateFieldTypeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFieldType()));
        recordManagerCreateEntryModeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getEntryMode()));
        recordManagerCreateFieldNameColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFieldName()));
        recordManagerCreateFieldLabelColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFieldLabel()));
        recordManagerCreateValueColumn
                .setCellValueFactory(
                        CellData -> new ReadOnlyStringWrapper(CellData.getValue().getValue()));
        recordManagerCreateValueColumn.setEditable(true);
        recordManagerCreateValueColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        recordManagerCreateValueColumn.setUserData(true);
        recordManagerDisplayFieldIDColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFieldID()));
        recordManagerDisplayFieldTypeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFieldType()));
        recordManagerDisplayEntryModeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getEntryMode()));
        recordManagerDisplayFieldNameColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFieldName()));
        recordManagerDisplayFieldLabelColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getFieldLabel()));

        // The work is deferred with runLater so the select-all survives the click that gave the
        // editor focus. Resetting the predicate shows the full form list again each time the
        // editor is entered.
        recordManagerFormListComboBox.getEditor().focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean outFocus, Boolean inFocus) {
                if (inFocus) {
                    Platform.runLater(() -> {
                        recordManagerFormNameFilteredList.setPredicate(item -> true);
                        recordManagerFormListComboBox.getEditor().selectAll();
                    });
                }
            }

        });
        // Filtering is a case-insensitive substring match on the editor text; typing "ord" keeps
        // "Sales Order". Empty or null text shows every form.
        recordManagerFormListComboBox.getEditor().textProperty()
                .addListener((observable, oldValue, newValue) -> {
                    recordManagerFormNameFilteredList.setPredicate(item -> {
                        // If filter text is empty, display all forms.
                        if (newValue == null || newValue.isEmpty()) {
                            return true;
                        }
                        // Keep the forms whose name contains the filter text.
                        String lowerCaseFilter = newValue.toLowerCase();
                        if (item.toLowerCase().contains(lowerCaseFilter)) {
                            return true;
                        }
                        return false;
                    });
                });

        // The FilteredList wraps the combo box's original item list, then replaces it as the
        // items. From here on getItems() returns the filtered view. A FilteredList cannot be added
        // to directly, so new fields must go into the source list it wraps.
        recordManagerQualFieldsFilteredItems = new FilteredList<>(recordManagerQualFieldsComboBox.getItems(), p -> true);
        recordManagerQualFieldsComboBox.setItems(recordManagerQualFieldsFilteredItems);
        recordManagerQualFieldsComboBox.getEditor().focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean outFocus, Boolean inFocus) {
                if (inFocus) {
                    Platform.runLater(() -> {
                        recordManagerQualFieldsFilteredItems.setPredicate(item -> true);
                        recordManagerQualFieldsComboBox.getEditor().selectAll();
                    });
                }
            }

        });
        recordManagerQualFieldsComboBox.getEditor().textProperty()
                .addListener((observable, oldValue, newValue) -> {
                    recordManagerQualFieldsFilteredItems.setPredicate(item -> {
                        // If filter text is empty, display all fields.
                        if (newValue == null || newValue.isEmpty()) {
                            return true;
                        }
                        // Keep the fields whose name contains the filter text.
                        String lowerCaseFilter = newValue.toLowerCase();
                        if (item.toLowerCase().contains(lowerCaseFilter)) {
                            return true;
                        }
                        return false;
                    });
                });
        recordManagerQualFieldsComboBox.setEditable(true);
        recordManagerResultsFieldsComboBox.getEditor().textProperty()
                .addListener((observable, oldValue, newValue) -> {
                    // The caret is moved to the end after every text change, so the end of a long
                    // value stays visible.
                    recordManagerResultsFieldsComboBox.getEditor().end();

                });
        recordManagerResultsFieldsComboBox.setEditable(true);

        recordManagerSearchQual.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                Platform.runLater(() -> recordManagerSearchQual.selectAll());
            }
        });

        recordManagerResultsTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // The Selected Rows option is enabled only while rows are selected, and its label shows
        // the count. When the selection empties, the option is disabled and export falls back to
        // All Rows, so a disabled option is never left selected.
        recordManagerResultsTable.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<RecordManagerRow>() {
                    public void changed(ObservableValue<? extends RecordManagerRow> observable,
                            RecordManagerRow oldValue,
                            RecordManagerRow newValue) {
                        List<RecordManagerRow> selectedRecords = recordManagerResultsTable.getSelectionModel().getSelectedItems();
                        if (selectedRecords != null && selectedRecords.size() > 0) {
                            recordManagerExportSelectedRowsRadioButton.setDisable(false);
                            recordManagerExportSelectedRowsRadioButton.setText("Selected Rows (" + selectedRecords.size() + ")");
                        } else {
                            recordManagerExportSelectedRowsRadioButton.setDisable(true);
                            recordManagerExportSelectedRowsRadioButton.setText("Selected Rows");
                            recordManagerExportAllRowsRadioButton.setSelected(true);
                        }
                    }
                });
        recordManagerResultsTable.getSelectionModel().setCellSelectionEnabled(true);
        recordManagerResultsTable.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // A double-click, or any click count above one, opens the display action for the
                // clicked row.
                if (event.getClickCount() > 1) {
                    handleRecordManagerDisplayAction();
                }
            }
        });

        recordManagerCreateTab.selectedProperty().addListener((obs, oldSelected, isNowSelected) -> {
            if (isNowSelected) {
                // The list is refilled only when it holds fewer entries than
                // recordManagerFormName. This fills it on the first visit after the form names
                // load, without rebuilding it on every tab switch.
                if (recordManagerCreateFormListComboBox.getItems().size() < recordManagerFormName.size()) {
                    recordManagerCreateFormListComboBox.getItems().clear();
                    for (String form : recordManagerFormName) {
                        recordManagerCreateFormListComboBox.getItems().add(form);
                    }
                }
            }
        });
        recordManagerDisplayTab.selectedProperty().addListener((obs, oldSelected, isNowSelected) -> {
            if (isNowSelected) {
                // Same refill rule as the create tab: the list is rebuilt only when it is shorter
                // than recordManagerFormName.
                if (recordManagerDisplayFormListComboBox.getItems().size() < recordManagerFormName.size()) {
                    recordManagerDisplayFormListComboBox.getItems().clear();
                    for (String form : recordManagerFormName) {
                        recordManagerDisplayFormListComboBox.getItems().add(form);
                    }
                }
            }
        });

        recordManagerHandeDuplicatesComboBox.setItems(FXCollections.observableArrayList(
                Arrays.asList("Generate New ID for All Records", "Reject Duplicate Records",
                        "Generate New ID for Duplicate Records", "Replace Old Record with New Record",
                        "Update Old Record With New Record's Data")));
        // The first option is selected by default.
        recordManagerHandeDuplicatesComboBox.getSelectionModel().selectFirst();

        recordManagerImportFileLocation.setOnDragOver(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                // Files are accepted only when they are dragged from outside this field. The event
                // is consumed so enclosing nodes do not also handle the drag.
                if (event.getGestureSource() != recordManagerImportFileLocation
                        && event.getDragboard().hasFiles()) {
                    /* allow for both copying and moving, whatever user chooses */
                    event.acceptTransferModes(TransferMode.ANY);
                }
                event.consume();
            }
        });

        recordManagerImportFileLocation.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                boolean success = false;
                if (db.hasFiles()) {
                    // Only the first dropped file is used, and the import starts at once with that
                    // path.
                    recordManagerImportFileLocation.setText(db.getFiles().get(0).getAbsolutePath());
                    success = true;

                    handleRecordManagerImportFile();
                }
                // Reports to the drag source whether the drop was taken, which is false when the
                // dragboard held no files.
                event.setDropCompleted(success);
                event.consume();
            }
        });

        stringConverterOldIDColumn.setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                CellData.getValue().getOldID()));
        stringConverterNewIDColumn.setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                CellData.getValue().getNewID()));

        // Old ID is the initial sort column of this table.
        stringConverterOldNewIDTable.getSortOrder().add(stringConverterOldIDColumn);

        JavaFXFunctions.resizeColumns(stringConverterOldNewIDTable);

        stringConverterFormNameColumn.setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                CellData.getValue().getFormName()));

        stringConverterFormTable.getSortOrder().add(stringConverterFormNameColumn);

        JavaFXFunctions.resizeColumns(stringConverterFormTable);

        // Same digits-only rule as the pool field; an empty chunk size is allowed by the filter.
        stringConverterUpdateChunkSizeTextField.setTextFormatter(new TextFormatter<>(filter));

        // Same wrapping as the qualification fields: after this, items must be added to the
        // wrapped source list, because the FilteredList itself rejects direct additions.
        stringConverterFormNameFilteredList = new FilteredList<>(stringConverterFormListComboBox.getItems(), p -> true);
        stringConverterFormListComboBox.setItems(stringConverterFormNameFilteredList);
        stringConverterFormListComboBox.getEditor().textProperty()
                .addListener((observable, oldValue, newValue) -> {
                    stringConverterFormNameFilteredList.setPredicate(item -> {
                        // If filter text is empty, display all forms.
                        if (newValue == null || newValue.isEmpty()) {
                            return true;
                        }
                        // Keep the forms whose name contains the filter text.
                        String lowerCaseFilter = newValue.toLowerCase();
                        if (item.toLowerCase().contains(lowerCaseFilter)) {
                            return true;
                        }
                        return false;
                    });
                });

    }

}
