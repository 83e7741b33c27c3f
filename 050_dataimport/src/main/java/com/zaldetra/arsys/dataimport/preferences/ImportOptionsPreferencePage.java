/*
 * Builds an Eclipse workbench preference page for data import options. It groups widgets for the
 * log file, transaction size, duplicate handling, data handling flags, date and time formats, real
 * number separators and bad-record handling. When the page is created, showSettings copies each
 * stored preference into its widget. Apply and OK go through saveSettings, which writes every
 * widget back to the same store and then, if a preference server is defined, asks ImportTool to
 * store the admin preferences. Listeners on the date and time widgets reformat the current time
 * with the chosen pattern and show it as a live sample.
 */
package com.zaldetra.arsys.dataimport.preferences;

import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.ImportTool;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.OptionsPreferencesUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ImportOptionsPreferencePage extends PreferencePage 
implements IWorkbenchPreferencePage 
{
	/**
	 * Each widget field below holds one preference key. showSettings fills it from the store,
	 * performDefaults from the store's defaults, and saveSettings reads it back.
	 */
	private Text logFileText;
	private Combo multiRequestsMatchCombo;
	private Combo badRecordsCombo;
	private Text transactionSizeText;
	private Text timeSeparatorText;
	private Text pmText;
	private Text amText;
	private Text digitGroupingSeparatorText;
	private Text decimalSeparatorText;
	private Combo amPmCombo;
	private Combo hourModeCombo;
	private Text shortDateSeparatorText;
	private Combo longDateCombo;
	private Combo shortDateCombo;
	private Combo handleDuplicateCombo;
	private Button makeNoncoreOptionalButton;
	private Button disablePatternMatchingButton;
	private Button suppressFiltersButton;
	private Button suppressFieldDefaultButton;
	private Button removeLeadingSpacesButton;
	private Button removeTrailingSpacesButton;
	private Button truncateStringsExceedingButton;
	private Button allowTooManyFieldsButton;
	private Button allowTooFewFieldsButton;
	/**
	 * These three labels show the current time formatted with the pattern being edited.
	 * parseTimeFormat, parseShortDate and parseLongDate rewrite them.
	 */
	private Label timeSample;
	private Label shortDateSample;
	private Label longDateSample;

	/**
	 * Create the preference page.
	 */
	public ImportOptionsPreferencePage() {		
		// The no-argument constructor starts with the plugin's store. init may later replace it
		// with the admin store.
		setPreferenceStore(DataImportPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * This constructor and the next set no store themselves, so the page relies on init to choose
	 * one before the widgets are filled.
	 */
	public ImportOptionsPreferencePage(String title) {
		super(title);
	}

	public ImportOptionsPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * Create contents of the preference page.
	 */
	protected Control createContents(Composite parent) {
		// The body is a single column, so each Group below sits on its own row in creation order.
		Composite body = new Composite(parent, SWT.NULL);
		GridLayout bodyLayout = new GridLayout();
		bodyLayout.numColumns = 1;
		body.setLayout(bodyLayout);

		Group generalGroup = new Group(body, SWT.NONE);
		generalGroup.setLayoutData(new GridData());
		generalGroup.setText(Fmt.str("General")); 
		GridLayout generalGridLayout = new GridLayout();
		generalGridLayout.numColumns = 2;
		generalGroup.setLayout(generalGridLayout);
		
				// The log file row spans both columns of the General group and has three cells of
				// its own: label, text and browse button.
				Composite logFileComposite = new Composite(generalGroup, 0);
				logFileComposite.setLayoutData(new GridData(GridData.FILL,
						SWT.CENTER, true, false, 2, 1));
				GridLayout gridLayout = new GridLayout();
				gridLayout.numColumns = 3;
				logFileComposite.setLayout(gridLayout);

		Label logFileLabel = new Label(logFileComposite, SWT.NONE);
		logFileLabel.setText(Fmt.str("Log File:")); 

		logFileText = new Text(logFileComposite, SWT.BORDER);
		// The text is 331 pixels wide, and -1 leaves the height to the layout.
		logFileText.setLayoutData(new GridData(331, -1));

		Button browseButton = new Button(logFileComposite, SWT.NONE);
		browseButton.setText(Fmt.str("...")); 
        browseButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // The dialog starts in the folder of the current path, found by cutting at the
                // last backslash. For example, "C:\logs\import.log" gives the filter path
                // "C:\logs". showSettings turns forward slashes into backslashes so stored paths
                // also match this test.
                FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
                dialog.setFilterExtensions(new String[] {"*.log", "*.*"});
                dialog.setFilterNames(new String[] {Fmt.str("Log Files (*.log)"), Fmt.str("All Files (*.*)")}); 
                String logFilePath = logFileText.getText();
                if(logFilePath != null && logFilePath.length() > 0 &&
                   logFilePath.contains("\\"))
                {
                	String filterPath = logFilePath.substring(0,logFilePath.lastIndexOf('\\'));
                    dialog.setFilterPath(filterPath);
                }
                // open returns null when the dialog is cancelled, and then the text field keeps
                // its old value.
                String fileName = dialog.open();
                if(fileName != null && fileName.length() > 0)
                {
                	logFileText.setText(fileName);
                }
            }
        });
        
		Label numberOfRecordsLabel = new Label(generalGroup, SWT.NONE);
		numberOfRecordsLabel.setLayoutData(new GridData());
		numberOfRecordsLabel.setText(Fmt.str("Number of Records per Transaction:")); 

		transactionSizeText = new Text(generalGroup, SWT.BORDER);
		GridData gd_transactionSizeText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_transactionSizeText.widthHint = 100;
		transactionSizeText.setLayoutData(gd_transactionSizeText);
		// The verify listener rejects every typed character except digits. Backspace, delete and
		// other control characters still pass, so the field can be edited and cleared. An empty
		// field is saved as 100 by saveSettings.
		transactionSizeText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				// Get the character typed
				char c = event.character;

				// Allow only digits and control characters
				boolean allow = Character.isDigit(c) || Character.isISOControl(c) ;

				// Stop the event unless it is allowed
				event.doit = allow ;
			}
		});

		// Duplicates group: two label and combo pairs in two columns. Each combo's selection index
		// is the stored integer.
		Group duplicateGroup = new Group(body, SWT.NONE);
		duplicateGroup.setText(Fmt.str("Duplicates")); 
		GridLayout duplicateGridLayout = new GridLayout();
		duplicateGridLayout.numColumns = 2;
		duplicateGroup.setLayout(duplicateGridLayout);

		Label handleDuplicateRequestLabel = new Label(duplicateGroup, SWT.NONE);
		handleDuplicateRequestLabel.setText(Fmt.str("Handle Duplicate Request IDs By:")); 

		handleDuplicateCombo = new Combo(duplicateGroup, SWT.READ_ONLY);
		handleDuplicateCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		handleDuplicateCombo.select(0);
		handleDuplicateCombo.setItems(OptionsPreferencesUtil.DUPLICATE_HANDLINGS_CHOICES);
		GridData gd_handleDuplicateCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		handleDuplicateCombo.setLayoutData(gd_handleDuplicateCombo);

		Label ifMultipleRequestsLabel = new Label(duplicateGroup, SWT.NONE);
		ifMultipleRequestsLabel.setText(Fmt.str("If Multiple Requests Match:")); 

		multiRequestsMatchCombo = new Combo(duplicateGroup, SWT.READ_ONLY);
		multiRequestsMatchCombo.select(1);
		multiRequestsMatchCombo.setItems(OptionsPreferencesUtil.MULTI_REQUEST_MATCHES);
		GridData gd_multiRequestsMatchCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		multiRequestsMatchCombo.setLayoutData(gd_multiRequestsMatchCombo);

		// The Data Handling group holds nine check boxes in two equal columns. The empty label at
		// the end fills the tenth cell of the last row.
		Group dataGroup = new Group(body, SWT.NONE);
		dataGroup.setText(Fmt.str("Data Handling")); 
		GridLayout dataGridLayout = new GridLayout();
		dataGridLayout.makeColumnsEqualWidth = true;
		dataGridLayout.numColumns = 2;
		dataGroup.setLayout(dataGridLayout);

		makeNoncoreOptionalButton = new Button(dataGroup, SWT.CHECK);
		makeNoncoreOptionalButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		makeNoncoreOptionalButton.setText(Fmt.str("Make Non-Core Required Fields Optional")); 

		disablePatternMatchingButton = new Button(dataGroup, SWT.CHECK);
		disablePatternMatchingButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		disablePatternMatchingButton.setText(Fmt.str("Disable Pattern Matching")); 

		suppressFiltersButton = new Button(dataGroup, SWT.CHECK);
		suppressFiltersButton.setText(Fmt.str("Suppress Filters")); 

		suppressFieldDefaultButton = new Button(dataGroup, SWT.CHECK);
		suppressFieldDefaultButton.setText(Fmt.str("Suppress Field Default Values")); 

		removeLeadingSpacesButton = new Button(dataGroup, SWT.CHECK);
		removeLeadingSpacesButton.setLayoutData(new GridData());
		removeLeadingSpacesButton.setText(Fmt.str("Remove Leading Spaces and Tabs")); 

		removeTrailingSpacesButton = new Button(dataGroup, SWT.CHECK);
		removeTrailingSpacesButton.setLayoutData(new GridData());
		removeTrailingSpacesButton.setText(Fmt.str("Remove Trailing Spaces and Tabs")); 

		truncateStringsExceedingButton = new Button(dataGroup, SWT.CHECK);
		truncateStringsExceedingButton.setText(Fmt.str("Truncate Strings Exceeding Field Limit")); 

		allowTooFewFieldsButton = new Button(dataGroup, SWT.CHECK);
		allowTooFewFieldsButton.setLayoutData(new GridData());
		allowTooFewFieldsButton.setText(Fmt.str("Import Records with Too Few Fields")); 

		allowTooManyFieldsButton = new Button(dataGroup, SWT.CHECK);
		allowTooManyFieldsButton.setText(Fmt.str("Import Records with Too Many Fields")); 
		new Label(dataGroup, SWT.NONE);

		// The Date Format group uses four columns per row. Row one is the short format and its
		// separator. Row two is the long format plus two spacer labels. Rows three and four are
		// the sample rows, each padded with two spacers.
		Group dateGroup = new Group(body, SWT.NONE);
		dateGroup.setText(Fmt.str("Date Format")); 
		GridLayout dateGridLayout = new GridLayout();
		dateGridLayout.numColumns = 4;
		dateGroup.setLayout(dateGridLayout);

		Label shortDateFormatLabel = new Label(dateGroup, SWT.NONE);
		shortDateFormatLabel.setText(Fmt.str("Short Date Format:")); 

		// The date combos are editable (SWT.NONE), so any pattern can be typed. Each change fires
		// the modify listener, which reformats the sample.
		shortDateCombo = new Combo(dateGroup, SWT.NONE);
		shortDateCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				parseShortDate();
			}
		});
		shortDateCombo.setItems(OptionsPreferencesUtil.SHORT_DATE_CHOICES);
		shortDateCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		Label shortDateSeparatorLabel = new Label(dateGroup, SWT.NONE);
		shortDateSeparatorLabel.setText(Fmt.str("Short Date Separator:")); 

		shortDateSeparatorText = new Text(dateGroup, SWT.BORDER);
		// The short date separator is limited to a single character.
		shortDateSeparatorText.setTextLimit(1);
		GridData gd_shortDateSeparatorText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		shortDateSeparatorText.setLayoutData(gd_shortDateSeparatorText);

		Label longDateFormatLabel = new Label(dateGroup, SWT.NONE);
		longDateFormatLabel.setText(Fmt.str("Long Date Format:")); 

		longDateCombo = new Combo(dateGroup, SWT.NONE);
		longDateCombo.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) 
			{
				parseLongDate();
			}
		});
		// The locale's LONG and then FULL date patterns are each inserted at index 0 only if they
		// are missing from LONG_DATE_CHOICES. When both are missing, the FULL pattern ends up
		// first and the LONG pattern second.
		longDateCombo.setItems(OptionsPreferencesUtil.LONG_DATE_CHOICES);
		
        // Offer the locale's long and full date patterns if they are not among the choices
        SimpleDateFormat defaultLongFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG);
        String longFormat = defaultLongFormat.toPattern();
        boolean found = false;
        for (String format : OptionsPreferencesUtil.LONG_DATE_CHOICES)
        {
        	if (longFormat.equals(format))
        	{
        		found = true;
        		break;
        	}
        }
        // The found flag is reset before the second search, so each locale pattern is checked
        // against the choices on its own.
        if (found == false)
        	longDateCombo.add(longFormat, 0);
        
        defaultLongFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.FULL);
        longFormat = defaultLongFormat.toPattern();
        if (longFormat != null)
        {
	        found = false;
	        for (String format : OptionsPreferencesUtil.LONG_DATE_CHOICES) 
	        {
	        	if (longFormat.equals(format))
	        	{
	        		found = true;
	        		break;
	        	}
	        }
	        if (found == false)
	        	longDateCombo.add(longFormat, 0);
        }
        
		longDateCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		new Label(dateGroup, SWT.NONE);
		new Label(dateGroup, SWT.NONE);

		// The sample labels start with placeholder text. showSettings sets the combo text, which
		// fires the modify listeners and replaces the placeholders with real samples.
		Label shortDateSampleLabel = new Label(dateGroup, SWT.NONE);
		shortDateSampleLabel.setLayoutData(new GridData());
		shortDateSampleLabel.setText(Fmt.str("Short Date Sample:")); 

		shortDateSample = new Label(dateGroup, SWT.NONE);
		shortDateSample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		shortDateSample.setText(Fmt.str("SHORT DATE SAMPLE VALUE")); 
		new Label(dateGroup, SWT.NONE);
		new Label(dateGroup, SWT.NONE);

		Label longDateSampleLabel = new Label(dateGroup, SWT.NONE);
		longDateSampleLabel.setLayoutData(new GridData());
		longDateSampleLabel.setText(Fmt.str("Long Date Sample:")); 

		longDateSample = new Label(dateGroup, SWT.NONE);
		longDateSample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		longDateSample.setText(Fmt.str("LONG DATE SAMPLE VALUE")); 
		new Label(dateGroup, SWT.NONE);
		new Label(dateGroup, SWT.NONE);

		// The Time Format group has six columns. Row one holds hour mode, separator and AM/PM
		// position. Row two holds the AM and PM symbols plus two spacers. Row three holds the
		// sample plus four spacers.
		Group timeFormatGroup = new Group(body, SWT.NONE);
		timeFormatGroup.setText(Fmt.str("Time Format")); 
		GridLayout timeGridLayout = new GridLayout();
		timeGridLayout.numColumns = 6;
		timeFormatGroup.setLayout(timeGridLayout);

		Label hourModeLabel = new Label(timeFormatGroup, SWT.NONE);
		hourModeLabel.setText(Fmt.str("Hour Mode:")); 

		// The hour mode and AM/PM combos are read-only, so parseTimeFormat relies only on their
		// selection indexes. Their selection listeners refresh the time sample.
		hourModeCombo = new Combo(timeFormatGroup, SWT.READ_ONLY);
		hourModeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				parseTimeFormat();
			}
		});
		hourModeCombo.setItems(OptionsPreferencesUtil.HOUR_MODE_CHOICES);
		GridData gd_hourModeCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		hourModeCombo.setLayoutData(gd_hourModeCombo);

		Label separatorLabel = new Label(timeFormatGroup, SWT.NONE);
		separatorLabel.setText(Fmt.str("Separator:")); 

		timeSeparatorText = new Text(timeFormatGroup, SWT.BORDER);
		timeSeparatorText.setTextLimit(1);
		// Editing the one-character time separator also rebuilds the sample, because the separator
		// is placed between the hour, minute and second fields.
		timeSeparatorText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				parseTimeFormat();
			}
		});
		GridData gd_timeSeparatorText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_timeSeparatorText.widthHint = 80;
		timeSeparatorText.setLayoutData(gd_timeSeparatorText);

		Label ampmPositionLabel = new Label(timeFormatGroup, SWT.NONE);
		ampmPositionLabel.setText(Fmt.str("AM/PM Position:")); 

		amPmCombo = new Combo(timeFormatGroup, SWT.READ_ONLY);
		amPmCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				parseTimeFormat();
			}
		});
		amPmCombo.setItems(OptionsPreferencesUtil.AMPM_CHOICES);
		GridData gd_amPmCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		amPmCombo.setLayoutData(gd_amPmCombo);

		Label amSymbolLabel = new Label(timeFormatGroup, SWT.NONE);
		amSymbolLabel.setText(Fmt.str("AM Symbol:")); 

		// The AM and PM symbol fields each accept up to eight characters. Their initial text comes
		// from OptionsPreferencesUtil until showSettings overwrites it with the stored values.
		amText = new Text(timeFormatGroup, SWT.BORDER);
		amText.setTextLimit(8);
		amText.setText(OptionsPreferencesUtil.AMSTR);
		GridData gd_amText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_amText.widthHint = 87;
		amText.setLayoutData(gd_amText);

		Label pmSymbolLabel = new Label(timeFormatGroup, SWT.NONE);
		pmSymbolLabel.setText(Fmt.str("PM Symbol:")); 

		pmText = new Text(timeFormatGroup, SWT.BORDER);
		pmText.setTextLimit(8);
		pmText.setText(OptionsPreferencesUtil.PMSTR);
		GridData gd_pmText = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		gd_pmText.widthHint = 81;
		pmText.setLayoutData(gd_pmText);
		new Label(timeFormatGroup, SWT.NONE);
		new Label(timeFormatGroup, SWT.NONE);

		Label timeSampleLabel = new Label(timeFormatGroup, SWT.NONE);
		timeSampleLabel.setLayoutData(new GridData());
		timeSampleLabel.setText(Fmt.str("Time Sample:")); 

		timeSample = new Label(timeFormatGroup, SWT.NONE);
		timeSample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		timeSample.setText(Fmt.str("TIME SAMPLE VALUE")); 
		new Label(timeFormatGroup, SWT.NONE);
		new Label(timeFormatGroup, SWT.NONE);
		new Label(timeFormatGroup, SWT.NONE);
		new Label(timeFormatGroup, SWT.NONE);

		// The Real Number group has five columns. The label with a 30-pixel width hint acts as a
		// spacer between the two separator fields.
		Group realNumberGroup = new Group(body, SWT.NONE);
		realNumberGroup.setText(Fmt.str("Real Number Handling")); 
		GridLayout realNumberGridLayout = new GridLayout();
		realNumberGridLayout.numColumns = 5;
		realNumberGroup.setLayout(realNumberGridLayout);

		Label digitGroupingSeparatorLabel = new Label(realNumberGroup, SWT.NONE);
		digitGroupingSeparatorLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		digitGroupingSeparatorLabel.setText(Fmt.str("Digit Group Separator:")); 

		digitGroupingSeparatorText = new Text(realNumberGroup, SWT.BORDER);
		// The starting limit is 4. It is recomputed on every change by
		// processDigitGroupingSeparatorText.
		digitGroupingSeparatorText.setTextLimit(4);
		GridData gd_digitGroupingSeparatorText = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_digitGroupingSeparatorText.widthHint = 30;
		digitGroupingSeparatorText.setLayoutData(gd_digitGroupingSeparatorText);
		digitGroupingSeparatorText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    processDigitGroupingSeparatorText();
			}
		});

		Label tempLabel = new Label(realNumberGroup, SWT.NONE);
		GridData gd_tempLabel = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_tempLabel.widthHint = 30;
		tempLabel.setLayoutData(gd_tempLabel);

		Label decimalSeparatorLabel = new Label(realNumberGroup, SWT.NONE);
		decimalSeparatorLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		decimalSeparatorLabel.setText(Fmt.str("Decimal Separator:")); 

		decimalSeparatorText = new Text(realNumberGroup, SWT.BORDER);
		decimalSeparatorText.setTextLimit(4);
		GridData gd_decimalSeparatorText = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_decimalSeparatorText.widthHint = 30;
		decimalSeparatorText.setLayoutData(gd_decimalSeparatorText);
		decimalSeparatorText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    processDecimalSeparatorText();
			}
		});

		Group errorGroup = new Group(body, SWT.NONE);
		errorGroup.setText(Fmt.str("Error Handling")); 
		GridLayout errGridLayout = new GridLayout();
		errGridLayout.numColumns = 2;
		errorGroup.setLayout(errGridLayout);

		Label badRecordsLabel = new Label(errorGroup, SWT.NONE);
		badRecordsLabel.setText(Fmt.str("Bad Records:")); 

		// This combo's selection index is stored as prefBadRecordsHandling.
		badRecordsCombo = new Combo(errorGroup, SWT.READ_ONLY);
		badRecordsCombo.setItems(OptionsPreferencesUtil.BAD_RECORDS_CHOICES);
		GridData gd_badRecordsCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		badRecordsCombo.setLayoutData(gd_badRecordsCombo);

		// showSettings runs only after every widget exists, because it writes to all of them and
		// its setText calls fire the listeners attached above.
		showSettings();
		return body;
	}
	
    // A trailing 'n', 'b', 's' or 'p' allows up to four characters, anything else only one
    private void processDigitGroupingSeparatorText()
    {
        if (digitGroupingSeparatorText.getText() != null && 
            digitGroupingSeparatorText.getText().length() > 0)
        {
            String text = digitGroupingSeparatorText.getText();
            char temp = text.charAt(text.length() - 1);
            if (temp == 'n' || temp == 'b' || temp == 's' || temp == 'p')
                digitGroupingSeparatorText.setTextLimit(4);
            else
                digitGroupingSeparatorText.setTextLimit(1);
        }
    }

    /**
     * This works the same way as processDigitGroupingSeparatorText, but for the decimal separator
     * field.
     */
    private void processDecimalSeparatorText()
    {
        if (decimalSeparatorText.getText() != null && 
            decimalSeparatorText.getText().length() > 0)
        {
            String text = decimalSeparatorText.getText();
            char temp = text.charAt(text.length() - 1);
            if (temp == 'n' || temp == 'b' || temp == 's' || temp == 'p')
                decimalSeparatorText.setTextLimit(4);
            else
                decimalSeparatorText.setTextLimit(1);
        }
    }
    
    /**
     * The combo text is used directly as a SimpleDateFormat pattern to format the current time. An
     * illegal pattern throws IllegalArgumentException, and its message is shown in place of the
     * sample. An empty pattern clears the sample.
     */
    private void parseShortDate()
    {
        if (shortDateCombo.getText() != null && shortDateCombo.getText().length() > 0)
        {
            try
            {
                SimpleDateFormat formatter = new SimpleDateFormat(shortDateCombo.getText());
                shortDateSample.setText(formatter.format(Calendar.getInstance().getTime()).toString());
            }
            catch(IllegalArgumentException e)
            {
                shortDateSample.setText(e.getMessage());
            }
        }
        else if (shortDateSample != null)
        {
            shortDateSample.setText(""); 
        }
    }

    /**
     * This mirrors parseShortDate for the long date combo and its sample label.
     */
    private void parseLongDate()
    {
        if (longDateCombo.getText() != null && longDateCombo.getText().length() > 0)
        {
            try
            {
                SimpleDateFormat formatter = new SimpleDateFormat(longDateCombo.getText());
                longDateSample.setText(formatter.format(Calendar.getInstance().getTime()).toString());
            }
            catch(IllegalArgumentException e)
            {  
                longDateSample.setText(e.getMessage());
            }
        }
        else if (longDateSample != null)
        {
            longDateSample.setText(""); 
        }
    }
    
    /**
     * The pattern is built from the widgets. Hour mode index 0 means 12-hour "hh". Any other
     * index, including -1 for no selection, means 24-hour "HH" with no AM/PM marker.
     */
    private void parseTimeFormat()
    {
        StringBuilder format = new StringBuilder();
        if (hourModeCombo.getSelectionIndex() == 0)
        {
            // For example, with separator ":" the pattern is "hh:mm:ss". An empty separator gives
            // "hhmmss".
            format.append("hh"+timeSeparatorText.getText()+"mm"+timeSeparatorText.getText()+"ss"); 

            // AM/PM index 0 puts the marker first, giving "a hh:mm:ss". Any other index appends
            // it, giving "hh:mm:ss a". The "a" letter uses the locale's marker, not the AM and PM
            // text fields.
            if (amPmCombo.getSelectionIndex() == 0)
            {
                format.insert(0, "a ");
            }
            else
            {
                format.append(" a");
            }
        }
        else
        {
            format.append("HH"+timeSeparatorText.getText()+"mm"+timeSeparatorText.getText()+"ss"); 
        }
        
        // A separator that is an unquoted, illegal pattern letter makes the constructor throw. For
        // example, "b" gives "hhbmmbss", and the exception message becomes the sample text.
        try
        {
            SimpleDateFormat formatter = new SimpleDateFormat(format.toString());
            timeSample.setText(formatter.format(Calendar.getInstance().getTime()).toString());
        }
        catch(IllegalArgumentException exception)
        {        
            timeSample.setText(exception.getMessage());
        }
    }
	
	/**
	 * Initialize the preference page.
	 */
	public void init(IWorkbench workbench) 
	{
        // When a preference server is defined, the page edits the admin preference store instead
        // of the plugin's local store. The later reads and writes follow this choice.
        if (ImportTool.getInstance().isPreferenceServerDefined())
        {
        	setPreferenceStore(ImportTool.getInstance().getAdminPreferencesStore());
        }
        else
        {
    		setPreferenceStore(DataImportPlugin.getDefault().getPreferenceStore());
        }
	}

	@Override
	protected void performDefaults() 
	{
		// Only the widgets are reset here, to the store's default values. Nothing is written to
		// the store until apply or OK calls saveSettings. Setting the combo and separator text
		// fires the sample listeners as before.
		logFileText.setText(getPreferenceStore().getDefaultString("prefLogFileLocation"));
		transactionSizeText.setText(Integer.toString(getPreferenceStore().getDefaultInt("prefNumRecordsPerTransaction")));
		// Selection indexes are read as stored integers. An index outside a combo's items leaves
		// that combo without a valid selection.
		handleDuplicateCombo.select(getPreferenceStore().getDefaultInt("prefHandleDuplicateRequestIdsBy"));
		multiRequestsMatchCombo.select(getPreferenceStore().getDefaultInt("prefIfMultipleRequestsMatch"));
		badRecordsCombo.select(getPreferenceStore().getDefaultInt("prefBadRecordsHandling"));
		makeNoncoreOptionalButton.setSelection(getPreferenceStore().getDefaultBoolean("prefMakeNonCoreRequiredFieldsOptional"));
		disablePatternMatchingButton.setSelection(getPreferenceStore().getDefaultBoolean("prefDisablePatternMatching"));
		suppressFiltersButton.setSelection(getPreferenceStore().getDefaultBoolean("prefSuppressFilters"));
		suppressFieldDefaultButton.setSelection(getPreferenceStore().getDefaultBoolean("prefSuppressDefaultValues"));
		removeLeadingSpacesButton.setSelection(getPreferenceStore().getDefaultBoolean("prefRemoveLeadingSpacesAndTabs"));
		removeTrailingSpacesButton.setSelection(getPreferenceStore().getDefaultBoolean("prefRemoveTrailingSpacesAndTabs"));
		truncateStringsExceedingButton.setSelection(getPreferenceStore().getDefaultBoolean("prefTruncateStringsExceedingFieldLimit"));
		allowTooManyFieldsButton.setSelection(getPreferenceStore().getDefaultBoolean("prefImportRecordsWithTooManyFields"));
		allowTooFewFieldsButton.setSelection(getPreferenceStore().getDefaultBoolean("prefImportRecordsWithTooFewFields"));
		shortDateSeparatorText.setText(getPreferenceStore().getDefaultString("prefShortDateSeperator"));
		shortDateCombo.setText(getPreferenceStore().getDefaultString("prefShortDateFormat"));
		longDateCombo.setText(getPreferenceStore().getDefaultString("prefLongDateFormat"));
		hourModeCombo.select(getPreferenceStore().getDefaultInt("prefHourMode"));
		timeSeparatorText.setText(getPreferenceStore().getDefaultString("prefTimeSeperator"));
		amPmCombo.select(getPreferenceStore().getDefaultInt("perfAMPMPosition"));
		amText.setText(getPreferenceStore().getDefaultString("prefAMSymbol"));
		pmText.setText(getPreferenceStore().getDefaultString("prefPMSymbol"));
		digitGroupingSeparatorText.setText(getPreferenceStore().getDefaultString("prefDigitGroupSeparator"));
		decimalSeparatorText.setText(getPreferenceStore().getDefaultString("prefDecimalSeparator"));
		// The page's own fields are reset first. Then the superclass runs its own default
		// handling.
		super.performDefaults();
	}
	
	public void showSettings()
	{
		// Forward slashes become backslashes so the browse button's last-backslash search can find
		// the folder.
		logFileText.setText(getPreferenceStore().getString("prefLogFileLocation").replace('/', '\\'));
		// getInt returns the store's default (0 unless one is set) when the key has no value, so
		// an unset size shows as "0".
		transactionSizeText.setText(Integer.toString(getPreferenceStore().getInt("prefNumRecordsPerTransaction")));
		handleDuplicateCombo.select(getPreferenceStore().getInt("prefHandleDuplicateRequestIdsBy"));
		multiRequestsMatchCombo.select(getPreferenceStore().getInt("prefIfMultipleRequestsMatch"));
		badRecordsCombo.select(getPreferenceStore().getInt("prefBadRecordsHandling"));
		makeNoncoreOptionalButton.setSelection(getPreferenceStore().getBoolean("prefMakeNonCoreRequiredFieldsOptional"));
		disablePatternMatchingButton.setSelection(getPreferenceStore().getBoolean("prefDisablePatternMatching"));
		suppressFiltersButton.setSelection(getPreferenceStore().getBoolean("prefSuppressFilters"));
		suppressFieldDefaultButton.setSelection(getPreferenceStore().getBoolean("prefSuppressDefaultValues"));
		removeLeadingSpacesButton.setSelection(getPreferenceStore().getBoolean("prefRemoveLeadingSpacesAndTabs"));
		removeTrailingSpacesButton.setSelection(getPreferenceStore().getBoolean("prefRemoveTrailingSpacesAndTabs"));
		truncateStringsExceedingButton.setSelection(getPreferenceStore().getBoolean("prefTruncateStringsExceedingFieldLimit"));
		allowTooManyFieldsButton.setSelection(getPreferenceStore().getBoolean("prefImportRecordsWithTooManyFields"));
		allowTooFewFieldsButton.setSelection(getPreferenceStore().getBoolean("prefImportRecordsWithTooFewFields"));
		shortDateSeparatorText.setText(getPreferenceStore().getString("prefShortDateSeperator"));
		shortDateCombo.setText(getPreferenceStore().getString("prefShortDateFormat"));
		longDateCombo.setText(getPreferenceStore().getString("prefLongDateFormat"));
		hourModeCombo.select(getPreferenceStore().getInt("prefHourMode"));
		// The order matters for the sample. Setting the separator fires parseTimeFormat while the
		// AM/PM combo still holds its earlier selection. Selecting the AM/PM index afterwards
		// sends no selection event, so the sample can lag until the next edit.
		timeSeparatorText.setText(getPreferenceStore().getString("prefTimeSeperator"));
		amPmCombo.select(getPreferenceStore().getInt("perfAMPMPosition"));
		amText.setText(getPreferenceStore().getString("prefAMSymbol"));
		pmText.setText(getPreferenceStore().getString("prefPMSymbol"));
		digitGroupingSeparatorText.setText(getPreferenceStore().getString("prefDigitGroupSeparator"));
		decimalSeparatorText.setText(getPreferenceStore().getString("prefDecimalSeparator"));
	}

	@Override
	protected void performApply() 
	{
		// Widget values are written to the store before the superclass handles apply.
		saveSettings();
		super.performApply();
	}

	@Override
	public boolean performOk() 
	{
		// Saving happens before the superclass handles OK, and its result is passed through.
		saveSettings();
		return super.performOk();
	}
	
	/**
	 * Each widget is written under the same key that showSettings reads, so every key name here
	 * must match the one there.
	 */
	private void saveSettings()
	{
		getPreferenceStore().setValue("prefLogFileLocation", logFileText.getText());
		// The verify listener makes the text digits only, so parseInt succeeds unless the number
		// exceeds the int range. In that case NumberFormatException leaves saveSettings before the
		// remaining keys are written. Empty text stores 100.
		if(transactionSizeText.getText() != null && transactionSizeText.getText().length() > 0)
			getPreferenceStore().setValue("prefNumRecordsPerTransaction", Integer.parseInt(transactionSizeText.getText()));
		else
			getPreferenceStore().setValue("prefNumRecordsPerTransaction", 100); 
		// A combo with no selection returns -1, and that -1 is stored as is.
		getPreferenceStore().setValue("prefHandleDuplicateRequestIdsBy", handleDuplicateCombo.getSelectionIndex());
		getPreferenceStore().setValue("prefIfMultipleRequestsMatch", multiRequestsMatchCombo.getSelectionIndex());
		getPreferenceStore().setValue("prefBadRecordsHandling", badRecordsCombo.getSelectionIndex());
		getPreferenceStore().setValue("prefMakeNonCoreRequiredFieldsOptional", makeNoncoreOptionalButton.getSelection());
		getPreferenceStore().setValue("prefDisablePatternMatching", disablePatternMatchingButton.getSelection());
		getPreferenceStore().setValue("prefSuppressFilters", suppressFiltersButton.getSelection());
		getPreferenceStore().setValue("prefSuppressDefaultValues", suppressFieldDefaultButton.getSelection());
		getPreferenceStore().setValue("prefRemoveLeadingSpacesAndTabs", removeLeadingSpacesButton.getSelection());
		getPreferenceStore().setValue("prefRemoveTrailingSpacesAndTabs", removeTrailingSpacesButton.getSelection());
		getPreferenceStore().setValue("prefTruncateStringsExceedingFieldLimit", truncateStringsExceedingButton.getSelection());
		getPreferenceStore().setValue("prefImportRecordsWithTooManyFields", allowTooManyFieldsButton.getSelection());
		getPreferenceStore().setValue("prefImportRecordsWithTooFewFields", allowTooFewFieldsButton.getSelection());
		getPreferenceStore().setValue("prefShortDateSeperator", shortDateSeparatorText.getText());
		getPreferenceStore().setValue("prefShortDateFormat", shortDateCombo.getText());
		getPreferenceStore().setValue("prefLongDateFormat", longDateCombo.getText());
		getPreferenceStore().setValue("prefHourMode", hourModeCombo.getSelectionIndex());
		getPreferenceStore().setValue("prefTimeSeperator", timeSeparatorText.getText());
		getPreferenceStore().setValue("perfAMPMPosition", amPmCombo.getSelectionIndex());
		getPreferenceStore().setValue("prefAMSymbol", amText.getText());
		getPreferenceStore().setValue("prefPMSymbol", pmText.getText());
		getPreferenceStore().setValue("prefDigitGroupSeparator", digitGroupingSeparatorText.getText());
		getPreferenceStore().setValue("prefDecimalSeparator", decimalSeparatorText.getText());
       // When the admin store is in use, it is sent on through ImportTool after all keys are set.
       // The plugin store gets no extra step here.
       if (ImportTool.getInstance().isPreferenceServerDefined())
        {
            ImportTool.getInstance().storeAdminPreferences();
        }
	}
}
