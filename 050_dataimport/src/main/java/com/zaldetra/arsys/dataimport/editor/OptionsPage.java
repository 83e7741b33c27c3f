/*
 * Edits the import data options of a mapping file on a form page: records per transaction, how
 * duplicate requests are detected and handled, data clean-up flags, date, time and number formats,
 * and bad record handling. setImportOptions must run first so that dataOptions exists.
 * createFormContent then builds the sections and wires each widget's listener to write its value
 * straight into dataOptions and call setDirty. It finally calls populateValues to copy the stored
 * values into the widgets. The insideInitValues flag, shared by createFormContent, populateValues
 * and setDirty, keeps that loading from marking the editor dirty. Date and time edits are echoed
 * as samples built from SimpleDateFormat patterns, duplicate-match fields are a list of field IDs
 * resolved against the owning MappingFileEditor's target form, and setActive hides options that
 * need administrator rights on the configured server.
 */
package com.zaldetra.arsys.dataimport.editor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apiext.data.DataOptions;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.dataimport.util.FieldTypeNameImageProvider;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.dataimport.util.NumberComparator;
import com.zaldetra.arsys.dataimport.util.OptionsPreferencesUtil;
import com.zaldetra.arsys.studio.commonui.common.expressioneditor.FormConfigurationItem;
import com.zaldetra.arsys.studio.commonui.common.selector.fields.FieldSelectorDlg;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.item.FieldItem;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.item.ItemList;
import com.zaldetra.arsys.studio.model.store.IFieldObject;
import com.zaldetra.arsys.studio.model.store.IFormObject;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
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
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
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

/**
 * Form page that edits one shared DataOptions object. Every widget listener writes into
 * dataOptions at once and then calls setDirty, so the model changes on each keystroke or
 * selection, not on save.
 */
public class OptionsPage extends FormPage {

	/**
	 * Field data type codes handed to the field selector through
	 * FormConfigurationItem.setExcludeFieldTypes, so fields of these types are not offered when
	 * picking duplicate-match fields.
	 */
	public static final Integer[] FIELD_TYPE_EXCLUDE_LIST = { 2, 32, 64, 4, 8, 16, 0 };

	// The choice for multi-requests match
	private Combo multiRequestsMatchCombo;

	// The choice for matching duplicate requests
	private Combo matchDuplicateCombo;

	// The choice for bad records
	private Combo badRecordsCombo;

	// The transaction size
	private Text transactionSizeText;

	// The time separator
	private Text timeSeparatorText;

	// The PM Symbol
	private Combo pmText;

	// The AM Symbol
	private Combo amText;

	// The AM/PM position
	private Combo amPmCombo;

	// The Hour Mode
	private Combo hourModeCombo;

	// The Short Date Separator
	private Text shortDateSeparatorText;

	// The Long Date Format
	private Combo longDateCombo;

	// The Short Date Format
	private Combo shortDateCombo;

	// The duplicate request table viewer table
	private Table table;

	// The handling of duplicate request IDs
	private Combo handleDuplicateCombo;

	// The duplicate request table viewer
	private TableViewer duplicatesTableViewer;

	// The Make Non-Core Fields Optional button
	private Button makeNoncoreOptionalButton;

	// The Disable Pattern Matching button
	private Button disablePatternMatchingButton;

	// The Suppress Filters button
	private Button suppressFiltersButton;

	// The Suppress Associations button
	private Button suppressAssociationsButton;

	// The Suppress Field Defaults button
	private Button suppressFieldDefaultButton;

	// The Remove Leading Spaces button
	private Button removeLeadingSpacesButton;

	// The Remove Trailing Spaces button
	private Button removeTrailingSpacesButton;

	// The Truncate Strings Exceeding button
	private Button truncateStringsExceedingButton;

	/**
	 * Check box whose listener copies its selection into dataOptions.setAllowTooMany;
	 * populateValues sets it from isAllowTooMany.
	 */
	private Button allowTooManyFieldsButton;

	/**
	 * Check box whose listener copies its selection into dataOptions.setAllowTooFew;
	 * populateValues sets it from isAllowTooFew.
	 */
	private Button allowTooFewFieldsButton;

	/**
	 * Form part with no behaviour of its own. createFormContent registers it with the managed
	 * form, and setDirty calls markDirty on it so the managed form reports the page as dirty.
	 */
	public class OptionsFormPart extends AbstractFormPart {
	}

	/**
	 * Orders the rows of the duplicate-field table, whose elements are the Integer field IDs from
	 * the duplicate field list, so rows come out in numeric order.
	 */
	public class DuplicateRequestsSorter extends ViewerSorter {
		private final NumberComparator numberComparator;

		public DuplicateRequestsSorter() {
			numberComparator = new NumberComparator();
		}

		/**
		 * The type of e1 picks the comparison. An Integer pair goes through NumberComparator, so
		 * IDs 8 and 100 sort as 8 before 100 rather than by their text. Any other element is cast
		 * to String and compared lexically, so both elements must be of the same kind or the cast
		 * fails.
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			if (e1 instanceof Integer) {
				return numberComparator.compare((Integer) e1, (Integer) e2);
			}
			return ((String) e1).compareTo((String) e2);
		}
	}

	/***********************************************************************************************
	 * This class represents the label provider for the duplicate requests table viewer.
	 **********************************************************************************************/
	public class DuplicateRequestsTableLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Column 0 shows the field ID, column 1 the name and column 2 the data type name of the
		 * field with that ID in the current target form. Without a target form, or for any other
		 * column index, the ID itself is shown.
		 */
		public String getColumnText(final Object element, final int columnIndex) {
			Integer fieldId = (Integer) element;
			IFormObject serverForm = getCurrentTargetForm();

			if (serverForm != null)
				switch (columnIndex) {
				case 0:
					return element.toString();

				case 1:
					// The field is looked up by ID and used without a null check, so each ID in
					// the duplicate list is expected to exist on the target form.
					IFieldObject field = serverForm.getField(fieldId);
					return field.getName();

				case 2:
					field = serverForm.getField(fieldId);
					// The field's data type code is turned into display text by
					// FieldTypeNameImageProvider.
					return FieldTypeNameImageProvider.stringFromType(field.getDataType());

				default:
					break;
				}

			return element.toString();
		}

		public Image getColumnImage(final Object element, final int columnIndex) {
			return null;
		}
	}

	/***********************************************************************************************
	 * This class represents the content provider for the duplicate requests table viewer.
	 **********************************************************************************************/
	public class DuplicateRequestsContentProvider implements IStructuredContentProvider {
		/**
		 * The viewer input is the duplicate field ID list itself, set in populateValues, in the
		 * match combo listener and in addDuplicateField. Its Integers become the table rows.
		 */
		public Object[] getElements(Object inputElement) {
			List<Integer> elements = (List<Integer>) inputElement;
			return elements.toArray();
		}
		/**
		 * Nothing to release or listen to; getElements reads the input list on each call.
		 */
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Import options handed in by setImportOptions; setActive reads them again to check the server
	 * context.
	 */
	private ImportOptions importOptions = null;
	/**
	 * Options shared by every widget listener, populateValues, the duplicate table and setActive.
	 * After setImportOptions it is never null.
	 */
	private DataOptions dataOptions = null;
	private Composite duplicateFieldComposite;
	private Button addButton;
	private Button removeButton;
	private Button removeAllButton;
	/**
	 * True while widgets are being filled by code. setDirty returns early then, so loading values
	 * through setText and select does not flag the editor as modified. It is set in
	 * createFormContent and in populateValues and cleared only at the end of populateValues.
	 */
	private boolean insideInitValues = false;
	private Label timeSample;
	private Label shortDateSample;
	private Label longDateSample;
	private Combo digitGroupingSeparatorCombo;
	private Combo decimalSeparatorCombo;
	/**
	 * Single form part instance: createFormContent registers it and setDirty marks it.
	 */
	private final OptionsFormPart optionsFormPart = new OptionsFormPart();

	/**
	 * Create the form page.
	 */
	public OptionsPage(String id, String title) {
		super(id, title);
	}

	/**
	 * Create the form page.
	 */
	public OptionsPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Create contents of the form.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		// Registering the part gives it this managed form through initialize, which setDirty's
		// markDirty later notifies.
		managedForm.addPart(optionsFormPart);

		// Set before any widget is built, because setting items, text and selections below can
		// fire listeners. Those listeners still write to dataOptions but cannot mark the page
		// dirty until populateValues clears the flag.
		insideInitValues = true;

		final FormToolkit toolkit = managedForm.getToolkit();
		final ScrolledForm form = managedForm.getForm();
		form.setText(Fmt.str("Import Options"));

		Composite body = form.getBody();
		body.setLayout(new GridLayout());
		toolkit.paintBordersFor(body);

		// Each section is collapsible through its twistie and starts expanded. Its content
		// composite is attached with setClient.
		Section generalSection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		generalSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		generalSection.setText(Fmt.str("General"));

		final Composite generalComposite = new Composite(generalSection, SWT.NONE);
		GridLayout gl_generalComposite = new GridLayout();
		gl_generalComposite.numColumns = 2;
		gl_generalComposite.marginWidth = 0;
		gl_generalComposite.marginHeight = 0;
		generalComposite.setLayout(gl_generalComposite);
		toolkit.adapt(generalComposite);
		generalSection.setClient(generalComposite);

		final Label numberOfRecordsLabel = new Label(generalComposite, SWT.NONE);
		toolkit.adapt(numberOfRecordsLabel, true, true);
		numberOfRecordsLabel.setText(Fmt.str("Number of Records per Transaction:"));

		transactionSizeText = new Text(generalComposite, SWT.BORDER);
		// Empty text is ignored, so clearing the field keeps the last transaction size in
		// dataOptions. Otherwise the digits are parsed, so typing 250 stores 250.
		transactionSizeText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				if ((transactionSizeText.getText() != null) && (transactionSizeText.getText().length() > 0)) {
					dataOptions.setTransactionSize(Integer.valueOf((transactionSizeText.getText())).intValue());
					setDirty(true);
				}
			}
		});
		// Only digit keys and control characters such as backspace get through, so the modify
		// listener above parses plain decimal text.
		transactionSizeText.addVerifyListener(new VerifyListener() {
			public void verifyText(final VerifyEvent event) {
				final char c = event.character;
				event.doit = Character.isDigit(c) || Character.isISOControl(c);
			}
		});
		toolkit.adapt(transactionSizeText, true, true);
		GridData gd_transactionSizeText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_transactionSizeText.widthHint = 100;
		transactionSizeText.setLayoutData(gd_transactionSizeText);

		final Section duplicatesSection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		GridData gd_duplicatesSection = new GridData(SWT.FILL, SWT.CENTER, true, false);
		duplicatesSection.setLayoutData(gd_duplicatesSection);
		duplicatesSection.setText(Fmt.str("Duplicates"));

		final Composite duplicateComposite = new Composite(duplicatesSection, SWT.NONE);
		GridLayout gl_duplicateComposite = new GridLayout();
		gl_duplicateComposite.marginWidth = 0;
		gl_duplicateComposite.marginHeight = 0;
		gl_duplicateComposite.numColumns = 2;
		duplicateComposite.setLayout(gl_duplicateComposite);
		toolkit.adapt(duplicateComposite);
		duplicatesSection.setClient(duplicateComposite);

		final Label handleDuplicateRequestLabel = new Label(duplicateComposite, SWT.NONE);
		toolkit.adapt(handleDuplicateRequestLabel, true, true);
		handleDuplicateRequestLabel.setText(Fmt.str("Handle Duplicate Request IDs By:"));

		handleDuplicateCombo = new Combo(duplicateComposite, SWT.READ_ONLY);
		// The combo index maps to a DuplicateHandling: 0 GEN_NEW_ID, 1 DUP_ERROR, 2 DUP_NEW_ID, 3
		// DUP_OVERWRITE, 4 DUP_MERGE. Any other index, including -1 for no selection, keeps
		// DUP_MERGE. populateValues selects the index by getARMValue, so each handling's ARM value
		// has to equal its position here.
		handleDuplicateCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				DataOptions.DuplicateHandling dupHandle = DataOptions.DuplicateHandling.DUP_MERGE;
				switch (handleDuplicateCombo.getSelectionIndex()) {
				case 0:
					dupHandle = DataOptions.DuplicateHandling.GEN_NEW_ID;
					break;
				case 1:
					dupHandle = DataOptions.DuplicateHandling.DUP_ERROR;
					break;
				case 2:
					dupHandle = DataOptions.DuplicateHandling.DUP_NEW_ID;
					break;
				case 3:
					dupHandle = DataOptions.DuplicateHandling.DUP_OVERWRITE;
					break;
				case 4:
					dupHandle = DataOptions.DuplicateHandling.DUP_MERGE;
					break;
				default:
					break;
				}
				dataOptions.setDuplicateIdHandling(dupHandle);
				setDirty(true);
			}
		});
		handleDuplicateCombo.select(0);
		// Items come from OptionsPreferencesUtil; their order has to follow the switch above.
		handleDuplicateCombo.setItems(OptionsPreferencesUtil.DUPLICATE_HANDLINGS_CHOICES);
		toolkit.adapt(handleDuplicateCombo, true, true);
		GridData gd_handleDuplicateCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		handleDuplicateCombo.setLayoutData(gd_handleDuplicateCombo);

		final Label matchDuplicateRequestLabel = new Label(duplicateComposite, SWT.NONE);
		toolkit.adapt(matchDuplicateRequestLabel, true, true);
		matchDuplicateRequestLabel.setText(Fmt.str("Match Duplicate Request By:"));

		matchDuplicateCombo = new Combo(duplicateComposite, SWT.READ_ONLY);
		// Index 0 means no match fields. The field list is replaced by an empty one and the viewer
		// is rebound with setInput, because until then it still holds the previous list object.
		// The table, its three buttons and the multi-match combo are then disabled. Any other
		// index only enables those controls; the list stays as it is until fields are added.
		matchDuplicateCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				if (matchDuplicateCombo.getSelectionIndex() == 0) {
					dataOptions.setDuplicateFields(new ArrayList<Integer>());
					duplicatesTableViewer.setInput(dataOptions.getDuplicateFields());
					setDirty(true);

					duplicatesTableViewer.getTable().setEnabled(false);
					addButton.setEnabled(false);
					removeButton.setEnabled(false);
					removeAllButton.setEnabled(false);

					multiRequestsMatchCombo.setEnabled(false);
				} else {
					duplicatesTableViewer.getTable().setEnabled(true);
					addButton.setEnabled(true);
					removeButton.setEnabled(true);
					removeAllButton.setEnabled(true);

					multiRequestsMatchCombo.setEnabled(true);
				}
			}
		});
		matchDuplicateCombo.select(0);
		matchDuplicateCombo.setItems(OptionsPreferencesUtil.DUPLICATE_MATCHES);
		toolkit.adapt(matchDuplicateCombo, true, true);
		GridData gd_matchDuplicateCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		matchDuplicateCombo.setLayoutData(gd_matchDuplicateCombo);

		duplicateFieldComposite = new Composite(duplicateComposite, SWT.NONE);
		// Spans both columns of duplicateComposite, so the table and its button column sit below
		// the two combos.
		duplicateFieldComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		GridLayout gl_duplicateFieldComposite = new GridLayout();
		gl_duplicateFieldComposite.marginWidth = 0;
		gl_duplicateFieldComposite.numColumns = 2;
		gl_duplicateFieldComposite.marginHeight = 0;
		duplicateFieldComposite.setLayout(gl_duplicateFieldComposite);
		toolkit.adapt(duplicateFieldComposite);

		// MULTI selection lets Remove delete several IDs at once. Sorter, label provider and
		// content provider are the inner classes above.
		duplicatesTableViewer = new TableViewer(duplicateFieldComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		duplicatesTableViewer.setSorter(new DuplicateRequestsSorter());
		duplicatesTableViewer.setLabelProvider(new DuplicateRequestsTableLabelProvider());
		duplicatesTableViewer.setContentProvider(new DuplicateRequestsContentProvider());
		table = duplicatesTableViewer.getTable();
		toolkit.adapt(table, true, true);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Columns follow the order the label provider expects: field ID, field name, data type.
		TableColumn tblclmnNewColumn_1 = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn_1.setWidth(200);
		tblclmnNewColumn_1.setText(Fmt.str("Field"));

		TableColumn tblclmnNewColumn_2 = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn_2.setWidth(100);
		tblclmnNewColumn_2.setText(Fmt.str("Name"));

		TableColumn tblclmnNewColumn_3 = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn_3.setWidth(100);
		tblclmnNewColumn_3.setText(Fmt.str("Type"));

		// Buttons Composite
		final Composite buttonComposite = new Composite(duplicateFieldComposite, SWT.NONE);
		buttonComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		GridLayout gl_buttonComposite = new GridLayout();
		gl_buttonComposite.marginWidth = 0;
		gl_buttonComposite.marginHeight = 0;
		buttonComposite.setLayout(gl_buttonComposite);
		toolkit.adapt(buttonComposite);

		// Add Button
		addButton = new Button(buttonComposite, SWT.NONE);
		// Opens the field selector; see addDuplicateField.
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				addDuplicateField();
			}
		});
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(addButton, true, true);
		addButton.setText(Fmt.str("Add..."));

		// Remove Button
		removeButton = new Button(buttonComposite, SWT.NONE);
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				removeDuplicateField();
			}
		});
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(removeButton, true, true);
		removeButton.setText(Fmt.str("Remove"));

		// Remove All Button
		removeAllButton = new Button(buttonComposite, SWT.NONE);
		removeAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				removeAllDuplicateField();
			}
		});
		removeAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(removeAllButton, true, true);
		removeAllButton.setText(Fmt.str("Remove All"));

		final Label ifMultipleRequestsLabel = new Label(duplicateComposite, SWT.NONE);
		toolkit.adapt(ifMultipleRequestsLabel, true, true);
		ifMultipleRequestsLabel.setText(Fmt.str("If Any Requests Match:"));

		multiRequestsMatchCombo = new Combo(duplicateComposite, SWT.READ_ONLY);
		// Index 0 SKIP, 1 USEFIRST, 2 UPDATEALL; any other index keeps SKIP. populateValues maps
		// the stored ARM value back to these indices with its own switch.
		multiRequestsMatchCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				DataOptions.MultiMatch multiMatch = DataOptions.MultiMatch.SKIP;
				switch (multiRequestsMatchCombo.getSelectionIndex()) {
				case 0:
					multiMatch = DataOptions.MultiMatch.SKIP;
					break;
				case 1:
					multiMatch = DataOptions.MultiMatch.USEFIRST;
					break;
				case 2:
					multiMatch = DataOptions.MultiMatch.UPDATEALL;
					break;
				default:
					break;
				}
				dataOptions.setMultiMatch(multiMatch);
				setDirty(true);
			}
		});
		multiRequestsMatchCombo.select(0);
		multiRequestsMatchCombo.setItems(OptionsPreferencesUtil.MULTI_REQUEST_MATCHES);
		toolkit.adapt(multiRequestsMatchCombo, true, true);
		GridData gd_multiRequestsMatchCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		multiRequestsMatchCombo.setLayoutData(gd_multiRequestsMatchCombo);

		Section dataHandlingSection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		dataHandlingSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		dataHandlingSection.setText(Fmt.str("Data Handling"));

		final Composite dataComposite = new Composite(dataHandlingSection, SWT.NONE);
		GridLayout gl_dataComposite = new GridLayout();
		// Two equal columns that the check boxes fill row by row, left cell then right cell, so
		// the filler labels below decide which options share a row.
		gl_dataComposite.makeColumnsEqualWidth = true;
		gl_dataComposite.numColumns = 2;
		dataComposite.setLayout(gl_dataComposite);
		toolkit.adapt(dataComposite);
		dataHandlingSection.setClient(dataComposite);

		makeNoncoreOptionalButton = new Button(dataComposite, SWT.CHECK);
		makeNoncoreOptionalButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setDisableRequired(makeNoncoreOptionalButton.getSelection());
				setDirty(true);
			}
		});
		makeNoncoreOptionalButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		toolkit.adapt(makeNoncoreOptionalButton, true, true);
		makeNoncoreOptionalButton.setText(Fmt.str("Make Non-Core Required Fields Optional"));

		disablePatternMatchingButton = new Button(dataComposite, SWT.CHECK);
		disablePatternMatchingButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setDisablePattern(disablePatternMatchingButton.getSelection());
				setDirty(true);
			}
		});
		disablePatternMatchingButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		toolkit.adapt(disablePatternMatchingButton, true, true);
		disablePatternMatchingButton.setText(Fmt.str("Disable Pattern Matching"));

		suppressFiltersButton = new Button(dataComposite, SWT.CHECK);
		suppressFiltersButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setSuppressFilters(suppressFiltersButton.getSelection());
				setDirty(true);
			}
		});
		toolkit.adapt(suppressFiltersButton, true, true);
		suppressFiltersButton.setText(Fmt.str("Suppress Filters"));

		suppressFieldDefaultButton = new Button(dataComposite, SWT.CHECK);
		suppressFieldDefaultButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Stored as an int flag: 1 when checked, 0 when not.
				dataOptions.setSuppressDefaults(suppressFieldDefaultButton.getSelection() ? 1 : 0);
				setDirty(true);
			}
		});
		toolkit.adapt(suppressFieldDefaultButton, true, true);
		suppressFieldDefaultButton.setText(Fmt.str("Suppress Field Default Values"));

		suppressAssociationsButton = new Button(dataComposite, SWT.CHECK);
		suppressAssociationsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setSuppressAssociations(suppressAssociationsButton.getSelection());
				setDirty(true);
			}
		});
		toolkit.adapt(suppressAssociationsButton, true, true);
		suppressAssociationsButton.setText(Fmt.str("Disable Enforced Associations"));

		// Filler for the right cell after Disable Enforced Associations, so the leading and
		// trailing space options start a new row together.
		new Label(dataComposite, SWT.NONE);

		removeLeadingSpacesButton = new Button(dataComposite, SWT.CHECK);
		removeLeadingSpacesButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setStripLeading(removeLeadingSpacesButton.getSelection());
				setDirty(true);
			}
		});
		removeLeadingSpacesButton.setLayoutData(new GridData());
		toolkit.adapt(removeLeadingSpacesButton, true, true);
		removeLeadingSpacesButton.setText(Fmt.str("Remove Leading Spaces and Tabs"));

		removeTrailingSpacesButton = new Button(dataComposite, SWT.CHECK);
		removeTrailingSpacesButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setStripTrailing(removeTrailingSpacesButton.getSelection());
				setDirty(true);
			}
		});
		toolkit.adapt(removeTrailingSpacesButton, true, true);
		removeTrailingSpacesButton.setText(Fmt.str("Remove Trailing Spaces and Tabs"));

		truncateStringsExceedingButton = new Button(dataComposite, SWT.CHECK);
		truncateStringsExceedingButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setTruncate(truncateStringsExceedingButton.getSelection());
				setDirty(true);
			}
		});
		toolkit.adapt(truncateStringsExceedingButton, true, true);
		truncateStringsExceedingButton.setText(Fmt.str("Truncate Strings Exceeding Field Limit"));
		// Three fillers: one completes the Truncate row and two make an empty row, so the too-many
		// and too-few options form the last row.
		new Label(dataComposite, SWT.NONE);
		new Label(dataComposite, SWT.NONE);
		new Label(dataComposite, SWT.NONE);

		allowTooManyFieldsButton = new Button(dataComposite, SWT.CHECK);
		allowTooManyFieldsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setAllowTooMany(allowTooManyFieldsButton.getSelection());
				setDirty(true);
			}
		});
		toolkit.adapt(allowTooManyFieldsButton, true, true);
		allowTooManyFieldsButton.setText(Fmt.str("Import Records with Too Many Fields"));

		allowTooFewFieldsButton = new Button(dataComposite, SWT.CHECK);
		allowTooFewFieldsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setAllowTooFew(allowTooFewFieldsButton.getSelection());
				setDirty(true);
			}
		});
		toolkit.adapt(allowTooFewFieldsButton, true, true);
		allowTooFewFieldsButton.setText(Fmt.str("Import Records with Too Few Fields"));

		Section dateTimeSection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		dateTimeSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		dateTimeSection.setText(Fmt.str("Date && Time"));

		final Composite dateTimeComposite = new Composite(dateTimeSection, SWT.NONE);
		GridLayout gl_dateTimeComposite = new GridLayout();
		gl_dateTimeComposite.marginWidth = 0;
		gl_dateTimeComposite.marginHeight = 0;
		dateTimeComposite.setLayout(gl_dateTimeComposite);
		toolkit.adapt(dateTimeComposite);
		dateTimeSection.setClient(dateTimeComposite);

		// Date format group
		Group dateGroup = new Group(dateTimeComposite, SWT.NONE);
		dateGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		dateGroup.setText(Fmt.str("Date Format"));
		GridLayout gl_dateGroup = new GridLayout();
		gl_dateGroup.numColumns = 2;
		dateGroup.setLayout(gl_dateGroup);
		toolkit.adapt(dateGroup);

		final Label shortDateFormatLabel = new Label(dateGroup, SWT.NONE);
		toolkit.adapt(shortDateFormatLabel, true, true);
		shortDateFormatLabel.setText(Fmt.str("Short Date Format:"));

		shortDateCombo = new Combo(dateGroup, SWT.NONE);
		toolkit.adapt(shortDateCombo, true, true);
		shortDateCombo.setItems(OptionsPreferencesUtil.SHORT_DATE_CHOICES);

		// Add the locale's default short pattern as the first choice if it is not listed.
		SimpleDateFormat defaultShortFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
		String shortFormat = defaultShortFormat.toPattern();
		// flag records whether the locale's SHORT pattern is already a listed choice. If it is
		// not, the pattern is inserted at index 0, which populateValues selects when no format is
		// stored.
		boolean flag = false;

		for (final String format : OptionsPreferencesUtil.SHORT_DATE_CHOICES) {
			if (shortFormat.equals(format)) {
				flag = true;
				break;
			}
		}

		if (flag == false) {
			shortDateCombo.add(shortFormat, 0);
		}

		shortDateCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// Modify fires on typing, selection on picking from the list. Both paths store the
		// pattern, mark the page dirty, refresh the sample and derive the separator from the new
		// pattern.
		shortDateCombo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				dataOptions.setDateFormat(shortDateCombo.getText());
				setDirty(true);

				// parseShortDate runs first and may reset the separator on an invalid pattern.
				// updateShortDateSeparatorText then sets the separator from the pattern text
				// whether or not it parsed.
				parseShortDate();
				updateShortDateSeparatorText();
			}
		});
		shortDateCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setDateFormat(shortDateCombo.getText());
				setDirty(true);

				parseShortDate();
				updateShortDateSeparatorText();
			}
		});

		final Label shortDateSeparatorLabel = new Label(dateGroup, SWT.NONE);
		toolkit.adapt(shortDateSeparatorLabel, true, true);
		shortDateSeparatorLabel.setText(Fmt.str("Short Date Separator:"));

		shortDateSeparatorText = new Text(dateGroup, SWT.BORDER);
		// Stored as typed. The limit below keeps it to one character, and a new short date pattern
		// overwrites it through updateShortDateSeparatorText.
		shortDateSeparatorText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				dataOptions.setDateSeperator(shortDateSeparatorText.getText());
				setDirty(true);
			}
		});
		shortDateSeparatorText.setTextLimit(1);
		toolkit.adapt(shortDateSeparatorText, true, true);
		GridData gd_shortDateSeparatorText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		shortDateSeparatorText.setLayoutData(gd_shortDateSeparatorText);

		final Label longDateFormatLabel = new Label(dateGroup, SWT.NONE);
		toolkit.adapt(longDateFormatLabel, true, true);
		longDateFormatLabel.setText(Fmt.str("Long Date Format:"));

		longDateCombo = new Combo(dateGroup, SWT.NONE);
		toolkit.adapt(longDateCombo, true, true);
		longDateCombo.setItems(OptionsPreferencesUtil.LONG_DATE_CHOICES);

		// Same default-first logic as the short date combo, done twice. The locale LONG pattern is
		// inserted at index 0 if it is not listed, then the FULL pattern is also inserted at index
		// 0. When neither is listed, FULL ends up first and LONG second.
		SimpleDateFormat defaultLongFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG);
		String longFormat = defaultLongFormat.toPattern();
		flag = false;
		for (final String format : OptionsPreferencesUtil.LONG_DATE_CHOICES) {
			if (longFormat.equals(format)) {
				flag = true;
				break;
			}
		}
		if (flag == false) {
			longDateCombo.add(longFormat, 0);
		}
		defaultLongFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.FULL);
		longFormat = defaultLongFormat.toPattern();
		if (longFormat != null) {
			flag = false;
			for (String format : OptionsPreferencesUtil.LONG_DATE_CHOICES) {
				if (longFormat.equals(format)) {
					flag = true;
					break;
				}
			}
			if (flag == false) {
				longDateCombo.add(longFormat, 0);
			}
		}

		longDateCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// Long date edits are stored through setDateTimeFormat and only refresh the long sample;
		// no separator is derived from them.
		longDateCombo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				dataOptions.setDateTimeFormat(longDateCombo.getText());
				setDirty(true);

				parseLongDate();
			}
		});
		longDateCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setDateTimeFormat(longDateCombo.getText());
				setDirty(true);

				parseLongDate();
			}
		});
		// Two fillers leave an empty row in the two-column date group between the format inputs
		// and the samples.
		new Label(dateGroup, SWT.NONE);
		new Label(dateGroup, SWT.NONE);

		final Label shortDateSampleLabel = new Label(dateGroup, SWT.NONE);
		toolkit.adapt(shortDateSampleLabel, true, true);
		shortDateSampleLabel.setText(Fmt.str("Short Date Sample:"));

		shortDateSample = new Label(dateGroup, SWT.NONE);

		shortDateSample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(shortDateSample, true, true);
		// Placeholder only; populateValues calls parseShortDate, which replaces it with the
		// current date in the chosen pattern or with an error message.
		shortDateSample.setText(Fmt.str("SHORT DATE SAMPLE VALUE"));

		final Label longDateSampleLabel = new Label(dateGroup, SWT.NONE);
		toolkit.adapt(longDateSampleLabel, true, true);
		longDateSampleLabel.setText(Fmt.str("Long Date Sample:"));

		longDateSample = new Label(dateGroup, SWT.NONE);

		longDateSample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(longDateSample, true, true);
		// Placeholder only; parseLongDate replaces it during populateValues.
		longDateSample.setText(Fmt.str("LONG DATE SAMPLE VALUE"));

		// Time format group
		Group timeFormatGroup = new Group(dateTimeComposite, SWT.NONE);
		timeFormatGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		timeFormatGroup.setText(Fmt.str("Time Format"));

		GridLayout gl_timeFormatGroup = new GridLayout();
		gl_timeFormatGroup.numColumns = 4;
		timeFormatGroup.setLayout(gl_timeFormatGroup);
		toolkit.adapt(timeFormatGroup);

		final Label hourModeLabel = new Label(timeFormatGroup, SWT.NONE);
		toolkit.adapt(hourModeLabel, true, true);
		hourModeLabel.setText(Fmt.str("Hour Mode:"));

		hourModeCombo = new Combo(timeFormatGroup, SWT.READ_ONLY);
		// Index 1 means 24-hour mode and is stored as use24Hour. The AM/PM position and symbol
		// controls are then disabled, because the 24-hour pattern built by parseTimeFormat has no
		// AM/PM marker.
		hourModeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setUse24Hour(hourModeCombo.getSelectionIndex() == 1);
				setDirty(true);

				if (hourModeCombo.getSelectionIndex() == 1) {
					amPmCombo.setEnabled(false);
					amText.setEnabled(false);
					pmText.setEnabled(false);
				} else {
					amPmCombo.setEnabled(true);
					amText.setEnabled(true);
					pmText.setEnabled(true);
				}

				parseTimeFormat();
			}
		});
		hourModeCombo.setItems(OptionsPreferencesUtil.HOUR_MODE_CHOICES);
		toolkit.adapt(hourModeCombo, true, true);
		GridData gd_hourModeCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		hourModeCombo.setLayoutData(gd_hourModeCombo);

		final Label separatorLabel = new Label(timeFormatGroup, SWT.NONE);
		toolkit.adapt(separatorLabel, true, true);
		separatorLabel.setText(Fmt.str("Separator:"));

		timeSeparatorText = new Text(timeFormatGroup, SWT.BORDER);
		// One character only; parseTimeFormat puts it twice, between hours and minutes and between
		// minutes and seconds.
		timeSeparatorText.setTextLimit(1);
		timeSeparatorText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				dataOptions.setTimeSeperator(timeSeparatorText.getText());
				setDirty(true);

				parseTimeFormat();
			}
		});
		toolkit.adapt(timeSeparatorText, true, true);
		GridData gd_timeSeparatorText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_timeSeparatorText.widthHint = 28;
		timeSeparatorText.setLayoutData(gd_timeSeparatorText);

		final Label ampmPositionLabel = new Label(timeFormatGroup, SWT.NONE);
		toolkit.adapt(ampmPositionLabel, true, true);
		ampmPositionLabel.setText(Fmt.str("AM/PM Position:"));

		amPmCombo = new Combo(timeFormatGroup, SWT.READ_ONLY);
		// Index 1 stores AM/PM as a suffix and index 0 puts it in front, matching where
		// parseTimeFormat places the marker.
		amPmCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setAMPMSuffix(amPmCombo.getSelectionIndex() == 1);
				setDirty(true);

				parseTimeFormat();
			}
		});

		amPmCombo.setItems(OptionsPreferencesUtil.AMPM_CHOICES);
		toolkit.adapt(amPmCombo, true, true);
		GridData gd_amPmCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		amPmCombo.setLayoutData(gd_amPmCombo);

		final Label amSymbolLabel = new Label(timeFormatGroup, SWT.NONE);
		toolkit.adapt(amSymbolLabel, true, true);
		amSymbolLabel.setText(Fmt.str("AM Symbol:"));

		// Editable combo. The predefined AM string is always listed, and the locale's AM string
		// from DateFormatSymbols is put in front of it when the two differ. setTextLimit refuses
		// text beyond eight characters.
		amText = new Combo(timeFormatGroup, SWT.NONE);
		amText.setTextLimit(8);
		amText.add(OptionsPreferencesUtil.AMSTR);
		DateFormatSymbols sym = new DateFormatSymbols();
		String[] amPmStrings = sym.getAmPmStrings();
		if (!amPmStrings[0].equals(OptionsPreferencesUtil.AMSTR)) {
			amText.add(amPmStrings[0], 0);
		}
		amText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				dataOptions.setAMString(amText.getText());
				setDirty(true);

				parseTimeFormat();
			}
		});
		amText.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setAMString(amText.getText());
				setDirty(true);

				parseTimeFormat();
			}
		});
		toolkit.adapt(amText, true, true);
		GridData gd_amText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_amText.widthHint = 87;
		amText.setLayoutData(gd_amText);

		// Two fillers so the PM symbol label and combo line up under the AM symbol in the
		// four-column time group.
		new Label(timeFormatGroup, SWT.NONE);
		new Label(timeFormatGroup, SWT.NONE);

		final Label pmSymbolLabel = new Label(timeFormatGroup, SWT.NONE);
		toolkit.adapt(pmSymbolLabel, true, true);
		pmSymbolLabel.setText(Fmt.str("PM Symbol:"));

		// Same scheme as amText, using entry 1 of getAmPmStrings, the PM string.
		pmText = new Combo(timeFormatGroup, SWT.NONE);
		pmText.setTextLimit(8);
		pmText.add(OptionsPreferencesUtil.PMSTR);
		if (!amPmStrings[1].equals(OptionsPreferencesUtil.PMSTR)) {
			pmText.add(amPmStrings[1], 0);
		}
		pmText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				dataOptions.setPMString(pmText.getText());
				setDirty(true);
				parseTimeFormat();
			}
		});
		pmText.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				dataOptions.setPMString(pmText.getText());
				setDirty(true);
				parseTimeFormat();
			}
		});
		toolkit.adapt(pmText, true, true);
		GridData gd_pmText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_pmText.widthHint = 86;
		pmText.setLayoutData(gd_pmText);

		final Label timeSampleLabel = new Label(timeFormatGroup, SWT.NONE);
		toolkit.adapt(timeSampleLabel, true, true);
		timeSampleLabel.setText(Fmt.str("Time Sample:"));

		timeSample = new Label(timeFormatGroup, SWT.NONE);

		timeSample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		toolkit.adapt(timeSample, true, true);
		// Placeholder only; parseTimeFormat replaces it during populateValues.
		timeSample.setText(Fmt.str("TIME SAMPLE VALUE"));

		Section realnumberhandlingSection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		GridData gd_realnumberhandlingSection = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_realnumberhandlingSection.heightHint = 77;
		realnumberhandlingSection.setLayoutData(gd_realnumberhandlingSection);
		realnumberhandlingSection.setText(Fmt.str("Real Number Handling"));

		final Composite realNumberComposite = new Composite(realnumberhandlingSection, SWT.NONE);
		GridLayout gl_realNumberComposite = new GridLayout();
		gl_realNumberComposite.numColumns = 5;
		realNumberComposite.setLayout(gl_realNumberComposite);
		toolkit.adapt(realNumberComposite);
		realnumberhandlingSection.setClient(realNumberComposite);

		final Label digitGroupingSeparatorLabel = new Label(realNumberComposite, SWT.NONE);
		digitGroupingSeparatorLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		toolkit.adapt(digitGroupingSeparatorLabel, true, true);
		digitGroupingSeparatorLabel.setText(Fmt.str("Digit Group Separator:"));

		// A limit of four leaves room for the word nbsp; processDigitGroupingSeparatorCombo
		// tightens it to one for any other separator.
		digitGroupingSeparatorCombo = new Combo(realNumberComposite, SWT.NONE);
		digitGroupingSeparatorCombo.setTextLimit(4);
		digitGroupingSeparatorCombo.add(OptionsPreferencesUtil.DIGIT_GROUP_SEPARATOR);
		toolkit.adapt(digitGroupingSeparatorCombo, true, true);

		DecimalFormatSymbols defaultSymbols = new DecimalFormatSymbols();
		// The locale's separators become the first choices; a non-breaking space is shown as "nbsp".
		String defaultDigitGroupingSeparator = String.valueOf((defaultSymbols.getGroupingSeparator()));

		// 160 is the non-breaking space, U+00A0.
		if (((int) (defaultDigitGroupingSeparator.charAt(0))) == 160) {
			defaultDigitGroupingSeparator = "nbsp";
		}

		String defaultDecimalSeparator = String.valueOf((defaultSymbols.getDecimalSeparator()));

		if (((int) (defaultDecimalSeparator.charAt(0))) == 160) {
			defaultDecimalSeparator = "nbsp";
		}

		// The locale's separator, or nbsp in its place, is offered first when it differs from the
		// predefined choice; the decimal combo below follows the same rule.
		if (!defaultDigitGroupingSeparator.equals(OptionsPreferencesUtil.DIGIT_GROUP_SEPARATOR)) {
			digitGroupingSeparatorCombo.add(defaultDigitGroupingSeparator, 0);
		}

		GridData gd_digitGroupingSeparatorCombo = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_digitGroupingSeparatorCombo.widthHint = 30;
		digitGroupingSeparatorCombo.setLayoutData(gd_digitGroupingSeparatorCombo);
		// The value is stored lower-cased and trimmed, so typing NBSP stores nbsp. The decimal
		// separator below is stored exactly as typed.
		digitGroupingSeparatorCombo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				processDigitGroupingSeparatorCombo();
				dataOptions.setDigitGroupSeparator(digitGroupingSeparatorCombo.getText().toLowerCase().trim());
				setDirty(true);
			}
		});
		digitGroupingSeparatorCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				processDigitGroupingSeparatorCombo();
				dataOptions.setDigitGroupSeparator(digitGroupingSeparatorCombo.getText().toLowerCase().trim());
				setDirty(true);
			}
		});
		// Spacer between the grouping and decimal inputs in the five-column row.
		Label tempLabel = new Label(realNumberComposite, SWT.NONE);
		GridData gd_tempLabel = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_tempLabel.widthHint = 30;
		tempLabel.setLayoutData(gd_tempLabel);

		Label decimalSeparatorLabel = new Label(realNumberComposite, SWT.NONE);
		decimalSeparatorLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		toolkit.adapt(decimalSeparatorLabel, true, true);
		decimalSeparatorLabel.setText(Fmt.str("Decimal Separator:"));

		decimalSeparatorCombo = new Combo(realNumberComposite, SWT.NONE);
		decimalSeparatorCombo.setTextLimit(4);
		decimalSeparatorCombo.add(OptionsPreferencesUtil.DECIMAL_SEPARATOR);
		toolkit.adapt(decimalSeparatorCombo, true, true);

		if (!defaultDecimalSeparator.equals(OptionsPreferencesUtil.DECIMAL_SEPARATOR)) {
			decimalSeparatorCombo.add(defaultDecimalSeparator, 0);
		}

		GridData gd_decimalSeparatorCombo = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_decimalSeparatorCombo.widthHint = 30;
		decimalSeparatorCombo.setLayoutData(gd_decimalSeparatorCombo);
		decimalSeparatorCombo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				processDecimalSeparatorCombo();
				dataOptions.setDecimalSeparator(decimalSeparatorCombo.getText());
				setDirty(true);
			}
		});
		decimalSeparatorCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				processDecimalSeparatorCombo();
				dataOptions.setDecimalSeparator(decimalSeparatorCombo.getText());
				setDirty(true);
			}
		});

		Section errorHandlingSection = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		GridData gd_errorHandlingSection = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_errorHandlingSection.heightHint = 77;
		errorHandlingSection.setLayoutData(gd_errorHandlingSection);
		errorHandlingSection.setText(Fmt.str("Error Handling"));

		final Composite errorComposite = new Composite(errorHandlingSection, SWT.NONE);
		GridLayout gl_errorComposite = new GridLayout();
		gl_errorComposite.numColumns = 2;
		errorComposite.setLayout(gl_errorComposite);
		toolkit.adapt(errorComposite);
		errorHandlingSection.setClient(errorComposite);

		final Label badRecordsLabel = new Label(errorComposite, SWT.NONE);
		toolkit.adapt(badRecordsLabel, true, true);
		badRecordsLabel.setText(Fmt.str("Bad Records:"));

		badRecordsCombo = new Combo(errorComposite, SWT.READ_ONLY);
		// Index 0 ALERTUSER, 1 SKIP, 2 FALLBACK; any other index keeps SKIP. populateValues
		// selects getARMValue() directly, so each BadRecords ARM value has to equal its index
		// here.
		badRecordsCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				DataOptions.BadRecords badRecords = DataOptions.BadRecords.SKIP;
				switch (badRecordsCombo.getSelectionIndex()) {
				case 0:
					badRecords = DataOptions.BadRecords.ALERTUSER;
					break;
				case 1:
					badRecords = DataOptions.BadRecords.SKIP;
					break;
				case 2:
					badRecords = DataOptions.BadRecords.FALLBACK;
					break;
				default:
					break;
				}
				dataOptions.setBadRecordHandling(badRecords);
				setDirty(true);
			}
		});
		badRecordsCombo.setItems(OptionsPreferencesUtil.BAD_RECORDS_CHOICES);
		badRecordsCombo.select(0);
		toolkit.adapt(badRecordsCombo, true, true);
		GridData gd_badRecordsCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		badRecordsCombo.setLayoutData(gd_badRecordsCombo);

		// Loads dataOptions into the widgets built above. All widget fields must exist by now, and
		// dataOptions must already have been set by setImportOptions.
		populateValues();

		// Re-lays out the scrolled form after all sections are filled so it sizes itself to the
		// content.
		managedForm.reflow(true);
	}

	/**
	 * Remove All Button
	 */
	protected void removeAllDuplicateField() {
		// A null or empty list is left alone, so a no-op does not mark the page dirty. Otherwise
		// the list returned by dataOptions is emptied in place and the viewer refreshed.
		if (dataOptions.getDuplicateFields() != null && dataOptions.getDuplicateFields().size() > 0) {
			dataOptions.getDuplicateFields().clear();
			duplicatesTableViewer.refresh();

			setDirty(true);

		}
	}

	/**
	 * Remove Button
	 */
	protected void removeDuplicateField() {
		// Requires a selected row and a non-empty list. Each selected element is an Integer field
		// ID.
		if (duplicatesTableViewer.getTable().getSelectionIndex() != -1 && !duplicatesTableViewer.getSelection().isEmpty()
				&& dataOptions.getDuplicateFields() != null && dataOptions.getDuplicateFields().size() > 0) {
			final List<Integer> list = ((StructuredSelection) duplicatesTableViewer.getSelection()).toList();

			Iterator<Integer> iterator = list.iterator();
			while (iterator.hasNext()) {
				Integer entry = iterator.next();
				// entry is an Integer, so List.remove(Object) removes the matching ID, not the
				// element at that position. Selecting ID 8 removes 8 even when it sits at position
				// 0.
				dataOptions.getDuplicateFields().remove(entry);
			}

			duplicatesTableViewer.refresh();

			setDirty(true);
		}
	}

	/**
	 * Add Button
	 */
	protected void addDuplicateField() {
		// The selector needs the target form's fields; without a form an error is shown and no
		// dialog opens.
		IFormObject serverForm = getCurrentTargetForm();
		if (serverForm == null) {
			Info.openError(5414);
			return;
		}

		// Fields already chosen are hidden from the selector
		List<IFieldObject> ignoreFields = new ArrayList<IFieldObject>();

		// Fields whose IDs are already in the duplicate list are collected for the selector's
		// ignore list so they cannot be picked twice.
		Iterator<IFieldObject> iterator = serverForm.getFields().iterator();
		while (iterator.hasNext()) {
			IFieldObject fieldObj = iterator.next();
			if (dataOptions.getDuplicateFields() != null) {
				if (dataOptions.getDuplicateFields().contains(fieldObj.getFieldID())) {
					ignoreFields.add(fieldObj);
				}
			}
		}

		// The dialog takes model items, so the field objects are converted to FieldItems and
		// wrapped in an ItemList.
		Collection<FieldItem> fieldItems = FieldItem.convert(ignoreFields);
		ItemList<IModelItem> fieldModelItems = new ItemList<IModelItem>();
		if (fieldItems != null) {
			for (FieldItem fItem : fieldItems) {
				fieldModelItems.addItem(fItem);
			}
		}

		// The selector configuration leaves out status history details and the field types in
		// FIELD_TYPE_EXCLUDE_LIST.
		FormConfigurationItem formCfgItem = new FormConfigurationItem(serverForm, "");
		formCfgItem.setIncludeStatusHistoryDetails(false);
		formCfgItem.setExcludeFieldTypes(FIELD_TYPE_EXCLUDE_LIST);

		FieldSelectorDlg fieldDlg =
				new FieldSelectorDlg(getPartControl().getShell(), formCfgItem);

		fieldDlg.getConfiguration().setEnableMultipleSelection(true);
		fieldDlg.getConfiguration().setIgnoreItems(fieldModelItems);

		// Only OK with at least one chosen field changes anything. Cancel or an empty choice
		// leaves the list and the dirty state alone.
		if (fieldDlg.open() == Window.OK) {
			if (fieldDlg.getSelectedItems() != null) {
				if (fieldDlg.getSelectedItems().size() > 0) {
					for (final IModelItem fieldItem : fieldDlg.getSelectedItems()) {
						// The cast relies on the dialog returning field items; each chosen ID goes
						// into dataOptions through addDuplicateFieldId.
						int fieldId = ((FieldItem) fieldItem).getID();
						dataOptions.addDuplicateFieldId(fieldId);
					}
					// setInput rebinds the viewer to whatever list dataOptions now returns, and
					// refresh redraws the sorted rows.
					duplicatesTableViewer.setInput(dataOptions.getDuplicateFields());
					duplicatesTableViewer.refresh();

					setDirty(true);
				}
			}
		}
	}

	/**
	 * Returns the target form of the owning mapping file editor.
	 */
	public IFormObject getCurrentTargetForm() {
		// The page only works inside MappingFileEditor; any other editor fails here with
		// ClassCastException. Callers treat a null result as no target form.
		IFormObject serverForm = ((MappingFileEditor) getEditor()).getCurrentTargetForm();
		return serverForm;
	}

	/**
	 * Marks the page dirty unless the values are being initialized.
	 */
	protected void setDirty(final boolean dirty) {
		// Change events raised while insideInitValues is set are dropped, so loading stored values
		// does not make a freshly opened editor dirty.
		if (insideInitValues) {
			return;
		}

		// markDirty flags the form part, and PROP_DIRTY makes the editor re-read its dirty state.
		optionsFormPart.markDirty();
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	/**
	 * Takes care of populating the fields that are retrieved from data options for this file to the UI
	 * after opening the editor
	 */
	private void populateValues() {
		// Set again here so that side effects of the select and setText calls below are not
		// counted as user edits.
		insideInitValues = true;

		// Set the Transaction Size
		transactionSizeText.setText((Integer.valueOf(dataOptions.getTransactionSize())).toString());

		// Set the Bad Records list
		badRecordsCombo.select(((dataOptions.getBadRecordHandling()).getARMValue()));

		// Set the Handle Duplicate ID By value
		handleDuplicateCombo.select((dataOptions.getDuplicateIdHandling()).getARMValue());

		// Set the Match Duplicate Request By value
		boolean match = (dataOptions.getDuplicateFields() != null && dataOptions.getDuplicateFields().size() > 0);
		// A non-empty field list selects index 1, otherwise index 0. A programmatic select does
		// not run the selection listener, so the enabling rules from that listener are repeated
		// here.
		matchDuplicateCombo.select((match ? 1 : 0));

		if (matchDuplicateCombo.getSelectionIndex() == 0) {
			duplicatesTableViewer.getTable().setEnabled(false);
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			removeAllButton.setEnabled(false);
			multiRequestsMatchCombo.setEnabled(false);
		} else {
			duplicatesTableViewer.getTable().setEnabled(true);
			addButton.setEnabled(true);
			removeButton.setEnabled(true);
			removeAllButton.setEnabled(true);
			multiRequestsMatchCombo.setEnabled(true);
		}

		// The viewer gets the list object dataOptions returns, so later in-place changes show up
		// on refresh.
		duplicatesTableViewer.setInput(dataOptions.getDuplicateFields());

		// Set the Multiple Requests Match list
		int mMatch = (dataOptions.getMultiMatch()).getARMValue();
		// ARM values 3, 5 and 6 map to combo indices 1, 2 and 0; any other value leaves the
		// current selection.
		switch (mMatch) {
		case 3:
			multiRequestsMatchCombo.select(1);
			break;
		case 5:
			multiRequestsMatchCombo.select(2);
			break;
		case 6:
			multiRequestsMatchCombo.select(0);
			break;
		default:
			break;
		}

		// Set the Short Date Separator value
		if (dataOptions.getDateSeperator() != null && dataOptions.getDateSeperator().length() > 0) {
			// A stored separator is shown; null or empty falls back to DATE_SEPARATOR_STR.
			shortDateSeparatorText.setText(dataOptions.getDateSeperator());
		} else {
			shortDateSeparatorText.setText(OptionsPreferencesUtil.DATE_SEPARATOR_STR);
		}

		// Set the Short Date Format value
		if (dataOptions.getDateFormat() != null && dataOptions.getDateFormat().length() > 0) {
			// A stored pattern that is not among the choices is appended and selected, so custom
			// patterns survive reopening. With none stored, index 0 is chosen, which is the locale
			// default when createFormContent inserted it.
			if (shortDateCombo.indexOf(dataOptions.getDateFormat()) >= 0) {
				shortDateCombo.select(shortDateCombo.indexOf(dataOptions.getDateFormat()));
			} else {
				shortDateCombo.add(dataOptions.getDateFormat());
				shortDateCombo.select(shortDateCombo.indexOf(dataOptions.getDateFormat()));
			}
		} else {
			shortDateCombo.select(0);
		}

		// Called directly so the sample label matches the pattern just selected.
		parseShortDate();

		// Set the Long Date Format value
		if (dataOptions.getDateTimeFormat() != null && dataOptions.getDateTimeFormat().length() > 0) {
			// Same find-or-append rule as the short date, with index 0 as the fallback.
			if (longDateCombo.indexOf(dataOptions.getDateTimeFormat()) >= 0) {
				longDateCombo.select(longDateCombo.indexOf(dataOptions.getDateTimeFormat()));
			} else {
				longDateCombo.add(dataOptions.getDateTimeFormat());
				longDateCombo.select(longDateCombo.indexOf(dataOptions.getDateTimeFormat()));
			}
		} else {
			longDateCombo.select(0);
		}

		parseLongDate();

		// Set the AM Symbol
		if (dataOptions.getAMString() != null && dataOptions.getAMString().length() > 0) {
			// Same find-or-append rule for the AM symbol. With none stored, index 0 is chosen, the
			// locale AM string when it differs from the predefined one.
			if (amText.indexOf(dataOptions.getAMString()) >= 0) {
				amText.select(amText.indexOf(dataOptions.getAMString()));
			} else {
				amText.add(dataOptions.getAMString());
				amText.select(amText.indexOf(dataOptions.getAMString()));
			}
		} else {
			amText.select(0);
		}

		// Set the PM Symbol
		if (dataOptions.getPMString() != null && dataOptions.getPMString().length() > 0) {
			// Same rule for the PM symbol.
			if (pmText.indexOf(dataOptions.getPMString()) >= 0) {
				pmText.select(pmText.indexOf(dataOptions.getPMString()));
			} else {
				pmText.add(dataOptions.getPMString());
				pmText.select(pmText.indexOf(dataOptions.getPMString()));
			}
		} else {
			pmText.select(0);
		}

		// Set the Time Separator
		if (dataOptions.getTimeSeperator() != null && dataOptions.getTimeSeperator().length() > 0) {
			// Stored time separator, or TIME_SEPARATOR_STR when empty.
			timeSeparatorText.setText(dataOptions.getTimeSeperator());
		} else {
			timeSeparatorText.setText(OptionsPreferencesUtil.TIME_SEPARATOR_STR);
		}

		// Set the AM/PM Position value
		amPmCombo.select((dataOptions.isAMPMSuffix()) ? 1 : 0);

		// Set the Hour Mode list
		hourModeCombo.select((dataOptions.is24Hour()) ? 1 : 0);

		// The AM/PM controls follow the hour mode as in the hour mode listener, because select
		// does not run that listener.
		if ((dataOptions.is24Hour())) {
			amPmCombo.setEnabled(false);
			amText.setEnabled(false);
			pmText.setEnabled(false);
		} else {
			amPmCombo.setEnabled(true);
			amText.setEnabled(true);
			pmText.setEnabled(true);
		}

		// Runs after both hour mode and AM/PM position are selected, as the pattern depends on
		// both.
		parseTimeFormat();

		// Set the Digit Group Separator value
		if (dataOptions.getDigitGroupSeparator() != null && dataOptions.getDigitGroupSeparator().length() > 0) {
			// Find-or-append for the separators, matching the stored text against the combo items.
			// A stored nbsp matches the nbsp entry added for a locale that groups with a
			// non-breaking space.
			if (digitGroupingSeparatorCombo.indexOf(dataOptions.getDigitGroupSeparator()) >= 0) {
				digitGroupingSeparatorCombo.select(digitGroupingSeparatorCombo.indexOf(dataOptions.getDigitGroupSeparator()));
			} else {
				digitGroupingSeparatorCombo.add(dataOptions.getDigitGroupSeparator());
				digitGroupingSeparatorCombo.select(digitGroupingSeparatorCombo.indexOf(dataOptions.getDigitGroupSeparator()));
			}
		} else {
			digitGroupingSeparatorCombo.select(0);
		}

		// Set the Decimal Separator value
		if (dataOptions.getDecimalSeparator() != null && dataOptions.getDecimalSeparator().length() > 0) {
			// Same rule for the decimal separator.
			if (decimalSeparatorCombo.indexOf(dataOptions.getDecimalSeparator()) >= 0) {
				decimalSeparatorCombo.select(decimalSeparatorCombo.indexOf(dataOptions.getDecimalSeparator()));
			} else {
				decimalSeparatorCombo.add(dataOptions.getDecimalSeparator());
				decimalSeparatorCombo.select(decimalSeparatorCombo.indexOf(dataOptions.getDecimalSeparator()));
			}
		} else {
			decimalSeparatorCombo.select(0);
		}

		// Set the Disable Pattern Matching check box
		disablePatternMatchingButton.setSelection(dataOptions.isDisablePattern());

		// Set the Import Records with Too Few Fields check box
		allowTooFewFieldsButton.setSelection(dataOptions.isAllowTooFew());

		// Set the Import Records with Too Many Fields check box
		allowTooManyFieldsButton.setSelection(dataOptions.isAllowTooMany());

		// Set the Make Non-Core Required Fields Optional check box
		makeNoncoreOptionalButton.setSelection(dataOptions.isDisableRequired());

		// Set the Remove Leading Spaces check box
		removeLeadingSpacesButton.setSelection(dataOptions.isStripLeading());

		// Set the Remove Trailing Spaces check box
		removeTrailingSpacesButton.setSelection(dataOptions.isStripTrailing());

		// Set the Suppress Field Default Values check box
		suppressFieldDefaultButton.setSelection(0 != dataOptions.getSuppressDefaults()); // 0 != means true

		// Set the Suppress Filters check box
		suppressFiltersButton.setSelection(dataOptions.isSuppressFilters());

		// Set the Disable Associations check box
		suppressAssociationsButton.setSelection(dataOptions.isSuppressAssociations());

		// Set the Truncate Strings Exceeding Field Limit check box
		truncateStringsExceedingButton.setSelection(dataOptions.isTruncate());

		// From here on every listener call marks the page dirty.
		insideInitValues = false;
	}

	/**
	 * Update Short Date Separator
	 */
	private void updateShortDateSeparatorText() {
		// An empty pattern clears the separator field.
		if (shortDateCombo.getText() != null && shortDateCombo.getText().length() > 0) {
			char temp = shortDateCombo.getText().charAt(0);

			// Only patterns that start with a year, month or day letter are scanned. The first
			// character that is none of y, M, d, E, F, D, W, w, G becomes the separator:
			// MM/dd/yyyy gives a slash and dd.MM.yy gives a dot. A pattern with no such character,
			// such as yyyyMMdd, leaves the field unchanged.
			if (temp == 'y' || temp == 'M' || temp == 'd') {
				// Use the first non-pattern character as the separator
				for (final char sep : shortDateCombo.getText().toCharArray()) {
					if (sep != 'y' && sep != 'M' && sep != 'd' && sep != 'E' && sep != 'F' && sep != 'D' && sep != 'W'
							&& sep != 'w' && sep != 'G') {
						shortDateSeparatorText.setText(String.valueOf(sep));
						break;
					}
				}
			} else {
				// Any other first character, as in a pattern starting with EEE, restores the
				// separator stored in dataOptions.
				shortDateSeparatorText.setText(dataOptions.getDateSeperator());
			}
		} else {
			shortDateSeparatorText.setText("");
		}
	}

	/***
	 * Parse Short Date
	 */
	private void parseShortDate() {
		// Formats the current time with the typed pattern so the user sees it applied.
		// SimpleDateFormat rejects unknown pattern letters with IllegalArgumentException, as for
		// MM/qq. The exception message is then shown instead of the sample, and the separator is
		// reset to the stored one.
		if (shortDateCombo.getText() != null && shortDateCombo.getText().length() > 0) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(shortDateCombo.getText());
				shortDateSample.setText(formatter.format(Calendar.getInstance().getTime()).toString());
			} catch (IllegalArgumentException e) {
				shortDateSample.setText(e.getMessage());
				shortDateSeparatorText.setText(dataOptions.getDateSeperator());
			}
		} else if (shortDateSample != null)
			shortDateSample.setText("");
	}

	/**
	 * Parse Long Date
	 */
	private void parseLongDate() {
		// Same sample logic for the long pattern, without touching any separator.
		if ((longDateCombo.getText() != null) && (longDateCombo.getText().length() > 0)) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(longDateCombo.getText());
				longDateSample.setText(formatter.format(Calendar.getInstance().getTime()).toString());
			} catch (IllegalArgumentException e) {
				longDateSample.setText(e.getMessage());
			}
		} else if (longDateSample != null) {
			longDateSample.setText("");
		}
	}

	/**
	 * Parse Digit Grouping Separator
	 */
	private void processDigitGroupingSeparatorCombo() {
		// Sets the text limit from the last character. Ending in n, b, s or p keeps a limit of
		// four so the word nbsp can be typed letter by letter; any other character, such as a
		// comma, sets the limit to one. Empty text keeps the current limit.
		if ((digitGroupingSeparatorCombo.getText() != null) && (digitGroupingSeparatorCombo.getText().length() > 0)) {
			String text = digitGroupingSeparatorCombo.getText();
			char temp = text.charAt(text.length() - 1);

			if ((temp == 'n') || (temp == 'b') || (temp == 's') || (temp == 'p')) {
				digitGroupingSeparatorCombo.setTextLimit(4);
			} else {
				digitGroupingSeparatorCombo.setTextLimit(1);
			}
		}
	}

	/**
	 * Parse Decimal Separator
	 */
	private void processDecimalSeparatorCombo() {
		// Same limit rule for the decimal separator.
		if ((decimalSeparatorCombo.getText() != null) && (decimalSeparatorCombo.getText().length() > 0)) {
			String text = decimalSeparatorCombo.getText();
			char temp = text.charAt(text.length() - 1);

			if ((temp == 'n') || (temp == 'b') || (temp == 's') || (temp == 'p')) {
				decimalSeparatorCombo.setTextLimit(4);
			} else {
				decimalSeparatorCombo.setTextLimit(1);
			}
		}
	}

	/**
	 * Parse Time Format
	 */
	private void parseTimeFormat() {
		// Builds a time pattern from the hour mode, separator and AM/PM position widgets, then
		// formats the current time as the sample.
		StringBuilder format = new StringBuilder();

		// Index 0 is 12-hour. With a colon separator this gives hh:mm:ss, which becomes a hh:mm:ss
		// for AM/PM position 0 or hh:mm:ss a for position 1. 24-hour mode uses HH:mm:ss with no
		// marker.
		if (hourModeCombo.getSelectionIndex() == 0) {
			format.append("hh" + timeSeparatorText.getText() + "mm" + timeSeparatorText.getText() + "ss");
			if (amPmCombo.getSelectionIndex() == 0) {
				format.insert(0, "a ");
			} else {
				format.append(" a");
			}
		} else {
			format.append("HH" + timeSeparatorText.getText() + "mm" + timeSeparatorText.getText() + "ss");
		}

		// An unquoted letter as separator that SimpleDateFormat does not know raises
		// IllegalArgumentException, and its message replaces the sample.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format.toString());
			timeSample.setText(formatter.format(Calendar.getInstance().getTime()).toString());
		} catch (IllegalArgumentException e) {
			timeSample.setText(e.getMessage());
		}
	}

	/**
	 * Set Import Options
	 */
	public void setImportOptions(final ImportOptions options) {
		// options must not be null. Call this before the page content is created, since
		// populateValues reads dataOptions without a null check.
		importOptions = options;
		dataOptions = importOptions.getDataOptions();
		// Missing data options are created and attached to importOptions, so edits on this page
		// land in the options object passed in.
		if (dataOptions == null) {
			dataOptions = new DataOptions();
			importOptions.setDataOptions(dataOptions);
		}
	}

	/**
	 * Shows the Suppress Filters and Disable Enforced Associations options only to administrators of
	 * the configured server.
	 */
	@Override
	public void setActive(boolean active) {
		// Runs on each activation, so the visibility of the admin-only options is re-evaluated
		// against the current context whenever the page is shown.
		super.setActive(active);

		// Do not offer these options from the UI, unless:
		// - a server is specified, and
		// - credentials are specified that have admin permissions on that server
		suppressFiltersButton.setVisible(false);

		// The admin check runs only with a non-empty server name. Without one, Suppress Filters
		// stays hidden and Disable Enforced Associations keeps its current visibility.
		if (importOptions != null && importOptions.getContext() != null && importOptions.getContext().getServer() != null && importOptions.getContext().getServer().length() > 0) {
			try {
				// A non-administrator gets both options switched off in dataOptions and both check
				// boxes hidden; this change does not call setDirty. Administrators see both check
				// boxes.
				if (!importOptions.getContext().isAdministrator()) {
					dataOptions.setSuppressFilters(false);
					suppressFiltersButton.setVisible(false);

					dataOptions.setSuppressAssociations(false);
					suppressAssociationsButton.setVisible(false);
				} else {
					suppressFiltersButton.setVisible(true);
					suppressAssociationsButton.setVisible(true);
				}
			} catch (ARException e) {
				// If the admin check throws, the error is logged and Suppress Filters stays hidden
				// as set above.
				ModelLog.severe("Error in setting import options", e);
			}
		}
	}
}
