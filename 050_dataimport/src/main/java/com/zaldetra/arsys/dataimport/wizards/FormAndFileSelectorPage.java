/*
 * Builds a wizard page where the user chooses between manual mapping (a server, a form on it and a
 * data file) or a saved mapping file, and writes each choice into the shared DataImportModel.
 * createControl lays out both halves under radio buttons, wires listeners, then calls
 * initializeValues, which fills the server combo from StoreManager and calls enableDisableControls
 * to enable one half and set the model's use-mapping-file flag. Picking a server configures the
 * form selector for that store. Each text field's listener copies its value into the model, or
 * clears it and shows an error when the field is empty. canFlipToNextPage returns false, so this
 * page never enables Next.
 */
package com.zaldetra.arsys.dataimport.wizards;

import com.zaldetra.arsys.dataimport.selector.FormSelectorConfiguration;
import com.zaldetra.arsys.dataimport.selector.FormSelectorWidget;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.store.IStore;
import com.zaldetra.arsys.studio.model.store.StoreManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This wizard page shows UI control to choose servers, forms and mapping files. 
 */
public class FormAndFileSelectorPage extends WizardPage{
	
	/**
	 * Shown through setErrorMessage by the modify listener of the matching field when that field
	 * becomes empty.
	 */
	protected static final String EMPTY_FILENAME = "File name is empty.";
	protected static final String EMPTY_FORMNAME = "Form name is empty.";
	protected static final String EMPTY_MAP_FILENAME = "Mapping file name is empty.";
	private Button manualMappingButton;
	private Text mappingFileText;
	private Text dataFileText; 
	private FormSelectorWidget formSelector;
	private Combo serverSelectorCombo;
	private Composite manualMappingComposite;
	private Label selectAServerLabel;
	private Label selectAFormLabel;
	private Label selectDataFileLabel;
	private Button dataFileBrowseButton;
	private Button mappingFileButton;
	private Composite mappingFileComposite;
	private Label selectMappingFileLabel;
	private Button mappingFileBrowseButton;
	/**
	 * Set only by the first constructor. The listeners, serverSelectorComboChange and
	 * enableDisableControls all write the user's choices into it.
	 */
	private DataImportModel model;
	private Button openMapingInButton;
	
	public FormAndFileSelectorPage(String pageName, DataImportModel model) {
		super(pageName);
		this.setTitle("Data Import Tool");//$NON-NLS-1$
		this.model = model;
	}
	
	/**
	 * Leaves model unassigned and sets no title of its own.
	 */
	public FormAndFileSelectorPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout containerLayout = new GridLayout();
		container.setLayout(containerLayout);

		setControl(container);
		
		Group mappingGroup = new Group(container, SWT.NONE);
		GridData gd_mappingGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		mappingGroup.setLayoutData(gd_mappingGroup);
		mappingGroup.setText("Mapping Selector:");
		GridLayout mappingGroupLayout = new GridLayout();
		mappingGroup.setLayout(mappingGroupLayout);
		
		manualMappingButton = new Button(mappingGroup, SWT.RADIO);
		GridData gd_manualMappingButton = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		manualMappingButton.setLayoutData(gd_manualMappingButton);
		manualMappingButton.setText("Manual Mapping:");
		// Both radio buttons share mappingGroup, so SWT keeps them mutually exclusive and fires
		// selection on the one losing selection too. enableDisableControls may therefore run twice
		// per click, which is harmless because it only reads manualMappingButton's current state.
		manualMappingButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableDisableControls();
			}
		});
		
		// Empty label that fills a grid cell so the next composite lines up under the radio
		// button.
		new Label(mappingGroup, SWT.NONE);
		
		manualMappingComposite = new Composite(mappingGroup, SWT.NONE);
		GridData gd_manualMappingComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		manualMappingComposite.setLayoutData(gd_manualMappingComposite);
		GridLayout manualMappingLayout = new GridLayout();
		manualMappingLayout.numColumns = 3;
		manualMappingComposite.setLayout(manualMappingLayout);
		
		selectAServerLabel = new Label(manualMappingComposite, SWT.NONE);
		selectAServerLabel.setText("Select a server:");
		
		// READ_ONLY limits the text to the store names added in initializeValues, which
		// serverSelectorComboChange matches against store names.
		serverSelectorCombo = new Combo(manualMappingComposite, SWT.READ_ONLY);
		serverSelectorCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				serverSelectorComboChange();
				// Makes the wizard container re-query page state so the buttons follow the new
				// server choice.
				getContainer().updateButtons();
			}
		});
		GridData gd_serverSelectorCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		serverSelectorCombo.setLayoutData(gd_serverSelectorCombo);
		
		selectAFormLabel = new Label(manualMappingComposite, SWT.NONE);
		selectAFormLabel.setText("Select a Form:");
		
		formSelector = new FormSelectorWidget(manualMappingComposite, SWT.NONE);
		// This disabled state does not last, because initializeValues ends by calling
		// enableDisableControls, which enables the selector while manual mapping is selected.
		formSelector.setEnabled(false);
		formSelector.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each field's listener sets page completion on its own. For example, typing a
				// form name marks the page complete even while the data file is still empty, and
				// clearing a field marks it incomplete whatever the other fields hold.
				if(formSelector.getText() != null && formSelector.getText().length() > 0){
					model.setFormName(formSelector.getText());
					setErrorMessage(null);
					setPageComplete(true);
					getContainer().updateButtons();
				} else {
					setErrorMessage(EMPTY_FORMNAME);
					setPageComplete(false);
					getContainer().updateButtons();
					// A null form name in the model marks that no form is chosen.
					model.setFormName(null);
				}
			}
		});
		GridData gd_formSelectorCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		formSelector.setLayoutData(gd_formSelectorCombo);
		
		Label label_2 = new Label(manualMappingComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		
		selectDataFileLabel = new Label(manualMappingComposite, SWT.NONE);
		selectDataFileLabel.setText("Select Data File:");
		
		dataFileText = new Text(manualMappingComposite, SWT.BORDER);
		GridData gd_dataFileText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		dataFileText.setLayoutData(gd_dataFileText);
		dataFileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Same rule as the form listener. A non-empty path goes to the model, and an empty
				// one clears the model value and shows EMPTY_FILENAME.
				if(dataFileText.getText() != null && dataFileText.getText().length() > 0){
					model.setDataFileName(dataFileText.getText());
					setErrorMessage(null);
					setPageComplete(true);
					getContainer().updateButtons();
				} else {
					setErrorMessage(EMPTY_FILENAME);
					setPageComplete(false);
					getContainer().updateButtons();
					model.setDataFileName(null);
				}
			}
		});
		
		dataFileBrowseButton = new Button(manualMappingComposite, SWT.NONE);
		dataFileBrowseButton.setText("...");
		dataFileBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// dialog.open returns null when the user cancels. Only a non-empty path is copied
				// into dataFileText, and that setText fires the modify listener above, which
				// updates the model.
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				dialog.setFilterExtensions(new String[] { "*.arx", "*.csv", "*.xml", "*.*"});
				dialog.setFilterNames(new String[] { "AR Export Files (*.arx)", "CSV Files (*.csv)", "AR XML Files (*.xml)", "All Files (*.*)"});
				try {
					String fileName = dialog.open();
					if (fileName != null && fileName.length() > 0) {
						dataFileText.setText(fileName);
					}
				} catch (Exception e1) {
					ModelLog.severe(e1.getMessage(), e1);
				}
			}
		});
		
		// Spacer row spanning three columns that separates the manual section from the
		// mapping-file radio button.
		Label label_3 = new Label(mappingGroup, SWT.NONE);
		label_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		
		mappingFileButton = new Button(mappingGroup, SWT.RADIO);
		mappingFileButton.setLayoutData(new GridData());
		mappingFileButton.setText("Mapping File:");
		mappingFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableDisableControls();
			}
		});
		
		new Label(mappingGroup, SWT.NONE);
		
		mappingFileComposite = new Composite(mappingGroup, SWT.NONE);
		mappingFileComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		GridLayout mappingFileLayout = new GridLayout();
		mappingFileLayout.numColumns = 3;
		mappingFileComposite.setLayout(mappingFileLayout);
		
		selectMappingFileLabel = new Label(mappingFileComposite, SWT.NONE);
		selectMappingFileLabel.setText("Select Mapping File:");
		
		mappingFileText = new Text(mappingFileComposite, SWT.BORDER);
		GridData gd_mappingFileText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		mappingFileText.setLayoutData(gd_mappingFileText);
		// Mirrors the data file listener for the mapping file, using EMPTY_MAP_FILENAME as the
		// error.
		mappingFileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if(mappingFileText.getText() != null && mappingFileText.getText().length() > 0){
					model.setMappingFileName(mappingFileText.getText());
					setErrorMessage(null);
					setPageComplete(true);
					getContainer().updateButtons();
				} else {
					setErrorMessage(EMPTY_MAP_FILENAME);
					setPageComplete(false);
					getContainer().updateButtons();
					model.setMappingFileName(null);
				}
			}
		});
		
		mappingFileBrowseButton = new Button(mappingFileComposite, SWT.NONE);
		mappingFileBrowseButton.setText("...");
		mappingFileBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				// The filter extensions and filter names arrays are paired by index, so both must
				// keep the same order and length.
				dialog.setFilterExtensions(new String[] { "*.arm", "*.xml", "*.*"});
				dialog.setFilterNames(new String[] { "AR Mapping Files (*.arm)", "AR XML Files (*.xml)", "All Files (*.*)"});
				try {
					String fileName = dialog.open();
					if (fileName != null && fileName.length() > 0) {
						mappingFileText.setText(fileName);
					}
				} catch (Exception e1) {
					ModelLog.severe(e1.getMessage(), e1);
				}
			}
		});
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData());
		composite.setLayout(new GridLayout());
		
		openMapingInButton = new Button(composite, SWT.CHECK);
		openMapingInButton.setLayoutData(new GridData());
		openMapingInButton.setText("Open Mapping in Editor");
		// The model is updated only when the box is toggled. Until then it keeps whatever
		// openMappingInEditor value it already held, while the checkbox starts unchecked.
		openMapingInButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.setOpenMappingInEditor(openMapingInButton.getSelection());
			}
		});
		// Must run last, because it fills and toggles widgets that are created above.
		initializeValues();
	}

	/**
	 * Scans every store and matches it by exact name. When a name repeats, each match reconfigures
	 * the selector and the last match ends up in the model. When nothing matches, the selector
	 * keeps its previous configuration and the model keeps its previous server.
	 */
	protected void serverSelectorComboChange() {
		String serverName = serverSelectorCombo.getText();
		if(StoreManager.getInstance() != null){
			for(IStore store: StoreManager.getInstance().getStores()){
				if(store.getName().equals(serverName)){
					FormSelectorConfiguration configuration = new FormSelectorConfiguration(store);
					// Limits the selector to a single form, matching the single form name stored
					// in the model.
					configuration.setEnableMultipleSelection(false);
					this.formSelector.configure(configuration);
					this.formSelector.setEnabled(true);
					model.setServerStore(store);
					model.setServerName(serverName);
				}
			}
		}
	}

	/**
	 * Starts in manual-mapping mode, with the combo listing the stores in the order StoreManager
	 * returns them.
	 */
	private void initializeValues(){
		manualMappingButton.setSelection(true);
		if(StoreManager.getInstance() != null){
			for(IStore store: StoreManager.getInstance().getStores()){
				serverSelectorCombo.add(store.getName());
			}
		}
		enableDisableControls();
	}

	/**
	 * Enables exactly one half, chosen by manualMappingButton, and keeps model.useMappingFile
	 * equal to the inverse of that selection. Children are toggled one by one as well as their
	 * composite, because disabling a Composite blocks input without necessarily greying its
	 * children.
	 */
	private void enableDisableControls() {
		if(manualMappingButton.getSelection()){
			dataFileText.setEnabled(true);
			formSelector.setEnabled(true);
			serverSelectorCombo.setEnabled(true);
			manualMappingComposite.setEnabled(true);
			selectAServerLabel.setEnabled(true);
			selectAFormLabel.setEnabled(true);
			selectDataFileLabel.setEnabled(true);
			dataFileBrowseButton.setEnabled(true);
			
			mappingFileComposite.setEnabled(false);
			mappingFileText.setEnabled(false);
			selectMappingFileLabel.setEnabled(false);
			mappingFileBrowseButton.setEnabled(false);	
			model.setUseMappingFile(false);
		}  else {
			dataFileText.setEnabled(false);
			formSelector.setEnabled(false);
			serverSelectorCombo.setEnabled(false);
			manualMappingComposite.setEnabled(false);
			selectAServerLabel.setEnabled(false);
			selectAFormLabel.setEnabled(false);
			selectDataFileLabel.setEnabled(false);
			dataFileBrowseButton.setEnabled(false);	
			
			mappingFileComposite.setEnabled(true);
			mappingFileText.setEnabled(true);
			selectMappingFileLabel.setEnabled(true);
			mappingFileBrowseButton.setEnabled(true);
			model.setUseMappingFile(true);
		}
		// Refreshes the wizard buttons after the mode switch changes which inputs apply.
		getContainer().updateButtons();
	}

	/**
	 * Always returns false, regardless of page completion or the mode chosen.
	 */
	public boolean canFlipToNextPage() {
		boolean canFlip = false;
		return canFlip;
	}
}
