/*
 * Builds a wizard page where the user pairs fields of a target form with import values or keywords
 * and collects each pair as a Mapping in the shared DataImportModel. createControl builds the
 * widgets and initPage then fills them, so initPage must run after createControl because it writes
 * to formNameLabel and the table viewers. Unless a mapping file is used, initPage loads the form
 * object from the server store and parses the data file into formInformation. The inner content
 * and label providers ignore their viewer input and read the page fields showValues, formObject,
 * formInformation and the model's mapping list directly, so a refresh is what makes new state
 * visible. Selecting a row copies a name into a text box, and Add turns the chosen form field into
 * a mapping shown in the bottom table.
 */
package com.zaldetra.arsys.dataimport.wizards;

import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.FieldInformation;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.Mapping;
import com.zaldetra.arsys.apiext.data.MappingOptions;
import com.zaldetra.arsys.apiext.data.arm.ARMParser;
import com.zaldetra.arsys.apiext.data.arx.ARXImporter;
import com.zaldetra.arsys.apiext.data.arx.ARXParser;
import com.zaldetra.arsys.dataimport.util.FieldTypeNameImageProvider;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.internal.info.KeywordEnum;
import com.zaldetra.arsys.studio.model.item.FormItem;
import com.zaldetra.arsys.studio.model.store.IFieldObject;
import com.zaldetra.arsys.studio.model.store.IFormObject;
import com.zaldetra.arsys.studio.model.type.IARSystemTypes;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class MappingPage extends WizardPage {
	private Table mappingTable;
	private Text mappingValueText;
	private Table valuesTable;
	private Combo mappingValuesCombo;
	private Text formFieldText;
	private Table fieldTable;
	/**
	 * Shared wizard model; its mapping list is both the list onAdd appends to and the source read
	 * by MappingValuesContentProvider.
	 */
	private DataImportModel model;
	/**
	 * Shows the form and server names after initPage runs; it holds the placeholder "Form Name"
	 * until then.
	 */
	private Label formNameLabel;

	 /**
	  * Feeds the values table from page state instead of the viewer input, switching source on
	  * showValues.
	  */
	 class ValuesContentProvider implements IStructuredContentProvider {

	    @Override
	    public Object[] getElements(Object inputElement) {
	        if (showValues) {
	        	// Only the first parsed form is shown; an empty list, before parsing or after a
	        	// failed parse, yields an empty table.
	        	if(formInformation.size()>0){
	        		 return formInformation.get(0).getFields().values().toArray();			        		
	        	} else {
	        		return Collections.EMPTY_LIST.toArray();	
	        	}
	         
	        } else {
	            // keywordsArray is filled only by the model-taking constructor, so the other
	            // constructor leaves this view empty.
	            return keywordsArray.toArray();
	        }
	    }

	    @Override
	    public void dispose() {
	    	
	    }

	    @Override
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    }
	}
	
	class FieldsContentProvider implements IStructuredContentProvider {

	    @Override
	    public Object[] getElements(Object inputElement) {
	       // formObject stays null until initPage loads it, and null gives an empty field table.
	       if(formObject != null){
	    	 return formObject.getFields().toArray();        		
	       } else {
	    	 return Collections.EMPTY_LIST.toArray();	
	       }
	       
	       
	    }

	    @Override
	    public void dispose() {
	    	
	    }

	    @Override
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    }
	}

	class MappingValuesContentProvider implements IStructuredContentProvider {

	    @Override
	    public Object[] getElements(Object inputElement) {
	        // A null model or an empty mapping list both produce an empty table.
	        if(model!= null && model.getMappings().size() > 0){
	        	return model.getMappings().toArray();
	        } else {
	        	return Collections.EMPTY_LIST.toArray();
	        }
	       
	    }

	    @Override
	    public void dispose() {
	    	
	    }

	    @Override
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    }
	}

	class FieldLabelProvider extends LabelProvider implements ITableLabelProvider {
	    @Override
	    public Image getColumnImage(Object element, int columnIndex) {
	    	if(element instanceof IFieldObject){
	    		IFieldObject info = (IFieldObject) element;	    		
	    		switch(columnIndex){
	       	            // Only the name column carries an icon, chosen from the field's data type;
	       	            // every other column and any non-field element gets null.
	       	            case 0:return FieldTypeNameImageProvider.imageFromType(info.getDataType());
	    		}
	    		return null;
	    	}else{
	        return null;
	    	}
	    }

	    @Override
	    public String getColumnText(Object element, int columnIndex) {
	        if(element instanceof IFieldObject){
	    		IFieldObject info = (IFieldObject) element;	    		
	    		 switch(columnIndex){
	    	        case 0:return info.getName();
	    	        case 1:return FieldTypeNameImageProvider.stringFromType(info.getDataType());
	    	        // The numeric id is rendered as decimal text, e.g. 8 becomes "8".
	    	        case 2:return Integer.valueOf(info.getFieldID()).toString();	    	        
	    		 }
	    	 }else{
	            return "";
	        }
			return "";
	    }
	}

	class ValueLabelProvider extends LabelProvider implements ITableLabelProvider {
	    @Override
	    public Image getColumnImage(Object element, int columnIndex) {
	        return null;
	    }

	    @Override
	    public String getColumnText(Object element, int columnIndex) {
	        // Keyword rows show their display text in column 0 and leave the Id column blank.
	        if(element instanceof KeywordEnum){
	    		KeywordEnum info = (KeywordEnum) element;	    		
	    		 switch(columnIndex){
	    	        case 0:return info.getDisplayText();
	    	        case 1:return "";	    	        
	    		 }
	    	 }
	        // Rows parsed from the data file show their name and field id.
	        if(element instanceof FieldInformation){
	    		FieldInformation info = (FieldInformation) element;	    		
	    		 switch(columnIndex){
	    	        case 0:return info.getName();
	    	        case 1:return Integer.valueOf(info.getFieldId()).toString();	    	        
	    		 }
	    	 }else{
	            return "";
	        }
			return "";
	    }
	}
	
	/**
	 * Column indexes 0 to 6 follow the order of the seven columns created for mappingTable in
	 * createControl.
	 */
	class MappingValueLabelProvider extends LabelProvider implements ITableLabelProvider {
	    @Override
	    public Image getColumnImage(Object element, int columnIndex) {
	        return null;
	    }

	    @Override
	    public String getColumnText(Object element, int columnIndex) {
	    	if(element instanceof Mapping){
	    		Mapping info = (Mapping) element;	    		
	    		 switch(columnIndex){
	    	        case 0:return info.getFieldName();
	    	        // The type comes from the live form object, not from the mapping itself.
	    	        case 1:return fieldTypeOf(info);
	    	        case 2:return Integer.valueOf(info.getFieldId()).toString();	    
	    	        // The display string is resolved against the first parsed data-file form, or
	    	        // against null when none was parsed; a null result is shown as an empty cell.
	    	        case 3:FormInformation formInfo = null;	    	        
	    	        	   if(formInformation.size() > 0){
	    	        		  formInfo = formInformation.get(0);
	    	        	   }
	    	        		return info.getDisplayString(formInfo) == null? "":info.getDisplayString(formInfo);	    	        
	    	        case 4:return info.getDisplayID();
	    	        case 5:return info.getTypeString();
	    	        case 6:return info.fallBackToArmString();
	    		 }
	    	 }else{
	            return "";
	        }
			return "";
	    }
	}
	
	/**
	 * True while combo index 0 ("Import Values") is selected, false for "KEYWORDS"; read by
	 * ValuesContentProvider.
	 */
	private boolean showValues = true;
	private TableViewer valuesTableViewer;
	private TableViewer mappingTableViewer;
	private final ArrayList<KeywordEnum> keywordsArray = new ArrayList<KeywordEnum>();
	private TableViewer fieldTableViewer;
	private IFormObject formObject;
	/**
	 * Reused by parseDataFile to extract form information from the data file.
	 */
	ARXParser parser =  new ARXParser();
	ARXImporter impor;
	ImportOptions impopt;
	MappingOptions mapop;
	/**
	 * Starts as an empty list so providers can call size() before parsing; parseDataFile replaces
	 * it only on success.
	 */
	private List<FormInformation> formInformation = new ArrayList<FormInformation>();

	/**
	 * Create the wizard page.
	 */
	public MappingPage(String pageName, DataImportModel model) {
		super(pageName);
		setTitle("Mapping Values");
		this.model = model;
		// Copies every keyword in enum order, which becomes the row order of the keyword view.
		for (final KeywordEnum keyword : KeywordEnum.values()) {
			this.keywordsArray.add(keyword);
		}
	}

	/**
	 * Leaves model null and keywordsArray empty.
	 */
	public MappingPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent the parent composite
	 */
	public void createControl(Composite parent) {
		// Two columns: form fields on the left and values on the right, with the button row and
		// the mapping table spanning both below.
		Composite container = new Composite(parent, SWT.NULL);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		composite.setLayout(new GridLayout());

		Label formFieldsLabel = new Label(composite, SWT.NONE);
		formFieldsLabel.setText("Form Fields");
		
		formNameLabel = new Label(composite, SWT.NONE);
		formNameLabel.setText("Form Name");
		
		fieldTableViewer = new TableViewer(composite, SWT.BORDER);
		fieldTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selected = (StructuredSelection)event.getSelection();
				// An empty selection has a null first element, which fails instanceof, so the
				// previous text stays.
				if(selected.getFirstElement() instanceof IFieldObject){
					IFieldObject info = (IFieldObject)selected.getFirstElement();
					formFieldText.setText(info.getName());					
				}							
			}
		});
		fieldTableViewer.setContentProvider(new FieldsContentProvider());
		fieldTableViewer.setLabelProvider(new FieldLabelProvider());
		fieldTable= fieldTableViewer.getTable();
		fieldTable.setLinesVisible(true);
		fieldTable.setHeaderVisible(true);
		GridData gd_fieldTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Fixed height hint of 106 pixels keeps both upper tables the same size.
		gd_fieldTable.heightHint = 106;
		fieldTable.setLayoutData(gd_fieldTable);

		createColumn("Field Name",fieldTable);
		createColumn("Field Type",fieldTable);
		createColumn("Field Id",fieldTable);
		
		Label formFieldLabel = new Label(composite, SWT.NONE);
		formFieldLabel.setText("Form Field");

		formFieldText = new Text(composite, SWT.BORDER);
		// Read-only so the form field can only be set by selecting a row in the field table.
		formFieldText.setEditable(false);
		GridData gd_formFieldText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		formFieldText.setLayoutData(gd_formFieldText);

		Composite composite_1 = new Composite(container, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		composite_1.setLayout(new GridLayout());

		Label mappingValuesLabel = new Label(composite_1, SWT.NONE);
		mappingValuesLabel.setText("Mapping Values");

		// READ_ONLY limits selection to the two added items, and their add order fixes the index
		// test in mappingValuesComboChange.
		mappingValuesCombo = new Combo(composite_1, SWT.READ_ONLY);
		GridData gd_mappingValuesCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		mappingValuesCombo.setLayoutData(gd_mappingValuesCombo);
		mappingValuesCombo.add("Import Values");
		mappingValuesCombo.add("KEYWORDS");
		mappingValuesCombo.select(0);
		mappingValuesCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mappingValuesComboChange();
				// The wizard re-queries canFlipToNextPage after the view switch.
				getContainer().updateButtons();
			}			
		});

		valuesTableViewer = new TableViewer(composite_1, SWT.BORDER);
		valuesTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selected = (StructuredSelection)event.getSelection();
				// Copies the selected data-file field name or keyword text into mappingValueText,
				// which stays editable so the user may also type a value.
				if(selected.getFirstElement() instanceof FieldInformation){
					FieldInformation info = (FieldInformation)selected.getFirstElement();
					mappingValueText.setText(info.getName());					
				} else if(selected.getFirstElement() instanceof KeywordEnum){
					KeywordEnum info = (KeywordEnum)selected.getFirstElement();
					mappingValueText.setText(info.getDisplayText());
				}
							
			}
		});
		valuesTableViewer.setContentProvider(new ValuesContentProvider());
		valuesTableViewer.setLabelProvider(new ValueLabelProvider());
		valuesTable= valuesTableViewer.getTable();
		valuesTable.setLinesVisible(true);
		valuesTable.setHeaderVisible(true);
		GridData gd_valuesTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_valuesTable.heightHint = 106;
		valuesTable.setLayoutData(gd_valuesTable);

		createColumn("Name",valuesTable);
		createColumn("Id",valuesTable);
		
		Label mappingValueLabel = new Label(composite_1, SWT.NONE);
		mappingValueLabel.setText("Mapping Value");

		mappingValueText = new Text(composite_1, SWT.BORDER);
		GridData gd_mappingValueText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		mappingValueText.setLayoutData(gd_mappingValueText);

		Composite composite_2 = new Composite(container, SWT.NONE);
		// Spans both container columns so the buttons sit under both tables.
		composite_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.makeColumnsEqualWidth = true;
		// Four equal columns, one per button.
		gridLayout_1.numColumns = 4;
		composite_2.setLayout(gridLayout_1);

		Button addButton = new Button(composite_2, SWT.NONE);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAdd();
			}
		});
		GridData gd_addButton = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		addButton.setLayoutData(gd_addButton);
		addButton.setText("Add");

		Button addAllButton = new Button(composite_2, SWT.NONE);
		addAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAddAll();
			}
		});
		GridData gd_addAllButton = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		addAllButton.setLayoutData(gd_addAllButton);
		addAllButton.setText("Add All");

		Button deleteButton = new Button(composite_2, SWT.NONE);
		deleteButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onDelete();
			}
		});
		GridData gd_deleteButton = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		deleteButton.setLayoutData(gd_deleteButton);
		deleteButton.setText("Delete");

		Button deleteAllButton = new Button(composite_2, SWT.NONE);
		deleteAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onDeleteAll();
			}
		});
		GridData gd_deleteAllButton = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		deleteAllButton.setLayoutData(gd_deleteAllButton);
		deleteAllButton.setText("Delete All");
	
	    Composite composite_3 = new Composite(container, SWT.NONE);
		composite_3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		composite_3.setLayout(new GridLayout());
		
		mappingTableViewer = new TableViewer(composite_3, SWT.BORDER);
		mappingTableViewer.setContentProvider(new MappingValuesContentProvider());
		mappingTableViewer.setLabelProvider(new MappingValueLabelProvider());
		// Setting input makes the viewer query its provider, which reads model.getMappings()
		// itself.
		mappingTableViewer.setInput(model.getMappings());
		mappingTable = mappingTableViewer.getTable();
		mappingTable.setLinesVisible(true);
		mappingTable.setHeaderVisible(true);
		GridData gd_mappingTable = new GridData(SWT.FILL, SWT.FILL, true, true);		
		mappingTable.setLayoutData(gd_mappingTable);
		
		createColumn("Field Name",mappingTable);			
		createColumn("Field Type",mappingTable);		
		createColumn("Field Id",mappingTable);	
		createColumn("Mapping Value",mappingTable);		
		createColumn("Mapping Field Id",mappingTable);	
		createColumn("Mapping Type",mappingTable);	
		createColumn("Fallback",mappingTable);	
		// The page starts incomplete, so canFlipToNextPage keeps Next disabled.
		setPageComplete(false);			
	}

	/**
	 * Needs both a form field and a mapping value; if either text is empty nothing is added.
	 */
	protected void onAdd() {
		if(formFieldText.getText() != null && formFieldText.getText().length() > 0 
				&& mappingValueText.getText() != null && mappingValueText.getText().length() > 0 ){			
			// The new mapping is of type KEYWORD and is keyed by the selected form field's name.
			final Mapping map = new Mapping(Mapping.Type.KEYWORD, formFieldText.getText());		
			// No duplicate check is made, so adding the same pair twice gives two rows; refresh
			// re-reads the model list.
			model.getMappings().add(map);
			mappingTableViewer.refresh();
		}
		
	}

	protected void onAddAll() {
		

	}

	protected void onDelete() {
		

	}

	protected void onDeleteAll() {
		

	}

	protected void mappingValuesComboChange() {
		// Index 0 shows imported values; any other index switches to keywords, and the refresh
		// makes the provider re-read showValues.
		if(mappingValuesCombo.getSelectionIndex() == 0){
			showValues = true;
		} else {
			showValues = false;
		}
		valuesTableViewer.refresh();
	}

	/**
	 * Next is enabled exactly when the page is marked complete.
	 */
	public boolean canFlipToNextPage(){
		return isPageComplete();
	}

	public void initPage(){
		// A null model leaves every widget as createControl built it.
		if(model != null){
			// The mapping-file branch only parses that file and leaves the tables and label
			// untouched.
			if( model.isUseMappingFile()){
				parseMappingFile();				
			} else {
				// Example: form "Orders" on server "host1" is shown as "Orders ( host1 )".
				formNameLabel.setText(model.getFormName()+" ( "+model.getServerName()+" )");
				if(model.getServerStore()!= null){
					// Without a server store nothing below runs, so neither table gets data.
					FormItem formItem = (FormItem)model.getServerStore().getItem((IARSystemTypes.FORM),
							model.getFormName()); 
					if(formItem != null){
						try{
							// On ModelException the error is logged and shown, and formObject
							// keeps its prior value, initially null, giving an empty field table.
							formObject=formItem.getARObject();
						}catch(ModelException me){
							ModelLog.severe("Exception in form load.", me);
							Info.openError(me);
						}
					}
					// Runs even when the form item is missing; a null formObject simply shows no
					// rows.
					fieldTableViewer.setInput(formObject);
					fieldTableViewer.refresh();
					
					// Parsing fills formInformation before the values viewer gets input, so its
					// first query sees the parsed fields.
					parseDataFile();
					valuesTableViewer.setInput(KeywordEnum.values());
					valuesTableViewer.refresh();		    		
					}							
			}
		}
	
	}

	private void parseMappingFile() {
		
		// A fresh options object is filled from the mapping file; parse failures are logged only
		// and not shown to the user.
		ImportOptions options = new ImportOptions();
		ARMParser parser = new ARMParser(options);
		try {
			parser.populateFromARM(options, model.getMappingFileName(), null);
		} catch (FileNotFoundException e) {
			ModelLog.severe("Error in parsing mapping file", e);
		} catch (UnsupportedEncodingException e) {
			ModelLog.severe("Error in parsing mapping file", e);
		} catch (ARImportException e) {
			ModelLog.severe("Error in parsing mapping file", e);
		}
		
	}
	
	/**
	 * Each failure is logged and leaves formInformation as it was, so the values view falls back
	 * to an empty table.
	 */
	private void parseDataFile() {
		try {
			formInformation = parser.extractFormInformation(model.getDataFileName(), true);
			
		} catch (FileNotFoundException e) {
			ModelLog.severe("Error in parsing data file", e);
		} catch (UnsupportedEncodingException e) {
			ModelLog.severe("Error in parsing data file", e);
		} catch (ARImportException e) {
			ModelLog.severe("Error in parsing data file", e);
		} catch (IOException e) {
			ModelLog.severe("Error in parsing data file", e);
		}
		
	}

	private String fieldTypeOf(Mapping info){
		// Looks the mapping's field id up in the loaded form; with no form or no match the type
		// cell is blank.
		IFieldObject field = formObject != null ? formObject.getField(info.getFieldId()) : null;
		if(field != null){
			return FieldTypeNameImageProvider.stringFromType(field.getDataType());
		}
		return "";
	}

	public TableColumn createColumn(String colName,Table table){
		final TableColumn column = new TableColumn(table,SWT.NONE);
		// Every column gets a fixed width of 100 pixels; the column is returned so callers can
		// adjust it.
		column.setWidth(100);
		column.setText(colName);
		return column;
	}

}
