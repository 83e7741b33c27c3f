/*
 * A modal dialog that adds or edits one fallback mapping, which pairs a field of the current form
 * with a value. createDialogArea builds a read-only field-name box, filled by the selector button,
 * and an editable value combo; populateValues then loads the combo and, in edit mode, the existing
 * entry. okPressed checks both inputs and turns the value into a Mapping. It then either adds it
 * to the shared MappingOptions under the field ID or overwrites the value of the entry passed in.
 * Field names and IDs are resolved against currentForm by linear search in both directions.
 */
package com.zaldetra.arsys.dataimport.wizards;

import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.Mapping;
import com.zaldetra.arsys.apiext.data.MappingOptions;
import com.zaldetra.arsys.apiext.data.arm.ARMParser;
import com.zaldetra.arsys.dataimport.editor.OptionsPage;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.commonui.common.expressioneditor.FormConfigurationItem;
import com.zaldetra.arsys.studio.commonui.common.selector.fields.FieldSelectorDlg;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.store.IFieldObject;
import com.zaldetra.arsys.studio.model.store.IFormObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddFallbackMappingDialog extends Dialog {

	private Text fieldNameValueText;
	private Combo keywordsCombo;

	private IFormObject currentForm = null;
	private MappingOptions mappingOptions = null;
	private FormInformation fileForm = null;
	/**
	 * True for add, false for edit. It picks the shell title and whether okPressed calls
	 * addFallback or replaces selectedFallback's value.
	 */
	private boolean addMapping = true;
	/**
	 * The key is a field ID and the value its mapping. In edit mode okPressed calls setValue on
	 * it, so if it came from a map's entrySet the change lands in that map.
	 */
	private Map.Entry<Integer, Mapping> selectedFallback = null;

	/**
	 * Creates the dialog for adding a new fallback mapping or editing the given one.
	 */
	public AddFallbackMappingDialog(Shell parentShell, IFormObject currentForm, 
			FormInformation srcForm, MappingOptions mappingOptions, 
			boolean addOrEdit, Map.Entry<Integer, Mapping> entry) {
		super(parentShell);
		this.mappingOptions = mappingOptions;
		this.currentForm = currentForm;
		this.fileForm = srcForm;
		this.addMapping = addOrEdit;
		this.selectedFallback = entry;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (addMapping)
			newShell.setText(Fmt.str("Add Fallback Mapping"));
		else
			newShell.setText(Fmt.str("Edit Fallback Mapping"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = new GridLayout();

		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


		Label fieldNameLabel, keywordLabel;

		fieldNameLabel = new Label(composite, SWT.NONE);
		fieldNameLabel.setText(Fmt.str("Field Name:"));

		Composite fieldNameValueComposite = new Composite(composite, SWT.NONE);
		GridData gd_fieldvalueComposite = new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1);
		gd_fieldvalueComposite.widthHint = 314;
		fieldNameValueComposite.setLayoutData(gd_fieldvalueComposite);
		GridLayout gridLayout_fv = new GridLayout();
		gridLayout_fv.numColumns = 2;
		fieldNameValueComposite.setLayout(gridLayout_fv);

		// Read-only, so the name comes only from the selector or the edit preload. okPressed later
		// maps it back to an ID with findFieldId.
		fieldNameValueText = new Text(fieldNameValueComposite, SWT.BORDER | SWT.READ_ONLY);
		fieldNameValueText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd_fieldvalueText = new GridData(GridData.FILL, GridData.FILL, true, true);
		fieldNameValueText.setLayoutData(gd_fieldvalueText);

		Button addFieldInFormButton = new Button(fieldNameValueComposite, SWT.NONE);
		addFieldInFormButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				addFieldFromForm();
			}
		});
		addFieldInFormButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		addFieldInFormButton.setText(Fmt.str("..."));


		keywordLabel = new Label(composite, SWT.NONE);
		keywordLabel.setText(Fmt.str("Value:"));

		keywordsCombo = new Combo(composite, SWT.NONE);

		GridData gd_keywordsCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_keywordsCombo.widthHint = 190;
		keywordsCombo.setLayoutData(gd_keywordsCombo);

		populateValues();

		return composite;
	}



	/**
	 * Select field from form button pressed.
	 * Lets the user pick a single field of the form and shows its name.
	 */
	protected void addFieldFromForm() {

		Set<Integer> excludedFieldIds = new HashSet<Integer>();
		// Fields that already have a fallback go into the exclusion set, so the selector does not
		// offer them again.
		if (currentForm != null)
			for (IFieldObject aField : currentForm.getFields()) {
				if (mappingOptions.getFallbacks() != null && mappingOptions.getFallbacks().get(aField.getFieldID()) != null)
						excludedFieldIds.add(aField.getFieldID());
			}

			FormConfigurationItem formCfgItem = new FormConfigurationItem (currentForm, "");
			formCfgItem.setExcludedFieldIds(excludedFieldIds);
			formCfgItem.setIncludeStatusHistoryDetails(false);
			formCfgItem.setExcludeFieldTypes(OptionsPage.FIELD_TYPE_EXCLUDE_LIST);
			FieldSelectorDlg fieldDlg = new FieldSelectorDlg(getShell(), formCfgItem);

			// Single selection matches the size-one check below. Any other result leaves the text
			// box unchanged.
			fieldDlg.getConfiguration().setEnableMultipleSelection(false);

			if (fieldDlg.open() == OK) {
				if(fieldDlg.getSelectedItems() != null && fieldDlg.getSelectedItems().size() == 1) {

					List<?> selectedFields = (List<?>) fieldDlg.getSelectedItems();

					IModelItem aField = (IModelItem) selectedFields.get(0);
					String val = aField.getName();
					// A null or empty name keeps whatever was shown before.
					if (val != null && val.length() > 0)
						fieldNameValueText.setText(val);
				}
			}	
	}

	private void populateValues() {

		// The wait cursor covers loading the keywords and scanning the form's fields; it is
		// cleared before the edit data is filled in.
		getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
		
		ArrayList<String> allowedKeywords = new ArrayList<String>();
		for (Keyword key : Mapping.keywords)
			allowedKeywords.add(key.toString());

		// Add $NULL$ value to mapping drop down to indicate null
		allowedKeywords.add("$NULL$");
		// $NULL$ is added before sorting, so it appears in lexical order among the keyword names
		// rather than at the end.
		Collections.sort(allowedKeywords);
		for (String kw : allowedKeywords)
			keywordsCombo.add(kw);

		ArrayList<String> fieldNames = new ArrayList<String>();
		if (currentForm != null)
			for (IFieldObject field : currentForm.getFields()) {
				if (mappingOptions.getFallbacks() == null || mappingOptions.getFallbacks().get(field.getFieldID()) == null)
					fieldNames.add(field.getName());
			}

		getShell().setCursor(null);

		// load data to be edited
		if (addMapping == false && selectedFallback != null) {

			String fName = findFieldName(selectedFallback.getKey());
			if (fName != null)
				fieldNameValueText.setText(fName);

			// The combo is created without READ_ONLY, so the shown text may be a keyword or any
			// text. getDisplayString renders the stored mapping against the source form.
			keywordsCombo.setText(selectedFallback.getValue().getDisplayString(fileForm));
		}
	}

	@Override
	protected void okPressed() {

		// The map is created before validation, so even a rejected OK leaves an empty fallbacks
		// map rather than null.
		if (mappingOptions.getFallbacks() == null) {
			mappingOptions.setFallbacks(new HashMap<Integer, Mapping>());
		}

		// An empty field name gives error 5416. An empty value gives 5417 and returns early, so
		// the dialog stays open either way.
		if (fieldNameValueText.getText() != null   && fieldNameValueText.getText().length() > 0) {

			// Validation
			if (keywordsCombo.getText() == null   || keywordsCombo.getText().length() <= 0) {
				Info.openError(5417);
				return;
			}

			ARMParser parser = new ARMParser(new ImportOptions());

			Mapping mapping = null;

			// $NULL$ becomes a KEYWORD mapping with keyword -1 rather than going through the
			// parser. Any other text is handed to ARMParser.parseMapping, which may read it as a
			// keyword or a field reference.
			if ("$NULL$".equals(keywordsCombo.getText())) {
				mapping = new Mapping();
				mapping.setType(Mapping.Type.KEYWORD);
				mapping.setKeyword(-1);
			} else 

				// Check if keyword text is actually field
				mapping = parser.parseMapping(keywordsCombo.getText(), null);

			// A name matching no form field yields -1, so nothing is stored, yet super.okPressed
			// still closes the dialog as OK.
			if (findFieldId(fieldNameValueText.getText()) != -1) {
				if (addMapping)
					mappingOptions.addFallback(findFieldId(fieldNameValueText.getText()), mapping);
				else // set the selectedFallback value
					selectedFallback.setValue(mapping);
			}
			super.okPressed();
		} else 
			Info.openError(5416);
	}


	/**
	 * Returns the Keyword whose toString equals keyName, otherwise an Integer of -1, so callers
	 * must check which type came back.
	 */
	protected Object findKeyword(String keyName) {
		for (Keyword key : Mapping.keywords) {
			if (key.toString().equals(keyName))
				return key;
		}
		return new Integer(-1);
	}

	/**
	 * Returns the ID of the first field whose name matches exactly, so with duplicate names the
	 * earliest wins. It returns -1 when no form is set or nothing matches.
	 */
	protected int findFieldId(String fieldName) {
		if (currentForm != null)
			for (IFieldObject field : currentForm.getFields()) {
				if (field.getName().equals(fieldName))
					return field.getFieldID();
			}
		return -1;
	}

	/**
	 * Inverse of findFieldId: the first field with that ID gives its name, and no form or no match
	 * gives null, which populateValues treats as leaving the box empty.
	 */
	protected String findFieldName(int fieldId) {
		if (currentForm != null)
			for (IFieldObject field : currentForm.getFields()) {
				if (field.getFieldID() == fieldId)
					return field.getName();
			}
		return null;
	}
}
