/*
 * Runs the main window of a JavaFX toolbox. A left tree picks a tool and selects its tab, and the
 * tool is reset when the selected server connection differs from the one that tab last used. The
 * tools are a connection editor stored through DBFunctions in a database table named Object, DB
 * size and object finder views whose results can be saved and reloaded as dated instances,
 * escalation timeline and escalation log runtime tables, a record manager that queries, shows,
 * creates, modifies, exports and imports entries, and a string converter that finds old values
 * across forms and merges in new ones. Long work runs on plain threads or a JavaFX Task whose
 * message is bound to the status bar. Results come back through public methods that use
 * Platform.runLater before touching controls. Most handlers first call connectionSelected, which
 * resolves selectedConnection from the server choice box, while record manager writes go to
 * selectedDestinationConnection.
 */
package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.dbsize.model.APLDBSizeForm;
import com.midanix.escalation.model.APLEsc;
import com.midanix.escalation.model.APLEscRun;
import com.midanix.model.ARXImporter;
import com.midanix.model.InstanceRecord;
import com.midanix.objectFinder.model.ObjectFinderRow;
import com.midanix.recordManager.model.RecordManagerRow;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.View;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Separator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import org.apache.log4j.Logger;
import com.midanix.dbsize.model.DBCommands;
import com.midanix.functions.ARSysFunctions;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.model.ToolboxConstants;
import com.midanix.stringconverter.model.APLStringConverterID;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import javafx.scene.control.Alert;
import javafx.scene.control.Slider;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.stage.FileChooser;
import com.midanix.escalation.model.EscTimelineTask;
import javafx.application.Platform;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import com.midanix.model.MyAlert;
import com.midanix.model.ComparatorCurrency;
import com.midanix.model.ComparatorDateString;
import com.midanix.model.ComparatorDateTimeString;
import com.midanix.model.ComparatorDecimal;
import com.midanix.model.ComparatorInteger;
import com.midanix.model.ComparatorTimeOfDay;
import com.midanix.objectFinder.model.GetObjects;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import java.util.Collections;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.TablePosition;
import com.midanix.functions.RecordManagerFunctions;
import com.midanix.model.ARXGenerator;
import com.midanix.model.CSVGenerator;
import java.util.Optional;
import java.util.stream.Collectors;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import com.midanix.recordManager.model.ImportSettings;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import java.util.Set;
import java.util.TreeSet;
import com.zaldetra.arsys.api.ARQualifierHelper;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.OutputInteger;
import java.io.BufferedReader;
import java.io.FileReader;
import javafx.beans.binding.Bindings;
import com.midanix.dbsize.model.StringComparator;
import com.midanix.functions.ConnectionFunctions;
import com.midanix.functions.ConnectionSetupFunctions;
import com.midanix.javafx.ActionButtonTableCell;
import com.midanix.model.ComparatorDouble;
import java.text.DateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeMap;
import java.util.function.UnaryOperator;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.util.converter.DefaultStringConverter;
import com.midanix.javafx.EditCell;
import com.midanix.recordManager.model.ValueEditingCell;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.concurrent.WorkerStateEvent;
import javafx.scene.control.TableCell;
import javafx.scene.input.KeyCode;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.concurrent.Task;
import com.midanix.stringconverter.model.APLStringConverterForm;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.BulkEntryReturn;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DiaryItem;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.FieldCriteria;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusHistoryItem;
import com.zaldetra.arsys.api.StatusHistoryValue;
import com.zaldetra.arsys.api.StatusInfo;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.log4j.Level;

/**
 * Controller for the main overview: holds the FXML-bound controls, tree items and data
 * lists for the overview screens (connections, DB size, escalations, object finder,
 * record manager and string converter).
 */
public class MainOverviewController {

    private static final int AR_RETRIEVE_MAX_ENTRIES = 0;

    /**
     * Logs under the RemedyToolbox category rather than this class.
     */
    // Define Log4j
    private static Logger logger = Logger.getLogger(RemedyToolbox.class);

    /**
     * This is static, so it is shared by every controller instance.
     */
    // Default value for serverMaxReturn
    private static int serverMaxReturn = 0;
    /**
     * Cache filled by getActiveCurrencies. This class only adds to it and never clears it, so
     * after a change of connection it still holds the values from the server that filled it first.
     */
    private List<String> activeCurrencyList = new ArrayList<>();
    /**
     * Every form name from the current connection, filled by populateAllFormNameList. It is
     * wrapped in recordManagerFormNameFilteredList so the record manager form combo box can filter
     * it by typed text.
     */
    private ObservableList<String> allFormNameList = FXCollections.observableArrayList();

    /**
     * Escalation definitions. The same list object is handed to EscTimelineTask by
     * resetEscalationTimeline, and setAplEscList can replace it.
     */
    private List<APLEsc> aplEscList = new ArrayList<>();
    /**
     * Runs parsed from an escalation log by handleEscRuntimeProcessLog. It stays null until a log
     * has been processed, and the zero-record and name filters iterate it directly, so they rely
     * on a log having been loaded first.
     */
    private List<APLEscRun> aplEscRunList;
    /**
     * DB size result columns. Each one gets a static cell value factory in initialize, and most
     * count and size columns use StringComparator for sorting instead of the default comparator.
     */
    @FXML
    private TableColumn<APLDBSizeForm, String> bcCountColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLDBSizeForm, String> bCountColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLDBSizeForm, String> bSizeColumn = new TableColumn<>();

    /**
     * Connection table columns, wired in initialize. The editable text columns commit by changing
     * the row, clearing its verified flags and saving the edited connections.
     */
    @FXML
    private TableColumn<APLConnection, String> connectionAliasColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, Boolean> connectionDefaultColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, String> connectionHostNameColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, Boolean> connectionJMXVerifiedColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, String> connectionMessageColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, String> connectionPasswordColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, String> connectionRPCPortColumn = new TableColumn<>();

    @FXML
    private Tab connectionSetupTab = new Tab();
    /**
     * Tree item labels are also the switch keys in the tree selection listener, in
     * handleHelpButton and in onServerChoiceChanged, so renaming an item means changing those
     * string cases too.
     */
    private TreeItem<String> connectionSetupTreeItem = new TreeItem<String>("Connection Setup");
    /**
     * Filled with buttons made by ActionButtonTableCell. A click moves the row, saves the
     * connections and rebuilds the server choice box so its order follows the table.
     */
    @FXML
    private TableColumn<APLConnection, Button> connectionSortMoveDownColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, Button> connectionSortMoveUpColumn = new TableColumn<>();

    /**
     * Shows each row's one-based position in the table, computed when the cell is drawn, rather
     * than a stored value.
     */
    @FXML
    private TableColumn<APLConnection, Integer> connectionSortOrderColumn = new TableColumn<>();

    /**
     * The source of the APLConnection objects. The server and destination choice boxes only hold
     * names, so connectionSelected, handleServerChoiceBox and onDestinationServerChanged look the
     * name up in these items.
     */
    @FXML
    private TableView<APLConnection> connectionTable = new TableView();
    @FXML
    private TableColumn<APLConnection, String> connectionTCPPortColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, Boolean> connectionTCPVerifiedColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, String> connectionTimeoutColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, String> connectionUserNameColumn = new TableColumn<>();
    /**
     * Reference to this controller, passed to EscTimelineTask by resetEscalationTimeline.
     */
    private MainOverviewController controller = this;
    @FXML
    private TextField dbSizeFormNameFilterTextField = new TextField();

    /**
     * Lists saved DB size instances by formatted date. handleDBSizeInstanceChoiceBox matches the
     * chosen text against the records in irList.
     */
    @FXML
    private ChoiceBox<String> dbSizeInstanceChoiceBox = new ChoiceBox<>();

    @FXML
    private Label dbSizeRecordCountLabel = new Label();

    @FXML
    private Label dbSizeRefreshLabel = new Label();

    /**
     * Unfiltered DB size results. The table shows a filtered copy, so a refresh or an instance
     * load must update this list before handleDBSizeFormNameFilter runs, or the filter would
     * rebuild the table from stale data.
     */
    private List<APLDBSizeForm> dbSizeResultsList = new ArrayList<APLDBSizeForm>();
    @FXML
    private TableView<APLDBSizeForm> dbSizeResultsTable = new TableView();
    @FXML
    private Tab dbSizeTab = new Tab();

    private TreeItem<String> dbSizeTreeItem = new TreeItem<String>("DB Size");
    /**
     * Element to choose the destination remedy server
     */
    @FXML
    private ChoiceBox<String> destinationServerChoiceBox = new ChoiceBox<>();

    @FXML
    private Label destinationServerLabel = new Label();

    @FXML
    private Separator destinationServerSeparator = new Separator();

    /**
     * Set by updateStatusText whenever an Error level message is written. The tree listener clears
     * it instead of writing Ready, so the error text stays visible, and the form list loaders stop
     * before writing their count message when it is set.
     */
    private boolean errorOccurred = false;
    @FXML
    private Tab escalationReportTab = new Tab();

    // Filter table for names contains value
    @FXML
    private TextField escalationRuntimeFilterTextField = new TextField();

    @FXML
    private Tab escalationRuntimeTab = new Tab();

    private TreeItem<String> escalationRuntimeTreeItem = new TreeItem<String>("Escalation Runtime");
    @FXML
    private Tab escalationTimelineTab = new Tab();

    private TreeItem<String> escalationTimelineTreeItem = new TreeItem<String>("Escalation Timeline");
    private TreeItem<String> escalationTreeItem = new TreeItem<String>("Escalation");
    /**
     * Filled from ToolboxConstants.escDateFormat in initialize and copied back into that static
     * before each log is parsed, so an edit here changes the format used for the next parse.
     */
    @FXML
    private TextField escRuntimeDateFormatTextField = new TextField();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeDurationColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeEndColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeEscNameColumn = new TableColumn<>();

    @FXML
    private TextField escRuntimeFileLocation = new TextField();

    /**
     * When checked, handleEscRuntimeZeroFilter keeps only runs that modified at least one record.
     */
    @FXML
    private CheckBox escRuntimeFilterZeroCheckBox = new CheckBox();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeFormColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeIdColumn = new TableColumn<>();

    /**
     * Shows locale display names. sortedLocale maps the chosen display name back to the locale
     * code that handleEscRuntimeProcessLog stores.
     */
    @FXML
    private ComboBox<String> escRuntimeLocaleComboBox = new ComboBox<>();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeNoteColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimePoolColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeRateColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeRecordsColumn = new TableColumn<>();

    @FXML
    private RadioButton escRuntimeSortDurationRadioButton = new RadioButton();

    @FXML
    private RadioButton escRuntimeSortEndRadioButton = new RadioButton();

    @FXML
    private RadioButton escRuntimeSortNameRadioButton = new RadioButton();

    @FXML
    private RadioButton escRuntimeSortPoolStartRadioButton = new RadioButton();

    @FXML
    private RadioButton escRuntimeSortStartRadioButton = new RadioButton();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeStartColumn = new TableColumn<>();

    @FXML
    private TableView<APLEscRun> escRuntimeTable = new TableView<>();

    /**
     * The selected radio button's text is the switch key in handleEscRuntimeSort, so the texts in
     * the FXML must match those cases.
     */
    @FXML
    private ToggleGroup escRuntimeToggleGroup = new ToggleGroup();

    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscConfictColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscNameColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscPoolColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscPrimaryFormColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escTimelineEscStartTimeColumn = new TableColumn<>();

    /**
     * Passed to EscTimelineTask by resetEscalationTimeline, which also makes it editable.
     * handleEscTimelineOpenFormList wraps its items in a filtered list.
     */
    @FXML
    public ComboBox<String> escTimelineFormChoiceBox = new ComboBox<>();

    /**
     * Defaults to today in initialize, while the To picker defaults to tomorrow; both use the
     * year-month-day converter from ToolboxConstants.
     */
    @FXML
    public DatePicker escTimelineFromDateTime = new DatePicker();

    @FXML
    public CheckBox escTimelineHasConflictCheckBox = new CheckBox();

    /**
     * Accepts digits only through the TextFormatter attached in initialize.
     */
    @FXML
    public TextField escTimelinePoolText = new TextField();

    @FXML
    public TableView<APLEscRun> escTimelineTable = new TableView<>();

    @FXML
    public DatePicker escTimelineToDateTime = new DatePicker();

    @FXML
    public ToggleGroup escTimelineToggleGroup = new ToggleGroup();

    @FXML
    private RadioButton escTimelineTypeBothRadioButton = new RadioButton();

    @FXML
    private RadioButton escTimelineTypeIntervalRadioButton = new RadioButton();

    @FXML
    private RadioButton escTimelineTypeTimeRadioButton = new RadioButton();

    @FXML
    private TableColumn<APLDBSizeForm, String> formNameColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLDBSizeForm, String> hCountColumn = new TableColumn<>();

    @FXML
    private Button helpButton = new Button();

    @FXML
    private TableColumn<APLDBSizeForm, String> hSizeColumn = new TableColumn<>();
    boolean inChoiceBox = false;

    @FXML
    private Tab instructionsTab = new Tab();

    private TreeItem<String> instructionsTreeItem = new TreeItem<String>("Instructions");
    /**
     * Shared by DB Size and Object Finder. populateInstanceChoiceBox is given this list for
     * whichever tool is reset, and both instance choice handlers match the chosen text against its
     * records, so its contents belong to the tool whose box was filled last.
     */
    private List<InstanceRecord> irList = new ArrayList<InstanceRecord>();

    /**
     * Left hand tree-view used to choose tool and search criteria
     */
    @FXML
    private TreeView<String> leftTreeView = new TreeView<String>();
    @FXML
    private TabPane mainTabPane = new TabPane();

    // Object Finder FXML fields
    @FXML
    private TextField objectFinderFilterTextField = new TextField();

    @FXML
    private ChoiceBox<String> objectFinderInstanceChoiceBox = new ChoiceBox<>();

    @FXML
    private TableColumn<ObjectFinderRow, String> objectFinderLastUpdateColumn = new TableColumn<>();

    @FXML
    private TableColumn<ObjectFinderRow, String> objectFinderMetaDataColumn = new TableColumn<>();

    @FXML
    private TableColumn<ObjectFinderRow, String> objectFinderNameColumn = new TableColumn<ObjectFinderRow, String>();

    @FXML
    private TableColumn<ObjectFinderRow, String> objectFinderObjectTypeColumn = new TableColumn<>();
    /**
     * Full object finder result set. handleObjectFinderTableFilter copies the rows that pass the
     * check boxes and text filter into the table, so this list must hold every row for the filters
     * to widen again.
     */
    private List<ObjectFinderRow> objectFinderResultsList = new ArrayList<>();
    @FXML
    private TableView<ObjectFinderRow> objectFinderResultsTable = new TableView<>();

    @FXML
    private Label objectFinderRowCountLabel = new Label();
    /**
     * Holds each row's original position. handleObjectFinderResetSort sorts on it to restore the
     * order in which the rows were produced.
     */
    @FXML
    private TableColumn<ObjectFinderRow, Integer> objectFinderRowNumberColumn = new TableColumn<ObjectFinderRow, Integer>();

    @FXML
    private CheckBox objectFinderShowBaseCheckBox = new CheckBox();

    @FXML
    private CheckBox objectFinderShowCustomCheckBox = new CheckBox();

    @FXML
    private CheckBox objectFinderShowOverlayCheckBox = new CheckBox();

    @FXML
    private Tab objectFinderTab = new Tab();

    private TreeItem<String> objectFinderTreeItem = new TreeItem<String>("Object Finder");

    @FXML
    private TableColumn<ObjectFinderRow, String> objectFinderTypeColumn = new TableColumn<>();
    // Record Manager FXML fields
    @FXML
    private TabPane recordManagerActionTabPane = new TabPane();

    /**
     * Importer of the running import, kept so the same control button can stop it.
     */
    private ARXImporter recordManagerArxImporter;

    @FXML
    private RadioButton recordManagerCreateActionCreateRadioButton = new RadioButton();

    // Record Manager Create FXML fields
    @FXML
    private Label recordManagerCreateActionLabel = new Label();

    @FXML
    private RadioButton recordManagerCreateActionMergeRadioButton = new RadioButton();

    @FXML
    private RadioButton recordManagerCreateActionServiceRadioButton = new RadioButton();

    @FXML
    private ToggleGroup recordManagerCreateActionTypeToggleGroup = new ToggleGroup();

    @FXML
    private Button recordManagerCreateBackButton = new Button();
    /**
     * Entry copied by Copy To New and handed to generateRows. handleRecordManagerFormAction sets
     * it to null for a plain create so the table is not prefilled from an earlier copy.
     */
    private Entry recordManagerCreateEntry = null;

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerCreateEntryModeColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerCreateFieldIDColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerCreateFieldLabelColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerCreateFieldNameColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerCreateFieldTypeColumn = new TableColumn<>();

    @FXML
    private CheckBox recordManagerCreateMergeBypassRequiredCheckBox = new CheckBox();

    @FXML
    private CheckBox recordManagerCreateMergeDisablePatternsCheckBox = new CheckBox();

    @FXML
    private HBox recordManagerCreateMergeOptionsHBox = new HBox();

    @FXML
    private CheckBox recordManagerCreateMergeSuppressFiltersCheckBox = new CheckBox();

    @FXML
    private TableView<RecordManagerRow> recordManagerCreateRecordTable = new TableView<>();

    @FXML
    private CheckBox recordManagerCreateShowDisplayOnlyCheckBox = new CheckBox();

    @FXML
    private Tab recordManagerCreateTab = new Tab();

    /**
     * Its UserData is set to true in initialize. handleRecordManagerCreateSaveAction saves only
     * columns marked this way, which includes the per-record columns added for Modify.
     */
    @FXML
    private TableColumn<RecordManagerRow, RecordManagerRow> recordManagerCreateValueColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerDisplayEntryModeColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerDisplayFieldIDColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerDisplayFieldLabelColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerDisplayFieldNameColumn = new TableColumn<>();

    @FXML
    private TableColumn<RecordManagerRow, String> recordManagerDisplayFieldTypeColumn = new TableColumn<>();

    @FXML
    private TableView<RecordManagerRow> recordManagerDisplayRecordTable = new TableView<>();

    @FXML
    private Tab recordManagerDisplayTab = new Tab();

    @FXML
    private Label recordManagerExistingActionLabel = new Label();

    @FXML
    private RadioButton recordManagerExportAllFieldsRadioButton = new RadioButton();

    @FXML
    private RadioButton recordManagerExportAllRowsRadioButton = new RadioButton();

    @FXML
    private RadioButton recordManagerExportARXRadioButton = new RadioButton();

    @FXML
    private Button recordManagerExportButton = new Button();

    @FXML
    private RadioButton recordManagerExportCSVRadioButton = new RadioButton();

    @FXML
    private RadioButton recordManagerExportSelectedFieldsRadioButton = new RadioButton();

    @FXML
    private RadioButton recordManagerExportSelectedRowsRadioButton = new RadioButton();

    @FXML
    private TitledPane recordManagerExportTitledPane = new TitledPane();

    @FXML
    private HBox recordManagerExportTitledPaneHBox1 = new HBox();

    @FXML
    private HBox recordManagerExportTitledPaneHBox2 = new HBox();

    @FXML
    private HBox recordManagerExportTitledPaneHBox3 = new HBox();

    @FXML
    private HBox recordManagerExportTitledPaneHBox4 = new HBox();

    @FXML
    private VBox recordManagerExportTitledPaneVBox = new VBox();

    @FXML
    private RadioButton recordManagerFormActionCreateRadioButton = new RadioButton();

    @FXML
    private HBox recordManagerFormActionHBox = new HBox();

    @FXML
    private RadioButton recordManagerFormActionQueryRadioButton = new RadioButton();

    @FXML
    private ToggleGroup recordManagerFormActionToggleGroup = new ToggleGroup();

    @FXML
    private ComboBox<String> recordManagerFormListComboBox = new ComboBox<>();
    /**
     * Rebuilt by populateAllFormNameList. The form combo box focus and text listeners set its
     * predicate, so it must exist before the editor gains focus or text.
     */
    private FilteredList<String> recordManagerFormNameFilteredList;
    private String recordManagerFormSelectedFormName = "";
    /**
     * The selected index, not the text, goes into ImportSettings, so the item order set in
     * initialize is part of the import contract.
     */
    @FXML
    private ComboBox<String> recordManagerHandeDuplicatesComboBox = new ComboBox<>();

    @FXML
    private Button recordManagerImportButton = new Button();

    @FXML
    private CheckBox recordManagerImportBypassRequiredCheckBox = new CheckBox();
    @FXML
    private Button recordManagerImportControlButton = new Button();

    @FXML
    private CheckBox recordManagerImportDisableEnforcedAssociations = new CheckBox();

    @FXML
    private CheckBox recordManagerImportDisablePatternsCheckBox = new CheckBox();

    @FXML
    private TextField recordManagerImportFileLocation = new TextField();

    /**
     * Import log. Other classes in the package can add to it through
     * addItemToRecordManagerImportLogDetailsListView.
     */
    @FXML
    private ListView<String> recordManagerImportLogDetailsListView = new ListView<>();

    /**
     * Package-private, so classes in com.midanix.view can update this text directly. Once it is in a
     * shown scene, changes must be made on the JavaFX Application Thread.
     */
    @FXML
    Text recordManagerImportPercentText = new Text();

    @FXML
    private ProgressBar recordManagerImportProgressBar = new ProgressBar();

    @FXML
    private CheckBox recordManagerImportSuppressFiltersCheckBox = new CheckBox();

    @FXML
    private Tab recordManagerImportTab = new Tab();

    @FXML
    private ComboBox<String> recordManagerKeywordsComboBox = new ComboBox<>();

    @FXML
    private CheckBox recordManagerLimitCheckBox = new CheckBox();

    @FXML
    private TextField recordManagerLimitTextField = new TextField();

    @FXML
    private Button recordManagerPerformSearchButton = new Button();

    @FXML
    private ComboBox<String> recordManagerQualFieldsComboBox = new ComboBox<>();
    /**
     * Filter over the qualification field names. It is created in initialize and replaced by
     * handleRecordManagerSearchTypeAction whenever the search type or view changes.
     */
    private FilteredList<String> recordManagerQualFieldsFilteredItems;

    @FXML
    private Tab recordManagerQueryTab = new Tab();

    /**
     * Parsed with Integer.valueOf when an import is preprocessed or started, so it must hold a
     * whole number at that point.
     */
    @FXML
    public TextField recordManagerRecordsPerTransaction = new TextField();

    @FXML
    private Label recordManagerRecordsReturnedLabel = new Label();
    // Record Manager Results Table FXML fields
    private List<Integer> recordManagerResultListColumnIDList = new ArrayList<>();

    @FXML
    private ComboBox<String> recordManagerResultsFieldsComboBox = new ComboBox<>();
    /**
     * Filter over the fields that can be added as result columns. It is null until
     * handleRecordManagerSearchTypeAction first runs, and handreRecordManagerResetAddFieldList
     * sets its predicate to hide fields already shown as columns.
     */
    private FilteredList<String> recordManagerResultsFieldsFilteredItems;

    @FXML
    private ComboBox<String> recordManagerResultsFieldsRemoveComboBox = new ComboBox<>();
    /**
     * Field objects for the result columns, grown together with
     * recordManagerResultListColumnIDList. Both lists are cleared only in
     * handleRecordManagerFormNameSelection, and export finds field 1 in this list.
     */
    private List<Field> recordManagerResultsListFieldList = new ArrayList<>();

    @FXML
    private TableView<RecordManagerRow> recordManagerResultsTable = new TableView<>();
    @FXML
    private ContextMenu recordManagerResultsTableContextMenu = new ContextMenu();

    @FXML
    private TextField recordManagerSearchQual = new TextField();
    /**
     * Text position where operator and field buttons insert. saveRecordManagerSearchQualCaret sets
     * it to the caret on focus loss, and handleRecordManagerSearchTypeAction resets it to 0.
     */
    private int recordManagerSearchQualPosition = 0;

    @FXML
    private RadioButton recordManagerSearchTypeDBNameRadioButton = new RadioButton();

    @FXML
    private RadioButton recordManagerSearchTypeDisplayNameRadioButton = new RadioButton();

    @FXML
    private ToggleGroup recordManagerSearchTypeToggleGroup = new ToggleGroup();
    /**
     * Form loaded by handleRecordManagerFormNameSelection. If loading a new form fails, the
     * previous form stays here.
     */
    private Form recordManagerSelectedForm;
    private ObservableList<String> recordManagerSelectedFormDataFieldList = FXCollections.observableArrayList();

    private ObservableList<String> recordManagerSelectedFormFieldDBNameList = FXCollections.observableArrayList();

    private ObservableList<String> recordManagerSelectedFormFieldDisplayNameList = FXCollections.observableArrayList();

    /**
     * Every field of the selected form. Name and ID lookups for columns, qualification lists,
     * create rows and the search fetch list all stream over this list.
     */
    private List<Field> recordManagerSelectedFormFieldList = new ArrayList<>();

    /**
     * Views of the selected form, loaded when the query action is active. The locale and view name
     * handlers iterate it, so it must be loaded before they run.
     */
    private List<View> recordManagerSelectedFormViews;

    /**
     * VUI ID of the chosen view, -1 until one is picked. Field labels are read from each field's
     * display instance under this ID.
     */
    private int recordManagerSelectedViewID = -1;
    @FXML
    private Tab recordManagerTab = new Tab();
    private TreeItem<String> recordManagerTreeItem = new TreeItem<String>("Record Manager");
    @FXML
    private ComboBox<String> recordManagerViewLocaleComboBox = new ComboBox<>();
    @FXML
    private ComboBox<String> recordManagerViewNameComboBox = new ComboBox<>();

    // Main Application Variables
    // Used by the String Converter to store the regular form name list.
    private ObservableList<String> regularFormNameList = FXCollections.observableArrayList();
    /**
     * Per-record value columns added by populateExistingRecordsTable. They are removed from a
     * table before the next Display, Modify or create repopulation.
     */
    private List<TableColumn<RecordManagerRow, RecordManagerRow>> removableColumns = new ArrayList<>();

    @FXML
    private TableColumn<APLDBSizeForm, String> sCountColumn = new TableColumn<>();

    private APLConnection selectedConnection;
    /**
     * Target connection for record manager saves and imports. It is set to the source connection
     * whenever the current server changes and afterwards follows the destination choice box.
     */
    private APLConnection selectedDestinationConnection;
    /**
     * Must be non-null before a saved instance can be deleted. This class only reads it and never
     * assigns it.
     */
    // Application wide fields
    private InstanceRecord selectedInstance;
    /**
     * Element to choose the remedy server that will be connecting to
     */
    @FXML
    private ChoiceBox<String> serverChoiceBox = new ChoiceBox<>();
    /**
     * Maps locale display name to locale code, kept sorted by display name. Filled in initialize
     * from language-only locales.
     */
    private Map<String, String> sortedLocale;

    @FXML
    private TableColumn<APLDBSizeForm, String> sSizeColumn = new TableColumn<>();

    @FXML
    Label statusBar = new Label();

    @FXML
    private Button stringConverterCancelButton = new Button();

    // String Converter FXML variables 
    @FXML
    private CheckBox stringConverterCaseInsensitiveUpdateCheckBox = new CheckBox();

    @FXML
    private Text stringConverterCurrentFormNameText = new Text();

    /**
     * Connection last used by each tool tab, keyed by tree label. The tree listener compares the
     * selected connection with this entry to decide whether the tool needs a reset.
     */
    private Map<String, APLConnection> tabConnectionMap = new HashMap<>();

    @FXML private TableColumn<APLDBSizeForm, String> tCountColumn = new TableColumn<>();
    @FXML private TableColumn<APLDBSizeForm, String> totalSizeColumn = new TableColumn<>();
    @FXML private TableColumn<APLDBSizeForm, String> tSizeColumn = new TableColumn<>();

    @FXML private Text stringConverterCurrentFormRemainingEntriesText = new Text();
    @FXML private Text stringConverterCurrentFormTotalEntriesText = new Text();
    /**
     * Its value is slept, in milliseconds, before each query chunk and before each merge, so
     * moving it during a run changes the pace at once.
     */
    @FXML private Slider stringConverterDelaySlider = new Slider();
    @FXML private Text stringConverterDelayText = new Text();
    @FXML private RadioButton stringConverterFieldSelectionAllRadioButton = new RadioButton();
    @FXML private RadioButton stringConverterFieldSelectionSpecfiedRadioButton = new RadioButton();
    @FXML private TextField stringConverterFieldSelectionTextField = new TextField();
    @FXML private ToggleGroup stringConverterFieldSelectionToggle = new ToggleGroup();
    @FXML private ComboBox<String> stringConverterFormListComboBox = new ComboBox<>();
    @FXML private TableColumn<String, String> stringConverterFormNameColumn = new TableColumn<>();
    private FilteredList<String> stringConverterFormNameFilteredList;
    @FXML private ProgressBar stringConverterFormProgressBar = new ProgressBar();
    @FXML private RadioButton stringConverterFormSelectionAllRadioButton = new RadioButton();
    @FXML private RadioButton stringConverterFormSelectionSpecifiedRadioButton = new RadioButton();
    @FXML private ToggleGroup stringConverterFormSelectionToggle = new ToggleGroup();
    @FXML private VBox stringConverterFormSelectionVBox = new VBox();
    @FXML private TableView<String> stringConverterFormTable = new TableView<>();
    @FXML private Button stringConverterHideOptionsButton = new Button();
    /**
     * In program logging for the string converter
     */
    @FXML private ListView<String> stringConverterLogDetailsListView = new ListView<>();
    @FXML private CheckBox stringConverterMatchAnywhereCheckBox = new CheckBox();
    @FXML private CheckBox stringConverterMatchQuotesCheckBox = new CheckBox();
    @FXML private CheckBox stringConverterMatchSeparatorsCheckBox = new CheckBox();
    @FXML private TableColumn<APLStringConverterID, String> stringConverterNewIDColumn = new TableColumn<>();
    @FXML private TextField stringConverterNewLoginID = new TextField();
    @FXML private TableColumn<APLStringConverterID, String> stringConverterOldIDColumn = new TableColumn<>();
    @FXML private TextField stringConverterOldLoginID = new TextField();
    @FXML private TableView<APLStringConverterID> stringConverterOldNewIDTable = new TableView<>();
    @FXML private VBox stringConverterOptionsVBox = new VBox();
    @FXML private ProgressBar stringConverterOverallProgressBar = new ProgressBar();
    @FXML private Text stringConverterOverallRemainingEntriesText = new Text();
    @FXML private Text stringConverterOverallTotalEntriesText = new Text();
    @FXML private Button stringConverterPauseButton = new Button();
    @FXML private ProgressBar stringConverterRunningProgressBar = new ProgressBar();
    @FXML private CheckBox stringConverterScopeDiaryCheckBox = new CheckBox();
    @FXML private CheckBox stringConverterScopeStatusHistoryCheckBox = new CheckBox();
    /**
     * When checked, the converter still queries and counts every change but opens no bulk
     * transaction and sends no merge.
     */
    @FXML private CheckBox stringConverterSimulationCheckBox = new CheckBox();
    @FXML private Text stringConverterSimulationTextField = new Text();
    @FXML private Button stringConverterStartButton = new Button();
    @FXML private Tab stringConverterTab = new Tab();
    /**
     * Task used to run the string conversion
     */
    private StringConverterTask stringConverterTask;
    private TreeItem<String> stringConverterTreeItem = new TreeItem<>("String Converter");
    /**
     * Accepts digits only. It is read once per run as the number of merges per bulk transaction,
     * with 100 used when it is empty.
     */
    @FXML private TextField stringConverterUpdateChunkSizeTextField = new TextField();
    @FXML private RadioButton stringConverterUpdateTypeMultipleRadioButton = new RadioButton();
    @FXML private VBox stringConverterUpdateTypeMultipleVBox = new VBox();
    @FXML private RadioButton stringConverterUpdateTypeSingleRadioButton = new RadioButton();
    @FXML private ToggleGroup stringConverterUpdateTypeToggle = new ToggleGroup();
    @FXML private VBox stringConverterUpdateTypeVBox = new VBox();

/**
 * Controller of the main window.
 */


    // replace every character that is not a letter, digit or dot with an underscore
    private static String stripInvalid(String s) {
        try {
            // Example: "Dev Box:Main Form" becomes "Dev_Box_Main_Form". Used to build export file
            // names from the connection alias and the form name.
            s = s.replaceAll("[^a-zA-Z0-9\\.]", "_");
        } catch (Exception e) {
            // A null input reaches this catch through a NullPointerException, so it is logged and
            // returned unchanged as null.
            logger.error("Error stripping invalid characters from \"" + s
                    + "\" the following error was received: " + e.getMessage());
        }
        return s;
    }

    /**
     * Public entry for other classes to write to the import log. It adds straight to the list, so
     * a caller off the JavaFX thread has to wrap the call in Platform.runLater.
     */
    public void addItemToRecordManagerImportLogDetailsListView(String s) {
        recordManagerImportLogDetailsListView.getItems().add(s);
    }

    private boolean connectionSelected(boolean returnError){

        // Check if connection is selected in Connection Table
        if(serverChoiceBox.getSelectionModel().getSelectedItem() != null) {

            // Matches on APLConnection.getName, the text the choice box shows. If no row matches,
            // selectedConnection keeps its previous value.
            String selected = serverChoiceBox.getSelectionModel().getSelectedItem();
            APLConnection cur;

            // Loop on Connection Table to find selected connection
            for (Iterator<APLConnection> it = connectionTable.getItems().iterator(); it.hasNext();  ){
                cur = it.next();
                if (cur.getName().equals(selected)) {
                    // set selected connection
                    selectedConnection = cur;
                    break;
                }
            }
        } else {
            // With no choice made, the selection is cleared, so every handler that calls this
            // stops at the check below.
            selectedConnection = null;
        }

        // if connection is selected return true
        if (getSelectedConnection() != null) {
            return true;

        } else {
            // No connection selected, display error and return false
            if (returnError) { ToolboxFunctions.openAlert("Please select connection first", Alert.AlertType.ERROR); }

            // Tab switching passes false to check quietly, while button handlers pass true so the
            // user sees an alert.
            return false;
        }
    }

    public List<String> getActiveCurrencies() {

        // return cached list if already loaded
        if (activeCurrencyList.size() > 0) {
            // Any non-empty cache is returned as is, so currencies are fetched at most once while
            // the list holds values.
            return activeCurrencyList;
        }

        // Without a selected connection the user gets an alert and the empty list is returned.
        if (connectionSelected(true)) {

            FormCriteria fc = new FormCriteria();
            fc.setPropertiesToRetrieve(FormCriteria.NAME);
            List<Form> curList = null;
            // The same field ID array is passed to the form listing call and reused as the fields
            // fetched for every entry.
            int[] fieldArray = {1521, 1522, 1525};

            try {
                // get forms containing the currency fields
                curList = getSelectedConnection().getConn().getListFormObjects(0L, 1025, null, fieldArray, fc);

                // A null form list leaves the cache empty, so the next call queries again.
                if (curList != null) {
                    for (Form form : curList) {
                        QualifierInfo qual = getSelectedConnection().getConn()
                                .parseQualification(form.getName(), "'Active' = \"Active\"");

                        List<SortInfo> sortList = new ArrayList<>();
                        // Entries are sorted on field 1521, sort type 1, before their values are
                        // appended.
                        sortList.add(new SortInfo(1521, 1));

                        List<Entry> entryList = getSelectedConnection().getConn()
                                .getListEntryObjects(form.getName(), qual, 0, 0, sortList, fieldArray, false, null);

                        for (Entry entry : entryList) {
                            // Values from several forms are appended without removing duplicates,
                            // so a value found on two forms appears twice.
                            activeCurrencyList.add(entry.get(1521).toString());
                        }
                    }
                }
            } catch (ARException e) {
                // The error goes to the status bar and the log, and sets errorOccurred.
                updateStatusText("Error retrieving Form Name List: " + e.getMessage(), "Error");
            }
        }

        return activeCurrencyList;
    }

    public List<APLEsc> getAplEscList() {
        return aplEscList;
    }

    private void getForm(List<String> formList, int[] fieldArray, int filter, boolean onlyRegular) {

        // Appends to formList rather than replacing it, so callers can call it once per field ID
        // and collect the union of the forms found.
        if (connectionSelected(true)) {

            FormCriteria fc = new FormCriteria();
            // Only audit and archive properties are requested, and those are what
            // ARSysFunctions.isRegular receives when onlyRegular is set.
            fc.setPropertiesToRetrieve(FormCriteria.AUDIT_INFO | FormCriteria.ARCHIVE_INFO);
            List<Form> curList = null;

            try {
                // The filter value and field array are passed through unchanged; a null array is
                // passed when the caller gives none.
                curList = getSelectedConnection().getConn().getListFormObjects(0L, filter, null, fieldArray, fc);

                if (curList != null) {
                    // contains is a linear scan, so large form lists cost quadratic time, but it
                    // keeps each name only once.
                    for (Form form : curList) {
                        // add each form once, optionally only regular forms
                        if (!formList.contains(form.getName()) && (!onlyRegular || ARSysFunctions.isRegular(form))) {
                            formList.add(form.getName());
                        }
                    }
                }
            } catch (ARException e) {
                // On failure the names already appended stay in formList, and updateStatusText
                // sets errorOccurred, which the populate methods check before writing their count.
                updateStatusText("Error retrieving Form Name List: " + e.getMessage(), "Error");
            }
        }
    }

    public Button getRecordManagerImportControlButton() {
        return recordManagerImportControlButton;
    }

    public List<Field> getRecordManagerSelectedFormFieldList() {
        return recordManagerSelectedFormFieldList;
    }

    public APLConnection getSelectedConnection() {
        return selectedConnection;
    }

    private void getServerMaxReturn() {

        int maxGetList = 0;

        try {
            // Asks the server for option 28, and firstEntry takes the single value returned.
            ServerInfoMap maxGetListConfiguration = getSelectedConnection().getConn().getServerInfo(new int[]{28});
            maxGetList = maxGetListConfiguration.firstEntry().getValue().getIntValue();

            // unlimited or above 5000 is capped at 5000
            if (maxGetList == 0) {
                // Examples: a value of 0 becomes 5000, 8000 becomes 5000, and 2000 stays 2000.
                maxGetList = 5000;
            } else if (maxGetList > 5000) {
                maxGetList = 5000;
            }

            // Stored in the static field, where the record search and the string converter read
            // it.
            serverMaxReturn = maxGetList;

        } catch (ARException e) {
            // On failure serverMaxReturn keeps what an earlier call stored, initially 0.
            logger.error("Error getting server Max GetList" + e.getMessage());
        }
    }

    @FXML
    private void handleAddConnection() {
        // A blank connection row is added at the end. handleSaveConnection stores it only once it
        // is marked edited, and handleSaveConnectionList only once it has a host and a user name.
        connectionTable.getItems().add(new APLConnection());
        // Renumbers the sort order so the new row gets the last position.
        reorderConnectionTable();
    }

    @FXML
    private void handleDBSizeCopyFormName() {

        // Precondition: a row must be selected, since getName is called on the selection without a
        // check.
        APLDBSizeForm form = dbSizeResultsTable.getSelectionModel().getSelectedItem();

        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(form.getName());
        clipboard.setContent(content);

    }

    @FXML
    private void handleDBSizeCopyTableID() {

        // Copies the table ID as text, with the same precondition of a selected row.
        APLDBSizeForm form = dbSizeResultsTable.getSelectionModel().getSelectedItem();

        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(String.valueOf(form.getId()));
        clipboard.setContent(content);
    }

    /**
     * Deletes the stored instance of the current connection whose key matches selectedInstance,
     * refills the instance choice box with nothing selected and empties the table. Nothing happens
     * unless an instance was loaded, because every fresh run leaves selectedInstance null.
     */
    @FXML
    private void handleDBSizeDeleteSelectedInstance() {

        // first make sure we have a connection
        if (connectionSelected(true)
                && selectedInstance != null){

            // Setup SQL to remove the selected saved DB Size instance of this connection
            String updateSQL = "delete from Object"
                    + " where type='DBSizeResult'"
                    + " and connectionkey='" + getSelectedConnection().getKey() + "'"
                    + " and objectkey='" + selectedInstance.getKey() + "'";

            // Execute update SQL
            DBFunctions.execute(updateSQL);

            // reset DB Size
            ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(), dbSizeInstanceChoiceBox,
                    null, irList, "DBSizeResult");

            // Only the table is cleared; dbSizeResultsList still holds the deleted instance's rows
            // until another load replaces them.
            dbSizeResultsTable.getItems().clear();

        }
    }

    @FXML
    private void handleDBSizeExport() {

        // Exports what the table shows, so an active name filter limits the rows written.
        ObservableList<APLDBSizeForm> formList = dbSizeResultsTable.getItems();

        if (formList!=null && formList.size() > 0) {

            File file = null;

            // used to get current date
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The file name joins the connection host name and the current date in yyyy-MM-dd
            // form, with a .csv suffix.
            String fileName = "APLDBSizeReport-" + getSelectedConnection().getHostName() + "-" + format.format(now) + ".csv";

            StringBuffer sb = new StringBuffer();
            // Header order matches the append order below: name, ID, total size, then count and
            // size pairs for data, security, history and attachments, then the attachment count.
            sb.append("\"Form Name\",\"Table ID\",\"Total Size (MB)\",\"Data Records\",\"Data Size (MB)\",\"Security Records\",\"Security Size (MB)\",\"History Records\",\"History Size (MB)\",\"Attachment Records\",\"Attachment Size (MB)\",\"Attachment Count\"\n");

            // process entries
            for (APLDBSizeForm form : formList) {
                String formName = form.getName().replaceAll("\"", "\\\"");
                int formID = form.getId();
                // Counts and sizes are read as longs and widened to double, so the CSV shows them
                // with a decimal point, for example 12.0.
                double tCount = form.getTCountLong();
                double sCount = form.getSCountLong();
                double hCount = form.getHCountLong();
                double bCount = form.getBCountLong();
                double bcCount = form.getBCCountLong();
                double tSize = form.getTSizeLong();
                double sSize = form.getSSizeLong();
                double hSize = form.getHSizeLong();
                double bSize = form.getBSizeLong();

                sb.append("\"" + formName + "\"");
                sb.append("," + formID);
                // The total is recomputed as data plus security plus history plus attachment size,
                // for example 10.0 + 0.0 + 2.5 + 1.5 = 14.0, rather than read from the total
                // column.
                sb.append("," + (tSize + sSize + hSize + bSize));
                sb.append("," + tCount);
                sb.append("," + tSize);
                sb.append("," + sCount);
                sb.append("," + sSize);
                sb.append("," + hCount);
                sb.append("," + hSize);
                sb.append("," + bCount);
                sb.append("," + bSize);
                sb.append("," + bcCount + "\n");
            }

            FileChooser fileChooser = new FileChooser();
            fileChooser.setInitialFileName(fileName);
            fileChooser.setTitle("Save Attachment");

            // get file location
            String fileLocation = DBFunctions.getSetting("FileLocation");

            // The FileLocation setting, shared with the other exports, picks the starting folder;
            // without it the working directory is used.
            if (fileLocation != null && (!fileLocation.isEmpty())) {
                fileChooser.setInitialDirectory(new File(fileLocation));

            } else {
                fileChooser.setInitialDirectory(new File("."));
            }

            // showSaveDialog with a null owner blocks until the dialog closes and returns null
            // when the user cancels.
            file = fileChooser.showSaveDialog(null);

            // continue if file is not null
            if (file != null) {

                // remember the chosen directory
                DBFunctions.updateSetting("FileLocation", file.getParent());

                try {

                    // FileOutputStream replaces any existing file, and the CSV is written as UTF-8
                    // bytes.
                    FileOutputStream fos = new FileOutputStream(file.toString());
                    fos.write(sb.toString().getBytes(Charset.forName("UTF-8")));
                    fos.close();

                } catch (IOException e) {
                    updateStatusText("IOException writing output file: " + e.getMessage(), "Error");
                }

            }
        } else {
            // Also reached when the table is empty because a name filter hides every row.
            ToolboxFunctions.openAlert("Please get DB Results first", Alert.AlertType.ERROR);
        }
    }

    @FXML
    private void handleDBSizeFormDetails() {

        // first make sure we have a connection
        if (connectionSelected(true)){

            // Precondition: a row must be selected, since its name and ID are read without a
            // check.
            APLDBSizeForm form = dbSizeResultsTable.getSelectionModel().getSelectedItem();

            // DBCommands is given this controller, the connection, the form name and ID, and
            // false; handleDBSizeRefreshForm passes true for the same form.
            DBCommands dbCommands = new DBCommands(this, getSelectedConnection().getConn(), form.getName(),
                    form.getId(),false);

            // setup thread
            Thread dbThread = new Thread(dbCommands);

            // bind status bar to dbCommand method
            statusBar.textProperty().bind( dbCommands.messageProperty());

            // start dbThread
            dbThread.start();
        }

    }

    @FXML
    private void handleDBSizeFormNameFilter() {

        // Filtering always starts from dbSizeResultsList, so both narrowing and widening the text
        // work. Example: the filter "user" keeps "Sample User" and "user_log" and drops "Orders".
        if(dbSizeFormNameFilterTextField.getLength() > 0) {

            // Lower-casing both sides makes the substring match case-insensitive.
            String filter = dbSizeFormNameFilterTextField.getText().toLowerCase();
            List<APLDBSizeForm> tmpList = new ArrayList<APLDBSizeForm>();

            String recordFormName;

            for (APLDBSizeForm dbSizeRecord : dbSizeResultsList) {

                recordFormName = dbSizeRecord.getName().toLowerCase();

                if (recordFormName.contains(filter))
                    tmpList.add(dbSizeRecord);
            }

            dbSizeResultsTable.getItems().clear();
            dbSizeResultsTable.getItems().setAll(tmpList);

        } else {
            dbSizeResultsTable.getItems().clear();
            // An empty filter restores the full list.
            dbSizeResultsTable.getItems().setAll(dbSizeResultsList);
        }

        // Resize Columns
        JavaFXFunctions.resizeColumns(dbSizeResultsTable);

        // re-sort
        dbSizeResultsTable.sort();
    }

    @FXML
    private void handleDBSizeGetNewInstance() {

        // first make sure we have a connection
        if (connectionSelected(true)){
            // Clearing the choice shows that the table will no longer match a saved instance.
            dbSizeInstanceChoiceBox.getSelectionModel().clearSelection();

            // The two-argument DBCommands names no form, unlike the details and single-form
            // refresh runs.
            DBCommands dbCommands = new DBCommands(this, getSelectedConnection().getConn());
            // bind status bar to dbCommand method
            statusBar.textProperty().bind( dbCommands.messageProperty());
            // The thread is started and not kept, so this handler cannot stop it.
            Thread dbThread = new Thread(dbCommands);

            // start dbThread
            dbThread.start();

            // A null selectedInstance marks the coming results as unsaved, which
            // handleDBSizeSaveCurrentInstance requires before saving.
            selectedInstance = null;
            // The label records when the run started, not when it finished.
            dbSizeRefreshLabel.setText("Refresh Time: " + ToolboxConstants.sdFormatYMDHMS.format(new Date()) + " - Full");
        }

    }

    @FXML
    private void handleDBSizeInstanceChoiceBox() {

        // The choice box shows formatted dates, so two instances with the same formatted date
        // resolve to the first one in irList.
        String selected = dbSizeInstanceChoiceBox.getSelectionModel().getSelectedItem();

        for (Iterator<InstanceRecord> it = irList.iterator(); it.hasNext();  ){
            InstanceRecord cur = it.next();

            if (cur.getFormattedDate().equals(selected)) {
                // Table and master list are emptied before the stored rows are copied in.
                dbSizeResultsTable.getItems().clear();
                dbSizeResultsList.clear();

                // The stored object is cast to a list of APLDBSizeForm, which holds while irList
                // was last filled for DBSizeResult.
                @SuppressWarnings("unchecked")
                List<APLDBSizeForm> formList = (List<APLDBSizeForm>) cur.getO();

                for (Object form:formList) {

                    // Rows go to both the table and the master list; the filter call below then
                    // replaces the table with the filtered view.
                    dbSizeResultsTable.getItems().add((APLDBSizeForm)form);
                    dbSizeResultsList.add((APLDBSizeForm)form);
                }

                // filter form list
                handleDBSizeFormNameFilter();

                // save selected instance
                selectedInstance = cur;

                // setup form count
                dbSizeRecordCountLabel.setText(DBCommands.getStats(formList));

                // Resize Columns
                JavaFXFunctions.resizeColumns(dbSizeResultsTable);

                // sort
                dbSizeResultsTable.sort();

                // set saved instance label
                dbSizeRefreshLabel.setText("Saved Instance: " + selected);

                // break out of loop
                break;
            }
        }

    }


	@FXML
	private void handleDBSizeRefreshForm() {
		// Re-measures only the selected form. handleDBSizeReplaceSelected is the public entry that
		// swaps a one-row result into the selected row's place.
		if (connectionSelected(true)) {
			logger.info("Starting single form refresh");
			// Precondition: a row must be selected, since its name and ID are read without a
			// check.
			APLDBSizeForm selectedForm = dbSizeResultsTable.getSelectionModel().getSelectedItem();
			logger.info(selectedForm.getName() + ": " + selectedForm.getId());
			DBCommands dbCommands = new DBCommands(this, getSelectedConnection().getConn(), selectedForm.getName(),
					selectedForm.getId(), true);
			statusBar.textProperty().bind(dbCommands.messageProperty());
			// DBCommands runs on a thread of its own that is not kept.
			Thread dbThread = new Thread(dbCommands);
			dbThread.start();
			selectedInstance = null;
			dbSizeRefreshLabel
					.setText("Refresh Time: " + ToolboxConstants.sdFormatYMDHMS.format(new Date()) + " - " + selectedForm
					.getName());
		} else {
			logger.error("Error retrieving updated form totals");
		}
		// selectedInstance is cleared on both branches, so even a failed connection check marks
		// the view as unsaved.
		selectedInstance = null;
	}

	@FXML
	public void handleDBSizeReplaceSelected(ObservableList<APLDBSizeForm> formList) {
		// Accepts exactly one updated form; an empty or larger result is only logged.
		if (formList != null && formList.size() == 1) {

			APLDBSizeForm selectedForm = dbSizeResultsTable.getSelectionModel().getSelectedItem();
			APLDBSizeForm updatedForm = formList.get(0);

			// The index is read before runLater, so the row selected when this is called is the
			// one replaced, even if the selection changes before the runnable runs.
			final int currentIndex = dbSizeResultsTable.getItems().indexOf(selectedForm);
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// Replacing by index keeps the row where it was instead of adding a row and
					// sorting again.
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
			// Only an unsaved result set can be saved. Loading a saved instance sets
			// selectedInstance, and this check refuses it.
			if (selectedInstance == null) {
				// An empty master list is reported instead of saving an empty instance.
				if (dbSizeResultsList.size() == 0) {
					updateStatusText("No Records to Save to instance", "Info");
					return;
				} else {
					// save record
					InstanceRecord ir = new InstanceRecord(dbSizeResultsList);
					try {
						// The serialized InstanceRecord is embedded in the SQL text, keyed by the
						// connection key and the record's own key, and the choice box is then
						// refilled with the new date selected.
						DBFunctions.execute("insert into Object (type,connectionkey,objectkey,value) values "
								+ "('DBSizeResult','" + getSelectedConnection().getKey() + "','" + ir.getKey() + "','"
								+ DBFunctions.serializeObject(ir) + "')");
						// update dropdown
						ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(), dbSizeInstanceChoiceBox,
								ir.getDate(), irList, "DBSizeResult");
					} catch (IOException e) {
						// A serialization failure is reported on the status bar, and nothing is
						// inserted.
						updateStatusText("Error saving Instance to db", "Error");
					}
				}
			} else {
				// Reached after loading a saved instance, since selectedInstance then points at
				// it.
				ToolboxFunctions.openAlert("Current Instance already saved", Alert.AlertType.ERROR);
			}
		}
	}

	public void handleDBSizeTableRefresh(final ObservableList<APLDBSizeForm> formList) {

		// Public callback for a finished DB size run. Every control update sits inside runLater,
		// so it may be called from a worker thread.
		if (formList != null) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// The sort order is read before setAll. When it is empty, the name column is
					// added ascending so a first load comes back sorted by form name.
					List<TableColumn<APLDBSizeForm, ?>> currentSortOrder = dbSizeResultsTable.getSortOrder();
					dbSizeResultsTable.getItems().setAll(formList);
					// The master list is replaced too, so the filter call that follows rebuilds
					// the table from the new rows.
					dbSizeResultsList.clear();
					dbSizeResultsList.addAll(formList);
					if (currentSortOrder == null || currentSortOrder.size() == 0) {
						formNameColumn.setSortType(TableColumn.SortType.ASCENDING);
						dbSizeResultsTable.getSortOrder().add(formNameColumn);
					}
					// Statistics are computed from the unfiltered list.
					dbSizeRecordCountLabel.setText(DBCommands.getStats(formList));
					handleDBSizeFormNameFilter();
				}
			});
			// Set right away on the calling thread, not inside runLater.
			selectedInstance = null;
		} else {
			logger.error("Error retrieving updated form totals");
		}
	}

	@FXML
	public void handleEscDetails() {

		// Precondition: a timeline row must be selected, since getAPLEsc is called on the
		// selection without a check.
		APLEsc aplEsc = escTimelineTable.getSelectionModel().getSelectedItem().getAPLEsc();

		StringBuilder sb = new StringBuilder();
		sb.append("Name: " + aplEsc.getName() + "\n");
		for (String formName : aplEsc.getFormList()) {
			sb.append("\tAssociated Form: " + formName);
			// Marks the primary form among the associated forms.
			if (formName.equals(aplEsc.getPrimaryForm())) {
				sb.append(" (Primary)");
			}
			sb.append("\n");
		}
		sb.append("\tQualification: " + aplEsc.getQual() + "\n");
		sb.append("\tType: " + aplEsc.getType() + "\n");
		sb.append("\tFrequency: " + aplEsc.getTypeString() + "\n");

		// A read-only TextArea inside a GridPane lets the user select and copy the details, which
		// plain alert content text does not allow.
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
		// Copies the selected run's ID; a row must be selected.
		APLEscRun selected = escRuntimeTable.getSelectionModel().getSelectedItem();
		Clipboard clipboard = Clipboard.getSystemClipboard();
		ClipboardContent content = new ClipboardContent();
		content.putString(selected.getId());
		clipboard.setContent(content);
	}

	@FXML
	private void handleEscRuntimeCopyNameAction() {
		// Copies the selected run's escalation name; a row must be selected.
		APLEscRun selected = escRuntimeTable.getSelectionModel().getSelectedItem();
		Clipboard clipboard = Clipboard.getSystemClipboard();
		ClipboardContent content = new ClipboardContent();
		content.putString(selected.getName());
		clipboard.setContent(content);
	}

	@FXML
	private void handleEscRuntimeExport() {
		// Exports the rows as shown, after the zero-record and name filters.
		ObservableList<APLEscRun> list = escRuntimeTable.getItems();
		if (list != null && list.size() > 0) {
			File file = null;

			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			// Needs a selected connection for the host name in the file name, even though the data
			// comes from a log file.
			String fileName = "APLEscRuntimeReport-" + getSelectedConnection().getHostName() + "-" + format
					.format(now) + ".csv";

			StringBuffer sb = new StringBuffer();
			sb.append(
					"\"Escalation\",\"Pool\",\"Primary Form\",\"Records\",\"Records/s\",\"Start Time\",\"End Time\",\"Duration\",\"ID\",\"Note\"\n");
			for (APLEscRun esc : list) {
				// Text columns are wrapped in double quotes; pool, record count, rate and duration
				// are written unquoted.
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

			// Uses the shared FileLocation setting for the starting folder.
			String fileLocation = DBFunctions.getSetting("FileLocation");
			if (fileLocation != null && !fileLocation.isEmpty()) {
				fileChooser.setInitialDirectory(new File(fileLocation));
			} else {
				fileChooser.setInitialDirectory(new File("."));
			}

			file = fileChooser.showSaveDialog(null);
			if (file != null) {
				// The chosen folder is saved back for the next dialog.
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

			// The folder comes from the shared FileLocation setting, as in the exports.
			String fileLocation = DBFunctions.getSetting("FileLocation");
			if (fileLocation != null && !fileLocation.isEmpty()) {
				fileChooser.setInitialDirectory(new File(fileLocation));
			} else {
				fileChooser.setInitialDirectory(new File("."));
			}

		File selectedFile = fileChooser.showOpenDialog(null);

		if (selectedFile != null) {
			DBFunctions.updateSetting("FileLocation", selectedFile.getParent());
			// The absolute path goes into the text field and is parsed only when the process
			// action runs.
			escRuntimeFileLocation.setText(selectedFile.getAbsolutePath());
		}
	}

	@FXML
	private void handleEscRuntimeNameFilter() {
		// Matches the lower-cased filter against the form or escalation name. Example: "sla" keeps
		// a run named "SLA Check" and one on form "App:SLA Items".
		if (this.escalationRuntimeFilterTextField.getLength() > 0) {
			String filter = this.escalationRuntimeFilterTextField.getText().toLowerCase();
			List<APLEscRun> tmpList = new ArrayList<APLEscRun>();
			// Iterates aplEscRunList, so a log must have been processed first.
			for (APLEscRun aplEscRun : aplEscRunList) {
				String recordFormName = aplEscRun.getForm().toLowerCase();
				String recordEscName = aplEscRun.getName().toLowerCase();
				if (recordFormName.contains(filter) || recordEscName.contains(filter)) {
					// Filtering starts from the full run list, so a run hidden by the zero-record
					// box comes back if its name or form matches.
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
		// Reapplies the current sort to the filtered items.
		escRuntimeTable.sort();
	}

	@FXML
	private void handleEscRuntimeProcessLog() {
		if (escRuntimeFileLocation.getText() != null && !escRuntimeFileLocation.getText().isEmpty()) {
			// Looks up the locale code for the chosen display name; with nothing chosen the lookup
			// returns null.
			String locale = sortedLocale.get(this.escRuntimeLocaleComboBox.getSelectionModel().getSelectedItem());
			// The date format and locale are stored in ToolboxConstants statics before parsing,
			// since only the file path is passed to populateEscRunTable.
			ToolboxConstants.escDateFormat = this.escRuntimeDateFormatTextField.getText();
			updateStatusText("Parsing Escalation log with date format: " + ToolboxConstants.escDateFormat, "Debug");
			ToolboxConstants.locale = locale;
			updateStatusText("Parsing Escalation log with Locale: " + ToolboxConstants.locale, "Debug");
			updateStatusText("Parsing log: " + escRuntimeFileLocation.getText(), "Debug");
			// The new list replaces the previous run list entirely.
			this.aplEscRunList = ToolboxFunctions.populateEscRunTable(escRuntimeFileLocation.getText());
			// The zero filter fills the table from the new list first, then the sort applies the
			// chosen order.
			handleEscRuntimeZeroFilter();
			handleEscRuntimeSort();
			updateStatusText("Ready", "Debug");
		} else {
			ToolboxFunctions.openAlert("Please select Escalation file first", Alert.AlertType.ERROR);
		}
	}

	@FXML
	private void handleEscRuntimeSort() {
		// Requires a selected radio button; its text picks the sort columns.
		String radioSelected = ((RadioButton) escRuntimeToggleGroup.getSelectedToggle()).getText();
		// Clearing first makes each choice define the full sort order.
		escRuntimeTable.getSortOrder().clear();
		switch (radioSelected) {
		case "Name":
			escRuntimeTable.getSortOrder().add(escRuntimeEscNameColumn);
			break;
		case "Pool/Start":
			// Later columns break ties: pool first, then start time, then name.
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
			// Duration alone is forced descending so the longest run comes first; the other
			// columns keep their current sort type.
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
		// Checked keeps runs with more than 0 records, unchecked keeps all. Example: runs with 0,
		// 3 and 12 records show 3 and 12 when checked.
		for (APLEscRun aplEscRun : aplEscRunList) {
			if ((escRuntimeFilterZeroCheckBox.isSelected() && aplEscRun.getRecords() > 0)
					|| !escRuntimeFilterZeroCheckBox.isSelected()) {
				escRuntimeTable.getItems().add(aplEscRun);
			}
		}
		// The name filter text is not reapplied here.
		JavaFXFunctions.resizeColumns(escRuntimeTable);
	}

	//****** Escalation Timeline Methods ******

	@FXML
	private void handleEscTimelineExport() {
		// Exports the timeline rows as shown.
		ObservableList<APLEscRun> list = escTimelineTable.getItems();
		if (list != null && list.size() > 0) {
			File file = null;

			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			// Needs a selected connection for the host name in the file name.
			String fileName = "APLEscTimelineReport-" + getSelectedConnection().getHostName() + "-" + format
					.format(now) + ".csv";

			StringBuffer sb = new StringBuffer();
			sb.append("\"Escalation\",\"Pool\",\"Primary Form\",\"Start Time\",\"Conflict\"\n");
			for (APLEscRun esc : list) {
				sb.append("\"" + esc.getName() + "\"");
				sb.append("," + esc.getPool());
				sb.append(",\"" + esc.getForm() + "\"");
				sb.append(",\"" + esc.getStartTimeS() + "\"");
				// The conflict flag is written as quoted text from hasConflictS.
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
			// Each call wraps the combo box's current items in a new FilteredList and adds a
			// listener that filters them by the editor text.
			FilteredList<String> filteredItems = new FilteredList<String>(escTimelineFormChoiceBox.getItems(), s -> true);
			escTimelineFormChoiceBox.getEditor().textProperty()
									.addListener((observable, oldValue, newValue) -> {
										filteredItems.setPredicate(item -> {
											// Empty or null editor text shows every form.
											if (newValue == null || newValue.isEmpty()) {
												return true;
											}
											// Case-insensitive substring match: "user" matches
											// "Sample_User".
											String lowerCaseFilter = newValue.toLowerCase();
											if (item.toLowerCase().contains(lowerCaseFilter)) {
												return true;
											}
											return false;
										});
									});
			// The filtered list becomes the combo box items.
			escTimelineFormChoiceBox.setItems(filteredItems);
		}
	}

	@FXML
	public void handleEscTimelineRefresh() {
		if (connectionSelected(true)) {
			{
				// Runs EscTimelineTask with only this controller and the generateList action;
				// resetEscalationTimeline creates it with the connection, the escalation list, the
				// form box and the getEsc action.
				EscTimelineTask escTimeline = new EscTimelineTask(this, "generateList");
				// Binding replaces any earlier binding, so the status bar follows whichever task
				// started last, and updateStatusText writes nothing while it stays bound.
				statusBar.textProperty().bind(escTimeline.messageProperty());
				Thread escTimelineThread = new Thread(escTimeline);
				escTimelineThread.start();
			}
		}
	}




    @FXML
    private void handleHelpButton() {
        // Help text follows the label of the selected tree item, so these cases must match the
        // tree item labels.
        TreeItem<String> selectedTab = leftTreeView.getSelectionModel().getSelectedItem();

        MyAlert alert = new MyAlert(Alert.AlertType.INFORMATION);
        alert.setTitle("Help");
        // A label with no case leaves the content text unset.
        switch (selectedTab.getValue()) {
            case "Instructions":
                alert.setContentText("Pressing this button on any given tab should give you instructions on how to use the utility");
                break;
            case "Connection Setup":
                alert.setContentText("Connection Setup:" +
                        "\nThis is where you will define the connections that are used within the tool." +
                        "\nNot every tool uses a connection to a server, but if the one you are using does, this is where you will define it" +
                        "\nYou can either use the buttons at the top, or a right click on the table to manipulate the contents" +
                        "\n" +
                        "\nAlias: Each connection has an optional Alias that's used in the 'Current Connection' Drop down, if none is selected, the hostname is used" +
                        "\nHost Name: This can be any name recognizable to your machine that can resolve to the server IP, including an ip" +
                        "\nTCP Port: This is required, but if you are using Port Mapper, you can leave this as 0" +
                        "\nRPC Port: This defaults to 0, but if you want to connect to your AR Server on a specific RPC Port, you can specify it here" +
                        "\nUsername: This is a required attribute and needs to be an Admin user" +
                        "\nPassword: This needs to be the valid password for the user above" +
                        "\nTCP Verified: If Verified and the tool is able to connect, this will be true" +
                        "\nDefault Connection: You don't need to specify a default, but if specified, it's the connection that shows up in the Current Connection drop down upon startup" +
                        "\nMessage: During Validation, if there are problems, the Message column will be populated with additional details regarding the problem");
                break;
            case "DB Size":
                alert.setContentText("DB Size:\n" +
                        "This tool will connect to an SQL, Oracle, or Postgres DB server and provide you with the details necessary to help you identify\n" +
                        "what tables are taking up the most space and why.  A right click on any given row will give you additional details via context\n" +
                        "menu.\n" +
                        "\n" +
                        "Form Name: This is the name of the form as Remedy shows it to you, right click will allow you to get the table number associated if desired\n" +
                        "Total Size: This is the size of the table in the DB.  This size includes the T, B, H, and S tables and indexes\n" +
                        "Data Records: This is the count from the T table associated with the form\n" +
                        "Data Size: This is the size of everything associated with the T table, data and indexes\n" +
                        "Security Records: If you are on 19.02+, and have enabled SubQuery RLS algorithm, then you will have an S table, this is the count from that table\n" +
                        "Security Size: This is how much space the S table data and indexe are taking\n" +
                        "History Records: This is the number of records in the H table.  If Status History is turned on on this form, the number of records should match the T table\n" +
                        "History Size: This is how much space the H table data and indexes are taking\n" +
                        "Attachment Records: If your form has ANY attachment fields, this number should match data records count, otherwise should be 0\n" +
                        "Attachment Size: This is how much space is dedicated to attachments for this form\n" +
                        "Attachment Count: Due to the fact that a form can have multiple attachment fields, that may or may not contain attachments, this is the count of how many attachments exist");
                break;
            case "String Converter":
                alert.setContentText("String Converter:\n" +
                        "This tool was initially developed by Jordan Reyes - jreyes@mail.example and named 'Login Converter'.  When Jordan got out of the Remedy\n" +
                        "business I requested to keep the tool alive.  Since I gained access to the tool it has changed a bit, both in name\n" +
                        "and function but remains very similar at heart.\n" +
                        "\n" +
                        "  The purpose of this tool is to connect to your Remedy server and do\n" +
                        "conversions of one to many strings from one value to another.  This change is done via an API Merge call, which means that it's\n" +
                        "similar to the Data Import tool in how it communicates with the Remedy server for updates, but it does all of the find/replace for\n" +
                        "you.\n" +
                        "This tool will try to do an equals search to find any field that equals the 'Old Value' and change it to the 'New Value'.\n" +
                        "In certain circumstances (0 length fields) or if using any of the Match options instead of doing an equal search, it'll do a like search on the field\n" +
                        "to see if your 'Old Value' exists as specified, this can cause a performance impact on the overall speed of the query process.\n" +
                        "The query process can sometimes return more records than actually match your 'Old Value', but will make every attempt to not pull back every record in the table\n" +
                        "\n" +
                        "Update Type: You can do a Single old/new value, or you can specify Multiple with the ability to import a list of values to change from a CSV file\n" +
                        "Options:\n" +
                        "\tForm Selection: You can specify all, or specific forms that need to be updated, importing a list if desired\n" +
                        "\tField Selection: You can specify all fields on the specified forms, or specific fields (if they exist on the form in question)\n" +
                        "\tSimulation: If you want to perform all of the 'check' without all of the 'update', you can check this box, it'll perform all of\n" +
                        "\t\tthe queries and give you all of the totals, without doing any of the updates\n" +
                        "\tExtra Field Types: When this tool was initially developed, it worked to replace strings in the Diary and Status History fields, but at some point\n" +
                        "\t\tthe AR Server stopped doing this properly, this isn't a bug in the client, but a bug in the server, this doesn't even work with BMC\n" +
                        "\t\tprovided tools (Data Import)...These options are disabled by default, you can check them in case the server gets fixed, or you are\n" +
                        "\t\trunning a version where it works\n" +
                        "\tMatch:\n" +
                        "\t\tQuotes: Match the value you are looking for if it's inside either a ' or a \"\n" +
                        "\t\tSeparators: Match the value you are looking for if it's surrounded by a space, comma, period, |, ;, :, <, >, or -\n" +
                        "\t\tAnywhere: This will simply look for the value you looking for and replaces it with your new value, be careful with this because it can have unintended\n" +
                        "\t\t\tconsequences, if you want to change ben to tom, but it finds benjamine, you would end up with a value of tomjamine.\n" +
                        "\t\t\tThis option was added to allow you to do things similar to ARSRename allowing you to find and replace server names\n" +
                        "\tUpdate Chunk Size: While performing updates, how big of a chunk do you want to update in a single statement\n" +
                        "Progress: While the update is in progress, this section will show you what is currently happening.  It tells you what form\n" +
                        "\tit's currently working on, how many records there are and how many are left to be updated/checked.  Additionally it tells you\n" +
                        "\tthe overall total and overall remaining.  The counts in this section are the records found that contain values than need to be updated\n" +
                        "Delay: While performing the updates, if the impact to the server is 'too much' and you want to slow the update down, you can drag\n" +
                        "\tthe slider to the right and introduce a delay between the chunks, thus increasing the overall time it takes, but decreasing the\n" +
                        "\timpact on the AR Server and the DB\n" +
                        "Hide/Show Options: The Options section is hidden automatically when a run Starts, you can optionally hide/show it at any time\n" +
                        "Start: This will start either an actual run, or a simulated run, or resume a previously paused run\n" +
                        "Pause: If you want to pause a run, mid run, hitting this button will stop it in its tracks without loosing it's place\n" +
                        "Cancel: If you want to stop it entirely and start it again at a later date, this option works for you");
                break;
            case "Escalation Timeline":
                alert.setContentText("Escalation Timeline:" +
                        "\nThis tool is designed to connect to your AR Server and give you a predictive look at when escalations 'should' run on the server." +
                        "\nThe toolbar across the top is designed to give you filter capabilities to be able to look at specific places instead of across the entire system" +
                        "\n" +
                        "\nForm: If you want to filter your Escalations that run on a specific Form" +
                        "\nType: You may want to look only at Interval or Time based escalations" +
                        "\nPool: Allows you to filter on a specific Pool" +
                        "\nFrom Date: This value defaults to today's date, but can be set to any value you desire" +
                        "\nTo Date: This value defaults to tomorrow, but can be set to any value after From Date" +
                        "\nHas Conflict: Due to the predictive nature of this tool, this will limit the output to escalations that would be scheduled to start at the same time in the same pool" +
                        "\n" +
                        "\nEscalation: This is the escalation Name" +
                        "\nPool: The pool the escalation runs in" +
                        "\nStart Time: The time the escalation would predictively start" +
                        "\nConflict: If this Escalation would potentially be in the same pool, and have the same start time as another escalation");
                break;
            case "Escalation Runtime":
                alert.setContentText("Escalation Runtime:\n" +
                        "This tool, unlike most of them, does not connect to your Remedy Server, instead this tool analyzes an Escalation log file.\n" +
                        "Where the Escalation Timeline app analyzes predictive results of Escalation Run, this tool analyzes an actual run of escalations.\n" +
                        "Because it's looking at an actual run, it can give you timings of how long the escalations ran and how often\n" +
                        "\n" +
                        "Filter Zero Record: This will remove any escalations that didn't end up modifying any records during their run\n" +
                        "Sort:\n" +
                        "\tEnd: Sort by the end date of the escalations\n" +
                        "\tStart: Sort by the start time of the escalations\n" +
                        "\tPool/Start: Sort first by Pool, then by Start time of the escalations\n" +
                        "\tName: Sort by escalation names\n" +
                        "\tDuration (Seconds): Sort by the longest running, descending\n" +
                        "\n" +
                        "Name: Name of the escalation\n" +
                        "Pool: Pool that the escalation ran in\n" +
                        "Form: Form that the escalation ran against (remember, escalations can run against more than one form)\n" +
                        "Records: # of records that were modified by the escalation run\n" +
                        "Records/s: The # of records per second that the escalation modified\n" +
                        "Start Date/Time: When the escalation started its execution\n" +
                        "End Date/Time: When the escalation finished its run\n" +
                        "Duration: How long the escalation took to run this iteration\n" +
                        "Note: This will give you details about the escalation that may indicate if the run was complete or not");
                break;
            case "Escalation Report":
                alert.setContentText("");
                break;
            case "Object Finder":
                alert.setContentText("Object Finder:\n" +
                        "This tool operates similar to a Dev Studio view of the objects but differs in that it provides you all of the objects including fields\n" +
                        "and a few of the properties of some of those objects.  It started out as a tool to find all of the customizations in your system but\n" +
                        "morphed a bit into an overall Object Finder.  With the addition of the Filter field, you now have the ability to do some of the things\n" +
                        "that a Work List will do, and a little bit of Object Relationships.\n" +
                        "\n" +
                        "The Filter field will help you find workflow related to other objects.  If you put 'HPD:Help Desk' with all 3 checkboxes\n" +
                        "'Base/Custom/Overlay' checked, you would get a list of all objects associated with that form, including workflow.\n" +
                        "If you were to enter 'User|101 (format Form|FieldID), you would get the field itself, any indexes that contained it, any table fields that \n" +
                        "referenced it in the qualification, or any columns that represented it and any workflow that references it as well.\n" +
                        "Message Searching is also available, any workflow that has a message, you can find that with MsgNum|10000 or MsgNum|10000|Please Select\n" +
                        "and it will show you the workflow that contains that message number, and optionally starting text.  The filter activates on either an Enter\n" +
                        "or on loss of focus.\n" +
                        "\n" +
                        "Type: This is the type of object, be it a Form, Field, etc\n" +
                        "Name: This is the name of the object\n" +
                        "Object Type: This will be either Base, Custom, or Overlay\n" +
                        "Meta Data: This will be any information that is relevant to the object, if it's a Field would tell you what form that Field is on, etc\n" +
                        "Last Update: This is the Date/Time that the object was last modified\n" +
                        "Export Results: This will provide you an export in csv format of the current contents of the table\n" +
                        "Rows: This tells you how many objects currently meet the filtering criteria");
                break;
            case "Record Manager":
                // Record Manager help is built from a common introduction plus the section for the
                // title of the selected action tab.
                String Key = recordManagerActionTabPane.getSelectionModel().getSelectedItem().getText();
                StringBuilder sb = new StringBuilder();
                sb.append("RecordManager:" +
                        "\n" +
                        "This tool uses both a Current Connection and a Destination Connection dropdown.  By default, the destination is the same as the source, but doesn't need to be which opens\n" +
                        "up a bunch of fun things you can do.  Beyond the connection, this section is driven by the form selected.  You have the option of selecting to enter the Import Interface from here.\n");
                switch (Key) {
                    case "Display":
                        sb.append("Display:\n" +
                                "You got here from the 'Display' feature from the Query screen.  You will have one column in the table for each record you had selected when you chose the option\n" +
                                "This table shows you all of the data fields on the record(s)");
                        break;
                    case "Query":
                        sb.append("Query:\n" +
                                "This is the default mode when entering Record Manager.  Once a form is selected the default View is loaded.\n" +
                                "Once a view is specified you have the option to search by either Display Name, or DB Name.  Display name is the method used in BMC UI's that utilizes the Labels of the fields\n" +
                                "alternatively you can search using the DB names of the fields.  Both modes allow you to search with field ID's instead of their names\n" +
                                "The next section should look similar to the Advanced Search bar, allowing you to choose groupings and operators like you are familiar.  There is an additional operator of 'IN'\n" +
                                "that allows you to do a search like 'Field' IN (\"abc\", \"def\") which will function the same as a 'Field' = \"abc\" OR 'Field' = \"def\", which I've always liked being able to do at the database level\n" +
                                "As with official tools, you have the ability to build your Qual with the buttons, or free-form.  Hitting enter in the Search Criteria field will activate your search.\n" +
                                "You have the ability to limit your search, but if you don't, all records will be pulled back from the server, regardless of the server max records limit, depending on your form, this could crash the client\n" +
                                "if enough memory is not alloctaed.\n" +
                                "The Results list section has the Entry ID (Field 1) and fields that are defined in results list pre-populated, you can add additional fields either one by one, all of the fields that are in the selected view\n" +
                                "or all fields on the form.\n" +
                                "Once a search has been performed, it will tell you the number of records the query matched, and if a limit is specified, how many of that total was returned, if less than the total number of records.\n" +
                                "A Double Click on this table will display the record that was clicked on.  A right click on this table will provide you with additional options:\n" +
                                "\tDisplay: Open a Display window of one or more selected records\n" +
                                "\tModify: Open a Modify window of one or more selected records\n" +
                                "\tCopy To New: Copy the first selected record no a Create window\n" +
                                "\tExport: Opens the Export panel allowing you to specify export options\n" +
                                "\tCopy Cell Value: Copies the value in the selected cell to the clipboard\n" +
                                "\tDelete: Deletes one or more selected records\n" +
                                "\tCopy Row(s): Whatever rows you have selected, the data in the visible columns (and column headers) is copied in csv format to the clipboard\n" +
                                "\tCopy Columns(s): Whatever columns you have selected, the data in the rows returned (and column headers) is copied in csv format to the clipboard\n" +
                                "Once a search is performed, you can open the Export panel.  This panel will allow you to export All of the returned rows, or just the rows selected\n" +
                                "All of the fields on the form, or just the ones you have in the results list, and allow you to choose ARX or CSV as your file format.  Once the Export button is pressed it will prompt for the file name to save\n" +
                                "under.  If your file is an ARX, and the fields you are exporting includes attachments, any attachments that exist will be exported as well.");
                        break;
                    case "Create":
                        // The Create tab also serves Modify. The first action radio reads Modify
                        // after populateExistingRecordsTable and Create after a create
                        // repopulation, and its text picks the help section.
                        switch (recordManagerCreateActionCreateRadioButton.getText()) {
                            case "Create":
                                sb.append("Create:\n" +
                                        "If you reached the Create screen by toggling the Query radio to Create, then this screen will have a table filled with all of the data fields with Values only populated with Defaults\n" +
                                        "If however you got to this screen using a 'Copy To New' feature from the Query screen, then this will have a Back button, and some text telling you what record you are Copying from.\n" +
                                        "Regardless of how you got here, you now have some Action Types to choose from:\n" +
                                        "\tCreate: This is your standard create, like you would get in any other UI.  It'll cause 'Submit' filters to fire and all\n" +
                                        "\tMerge: This will be a create, similar to what you get with the Import tool.  This gives you additional options like setting create date, entry id, etc.  This fires 'Merge' workflow by default\n" +
                                        "\tService: This one doesn't actually create a record, it makes a service call to the server with the values you specify, causing the Service workflow to fire\n" +
                                        "If the Action Type chosen is 'Merge', you have some additional, merge only options to specify:\n" +
                                        "\tSuppress Filters: Causes Merge filters to not fire on creation of the record\n" +
                                        "\tDisable Patterns: Causes any patterns applied to fields to be ignored for this create\n" +
                                        "\tBypass Required: Ignores the 'Required' attribute for any of the non core fields (2, 7, 8\n" +
                                        "You have the option to 'Show Display Only' fields.  This is useful in case you wanted to populate a display only field on create (like a z1D_Action field for example)\n" +
                                        "The Save button is used to commit the record in the table to the Destination Server.\n" +
                                        "\n" +
                                        "NOTE: This is where you can get creative.  You could 'Copy To New' from Server 1, and Create it in Server 2, kind of a single record Import if you wanted :)");
                                break;
                            case "Modify":
                                sb.append("Modify:\n" +
                                        "You got here from the 'Modify' feature from the Query screen.  You will have one column in the table for each record you had selected when you chose the option\n" +
                                        "You get to choose your Modify Action Type:\n" +
                                        "\tModify: This is your standard modify, like you would get in any other UI.  It'll cause 'Modify' filters to fire and all\n" +
                                        "\tMerge: This will be a modify, similar to what you get with the Import tool.  This gives you additional options like setting create date, modifying Diary entries, etc.  This fires 'Merge' workflow by default\n" +
                                        "\tService: This one doesn't actually modify a record, it makes a service call to the server with the values you specify, causing the Service workflow to fire\n" +
                                        "If the Action Type chosen is 'Merge', you have some additional, merge only options to specify:\n" +
                                        "\tSuppress Filters: Causes Merge filters to not fire on creation of the record\n" +
                                        "\tDisable Patterns: Causes any patterns applied to fields to be ignored for this create\n" +
                                        "\tBypass Required: Ignores the 'Required' attribute for any of the non core fields (2, 7, 8\n" +
                                        "You have the option to 'Show Display Only' fields.  This is useful in case you wanted to populate a display only field on modify (like a z1D_Action field for example)\n" +
                                        "The Save button is used to commit the record(s) in the table to the Destination Server, but only for the records where the column header has the Check Box checked.\n" +
                                        "\n" +
                                        "NOTE: This is where you can get creative.  You could Modify a record on Server 1, and perform the Save on Server 2, this could be used to move changes from one server to another");
                                break;
                        }
                        break;
                    case "Import":
                        sb.append("Import:\n" +
                                "On this screen you can Import ARX files into the Destination Server.  You can choose a file with the Button, past the location of the file and hit enter, or drag and drop\n" +
                                "the file into the File Name Field.\n" +
                                "You have the options of choosing your Import Chunk Size, and how to handle Duplicate records.  Currently the only option for determining duplicates is with field 1\n" +
                                "Data Hadndling options:\n" +
                                "\tBypass Required: Makes all non core required fields optional during the import\n" +
                                "\tDisable Enforced Associations: Allows records to be imported without enforcing Association Rules \n" +
                                "\tDisable Pattern Matching: Ignores Field patterns\n" +
                                "\tSuppress Filters: Makes 'Merge' filters not fire\n" +
                                "Import will commence upon hitting the Import button.  A 'Stop Import' option will replace it once started.  You get a %age bar indicating completness.  Below you will get a log\n" +
                                "of the process as it moves forward with any errors that occurred and summary counts of successful and failed records.");
                        break;
                }
                alert.setContentText(sb.toString());
                break;
        }


        // The content text is measured in a detached Text node, and its layout width plus 100 goes
        // to MyAlert.setW to size the dialog.
        Text t = new Text(alert.getContentText());

        double calcwidth = t.getLayoutBounds().getWidth();

        alert.setW(calcwidth + 100);

        alert.showAndWait();
    }


    @FXML
    private void handleObjectFinderCopyObjectName() {
        // Does nothing without a selection.
        ObjectFinderRow selected = objectFinderResultsTable.getSelectionModel().getSelectedItem();
        if (selected != null) {
            Clipboard clipboard = Clipboard.getSystemClipboard();
            ClipboardContent content = new ClipboardContent();
            content.putString(selected.getName());
            clipboard.setContent(content);
        }
    }

    @FXML
    private void handleObjectFinderDeleteSelectedInstance() {
        // Unlike the DB size delete, this one alerts when no instance is loaded.
        if (connectionSelected(true)) {
            if (selectedInstance != null) {
                // Single quotes are doubled so the keys cannot break out of the SQL literals
                String connectionKey = String.valueOf(getSelectedConnection().getKey()).replace("'", "''");
                String objectKey = String.valueOf(selectedInstance.getKey()).replace("'", "''");
                // Removes only the stored row of type ObjectFinderResult for this connection and
                // instance key.
                DBFunctions.execute("delete from Object where type='ObjectFinderResult' and connectionkey='" + connectionKey + "' and objectkey='" + objectKey + "'");
                // The box is refilled from storage with no date preselected.
                ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(), objectFinderInstanceChoiceBox, null, irList, "ObjectFinderResult");
                // objectFinderResultsList still holds the rows, so a later filter change brings
                // them back into the table.
                objectFinderResultsTable.getItems().clear();
            } else {
                ToolboxFunctions.openAlert("Please select instance first", Alert.AlertType.ERROR);
            }
        }
    }


    /**
     * Handles exporting data from the Object Finder results table to csv.
     * Opens file explorer box.
     */
    @FXML
    private void handleObjectFinderExport() {
        // Exports what the table shows, after the type check boxes and the text filter.
        ObservableList<ObjectFinderRow> rowList = objectFinderResultsTable.getItems();

        if (rowList != null && rowList.size() > 0) {
            File file = null;
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The file name joins the host name of the selected connection and the date in
            // yyyy-MM-dd form.
            String fileName = new StringBuilder("ObjectFinderReport-")
                    .append(getSelectedConnection().getHostName())
                    .append("-").append(format.format(now)).append(".csv")
                    .toString();

            // Create string
            StringBuffer sb = new StringBuffer();

            // Headers
            sb.append("\"Type\",\"Name\",\"Customization Type\",\"Meta Data\",\"Last Update\"\n");

            // Every value is quoted and inner quotes are doubled, so a value a"b is written as
            // "a""b".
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
                fileChooser.setInitialDirectory(new File("."));
            }
            // A null file means the user cancelled.
            file = fileChooser.showSaveDialog(null);

            // Save file
            if (file != null) {
                DBFunctions.updateSetting("FileLocation", file.getParent());
                try {
                    FileOutputStream fos = new FileOutputStream(file.toString());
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
            objectFinderInstanceChoiceBox.getSelectionModel().clearSelection();
            // GetObjects is given this controller and the server connection. The thread is started
            // without being kept, so this handler cannot stop it.
            GetObjects objectFinder = new GetObjects(this, getSelectedConnection().getConn());
            // The status bar follows the task message until another task rebinds it.
            statusBar.textProperty().bind(objectFinder.messageProperty());
            Thread cfThread = new Thread(objectFinder);
            cfThread.start();
        }
        // Cleared even when no connection is selected.
        selectedInstance = null;
    }

    /**
     * Receives user input for new instance selected from choicebox and populates
     * results table
     */
    @FXML
    private void handleObjectFinderInstanceChoiceBox() {
        // The choice box shows formatted dates, so the first record in irList with that date wins.
        String selected = objectFinderInstanceChoiceBox.getSelectionModel().getSelectedItem();

        for (InstanceRecord cur : irList) {
            if (cur.getFormattedDate().equals(selected)) {
                @SuppressWarnings("unchecked")
                List<ObjectFinderRow> rowList = (List<ObjectFinderRow>) cur.getO();
                // The stored list is copied, so a later clear and addAll in
                // handleObjectFinderTableRefresh cannot change the saved instance's list.
                objectFinderResultsList = new ArrayList<>(rowList);
                // The filter runs before selectedInstance is set; it does not read that field.
                handleObjectFinderTableFilter();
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
        // Clearing first leaves the row number column as the only sort key.
        objectFinderResultsTable.getSortOrder().clear();
        objectFinderResultsTable.getSortOrder().add(objectFinderRowNumberColumn);
        objectFinderResultsTable.sort();
    }

    /**
     * Saves current results to database and creates new instance item
     */
    @FXML
    private void handleObjectFinderSaveCurrentInstance() {
        if (connectionSelected(true)) {
            // Only an unsaved result set can be saved; loading an instance sets selectedInstance.
            if (selectedInstance == null) {
                if (objectFinderResultsList.isEmpty()) {
                    // Refuses to save when the result list is empty.
                    ToolboxFunctions.openAlert("You cannot save an empty instance", Alert.AlertType.ERROR);
                } else {
                    InstanceRecord ir = new InstanceRecord(objectFinderResultsList);
                    try {
                        // Each value passes through sqlStringLiteralContent so embedded single
                        // quotes are doubled inside the SQL literals.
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
                // Reached after loading a saved instance.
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
        // String.valueOf turns null into the text null. Example: it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Filters visible rows based on checkboxes (show base/custom/overlaid) and text filter.
     * Then adds all original rows of resultsList that pass to the resultsTable.
     */
    @FXML
    private void handleObjectFinderTableFilter() {
        List<ObjectFinderRow> tmpList = new ArrayList<>();
        // null means no text filter; an empty field leaves it null.
        String filter = null;
        if (objectFinderFilterTextField.getLength() > 0) {
            filter = objectFinderFilterTextField.getText().toLowerCase();
        }

        // Example: with only Custom checked and the filter "user", a Base row is skipped, and a
        // Custom row passes if "user" appears in its name, meta or extra meta. The overlay box
        // hides rows whose type is "Overlaid".
        for (ObjectFinderRow row : objectFinderResultsList) {
            // Skip rows whose customization type is hidden by its check box
            if (!((objectFinderShowBaseCheckBox.isSelected() == false && row.getCustomizationType().equals("Base"))
                    || (objectFinderShowCustomCheckBox.isSelected() == false && row.getCustomizationType().equals("Custom"))
                    || (objectFinderShowOverlayCheckBox.isSelected() == false && row.getCustomizationType().equals("Overlaid")))) {
                // Apply text filter if set
                if (filter != null) {
                    // Name, meta and extra meta are lower-cased so the match ignores case.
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
        // The table is rebuilt from the filtered copy each time.
        objectFinderResultsTable.getItems().setAll(tmpList);
        JavaFXFunctions.resizeColumns(objectFinderResultsTable);
        // The count is of the rows that passed the filters.
        objectFinderRowCountLabel.setText(new StringBuilder("Rows: ").append(objectFinderResultsTable.getItems().size()).toString());
        // Reapplies the current sort order to the new items.
        objectFinderResultsTable.sort();
    }

    /**
     * Populates resultsList from GetObjects task, and calls FXML action
     * for filtering/building results table
     *
     * @param rowList list of all rows (all objects returned by GetObjects)
     */
    public void handleObjectFinderTableRefresh(ObservableList<ObjectFinderRow> rowList) {
        // All work runs on the JavaFX thread, and rowList is read when the runnable runs, not when
        // this is called.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                objectFinderResultsList.clear();
                // The master list is replaced before filtering so the table shows the new rows.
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
        // Iterates the filtered combo items while each add defers its predicate change to
        // runLater, so the list being walked does not shrink during the loop.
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
        // Like add all, but keeps only fields whose display instance has a non-empty label in the
        // selected view.
        for (String fieldName : recordManagerResultsFieldsComboBox.getItems()) {
            // Linear search by name for each combo item.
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
        // A null field, such as an ID not on the form, is ignored.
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
                // The cell text is looked up in the row by field name.
                column.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getColumn(field.getName())));

                // Set comparator for sorting based on field data type
                if (field.getDataType() == DataType.DATE.toInt()) {
                    // Dates, currency, decimals, integers, times and times of day sort by value
                    // through typed comparators; other types sort as plain strings.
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
                // The ID and Field lists grow together with the columns and are cleared only in
                // handleRecordManagerFormNameSelection.
                recordManagerResultListColumnIDList.add(field.getFieldID());
                recordManagerResultsListFieldList.add(field);
                Platform.runLater(() ->
                                // Clean up table headers after column add
                                recordManagerResultsTable.layout()
                );

                columnNameList.add(field.getName());

                // Add field to allow removal if not request ID
                if (field.getFieldID() != 1) {
                    // Field 1 is never offered for removal, so it stays as a column; export looks
                    // up rows by its value.
                    recordManagerResultsFieldsRemoveComboBox.getItems().add(field.getName());
                    ObservableList<String> l = recordManagerResultsFieldsRemoveComboBox.getItems();
                    // Sorting the live item list in place keeps the remove box alphabetical.
                    Collections.sort(l);
                    recordManagerResultsFieldsRemoveComboBox.setItems(l);
                }
            }
            // Hides the new column's field from the add combo box.
            handreRecordManagerResetAddFieldList();
        }
    }

    /**
     * Adds the field with ID fieldID to the results table
     *
     * @param fieldID field ID to add
     */
    private void handleRecordManagerAddFieldToTable(int fieldID) {
        // Finds the field by ID and resizes after each single add.
        handleRecordManagerAddFieldToTable(recordManagerSelectedFormFieldList.stream().filter(findField -> fieldID == findField.getFieldID()).findAny().orElse(null));
        JavaFXFunctions.resizeColumns(recordManagerResultsTable);
    }

    /**
     * Finds field with fieldName in field list and calls add field to results table
     *
     * @param fieldName field name to add
     */
    private void handleRecordManagerAddFieldToTable(String fieldName) {
        // Null or empty names are ignored.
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
        // Adds the field chosen in the results combo box.
        handleRecordManagerAddFieldToTable(selectedFieldName);
    }

    @FXML
    private void handleRecordManagerAndAction() {
        // Operator buttons all go through handleRecordManagerSearchQualField, which inserts the
        // token at the stored position in the qualification field.
        handleRecordManagerSearchQualField("AND", null);
    }

    @FXML
    private void handleRecordManagerBackToQueryAction() {
        // Restores the form action bar hidden by Copy To New, Modify and Display, and shows the
        // import button again.
        recordManagerActionTabPane.getSelectionModel().select(recordManagerQueryTab);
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
        // With several cells selected each one overwrites the clipboard in turn, so the last
        // selected cell wins.
        ObservableList<TablePosition> selectedCells = recordManagerResultsTable.getSelectionModel().getSelectedCells();
        selectedCells.forEach(cell -> {
            RecordManagerRow row = recordManagerResultsTable.getItems().get(cell.getRow());
            TableColumn<RecordManagerRow, ?> column = recordManagerResultsTable.getColumns().get(cell.getColumn());
            // The value is looked up by the column header text, which is the field name.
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
        // Nothing happens without a selected row.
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
            // The label names the form and the source entry ID.
            recordManagerCreateActionLabel.setText(new StringBuilder("Copy To New: ")
                    .append(recordManagerSelectedForm.getName())
                    .append(" (").append(recordManagerCreateEntry.getEntryId()).append(")")
                    .toString());
            // Selecting Create makes the populate call below take its remove branch, which
            // restores the single Value column.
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
        // The remove flag follows the Create radio: true strips per-record columns and restores
        // the Value column before rows are generated.
        if (recordManagerFormActionCreateRadioButton.isSelected()) {
            handleRecordManagerPopulateCreateTableAction(true);
        } else {
            handleRecordManagerPopulateCreateTableAction(false);
        }
    }


	@FXML
	private void handleRecordManagerCreateSaveAction() {
		// Value columns are those whose UserData is true: the Create Value column and the
		// per-record columns from populateExistingRecordsTable. Each one is saved as its own
		// entry.
		List<TableColumn<RecordManagerRow, ?>> valueColumns = recordManagerCreateRecordTable.getColumns().stream().filter(f -> (f.getUserData()!=null ? (boolean)f.getUserData() : false)).collect(Collectors.toList());
		
		valueColumns.stream().forEach(cc -> {
			String action = null;
			// The action is chosen per column from the radio buttons. The first radio reads Create
			// or Modify depending on how the tab was entered.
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
			// A column without a graphic, as in Create, is always saved; a Modify column only
			// while its header check box is ticked.
			if (node == null || (node instanceof CheckBox && (((CheckBox)node).isSelected()))) {
				ObservableList<RecordManagerRow> createRows = recordManagerCreateRecordTable.getItems();
				Entry entry = new Entry();
				for (RecordManagerRow row: createRows) {
					// MODIFY sends only rows flagged changed, so untouched fields are not written
					// back; every other action sends all rows.
					if (!action.equals("MODIFY") || (action.equals("MODIFY") && row.isChanged())) {
						Field field = row.getField();
						String valueS = row.getColumn(columnName);
						Value value = row.getValue(columnName);
						if (valueS!=null) {
							// Keywords in the text are expanded for the field, form, view and
							// action; if expansion changes the text, a new Value from it replaces
							// the row's value.
							String newValueS = RecordManagerFunctions.expandKeywords(valueS, row.getField().getFieldID(), recordManagerSelectedForm.getName(), recordManagerSelectedViewID, getSelectedConnection().getConn(), action).toString();
							if (!newValueS.equals(valueS)) {
								value = new Value(newValueS);
							} 
						}
						// The text of the field 1 row becomes the entry ID.
						if (field.getFieldID() == 1) {
							entry.setEntryId(valueS);
						}
						// A missing value becomes an empty Value, so every row sent still puts its
						// field into the entry.
						if (value==null) {
							value = new Value();
						}
						entry.put(field.getFieldID(), value);
					}
				}
				// A modified entry with no field 1 row uses the column header, which
				// populateExistingRecordsTable sets to the record's entry ID.
				if (!entry.isEmpty() && action.equals("MODIFY")) {
					if (entry.getEntryId() == null) {
						entry.setEntryId(columnName);
					}
				}
				
				try {
					if (action.equals("CREATE")) {
						// Creates go to selectedDestinationConnection rather than the source, so a
						// record copied from one server can be created on another.
						String entryID = selectedDestinationConnection.getConn().createEntry(recordManagerSelectedForm.getName(), entry);
						Alert alert = new Alert(Alert.AlertType.INFORMATION);
						alert.setTitle("Record Created");
						alert.setContentText("Record Created for form " + recordManagerSelectedForm.getName() + ": " + entryID);
						alert.showAndWait();
					} else if (action.equals("MODIFY")) {
						if (!entry.isEmpty()) {
							logger.debug("Starting Update on " + entry.getEntryId());
							// The entry is written and an entry is returned. Its values are copied
							// back into the matching rows and their changed flags reset, so a
							// second Save sends nothing untouched.
							Entry updatedEntry = selectedDestinationConnection.getConn().setGetEntry(recordManagerSelectedForm.getName(), entry.getEntryId(), entry, null, 0, null);
							
							updatedEntry.entrySet().forEach(e -> {
								createRows.forEach(r -> {
									if (r.getField().getFieldID()==e.getKey()) {
										r.setChanged(false);
										r.setColumn(columnName, e.getValue());
									}
								});
							});
							
							// refresh redraws cells whose row objects changed in place.
							recordManagerCreateRecordTable.refresh();
						}
						Alert alert = new Alert(Alert.AlertType.INFORMATION);
						alert.setTitle("Modification Complete");
						alert.setContentText(columnName + " updated");
						alert.show();
					} else if (action.equals("MERGE")) {
						// Base merge type plus the optional suppress-filters, disable-patterns and bypass-required flags
						int nMergeType = 4;
						
						// Example: suppress filters plus bypass required give 4 | 0x1000 | 0x400 =
						// 5124.
						if (recordManagerCreateMergeSuppressFiltersCheckBox.isSelected()) nMergeType |= 0x1000;
				        if(recordManagerCreateMergeDisablePatternsCheckBox.isSelected()) nMergeType |= 0x800;
				        if(recordManagerCreateMergeBypassRequiredCheckBox.isSelected()) nMergeType |= 0x400;
				        
						// mergeEntry returns the entry ID that is used to read the record back.
						String entryID = selectedDestinationConnection.getConn().mergeEntry(recordManagerSelectedForm.getName(), entry, nMergeType);
						// The merged record is read back by that ID, and its values replace the
						// row values so the table shows what was stored.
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
						// executeService gets the entry ID when a field 1 row set one, else null;
						// the returned values are copied into the rows.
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
					// An error on one column is shown, and the loop moves on to the next column.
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
		
		// Nothing happens without a selected row.
		if (selectedRows.size()>0) {
			int count = selectedRows.size();
			Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
			alert.setTitle("Delete -- " + recordManagerSelectedForm.getName());
			alert.setContentText(count + " Record" + (count>1?"s":"") + " selected for Deletion");
			Optional<ButtonType> result = alert.showAndWait();
			
			List<RecordManagerRow> rowsToRemove = new ArrayList<RecordManagerRow>();
			
			// Deletes run only after the user confirms with OK.
			if (result.isPresent() && result.get() == ButtonType.OK) {
				selectedRows.forEach(row -> {
					String entryID = row.getEntry().getEntryId();
					try {
						// Deletes use the source connection, unlike saves, which use the
						// destination. A failed delete alerts, and that row stays.
						getSelectedConnection().getConn().deleteEntry(recordManagerSelectedForm.getName(), entryID, 0);
						rowsToRemove.add(row);
					} catch (ARException e) {
						logger.error("ARException deleting record: " + e.getMessage());
						ToolboxFunctions.openAlert("ARException deleting record: " + e.getMessage(), Alert.AlertType.ERROR);
					}
				});
			}
			
			// Rows are removed after the loop, since removing from the table while iterating the
			// selected items would change the list being walked.
			for (RecordManagerRow row : rowsToRemove) {
				recordManagerResultsTable.getItems().remove(row);
			}
		}
	}
	
	@FXML
	private void handleRecordManagerDisplayAction() {
		// Shows the selected records side by side in the display table; a double click in the
		// results table calls this too.
		populateExistingRecordsTable("Display", recordManagerDisplayRecordTable);
	}
	
	@FXML
	private void handleRecordManagerDisplayCopyColumn() {
		ObservableList<TablePosition> selectedCells = recordManagerResultsTable.getSelectionModel().getSelectedCells();
		List<TableColumn<RecordManagerRow,?>> columnList = new ArrayList<TableColumn<RecordManagerRow,?>>();
		
		selectedCells.forEach(cell -> {
			TableColumn<RecordManagerRow, ?> column = recordManagerResultsTable.getColumns().get(cell.getColumn());
			// Collects each distinct column once, in the order the cells were selected.
			if (!columnList.contains(column)) {
				columnList.add(column);
			}
		});
		
		StringBuilder sb = new StringBuilder();
		String header = "";
		
		for (TableColumn<RecordManagerRow, ?> column : columnList) {
			header += "\"" + column.getText() + "\",";
		}
		
		// The trailing comma is cut off the header line.
		sb.append(header.substring(0,header.length()-1) + System.lineSeparator());
		
		for (RecordManagerRow row : recordManagerResultsTable.getItems()) {
			String rowS = "";
			for (TableColumn<RecordManagerRow, ?> column : columnList) {
				String s = row.getColumn(column.getText());
				if (s==null) {
					s = "";
				}
				// Inner quotes become backslash-quote, so say "hi" is written as "say \"hi\"".
				rowS += "\"" + s.replace("\"", "\\\"") + "\",";
			}
			// Each data line ends with the platform line separator.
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
		ObservableList<TableColumn<RecordManagerRow, ?>> columnList = recordManagerResultsTable.getColumns();
		StringBuilder sb = new StringBuilder();
		String header = "";
		// Every column in getColumns order is copied, including any hidden column.
		for (TableColumn<RecordManagerRow, ?> column : columnList) {
			header += "\"" + column.getText() + "\",";
		}
		
		sb.append(header.substring(0,header.length()-1) + System.lineSeparator());
		
		List<RecordManagerRow> rowList = new ArrayList<RecordManagerRow>();
		
		// Each distinct row is copied once, in the order its cells were selected.
		selectedCells.forEach(cell -> {
			RecordManagerRow row = recordManagerResultsTable.getItems().get(cell.getRow());
			if (!rowList.contains(row)) {
				rowList.add(row);
			}
		});
		
		for (RecordManagerRow row : rowList) {
			String rowS = "";
			for (TableColumn<RecordManagerRow, ?> column : columnList) {
				String s = row.getColumn(column.getText());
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
		// Rows are identified by the text of their field 1 column.
		List<String> requestIDList = new ArrayList<String>();
		
		// Field 1 must be among the result fields; handleRecordManagerFormNameSelection always
		// adds it first.
		Field requestIDField = recordManagerResultsListFieldList.stream().filter(findField -> findField.getFieldID()==1).findAny().orElse(null);
		
		// Selected Rows uses the table selection; otherwise every row currently in the table.
		if (recordManagerExportSelectedRowsRadioButton.isSelected()) {
			for (RecordManagerRow row : recordManagerResultsTable.getSelectionModel().getSelectedItems()) {
				requestIDList.add(row.getColumn(requestIDField.getName()));
			}
		} else {
			for (RecordManagerRow row : recordManagerResultsTable.getItems()) {
				requestIDList.add(row.getColumn(requestIDField.getName()));
			}
		}
		
		List<Entry> entryList = new ArrayList<Entry>();
		List<Field> fieldList = new ArrayList<Field>();
		List<Integer> fieldIDExcludeList = new ArrayList<Integer>();
		
		// Selected fields mode copies each chosen entry keeping only the result column IDs. CSV
		// gets the result field list, while ARX gets an exclusion list of every other form field.
		if (recordManagerExportSelectedFieldsRadioButton.isSelected()) {
			for (RecordManagerRow row: recordManagerResultsTable.getItems()) {
				if (requestIDList.contains(row.getColumn(requestIDField.getName()))) {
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
				// Every form field not shown as a result column is excluded from the ARX file.
				for (Field field : recordManagerSelectedFormFieldList) {
					if (!recordManagerResultListColumnIDList.contains(field.getFieldID())) {
						logger.info("Excluding field: " + field.getFieldID());
						fieldIDExcludeList.add(field.getFieldID());
					}
				}
			}
		} else {
			// All fields mode passes the row entries unchanged, and CSV lists every field of the
			// form.
			for (RecordManagerRow row: recordManagerResultsTable.getItems()) {
				if (requestIDList.contains(row.getColumn(requestIDField.getName()))) {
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
		// Example: alias "Dev 1" and form "My Form" give RecordManager-Dev_1-My_Form followed by
		// the date and the suffix.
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
		// Unlike the other handlers, this one also checks that the stored folder still exists.
		if (fileLocation==null || fileLocation.isEmpty() || !file.exists()) {
			fileChooser.setInitialDirectory(new File("."));
		} else {
			fileChooser.setInitialDirectory(new File(fileLocation));
		}
		file = fileChooser.showSaveDialog(null);
		if (file != null) {
		    DBFunctions.updateSetting("FileLocation", file.getParent());
		    
		    if (recordManagerExportARXRadioButton.isSelected()) {
		    	logger.info("Export as ARX: " + entryList.size());
		    	// ARXGenerator receives the form name, the source connection, the path, the
		    	// entries and the excluded field IDs.
		    	ARXGenerator.arxWriter(recordManagerSelectedForm.getName(), getSelectedConnection().getConn(), file.getAbsolutePath(), entryList, fieldIDExcludeList);
			} else {
				logger.info("Export as CSV: " + entryList.size());
				// CSVGenerator receives the entries, the file and the fields used as columns.
				CSVGenerator.csvWriter(entryList, file, fieldList);
			}
			// The completion alert appears after either writer returns.
			ToolboxFunctions.openAlert("Export Complete", Alert.AlertType.INFORMATION);
		}
	}
	
	@FXML
	private void handleRecordManagerFormAction() {
		if (recordManagerFormActionQueryRadioButton.isSelected()) {
			// Query only switches tabs.
			recordManagerActionTabPane.getSelectionModel().select(recordManagerQueryTab);
		} else if (recordManagerFormActionCreateRadioButton.isSelected()) {
			// The Back button is only for Copy To New, so it is hidden here.
			recordManagerCreateBackButton.setVisible(false);
			recordManagerCreateBackButton.setManaged(false);
			recordManagerActionTabPane.getSelectionModel().select(recordManagerCreateTab);
			recordManagerCreateActionLabel.setText("Create Record: " + recordManagerSelectedForm.getName());
			// Clearing the copy entry keeps an earlier Copy To New from prefilling a plain create.
			recordManagerCreateEntry = null;
			handleRecordManagerCreatePopulateTableAction();
		}
	}




	@FXML
	public void handleRecordManagerFormNameSelection() {
		recordManagerFormActionHBox.setVisible(true);
		recordManagerFormActionHBox.setManaged(true);
		recordManagerImportButton.setVisible(true);
		// Each selection clears the result rows, the result field lists and the remove box, and
		// disables export until a search runs.
		this.recordManagerResultsTable.getItems().clear();
		this.recordManagerResultsListFieldList.clear();
		this.recordManagerResultListColumnIDList.clear();

		this.recordManagerExportButton.setDisable(true);
		this.recordManagerResultsFieldsRemoveComboBox.getItems().clear();

		this.recordManagerFormSelectedFormName = this.recordManagerFormListComboBox.getSelectionModel().getSelectedItem();
		// Both action radios are disabled until the form loads, then enabled as the form type
		// allows.
		this.recordManagerFormActionCreateRadioButton.setDisable(true);
		this.recordManagerFormActionQueryRadioButton.setDisable(true);
		// An empty editor or a cleared selection stops here with search disabled and the columns
		// and view lists cleared.
		if (this.recordManagerFormSelectedFormName == null || this.recordManagerFormSelectedFormName.isEmpty()) {
			this.recordManagerPerformSearchButton.setDisable(true);
			this.recordManagerResultsTable.getColumns().clear();
			this.recordManagerViewLocaleComboBox.getItems().clear();
			this.recordManagerViewNameComboBox.getItems().clear();
			return;
		}
		this.recordManagerPerformSearchButton.setDisable(false);
		this.recordManagerFormActionCreateRadioButton.setDisable(false);
		try {
			// If this fails, the previous recordManagerSelectedForm stays.
			this.recordManagerSelectedForm = this.getSelectedConnection().getConn().getForm(this.recordManagerFormSelectedFormName);
		} catch (ARException ex) {
			updateStatusText("Error getting form: " + ex.getMessage(), "Error");
			return;
		}
		// For form type 4 the Create radio is selected and the Query radio stays disabled.
		if (this.recordManagerSelectedForm.getFormType() == 4) {
			this.recordManagerFormActionCreateRadioButton.setSelected(true);
			this.recordManagerFormActionQueryRadioButton.setDisable(true);
		} else {
			this.recordManagerFormActionQueryRadioButton.setDisable(false);
		}
		try {
			// Fields are loaded before views because every name and ID lookup in the record
			// manager uses this list.
			this.recordManagerSelectedFormFieldList = this.getSelectedConnection().getConn().getListFieldObjects(this.recordManagerFormSelectedFormName);
		} catch (ARException ex) {
			updateStatusText("Error getting fields from form: " + ex.getMessage(), "Error");
			return;
		}
		if (this.recordManagerFormActionQueryRadioButton.isSelected()) {
			this.recordManagerActionTabPane.getSelectionModel().select(recordManagerQueryTab);
			this.recordManagerSelectedFormViews = null;
			try {
				// Views are loaded only for the query action.
				recordManagerSelectedFormViews = this.getSelectedConnection().getConn().getListViewObjects(this.recordManagerFormSelectedFormName, 0L, null);
			} catch (ARException ex) {
				this.updateStatusText("Error getting views from form: " + ex.getMessage(), "Error");
				return;
			}
			this.recordManagerViewLocaleComboBox.getItems().clear();
			// A TreeSet keeps the locales sorted and unique.
			final Set<String> implementedLocales = new TreeSet<String>();
			this.recordManagerSelectedFormViews.forEach(view -> {
				// Views without a locale count as English
				if (view.getLocale().isEmpty()) {
					// Views with an empty locale are listed under en.
					implementedLocales.add("en");
				} else {
					implementedLocales.add(view.getLocale());
				}
			});
			implementedLocales.forEach(locale -> this.recordManagerViewLocaleComboBox.getItems().add(locale));
			this.recordManagerViewNameComboBox.getItems().clear();
			this.recordManagerSelectedFormViews.forEach(view -> {
				// Only the default view, matched by its name or by its label from display property
				// 20, is listed at first, and its locale and label are selected.
				if (this.recordManagerSelectedForm.getDefaultVUI().equals(view.getName()) || this.recordManagerSelectedForm.getDefaultVUI().equals(view.getDisplayProperties().get(20).toString())) {
					String viewLabel = view.getDisplayProperties().get(20).toString();
					this.recordManagerViewNameComboBox.getItems().add(viewLabel);
					if (view.getLocale().isEmpty()) {
						this.recordManagerViewLocaleComboBox.getSelectionModel().select("en");
					} else {
						this.recordManagerViewLocaleComboBox.getSelectionModel().select(view.getLocale());
					}
					this.recordManagerViewNameComboBox.getSelectionModel().select(viewLabel);
				}
			});

			// Columns are rebuilt with field 1 first, then the form's result list fields, or field
			// 8 when the form defines none.
			this.recordManagerResultsTable.getColumns().clear();
			handleRecordManagerAddFieldToTable(1);
			final List<EntryListFieldInfo> elfiList = this.recordManagerSelectedForm.getEntryListFieldInfo();
			if (elfiList.size() > 0) {
				elfiList.forEach(elfi -> {
					handleRecordManagerAddFieldToTable(elfi.getFieldId());
				});
			} else {
				this.handleRecordManagerAddFieldToTable(8);
			}
		} else if (this.recordManagerFormActionCreateRadioButton.isSelected()) {
			this.recordManagerActionTabPane.getSelectionModel().select(recordManagerCreateTab);
			// The create path builds the create table instead.
			this.handleRecordManagerCreatePopulateTableAction();
		}
	}

	@FXML
	private void handleRecordManagerGreaterThanAction() {
		this.handleRecordManagerSearchQualField(">", null);
	}

	@FXML
	private void handleRecordManagerGreaterThanEqualAction() {
		this.handleRecordManagerSearchQualField(">=", null);
	}

	@FXML
	private void handleRecordManagerImportFileSelection() {
		// Uses its own ImportFileLocation setting and offers only .arx files.
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("ARX Files", "*.arx"));
		final String fileLocation = DBFunctions.getSetting("ImportFileLocation");
		if ((fileLocation != null) && (!fileLocation.isEmpty())) {
			fileChooser.setInitialDirectory(new File(fileLocation));
		} else {
			fileChooser.setInitialDirectory(new File("."));
		}

		final File selectedFile = fileChooser.showOpenDialog(null);
		if (selectedFile != null) {
			DBFunctions.updateSetting("ImportFileLocation", selectedFile.getParent());
			this.recordManagerImportFileLocation.setText(selectedFile.getAbsolutePath());
			// Choosing a file starts preprocessing at once.
			this.handleRecordManagerImportFile();
		}
	}

	@FXML
	private void handleRecordManagerImportFile() {
		// Each preprocessing run starts with an empty log.
		this.recordManagerImportLogDetailsListView.getItems().clear();
		// Settings order: suppress filters, disable patterns, bypass required, disable enforced
		// associations, records per transaction, and the duplicate handling index.
		final ImportSettings importSettings = new ImportSettings(this.recordManagerImportSuppressFiltersCheckBox.isSelected(),
				this.recordManagerImportDisablePatternsCheckBox.isSelected(), this.recordManagerImportBypassRequiredCheckBox.isSelected(),
				this.recordManagerImportDisableEnforcedAssociations.isSelected(), Integer.valueOf(this.recordManagerRecordsPerTransaction.getText()),
				this.recordManagerHandeDuplicatesComboBox.getSelectionModel().getSelectedIndex());
		// Imports target the destination connection.
		final ARXImporter arxImporter = new ARXImporter(recordManagerSelectedForm.getName(), this.recordManagerImportFileLocation.getText(), importSettings, this.selectedDestinationConnection);
		arxImporter.setController(this);
		// preProcess runs on the calling JavaFX thread; the full import runs on its own thread in
		// handleRecordManagerImportAction.
		arxImporter.preProcess();
	}

	@FXML
	private void handleRecordManagerImportAction() {
		// One button toggles between start and stop according to its text.
		if (this.getRecordManagerImportControlButton().getText().equals("Import")) {
			this.getRecordManagerImportControlButton().setText("Stop Import");
			if ((this.recordManagerImportFileLocation.getText() != null) && (!this.recordManagerImportFileLocation.getText().isEmpty())) {
				this.recordManagerImportLogDetailsListView.getItems().clear();
				final ImportSettings importSettings = new ImportSettings(this.recordManagerImportSuppressFiltersCheckBox.isSelected(),
						this.recordManagerImportDisablePatternsCheckBox.isSelected(), this.recordManagerImportBypassRequiredCheckBox.isSelected(),
						this.recordManagerImportDisableEnforcedAssociations.isSelected(), Integer.valueOf(recordManagerRecordsPerTransaction.getText()),
						this.recordManagerHandeDuplicatesComboBox.getSelectionModel().getSelectedIndex());
				recordManagerArxImporter = new ARXImporter(recordManagerSelectedForm.getName(), recordManagerImportFileLocation.getText(), importSettings, selectedDestinationConnection);
				recordManagerArxImporter.setController(this);
				// The progress bar and percent text are bound to the importer's progress
				// properties.
				this.recordManagerImportProgressBar.progressProperty().bind(recordManagerArxImporter.percentComplete);
				this.recordManagerImportPercentText.textProperty().bind(recordManagerArxImporter.percentCompleteString);
				Thread thread = new Thread(recordManagerArxImporter);
				// The import runs on a thread that is not kept; the importer itself is kept for
				// stopping.
				thread.start();
			} else {
				logger.error("We got a problem");
			}

		} else {
			if (this.recordManagerArxImporter != null) {
				// StopImport is called on the running importer, and the button text is reset at
				// once.
				this.recordManagerArxImporter.StopImport();
			}
			this.getRecordManagerImportControlButton().setText("Import");
		}
	}

	@FXML
	private void handleRecordManagerInAction() {
		// Inserts an IN template with two empty quoted values for the user to fill.
		this.handleRecordManagerSearchQualField("IN(\"\",\"\")", null);
	}

	@FXML
	private void handleRecordManagerKeywordsAction() {
		String selectedKeyword = this.recordManagerKeywordsComboBox.getSelectionModel().getSelectedItem();
		if ((selectedKeyword != null) && (!selectedKeyword.isEmpty())) {
			// Passing the combo box makes the insert clear its selection afterwards, so the same
			// keyword can be picked again.
			handleRecordManagerSearchQualField(selectedKeyword, this.recordManagerKeywordsComboBox);
		}
	}

	@FXML
	private void handleRecordManagerLessThanAction() {
		this.handleRecordManagerSearchQualField("<", null);
	}

	@FXML
	private void handleRecordManagerLessThanEqualAction() {
		this.handleRecordManagerSearchQualField("<=", null);
	}

	@FXML
	private void handleRecordManagerLikeAction() {
		this.handleRecordManagerSearchQualField("LIKE", null);
	}

	@FXML
	private void handleRecordManagerLimitAction() {
		// The limit field is editable only while the box is checked.
		if (recordManagerLimitCheckBox.isSelected()) {
			recordManagerLimitTextField.setEditable(true);
			recordManagerLimitTextField.setDisable(false);
		} else {
			recordManagerLimitTextField.setEditable(false);
			recordManagerLimitTextField.setDisable(true);
		}
	}

	// Lists the labels of the views in the selected locale, plus views without a locale,
	// and selects the first one.
	@FXML
	private void handleRecordManagerLocaleSelection() {

		// Lists the labels of views in the chosen locale plus views with no locale.
		String selectedLocale = this.recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem();

		this.recordManagerViewNameComboBox.getItems().clear();
		for (View view: this.recordManagerSelectedFormViews) {
			String viewLocale = view.getLocale();
			String viewLabel = view.getDisplayProperties().get(20).toString();
			// Views with no locale are listed for every locale; a labelled view of the chosen
			// locale is added once.
			if ((viewLocale.isEmpty()) || ((viewLocale.equals(selectedLocale)) && (!this.recordManagerViewNameComboBox.getItems().contains(viewLabel)))) {
				this.recordManagerViewNameComboBox.getItems().add(viewLabel);
			}
		}

		if (this.recordManagerViewNameComboBox.getItems().size() > 0) {
			// Index 0 picks the first matching view, not necessarily the default view.
			this.recordManagerViewNameComboBox.getSelectionModel().select(0);
		}
	}

	@FXML
	private void handleRecordManagerManageAttachmentsAction() {
		this.logger.info("Attachments");
	}

	@FXML
	private void handleRecordManagerManageDiariesAction() {
		this.logger.info("Diary");
	}

	@FXML
	private void handleRecordManagerMinusAction() {
		this.handleRecordManagerSearchQualField("-", null);
	}

	@FXML
	private void handleRecordManagerModifyAction() {
		// Modify reuses the create table with one editable column per selected record.
		this.populateExistingRecordsTable("Modify", this.recordManagerCreateRecordTable);
	}

	@FXML
	private void handleRecordManagerMultiplyAction() {
		this.handleRecordManagerSearchQualField("*", null);
	}

	@FXML
	private void handleRecordManagerNotAction() {
		this.handleRecordManagerSearchQualField("NOT", null);
	}

	@FXML
	private void handleRecordManagerNotEqualAction() {
		this.handleRecordManagerSearchQualField("!=", null);
	}

	@FXML
	private void handleRecordManagerOnOpenExportAction() {
		// The expanded minimum height is 25 for the title, plus the four option rows, plus 30.
		// Example: rows of 30 each give 25 + 120 + 30 = 175.
		if (recordManagerExportTitledPane.isExpanded()) {
			this.recordManagerExportTitledPane.setMinHeight(25 + this.recordManagerExportTitledPaneHBox1.getHeight()
					+ this.recordManagerExportTitledPaneHBox2.getHeight()
					+ this.recordManagerExportTitledPaneHBox3.getHeight()
					+ this.recordManagerExportTitledPaneHBox4.getHeight()
					+ 30);
		} else {
			// Collapsed, only the 25 title height is kept.
			this.recordManagerExportTitledPane.setMinHeight(25);
		}

	}

	@FXML
	private void handleRecordManagerOpenExportAction() {
		this.recordManagerExportTitledPane.setExpanded(true);
		// Expanding programmatically needs the height recomputed by hand.
		this.handleRecordManagerOnOpenExportAction();
	}

	@FXML
	private void handleRecordManagerOpenParenAction() {
		this.handleRecordManagerSearchQualField("(", null);
	}

	@FXML
	private void handleRecordManagerOrAction() {
		this.handleRecordManagerSearchQualField("OR", null);
	}

	@FXML
	private void handleRecordManagerPercentAction() {
		this.handleRecordManagerSearchQualField("%", null);
	}


	@FXML
	private void handleRecordManagerPerformSearch() {
		updateStatusText("Performing Search", "Info");
		// Old results are cleared before querying, so they are gone even if the search fails.
		recordManagerResultsTable.getItems().clear();

		try {
			OutputInteger totalCountResult = new OutputInteger();
			String qualStr = recordManagerSearchQual.getText();
			QualifierInfo qual;
			// An empty qualification becomes 1=1 so every record matches.
			if (qualStr.isEmpty()) {
				qualStr = "1=1";
			}
			
			// DB name mode parses the text through the connection against field names; display
			// name mode maps view labels to fields with ARQualifierHelper for the selected view
			// and locale.
			if (recordManagerSearchTypeDBNameRadioButton.isSelected()) {
				qual = this.getSelectedConnection().getConn().parseQualification(this.recordManagerFormSelectedFormName, qualStr);
			} else {
				ARQualifierHelper qualifierHelper = new ARQualifierHelper();
				qualifierHelper.generateFieldMaps(this.recordManagerSelectedFormFieldList, this.recordManagerSelectedViewID, null, null);
				qual = qualifierHelper.parseQualification(recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem(), qualStr);
			}
			
			// Refreshes the chunk cap before every search.
			getServerMaxReturn();
			List<Entry> entryList = new ArrayList<Entry>();
			int maxReturn;
			// 0 means no limit; the limit text must hold a whole number, since Integer.valueOf
			// runs on it here.
			int recordsWanted = recordManagerLimitCheckBox.isSelected() ? Integer.valueOf(recordManagerLimitTextField.getText()) : 0;
			// Fetch the records in chunks until the wanted count (or the total) is reached
			do {
				maxReturn = serverMaxReturn;
				
				// A limit below the cap shrinks the first chunk. Example: limit 50 with cap 5000
				// asks for 50.
				if (recordsWanted > 0 && maxReturn > recordsWanted) {
					maxReturn = recordsWanted;
				}
				
				// After the first chunk the request is trimmed to what is still wanted. Example:
				// cap 5000 and limit 12000 ask for 5000, 5000, then 12000 - 10000 = 2000.
				if (entryList.size() > 0) {
					if ((recordsWanted - entryList.size()) < maxReturn) {
						maxReturn = recordsWanted - entryList.size();
					}
				}
				
				// Keeps any chunk at or below 5000.
				if (maxReturn > 5000) {
					maxReturn = 5000;
				}
				
				logger.debug("Getting record chunk from " + recordManagerSelectedForm.getName() + " Chunk Size: " + maxReturn);
				if (recordManagerSelectedForm.getFormType() == 5) {
					// For this form type, list the entry IDs first and then get each entry one by one
					int[] intArray = new int[this.recordManagerResultListColumnIDList.size()];
					// This path fetches only the result column fields, with one getEntry call per
					// listed ID.
					for (int i = 0; i < this.recordManagerResultListColumnIDList.size(); i++) {
						intArray[i] = this.recordManagerResultListColumnIDList.get(i);
					}
					// Listing starts at offset entryList.size(), so each pass continues after the
					// entries already fetched, and totalCountResult receives the match count.
					List<EntryListInfo> entryListInfos = getSelectedConnection().getConn().getListEntry(
							this.recordManagerFormSelectedFormName, qual, entryList.size(), maxReturn, null, null, false, totalCountResult);
							
					for (EntryListInfo entryListInfo:entryListInfos) {
						entryList.add(getSelectedConnection().getConn().getEntry(recordManagerFormSelectedFormName, entryListInfo.getEntryID(), intArray));
					}
				} else {
					// Other forms fetch every field of the form, so each row holds full entries
					// for display and export.
					int[] intArray = new int[this.recordManagerSelectedFormFieldList.size()];
					for (int i = 0; i < this.recordManagerSelectedFormFieldList.size(); i++) {
						intArray[i] = this.recordManagerSelectedFormFieldList.get(i).getFieldID();
					}
					entryList.addAll(getSelectedConnection().getConn().getListEntryObjects(
							recordManagerFormSelectedFormName, qual, entryList.size(), maxReturn, null, intArray, false, totalCountResult));
				}
				
				// Without a limit, or with a limit above the total, the target becomes the match
				// count. Example: 7300 matches with cap 5000 fetch 5000, then 2300.
				if ((recordsWanted == 0) || (recordsWanted > totalCountResult.intValue())) {
					recordsWanted = totalCountResult.intValue();
				}
			} while (entryList.size() < recordsWanted);
			
			for (Entry entry:entryList) {
				// Each row gets the full field list and the chosen view locale.
				recordManagerResultsTable.getItems().add(new RecordManagerRow(entry, recordManagerSelectedFormFieldList, 
						recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem()));
			}
			JavaFXFunctions.resizeColumns(recordManagerResultsTable);
			
			String returned = "";
			// Example: limit 100 of 2,345 matches shows "100 of 2,345"; %,d adds the grouping
			// separators.
			if (recordManagerResultsTable.getItems().size() < totalCountResult.doubleValue()) {
				returned += String.format("%,d", entryList.size()) + " of ";
			}
			recordManagerResultsTable.sort();
			returned += String.format("%,d",totalCountResult.intValue());
			
			recordManagerRecordsReturnedLabel.setText("Records Returned: " + returned);
			
			// Export is enabled only when something matched.
			if (totalCountResult.intValue() > 0) {
				recordManagerExportButton.setDisable(false);
			} else {
				recordManagerExportButton.setDisable(true);
				// Zero matches show a warning with the server's no-match text.
				ToolboxFunctions.openAlert("No matching requests (or no permission to requests) for qualification criteria. (ARWARN 1200)", Alert.AlertType.WARNING);
			}
		} catch (ARException e) {
			updateStatusText("Error while performing action: " + e.getMessage(), "Error");
			ToolboxFunctions.openAlert("Error while performing action: " + e.getMessage(), Alert.AlertType.ERROR);
		}
		// Ready is queued after any error text, so it replaces that text on the status bar.
		updateStatusText("Ready", "Info");
	}
	
	@FXML
	private void handleRecordManagerPlusAction() {
		this.handleRecordManagerSearchQualField("+", null);
	}
	
	@SuppressWarnings("unchecked")
	@FXML
	public void handleRecordManagerPopulateCreateTableAction(boolean remove) {
		// remove drops per-record columns. In Create mode it also restores the single Value column
		// and resets the first action radio's text from Modify to Create.
		if (remove) {
			removableColumns.forEach(column -> recordManagerCreateRecordTable.getColumns().remove(column));
			if (this.recordManagerFormActionCreateRadioButton.isSelected() && !recordManagerCreateRecordTable.getColumns().contains(recordManagerCreateValueColumn)) {
				recordManagerCreateActionCreateRadioButton.setText("Create");
				recordManagerCreateRecordTable.getColumns().add(recordManagerCreateValueColumn);
			}
			
		}
		
		// Merge-only options show only while Merge is selected.
		if (recordManagerCreateActionMergeRadioButton.isSelected()) {
			recordManagerCreateMergeOptionsHBox.setVisible(true);
			recordManagerCreateMergeOptionsHBox.setManaged(true);
		} else {
			recordManagerCreateMergeOptionsHBox.setVisible(false);
			recordManagerCreateMergeOptionsHBox.setManaged(false);
		}

		// The selected action text is passed in both action slots; populateExistingRecordsTable
		// passes Modify or Display first instead.
		List<RecordManagerRow> rowList = RecordManagerFunctions.generateRows(
				recordManagerSelectedFormFieldList, recordManagerCreateEntry, recordManagerCreateRecordTable.getItems(), this.recordManagerSelectedViewID,
				((RadioButton) recordManagerCreateActionTypeToggleGroup.getSelectedToggle()).getText(),
				((RadioButton) recordManagerCreateActionTypeToggleGroup.getSelectedToggle()).getText(),
				recordManagerCreateShowDisplayOnlyCheckBox.isSelected());
		rowList.forEach(row -> row.setController(this));
		// addAll appends the generated rows to the table items.
		recordManagerCreateRecordTable.getItems().addAll(rowList);
		recordManagerCreateRecordTable.sort();
		// Each row gets the action. Under Modify, rows in System entry mode are locked; otherwise
		// every row except field 1 becomes editable.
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
			// Field names are wrapped in single quotes, for example 'Status', before insertion.
			handleRecordManagerSearchQualField("'" + field + "'", recordManagerQualFieldsComboBox);
		}
	}
	
	@FXML
	private void handleRecordManagerQuoteAction() {
		handleRecordManagerSearchQualField("\"", null);
	}
	
	@FXML
	private void handleRecordManagerRemoveColumnFromResultsList() {
		// Nothing happens without a selection.
		String selected = recordManagerResultsFieldsRemoveComboBox.getSelectionModel().getSelectedItem();
		if (selected != null) {
			TableColumn<RecordManagerRow, ?> columnToRemove = null;
			for (TableColumn<RecordManagerRow, ?> column: recordManagerResultsTable.getColumns()) {
				if (column.getText().equals(selected)) {
					columnToRemove = column;
					break;
				}
			}
			
			if (columnToRemove != null) {
				// Only the column is removed; the result field lists keep the field.
				recordManagerResultsTable.getColumns().remove(columnToRemove);
			}
			
			// Makes the removed field selectable in the add box again.
			handreRecordManagerResetAddFieldList();
			
			// Clearing and removing happen in runLater, after the current combo box event has
			// finished.
			Platform.runLater(new Runnable() {
				@Override public void run() {
					recordManagerResultsFieldsRemoveComboBox.getSelectionModel().clearSelection();
					recordManagerResultsFieldsRemoveComboBox.getItems().remove(selected);
				}
			});
		}
	}
	
	private void handleRecordManagerSearchQualField(String s, Object fromObject) {
		// Inserts at recordManagerSearchQualPosition, which saveRecordManagerSearchQualCaret sets
		// on focus loss and the search type change resets to 0, then puts the caret after the
		// inserted text.
		recordManagerSearchQual.insertText(recordManagerSearchQualPosition,s);
		recordManagerSearchQual.requestFocus();
		recordManagerSearchQual.positionCaret(recordManagerSearchQualPosition + s.length());
		if (fromObject != null) {
			if (fromObject instanceof ComboBox<?>) {
				// Clearing the combo selection is deferred until after the current selection
				// event.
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
		// Switching search type clears the qualification, since field names differ between the two
		// modes.
		recordManagerSearchQual.clear();
		recordManagerSearchQualPosition = 0;
		
		RadioButton selectedRadio = (RadioButton) recordManagerSearchTypeToggleGroup.getSelectedToggle();
		// Display name mode offers view labels, and DB name mode offers field names without field
		// 15.
		if (selectedRadio == recordManagerSearchTypeDisplayNameRadioButton) {
			recordManagerQualFieldsFilteredItems = new FilteredList<>(recordManagerSelectedFormFieldDisplayNameList, p -> true);
		} else {
			recordManagerQualFieldsFilteredItems = new FilteredList<>(recordManagerSelectedFormFieldDBNameList, p -> true);
		}
		
		recordManagerQualFieldsComboBox.setItems(recordManagerQualFieldsFilteredItems);
		// Setting the editor text to itself fires the text listener, which reapplies the typed
		// filter to the new list.
		if (recordManagerQualFieldsComboBox.getEditor().getText() != null) {
			recordManagerQualFieldsComboBox.getEditor().setText(recordManagerQualFieldsComboBox.getEditor().getText());
		}
		
		// The results field filter is rebuilt from the data field list.
		recordManagerResultsFieldsFilteredItems = new FilteredList<>(recordManagerSelectedFormDataFieldList, p -> true);
		recordManagerResultsFieldsComboBox.setItems(recordManagerResultsFieldsFilteredItems);
	}

	@FXML
	private void handleRecordManagerShowImportTabAction() {
		// Hides the form action bar and import button while the import tab is shown.
		recordManagerFormActionHBox.setVisible(false);
		recordManagerFormActionHBox.setManaged(false);
		recordManagerImportButton.setVisible(false);
		recordManagerActionTabPane.getSelectionModel().select(recordManagerImportTab);
	}

	@FXML
	private void handleRecordManagerViewNameSelection() {
		// Both combo boxes must have a selection; clearing either during a reload returns early.
		if (recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem() == null ||
				recordManagerViewNameComboBox.getSelectionModel().getSelectedItem() == null) {
			return;
		}
		String selectedLocale = recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem();
		String selectedLabel = recordManagerViewNameComboBox.getSelectionModel().getSelectedItem();
		// A view with no locale matches any locale, and the last matching view wins.
		for (View view:recordManagerSelectedFormViews) {				
			String locale = view.getLocale();
			String label = view.getDisplayProperties().get(20).toString();
			
			if ((locale.isEmpty() || locale.equals(selectedLocale)) && (selectedLabel != null && selectedLabel.equals(label))) {
				recordManagerSelectedViewID = view.getVUIId();
			}
		}
		
		// New lists are created rather than cleared, so filtered lists built earlier keep the old
		// data until handleRecordManagerSearchTypeAction wraps the new ones.
		recordManagerSelectedFormFieldDBNameList = FXCollections.observableArrayList();
		recordManagerSelectedFormDataFieldList = FXCollections.observableArrayList();
		recordManagerSelectedFormFieldDisplayNameList = FXCollections.observableArrayList();

		recordManagerSelectedFormFieldList.forEach(field -> {
			// Fields of type 1 whose option is not 4 count as data fields; field 15 is left out of
			// the DB name list.
			if ((field.getFieldType() == 1) && (field.getFieldOption() != 4)) {
				recordManagerSelectedFormDataFieldList.add(field.getName());
				if (field.getFieldID() != 15) {
					recordManagerSelectedFormFieldDBNameList.add(field.getName());
				}
			}
			
			// Labels come from display property 20 under the selected view ID; empty labels are
			// skipped.
			if (field.getFieldOption() != 4) {
				if (field.getDisplayInstance() != null) {
					Value displayName = field.getDisplayInstance().getProperty(recordManagerSelectedViewID, 20);
					if ((displayName != null) && (!displayName.toString().isEmpty())) {
						recordManagerSelectedFormFieldDisplayNameList.add(displayName.toString());
					}
				}
			}
		});
		
		// All three lists are sorted alphabetically.
		Collections.sort(recordManagerSelectedFormFieldDBNameList);
		Collections.sort(recordManagerSelectedFormDataFieldList);
		Collections.sort(recordManagerSelectedFormFieldDisplayNameList);
		
		handleRecordManagerSearchTypeAction();
	}
	
	@FXML
	private void handleRemoveConnection() {
		APLConnection selected = connectionTable.getSelectionModel().getSelectedItem();
		if (selected != null) {
			// Deletes every stored object with this connection key, its saved instances as well as
			// the connection row.
			DBFunctions.execute("delete from object where connectionkey='" + selected.getKey().replace("'", "''") + "'");
			
			// If it was the current connection, the choice box and selection are cleared.
			if (this.getSelectedConnection() == selected) {
				serverChoiceBox.getSelectionModel().clearSelection();
				selectedConnection = null;
			}
		}	
		
		// The table and choice box are reloaded from storage even when no row was selected.
		ToolboxFunctions.populateConnectionsTable(connectionTable, serverChoiceBox);
		this.reorderConnectionTable();
	}


	private void handleSaveConnection() {
		// Collects edited connections, one per key, and saves them together.
		List<APLConnection> connectionList = new ArrayList<APLConnection>();
		List<String> keyList = new ArrayList<String>();
		for (APLConnection connection:connectionTable.getItems()) {
			if (connection.isEdited() && !keyList.contains(connection.getKey())) {
				connectionList.add(connection);
				keyList.add(connection.getKey());
			}
		}
		
		handleSaveConnectionList(connectionList);
	}
	
	@SuppressWarnings("unused")
	private String handleSaveConnection(APLConnection connection, boolean update) {
		// Stays empty when nothing needs saving.
		String sql = "";
		if (connection.isEdited()) {
			// Looks for an existing row by key to choose between update and insert.
			List<Map<String, Object>> resultMap = 
					DBFunctions.query("connectionkey", "Object", "type='APLConnection' and connectionkey='" + connection.getKey().replace("'", "''") + "'");
			
			// A null result means the lookup failed; the connection keeps its edited flag.
			if (resultMap != null) {
				// The edited flag is cleared as soon as the lookup succeeds.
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
		
		// With update false the SQL is returned for a batch; with true it also runs here.
		if (update) {
			if (!sql.isEmpty()) {
				DBFunctions.execute(sql);
			}
		}
		
		return sql;
	}


	/**
	 * Connections lacking a host or user name are skipped. The rest go to the database in one
	 * execute call, and that call is skipped when nothing qualifies. The table is then rebuilt
	 * from storage, keeping the rows not stored yet, such as a new one still being filled in.
	 */
	private void handleSaveConnectionList(List<APLConnection> connectionList) {
		List<String> sqlList = new ArrayList<String>();
		// Each connection goes through handleSaveConnection with update false, so the SQL is
		// collected instead of run.
		for (APLConnection connection : connectionList) {
			if (connection.getHostName() != null &&
					connection.getUserName() != null) {
				sqlList.add(handleSaveConnection(connection, false));
			}
		}
		if (sqlList.size() > 0) {
			DBFunctions.execute(sqlList);
		}

		// Rows are copied before the reload so rows not yet stored can be put back after it.
		List<APLConnection> shownList = new ArrayList<APLConnection>(connectionTable.getItems());
		ToolboxFunctions.populateConnectionsTable(connectionTable, serverChoiceBox);
		for (APLConnection connection : shownList) {
			// contains uses APLConnection.equals, so a reloaded row equal to a shown one is not
			// added twice.
			if (!connectionTable.getItems().contains(connection)) {
				connectionTable.getItems().add(connection);
			}
		}
		// Sort order numbers are reassigned by position after rows are put back.
		reorderConnectionTable();
		connectionTable.refresh();

		JavaFXFunctions.resizeColumns(connectionTable);
	}

	@FXML private void handleServerChoiceBox() {
		String selected = serverChoiceBox.getSelectionModel().getSelectedItem();
		// Name lookup as in connectionSelected; with no match the selection stays.
		for (APLConnection cur : connectionTable.getItems()) {
			if (cur.getName().equals(selected)) {
				selectedConnection = cur;
				break;
			}
		}
		// Clears and reselects the same tree index, which fires the tree selection listener.
		int seletedTreeItem = leftTreeView.getSelectionModel().getSelectedIndex();
		leftTreeView.getSelectionModel().clearSelection();
		leftTreeView.getSelectionModel().select(seletedTreeItem);
	}

	@FXML private void handleSetDefaultConnection() {
		APLConnection selected = connectionTable.getSelectionModel().getSelectedItem();
		if (selected != null) {
			List<APLConnection> connectionList = new ArrayList<APLConnection>();
			// The selected connection is flagged default and every other one unflagged.
			selected.setDefaultRecord(true);
			connectionList.add(selected);
			for (APLConnection connection : connectionTable.getItems()) {
				if (connection != selected) {
					connection.setDefaultRecord(false); 
					connectionList.add(connection);
				}
			}

			// handleSaveConnection builds SQL only for connections whose isEdited reports true.
			handleSaveConnectionList(connectionList);
		}
	}

	@FXML private void handleStringConverterAddAllForm() {
		// Copies the combo box items after its text filter, replacing the table contents.
		stringConverterFormTable.getItems().clear();
		stringConverterFormTable.getItems().addAll(stringConverterFormListComboBox.getItems());
		JavaFXFunctions.resizeColumns(stringConverterFormTable);
	}

	@FXML private void handleStringConverterAddForm() {
		String selected = stringConverterFormListComboBox.getSelectionModel().getSelectedItem();
		if (selected != null && !selected.isEmpty()) {
			// Adds only a form in the combo items that is not already in the table.
			stringConverterAddFormToStringConverterList(selected, true);
		}
	}

	@FXML private void handleStringConverterAddLoginID() {
		String oldValue = stringConverterOldLoginID.getText();
		String newValue = stringConverterNewLoginID.getText();
		// clear true refreshes the table and empties both fields after a successful add.
		stringConverterAddLoginID(oldValue, newValue, true);
	}

	@FXML private void handleStringConverterCancel() {
		// Unpausing first lets the task leave its sleep loops and reach a cancellation check.
		stringConverterTask.changePause(false);
		stringConverterTask.cancel();
	}

	@FXML private void handleStringConverterCheck() {

	}

	@FXML private void handleStringConverterClearLogDetails() {
		// Empties the converter log view.
		stringConverterLogDetailsListView.getItems().clear();
	}

	@FXML private void handleStringConverterDelaySlider() {
		// Example: a slider value of 250.7 shows "Delay (250ms)".
		stringConverterDelayText.setText(new StringBuilder("Delay (").append((int)stringConverterDelaySlider.getValue()).append("ms)").toString());
	}

	@FXML private void handleStringConverterExportLogDetails() {
		// Nothing to export without log entries.
		ObservableList<String> logItemsList = stringConverterLogDetailsListView.getItems();
		if (logItemsList != null && logItemsList.size() > 0) {
			File file = null;
			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Needs a selected connection for the host name in the file name.
			String fileName = new StringBuilder("StringConverterLog-").append(getSelectedConnection().getHostName()).append("-").append(format.format(now)).append(".log").toString();
			StringBuffer sb = new StringBuffer();
			for (String row: logItemsList) {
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
				DBFunctions.updateSetting("FileLocation", file.getParent());

				try {
					FileOutputStream fos = new FileOutputStream(file.toString());
					fos.write(sb.toString().getBytes(Charset.forName("UTF-8")));
					fos.close();

				} catch (IOException e) {
					updateStatusText(new StringBuilder("IOException writing output file: ").append(e.getMessage()).toString(), "Error");
				}		
			}
		}
		else {
			ToolboxFunctions.openAlert("Please run tool first", Alert.AlertType.ERROR);
		}
	}	

	@FXML private void handleStringConverterFieldSelection() {
		// Texts must match the FXML radio labels; All Fields hides and empties the ID field.
		String radioSelected = ((RadioButton)stringConverterFieldSelectionToggle.getSelectedToggle()).getText();
		switch (radioSelected) {
			case "All Fields":
				stringConverterFieldSelectionTextField.setVisible(false);
				stringConverterFieldSelectionTextField.setManaged(false);
				stringConverterFieldSelectionTextField.clear();
				break;
			case "Specific Field ID(s)":
				stringConverterFieldSelectionTextField.setVisible(true);
				stringConverterFieldSelectionTextField.setManaged(true);
				break;
		}
	}

	@FXML private void handleStringConverterFormSelection() {
		// Specific Forms loads the regular form list once, without forcing a refresh, before
		// showing the picker.
		String radioSelected = ((RadioButton)stringConverterFormSelectionToggle.getSelectedToggle()).getText();
		switch (radioSelected) {
			case "All Forms":
				stringConverterFormSelectionVBox.setVisible(false);
				stringConverterFormSelectionVBox.setManaged(false);
				break;
			case "Specific Forms":
				populateRegularFormNameList(false, true, null);
				stringConverterFormSelectionVBox.setVisible(true);
				stringConverterFormSelectionVBox.setManaged(true);
				break;
		}
	}

	@FXML private void handleStringConverterHideOptions() {
		// The button text tells which state the options are in.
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
					// A line must equal a loaded regular form name exactly; other lines are
					// skipped.
					if (regularFormNameList.contains(line)) {
						stringConverterAddFormToStringConverterList(line, false);
					}
				}
				
				// Resize and sort once after the whole file.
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
					// Lines starting with # and lines without a comma are skipped. Example:
					// "olduser","newuser" adds olduser to newuser.
					if (!line.startsWith("#") && line.contains(",")) {
						// A plain split, so a comma inside a quoted value splits it; tokens after
						// the second are ignored.
						String[] tokens = line.split(",");
						if (tokens.length >= 2) {
							String from = tokens[0].replace("\"", "");
							String to = tokens[1].replace("\"", "");
							// clear false leaves the table refresh to the end of the file.
							stringConverterAddLoginID(from, to, false);
						}
					}
				}
				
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
		// pause is a plain boolean read by the task thread, which polls it every 100 ms while
		// paused.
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
		// A negative index means nothing is selected.
		int selected = stringConverterFormTable.getSelectionModel().getSelectedIndex();
		if (selected >= 0) {
			stringConverterFormTable.getItems().remove(selected);
		}	
	}

	@FXML private void handleStringConverterRemoveLoginID() {
		// A negative index means nothing is selected.
		int selected = stringConverterOldNewIDTable.getSelectionModel().getSelectedIndex();
		if (selected >= 0) {
			stringConverterOldNewIDTable.getItems().remove(selected);
		}
	}

	@FXML private void handleStringConverterResetForm() {
		// Reloads the regular form list from the server and empties the chosen forms.
		populateRegularFormNameList(true, true, null);
		stringConverterFormTable.getItems().clear();
	}

	@FXML private void handleStringConverterSimulation() {
		// The simulation note is visible only while the box is checked.
		if (stringConverterSimulationCheckBox.isSelected()) {
			stringConverterSimulationTextField.setVisible(true);
		}
		else {
			stringConverterSimulationTextField.setVisible(false);
		}
	}

	@FXML private void handleStringConverterStart() {
		if (connectionSelected(true)) {
			// Start time passed to the finish handlers for the elapsed time message.
			long convertStart = ToolboxFunctions.startTimer();

			// Inputs are disabled for the run; stringConverterResetOptions in each finish handler
			// enables them again.
			stringConverterUpdateTypeVBox.setDisable(true);
			stringConverterOptionsVBox.setDisable(true);
			stringConverterStartButton.setDisable(true);
			stringConverterPauseButton.setDisable(false);
			stringConverterCancelButton.setDisable(false);
			stringConverterSimulationCheckBox.setDisable(true);
	
			stringConverterHideOptions();
			handleStringConverterClearLogDetails();

			// A new task for every run, since a Task runs only once.
			stringConverterTask = new StringConverterTask();
			Thread thread = new Thread(stringConverterTask);
			// Progress properties are bound before the thread starts.
			stringConverterCurrentFormNameText.textProperty().bind(stringConverterTask.currentFormName);
			stringConverterCurrentFormTotalEntriesText.textProperty().bind(Bindings.convert(stringConverterTask.currentFormTotalEntries));
			stringConverterCurrentFormRemainingEntriesText.textProperty().bind(Bindings.convert(stringConverterTask.currentFormRemainingEntries));
			stringConverterFormProgressBar.progressProperty().bind(stringConverterTask.currentFormProgressBar);
			stringConverterOverallTotalEntriesText.textProperty().bind(Bindings.convert(stringConverterTask.overallTotalEntries));
			stringConverterOverallRemainingEntriesText.textProperty().bind(Bindings.convert(stringConverterTask.overallRemainingEntries));
			stringConverterOverallProgressBar.progressProperty().bind(stringConverterTask.overallProgressBar);
			// The succeeded, failed and cancelled handlers run on the JavaFX thread with the start
			// time.
			stringConverterTask.setOnSucceeded(event -> onStringConversionSucceeded(convertStart, event));
			stringConverterTask.setOnFailed(event -> onStringConversionFailed(convertStart, event));
			stringConverterTask.setOnCancelled(event -> onStringConversionCancelled(convertStart, event));
			
			thread.start();
		}
	}	

	@FXML private void handleStringConverterUpdateType() {
		// Multiple shows the old and new value table; Single hides it.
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
			// The connection is verified, then saved at once with update true.
			selected.verifyConnection();
			handleSaveConnection(selected, true);
		}
		connectionTable.refresh();
	}

	private void handreRecordManagerResetAddFieldList() {
		// Snapshots the column headers, then in runLater hides them from the add field filter and
		// clears the editor so the next typed filter starts empty.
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


    @FXML
    private void initialize() {
        // Registered before the table load, so any selection made by the load reaches
        // onServerChoiceChanged.
        serverChoiceBox.getSelectionModel().selectedItemProperty().addListener(this::onServerChoiceChanged);
        ToolboxFunctions.populateConnectionsTable(connectionTable, serverChoiceBox);

        destinationServerChoiceBox.getSelectionModel().selectedItemProperty()
                .addListener(this::onDestinationServerChanged);

        // Hidden root. The order of its children sets the tree order, and index 0, selected at the
        // end, is Instructions.
        TreeItem<String> rootTree = new TreeItem<String>();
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

        // Focusing the filter selects its text in runLater, after the click that gave focus has
        // placed the caret.
        objectFinderFilterTextField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                Platform.runLater(() -> objectFinderFilterTextField.selectAll());
            }
        });
        leftTreeView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TreeItem<String>>() {
            public void changed(ObservableValue<? extends TreeItem<String>> observable, TreeItem<String> oldValue,
                    TreeItem<String> newValue) {
                // Status reads Loading Tab and then Ready unless an error occurred during the
                // switch.
                updateStatusText("Loading Tab", null);
                // Both values must be set. The first selection at startup has no old value, so it
                // does not switch tabs.
                if ((newValue != null) && (oldValue != null) && (newValue != oldValue)) {

                    // Destination controls are hidden by default; only Record Manager shows them.
                    destinationServerLabel.setVisible(false);
                    destinationServerSeparator.setVisible(false);
                    destinationServerChoiceBox.setVisible(false);
                    recordManagerImportButton.setVisible(false);

                    if (oldValue != null) {
                        // Leaving Connection Setup saves the edited connections.
                        if (oldValue.getValue().toString().equals("Connection Setup")
                                && !newValue.getValue().equals(oldValue.getValue())) {
                            handleSaveConnection();
                        }
                    }
                    String currentTab = newValue.getValue();
                    // Connection this tab last used, or null the first time.
                    APLConnection storedConnection = tabConnectionMap.get(currentTab); 
                    boolean connectionChanged = false;
                    // A tab whose stored connection differs from the selected one needs to be reset
                    if (connectionSelected(false) && (storedConnection == null
                            || storedConnection != null && !getSelectedConnection().equals(storedConnection))) {
                        // A tool resets only when a connection is selected and it differs from the
                        // one stored for this tab.
                        connectionChanged = true;
                        tabConnectionMap.put(currentTab, getSelectedConnection());
                    }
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
                        // Escalation Report shares the timeline tab.
                        case "Escalation Report":
                            mainTabPane.getSelectionModel().select(escalationTimelineTab);
                            if (connectionChanged) {
                                resetEscalationTimeline();
                            }
                            break;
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
                            // The keyword list is filled the first time Record Manager opens.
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
                // After an error the text is kept, and the flag is cleared for the next switch.
                if (!errorOccurred) {
                    updateStatusText("Ready", null);
                } else {
                    errorOccurred = false;
                }
            }
        });
        leftTreeView.setRoot(rootTree);
        leftTreeView.setShowRoot(false);
        // select(0) fires the listener with a null old value, so only the status text changes.
        leftTreeView.getSelectionModel().select(0);

        // Cell selection lets typing and the key filter work on single cells.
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
            if ((event.getCode().isLetterKey() || event.getCode().isDigitKey())
                    && connectionTable.getEditingCell() == null) {
                connectionTable.edit(connectionTable.getFocusModel().getFocusedCell().getRow(),
                        connectionTable.getFocusModel().getFocusedCell().getTableColumn());
            }
        });

        // The columns are handed to ConnectionFunctions.columnReorder in this order.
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
        // Shows the one-based position by indexOf, which matches the numbering of
        // reorderConnectionTable.
        connectionSortOrderColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<Integer>(
                (connectionTable.getItems().indexOf(cellData.getValue()) + 1)));
        connectionSortMoveUpColumn
                .setCellFactory(ActionButtonTableCell.<APLConnection>forTableColumn("\u25b2", connection -> {
                    // Move, save and rebuild the choice box so the server order follows the table.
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

        // The alias is shown upper-cased, or empty when null.
        connectionAliasColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getAlias() == null ? "" : cellData.getValue().getAlias().toUpperCase()));
        connectionAliasColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        // After saving, the choice box is asked to select the upper-cased new alias.
        connectionAliasColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setAlias(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
            ToolboxFunctions.populateConnectionChoiceBox(serverChoiceBox, connectionTable);
            serverChoiceBox.getSelectionModel()
                    .select(editEvent.getNewValue().toUpperCase());
        });

        connectionHostNameColumn.setCellValueFactory(MainOverviewController::hostNameCellValue);
        connectionHostNameColumn.setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionHostNameColumn.setOnEditCommit(editEvent -> {
            // A change to host, port, user, password or timeout clears both verified flags, sets a
            // message naming the change and saves.
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setMessage("Host name changed.");
            editEvent.getRowValue().setHostName(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionTCPPortColumn
                .setCellValueFactory(MainOverviewController::tcpPortCellValue);
        connectionTCPPortColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionTCPPortColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setMessage("TCP port changed.");
            editEvent.getRowValue().setTcpPort(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionRPCPortColumn
                .setCellValueFactory(MainOverviewController::rpcPortCellValue);
        connectionRPCPortColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionRPCPortColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setMessage("RPC port changed.");
            editEvent.getRowValue().setRpcPort(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionUserNameColumn
                .setCellValueFactory(MainOverviewController::userNameCellValue);
        connectionUserNameColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionUserNameColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setMessage("User name changed.");
            editEvent.getRowValue().setUserName(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionPasswordColumn
                .setCellValueFactory(MainOverviewController::passwordCellValue);
        connectionPasswordColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionPasswordColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setMessage("Password changed.");
            editEvent.getRowValue().setPassword(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        connectionTimeoutColumn
                .setCellValueFactory(MainOverviewController::timeoutCellValue);
        connectionTimeoutColumn
                .setCellFactory(column -> new TextFieldTableCell<>(new DefaultStringConverter()));
        connectionTimeoutColumn.setOnEditCommit(editEvent -> {
            editEvent.getRowValue().setTcpVerified(false);
            editEvent.getRowValue().setJmxVerified(false);
            editEvent.getRowValue().setMessage("Timeout changed.");
            editEvent.getRowValue().setTimeout(editEvent.getNewValue());
            connectionTable.refresh();
            handleSaveConnection();
        });

        // Verified and default columns are read-only.
        connectionTCPVerifiedColumn
                .setCellValueFactory(MainOverviewController::tcpVerifiedCellValue);
        connectionJMXVerifiedColumn
                .setCellValueFactory(MainOverviewController::jmxVerifiedCellValue);
        connectionDefaultColumn
                .setCellValueFactory(MainOverviewController::defaultRecordCellValue);

        connectionMessageColumn
                .setCellValueFactory(MainOverviewController::messageCellValue);

        // Row number column shows the row's stored position.
        objectFinderRowNumberColumn
                .setCellValueFactory(MainOverviewController::rowCellValue);
        objectFinderTypeColumn
                .setCellValueFactory(MainOverviewController::customizationTypeCellValue);
        objectFinderNameColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getName()));
        objectFinderObjectTypeColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getObjectType()));
        objectFinderMetaDataColumn
                .setCellValueFactory(MainOverviewController::metaCellValue);
        objectFinderLastUpdateColumn
                .setCellValueFactory(CellData -> new ReadOnlyStringWrapper(
                        CellData.getValue().getLastUpdate()));

        // Last Update sorts as date-time text.
        objectFinderLastUpdateColumn.setComparator(new ComparatorDateTimeString());

        formNameColumn
                .setCellValueFactory(MainOverviewController::dbSizeNameCellValue);
        totalSizeColumn
                .setCellValueFactory(MainOverviewController::totalSizeCellValue);
        tCountColumn
                .setCellValueFactory(MainOverviewController::tCountCellValue);
        tSizeColumn
                .setCellValueFactory(MainOverviewController::tSizeCellValue);
        sCountColumn
                .setCellValueFactory(MainOverviewController::sCountCellValue);
        sSizeColumn
                .setCellValueFactory(MainOverviewController::sSizeCellValue);
        hCountColumn
                .setCellValueFactory(MainOverviewController::hCountCellValue);
        hSizeColumn
                .setCellValueFactory(MainOverviewController::hSizeCellValue);
        bCountColumn
                .setCellValueFactory(MainOverviewController::bCountCellValue);
        bSizeColumn
                .setCellValueFactory(MainOverviewController::bSizeCellValue);
        bcCountColumn
                .setCellValueFactory(MainOverviewController::bcCountCellValue);

        // StringComparator replaces the default comparator on these columns; sCount and sSize keep
        // the default.
        totalSizeColumn.setComparator(new StringComparator());
        tCountColumn.setComparator(new StringComparator());
        tSizeColumn.setComparator(new StringComparator());
        hCountColumn.setComparator(new StringComparator());
        hSizeColumn.setComparator(new StringComparator());
        bCountColumn.setComparator(new StringComparator());
        bSizeColumn.setComparator(new StringComparator());
        bcCountColumn.setComparator(new StringComparator());

        // Digits-only filter: a change whose inserted text has a non-digit is rejected by
        // returning null. Deletions insert empty text and pass.
        UnaryOperator<TextFormatter.Change> filter = change -> {
            String text = change.getText();

            if (text.matches("[0-9]*")) {
                return change;
            }

            return null;
        };

        // Locales without an underscore are language-only, such as en or de, so the list holds one
        // entry per language, keyed by display name in the default locale.
        Locale[] list = DateFormat.getAvailableLocales();
        Map<String, String> localeMap = new HashMap<String, String>();
        for (Locale locale : list) {
            if (!locale.toString().contains("_") && !locale.getDisplayName().isEmpty()) {
                localeMap.put(locale.getDisplayName(), locale.toString());
            }
        }
        sortedLocale = new TreeMap<>(localeMap);
        for (String locale : sortedLocale.keySet()) {
            escRuntimeLocaleComboBox.getItems().add(locale);
        }
        // English is selected by display name, which matches only when the default locale shows it
        // in English.
        escRuntimeLocaleComboBox.getSelectionModel().select("English");
        // Pool accepts digits only.
        escTimelinePoolText.setTextFormatter(new TextFormatter<>(filter));

        escTimelineFromDateTime.setShowWeekNumbers(false);
        escTimelineFromDateTime.setConverter(ToolboxConstants.ymdConverter);
        escTimelineFromDateTime.setValue(LocalDate.now());
        escTimelineToDateTime.setShowWeekNumbers(false);
        escTimelineToDateTime.setConverter(ToolboxConstants.ymdConverter);
        // The range defaults to today through tomorrow.
        escTimelineToDateTime.setValue(LocalDate.now().plusDays(1));
        escTimelineEscNameColumn
                .setCellValueFactory(MainOverviewController::timelineNameCellValue);
        escTimelineEscPoolColumn
                .setCellValueFactory(MainOverviewController::timelinePoolCellValue);
        escTimelineEscPoolColumn.setComparator(new StringComparator());
        escTimelineEscPrimaryFormColumn
                .setCellValueFactory(MainOverviewController::timelineFormCellValue);
        escTimelineEscStartTimeColumn
                .setCellValueFactory(MainOverviewController::timelineStartTimeCellValue);
        escTimelineEscConfictColumn
                .setCellValueFactory(MainOverviewController::timelineConflictCellValue);
        // Timeline sorts by start time, then pool, then name.
        escTimelineTable.getSortOrder().add(escTimelineEscStartTimeColumn);
        escTimelineTable.getSortOrder().add(escTimelineEscPoolColumn);
        escTimelineTable.getSortOrder().add(escTimelineEscNameColumn);

        // Shows the current escalation date format for editing.
        escRuntimeDateFormatTextField.setText(ToolboxConstants.escDateFormat);
        escRuntimeEscNameColumn
                .setCellValueFactory(MainOverviewController::runNameCellValue);
        escRuntimePoolColumn
                .setCellValueFactory(MainOverviewController::runPoolCellValue);
        escRuntimePoolColumn.setComparator(new StringComparator());
        escRuntimeFormColumn
                .setCellValueFactory(MainOverviewController::runFormCellValue);
        escRuntimeRecordsColumn
                .setCellValueFactory(MainOverviewController::runRecordsCellValue);
        escRuntimeRateColumn
                .setCellValueFactory(MainOverviewController::runRateCellValue);
        escRuntimeStartColumn
                .setCellValueFactory(MainOverviewController::runStartTimeMsCellValue);
        escRuntimeEndColumn
                .setCellValueFactory(MainOverviewController::runEndTimeMsCellValue);
        escRuntimeDurationColumn
                .setCellValueFactory(MainOverviewController::runDurationCellValue);
        // Duration sorts as a number.
        escRuntimeDurationColumn.setComparator(new ComparatorDouble());
        escRuntimeIdColumn
                .setCellValueFactory(MainOverviewController::runIdCellValue);
        escRuntimeNoteColumn
                .setCellValueFactory(MainOverviewController::runNoteCellValue);

        recordManagerCreateFieldIDColumn
                .setCellValueFactory(MainOverviewController::recordFieldIdCellValue);
        recordManagerCreateFieldTypeColumn
                .setCellValueFactory(MainOverviewController::recordFieldTypeCellValue);
        recordManagerCreateEntryModeColumn
                .setCellValueFactory(MainOverviewController::recordEntryModeCellValue);
        recordManagerCreateFieldNameColumn
                .setCellValueFactory(MainOverviewController::recordFieldNameCellValue);
        recordManagerCreateFieldLabelColumn
                .setCellValueFactory(MainOverviewController::recordFieldLabelCellValue);
        // The Value column's items are whole rows, so ValueEditingCell edits the value through the
        // row.
        recordManagerCreateValueColumn
                .setCellValueFactory(MainOverviewController::recordManagerRowValue);
        recordManagerCreateValueColumn.setEditable(true);
        recordManagerCreateValueColumn
                .setCellFactory(MainOverviewController::createValueEditingCell);
        // Marks it as a value column to be saved.
        recordManagerCreateValueColumn.setUserData(true);
        recordManagerDisplayFieldIDColumn
                .setCellValueFactory(MainOverviewController::editFieldIdCellValue);
        recordManagerDisplayFieldTypeColumn
                .setCellValueFactory(MainOverviewController::editFieldTypeCellValue);
        recordManagerDisplayEntryModeColumn
                .setCellValueFactory(MainOverviewController::editEntryModeCellValue);
        recordManagerDisplayFieldNameColumn
                .setCellValueFactory(MainOverviewController::editFieldNameCellValue);
        recordManagerDisplayFieldLabelColumn
                .setCellValueFactory(MainOverviewController::editFieldLabelCellValue);

        // Focusing the form editor clears the filter and selects the text after the focus event.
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
        recordManagerFormListComboBox.getEditor().textProperty()
                .addListener((observable, oldValue, newValue) -> {
                    // A form chosen from the list puts its name in the editor too; filtering then
                    // would change the list under the choice, which sets the text again, endlessly.
                    if (newValue != null && newValue.equals(recordManagerFormListComboBox.getValue())) {
                        return;
                    }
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

        // Initial filtered list; handleRecordManagerSearchTypeAction replaces it later.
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
                    // Keeps the caret at the end of the results field editor as the text changes.
                    recordManagerResultsFieldsComboBox.getEditor().end();

                });
        recordManagerResultsFieldsComboBox.setEditable(true);

        // Focusing the qualification field selects all of its text after the focus event.
        recordManagerSearchQual.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                Platform.runLater(() -> recordManagerSearchQual.selectAll());
            }
        });

        // Multiple selection feeds Display, Modify, Delete and Export.
        recordManagerResultsTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        recordManagerResultsTable.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener<RecordManagerRow>() {
                    public void changed(ObservableValue<? extends RecordManagerRow> observable,
                            RecordManagerRow oldValue,
                            RecordManagerRow newValue) {
                        // The Selected Rows option is enabled with its count while rows are
                        // selected; with none, export falls back to All Rows.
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
        // Cell selection supports Copy Cell Value and copying columns.
        recordManagerResultsTable.getSelectionModel().setCellSelectionEnabled(true);
        recordManagerResultsTable.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // A double click shows the selected records.
                if (event.getClickCount() > 1) {
                    handleRecordManagerDisplayAction();
                }
            }
        });

        // Order matters: the import receives the selected index.
        recordManagerHandeDuplicatesComboBox.setItems(FXCollections.observableArrayList(
                Arrays.asList("Generate New ID for All Records", "Reject Duplicate Records",
                        "Generate New ID for Duplicate Records", "Replace Old Record with New Record",
                        "Update Old Record With New Record's Data")));
        recordManagerHandeDuplicatesComboBox.getSelectionModel().selectFirst();

        recordManagerImportFileLocation.setOnDragOver(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                // Accepts file drags from anywhere but this field.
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
                    // Only the first dropped file is used, and dropping starts preprocessing as
                    // choosing a file does.
                    recordManagerImportFileLocation.setText(db.getFiles().get(0).getAbsolutePath());
                    success = true;

                    handleRecordManagerImportFile();
                }
                event.setDropCompleted(success);
                event.consume();
            }
        });

        stringConverterOldIDColumn.setCellValueFactory(MainOverviewController::stringConverterOldValue);
        stringConverterNewIDColumn.setCellValueFactory(MainOverviewController::stringConverterNewValue);

        // Old value column is the default sort.
        stringConverterOldNewIDTable.getSortOrder().add(stringConverterOldIDColumn);

        JavaFXFunctions.resizeColumns(stringConverterOldNewIDTable);

        stringConverterFormNameColumn.setCellValueFactory(MainOverviewController::stringConverterName);

        stringConverterFormTable.getSortOrder().add(stringConverterFormNameColumn);

        JavaFXFunctions.resizeColumns(stringConverterFormTable);

        // Chunk size accepts digits only.
        stringConverterUpdateChunkSizeTextField.setTextFormatter(new TextFormatter<>(filter));

        // Initial filter over the combo items; populateRegularFormNameList later replaces it.
        stringConverterFormNameFilteredList = new FilteredList<>(stringConverterFormListComboBox.getItems(), p -> true);
        stringConverterFormListComboBox.setItems(stringConverterFormNameFilteredList);
        stringConverterFormListComboBox.getEditor().textProperty()
                .addListener((observable, oldValue, newValue) -> {
                    // As the record manager's form list: a chosen form's name would filter again, endlessly.
                    if (newValue != null && newValue.equals(stringConverterFormListComboBox.getValue())) {
                        return;
                    }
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


	public void openDBSizeFormDetailAlert(Map<String, String> formMap) {
		// Builds the dialog in runLater, so callers may be off the JavaFX thread.
		if (formMap != null) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					String formName = formMap.get("FormName");
					String formID = formMap.get("FormID");
					String content = "Form Name:\t\t\t" + formName
							+ "\nForm ID:\t\t\t\t"
							+ formID;
					// The four date lines appear only when Min is present; tabs line up the
					// labels.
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
					// The same details also go to the log.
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

			// The cached list is kept unless refresh is true.
			if (allFormNameList.size() > 0 && !refresh) {
				return;
			}

			updateStatusText("Starting retrieval of All Form Names", "Debug");
			List<String> formList = new ArrayList<String>();
			// 1024 is passed here and 1025 for regular forms; both go through getForm to the
			// listing call.
			int filter = 1024;
			if (fieldList != null) {
				// With field IDs, forms are gathered per ID and merged without duplicates.
				for (Integer fieldID : fieldList) {
					getForm(formList, new int[] { fieldID }, filter, false);
				}
			} else {
				getForm(formList, null, filter, false);
			}
			// setAll runs before the error check, so partial results still replace the list.
			allFormNameList.setAll(formList);

			if (errorOccurred) {
				return;
			}

			updateStatusText("Form Names retrieved (".concat(Integer.toString(allFormNameList.size())).concat(")"), "Debug");

			if (updateFormList) {
				// Sorted case-insensitively in place, then wrapped in a new filtered list for the
				// combo box.
				Collections.sort(allFormNameList, String.CASE_INSENSITIVE_ORDER);
				recordManagerFormNameFilteredList = new FilteredList<String>(allFormNameList, item -> (true));
				recordManagerFormListComboBox.setItems(recordManagerFormNameFilteredList);
				recordManagerFormListComboBox.setEditable(true);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void populateExistingRecordsTable(String action,
			TableView<RecordManagerRow> table) {
		// The form action bar is hidden while existing records are shown.
		recordManagerFormActionHBox.setVisible(false);
		recordManagerFormActionHBox.setManaged(false);

		// Per-record columns from a previous run are removed before new ones are added.
		removableColumns.forEach(column -> table.getColumns().remove(column));

		// Modify reuses the create table: the first action radio is renamed Modify and the single
		// Value column removed.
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

		ObservableList<RecordManagerRow> selectedRows = recordManagerResultsTable.getSelectionModel()
				.getSelectedItems();

		// Base rows come from the form fields, and recordManagerCreateEntry is passed as whatever
		// last set it.
		List<RecordManagerRow> rowList = RecordManagerFunctions.generateRows(
				recordManagerSelectedFormFieldList, recordManagerCreateEntry,
				table.getItems(), recordManagerSelectedViewID, action,
				((RadioButton) recordManagerCreateActionTypeToggleGroup.getSelectedToggle()).getText(),
				false);
		rowList.forEach(row -> row.setController(this));
		table.getItems().addAll(rowList);

		// One column per selected record, headed by its entry ID and marked as a value column.
		// Modify adds a ticked check box in the header that gates saving.
		selectedRows.forEach(selectedRow -> {
			String selectedEntryID = selectedRow.getEntry().getEntryId();
			TableColumn<RecordManagerRow, RecordManagerRow> newColumn = new TableColumn<RecordManagerRow, RecordManagerRow>();
			newColumn.setCellValueFactory(MainOverviewController::recordManagerRowValue);
			newColumn.setCellFactory(MainOverviewController::createValueEditingCell);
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
				// Each table row gets that record's value for its Field ID text, stored under the
				// entry ID key.
				Value fieldValue = selectedRow.getValue(rowFieldID);
				tableRow.addColumn(selectedEntryID, fieldValue);
				tableRow.setAction(action);
			});
		});
		table.sort();
		// Same editable rules as the create table: Modify locks System rows, other actions unlock
		// all but field 1.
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
		// Layout runs before resizing so widths are measured on laid-out cells.
		table.layout();
		JavaFXFunctions.resizeColumns(table);
	}

	private void populateRegularFormNameList(boolean refresh,
			boolean updateFormList, List<Integer> fieldList) {
		if (connectionSelected(true)) {
			// The cached list is kept unless refresh is true.
			if (regularFormNameList.size() > 0 && !refresh) {
				return;
			}

			updateStatusText("Starting retrieval of Regular Form Names", "Debug");
			List<String> formList = new ArrayList<String>();
			int filter = 1025;
			if (fieldList == null) {
				// onlyRegular true keeps forms that pass ARSysFunctions.isRegular.
				getForm(formList, null, filter, true);
			} else {
				fieldList.forEach(fieldID -> {
					getForm(formList, new int[] { fieldID }, filter, true);
				});
			}
			// setAll runs before the error check, so partial results still replace the list.
			regularFormNameList.setAll(formList);

			if (errorOccurred) {
				return;
			}

			updateStatusText("Form Names retrieved (".concat(Integer.toString(regularFormNameList.size())).concat(")"), "Debug");

			if (updateFormList) {
				Collections.sort(regularFormNameList, String.CASE_INSENSITIVE_ORDER);
				// The editor listener from initialize reads this field each time, so it filters
				// the new list.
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

	private void reorderConnectionTable() {
		// Numbers rows 1 to n by position, changing only rows whose number differs. Example:
		// orders 1, 3, 4 become 1, 2, 3.
		int i = 0;
		for (APLConnection connection : connectionTable.getItems()) {
			i++;
			if (connection.getSortOrder() != i) {
				connection.setSortOrder(i);
			}
		}
	}

	private void resetDBSize() {
		// Closes an open popup before its items change.
		dbSizeInstanceChoiceBox.hide();
		// Refills from storage for the current connection, with nothing selected.
		ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(),
				dbSizeInstanceChoiceBox, null, irList, "DBSizeResult");
		dbSizeResultsTable.getItems().clear();
	}

	private void resetEscalationTimeline() {
		updateStatusText("Getting Escalations from server", null);
		// The task gets the controller, the connection, the escalation list, the form box and the
		// getEsc action.
		EscTimelineTask escTimeline = new EscTimelineTask(controller,
				getSelectedConnection(), aplEscList, escTimelineFormChoiceBox,
				"getEsc");
		statusBar.textProperty().bind(escTimeline.messageProperty());
		Thread escTimelineThread = new Thread(escTimeline);
		escTimelineThread.start();
		// The form box becomes editable for typed filtering.
		escTimelineFormChoiceBox.setEditable(true);
	}

	private void resetObjectFinder() {
		// Closes an open popup before its items change.
		objectFinderInstanceChoiceBox.hide();
		ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(),
				objectFinderInstanceChoiceBox, null, irList,
				"ObjectFinderResult");
		objectFinderResultsTable.getItems().clear();
	}

	private void resetRecordManager() {
		// Reloads every form name, clears both tables and reselects Query.
		populateAllFormNameList(true,true,null);
		recordManagerResultsTable.getItems().clear();
		recordManagerCreateRecordTable.getItems().clear();
		recordManagerFormActionQueryRadioButton.setSelected(true);
	}

	private void resetStringConverter() {
		// Reapplies the three radio states to visibility, then forces a reload of the regular
		// forms.
		handleStringConverterUpdateType();
		handleStringConverterFormSelection();
		handleStringConverterFieldSelection();
		populateRegularFormNameList(true,true,null);
	}

	public void setAplEscList(List<APLEsc> aplEscList) {
		this.aplEscList = aplEscList;
	}

	public void setObjectFinderRowCountLabel(int count) {
		// Public setter for the row count label.
		objectFinderRowCountLabel.setText("Rows: ".concat(Integer.toString(count)));
	}

	public void setRecordManagerImportControlButton(
			Button recordManagerImportControlButton) {
		this.recordManagerImportControlButton = recordManagerImportControlButton;
	}

	private void stringConverterAddFormToStringConverterList(String formName, boolean refresh) {
		List<String> currentList = stringConverterFormTable.getItems();
		// Added only if it is not already in the table and is among the combo items, which are
		// filtered, so a form hidden by the current text is refused.
		if (!currentList.contains(formName) && stringConverterFormListComboBox.getItems().contains(formName)) {
			stringConverterFormTable.getItems().add(formName);
			if (refresh) {
				refreshStringConverterFormList();
			}
		}
	}

	private void stringConverterAddLoginID(String oldValue, String newValue, boolean clear) {
		// Empty or identical pairs are dropped without a message.
		if (!oldValue.isEmpty() && !newValue.isEmpty() && !oldValue.equals(newValue)) {
			APLStringConverterID aplStringConverterID = new APLStringConverterID(
					oldValue, newValue);
			List<APLStringConverterID> idList = stringConverterOldNewIDTable.getItems();
			// contains relies on APLStringConverterID.equals.
			if (!idList.contains(aplStringConverterID)) {
				stringConverterOldNewIDTable.getItems().add(aplStringConverterID);
				// clear is true for a manual add and false during a file import.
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

	private boolean stringConverterIWantThisField(Field field,
			boolean diaryChecked, boolean shChecked) {
		// Fields with option 4 are refused first, field 6 always passes, and diary fields pass
		// when diary scope is checked. Examples: character field 8 passes, 55 fails, 536870913
		// passes.
		if (field.getFieldOption() == 4) return (false);
		final int fieldID = field.getFieldID();
		if (fieldID == 6) return (true);
		if (diaryChecked && field.getDataType() == DataType.DIARY.toInt()) return (true);
		if (field.getDataType() == DataType.CHAR.toInt()) {
			// Field 15 passes only with status history scope checked.
			if ((fieldID == 15) && shChecked) return (true);
			// Character fields outside the excluded ID ranges
			if ((fieldID != 15) && (fieldID < 50 || fieldID > 70) && (fieldID != 102)) return (true);
		}
		return (false);
	}

	private void stringConverterResetOptions() {
		// Enables the inputs again and resets the pause text after any finish.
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

	public void updateStatusText(String message, String level) {
		// Written on the JavaFX thread, and skipped while the status bar is bound to a task
		// message.
		Platform.runLater(() ->{if (!statusBar.textProperty().isBound()) 
			statusBar.setText(message);});
		// A null or unknown level writes the status without logging it.
		if (level != null) {
			switch (level) {
			case "Debug":
				logger.debug(message);
				break;
			case "Info":
				logger.info(message);
				break;
			case "Error":
				logger.error(message);
				// Error sets errorOccurred, which the tree listener and the form list loaders
				// read.
				errorOccurred = true;
				break;
			}
		}
	}

	private void _lambda$1(FilteredList<String> list, ObservableValue obs,
			String oldValue, String newValue) {
		// Filters the list by the editor text, showing the popup with ten rows; the predicate is
		// set in runLater and the text is written back.
		final TextField editor = escTimelineFormChoiceBox.getEditor();
		final String selected = escTimelineFormChoiceBox
				.getSelectionModel().getSelectedItem();
		String editorText = editor.getText();

		if (editorText != null && !editorText.isEmpty()) {
			escTimelineFormChoiceBox.show();
			escTimelineFormChoiceBox.setVisibleRowCount(10);
		}

		// No filtering when the editor text equals the selected item, so choosing an item does not
		// filter again.
		if (editorText != null && !editorText.isEmpty()
				&& (selected == null || !selected
				.equals(editorText))) {
			Platform.runLater(() -> {
				list.setPredicate(item -> {
					return (item.toLowerCase().contains(
							newValue.toLowerCase()));
				});
			});
			editor.setText(newValue);
		}
	}

	private static ObservableValue _lambda$5(Field field, TableColumn.CellDataFeatures cellData) {
		// Cell value for a result column: the row's text for the field's name.
		return new SimpleStringProperty(
				((RecordManagerRow) cellData.getValue()).getColumn(field.getName()));
	}

/**
 * Main view Controller class
 *
 */


    /**
     * Executed when the StringConverterTask is completed successfully
     * 
     * @param event
     *            event data
     */
    private void onStringConversionSucceeded(final long startTime, WorkerStateEvent event) {
        // Enables the inputs again before logging the elapsed time.
        stringConverterResetOptions();

        // Log results
        String resultString = "String Conversion Finished - " + ToolboxFunctions.stopTimer(startTime, "Overall");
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
        // Logs the cause, message and stack of the task exception when there is one.
        if (exception != null) {
            logger.error("The task failed with the following exception:");
            logger.error(exception.getCause());
            logger.error(exception.getMessage());
            logger.error(exception.getStackTrace());
            exception.printStackTrace();
        } else {
            logger.error("Task failed without exception");
        }
        // The elapsed time comes from stopTimer.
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
        // Logs the cancellation with the elapsed time.
        logger.info(message);
        stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message);

        // Reset the options(Go or Cancel) as done.
        stringConverterResetOptions();
    }

    private void onServerChoiceChanged(final ObservableValue obs, final String oldValue, final String newValue) {
        // Runs later on the JavaFX thread, after the current selection event.
        Platform.runLater(() -> {
            // Copy items into destination list
            destinationServerChoiceBox.setItems(serverChoiceBox.getItems());
            destinationServerChoiceBox.getSelectionModel().select(serverChoiceBox.getSelectionModel().getSelectedItem());
            // The destination defaults to the source connection.
            selectedDestinationConnection = selectedConnection;
            // Reset everything for new Server
            final TreeItem<String> selectedTab = leftTreeView.getSelectionModel().getSelectedItem();
            // Only the tool on screen is reset here; the others reset through the tree listener
            // when they are next shown.
            if (selectedTab != null) {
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
        // Name lookup as in connectionSelected; with no match the previous destination stays.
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
            // Applies the object finder filter when focus is lost.
            handleObjectFinderTableFilter();
        }
    }

    /**
     * Keyboard navigation and editing in the connection table; the selected connection is saved afterwards
     */
    private void onConnectionTableKeyPressed(KeyEvent event) {
        // Enter or F2 edits the focused cell, and Tab and Shift+Tab move the selection; every key
        // press then saves the selected row with update true.
        if (event.getCode() == KeyCode.ENTER || event.getCode() == KeyCode.F2) {
            JavaFXFunctions.editFocusedCell(connectionTable);
            event.consume();
        } else if (event.getCode() == KeyCode.TAB && !event.isShiftDown()) {
            connectionTable.getSelectionModel().selectNext();
            event.consume();
        } else if (event.getCode() == KeyCode.TAB && event.isShiftDown()) {
            JavaFXFunctions.selectPrevious(connectionTable);
            event.consume();
        }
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
        // These static factories wrap a new property on each call, so cells show the value read
        // when drawn and need refresh after the model changes.
        return new ReadOnlyObjectWrapper<>(((APLConnection) cellData.getValue()).getSortOrder());
    }
    private static ObservableValue aliasCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getAlias());
    }
    private static TableCell aliasCellFactory(TableColumn param) {
        return EditCell.createStringEditCell();
    }
    
    /**
     * A null new value keeps the old one, and the edited row is found by the edit position.
     */
    private void onAliasEdited(TableColumn.CellEditEvent event) {
        String changeString = null;
        if (event.getNewValue() != null) {
            changeString = (String) event.getNewValue();
        } else {
            changeString = (String) event.getOldValue();
        }
        ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setAlias(changeString);

        connectionTable.refresh();
    }
    
    private static ObservableValue hostNameCellValue(TableColumn.CellDataFeatures cellData) {
        return new SimpleStringProperty(((APLConnection) cellData.getValue()).getHostName());
    }
    private static TableCell hostNameCellFactory(TableColumn param) {
        return EditCell.createStringEditCell();
    }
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
        // The cell shows getPasswordTable rather than the stored password.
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
        // Empty password edits are ignored, keeping the stored password.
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
        // Empty timeout edits are ignored.
        if (changeString != null && !changeString.isEmpty()) {
            ((APLConnection) event.getTableView().getItems().get(event.getTablePosition().getRow())).setTimeout(changeString);
        }
        connectionTable.refresh();
    }
    
    private static ObservableValue tcpVerifiedCellValue(TableColumn.CellDataFeatures cellData) {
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
        // Row position value for the object finder.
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
        // DB size factories read the text getters of APLDBSizeForm.
        return new SimpleStringProperty(((APLDBSizeForm) cellData.getValue()).getName());
    }
    private static ObservableValue totalSizeCellValue(TableColumn.CellDataFeatures cellData){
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
        // Timeline factories read APLEscRun text getters.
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
        return new SimpleStringProperty(((APLEscRun) cellData.getValue()).hasConflictS());
    }
    
    /*
     * Escalation run table cell factories
     */
    private static ObservableValue runNameCellValue(TableColumn.CellDataFeatures cellData){
        // Runtime factories read the same APLEscRun getters plus the record, rate and duration
        // text.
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
        // Record manager rows keep named columns, and these factories read the fixed keys Field
        // ID, Field Type, Entry Mode, Field Name and Field Label.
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
        // Whole row as the cell value.
        return new SimpleObjectProperty((RecordManagerRow) cellData.getValue());
    }
    private static TableCell valueCellFactory(TableColumn param) {
        // A value cell for editing.
        return new ValueEditingCell<>();
    }
    
    /*
     * Second Record Manager table cell factories
     */
    private static ObservableValue editFieldIdCellValue(TableColumn.CellDataFeatures cellData) {
        // Display table factories read the same fixed keys as the create table.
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


    private void filterRecordManagerForms(final ObservableValue obs,
            final String oldValue, final String newValue) {
        // Same filtering pattern as _lambda$1, for the record manager form box.
        TextField editor = recordManagerFormListComboBox.getEditor();
        String selected = recordManagerFormListComboBox.getSelectionModel().getSelectedItem();
        String editorText = editor.getText();

        if (editorText != null && (!editorText.isEmpty())) {
            recordManagerFormListComboBox.show();
            recordManagerFormListComboBox.setVisibleRowCount(10);
        }

        if ((editorText != null)
                && ((!editorText.isEmpty()) && ((selected == null)
                || (!selected.equals(editorText))))) {
            Platform.runLater(() -> {
                recordManagerFormNameFilteredList.setPredicate((String item) -> {
                    return item
                            .toLowerCase()
                            .contains(newValue.toLowerCase());
                });
            });
            editor.setText(newValue);
        }
    }

    private void filterRecordManagerQualFields(final ObservableValue obs,
            final String oldValue, final String newValue) {
        // Same filtering pattern, for the qualification field box.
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
        // Also hides fields already shown as result columns.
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
        if (!newVal) {
            // Stores the caret position on focus loss for later inserts.
            recordManagerSearchQualPosition = recordManagerSearchQual.getCaretPosition();
        }
    }

    private void sortRecordManagerCreateRecordTable(final ObservableValue observable,
            final Boolean oldvalue, final Boolean newvalue) {
        // Adds recordManagerDisplayFieldNameColumn as the sort key when the create table has none.
        if (recordManagerCreateRecordTable.getSortOrder().size() == 0) {
            recordManagerCreateRecordTable.getSortOrder().add(recordManagerDisplayFieldNameColumn);
        }
    }

    private void sortRecordManagerDisplayRecordTable(final ObservableValue observable,
            final Boolean oldvalue, final Boolean newvalue) {
        // Sorts the display table by field name when it has no sort order.
        if (recordManagerDisplayRecordTable.getSortOrder().size() == 0) {
            recordManagerDisplayRecordTable.getSortOrder().add(recordManagerDisplayFieldNameColumn);
        }
    }

    private static ObservableValue stringConverterOldValue(
            TableColumn.CellDataFeatures<APLStringConverterID, String> cellData) {
        // Old value column.
        return new SimpleStringProperty(cellData.getValue().getOldValue());
    }

    private static ObservableValue stringConverterNewValue(
            TableColumn.CellDataFeatures<APLStringConverterID, String> cellData) {
        return new SimpleStringProperty(cellData.getValue().getNewValue());
    }

    private static ObservableValue stringConverterName(
            TableColumn.CellDataFeatures<String, String> cellData) {
        // Form table rows are plain strings, so the cell is the string itself.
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
                stringConverterFormNameFilteredList.setPredicate((String item) ->
                        item
                        .toLowerCase()
                        .contains(newValue.toLowerCase()));
            });
            editor.setText(newValue);
        }
    }

    private static ObservableValue recordManagerRowValue(TableColumn.CellDataFeatures<RecordManagerRow, RecordManagerRow> cellData) {
        // The cell value is the whole row, which ValueEditingCell edits.
        return new SimpleObjectProperty(cellData.getValue());
    }

    private static TableCell createValueEditingCell(TableColumn col) {
        return new ValueEditingCell<>();
    }



    /**
     * Background task for running the string converter, with its progress
     * properties.
     */
    /*
     * String Converter class for multi-threading
     */
    class StringConverterTask extends Task<Void> {
		
		// Progress bar variables
		final SimpleStringProperty 	currentFormName = new SimpleStringProperty();

		/**
		 * Progress values are set with runLater from the task thread and bound to controls in
		 * handleStringConverterStart.
		 */
		final SimpleDoubleProperty 	currentFormProgressBar = new SimpleDoubleProperty(0);
		final SimpleIntegerProperty currentFormRemainingEntries = new SimpleIntegerProperty(0);
		final SimpleIntegerProperty currentFormTotalEntries = new SimpleIntegerProperty(0);
		
		/**
		 * Overall totals span every form; the total is set before updates begin.
		 */
		final SimpleDoubleProperty 	overallProgressBar = new SimpleDoubleProperty(0);
		final SimpleIntegerProperty overallRemainingEntries = new SimpleIntegerProperty(0);
		final SimpleIntegerProperty overallTotalEntries = new SimpleIntegerProperty(0);
		
	    // Pause flag for the thread
	    private boolean pause = false;
			
		// Used to pause the main String Converter thread
		public void changePause(boolean pause) {
			// Set from the JavaFX thread, polled by the task every 100 ms.
			this.pause = pause;
		}

		// Main Task 
		@Override protected Void call() throws Exception {
			
			// Check to make sure everything is provided to actually run the string converter
			StringBuilder sb = new StringBuilder();
			
			// Validation reads controls from the task thread. Errors are joined with line breaks
			// and logged, and the task then returns normally, so onSucceeded still runs.
			if (stringConverterUpdateTypeSingleRadioButton.isSelected()) { // Single ID Change
				if (stringConverterOldLoginID.getText().isEmpty() || stringConverterNewLoginID.getText().isEmpty()) {
					sb.append("Must provide at least one set of Old/New ID's to convert");
				}
				// Example: both fields empty give two messages, for missing values and for
				// identical values, since empty equals empty.
				if (stringConverterOldLoginID.getText().equals(stringConverterNewLoginID.getText())) {
					if (sb.length() > 0) { sb.append(System.lineSeparator()); }
					sb.append("Old/New ID's must be different");
				}
			} else if (stringConverterUpdateTypeMultipleRadioButton.isSelected()) { // Multiple ID Change
				ObservableList<APLStringConverterID> oldNewIDList = stringConverterOldNewIDTable.getItems();
				// Multiple mode needs at least one pair in the table.
				if (oldNewIDList != null && oldNewIDList.size() == 0) {
					if (sb.length() > 0) { sb.append(System.lineSeparator()); }
					sb.append("Must provide at least one set of Old/New ID's to convert");
				}
			}
			// Specific forms mode needs at least one chosen form.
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
			
			// Multiple mode maps each table pair old to new; a repeated old value keeps the last
			// new value.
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
				// All Forms uses the regular form list loaded by populateRegularFormNameList.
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
			// Only name, data type, option and limit are fetched, which is what the field test and
			// the LIKE decision use.
			fieldCriteria.setPropertiesToRetrieve(FieldCriteria.NAME | FieldCriteria.DATATYPE | FieldCriteria.OPTION | FieldCriteria.LIMIT);
			
			// APLStringConverterForm is a custom class storing specific Form Data 
			List<APLStringConverterForm> formNameList = new ArrayList<APLStringConverterForm>();
			
			// All fields mode lists each form's fields and keeps the accepted ones; forms with
			// none are dropped.
			if (stringConverterFieldSelectionAllRadioButton.isSelected()) {
				for (String formName : potentialFormNameList) {
					// Check for cancellation
					if (this.isCancelled()) {
						return null;
					}
					// While paused, the loop sleeps 100 ms and retries the same form.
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
								// A failed form is logged and skipped; break leaves only the pause
								// loop.
								break;
							}
							
							for (Field field : fieldList) {
								if (stringConverterIWantThisField(field, stringConverterScopeDiaryCheckBox.isSelected(), stringConverterScopeStatusHistoryCheckBox.isSelected())) {
									aplStringConverterForm.addField(field);
								}
							}   // FieldList Loop
							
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
				// Example: "536870913, 8;x7" becomes "536870913  8  7", then "536870913 8 7" after
				// the loop below, giving IDs 536870913, 8 and 7.
				fieldIDListString = fieldIDListString.replaceAll("[^0-9]"," ");
				
				while (true) {
					if (!fieldIDListString.contains("  ")) {
						break;
					}
					fieldIDListString = fieldIDListString.replace("  ", " ");
				}
				
				// A leading separator leaves an empty first token, which fails to parse, stays 0
				// and is skipped.
				for (String fieldIDS : fieldIDListString.split(" ")) {
					int fieldID = 0;
					try {
						fieldID = Integer.valueOf(fieldIDS);
					} catch (Exception e) {} // Ignore errors.  Either the field ID is valid or it isn't
					// Only IDs above 0 are kept.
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
								// Lists forms holding the field, with 1025 passed unchanged as in
								// getForm; only forms in the chosen set are used.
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
										// An existing entry for this form is reused, so fields
										// from several IDs collect on one form.
										int index = formNameList.indexOf(aplStringConverterForm);
										if (index >= 0) {
											aplStringConverterForm = formNameList.get(index);
										}
										// Skip fields that were already added.
										if (!aplStringConverterForm.getFieldIDList().contains(fieldID)) {
											// Get the field from the Form
											Field field = null;
											try {
												// Fetches the field for this form and ID; a failure
												// skips this form for this ID.
												field = getSelectedConnection().getConn().getField(formName, fieldID);
											} catch (ARException e) {
												final String message = "Error retrieving Field for Form/Field " + formName + "/" + fieldID + ": " + e.getMessage();
												logger.error(message);
												Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));
												continue;
											}
								
											// Only keep fields that stringConverterIWantThisField accepts
									        if (field != null && stringConverterIWantThisField(field, 
									        		stringConverterScopeDiaryCheckBox.isSelected(), 
									        		stringConverterScopeStatusHistoryCheckBox.isSelected())) {
												aplStringConverterForm.addField(field);
									        }
										}
										// New forms are added even when no field was accepted,
										// unlike all fields mode.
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
			
			// Logs the metadata phase time.
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + ToolboxFunctions.stopTimer(metaStart, "Form/Field Metadata")));
			
			// Sort alphabetically!
			Collections.sort(formNameList, APLStringConverterForm.name);
			
			// Set the chunk size. Default to 100
			int chunk = 100;
			// Default 100. An entered 0 never equals the counter, so no commit happens mid-form.
			if (stringConverterUpdateChunkSizeTextField.getText() != null && !stringConverterUpdateChunkSizeTextField.getText().isEmpty()) {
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
			RelationalOperationInfo relOpInfo = new RelationalOperationInfo(1, operand, operand);
			QualifierInfo allQual = new QualifierInfo(relOpInfo);
			
			// These are used to do percentage calculations of the total entries
			SimpleIntegerProperty allFormEntriesCount = new SimpleIntegerProperty(0);

			// Labelled so a finished form can continue with the next one from inside the nested
			// chunk and pause loops.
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
						// it.next runs once per form; a pause before it only waits.
						APLStringConverterForm aplStringConverterForm = it.next();
						String formName = aplStringConverterForm.getFormName();
						
						String starting = "\tQuerying form '" + formName + "'";
						logger.info(starting);
						Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + starting));
						
						List<Integer> fieldIDList = aplStringConverterForm.getFieldIDList();
						
						// firstRetrieve is the offset of the next chunk; totalEntries comes from
						// the first chunk's count.
						int firstRetrieve = 0;
						int totalEntries = 0;
						int[] fetchFields = new int[fieldIDList.size()];
						
						for (int iter = 0; iter < fieldIDList.size(); iter++) {
							fetchFields[iter] = fieldIDList.get(iter);
						}
				
						// Generate all the significant possible qualifications.  Only generate those that have Old
						// values in the field
						List<Value> valueList = new ArrayList<Value>();
						// Holds each old value as a Value for the list comparison on ordinary
						// fields.
						for (String value : oldNewMap.keySet()) {
							valueList.add(new Value(value));
						}

						
						// Narrow qualifications are built only when no match option is set; with
						// any option every record is read through allQual.
						if (!stringConverterMatchQuotesCheckBox.isSelected() && !stringConverterMatchSeparatorsCheckBox.isSelected() && !stringConverterMatchAnywhereCheckBox.isSelected()) {
							for (int fieldID : fieldIDList) {
								if (fieldID == 1) { // No need to include the Entry ID field since we already do normal query setup
									continue;
								}
								// Status History, diary and unlimited character fields are matched with LIKE
								boolean keepGoing = false;
								// Example with old values a and b: an unlimited character field
								// adds two terms, %a% and %b%, and a limited field adds one term
								// against the list [a, b].
								FieldLimit fieldLimit = aplStringConverterForm.getFieldMap().get(fieldID).getFieldLimit();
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
											// Terms are chained left to right with operation 2
											// into one qualification.
											qual = new QualifierInfo(2, qual, localQual);
										}
									}
								} else {
									// Field 6 is left out of the qualification.  Everything else is good to go here.
									if (fieldID != 6) {
										ArithmeticOrRelationalOperand leftOperand1 = new ArithmeticOrRelationalOperand(fieldID);
										ArithmeticOrRelationalOperand rightOperand1 = new ArithmeticOrRelationalOperand(valueList);
										// Operation 8 takes the whole value list as its right
										// operand.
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
						// Receives the match count on the first chunk and is then set to null.
						OutputInteger oi = new OutputInteger();
						// goAgain repeats a chunk after a recoverable error; stopFormProcessing
						// ends the form after any other error.
						boolean goAgain = false;
						boolean stopFormProcessing = false;
						
						while (true) {
							goAgain = false;
							// Check for cancellation
							if (this.isCancelled()) {
								return null;
							}
							
							while (true) {
								if (!pause) {
										// Slow down or stop if necessary
									try {
										// The slider is read every chunk, so moving it during a
										// run takes effect at once.
										Thread.sleep((int)stringConverterDelaySlider.getValue());
									} catch (Exception e) {}
									
									List<Entry> curEntryList = null;
									
									if (qual == null) {
										qual = allQual;
									}
									
									Map<Integer, Field> fieldMap = aplStringConverterForm.getFieldMap();
									
									// break queryBlock skips entry processing but still reaches
									// the end-of-form check below.
									queryBlock: {
										try {
											// Get the entries
											logger.debug("Getting record chunk (" + serverMaxReturn + ")" + (totalEntries > 0 ?  " " + firstRetrieve + " of " + totalEntries:""));

											// Display the qualification if debugging is enabled
											if (Logger.getLogger("RemedyToolbox").getLevel() == Level.DEBUG) {
												// Only when the named logger is at DEBUG is the
												// readable qualification formatted and logged.
												logger.debug("Using Query: " + getSelectedConnection().getConn().formatQualification(formName, qual));
											}
											
											// Now we get all the records
											curEntryList = getSelectedConnection().getConn().getListEntryObjects(formName, qual, firstRetrieve, serverMaxReturn, null, fetchFields, false, oi);
										} catch (ARException e) {
											// Retry on qualification errors (552) and query timeouts (94); otherwise stop processing the form
											if (e.getMessage().contains("ERROR (552)")) {
												// Example: an error containing ERROR (552) switches
												// to allQual and fetches the same offset again.
												final String message = "\tSetting Qual to 1=1 due to qualification error, retrying: " + e.getMessage();
												logger.error(message);
												Platform.runLater(() -> stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));
												qual = allQual;
												goAgain = true;
												break queryBlock;
											} else if (e.getMessage().contains("ERROR (94)")) {
												// Query timed out.  Double the timeout and try again
												final String message = "\tQuery Timeout occurred.  Current timeout is " + getSelectedConnection().getConn().getTimeoutLong() + " seconds. Doubling it and re-trying";
												// The timeout doubles on each retry, for example 60,
												// 120, 240 seconds, with no upper limit.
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
												// Any other error stops this form; its changes found
												// so far are kept.
												stopFormProcessing = true;
												break queryBlock;
											}
										} 
										
										if (oi != null) {
											// Only the first successful chunk sets totalEntries.
											totalEntries = oi.intValue();
											oi = null;  // This way we only try to use oi the first time
										}
										
										// Guard against a null entry list
										if (curEntryList != null) {
											
											logger.debug("CurEntryList Size: " + curEntryList.size());	
																				
											for (Entry entry : curEntryList) {
												// updated and updatedEntry collect every change to
												// one entry across its fields.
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
															// Field metadata used for status history detection
															// and logging.
															Field field = fieldMap.get(fieldID); // Get Field for logging purposes only
				
															if (fieldValue.getDataType() != DataType.NULL) {
																switch (fieldValue.getDataType().toInt()) {
																
																case 4: { // Character data: either the Status History field or a field that needs further processing
																	if (fieldValue.getDataType() == DataType.CHAR) {
																		// Dealing with Status History Field
																		if (field != null && field.getFieldID() == 15) {
																			try {
																				boolean updateStatusHistory = false;
																				// Status history is decoded from text, each item
																				// whose user equals an old value is replaced with
																				// the new user and the same timestamp, and the whole
																				// history is encoded again.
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
																				// A decode error logs and breaks out of the switch,
																				// skipping this field.
																				final String exception = "Error decoding Status History Entry ID - " + entry.getEntryId() + " - Field Name - " + field.getName() + " - Field ID - " + fieldID + ": " + e.getMessage();
																				logger.error(exception);	
																				Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + exception));
																				break; // We found an error, so why continue?
																			}
																		} else {
																			// If the value is identical to an old value or if Case Insensitive is checked and they're equal as well,
																			// just quick update the value as-is.  Otherwise try the separator, quote and anywhere matches.
																			for (Iterator<String> newNameIter = oldNewMap.keySet().iterator(); newNameIter.hasNext(); ) {
																				String oldValue = newNameIter.next();
																				// Exact, or with case-insensitive checked
																				// case-insensitive, whole-value match replaces the
																				// whole field; for example olduser becomes newuser.
																				if (fieldValue.toString().equals(oldValue) || 
																						(stringConverterCaseInsensitiveUpdateCheckBox.isSelected() && fieldValue.toString().equalsIgnoreCase(oldValue))) {
																					Value newVal = new Value(oldNewMap.get(oldValue));
																					updatedEntry.put(fieldID, newVal);
																					// fieldValue is replaced after each change, so later
																					// old values and options work on the text already
																					// replaced.
																					fieldValue = newVal;
																					updated = true;
																				} else {
																					// Okay, so it's either not identical or CaseInsensitive was not checked.  Do we even want to do the separator stuff?
																					if (stringConverterMatchSeparatorsCheckBox.isSelected()) {
																						// We need to find the old value in the fieldValue.toString() and compare it to the next
																						// value and see if the next value is one of the items on the separator list
																						String patternString = "(?s)(.*?[\\s,.|;:<>-])(" + Pattern.quote(oldValue) + ")([\\s,.|;:<>-].*)";
																						// Example with old value ab: "x ab,y" becomes "x
																						// NEW,y", but "ab y" is left alone because a
																						// separator is needed on both sides.
																						if (stringConverterCaseInsensitiveUpdateCheckBox.isSelected()) {
																							patternString = "(?i)" + patternString;
																						}
																						// Every occurrence with a separator on both sides is
																						// replaced in a single pass over the original text.
																						if (fieldValue.toString().matches(patternString)){
																							// Start pattern checking
																							Pattern pattern = Pattern.compile("(?<=[\\s,.|;:<>-])" + Pattern.quote(oldValue) + "(?=[\\s,.|;:<>-])",
																									stringConverterCaseInsensitiveUpdateCheckBox.isSelected() ? Pattern.DOTALL | Pattern.CASE_INSENSITIVE : Pattern.DOTALL);
																							// Every occurrence between separators is replaced in
																							// one pass.
																							Matcher matcher = pattern.matcher(fieldValue.toString());
																							StringBuffer stringBuffer = new StringBuffer();
																							while (matcher.find()) {
																								matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(oldNewMap.get(oldValue)));
																							}
																							matcher.appendTail(stringBuffer);
																							Value newVal = new Value(stringBuffer.toString());
																							updatedEntry.put(fieldID, newVal);
																							fieldValue = newVal;
																							updated=true;
																						}
																						
																					}
																					if (stringConverterMatchQuotesCheckBox.isSelected()) {
																						// Match Quotes (Both Single and Double)
																						String patternString = "((^.*?['\"])(" + Pattern.quote(oldValue) + ")(['\"].*?$))";
																						// Example: it was 'ab' here becomes it was 'NEW'
																						// here; a quote is needed on both sides.
																						if (stringConverterCaseInsensitiveUpdateCheckBox.isSelected()) {
																							patternString = "(?i)" + patternString;
																						}
																						if (fieldValue.toString().matches(patternString)){
																							// Start pattern checking
																							Pattern pattern = Pattern.compile("(?<=['\"])" + Pattern.quote(oldValue) + "(?=['\"])",
																									stringConverterCaseInsensitiveUpdateCheckBox.isSelected() ? Pattern.CASE_INSENSITIVE : 0);
																							Matcher matcher = pattern.matcher(fieldValue.toString());
																							StringBuffer stringBuffer = new StringBuffer();
																							while (matcher.find()) {
																								matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(oldNewMap.get(oldValue)));
																							}
																							matcher.appendTail(stringBuffer);
																							Value newVal = new Value(stringBuffer.toString());
																							updatedEntry.put(fieldID, newVal);
																							fieldValue = newVal;
																							updated = true;
																						}
																					}
																					if (stringConverterMatchAnywhereCheckBox.isSelected()) {
																						if (fieldValue.toString().contains(oldValue)) { 
																							// Match Anywhere is the last possibility.  No regular expressions are involved
																							// If the old value is anywhere in the string, replace it with the new value
																							String value = fieldValue.toString();
																							// Case-sensitive and replaces every occurrence: old
																							// srv1 and new srv2 turn srv1-backup into
																							// srv2-backup.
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
																	// Diary items whose user equals an old value get the
																	// new user, and with quote or separator matching
																	// their text is rewritten.
																	DiaryListValue diaryListValue = (DiaryListValue)fieldValue.getValue();
																	if (diaryListValue != null) {
																		for (int iter = 0; iter < diaryListValue.size(); iter++) {
																			// Check for cancellation
																			if (this.isCancelled()) {
																				return null;
																			}
																			// The pause is checked per diary item.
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
																					
																					if (diaryListValue.get(iter).getUser().equals(searchName)) {
																						newUserName = oldNewMap.get(searchName);
																						updated = true;
																					}
																					// Check the text for quotes first
																					if (stringConverterMatchQuotesCheckBox.isSelected()) {
																						// Match Quotes (Both Single and Double)
																						String patternString = "((^.*?['\"])(" + Pattern.quote(searchName) + ")(['\"].*?$))";
																						// Diary matching is case-sensitive; group 3 is the
																						// matched old value used to look up its replacement.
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
																					
																					if (stringConverterMatchSeparatorsCheckBox.isSelected()) {
																						// Match Separator
																						String patternString = "((^|.*?[\\s,.|;:<>-])(" + Pattern.quote(searchName) + ")([\\s,.|;:<>-].*?|$))";
																						// Unlike the field version, the start or end of the
																						// text counts as a separator here.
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
																					// updated covers the whole entry, so after the first
																					// match this rebuild also runs for unchanged items,
																					// recreating them with their own user and text.
																					if (updated) {
																						DiaryItem newDiaryItem = new DiaryItem(newUserName == null ? diaryListValue.get(iter).getUser() : oldNewMap.get(searchName), newText, diaryListValue.get(iter).getTimestamp());
																						diaryListValue.set(iter,newDiaryItem);
																						// The whole diary list is stored again; the last put
																						// holds every change.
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
													// A changed entry gets its entry ID and field 6 from
													// the source entry.
													updatedEntry.setEntryId((entry.getEntryId()));
													updatedEntry.put(6, entry.get(6)); // Add field 6 specifically
													if (!updatedEntry.containsKey(5)) { // Make sure field 5 is always added
														updatedEntry.put(0, new Value("x")); // Marks that field 5 was added here
														updatedEntry.put(5, entry.get(5));
													}
													// Only changed entries are kept for the update
													// phase.
													updatedEntryList.add(updatedEntry);
												}

											// All entries have finished processing
											}
											// The offset advances by the size of this chunk.
											firstRetrieve += curEntryList.size();
										} // End curEntryList null
									}
									
									// The form ends when every counted entry was read without a
									// retry, or after a stopping error. Example: 12,000 entries
									// with a cap of 5000 take offsets 0, 5000 and 10000.
									if ((!goAgain && firstRetrieve >= totalEntries) || stopFormProcessing) {
										// Store the changed entries on the form, or drop the form if nothing changed
										String message = "\t\t" + updatedEntryList.size() + " entries found to update";
										logger.info(message);
										Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + message));
										
										if (updatedEntryList.size() > 0) {
											aplStringConverterForm.setEntryList(updatedEntryList);	
										} else { // Otherwise, remove the form from being processed because nothing in the form changed
											// Forms with nothing to change are removed through the
											// iterator, so the update phase skips them.
											it.remove();
										}
										
										allFormEntriesCount.set(allFormEntriesCount.intValue() + updatedEntryList.size());
										continue formLoop;
									}
									// break goes back to the chunk loop for the next offset.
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
			// The overall total is set before updates so remaining counts and progress have a
			// denominator.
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
			SimpleIntegerProperty totalRecordsUpdated = new SimpleIntegerProperty(0);
			
						
			SimpleIntegerProperty allFormEntriesProcessed = new SimpleIntegerProperty(0);
			
			// Update phase: each remaining form's entries are merged inside bulk transactions of
			// the chunk size, unless simulating.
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
						
						if (!stringConverterSimulationCheckBox.isSelected()) {
							try {
								// One bulk transaction is opened per form.
								getSelectedConnection().getConn().beginBulkEntryTransaction();
							} catch (ARException e) {
								// It might already be started.  We'll try to close it and open it back up
								getSelectedConnection().getConn().endBulkEntryTransaction(2);
								getSelectedConnection().getConn().beginBulkEntryTransaction();
							}
						}
				    	     
						// Counts every merge in the form and is not reset at chunk commits.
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

								// Logs each changed field by name and value.
								Field field = fieldMap.get(fieldID);
								String detail = "\t\t\t" + field.getName() + " (" + fieldID + ") = " + entry.get(fieldID);
								logger.info(detail);
								Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + detail));
							}
							
							// Check for cancellation
							if (this.isCancelled()) {
								if (!stringConverterSimulationCheckBox.isSelected()) {
									// Cancelling ends the open transaction with argument 2 before
									// returning.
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
										entry.remove(0); // the marker above is no field of the form
										// Merge type 15364 is passed unchanged.
										getSelectedConnection().getConn().mergeEntry(formName, entry, 15364);
										recordsInQueue++;
									}
									// Counts advance in simulation too, so a simulated run shows
									// the same progress.
									curFormEntriesProcessed.set(curFormEntriesProcessed.intValue() + 1);
									allFormEntriesProcessed.set(allFormEntriesProcessed.intValue() + 1);
									totalRecordsUpdated.set(totalRecordsUpdated.intValue() + 1);
									// Example: 40 of 250 processed shows 210 remaining and
									// progress 40 / 250 = 0.16.
									Platform.runLater(() ->  currentFormRemainingEntries.set(currentFormTotalEntries.intValue() - curFormEntriesProcessed.intValue()));
									Platform.runLater(() ->  overallRemainingEntries.set(overallTotalEntries.intValue() - allFormEntriesProcessed.intValue()));
									
									Platform.runLater(() ->  currentFormProgressBar.set(curFormEntriesProcessed.doubleValue() / currentFormTotalEntries.doubleValue()));
									Platform.runLater(() ->  overallProgressBar.set(allFormEntriesProcessed.doubleValue() / overallTotalEntries.doubleValue()));
									
									// Example with chunk 100 and 250 entries: commits after 100
									// and 200, and the final commit sends the last 50.
									if (++current == chunk) {
										if (!stringConverterSimulationCheckBox.isSelected()) {
											
											// Each returned status whose message type is not 0 is
											// logged as an update error.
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
										}
	
										current = 0;
										if (!stringConverterSimulationCheckBox.isSelected()) {
											// A new transaction opens at once for the next chunk.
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
						// The final commit runs whenever any merge happened, even if the last
						// chunk was already committed.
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
							// No merges: the open transaction is closed with argument 2.
							getSelectedConnection().getConn().endBulkEntryTransaction(2);
						}
						
						String s = "\tTotal '" + formName + "' Updates";
						if (stringConverterSimulationCheckBox.isSelected()) { s += " Simulated"; }
						s += ": " + entryList.size();
						final String totalFormUpdates = new String(s);
						logger.info(totalFormUpdates);
						Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + totalFormUpdates));
										
					} catch (ARException e) {
						// An error ends this form's updates, and the loop goes on to the next
						// form.
						final String exception = "Error updating Records: " + e.getMessage();
						logger.error(exception);
						Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + exception));
						e.printStackTrace();
					}
				} // End entries not empty (check)		
			} // End formNameList loop

			String s = "Total Updates";
			if (stringConverterSimulationCheckBox.isSelected()) { s += " Simulated"; }
			s += ": " + totalRecordsUpdated.intValue();
			logger.info(s);
			final String totalUpdates = new String(s);
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + totalUpdates));
			Platform.runLater(() ->  stringConverterLogDetailsListView.getItems().add(ToolboxFunctions.getNow() + " - " + ToolboxFunctions.stopTimer(updateStart, "Update")));
			
			// Returning null completes the Task, which triggers onStringConversionSucceeded on the
			// JavaFX thread.
			return null;	
		}
	}
}
