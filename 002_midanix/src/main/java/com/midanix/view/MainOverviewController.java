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

/**
 * Controller for the main overview: holds the FXML-bound controls, tree items and data
 * lists for the overview screens (connections, DB size, escalations, object finder,
 * record manager and string converter).
 */
public class MainOverviewController {

    private static final int AR_RETRIEVE_MAX_ENTRIES = 0;

    /**
     * Logs under the RemedyToolbox category rather than this class, so logger settings for
     * RemedyToolbox also govern this controller's output.
     */
    private static Logger logger = Logger.getLogger(RemedyToolbox.class);

    /**
     * Static, so every MainOverviewController instance shares this one value. It starts at 0 until
     * code assigns it.
     */
    private static int serverMaxReturn = 0;
    private List<String> activeCurrencyList = new ArrayList<>();
    /**
     * Observable, so any control given this list as its items updates when the list changes.
     * regularFormNameList and the selected-form field lists work the same way.
     */
    private ObservableList<String> allFormNameList = FXCollections.observableArrayList();

    private List<APLEsc> aplEscList = new ArrayList<>();
    /**
     * Has no initializer, so this stays null until assigned. Unlike aplEscList, it cannot be
     * iterated before then.
     */
    private List<APLEscRun> aplEscRunList;
    @FXML
    private TableColumn<APLDBSizeForm, String> bcCountColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLDBSizeForm, String> bCountColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLDBSizeForm, String> bSizeColumn = new TableColumn<>();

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
     * Built in code rather than in FXML, so FXMLLoader never replaces these tree items. Each
     * string is the value the tree shows for its item.
     */
    private TreeItem<String> connectionSetupTreeItem = new TreeItem<String>("Connection Setup");
    @FXML
    private TableColumn<APLConnection, Button> connectionSortMoveDownColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, Button> connectionSortMoveUpColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLConnection, Integer> connectionSortOrderColumn = new TableColumn<>();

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
     * Points at this instance from construction on. Inside an anonymous class, a bare this names
     * the anonymous object, while this field still names the controller.
     */
    private MainOverviewController controller = this;
    @FXML
    private TextField dbSizeFormNameFilterTextField = new TextField();

    @FXML
    private ChoiceBox<String> dbSizeInstanceChoiceBox = new ChoiceBox<>();

    @FXML
    private Label dbSizeRecordCountLabel = new Label();

    @FXML
    private Label dbSizeRefreshLabel = new Label();

    private List<APLDBSizeForm> dbSizeResultsList = new ArrayList<APLDBSizeForm>();
    @FXML
    private TableView<APLDBSizeForm> dbSizeResultsTable = new TableView();
    @FXML
    private Tab dbSizeTab = new Tab();

    private TreeItem<String> dbSizeTreeItem = new TreeItem<String>("DB Size");
    @FXML
    private ChoiceBox<String> destinationServerChoiceBox = new ChoiceBox<>();

    @FXML
    private Label destinationServerLabel = new Label();

    @FXML
    private Separator destinationServerSeparator = new Separator();

    private boolean errorOccurred = false;
    @FXML
    private Tab escalationReportTab = new Tab();

    @FXML
    private TextField escalationRuntimeFilterTextField = new TextField();

    @FXML
    private Tab escalationRuntimeTab = new Tab();

    private TreeItem<String> escalationRuntimeTreeItem = new TreeItem<String>("Escalation Runtime");
    @FXML
    private Tab escalationTimelineTab = new Tab();

    private TreeItem<String> escalationTimelineTreeItem = new TreeItem<String>("Escalation Timeline");
    private TreeItem<String> escalationTreeItem = new TreeItem<String>("Escalation");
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

    @FXML
    private CheckBox escRuntimeFilterZeroCheckBox = new CheckBox();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeFormColumn = new TableColumn<>();

    @FXML
    private TableColumn<APLEscRun, String> escRuntimeIdColumn = new TableColumn<>();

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
     * Injected from FXML like the controls. Radio buttons that name a toggle group in the FXML are
     * mutually exclusive through the injected group, not through this placeholder.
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
     * These timeline controls are public, so other classes can reach them. FXMLLoader still
     * replaces them on load, so outside code must read them after loading and must not keep a
     * placeholder captured earlier.
     */
    @FXML
    public ComboBox<String> escTimelineFormChoiceBox = new ComboBox<>();

    @FXML
    public DatePicker escTimelineFromDateTime = new DatePicker();

    @FXML
    public CheckBox escTimelineHasConflictCheckBox = new CheckBox();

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
    private List<InstanceRecord> irList = new ArrayList<InstanceRecord>();

    @FXML
    private TreeView<String> leftTreeView = new TreeView<String>();
    @FXML
    private TabPane mainTabPane = new TabPane();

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
    private List<ObjectFinderRow> objectFinderResultsList = new ArrayList<>();
    @FXML
    private TableView<ObjectFinderRow> objectFinderResultsTable = new TableView<>();

    @FXML
    private Label objectFinderRowCountLabel = new Label();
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
    @FXML
    private TabPane recordManagerActionTabPane = new TabPane();

    /**
     * Null until assigned.
     */
    private ARXImporter recordManagerArxImporter;

    @FXML
    private RadioButton recordManagerCreateActionCreateRadioButton = new RadioButton();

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
     * Explicitly null until a create entry is assigned.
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
     * Null until assigned. Once built, a FilteredList is a live view over its source list, so
     * changes to the source show through without rebuilding it.
     */
    private FilteredList<String> recordManagerFormNameFilteredList;
    /**
     * Empty rather than null, so string calls on it work before it is first assigned.
     */
    private String recordManagerFormSelectedFormName = "";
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
     * Null until assigned. Like the form name filter, it follows its source list once built.
     */
    private FilteredList<String> recordManagerQualFieldsFilteredItems;

    @FXML
    private Tab recordManagerQueryTab = new Tab();

    @FXML
    public TextField recordManagerRecordsPerTransaction = new TextField();

    @FXML
    private Label recordManagerRecordsReturnedLabel = new Label();
    private List<Integer> recordManagerResultListColumnIDList = new ArrayList<>();

    @FXML
    private ComboBox<String> recordManagerResultsFieldsComboBox = new ComboBox<>();
    /**
     * Null until assigned. It follows its source list once built.
     */
    private FilteredList<String> recordManagerResultsFieldsFilteredItems;

    @FXML
    private ComboBox<String> recordManagerResultsFieldsRemoveComboBox = new ComboBox<>();
    private List<Field> recordManagerResultsListFieldList = new ArrayList<>();

    @FXML
    private TableView<RecordManagerRow> recordManagerResultsTable = new TableView<>();
    @FXML
    private ContextMenu recordManagerResultsTableContextMenu = new ContextMenu();

    @FXML
    private TextField recordManagerSearchQual = new TextField();
    private int recordManagerSearchQualPosition = 0;

    @FXML
    private RadioButton recordManagerSearchTypeDBNameRadioButton = new RadioButton();

    @FXML
    private RadioButton recordManagerSearchTypeDisplayNameRadioButton = new RadioButton();

    @FXML
    private ToggleGroup recordManagerSearchTypeToggleGroup = new ToggleGroup();
    /**
     * Null until assigned. The same holds for the selected form's views and for sortedLocale.
     */
    private Form recordManagerSelectedForm;
    private ObservableList<String> recordManagerSelectedFormDataFieldList = FXCollections.observableArrayList();

    private ObservableList<String> recordManagerSelectedFormFieldDBNameList = FXCollections.observableArrayList();

    private ObservableList<String> recordManagerSelectedFormFieldDisplayNameList = FXCollections.observableArrayList();

    private List<Field> recordManagerSelectedFormFieldList = new ArrayList<>();

    private List<View> recordManagerSelectedFormViews;

    /**
     * Starts at -1, not the int default of 0.
     */
    private int recordManagerSelectedViewID = -1;
    @FXML
    private Tab recordManagerTab = new Tab();
    private TreeItem<String> recordManagerTreeItem = new TreeItem<String>("Record Manager");
    @FXML
    private ComboBox<String> recordManagerViewLocaleComboBox = new ComboBox<>();
    @FXML
    private ComboBox<String> recordManagerViewNameComboBox = new ComboBox<>();

    private ObservableList<String> regularFormNameList = FXCollections.observableArrayList();
    private List<TableColumn<RecordManagerRow, RecordManagerRow>> removableColumns = new ArrayList<>();

    @FXML
    private TableColumn<APLDBSizeForm, String> sCountColumn = new TableColumn<>();

    private APLConnection selectedConnection;
    private APLConnection selectedDestinationConnection;
    private InstanceRecord selectedInstance;
    @FXML
    private ChoiceBox<String> serverChoiceBox = new ChoiceBox<>();
    private Map<String, String> sortedLocale;

    @FXML
    private TableColumn<APLDBSizeForm, String> sSizeColumn = new TableColumn<>();

    /**
     * Package-private like the import percent text, and bound by the same JavaFX Application
     * Thread rule once shown.
     */
    @FXML
    Label statusBar = new Label();

    @FXML
    private Button stringConverterCancelButton = new Button();

    @FXML
    private CheckBox stringConverterCaseInsensitiveUpdateCheckBox = new CheckBox();

    @FXML
    private Text stringConverterCurrentFormNameText = new Text();
}
