/*
 * Provides a dialog for adding or editing one entry in a mapping set. The entry pairs a field on
 * the server form with a value expression. The constructor stores the forms, the options and the
 * mode. createDialogArea builds a read-only field-name row and an editable value row, then
 * populateValues fills both rows when editing. Each "..." button opens a selector:
 * addFieldFromForm picks a server form field that is not yet mapped, and addField opens an
 * expression editor over a form built from the data file's fields. okPressed checks both rows,
 * parses the value with ARMParser, and then either adds the result to mappingOptions under the
 * field's id or replaces the value of the entry passed in.
 */
package com.zaldetra.arsys.dataimport.wizards;

import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.apiext.data.FieldInformation;
import com.zaldetra.arsys.apiext.data.FileOptions;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.Mapping;
import com.zaldetra.arsys.apiext.data.MappingOptions;
import com.zaldetra.arsys.apiext.data.arm.ARMParser;
import com.zaldetra.arsys.dataimport.editor.OptionsPage;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.commonui.common.expressioneditor.ExpressionConfiguration;
import com.zaldetra.arsys.studio.commonui.common.expressioneditor.ExpressionEditorDialog;
import com.zaldetra.arsys.studio.commonui.common.expressioneditor.FormConfigurationItem;
import com.zaldetra.arsys.studio.commonui.common.expressioneditor.contentassist.KeywordInfo;
import com.zaldetra.arsys.studio.commonui.common.selector.IFilterLabel;
import com.zaldetra.arsys.studio.commonui.common.selector.fields.FieldFilterType;
import com.zaldetra.arsys.studio.commonui.common.selector.fields.FieldSelectorConfiguration;
import com.zaldetra.arsys.studio.commonui.common.selector.fields.FieldSelectorDlg;
import com.zaldetra.arsys.studio.model.ar.ARRegularForm;
import com.zaldetra.arsys.studio.model.factories.ARFieldFactory;
import com.zaldetra.arsys.studio.model.factories.ARFormFactory;
import com.zaldetra.arsys.studio.model.internal.info.KeywordEnum;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.store.IFieldObject;
import com.zaldetra.arsys.studio.model.store.IFormObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddMappingDialog extends Dialog {

	private Text valueText;
	
	/**
	 * Compares two strings ignoring case, so "beta" sorts after "Alpha".
	 */
	public static class StringSorter implements Comparator<String>{
		public int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}     
	}
	
	/**
	 * The server form whose fields are the mapping targets; when it is null, the field id and
	 * field name lookups return -1 and null and no field is excluded.
	 */
	private IFormObject currentForm = null;
	private FormInformation fileForm = null;
	private MappingOptions mappingOptions = null;
	private FileOptions fileOptions = null;
	/**
	 * True means add mode and false means edit mode; the flag picks the title, whether
	 * populateValues fills the rows, and which branch okPressed stores through.
	 */
	private boolean addMapping = true;
	/**
	 * In edit mode, the key is the target field id and okPressed replaces the value through
	 * setValue.
	 */
	private Map.Entry<Integer, Mapping> selectedMapping = null;
	private Text fieldNameValueText = null;
	
	public AddMappingDialog( Shell parentShell, IFormObject currentForm, FormInformation srcForm, MappingOptions mappingOptions, FileOptions fileOptions, boolean addOrEdit, Map.Entry<Integer, Mapping> entry) {
		super(parentShell);
		this.currentForm = currentForm;
		this.fileForm = srcForm;
		this.mappingOptions = mappingOptions;
		this.addMapping = addOrEdit;
		this.selectedMapping = entry;
		this.fileOptions = fileOptions;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (this.addMapping) {
			newShell.setText(Fmt.str("Add Mapping"));
		}
			else {
				newShell.setText(Fmt.str("Edit Mapping"));
			}
	}
	
	public void create() {
		// RESIZE must be added to the style before super.create(), because the style is read when
		// the shell is built.
		this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
		super.create();
	}
		
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label fieldNameLabel = new Label(composite, SWT.NONE);
		fieldNameLabel.setText(Fmt.str("Field Name: "));
		Composite fieldNameValueComposite = new Composite(composite, SWT.NONE);
		GridData gd_fieldvalueComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_fieldvalueComposite.widthHint = 314;
		fieldNameValueComposite.setLayoutData(gd_fieldvalueComposite);
		GridLayout gridLayout_fv = new GridLayout();
		gridLayout_fv.numColumns = 2;
		fieldNameValueComposite.setLayout(gridLayout_fv);
		
		// The field name is read-only, so it changes only through the field selector or
		// populateValues; okPressed turns it back into an id with findFieldId.
		fieldNameValueText = new Text(fieldNameValueComposite, SWT.BORDER | SWT.READ_ONLY);
		fieldNameValueText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd_fieldvalueText = new GridData(SWT.FILL, SWT.FILL, true, true);
		fieldNameValueText.setLayoutData(gd_fieldvalueText);
		
		//opens the field selector for the server form
		Button addFieldInFormButton = new Button(fieldNameValueComposite, SWT.NONE);
		addFieldInFormButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				addFieldFromForm();
				
			}
		});
		addFieldInFormButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		addFieldInFormButton.setText(Fmt.str("..."));
		
		Label valueLabel = new Label(composite, SWT.NONE);
		valueLabel.setText(Fmt.str("Value: "));
		Composite valueComposite = new Composite(composite, SWT.NONE);
		GridData gd_valueComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_valueComposite.widthHint = 314;
		valueComposite.setLayoutData(gd_valueComposite);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 2;
		valueComposite.setLayout(gridLayout_1);
		
		// The value is free text here and is only checked when okPressed parses it.
		valueText = new Text(valueComposite, SWT.BORDER);
		GridData gd_valueText = new GridData(SWT.FILL, SWT.FILL, true, true);
		valueText.setLayoutData(gd_valueText);
		Composite buttonsComposite = new Composite(valueComposite, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout());
		Button chooseFieldButton = new Button(buttonsComposite, SWT.NONE);
		chooseFieldButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				addField();				
			}
		});
		chooseFieldButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		chooseFieldButton.setText(Fmt.str("..."));
		
		// This runs last because it writes into both Text widgets created above.
		populateValues();
		
		return composite;
	}
	
	/**
	 * Opens the expression editor over a form built from the data file's fields, so the value can
	 * refer to file columns; a value the user accepts replaces the text in valueText.
	 */
	protected void addField() {
		FormConfigurationItem formCfgItem = convertFormInformationToFormConfigurationItem(currentForm, fileForm);
		formCfgItem.getFieldConfiguration().setIncludeStatusHistoryField(true);
		formCfgItem.setExcludeFieldTypes(OptionsPage.FIELD_TYPE_EXCLUDE_LIST);
		
		ExpressionConfiguration ecfg = new ExpressionConfiguration(formCfgItem);
		ecfg.setEnableFieldSelector(true);
		//hide the keywords a mapping can't use
		ecfg.rebuildTokens();
		// Every keyword that allowKeyword rejects goes into the ignore list, so the editor hides
		// it; a null map or a null entry adds nothing to the list.
		Map<String, KeywordInfo> keywordMap = ecfg.getTokenMap().getKeywordMap();
		ArrayList<KeywordEnum> ignoreKeywords = new ArrayList<KeywordEnum>();
		if(keywordMap != null)
		{
			for(Iterator<KeywordInfo> it = keywordMap.values().iterator(); it.hasNext();)
			{
				KeywordInfo keyword = it.next();
				if(keyword != null)
				{
					if(!allowKeyword(keyword))
					{
						ignoreKeywords.add(keyword.getKeyword());
					}
				}
			}
		}
		ecfg.setIgnoreKeywords(ignoreKeywords.toArray(new KeywordEnum[0]));
		ExpressionEditorDialog eed = new ExpressionEditorDialog(getShell(), 0, 0, 0, 0, 0, 0, 0);
		
		// The editor starts from the current text, so a user editing an existing value builds on
		// it instead of starting again.
		eed.setValue(valueText.getText());
		eed.setConfiguration(ecfg);
		eed.setFieldConfiguration(new FieldSelectorConfiguration(formCfgItem));
		ArrayList<String> excludeColumns = new ArrayList<String>();
		excludeColumns.add("FORM");
		excludeColumns.add("FIELDTYPESTRING");
		excludeColumns.add("FIELDOPTIONSTRING");
		excludeColumns.add("LASTUPDATETIME");
		
		// The DATATYPESTRING column is hidden for every file type except ARX and XML; it stays
		// visible when the options or the type are null.
		if(this.fileOptions != null && this.fileOptions.getType() != null && !this.fileOptions.getType().equals("ARX") && !this.fileOptions.getType().equals("XML")) {
			excludeColumns.add("DATATYPESTRING");
		}

		eed.getFieldConfiguration().setExcludedColumns(excludeColumns);
		eed.getFieldConfiguration().setObjectSubTypes((IFilterLabel[]) FieldFilterType.allValues());

		eed.getFieldConfiguration().setEnableMultipleSelection(false);
		eed.getFieldConfiguration().setVerticalLayout(true);

		// If the user cancels or returns an empty value, valueText keeps its old text.
		if (eed.open() != Window.OK || eed.getValue() == null)
			return;
		String val = eed.getValue();
		if (val == null || val.length() <= 0)
			return;
		valueText.setText(val);
	}

	/**
	 * Returns true when the keyword's underlying Keyword is null or equals one of
	 * Mapping.keywords. Both checks sit inside the loop, so an empty Mapping.keywords makes every
	 * keyword fail.
	 */
	private boolean allowKeyword(KeywordInfo keyword)
	{
		for (Keyword key: Mapping.keywords)
		{
			if(keyword.getKeyword().getKeyword() == null)
			{
				return true;
			}
			else
			{
				if(keyword.getKeyword().getKeyword().equals(key))
				{
					return true;
				}
			}
		}
		return false;
	}

	protected void addFieldFromForm() {
		
		// Collects the ids of form fields that already have a mapping, so the selector cannot
		// offer them again and one field never gets two entries through this path.
		Set<Integer> excludedFieldIds = new HashSet<Integer>();
		if(this.currentForm != null) {
			
			for(IFieldObject aField : this.currentForm.getFields()) {
				// The mapping map must be non-null here, because get is called on it directly for
				// each field.
				if(this.mappingOptions.getMappings().get(Integer.valueOf(aField.getFieldID())) != null) {
					//existing mapping, add to an exclude list
					excludedFieldIds.add(Integer.valueOf(aField.getFieldID()));
				}
			}
		}
		
		// The "" prefix differs from the "$" used for the file form built in
		// convertFormInformationToFormConfigurationItem.
		FormConfigurationItem formCfgItem = new com.zaldetra.arsys.studio.commonui.common.expressioneditor.FormConfigurationItem(this.currentForm, "");
		formCfgItem.setExcludedFieldIds(excludedFieldIds);
		formCfgItem.setIncludeStatusHistoryDetails(false);
		
		//include the status history field for ARX or XML files
		if(this.fileOptions != null && this.fileOptions.getType() != null && (this.fileOptions.getType().equals("ARX") || this.fileOptions.getType().equals("XML")))
			formCfgItem.getFieldConfiguration().setIncludeStatusHistoryField(true);
		formCfgItem.setExcludeFieldTypes(OptionsPage.FIELD_TYPE_EXCLUDE_LIST);
		FieldSelectorDlg fieldDlg = new FieldSelectorDlg(getShell(), formCfgItem);
		fieldDlg.getConfiguration().setEnableMultipleSelection(false);
		// Exactly one selected item is needed; any other result leaves the field name unchanged.
		if (fieldDlg.open() != Window.OK || fieldDlg.getSelectedItems() == null || fieldDlg.getSelectedItems().size() != 1)
			return;
		String val = fieldDlg.getSelectedItems().get(0).getName();
		if (val == null || val.length() <= 0)
			return;
    	fieldNameValueText.setText(val);
	}
	
	private void populateValues() {
		getShell().setCursor(null);
		
		// This applies only in edit mode. If the mapped id is not on the form, the field name
		// stays empty and okPressed then refuses the dialog.
		if (!this.addMapping) {
			if (this.selectedMapping != null) {
				String fName = findFieldName(this.selectedMapping.getKey().intValue());
				if (fName != null) {
					fieldNameValueText.setText(fName);
				}
				valueText.setText(this.selectedMapping.getValue().getDisplayString(this.fileForm));
			}
		}
	}

	@Override
	protected void okPressed() {
		// Creates the map on first use, so the addMapping call below always has a map to write
		// into.
		if(this.mappingOptions.getMappings() == null) {
			this.mappingOptions.setMappings(new HashMap<Integer, Mapping>());
		}
		
		// For each failed check an error is shown and super.okPressed is not called, so the dialog
		// stays open for correction.
		if (this.fieldNameValueText.getText() == null || this.fieldNameValueText.getText().length() <= 0) {
			Info.openError(5416, new Object[0]);
		}
		else {
			
			if (this.valueText.getText() == null || this.valueText.getText().length() <= 0){
				Info.openError(5418, new Object[0]);

			} else {
				
				ARMParser parser = new ARMParser(new ImportOptions());
				Mapping mapping = null;
				// The literal text $NULL$ becomes a KEYWORD mapping with keyword -1 and is not
				// passed to the parser.
				if("$NULL$".equals(this.valueText.getText())) {
					mapping = new Mapping();
					mapping.setType(Mapping.Type.KEYWORD);
					mapping.setKeyword(-1);
				}
				else {
					mapping = parser.parseMapping(this.valueText.getText(), this.fileForm);					
				}
				// If the name resolves to -1, nothing is stored, but the dialog still closes
				// below.
				if(findFieldId(this.fieldNameValueText.getText()) != -1) {
					if(this.addMapping)
						this.mappingOptions.addMapping(findFieldId(this.fieldNameValueText.getText()), mapping);
					else {
						// The edit writes through the Map.Entry, so it goes to whichever map
						// supplied the entry.
						this.selectedMapping.setValue(mapping);
					}
				}

				super.okPressed();
			}
		}
	}

	
	
	/**
	 * Converts a String to the correct Keyword. If illegal string given, returns an integer with the value -1
	 * @param keyName the name of keyword (not id)
	 * @return correct Keyword or Integer(-1)
	 */
	protected Object findKeyword(String keyName) {
		// Matches on each keyword's toString, not on its id.
		for (Keyword key: Mapping.keywords)
		{
			if(key.toString().equals(keyName))
				return key;
		}
		return Integer.valueOf(-1);
	}
	
	/**
	 * Lookup a field name to get the associated object id. Returns -1 if none found.
	 * 
	 * @param fieldName the name of the field to look up
	 * @return the field object id if found, else -1
	 */
	protected int findFieldId(String fieldName) {
		if(this.currentForm == null)
			return -1;
		// Returns the id of the first field whose name matches exactly, with case counted.
		for (IFieldObject field : this.currentForm.getFields()){
			if(field.getName().equals(fieldName))
				return field.getFieldID();
		}
		return -1;
	}	
	
	/**
	 * Lookup a field id to get the associated field name. Returns null if none found.
	 * 
	 * @param fieldId the id of the field to look up
	 * @return the field name if found, else null
	 */
	protected String findFieldName(int fieldId) {
		if(this.currentForm == null)
			return null;
		// Returns the name of the first field with this id.
		for (IFieldObject field : this.currentForm.getFields()){
			if(field.getFieldID() == fieldId)
				return field.getName();
		}
		return null;
	}	
	
	/**
	 * Builds a form holding the data file's fields, for use in the selectors.
	 * 
	 * @param formObj the server form, used for its store
	 * @param formInfo the data file's form information
	 * @return the configuration item for the built form
	 */
	public static FormConfigurationItem convertFormInformationToFormConfigurationItem(IFormObject formObj, FormInformation formInfo) {
		
		// The new form lives in the server form's store but takes the data file form's name, so
		// formObj must not be null.
		ARRegularForm aForm = ARFormFactory.createBasicRegular(formObj.getStore(), formInfo.getName());
		
		//remove all core fields
		int[] deleteFields = new int[] { 1, 2, 3, 6, 5, 4, 7, 8, 15 };

		// Removes the listed ids from the basic form and then calls clearDeletedFields, so that
		// only the file's fields remain once they are added below.
		for (int id : deleteFields) {
			aForm.deleteField(id);
		}
		aForm.clearDeletedFields();
		
		//add the data file fields
		Map<Integer, FieldInformation> fields = formInfo.getFields();
		// Each file field becomes a field object with the file's id and name; a field with no data
		// type is created with type 4.
		for(FieldInformation aField : fields.values()) {
			//create a new field object
			IFieldObject fieldObj = ARFieldFactory.createField(formObj
					.getStore(), aField.getDataType() == null ? 4 : aField.getDataType().toInt(), aForm
					.getName(), aField.getFieldId(), aField.getName(), 0, null);
			
			fieldObj.setName(aField.getName());
			if (fieldObj != null)
				aForm.addField(fieldObj, false);
		}
		// The "$" prefix is the one the expression editor configuration in addField is built with.
		return new FormConfigurationItem(aForm, "$");
	}
}
