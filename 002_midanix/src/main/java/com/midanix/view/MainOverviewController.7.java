package com.midanix.view;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.functions.DBFunctions;
import com.midanix.model.ARXImporter;
import com.midanix.recordManager.model.ImportSettings;
import com.midanix.recordManager.model.RecordManagerRow;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import org.apache.log4j.Logger;

/**
 * Controller for the record manager. Choosing a form sets up either the query tab (views, locales,
 * result columns) or the create tab, and the import handlers run ARX imports into the selected
 * destination connection.
 */
public class MainOverviewController {

	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	@FXML
	private TabPane recordManagerActionTabPane = new TabPane();
	private ARXImporter recordManagerArxImporter;
	@FXML
	private TableView<RecordManagerRow> recordManagerCreateRecordTable = new TableView();
	@FXML
	private Tab recordManagerCreateTab = new Tab();
	@FXML
	private Button recordManagerExportButton = new Button();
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
	private RadioButton recordManagerFormActionCreateRadioButton = new RadioButton();
	@FXML
	private HBox recordManagerFormActionHBox = new HBox();
	@FXML
	private RadioButton recordManagerFormActionQueryRadioButton = new RadioButton();
	@FXML
	private ComboBox<String> recordManagerFormListComboBox = new ComboBox();
	private String recordManagerFormSelectedFormName = "";
	@FXML
	private ComboBox<String> recordManagerHandeDuplicatesComboBox = new ComboBox();
	@FXML
	private Button recordManagerImportButton = new Button();
	@FXML
	private CheckBox recordManagerImportBypassRequiredCheckBox = new CheckBox();
	@FXML
	private CheckBox recordManagerImportDisableEnforcedAssociations = new CheckBox();
	@FXML
	private CheckBox recordManagerImportDisablePatternsCheckBox = new CheckBox();
	@FXML
	private TextField recordManagerImportFileLocation = new TextField();
	@FXML
	private ListView<String> recordManagerImportLogDetailsListView = new ListView();
	@FXML
	Text recordManagerImportPercentText = new Text();
	@FXML
	private ProgressBar recordManagerImportProgressBar = new ProgressBar();
	@FXML
	private CheckBox recordManagerImportSuppressFiltersCheckBox = new CheckBox();
	@FXML
	private ComboBox<String> recordManagerKeywordsComboBox = new ComboBox();
	@FXML
	private CheckBox recordManagerLimitCheckBox = new CheckBox();
	@FXML
	private TextField recordManagerLimitTextField = new TextField();
	@FXML
	private Button recordManagerPerformSearchButton = new Button();

	@FXML
	private Tab recordManagerQueryTab = new Tab();
	@FXML
	public TextField recordManagerRecordsPerTransaction = new TextField();
	@FXML
	private ComboBox<String> recordManagerResultsFieldsRemoveComboBox = new ComboBox();
	private List<Field> recordManagerResultsListFieldList = new ArrayList<Field>();
	@FXML
	private TableView<RecordManagerRow> recordManagerResultsTable = new TableView();
	private Form recordManagerSelectedForm;
	private List<Field> recordManagerSelectedFormFieldList = new ArrayList<Field>();
	private List<View> recordManagerSelectedFormViews;
	@FXML
	private ComboBox<String> recordManagerViewLocaleComboBox = new ComboBox();
	@FXML
	private ComboBox<String> recordManagerViewNameComboBox = new ComboBox();
	private APLConnection selectedDestinationConnection;


	@FXML
	public void handleRecordManagerFormNameSelection() {
		recordManagerFormActionHBox.setVisible(true);
		recordManagerFormActionHBox.setManaged(true);
		recordManagerImportButton.setVisible(true);
		// Every new selection drops earlier results and their field list, and disables export
		// until a new search is made.
		this.recordManagerResultsTable.getItems().clear();
		this.recordManagerResultsListFieldList.clear();

		this.recordManagerExportButton.setDisable(true);
		this.recordManagerResultsFieldsRemoveComboBox.getItems().clear();

		this.recordManagerFormSelectedFormName = (String) this.recordManagerFormListComboBox.getSelectionModel().getSelectedItem();
		// Both actions stay disabled until a form name is present and its form has loaded.
		this.recordManagerFormActionCreateRadioButton.setDisable(true);
		this.recordManagerFormActionQueryRadioButton.setDisable(true);
		// No selection or an empty one resets the view state and stops here.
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
			// If this fails, recordManagerSelectedForm keeps the form loaded before it.
			this.recordManagerSelectedForm = this.getSelectedConnection().getConn().getForm(this.recordManagerFormSelectedFormName);
		} catch (ARException ex) {
			updateStatusText("Error getting form: " + ex.getMessage(), "Error");
			return;
		}
		// Forms of type 4 allow only the create action. Create is forced on and query stays
		// disabled.
		if (this.recordManagerSelectedForm.getFormType() == 4) {
			this.recordManagerFormActionCreateRadioButton.setSelected(true);
			this.recordManagerFormActionQueryRadioButton.setDisable(true);
		} else {
			this.recordManagerFormActionQueryRadioButton.setDisable(false);
		}
		try {
			this.recordManagerSelectedFormFieldList = this.getSelectedConnection().getConn().getListFieldObjects(this.recordManagerFormSelectedFormName);
		} catch (ARException ex) {
			updateStatusText("Error getting fields from form: " + ex.getMessage(), "Error");
			return;
		}
		if (this.recordManagerFormActionQueryRadioButton.isSelected()) {
			this.recordManagerActionTabPane.getSelectionModel().select(recordManagerQueryTab);
			// The old views are dropped before the fetch, so a failed fetch leaves none rather
			// than views of the previous form.
			this.recordManagerSelectedFormViews = null;
			try {
				recordManagerSelectedFormViews = this.getSelectedConnection().getConn().getListViewObjects(this.recordManagerFormSelectedFormName, 0L, null);
			} catch (ARException ex) {
				this.updateStatusText("Error getting views from form: " + ex.getMessage(), "Error");
				return;
			}
			this.recordManagerViewLocaleComboBox.getItems().clear();
			// The TreeSet keeps the locales sorted and unique. A locale-less view adds "en" only
			// once, however many there are.
			final Set<String> implementedLocales = new TreeSet<String>();
			this.recordManagerSelectedFormViews.forEach(view -> {
				// Views without a locale count as English
				if (view.getLocale().isEmpty()) {
					implementedLocales.add("en");
				} else {
					implementedLocales.add(view.getLocale());
				}
			});
			implementedLocales.forEach(locale -> this.recordManagerViewLocaleComboBox.getItems().add(locale));
			this.recordManagerViewNameComboBox.getItems().clear();
			this.recordManagerSelectedFormViews.forEach(view -> {
				// A view is picked when the form's default VUI matches either its name or its
				// display property 20 value. If several views match, the last one's locale and
				// label stay selected, and the same label can be listed more than once.
				if (this.recordManagerSelectedForm.getDefaultVUI().equals(view.getName()) || this.recordManagerSelectedForm.getDefaultVUI().equals(((Value) view.getDisplayProperties().get(20)).toString())) {
					String viewLabel = ((Value) view.getDisplayProperties().get(20)).toString();
					this.recordManagerViewNameComboBox.getItems().add(viewLabel);
					if (view.getLocale().isEmpty()) {
						this.recordManagerViewLocaleComboBox.getSelectionModel().select("en");
					} else {
						this.recordManagerViewLocaleComboBox.getSelectionModel().select(view.getLocale());
					}
					this.recordManagerViewNameComboBox.getSelectionModel().select(viewLabel);
				}
			});

			this.recordManagerResultsTable.getColumns().clear();
			// Field 1 is always the first column. The form's entry list fields follow, or field 8
			// alone when the form defines none.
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
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("ARX Files", "*.arx"));
		final String fileLocation = DBFunctions.getSetting("ImportFileLocation");
		// The dialog starts in the last stored import folder, or the working directory when none
		// is stored.
		if ((fileLocation != null) && (!fileLocation.isEmpty())) {
			fileChooser.setInitialDirectory(new File(fileLocation));
		} else {
			fileChooser.setInitialDirectory(new File("."));
		}

		final File selectedFile = fileChooser.showOpenDialog(null);
		if (selectedFile != null) {
			// The parent folder is stored so the next dialog opens there.
			DBFunctions.updateSetting("ImportFileLocation", selectedFile.getParent());
			this.recordManagerImportFileLocation.setText(selectedFile.getAbsolutePath());
			// Choosing a file immediately preprocesses it with the current import settings.
			this.handleRecordManagerImportFile();
		}
	}

	@FXML
	private void handleRecordManagerImportFile() {
		this.recordManagerImportLogDetailsListView.getItems().clear();
		// The records-per-transaction text must parse as an integer, or Integer.valueOf throws
		// NumberFormatException. The duplicates choice is passed as its index, which is -1 when
		// nothing is selected.
		final ImportSettings importSettings = new ImportSettings(this.recordManagerImportSuppressFiltersCheckBox.isSelected(),
				this.recordManagerImportDisablePatternsCheckBox.isSelected(), this.recordManagerImportBypassRequiredCheckBox.isSelected(),
				this.recordManagerImportDisableEnforcedAssociations.isSelected(), Integer.valueOf(this.recordManagerRecordsPerTransaction.getText()),
				this.recordManagerHandeDuplicatesComboBox.getSelectionModel().getSelectedIndex());
		// This needs a form to have been selected, because it reads the name of
		// recordManagerSelectedForm.
		final ARXImporter arxImporter = new ARXImporter(recordManagerSelectedForm.getName(), this.recordManagerImportFileLocation.getText(), importSettings, this.selectedDestinationConnection);
		arxImporter.setController(this);
		arxImporter.preProcess();
	}

	@FXML
	private void handleRecordManagerImportAction() {
		// The button's label doubles as the import state. "Import" starts a run and any other text
		// stops the current one.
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
				// Binding replaces any earlier binding, so the bar and the percentage always
				// follow the latest importer.
				this.recordManagerImportProgressBar.progressProperty().bind(recordManagerArxImporter.percentComplete);
				this.recordManagerImportPercentText.textProperty().bind(recordManagerArxImporter.percentCompleteString);
				// The importer runs on its own thread so the UI stays responsive during the
				// import.
				Thread thread = new Thread(recordManagerArxImporter);
				thread.start();
			} else {
				logger.error("We got a problem");
			}

		} else {
			// Stopping before any import has started only resets the label.
			if (this.recordManagerArxImporter != null) {
				this.recordManagerArxImporter.StopImport();
			}
			this.getRecordManagerImportControlButton().setText("Import");
		}
	}

	@FXML
	private void handleRecordManagerInAction() {
		this.handleRecordManagerSearchQualField("IN(\"\",\"\")", null);
	}

	@FXML
	private void handleRecordManagerKeywordsAction() {
		String selectedKeyword = this.recordManagerKeywordsComboBox.getSelectionModel().getSelectedItem();
		if ((selectedKeyword != null) && (!selectedKeyword.isEmpty())) {
			// The combo box is passed as the source, unlike the operator buttons, which pass null.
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
		if (recordManagerLimitCheckBox.isSelected()) {
			// The limit field can be edited only while the limit box is ticked.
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

		String selectedLocale = this.recordManagerViewLocaleComboBox.getSelectionModel().getSelectedItem();

		this.recordManagerViewNameComboBox.getItems().clear();
		// This relies on the views loaded by the query branch of
		// handleRecordManagerFormNameSelection. The list is null if that branch never ran or its
		// fetch failed.
		for (View view: this.recordManagerSelectedFormViews) {
			String viewLocale = view.getLocale();
			String viewLabel = ((Value) view.getDisplayProperties().get(20)).toString();
			// The duplicate check covers only views in the selected locale. Views without a locale
			// are always added, even if a label repeats.
			if ((viewLocale.isEmpty()) || ((viewLocale.equals(selectedLocale)) && (!this.recordManagerViewNameComboBox.getItems().contains(viewLabel)))) {
				this.recordManagerViewNameComboBox.getItems().add(viewLabel);
			}
		}

		if (this.recordManagerViewNameComboBox.getItems().size() > 0) {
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
		if (recordManagerExportTitledPane.isExpanded()) {
			// The collapsed height of 25 stays, and 30 more is added below the four rows. With
			// rows of 30, 40, 30 and 20 the minimum is 25 + 120 + 30 = 175.
			this.recordManagerExportTitledPane.setMinHeight(25 + this.recordManagerExportTitledPaneHBox1.getHeight()
					+ this.recordManagerExportTitledPaneHBox2.getHeight()
					+ this.recordManagerExportTitledPaneHBox3.getHeight()
					+ this.recordManagerExportTitledPaneHBox4.getHeight()
					+ 30);
		} else {
			this.recordManagerExportTitledPane.setMinHeight(25);
		}

	}

	@FXML
	private void handleRecordManagerOpenExportAction() {
		this.recordManagerExportTitledPane.setExpanded(true);
		// The pane is expanded first so the height calculation takes its expanded branch.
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

}
