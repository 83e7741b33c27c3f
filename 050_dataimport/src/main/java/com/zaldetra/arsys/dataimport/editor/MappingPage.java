/*
 * Lets the user pick a source data file (ARX, XML, CSV or any other delimited text), a target
 * server and a target form, and then edit two tables of field value mappings and fallback mappings
 * between them. Every choice and edit is written into the shared ImportOptions given to
 * setImportOptions, which must be set before createFormContent because populateValues reads it at
 * once. Choosing a new data file, server or target form clears importOptions' form map and
 * per-form mapping options and drops the page's MappingOptions, so the tables start empty for the
 * new choice. Both table viewers take a Map<Integer, Mapping> as input, label rows through the
 * editor's current target form and order them by key. Each change ends in setDirty, which marks
 * the managed form part dirty and notifies the editor.
 */
package com.zaldetra.arsys.dataimport.editor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.FieldInformation;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.Mapping;
import com.zaldetra.arsys.apiext.data.MappingOptions;
import com.zaldetra.arsys.apiext.data.Util;
import com.zaldetra.arsys.apiext.data.arm.CustomXMLParser;
import com.zaldetra.arsys.apiext.data.arx.ARXParser;
import com.zaldetra.arsys.apiext.data.ascii.ASCIIParser;
import com.zaldetra.arsys.apiext.data.csv.CSVParser;
import com.zaldetra.arsys.apiext.data.xml.ARXMLParser;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.dataimport.util.NumberComparator;
import com.zaldetra.arsys.dataimport.wizards.AddFallbackMappingDialog;
import com.zaldetra.arsys.dataimport.wizards.AddMappingDialog;
import com.zaldetra.arsys.studio.commonui.common.selector.forms.FormSelectorDlg;
import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.store.ARServerStore;
import com.zaldetra.arsys.studio.model.store.IFormObject;
import com.zaldetra.arsys.studio.model.store.IStore;
import com.zaldetra.arsys.studio.model.store.StoreManager;
import com.zaldetra.arsys.studio.model.type.IARSystemTypes;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.xml.sax.SAXException;

/**
 * Has to be hosted by a MappingFileEditor, because getCurrentForm and loadForm cast getEditor() to
 * that type to read and store the current target form.
 */
public class MappingPage extends FormPage
{
	private Text fieldSeparatorText;
	private Table mappingTable;
	private Text dataFileText;
	private Combo serverNameCombo;
	/**
	 * Input is the Map<Integer, Mapping> from mappingOptions.getMappings(), or null for an empty
	 * table after a reset.
	 */
	private TableViewer mappingViewer;

	private Button containsFieldTitlesButton;

	/**
	 * Input is the Map<Integer, Mapping> from mappingOptions.getFallbacks(); it shares its
	 * providers and sorter with mappingViewer.
	 */
	private TableViewer fallbackMappingViewer;
	private Table fallbackMappingTable;

	/**
	 * The shared import model; this page never creates it and only receives it through
	 * setImportOptions. Many handlers and listeners dereference it without a null check.
	 */
	private ImportOptions importOptions;

	/**
	 * An empty form part registered with the managed form, so that setDirty has a part to mark
	 * dirty; it adds nothing to AbstractFormPart.
	 */
	public class MappiginFormPart extends AbstractFormPart
	{
	}

	/**
	 * Used by both tables. Each row element is a Map.Entry<Integer, Mapping> supplied by
	 * MappingContentProvider.
	 */
	class MappingTableLabelProvider extends LabelProvider implements
		ITableLabelProvider 
	{
		public String getColumnText(
			Object element,
			int columnIndex)
		{
			String label = ""; // $NON-NLS-1$

			switch (columnIndex)
			{
				case 0:
				{
					// With a target form loaded, the key is looked up as a field id of that form
					// and its name is shown; the lookup result is dereferenced, so the key has to
					// be a field id on that form.
					if (getCurrentForm() != null)
					{
						@SuppressWarnings("unchecked")
						Map.Entry<Integer, Mapping> e = 
								(java.util.Map.Entry<Integer, Mapping>) element;

						label = getCurrentForm().getField(e.getKey()).getName();
					}
					else
					{
						// Without a loaded target form the raw key is shown, e.g. a key of 7 is
						// displayed as "7".
						@SuppressWarnings("unchecked")
						Map.Entry<Integer, Mapping> e = (java.util.Map.Entry<Integer, Mapping>) element;
						label = e.getKey().toString();
					}
					break;
				}

				case 1:
				{
					@SuppressWarnings("unchecked")
					Map.Entry<Integer, Mapping> e = (java.util.Map.Entry<Integer, Mapping>) element;

					// ARX and XML sources use the first form read from the file.
					FormInformation srcForm = importOptions.getFirstFileForm();
					if (importOptions.getFileOptions().getType().equals("CSV")
						|| importOptions.getFileOptions().getType().equals("ASC"))
					{
						// CSV and ASC files carry no form, so one is built from the data file's
						// first line; the file's first line is therefore parsed again each time a
						// cell in this column is labelled.
						srcForm = createSourceForm();
					}
					// The Mapping produces its own text against the chosen source form.
					label = e.getValue().getDisplayString(srcForm);
					break;
				}

				// Only two columns exist, so any other index yields the empty label.
				default:
					break;
			}

			return label;
		}

		public Image getColumnImage(
			Object element,
			int columnIndex)
		{
			// Neither column shows an icon.
			return null;
		}
	}

	/**
	 * Turns a Map input into its entry set, so each row is one key and its Mapping.
	 */
	class MappingContentProvider implements IStructuredContentProvider
	{
		@SuppressWarnings("unchecked")
		public Object[] getElements(
			Object inputElement)
		{
			// A null input, as set by setInput(null) after a file, server or target change, yields
			// an empty table.
			if (inputElement == null
				|| ((Map) inputElement).entrySet() == null)
			{
				return new Object[]{};
			}
	
			// The rows are the map's own entries, so removeMapping and removeFallback can delete
			// by entry key from the same map that the viewer shows.
			return ((Map) inputElement).entrySet().toArray();
		}

		public void dispose()
		{
		}

		public void inputChanged(
			Viewer viewer,
			Object oldInput,
			Object newInput)
		{
		}
	}

	/**
	 * Orders rows in both tables by handing the entries' Integer keys to a NumberComparator; the
	 * Mapping values play no part in the order.
	 */
	class MappingColumnSorter extends ViewerSorter
	{
		private final NumberComparator numberComparator = 
				new NumberComparator();

		@SuppressWarnings("unchecked")
		public int compare(
			Viewer viewer,
			Object e1,
			Object e2)
		{
			return numberComparator.compare(
				((Map.Entry<Integer, Mapping>) e1).getKey(),
				((Map.Entry<Integer, Mapping>) e2).getKey());
		}
	}

	/**
	 * The single part added to the managed form in createFormContent; setDirty marks it.
	 */
	private final MappiginFormPart mappingFormPart = new MappiginFormPart();
	private Label fieldSeparatorLabel;
	private Text sourceFormNameText;
	private Text targetFormNameText;
	/**
	 * The MappingOptions being edited. It stays null until addMapping, addFallback, autoMap or
	 * populateValues fills it, and it is set back to null whenever the data file, server or target
	 * form changes.
	 */
	private MappingOptions mappingOptions = null;
	/**
	 * First-line tokens read by the last autoMap run on a CSV or ASC file.
	 */
	private List<String> titles;

	private Label sourceFormNameLabel;
	private Button addButton;

	private Button editButton;
	private Button removeButton;
	private Button removeAllButton;

	private Button addFallbackButton;
	private Button editFallbackButton;
	private Button removeFallbackButton;
	private Button removeAllFallbackButton;

	private Text customFileText;
	private Button customFileBrowseButton;
	private Label customFileLabel;

	/**
	 * Prefix for column names made up when the file has no title row: columns 0, 1 and 2 become
	 * "Field 0", "Field 1" and "Field 2".
	 */
	private static final String FIELD_TITLE = "Field ";

	/**
	 * The connected store that matches the server combo, set by serverSelectorComboChange; addForm
	 * refuses to open the form selector while it is null.
	 */
	private IStore currentStore;

	/**
	 * Static, so it is shared by every MappingPage. It holds the last result of the data file
	 * dialog so the next dialog lists that file's type first; a cancelled dialog stores null,
	 * which brings back the default ARX-first order.
	 */
	private static String fileName = null;

	/**
	 * FormPage constructor without an editor; the editor has to be supplied through
	 * FormPage.initialize before any method that calls getEditor() runs.
	 */
	public MappingPage(
		String id,
		String title)
	{
		super(id, title);
	}

	/**
	 * @return the currentTargetForm
	 */
	public IFormObject getCurrentForm()
	{
		// When this returns null, the label provider shows raw field ids instead of field names.
		return ((MappingFileEditor) getEditor()).getCurrentTargetForm();
	}

	/**
	 * Binds the page to its editor at construction; that editor must be a MappingFileEditor for
	 * the casts in this class to succeed.
	 */
	public MappingPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	/**
	 * Builds the page from top to bottom and wires every button to its handler, then fills the
	 * widgets from importOptions and sets the initial button states.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm)
	{
	
		super.createFormContent(managedForm);

		// Registering the part lets setDirty's markDirty reach the managed form and, through it,
		// the editor.
		managedForm.addPart(mappingFormPart);

		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		form.setText(Fmt.str("Import Mappings")); //$NON-NLS-1s$
		Composite body = form.getBody();
		body.setLayout(new GridLayout());
		toolkit.paintBordersFor(body);

		// Data File & Separator
		Section dataFileSection =
				toolkit.createSection(body, Section.TITLE_BAR);
		GridData gd_dataFileSection =
				new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_dataFileSection.heightHint = 117;
		dataFileSection.setLayoutData(gd_dataFileSection);
		// In SWT text "&&" shows a single literal ampersand instead of marking a mnemonic.
		dataFileSection.setText(Fmt.str("Data File && Server")); //$NON-NLS-1s$

		Composite dataFileComposite = new Composite(dataFileSection, SWT.NULL);
		dataFileSection.setClient(dataFileComposite);
		GridLayout dataFileGridLayout = new GridLayout();
		dataFileGridLayout.marginWidth = 0;
		dataFileGridLayout.marginHeight = 0;
		// Three columns: a label, a field that stretches, and a browse button.
		dataFileGridLayout.numColumns = 3;
		dataFileComposite.setLayout(dataFileGridLayout);
		toolkit.adapt(dataFileComposite);

		Label dataFileLabel = new Label(dataFileComposite, SWT.NONE);
		toolkit.adapt(dataFileLabel, true, true);
		dataFileLabel.setText(Fmt.str("Source Data File:")); //$NON-NLS-1s$

		dataFileText =
				new Text(dataFileComposite, SWT.BORDER | SWT.READ_ONLY);
		dataFileText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				if (importOptions.getFileOptions() != null
					&& importOptions.getFileOptions().getDataFile() != null)
				{
					if (!importOptions.getFileOptions().getDataFile().equals(
						dataFileText.getText()))
					{
					}
				}
			}
		});
		toolkit.adapt(dataFileText, true, true);
		GridData gd_dataFileText =
				new GridData(SWT.FILL, SWT.CENTER, true, false);
		dataFileText.setLayoutData(gd_dataFileText);

		Button browseButton = new Button(dataFileComposite, SWT.NONE);
		browseButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				dataFileBrowse();
			}
		});
		toolkit.adapt(browseButton, true, true);
		browseButton.setText(Fmt.str("...")); //$NON-NLS-1s$

		// An empty label fills the first column, so the options row below lines up under the file
		// text field.
		new Label(dataFileComposite, SWT.NONE);

		Composite fileOptionsComposite =
				new Composite(dataFileComposite, SWT.NONE);
		GridData gd_fileOptionsComposite =
				new GridData(SWT.FILL, SWT.CENTER, false, false);
		fileOptionsComposite.setLayoutData(gd_fileOptionsComposite);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.makeColumnsEqualWidth = true;
		gridLayout_1.numColumns = 2;
		gridLayout_1.marginWidth = 0;
		gridLayout_1.marginHeight = 0;
		fileOptionsComposite.setLayout(gridLayout_1);
		toolkit.adapt(fileOptionsComposite);

		// Its checked state mirrors FileOptions.hasTitles. switchDataFile and populateValues check
		// it and disable it for ARX and XML files.
		containsFieldTitlesButton =
				new Button(fileOptionsComposite, SWT.CHECK);
		containsFieldTitlesButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Writes the flag straight into the file options. createSourceForm and autoMap
				// read it to name the columns, but mappings that already exist are not rebuilt
				// here.
				importOptions.getFileOptions().setHasTitles(
					containsFieldTitlesButton.getSelection());
			}
		});
		containsFieldTitlesButton.setLayoutData(new GridData(SWT.LEFT,
			SWT.CENTER, true, false));
		toolkit.adapt(containsFieldTitlesButton, true, true);
		containsFieldTitlesButton.setText(Fmt
			.str("Contains Field Titles")); //$NON-NLS-1s$

		Composite fieldSeparatorComposite =
				toolkit.createComposite(fileOptionsComposite, SWT.NONE);
		fieldSeparatorComposite.setLayoutData(new GridData(SWT.FILL,
			SWT.CENTER, true, false));
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.marginWidth = 0;
		gridLayout_2.marginHeight = 0;
		gridLayout_2.numColumns = 2;
		fieldSeparatorComposite.setLayout(gridLayout_2);
		toolkit.paintBordersFor(fieldSeparatorComposite);

		fieldSeparatorLabel = new Label(fieldSeparatorComposite, SWT.NONE);
		toolkit.adapt(fieldSeparatorLabel, true, true);
		fieldSeparatorLabel.setText(Fmt.str("Field Separator")); //$NON-NLS-1s$

		fieldSeparatorText =
				new Text(fieldSeparatorComposite, SWT.BORDER);
		fieldSeparatorText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Runs on every keystroke and copies the text as the separator that the ASCII
				// parser uses. Programmatic setText in populateValues also fires it and writes the
				// same value back.
				importOptions.getFileOptions().setSeparator(
					fieldSeparatorText.getText());
			}
		});
		toolkit.adapt(fieldSeparatorText, true, true);
		GridData gd_fieldSeparatorText =
				new GridData(SWT.FILL, SWT.CENTER, true, false);
		fieldSeparatorText.setLayoutData(gd_fieldSeparatorText);

		// Form Name
		Composite dataFormComposite = toolkit.createComposite(body, SWT.NONE);
		dataFormComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
			true, false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		dataFormComposite.setLayout(gridLayout);
		toolkit.paintBordersFor(dataFormComposite);

		sourceFormNameLabel = new Label(dataFormComposite, SWT.NONE);
		toolkit.adapt(sourceFormNameLabel, true, true);
		sourceFormNameLabel.setText(Fmt.str("Source Form Name: ")); //$NON-NLS-1s$

		// Read-only. It holds the first file form's name for ARX and XML and is blank for CSV and
		// ASC. Its text is the source key for addMappingOptions and for importOptions' form map.
		sourceFormNameText =
				new Text(dataFormComposite, SWT.BORDER | SWT.READ_ONLY);

		toolkit.adapt(sourceFormNameText, true, true);
		sourceFormNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
			true, false));

		// Separator
		Label label = toolkit.createSeparator(body, SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Target Server
		Composite serverComposite = new Composite(body, SWT.NONE);
		serverComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
			false));
		GridLayout gridLayout_5 = new GridLayout();
		gridLayout_5.numColumns = 2;
		serverComposite.setLayout(gridLayout_5);
		toolkit.adapt(serverComposite);

		Label serverNameLabel = new Label(serverComposite, SWT.NULL);
		toolkit.adapt(serverNameLabel, true, true);
		serverNameLabel.setText(Fmt.str("Target Server: ")); //$NON-NLS-1s$

		// Read-only, so only store names listed by populateValues can be chosen; picking one
		// resets the target form and all mappings through serverNameChanged.
		serverNameCombo = new Combo(serverComposite, SWT.READ_ONLY);
		serverNameCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				serverNameChanged(e);
			}
		});
		toolkit.adapt(serverNameCombo, true, true);
		GridData gd_serverNameCombo =
				new GridData(SWT.FILL, SWT.CENTER, true, false);
		serverNameCombo.setLayoutData(gd_serverNameCombo);
		// The drop-down shows at most five store names before it scrolls.
		serverNameCombo.setVisibleItemCount(5);

		Label targetFormLabel = new Label(serverComposite, SWT.NULL);
		toolkit.adapt(targetFormLabel, true, true);
		targetFormLabel.setText(Fmt.str("Target Form Name: ")); //$NON-NLS-1s$

		Composite targetFormComposite =
				new Composite(serverComposite, SWT.NONE);
		GridLayout targetFormGridLayout = new GridLayout(2, false);
		targetFormComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
			true, true));
		targetFormComposite.setLayout(targetFormGridLayout);

		// Read-only; it changes only through the form selector in addForm or when a server or file
		// change clears it.
		targetFormNameText =
				new Text(targetFormComposite, SWT.BORDER
					| SWT.READ_ONLY);
		toolkit.adapt(targetFormNameText, true, true);
		targetFormNameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
			true, true));
		Button addForm = new Button(targetFormComposite, SWT.NONE);
		addForm.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				addForm();
			}
		});
		addForm.setText(Fmt.str("...")); //$NON-NLS-1s$
		toolkit.adapt(targetFormComposite);

		// Custom Options File
		Section customFileSection =
				toolkit.createSection(body, Section.TITLE_BAR);
		GridData gd_customFileSection =
				new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_customFileSection.heightHint = 117;
		customFileSection.setLayoutData(gd_customFileSection);
		customFileSection.setText(Fmt.str("Custom Options File")); //$NON-NLS-1s$

		Composite customFileComposite =
				new Composite(customFileSection, SWT.NULL);
		customFileSection.setClient(customFileComposite);
		GridLayout customFileGridLayout = new GridLayout();
		customFileGridLayout.marginWidth = 0;
		customFileGridLayout.numColumns = 3;
		customFileComposite.setLayout(customFileGridLayout);
		toolkit.adapt(customFileComposite);

		customFileLabel = new Label(customFileComposite, SWT.NONE);
		toolkit.adapt(customFileLabel, true, true);
		customFileLabel.setText(Fmt.str("Custom Options File:")); //$NON-NLS-1s$

		// Read-only; switchCustomFile fills it, and the file-type logic clears it for ARX and XML.
		customFileText =
				new Text(customFileComposite, SWT.BORDER | SWT.READ_ONLY);
		customFileText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
			}
		});
		toolkit.adapt(customFileText, true, true);
		GridData gd_customFileText =
				new GridData(SWT.FILL, SWT.CENTER, true, false);
		customFileText.setLayoutData(gd_customFileText);

		customFileBrowseButton = new Button(customFileComposite, SWT.NONE);
		customFileBrowseButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				customFileBrowse();
			}
		});
		toolkit.adapt(customFileBrowseButton, true, true);
		customFileBrowseButton.setText(Fmt.str("...")); //$NON-NLS-1s$

		// add mapping section
		Section mappingsSection = toolkit.createSection(body, Section.TITLE_BAR);
		mappingsSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
			true));
		mappingsSection.setText(Fmt.str("Field Value Mappings")); //$NON-NLS-1$

		Composite mappingComposite = new Composite(mappingsSection, SWT.NULL);
		GridLayout mappingTableGridLayout = new GridLayout();
		mappingTableGridLayout.numColumns = 2;
		mappingComposite.setLayout(mappingTableGridLayout);
		toolkit.adapt(mappingComposite);

		mappingsSection.setClient(mappingComposite);

		// MULTI lets Remove delete several rows at once, while Edit needs exactly one selected
		// row.
		mappingViewer =
				new TableViewer(mappingComposite, SWT.BORDER | SWT.MULTI
					| SWT.FULL_SELECTION);

		mappingViewer.setLabelProvider(new MappingTableLabelProvider());

		mappingViewer.setContentProvider(new MappingContentProvider());

		// Sorting is by key; the columns themselves have no click-to-sort behaviour.
		mappingViewer.setSorter(new MappingColumnSorter());

		mappingTable = mappingViewer.getTable();
		toolkit.adapt(mappingTable, true, true);
		mappingTable.setLinesVisible(true);
		mappingTable.setHeaderVisible(true);
		GridData mappingTableLayoutData =
				new GridData(SWT.FILL, SWT.FILL, true, true);

		mappingTable.setLayoutData(mappingTableLayoutData);

		// Each selection change recomputes which of Edit, Remove and Remove All are enabled.
		mappingViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				enableDisableButtons();
			}
		});

		// Both columns start at 200 pixels wide.
		TableColumn formFieldColumn = new TableColumn(mappingTable, SWT.NONE);
		formFieldColumn.setWidth(200);
		formFieldColumn.setText(Fmt.str("Form Field")); //$NON-NLS-1$

		TableColumn mappingValueColumn =
				new TableColumn(mappingTable, SWT.NONE);
		mappingValueColumn.setWidth(200);
		mappingValueColumn.setText(Fmt.str("Mapping Value")); //$NON-NLS-1$

		// add mappings operation section
		Composite buttonComposite = new Composite(mappingComposite, SWT.NULL);
		buttonComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
			false));
		GridLayout buttonGridLayout = new GridLayout();
		buttonGridLayout.marginWidth = 0;
		buttonGridLayout.marginHeight = 0;
		buttonComposite.setLayout(buttonGridLayout);
		toolkit.adapt(buttonComposite);

		// autoMap button
		Button autoMapButton = new Button(buttonComposite, SWT.NONE);
		autoMapButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
			false));
		autoMapButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				autoMap();
			}
		});
		toolkit.adapt(autoMapButton, true, true);
		autoMapButton.setText(Fmt.str("Auto Map")); //$NON-NLS-1s$

		// add button
		addButton = new Button(buttonComposite, SWT.NONE);
		addButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				addMapping();
			}
		});
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
			false));
		toolkit.adapt(addButton, true, true);
		addButton.setText(Fmt.str("Add...")); //$NON-NLS-1s$
		// editButton
		editButton = new Button(buttonComposite, SWT.NONE);
		editButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				editMapping();
			}
		});
		editButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
			false));
		toolkit.adapt(editButton, true, true);
		editButton.setText(Fmt.str("Edit...")); //$NON-NLS-1s$

		// remove button
		removeButton = new Button(buttonComposite, SWT.NONE);
		removeButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				removeMapping();
			}
		});
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
			false));
		toolkit.adapt(removeButton, true, true);
		removeButton.setText(Fmt.str("Remove")); //$NON-NLS-1s$

		removeAllButton = new Button(buttonComposite, SWT.NONE);
		removeAllButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				removeAllMapping();
			}
		});
		removeAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
			false, false));
		toolkit.adapt(removeAllButton, true, true);
		removeAllButton.setText(Fmt.str("Remove All")); //$NON-NLS-1s$

		// Fallback Mappings
		Section fallbackMappingsSection =
				toolkit.createSection(body, Section.TITLE_BAR);

		GridData gd_fallbackMappingsSection =
				new GridData(SWT.FILL, SWT.FILL, true, true);
		fallbackMappingsSection.setLayoutData(gd_fallbackMappingsSection);
		fallbackMappingsSection.setText(Fmt.str("Fallback Mappings")); //$NON-NLS-1$

		Composite fallbackMappingComposite =
				new Composite(fallbackMappingsSection, SWT.NULL);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 2;
		fallbackMappingComposite.setLayout(gridLayout_3);
		toolkit.adapt(fallbackMappingComposite);
		fallbackMappingsSection.setClient(fallbackMappingComposite);

		fallbackMappingViewer =
				new TableViewer(fallbackMappingComposite, SWT.BORDER | SWT.MULTI
					| SWT.FULL_SELECTION);
		// Fallback rows are labelled and sorted exactly like main mapping rows, including the
		// field-name lookup in column 0.
		fallbackMappingViewer.setSorter(new MappingColumnSorter());

		fallbackMappingViewer.setLabelProvider(new MappingTableLabelProvider());

		fallbackMappingViewer.setContentProvider(new MappingContentProvider());

		fallbackMappingTable = fallbackMappingViewer.getTable();
		toolkit.adapt(fallbackMappingTable, true, true);
		fallbackMappingTable.setLinesVisible(true);
		fallbackMappingTable.setHeaderVisible(true);

		GridData gd_fallbackMappingTable =
				new GridData(SWT.FILL, SWT.FILL, true, true);
		fallbackMappingTable.setLayoutData(gd_fallbackMappingTable);

		fallbackMappingViewer
			.addSelectionChangedListener(new ISelectionChangedListener()
			{
				public void selectionChanged(SelectionChangedEvent event)
				{
					enableDisableFallbackButtons();
				}
			});

		TableColumn formFieldFallbackColumn =
				new TableColumn(fallbackMappingTable, SWT.NONE);
		formFieldFallbackColumn.setWidth(200);
		formFieldFallbackColumn.setText(Fmt.str("Form Field")); //$NON-NLS-1$

		TableColumn fallbackMappingValueColumn =
				new TableColumn(fallbackMappingTable, SWT.NONE);
		fallbackMappingValueColumn.setWidth(200);
		fallbackMappingValueColumn
			.setText(Fmt.str("Fallback Mapping Value")); //$NON-NLS-1$

		// add mappings operation section
		Composite buttonComposite_1 =
				new Composite(fallbackMappingComposite, SWT.NULL);
		buttonComposite_1.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
			false));
		GridLayout gridLayout_4 = new GridLayout();
		gridLayout_4.marginWidth = 0;
		gridLayout_4.marginHeight = 0;
		buttonComposite_1.setLayout(gridLayout_4);
		toolkit.adapt(buttonComposite_1);

		// add button
		addFallbackButton = new Button(buttonComposite_1, SWT.NONE);
		addFallbackButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				addFallback();
			}
		});
		GridData gd_addFallbackButton =
				new GridData(SWT.FILL, SWT.CENTER, false, false);
		addFallbackButton.setLayoutData(gd_addFallbackButton);
		toolkit.adapt(addFallbackButton, true, true);
		addFallbackButton.setText(Fmt.str("Add...")); //$NON-NLS-1s$
		// editButton
		editFallbackButton = new Button(buttonComposite_1, SWT.NONE);
		editFallbackButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				editFallback();
			}
		});
		GridData gd_editFallbackButton =
				new GridData(SWT.FILL, SWT.CENTER, false, false);
		editFallbackButton.setLayoutData(gd_editFallbackButton);
		toolkit.adapt(editFallbackButton, true, true);
		editFallbackButton.setText(Fmt.str("Edit...")); //$NON-NLS-1s$

		// remove button
		removeFallbackButton = new Button(buttonComposite_1, SWT.NONE);
		removeFallbackButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				removeFallback();
			}
		});
		GridData gd_removeFallbackButton =
				new GridData(SWT.FILL, SWT.CENTER, false, false);
		removeFallbackButton.setLayoutData(gd_removeFallbackButton);
		toolkit.adapt(removeFallbackButton, true, true);
		removeFallbackButton.setText(Fmt.str("Remove")); //$NON-NLS-1s$

		removeAllFallbackButton = new Button(buttonComposite_1, SWT.NONE);
		removeAllFallbackButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				removeAllFallback();
			}
		});
		GridData gd_removeAlFallbacklButton =
				new GridData(SWT.FILL, SWT.CENTER, false, false);
		removeAllFallbackButton.setLayoutData(gd_removeAlFallbacklButton);
		toolkit.adapt(removeAllFallbackButton, true, true);
		removeAllFallbackButton.setText(Fmt.str("Remove All")); //$NON-NLS-1s$

		// populateValues writes into the widgets, so it has to run after all of them exist.
		populateValues();
		// Button states depend on the rows that populateValues restored, so they are computed
		// last.
		enableDisableButtons();
		enableDisableFallbackButtons();

	}

	/**
	 * Opens the form selector on the current store and makes the chosen form the target.
	 */
	protected void addForm()
	{
		if (currentStore != null)
		{
			FormSelectorDlg formSelectorDlg =
					new FormSelectorDlg(getPartControl().getShell(), currentStore);
			if (formSelectorDlg.open() == Window.OK)
			{
				// Only a single selected form is used; an empty or multiple selection leaves the
				// target unchanged.
				if (formSelectorDlg.getSelectedItems() != null
					&& formSelectorDlg.getSelectedItems().size() == 1)
				{
					String val =
							((formSelectorDlg
								.getSelectedItems().get(0))).getName();
					if (val != null && val.length() > 0)
					{
						targetFormNameText.setText(val);
						// Setting the text first matters, since targetFormNameChange reads it to
						// drop the current mappings and load this form from the server.
						targetFormNameChange();
					}
				}
			}
		}
		else
		{
			// With no connected store for the selected server, an error is shown instead of the
			// selector.
			Info.openError(5428);
		}

	}

	/**
	 * Edit needs exactly one selected row, Remove at least one, and Remove All a non-empty table;
	 * e.g. with two of three rows selected, Edit is disabled and both removes are enabled.
	 */
	protected void enableDisableFallbackButtons()
	{
		if (fallbackMappingViewer.getTable().getSelectionCount() == 1)
			editFallbackButton.setEnabled(true);
		else
			editFallbackButton.setEnabled(false);

		int selIndex = fallbackMappingViewer.getTable().getSelectionIndex();

		if (selIndex >= 0)
			removeFallbackButton.setEnabled(true);
		else
			removeFallbackButton.setEnabled(false);

		if (fallbackMappingViewer.getTable().getItemCount() > 0)
			removeAllFallbackButton.setEnabled(true);
		else
			removeAllFallbackButton.setEnabled(false);
	}

	/**
	 * The same rules as for the fallback buttons, applied to the main mapping table.
	 */
	protected void enableDisableButtons()
	{
		if (mappingViewer.getTable().getSelectionCount() == 1)
			editButton.setEnabled(true);
		else
			editButton.setEnabled(false);

		int selIndex = mappingViewer.getTable().getSelectionIndex();
		if (selIndex >= 0)
			removeButton.setEnabled(true);
		else
			removeButton.setEnabled(false);

		if (mappingViewer.getTable().getItemCount() > 0)
			removeAllButton.setEnabled(true);
		else
			removeAllButton.setEnabled(false);
	}

	/**
	 * Opens the add dialog for a new field value mapping, first creating and registering the
	 * page's MappingOptions if needed.
	 */
	protected void addMapping()
	{
		if (importOptions == null)
		{
			return;
		}

		// Only ARX files require a source form name here; XML, CSV and ASC files pass this check
		// without one.
		if (importOptions != null
			&& importOptions.getFileOptions() != null
			&& importOptions.getFileOptions().getType() != null
			&& importOptions.getFileOptions().getType().equals("ARX"))
		{
			if (sourceFormNameText.getText() == null
				|| sourceFormNameText.getText().length() <= 0)
			{
				Info.openError(5413);
				return;
			}
		}

		// A target form is required for every file type.
		if (targetFormNameText.getText() == null
			|| targetFormNameText.getText().length() <= 0)
		{
			Info.openError(5414);
			return;
		}

		// set mapping option
		if (mappingOptions == null)
		{
			mappingOptions = new MappingOptions();
			// CSV and ASC register under the fixed name "ARImport_Data_Holder", the same name
			// createSourceForm gives its built form; ARX and XML use the source form name shown on
			// the page.
			if (importOptions.getFileOptions().getType().equals("ASC"))
			{
				importOptions.addMappingOptions("ARImport_Data_Holder",
					targetFormNameText.getText(), mappingOptions);
			}
			else if (importOptions.getFileOptions().getType().equals("CSV"))
			{
				importOptions.addMappingOptions("ARImport_Data_Holder",
					targetFormNameText.getText(), mappingOptions);
			}
			else
			{
				importOptions.addMappingOptions(sourceFormNameText.getText(),
					targetFormNameText.getText(), mappingOptions);
			}
		}

		// The source form given to the dialog follows the same rule as the label provider: the
		// first file form, or a form built from the data file's first line for CSV and ASC.
		FormInformation srcForm = importOptions.getFirstFileForm();
		if (importOptions != null
			&& importOptions.getFileOptions() != null
			&& importOptions.getFileOptions().getType() != null
			&& (importOptions.getFileOptions().getType().equals("CSV")
				|| importOptions.getFileOptions().getType().equals("ASC")))
		{
			srcForm = createSourceForm();
		}
		// The true flag with a null entry, against false with the selected entry in editMapping,
		// is what separates adding from editing.
		AddMappingDialog addDialog = new AddMappingDialog(getPartControl().getShell(),
				getCurrentForm(), srcForm, mappingOptions,
				importOptions.getFileOptions(), true, null);
		// 0 is Window.OK; a cancelled dialog leaves the table and the dirty state alone.
		if (addDialog.open() == 0)
		{
			// setInput is needed because the viewer's input may still be null after a reset; it is
			// handed the live mappings map.
			mappingViewer.setInput(mappingOptions.getMappings());
			mappingViewer.refresh();

			setDirty(true);
		}

		// Recomputed even on cancel, e.g. so the first added row enables Remove All.
		enableDisableButtons();
	}

	/**
	 * Reached from the Edit button, which is enabled only with exactly one row selected, so the
	 * first selected element is that row.
	 */
	protected void editMapping()
	{
		@SuppressWarnings("unchecked")
		Map.Entry<Integer, Mapping> entry =
			(java.util.Map.Entry<Integer, Mapping>) ((StructuredSelection) mappingViewer
				.getSelection()).getFirstElement();

		// The same source form rule as in addMapping, so the dialog sees the same columns it saw
		// when the mapping was added.
		FormInformation srcForm = importOptions.getFirstFileForm();
		if (importOptions.getFileOptions().getType().equals("CSV")
			|| importOptions.getFileOptions().getType().equals("ASC"))
		{
			srcForm = createSourceForm();
		}
		AddMappingDialog addDialog =
				new AddMappingDialog(getPartControl().getShell(),
					getCurrentForm(), srcForm, mappingOptions,
					importOptions.getFileOptions(), false, entry);

		// On OK the dialog has changed mappingOptions, so the viewer is pointed at its map again
		// and refreshed.
		if (addDialog.open() == 0)
		{
			mappingViewer.setInput(mappingOptions.getMappings());
			mappingViewer.refresh();

			setDirty(true);
		}
	}

	/**
	 * Builds a FormInformation named "ARImport_Data_Holder" with one field per column of the data
	 * file's first line. With titles, the tokens become field names; without, e.g. a first line
	 * "a,b,c" gives fields 0, 1 and 2 named "Field 0", "Field 1" and "Field 2". On a parse error
	 * the message is shown and a form with no fields is returned.
	 */
	private FormInformation createSourceForm()
	{
		List<String> fieldTitles = null;
		List<String> fldTitles = null;
		try
		{

			// A wait cursor is shown while the file is read; the finally block puts the default
			// cursor back even when parsing throws.
			getPartControl().getShell().setCursor(
				getPartControl().getShell().getDisplay().getSystemCursor(
					SWT.CURSOR_WAIT));
			if (importOptions.getFileOptions().getType().equals("CSV"))
			{
				CSVParser csvparser =
						new CSVParser(importOptions.getFileOptions().isHasTitles());

				fldTitles =
						csvparser.extractFirstLine(importOptions
							.getFileOptions().getDataFile(), null);
			}
			else if (importOptions.getFileOptions().getType().equals("ASC"))
			{
				ASCIIParser asciiparser =
						new ASCIIParser(importOptions.getFileOptions()
							.getSeparator(), importOptions.getFileOptions()
							.isHasTitles());
				fldTitles =
						asciiparser.extractFirstLine(importOptions
							.getFileOptions().getDataFile(), importOptions
							.getFileOptions().getSeparator(), null);
			}
			// When the file has no title row, only the token count of the first line is used and
			// the tokens themselves are discarded.
			if (importOptions.getFileOptions().isHasTitles())
			{
				fieldTitles = fldTitles;
			}
			else
			{
				fieldTitles = new ArrayList<String>();
				if (fldTitles != null)
				{
					for (int index = 0; index < fldTitles.size(); index++)
					{
						fieldTitles.add(FIELD_TITLE + index);
					}

				}
			}
		}
		catch (IOException ioe)
		{

			ModelLog.severe("IO Exception", ioe);
			Info.openError(5422, new Object[] {ioe.getMessage()});

		}
		catch (ARImportException ae)
		{

			ModelLog.severe("Import exception.", ae);
			Info.openError(5421, new Object[] {ae.getMessage()});

		}
		finally
		{
			getPartControl().getShell().setCursor(null);

		}

		// The name matches the source key under which addMapping, addFallback and autoMap register
		// CSV and ASC mapping options.
		FormInformation result = new FormInformation();
		result.setName("ARImport_Data_Holder");

		// fieldTitles stays null after a parse error, or for a titled file of any type other than
		// CSV and ASC, so the form is returned without fields.
		if (fieldTitles != null)
		{
			for (int index = 0; index < fieldTitles.size(); index++)
			{
				String token = fieldTitles.get(index);
				FieldInformation field = new FieldInformation();
				field.setName(token);
				// The field id, the token index and the map key are all the column position, e.g.
				// the third column is id 2, token 2, key 2.
				field.setFieldId(index);
				field.setTokenIndex(index);
				result.getFields().put(index, field);
			}
			return result;
		}
		else
			return result;
	}

	/**
	 * Same preconditions as addMapping. Here the MappingOptions is registered under the same
	 * source name as in addMapping. The dialog is given the first file form rather than a source form
	 * built from the data file.
	 */
	protected void addFallback()
	{
		if (importOptions == null)
		{
			return;
		}

		if (importOptions != null
			&& importOptions.getFileOptions() != null
			&& importOptions.getFileOptions().getType() != null
			&& importOptions.getFileOptions().getType().equals("ARX"))
		{
			if (sourceFormNameText.getText() == null
				|| sourceFormNameText.getText().length() <= 0)
			{
				Info.openError(5413);
				return;
			}
		}

		if (targetFormNameText.getText() == null
			|| targetFormNameText.getText().length() <= 0)
		{
			Info.openError(5414);
			return;
		}

		// set mapping option
		if (mappingOptions == null)
		{
			mappingOptions = new MappingOptions();
			importOptions.addMappingOptions(
				importOptions.getFileOptions().getType().equals("CSV")
					|| importOptions.getFileOptions().getType().equals("ASC")
					? "ARImport_Data_Holder" : sourceFormNameText.getText(),
				targetFormNameText.getText(), mappingOptions);
		}

		AddFallbackMappingDialog addDialog = new AddFallbackMappingDialog(getPartControl().getShell(),
				getCurrentForm(), importOptions.getFirstFileForm(), mappingOptions,
				true, null);

		if (addDialog.open() == 0)
		{
			// The viewer is pointed at the live fallbacks map, which may be its first input after
			// a reset.
			fallbackMappingViewer.setInput(mappingOptions.getFallbacks());
			fallbackMappingViewer.refresh();
			setDirty(true);
		}

		// Recomputed whether or not the dialog was confirmed.
		enableDisableFallbackButtons();
	}

	/**
	 * Reached from the fallback Edit button, which is enabled only with exactly one row selected.
	 */
	protected void editFallback()
	{
		@SuppressWarnings("unchecked")
		Map.Entry<Integer, Mapping> entry =
			(java.util.Map.Entry<Integer, Mapping>) ((StructuredSelection) fallbackMappingViewer
				.getSelection()).getFirstElement();

		// false with the selected entry puts the dialog in edit mode on that fallback, with the
		// same forms that addFallback passes.
		AddFallbackMappingDialog addDialog = new AddFallbackMappingDialog(getPartControl().getShell(),
				getCurrentForm(), importOptions.getFirstFileForm(), mappingOptions,
				false, entry);
		if (addDialog.open() == 0)
		{
			fallbackMappingViewer.setInput(mappingOptions.getFallbacks());
			fallbackMappingViewer.refresh();
			setDirty(true);
		}
	}

	/**
	 * Empties the fallbacks map in place; the viewer still holds that same map as input, so a
	 * refresh is enough to show an empty table.
	 */
	protected void removeAllFallback()
	{
		if (mappingOptions != null && mappingOptions.getFallbacks() != null)
		{
			mappingOptions.getFallbacks().clear();
			fallbackMappingViewer.refresh();
			setDirty(true);
		}
	}

	protected void removeFallback()
	{
		// Acts only with a selection and an existing fallbacks map; otherwise nothing changes and
		// the page is not marked dirty.
		if (fallbackMappingTable.getSelectionIndex() != -1
			&& !fallbackMappingViewer.getSelection().isEmpty()
			&& mappingOptions != null && mappingOptions.getFallbacks() != null)
		{
			@SuppressWarnings("unchecked")
			List<Map.Entry<Integer, Mapping>> list =
					((StructuredSelection) fallbackMappingViewer.getSelection())
						.toList();
			// Each selected entry is removed by its Integer key from the map the viewer displays,
			// so two selected rows delete two fallbacks.
			for (Map.Entry<Integer, Mapping> entry : list)
			{
				mappingOptions.getFallbacks().remove(entry.getKey());
			}
			fallbackMappingViewer.refresh();
			setDirty(true);
		}
	}

	/**
	 * Empties the mappings map in place; fallbacks are kept.
	 */
	protected void removeAllMapping()
	{
		if (mappingOptions != null && mappingOptions.getMappings() != null)
		{
			mappingOptions.getMappings().clear();
			mappingViewer.refresh();
			setDirty(true);
		}
	}

	protected void removeMapping()
	{

		// Acts only with a selection and an existing mappings map; otherwise nothing changes and
		// the page is not marked dirty.
		if (mappingTable.getSelectionIndex() != -1
			&& !mappingViewer.getSelection().isEmpty() && mappingOptions != null
			&& mappingOptions.getMappings() != null)
		{
			@SuppressWarnings("unchecked")
			List<Map.Entry<Integer, Mapping>> list =
					((StructuredSelection) mappingViewer.getSelection())
						.toList();
			// Each selected entry is removed by key from the live mappings map before a single
			// refresh.
			for (Map.Entry<Integer, Mapping> entry : list)
			{
				mappingOptions.getMappings().remove(entry.getKey());
			}
			mappingViewer.refresh();
			setDirty(true);
		}
	}

	/**
	 * Replaces the field value mappings with ones generated from the data file and the target form
	 * fetched from the server, while keeping the existing fallbacks.
	 */
	protected void autoMap()
	{

		if (targetFormNameText.getText() == null
			|| targetFormNameText.getText().length() <= 0)
		{
			Info.openError(5414);
			return;
		}

		// Existing mappings are dropped only after the user confirms; declining leaves everything
		// as it was.
		if (mappingOptions != null && !mappingOptions.isEmpty())
		{
			if (!Info.openQuestion(Fmt
				.str("Existing mappings will be cleared. Do you want to continue?"))) //$NON-NLS-1s$
			{
				return;
			}
			mappingOptions.getMappings().clear();
		}
		else if (mappingOptions == null)
		{
			mappingOptions = new MappingOptions();
		}

		try
		{
			// The fallbacks are saved here because each branch below replaces mappingOptions with
			// a newly generated object; they are put back after it.
			Map<Integer, Mapping> fallb = null;
			getPartControl().getShell().setCursor(
				getPartControl().getShell().getDisplay().getSystemCursor(
					SWT.CURSOR_WAIT));
			if (mappingOptions != null)
			{
				fallb = mappingOptions.getFallbacks();
			}

			// For CSV the first line is parsed with only the titles flag; no separator setting is
			// read.
			if (importOptions.getFileOptions().getType().equals("CSV"))
			{
				CSVParser csvparser =
						new CSVParser(importOptions.getFileOptions().isHasTitles());

				this.titles =
						csvparser.extractFirstLine(importOptions
							.getFileOptions().getDataFile(), null);

				// Util.getServerForm receives importOptions and the target form name, and its
				// result is also registered via addServerForm below.
				FormInformation targetForm =
						Util.getServerForm(importOptions, targetFormNameText
							.getText());

				mappingOptions =
						Util.generateMappingsForTextFiles(targetForm,
							this.titles, importOptions.getFileOptions()
								.isHasTitles());

				// Registered under the holder name, matching the form that createSourceForm builds
				// for labels and dialogs.
				importOptions.addServerForm(targetForm);
				importOptions
					.addMappingOptions("ARImport_Data_Holder",
						targetForm.getName(), mappingOptions);

			}
			else if (importOptions.getFileOptions().getType().equals("ASC"))
			{
				// For ASC the stored separator is passed both to the parser and to
				// extractFirstLine.
				ASCIIParser asciiparser =
						new ASCIIParser(importOptions.getFileOptions()
							.getSeparator(), importOptions.getFileOptions()
							.isHasTitles());

				this.titles =
						asciiparser.extractFirstLine(importOptions
							.getFileOptions().getDataFile(), importOptions
							.getFileOptions().getSeparator(), null);

				FormInformation targetForm =
						Util.getServerForm(importOptions, targetFormNameText
							.getText());

				mappingOptions =
						Util.generateMappingsForTextFiles(targetForm,
							this.titles, importOptions.getFileOptions()
								.isHasTitles());

				importOptions.addServerForm(targetForm);
				importOptions
					.addMappingOptions("ARImport_Data_Holder",
						targetForm.getName(), mappingOptions);

			}
			else if (importOptions.getFileOptions().getType().equals("ARX")
				|| importOptions.getFileOptions().getType().equals("XML"))
			{
				FormInformation sourceForm = importOptions.getFirstFileForm();

				FormInformation targetForm =
						Util.getServerForm(importOptions, targetFormNameText
							.getText());

				mappingOptions = Util.generateMappingsForARX(targetForm, sourceForm);
						
				importOptions.addServerForm(targetForm);
				importOptions.addMappingOptions(sourceForm.getName(),
					targetForm.getName(), mappingOptions);

			}

			// Puts the saved fallbacks back on the new object; if a branch failed before replacing
			// mappingOptions, the old object gets its own map back.
			if (fallb != null)
				mappingOptions.setFallbacks(fallb);

		}
		catch (IOException ioe)
		{
			ModelLog.severe("IO Exception", ioe);
			Info.openError(5422, new Object[] {ioe.getMessage()});

		}
		catch (ARImportException ae)
		{

			ModelLog.severe("Import exception.", ae);
			Info.openError(5421, new Object[] {ae.getMessage()});

		}
		catch (ARException e)
		{
			ModelLog.severe("AR exception.", e);
			Info.openError(e);

		}
		finally
		{
			getPartControl().getShell().setCursor(null);

		}

		// Shows the new mappings and marks the page dirty even when generation failed.
		if (mappingOptions != null)
		{
			mappingViewer.setInput(mappingOptions.getMappings());
			mappingViewer.refresh();
			setDirty(true);
		}
		enableDisableButtons();

	}

	/**
	 * Switches the import context to the chosen server and throws away the target form and all
	 * mappings, main and fallback.
	 */
	protected void serverNameChanged(SelectionEvent e)
	{
		importOptions.getContext().setServer(serverNameCombo.getText());

		// Resolves currentStore and the port for the new server name.
		serverSelectorComboChange();

		// Clearing the text makes targetFormNameChange do nothing, since it acts only on a
		// non-empty name; the clears below do the actual reset.
		targetFormNameText.setText("");
		targetFormNameChange();
		importOptions.getFormMap().clear();
		importOptions.getFormMappingOptions().clear();
		if (mappingOptions != null)
		{
			if (mappingOptions.getFallbacks() != null)
				mappingOptions.getFallbacks().clear();
			if (mappingOptions.getMappings() != null)
				mappingOptions.getMappings().clear();
			mappingOptions = null;
		}
		// The fallback viewer keeps its old map as input, and that map was just emptied, so
		// refreshing it shows an empty table.
		mappingViewer.setInput(null);
		mappingViewer.refresh();
		fallbackMappingViewer.refresh();
		setDirty(true);
	}

	/**
	 * Acts only on a non-empty target name: it drops the mapping state, loads the named form from
	 * the current server into the editor and records the source and target pair in the form map.
	 */
	protected void targetFormNameChange()
	{
		if (this.targetFormNameText != null
			&& this.targetFormNameText.getText() != null
			&& !this.targetFormNameText.getText().equals(""))
		{
			importOptions.getFormMap().clear();
			importOptions.getFormMappingOptions().clear();
			if (mappingOptions != null)
			{
				if (mappingOptions.getFallbacks() != null)
					mappingOptions.getFallbacks().clear();
				if (mappingOptions.getMappings() != null)
					mappingOptions.getMappings().clear();
				mappingOptions = null;
			}
			// Sets the editor's current target form, which the label provider and the mapping
			// dialogs use.
			loadForm(this.targetFormNameText.getText());
			// The key is whatever the source form name field holds at this point.
			importOptions.getFormMap().put(sourceFormNameText.getText(),
				targetFormNameText.getText());
			mappingViewer.setInput(null);
			mappingViewer.refresh();
			fallbackMappingViewer.refresh();
			setDirty(true);
		}
	}

	/**
	 * Opens a file dialog whose filter order follows the type of the last chosen file, and
	 * switches to the file the user picks.
	 */
	protected void dataFileBrowse()
	{
		FileDialog dialog = new FileDialog(getPartControl().getShell(), SWT.OPEN);
		String ext = null;
		if (fileName != null)
		{
			// The extension is the text after the last dot, or empty when there is no dot, e.g.
			// "data.CSV" gives "CSV", which matches "csv" case-insensitively.
			ext =
					(fileName.lastIndexOf(".") == -1 ? "" : fileName
						.substring(fileName.lastIndexOf(".") + 1, fileName
							.length()));
		}
		// No earlier choice, or an ARX file, lists ARX first; CSV and XML list their own type
		// first; any other extension lists All Files first.
		if (fileName == null || "arx".equalsIgnoreCase(ext))
		{

			dialog.setFilterExtensions(new String[] {"*.arx", "*.csv", "*.xml",
																"*.*"});
			dialog.setFilterNames(new String[] {
				Fmt.str("AR Export Files (*.arx)"), Fmt.str("CSV Files (*.csv)"),
				Fmt.str("AR XML Files (*.xml)"), Fmt.str("All Files (*.*)")});
		}
		else if ("csv".equalsIgnoreCase(ext))
		{
			dialog.setFilterExtensions(new String[] {"*.csv", "*.arx", "*.xml",
																"*.*"});
			dialog.setFilterNames(new String[] {Fmt.str("CSV Files (*.csv)"),
																Fmt.str("AR Export Files (*.arx)"), Fmt.str("AR XML Files (*.xml)"),
																Fmt.str("All Files (*.*)")});
		}
		else if ("xml".equalsIgnoreCase(ext))
		{
			dialog.setFilterExtensions(new String[] {"*.xml", "*.arx", "*.csv",
																"*.*"});
			dialog.setFilterNames(new String[] {
				Fmt.str("AR XML Files (*.xml)"), Fmt.str("AR Export Files (*.arx)"),
				Fmt.str("CSV Files (*.csv)"), Fmt.str("All Files (*.*)")});
		}
		else
		{
			dialog.setFilterExtensions(new String[] {"*.*", "*.arx", "*.csv",
																"*.xml"});
			dialog.setFilterNames(new String[] {Fmt.str("All Files (*.*)"),
																Fmt.str("AR Export Files (*.arx)"), Fmt.str("CSV Files (*.csv)"),
																Fmt.str("AR XML Files (*.xml)")});

		}

		// A cancelled dialog returns null, which is stored and skips the switch.
		fileName = dialog.open();
		if (fileName != null && fileName.length() > 0)
		{
			switchDataFile(fileName);
		}
	}

	/**
	 * Lets the user pick an XML custom options file and applies it through switchCustomFile; a
	 * cancelled dialog changes nothing.
	 */
	protected void customFileBrowse()
	{

		FileDialog dialog = new FileDialog(getPartControl().getShell(), SWT.OPEN);

		dialog.setFilterExtensions(new String[] {"*.xml"});
		dialog.setFilterNames(new String[] {Fmt.str("XML Files (*.xml)")
		});

		String customFileName = dialog.open();

		if (customFileName != null && customFileName.length() > 0)
		{
			switchCustomFile(customFileName);
		}
	}

	/**
	 * Makes fileName the data file and sets the file type, the titles flag and the enabled state
	 * of the widgets from its extension. For ARX and XML it also reads the forms in the file into
	 * importOptions. If a parser throws, the error is shown, the earlier steps stay applied and
	 * the page is not marked dirty.
	 */
	private void switchDataFile(
		String fileName)
	{
		List<FormInformation> forms = null;
		Map<String, FormInformation> fileForms =
				new HashMap<String, FormInformation>();
		try
		{
			dataFileText.setText(fileName);
			importOptions.getFileOptions().setDataFile(fileName);

			// Previous form pairs and mapping options do not apply to a new file; the fallbacks
			// map is emptied before mappingOptions is dropped.
			importOptions.getFormMap().clear();
			importOptions.getFormMappingOptions().clear();
			if (mappingOptions != null && mappingOptions.getFallbacks() != null)
				mappingOptions.getFallbacks().clear();
			mappingOptions = null;

			String ext =
					(fileName.lastIndexOf(".") == -1 ? "" : fileName
						.substring(fileName.lastIndexOf(".") + 1, fileName
							.length()));

			// ARX forms are read with ARXParser and stored by form name, so a name that occurs
			// twice keeps the later form.
			if ("arx".equalsIgnoreCase(ext))
			{
				ARXParser arxParser = new ARXParser();
				forms = arxParser.extractFormInformation(fileName, false);

				for (FormInformation info : forms)
				{
					fileForms.put(info.getName(), info);
				}

				importOptions.setFileForms(fileForms);
				// ARX and XML data carry field names, so the titles flag is forced on and its
				// checkbox is locked; the separator does not apply and custom options files are
				// not offered.
				importOptions.getFileOptions().setHasTitles(true);
				importOptions.getFileOptions().setType("ARX");
				containsFieldTitlesButton.setSelection(true);
				containsFieldTitlesButton.setEnabled(false);
				fieldSeparatorLabel.setEnabled(false);
				fieldSeparatorText.setEnabled(false);
				fieldSeparatorText.setEnabled(false);
				sourceFormNameLabel.setEnabled(true);
				sourceFormNameText.setEnabled(true);

				customFileText.setEnabled(false);
				customFileLabel.setEnabled(false);
				customFileBrowseButton.setEnabled(false);
				customFileText.setText("");

			}
			else if ("xml".equalsIgnoreCase(ext))
			{
				ARXMLParser arxmlParser = new ARXMLParser();
				forms = arxmlParser.extractFormInformation(fileName, false);

				fileForms.clear();

				for (FormInformation info : forms)
				{
					fileForms.put(info.getName(), info);
				}

				importOptions.setFileForms(fileForms);
				importOptions.getFileOptions().setHasTitles(true);
				importOptions.getFileOptions().setType("XML");
				containsFieldTitlesButton.setSelection(true);
				containsFieldTitlesButton.setEnabled(false);
				fieldSeparatorLabel.setEnabled(false);
				fieldSeparatorText.setEnabled(false);
				fieldSeparatorText.setEnabled(false);
				sourceFormNameLabel.setEnabled(true);
				sourceFormNameText.setEnabled(true);

				customFileText.setEnabled(false);
				customFileLabel.setEnabled(false);
				customFileBrowseButton.setEnabled(false);
				customFileText.setText("");

			}
			else if ("csv".equalsIgnoreCase(ext))
			{
				importOptions.getFileOptions().setHasTitles(false);
				importOptions.getFileOptions().setType("CSV");

				containsFieldTitlesButton.setSelection(false);
				containsFieldTitlesButton.setEnabled(true);
				fieldSeparatorLabel.setEnabled(false);
				fieldSeparatorText.setEnabled(false);
				fieldSeparatorText.setEnabled(false);
				sourceFormNameLabel.setEnabled(false);
				sourceFormNameText.setEnabled(false);
				sourceFormNameText.setText("");

				customFileText.setEnabled(true);
				customFileLabel.setEnabled(true);
				customFileBrowseButton.setEnabled(true);

			}
			else
			{
				importOptions.getFileOptions().setHasTitles(false);
				importOptions.getFileOptions().setType("ASC");
				containsFieldTitlesButton.setSelection(false);
				containsFieldTitlesButton.setEnabled(true);
				fieldSeparatorLabel.setEnabled(true);
				fieldSeparatorText.setEnabled(true);
				fieldSeparatorText.setEnabled(true);
				sourceFormNameLabel.setEnabled(false);
				sourceFormNameText.setEnabled(false);
				sourceFormNameText.setText("");

				customFileText.setEnabled(true);
				customFileLabel.setEnabled(true);
				customFileBrowseButton.setEnabled(true);

			}
			// When importOptions has a first file form, ARX and XML show its name as the source,
			// and the target form name is cleared.
			if (importOptions.getFirstFileForm() != null)
			{
				if ("xml".equalsIgnoreCase(ext) || "arx".equalsIgnoreCase(ext))
					sourceFormNameText.setText(importOptions.getFirstFileForm()
						.getName());
				
				targetFormNameText.setText("");
				targetFormNameChange();
			}
			// The main viewer's input is dropped and the fallback viewer is refreshed on its
			// emptied map.
			mappingViewer.setInput(null);
			mappingViewer.refresh();
			fallbackMappingViewer.refresh();
			setDirty(true);

		}
		catch (FileNotFoundException fe)
		{

			ModelLog.severe("File not found.", fe);
			Info.openError(5419, new Object[] {fe.getMessage()});

		}
		catch (UnsupportedEncodingException ue)
		{

			ModelLog.severe("File has unsupported encoding.", ue);
			Info.openError(5420, new Object[] {ue.getMessage()});

		}
		catch (ARImportException ae)
		{

			ModelLog.severe("Import exception.", ae);
			Info.openError(5421, new Object[] {ae.getMessage()});

		}
		catch (IOException ioe)
		{

			ModelLog.severe("IO Exception", ioe);
			Info.openError(5422, new Object[] {ioe.getMessage()});

		}
		catch (SAXException se)
		{

			ModelLog.severe("XML Parsing exception.", se);
			Info.openError(5423, new Object[] {se.getMessage()});

		}

	}

	/**
	 * Shows the chosen custom options file and, for text data files only, parses it into the
	 * shared importOptions.
	 */
	private void switchCustomFile(
		String fileName)
	{
		try
		{
			customFileText.setText(fileName);

			// The type is taken from the data file's extension rather than from the stored
			// FileOptions type.
			String dataFileSelected = dataFileText.getText();

			String ext =
					(dataFileSelected.lastIndexOf(".") == -1 ? ""
						: dataFileSelected.substring(dataFileSelected
							.lastIndexOf(".") + 1, dataFileSelected.length()));

			// ARX and XML data files take no custom options file, so the controls are disabled and
			// the chosen file is not parsed, though its name stays in the text field.
			if ("arx".equalsIgnoreCase(ext) || "xml".equalsIgnoreCase(ext))
			{
				customFileText.setEnabled(false);
				customFileLabel.setEnabled(false);
				customFileBrowseButton.setEnabled(false);
			}
			else
			{
				// The parser is handed the shared importOptions.
				CustomXMLParser parser = new CustomXMLParser(importOptions);
				parser.parseFile(fileName);

			}
			// Reached only when no exception was thrown.
			setDirty(true);
		}
		catch (FileNotFoundException fe)
		{

			ModelLog.severe("File not found.", fe);
			Info.openError(5419, new Object[] {fe.getMessage()});

		}
		catch (UnsupportedEncodingException ue)
		{

			ModelLog.severe("File has unsupported encoding.", ue);
			Info.openError(5420, new Object[] {ue.getMessage()});

		}
		catch (IOException ioe)
		{

			ModelLog.severe("IO Exception", ioe);
			Info.openError(5422, new Object[] {ioe.getMessage()});

		}
		catch (SAXException se)
		{

			ModelLog.severe("XML Parsing exception.", se);
			Info.openError(5423, new Object[] {se.getMessage()});

		}
		catch (ParserConfigurationException pe)
		{

			ModelLog.severe("XML Parser Configuration exception.", pe);
			Info.openError(5423, new Object[] {pe.getMessage()});

		}

	}

	/**
	 * Fills the widgets from importOptions when the page is built: the data file and its options,
	 * the server list and selection, and the first saved mapping set with its target form.
	 */
	private void populateValues()
	{

		// Custom file controls start disabled and are enabled only for CSV and other text
		// extensions below.
		customFileText.setEnabled(false);
		customFileLabel.setEnabled(false);
		customFileBrowseButton.setEnabled(false);
		customFileText.setText("");

		if (importOptions.getFileOptions() != null)
		{
			String fileName = importOptions.getFileOptions().getDataFile();
			if (fileName != null)
			{
				dataFileText.setText(fileName);
				String ext =
						(fileName.lastIndexOf(".") == -1 ? "" : fileName
							.substring(fileName.lastIndexOf(".") + 1, fileName
								.length()));

				// The stored titles flag and separator are restored first; the extension branches
				// below then set the checkbox state and which controls are enabled.
				if (importOptions.getFileOptions() != null)
				{
					containsFieldTitlesButton.setSelection(importOptions
						.getFileOptions().isHasTitles());
					fieldSeparatorText
						.setText(importOptions.getFileOptions().getSeparator());
				}

				// ARX and XML show the first file form as the source name.
				if (importOptions.getFirstFileForm() != null
					&& ("xml".equalsIgnoreCase(ext) || "arx"
						.equalsIgnoreCase(ext)))
				{
					sourceFormNameText.setText(importOptions.getFirstFileForm()
						.getName());
				}

				if ("arx".equalsIgnoreCase(ext) || "xml".equalsIgnoreCase(ext))
				{
					containsFieldTitlesButton.setSelection(true);
					containsFieldTitlesButton.setEnabled(false);
					fieldSeparatorLabel.setEnabled(false);
					fieldSeparatorText.setEnabled(false);
					fieldSeparatorText.setEnabled(false);
					sourceFormNameLabel.setEnabled(true);
					sourceFormNameText.setEnabled(true);

				}
				else if ("csv".equalsIgnoreCase(ext))
				{
					containsFieldTitlesButton.setSelection(false);
					containsFieldTitlesButton.setEnabled(true);
					fieldSeparatorLabel.setEnabled(false);
					fieldSeparatorText.setEnabled(false);
					fieldSeparatorText.setEnabled(false);
					sourceFormNameLabel.setEnabled(false);
					sourceFormNameText.setEnabled(false);
					sourceFormNameText.setText("");

					customFileText.setEnabled(true);
					customFileLabel.setEnabled(true);
					customFileBrowseButton.setEnabled(true);

				}
				else
				{
					containsFieldTitlesButton.setSelection(false);
					containsFieldTitlesButton.setEnabled(true);
					fieldSeparatorLabel.setEnabled(true);
					fieldSeparatorText.setEnabled(true);
					fieldSeparatorText.setEnabled(true);
					sourceFormNameLabel.setEnabled(false);
					sourceFormNameText.setEnabled(false);
					sourceFormNameText.setText("");

					customFileText.setEnabled(true);
					customFileLabel.setEnabled(true);
					customFileBrowseButton.setEnabled(true);

				}
			}
		}

		// server name
		if (StoreManager.getInstance() != null)
		{
			for (IStore store : StoreManager.getInstance()
				.getStores())
			{
				serverNameCombo.add(store.getName());
			}
		}

		// If the saved server is not in the list, indexOf returns -1, which Combo.select ignores,
		// so no store is chosen.
		if (importOptions.getContext()
			.getServer() != null)
		{
			serverNameCombo.select(serverNameCombo.indexOf(importOptions
				.getContext()
				.getServer()));
			// Runs before the target form is restored, because it clears the target name field; in
			// the other order the restored name would be blanked.
			serverSelectorComboChange();
		}
		String targerFormName = "";
		Map<String, Map<String, MappingOptions>> formMappingOptions =
				importOptions.getFormMappingOptions();
		// formMappingOptions maps a source name to a map of target name to MappingOptions.
		if (formMappingOptions != null && formMappingOptions.values().size() > 0)
		{
			// use the first non-empty mapping set
			for (Map<String, MappingOptions> maps : formMappingOptions.values())
			{
				if (maps.isEmpty())
				{
					continue;
				}
				// Takes the first target name and its MappingOptions from the first non-empty
				// inner map, in that map's iteration order.
				mappingOptions = maps.values().toArray(new MappingOptions[0])[0];
				targerFormName = maps.keySet().toArray(new String[0])[0];
				if (mappingOptions != null)
				{
					targetFormNameText.setText(targerFormName);
					// Loads the target form so the tables show field names instead of ids.
					loadForm(targerFormName);
					mappingViewer.setInput(mappingOptions.getMappings());
					fallbackMappingViewer.setInput(mappingOptions.getFallbacks());
				}
				break;
			}
		}
	}

	/**
	 * Picks the connected store whose name matches the combo and copies its port into the context.
	 * Without a connected matching store, currentStore is null. There is
	 * no break, so the last match wins. The cast assumes every store is an ARServerStore.
	 */
	protected void serverSelectorComboChange()
	{
		// Clearing the text leaves targetFormNameChange with nothing to do; only the field is
		// reset here.
		targetFormNameText.setText("");
		targetFormNameChange();

		String serverName = serverNameCombo.getText();
		currentStore = null;
		if (StoreManager.getInstance() != null)
		{
			for (IStore store : StoreManager.getInstance()
				.getStores())
			{
				if (store != null
					&& store.getName()
						.equals(serverName)
					&& store.isConnected())
				{
					currentStore = store;
					// The store's port is copied into the import context so server calls use the
					// same port as the store.
					importOptions.getContext()
						.setPort(((ARServerStore) currentStore).getPort());
				}
			}
		}

	}

	/**
	 * Asks the first connected store named like the combo selection for the form of that name and
	 * makes it the editor's current target form. If no store matches, or every matching store
	 * fails, the current target form is left as it was.
	 */
	protected void loadForm(
		String formName)
	{
		String serverName = serverNameCombo.getText();
		if (StoreManager.getInstance() != null)
		{
			for (IStore store : StoreManager.getInstance()
				.getStores())
			{
				if (store.getName()
					.equals(serverName)
					&& store.isConnected())
				{
					try
					{
						// The wait cursor is reset in the finally block, which runs before both
						// the continue and the break.
						getPartControl().getShell().setCursor(
							getPartControl().getShell().getDisplay().getSystemCursor(
								SWT.CURSOR_WAIT));
						((MappingFileEditor) getEditor()).setCurrentTargetForm((IFormObject) store.getObject(
							IARSystemTypes.FORM,
							formName));
					}
					catch (ModelException e)
					{
						ModelLog.severe("Can not load form from server.", e);
						Info.openError(e);
						// try the next matching store
						continue;
					}
					finally
					{
						getPartControl().getShell().setCursor(null);
					}
					// Stops after the first store that loaded the form.
					break;
				}
			}
		}

	}

	/**
	 * Has to be called before createFormContent, since populateValues and the widget listeners
	 * read importOptions without a null check.
	 */
	public void setImportOptions(
		ImportOptions options)
	{
		importOptions = options;
	}

	/**
	 * Each call marks the form part dirty and fires PROP_DIRTY, so the editor reads its dirty
	 * state again and updates its title and save action.
	 */
	public void setDirty(
		boolean dirty)
	{
		mappingFormPart.markDirty();
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
}
