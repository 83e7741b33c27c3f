package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.dbsize.model.APLDBSizeForm;
import com.midanix.dbsize.model.DBCommands;
import com.midanix.escalation.model.APLEsc;
import com.midanix.functions.ARSysFunctions;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.model.InstanceRecord;
import com.midanix.model.ToolboxConstants;
import com.midanix.stringconverter.model.APLStringConverterID;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import org.apache.log4j.Logger;

/**
 * Controller of the main window.
 */
public class MainOverviewController {

    /**
     * Logs under the RemedyToolbox category rather than this class.
     */
    private static Logger logger = Logger.getLogger(RemedyToolbox.class);

    @FXML private TableView<APLConnection> connectionTable = new TableView<>();
    private APLConnection selectedConnection;
    @FXML private ChoiceBox<String> serverChoiceBox = new ChoiceBox<>();

    @FXML Label statusBar = new Label();

    /**
     * Static, so one value is shared by every controller instance. Only getServerMaxReturn sets
     * it, and it stays 0 until that call succeeds.
     */
    private static int serverMaxReturn = 0;
    /**
     * Filled lazily by getActiveCurrencies; an empty list means it is not loaded yet.
     */
    private List<String> activeCurrencyList = new ArrayList<>();
    private List<APLEsc> aplEscList = new ArrayList<>();
    private Map<String, APLConnection> tabConnectionMap = new HashMap<>();

    @FXML private TextField dbSizeFormNameFilterTextField = new TextField();
    @FXML private ChoiceBox<String> dbSizeInstanceChoiceBox = new ChoiceBox<>();
    @FXML private Label dbSizeRecordCountLabel = new Label();
    @FXML private Label dbSizeRefreshLabel = new Label();
    private InstanceRecord selectedInstance;
    private List<InstanceRecord> irList = new ArrayList<>();
    private List<APLDBSizeForm> dbSizeResultsList = new ArrayList<>();
    @FXML private TableView<APLDBSizeForm> dbSizeResultsTable = new TableView<>();
    @FXML private TableColumn<APLDBSizeForm, String> tCountColumn = new TableColumn<>();
    @FXML private TableColumn<APLDBSizeForm, String> totalSizeColumn = new TableColumn<>();
    @FXML private TableColumn<APLDBSizeForm, String> tSizeColumn = new TableColumn<>();

    @FXML private Button recordManagerImportControlButton = new Button();
    @FXML private ListView<String> recordManagerImportLogDetailsListView = new ListView<>();
    private List<Field> recordManagerSelectedFormFieldList = new ArrayList<>();

    @FXML private Text stringConverterCurrentFormRemainingEntriesText = new Text();
    @FXML private Text stringConverterCurrentFormTotalEntriesText = new Text();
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
    @FXML private CheckBox stringConverterSimulationCheckBox = new CheckBox();
    @FXML private Text stringConverterSimulationTextField = new Text();
    @FXML private Button stringConverterStartButton = new Button();
    @FXML private Tab stringConverterTab = new Tab();
    private StringConverterTask stringConverterTask;
    private TreeItem<String> stringConverterTreeItem = new TreeItem<>("String Converter");
    @FXML private TextField stringConverterUpdateChunkSizeTextField = new TextField();
    @FXML private RadioButton stringConverterUpdateTypeMultipleRadioButton = new RadioButton();
    @FXML private VBox stringConverterUpdateTypeMultipleVBox = new VBox();
    @FXML private RadioButton stringConverterUpdateTypeSingleRadioButton = new RadioButton();
    @FXML private ToggleGroup stringConverterUpdateTypeToggle = new ToggleGroup();
    @FXML private VBox stringConverterUpdateTypeVBox = new VBox();

    // replace every character that is not a letter, digit or dot with an underscore
    private static String stripInvalid(String s) {
        // Each disallowed character becomes its own underscore, so "My Form-1.csv" becomes
        // "My_Form_1.csv". A null argument makes replaceAll throw; that is logged and null is
        // returned.
        try {
            s = s.replaceAll("[^a-zA-Z0-9\\.]", "_");
        } catch (Exception e) {
            logger.error("Error stripping invalid characters from \"" + s
                    + "\" the following error was received: " + e.getMessage());
        }
        return s;
    }

    public void addItemToRecordManagerImportLogDetailsListView(String s) {
        recordManagerImportLogDetailsListView.getItems().add(s);
    }

    /**
     * Resolves the choice box name to a row of the connection table; the first row with an exactly
     * equal name wins. If a name is selected but matches no row, selectedConnection keeps whatever
     * it held before.
     */
    private boolean connectionSelected(boolean returnError){

        // Check if connection is selected in Connection Table
        if(serverChoiceBox.getSelectionModel().getSelectedItem() != null) {

            String selected = (String) serverChoiceBox.getSelectionModel().getSelectedItem();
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
            selectedConnection = null;
        }

        // if connection is selected return true
        if (getSelectedConnection() != null) {
            return true;

        } else {
            // No connection selected, display error and return false
            if (returnError) { ToolboxFunctions.openAlert("Please select connection first", Alert.AlertType.ERROR); }

            return false;
        }
    }

    /**
     * Results are cached for the life of this controller, and only a non-empty list counts as
     * cached. If an ARException stops the loop, entries already added stay and are returned as the
     * cache on later calls. The same value found on several forms is added once per form.
     */
    public List<String> getActiveCurrencies() {

        // return cached list if already loaded
        if (activeCurrencyList.size() > 0) {
            return activeCurrencyList;
        }

        if (connectionSelected(true)) {

            FormCriteria fc = new FormCriteria();
            fc.setPropertiesToRetrieve(FormCriteria.NAME);
            List<Form> curList = null;
            // The same array both selects the forms, which must contain these fields, and limits
            // the fields fetched per entry.
            int[] fieldArray = {1521, 1522, 1525};

            try {
                // get forms containing the currency fields
                curList = getSelectedConnection().getConn().getListFormObjects(0L, 1025, null, fieldArray, fc);

                if (curList != null) {
                    for (Form form : curList) {
                        // Parsed per form, because a qualification is bound to the form it was
                        // parsed against.
                        QualifierInfo qual = getSelectedConnection().getConn()
                                .parseQualification(form.getName(), "'Active' = \"Active\"");

                        List<SortInfo> sortList = new ArrayList<>();
                        sortList.add(new SortInfo(1521, 1));

                        List<Entry> entryList = getSelectedConnection().getConn()
                                .getListEntryObjects(form.getName(), qual, 0, 0, sortList, fieldArray, false, null);

                        for (Entry entry : entryList) {
                            activeCurrencyList.add(entry.get(1521).toString());
                        }
                    }
                }
            } catch (ARException e) {
                updateStatusText("Error retrieving Form Name List: " + e.getMessage(), "Error");
            }
        }

        return activeCurrencyList;
    }

    public List<APLEsc> getAplEscList() {
        return aplEscList;
    }

    /**
     * Appends to the caller's list rather than replacing it, so repeated calls accumulate names. A
     * name already present is never added twice. When onlyRegular is true, forms failing
     * ARSysFunctions.isRegular are skipped.
     */
    private void getForm(List<String> formList, int[] fieldArray, int filter, boolean onlyRegular) {

        if (connectionSelected(true)) {

            FormCriteria fc = new FormCriteria();
            fc.setPropertiesToRetrieve(FormCriteria.AUDIT_INFO | FormCriteria.ARCHIVE_INFO);
            List<Form> curList = null;

            try {
                curList = getSelectedConnection().getConn().getListFormObjects(0L, filter, null, fieldArray, fc);

                if (curList != null) {
                    for (Form form : curList) {
                        // add each form once, optionally only regular forms
                        if (!formList.contains(form.getName()) && (!onlyRegular || ARSysFunctions.isRegular(form))) {
                            formList.add(form.getName());
                        }
                    }
                }
            } catch (ARException e) {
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

    /**
     * Requires a selected connection. Reads one server setting and caps it at 5000, with 0 treated
     * as unlimited: 0 becomes 5000, 8000 becomes 5000, 2000 stays 2000. On an ARException,
     * serverMaxReturn keeps its previous value.
     */
    private void getServerMaxReturn() {

        int maxGetList = 0;

        try {
            ServerInfoMap maxGetListConfiguration = getSelectedConnection().getConn().getServerInfo(new int[]{28});
            maxGetList = maxGetListConfiguration.firstEntry().getValue().getIntValue();

            // unlimited or above 5000 is capped at 5000
            if (maxGetList == 0) {
                maxGetList = 5000;
            } else if (maxGetList > 5000) {
                maxGetList = 5000;
            }

            serverMaxReturn = maxGetList;

        } catch (ARException e) {
            logger.error("Error getting server Max GetList" + e.getMessage());
        }
    }

    @FXML
    private void handleAddConnection() {
        // Adds a blank connection and then re-orders the table so the new row takes its sorted
        // place.
        connectionTable.getItems().add(new APLConnection());
        reorderConnectionTable();
    }

    @FXML
    private void handleDBSizeCopyFormName() {

        APLDBSizeForm form = dbSizeResultsTable.getSelectionModel().getSelectedItem();

        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(form.getName());
        clipboard.setContent(content);

    }

    @FXML
    private void handleDBSizeCopyTableID() {

        APLDBSizeForm form = dbSizeResultsTable.getSelectionModel().getSelectedItem();

        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(String.valueOf(form.getId()));
        clipboard.setContent(content);
    }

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

            // The choice box has just been repopulated, so the rows of the removed instance are
            // cleared as well.
            dbSizeResultsTable.getItems().clear();

        }
    }

    @FXML
    private void handleDBSizeExport() {

        ObservableList<APLDBSizeForm> formList = dbSizeResultsTable.getItems();

        // Exports the table's current rows, so an active name filter also limits the file.
        if (formList!=null && formList.size() > 0) {

            File file = null;

            // used to get current date
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The name has the form APLDBSizeReport-<host>-yyyy-MM-dd.csv.
            String fileName = "APLDBSizeReport-" + getSelectedConnection().getHostName() + "-" + format.format(now) + ".csv";

            StringBuffer sb = new StringBuffer();
            sb.append("\"Form Name\",\"Table ID\",\"Total Size (MB)\",\"Data Records\",\"Data Size (MB)\",\"Security Records\",\"Security Size (MB)\",\"History Records\",\"History Size (MB)\",\"Attachment Records\",\"Attachment Size (MB)\",\"Attachment Count\"\n");

            // process entries
            for (APLDBSizeForm form : formList) {
                String formName = form.getName().replaceAll("\"", "\\\"");
                int formID = form.getId();
                // Values are widened to double, so a count of 12 is written as 12.0.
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
                // Total is the sum of the four sizes, so 1.5, 0.25, 0 and 2 give 3.75.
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

            // With no saved location, the dialog opens in the process working directory.
            if (fileLocation != null && (!fileLocation.isEmpty())) {
                fileChooser.setInitialDirectory(new File(fileLocation));

            } else {
                fileChooser.setInitialDirectory(new File("."));
            }

            // Returns null when the dialog is cancelled; nothing is then written and the setting
            // is left alone.
            file = fileChooser.showSaveDialog(null);

            // continue if file is not null
            if (file != null) {

                // remember the chosen directory
                DBFunctions.updateSetting("FileLocation", file.getParent());

                try {

                    FileOutputStream fos = new FileOutputStream(file.toString());
                    // Encoded as UTF-8 whatever the platform default charset is.
                    fos.write(sb.toString().getBytes(Charset.forName("UTF-8")));
                    fos.close();

                } catch (IOException e) {
                    updateStatusText("IOException writing output file: " + e.getMessage(), "Error");
                }

            }
        } else {
            ToolboxFunctions.openAlert("Please get DB Results first", Alert.AlertType.ERROR);
        }
    }

    @FXML
    private void handleDBSizeFormDetails() {

        // first make sure we have a connection
        if (connectionSelected(true)){

            APLDBSizeForm form = dbSizeResultsTable.getSelectionModel().getSelectedItem();

            // Unlike the full run, this DBCommands gets one form's name and id.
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

        // Case-insensitive substring match on the form name. An empty filter restores every row of
        // the loaded instance.
        if(dbSizeFormNameFilterTextField.getLength() > 0) {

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
            dbSizeInstanceChoiceBox.getSelectionModel().clearSelection();

            DBCommands dbCommands = new DBCommands(this, getSelectedConnection().getConn());
            // bind status bar to dbCommand method
            statusBar.textProperty().bind( dbCommands.messageProperty());
            // DBCommands runs on its own thread so the UI stays responsive while sizes are
            // collected.
            Thread dbThread = new Thread(dbCommands);

            // start dbThread
            dbThread.start();

            // A fresh run is not a saved instance, so deleting the selected instance does nothing
            // until one is chosen again.
            selectedInstance = null;
            dbSizeRefreshLabel.setText("Refresh Time: " + ToolboxConstants.sdFormatYMDHMS.format(new Date()) + " - Full");
        }

    }

    @FXML
    private void handleDBSizeInstanceChoiceBox() {

        // Instances are matched on their formatted date string, so only the first of two instances
        // with the same text is ever loaded. A null selection, such as after clearSelection,
        // matches nothing and leaves the table as it is.
        String selected = (String) dbSizeInstanceChoiceBox.getSelectionModel().getSelectedItem();

        for (Iterator<InstanceRecord> it = irList.iterator(); it.hasNext();  ){
            InstanceRecord cur = it.next();

            if (cur.getFormattedDate().equals(selected)) {
                dbSizeResultsTable.getItems().clear();
                dbSizeResultsList.clear();

                // Unchecked cast. The stored object must be a list of APLDBSizeForm, or the
                // element casts below throw ClassCastException.
                @SuppressWarnings("unchecked")
                List<APLDBSizeForm> formList = (List<APLDBSizeForm>) cur.getO();

                for (Object form:formList) {

                    dbSizeResultsTable.getItems().add((APLDBSizeForm)form);
                    // The full list is kept apart from the table so that the name filter applied
                    // next always works on every form of the instance, not on rows an earlier
                    // filter removed.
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

}
