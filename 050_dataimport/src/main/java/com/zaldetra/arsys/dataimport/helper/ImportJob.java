/*
 * Runs a data import on its own thread and turns the outcome into an IStatus plus a list of
 * StatusInfo entries that callers read from the protected fields once the thread ends. run picks a
 * preference store, fills the ImportOptions with log settings and the alert listener, registers a
 * ParseListener and calls DataImport.startImport. The parse listener keeps class-level counters in
 * ParseListenerData and pushes them to the label and progress bar through display.syncExec.
 * ImportUserAlertListener asks the user on that UI thread whether to skip each record that raised
 * an alert.
 */
package com.zaldetra.arsys.dataimport.helper;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.DataImport;
import com.zaldetra.arsys.apiext.data.IParseListener;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.ParseEvent;
import com.zaldetra.arsys.apiext.data.UserAlertListener;
import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.ImportTool;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.store.IStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ImportJob extends Thread
{
	/**
	 * Result of the last run: null until run has finished, then OK, WARNING, ERROR or the shared
	 * cancel status.
	 */
	protected IStatus                 status       = null;
    /**
     * Details behind a WARNING or an ARException failure; cleared at the start of every run and
     * replaced, not appended to, by each copy step.
     */
    protected final List<StatusInfo>  statusList   = new ArrayList<StatusInfo>();
    private final ImportOptions       importOptions;
    public static final int           OVERWRITE    = 0;
    public static final int           APPEND       = 1;
    public static final int           CANCEL       = -1;
    public static final int           EXPORT_CODE  = 0;
    public static final int           IMPORT_CODE  = 1;
    public static final String        FORM_DATA_LABEL   = "Form Data";
    protected static final int        FILE_IMPORT_ERROR = 0;
    private final Label               importLabel;
    private final ProgressBar         progressBar;
    /**
     * Set through setCanceled; run reads it only after startImport returns, and the running import
     * sees it only through ParseListener.isAbort.
     */
    private boolean                   canceled             = false;
    private ParseListener             parseListener        = null;
    /**
     * One listener per job, so a Yes to All or Stop Import choice carries over to every later
     * alert handled by this job.
     */
    protected final ImportUserAlertListener alertListener = new ImportUserAlertListener();
    private Display                   display              = null;
    /**
     * Record count at which the progress counter wraps back to zero; always replaced by the
     * constructor argument.
     */
    private int                       progressBarMaximum   = 10;

    
    /**
     * Create data import job.
     * 
     * @param jobName
     * Name of job in progress.
     * @param store
     * Store the data is imported into.
     * @param display
     * Display used to update the progress widgets.
     * @param options
     * Data import options.
     * @param importLabel
     * Label showing the number of processed records.
     * @param progressBar
     * Progress bar showing the import progress.
     * @param progress_bar_maximum
     * Maximum value of the progress bar.
     */

    public ImportJob(String jobName, IStore store, Display display, ImportOptions options, Label importLabel, ProgressBar progressBar, int progress_bar_maximum)
    {
        // Thread(String) names the thread but gives it no Runnable target, so all the work lives
        // in the overridden run.
        super(jobName);
        this.display = display;
        this.importOptions = options;
        this.importLabel = importLabel;
        this.progressBar = progressBar;
        this.parseListener = new ParseListener();
        this.progressBarMaximum = progress_bar_maximum;
        // Resets the shared total before the thread starts so this job's label count begins at
        // zero even if no start event arrives.
        ParseListenerData.setTotalCounter(0);
    }


	@Override
    public void run()
    {
        // With no Runnable target Thread.run does nothing, so this call has no effect on the
        // import.
        super.run();

        //	Clear the import status gathered from a previous run.
        
        statusList.clear();

        //  Start the import process.

        try
        {
            IPreferenceStore prefStore = null;
            boolean prefServerDefined = ImportTool.getInstance().isPreferenceServerDefined();
            // The admin store is used only when a preference server is defined and it actually
            // returns a store; in every other case the plugin's own preference store is used.
            if (prefServerDefined && ImportTool.getInstance().getAdminPreferencesStore() != null)
            {
            	prefStore = ImportTool.getInstance().getAdminPreferencesStore();
            }
            else
            {
            	prefStore = DataImportPlugin.getDefault().getPreferenceStore();
            }
            
        	DataImport dataImport = new DataImport();

            // Set the log file location according to the preference.
        	// Or else go with the default option.
        	if (prefStore != null && 
        		prefStore.getString("prefLogFileLocation") != null)
        	{
                // The log file comes from the chosen store's prefLogFileLocation value; when the
                // store or the value is null the options keep whatever log file they already had.
                this.importOptions.setLogFile(prefStore.getString("prefLogFileLocation")); 
        	}
        	
        	// Set the log level.
        	this.importOptions.setLogLevel(4);
             
            // Set the alert listener.

            this.importOptions.setUserAlertListener(alertListener);

            // The alert listener was set on this same options object, so the importer gets it
            // along with the log settings.
            dataImport.setOptions(importOptions);
            dataImport.addParseListener(this.parseListener);
            // Start time is stamped here as well as on the start event, and end time is zeroed, so
            // the timing values are defined before the first parse event.
            ParseListenerData.setStartTime(new Date().getTime());
            ParseListenerData.setEndTime(0);

            // Blocks this thread until the import returns or throws; parse events and user alerts
            // arrive through the two listeners while it runs, and an alert can hold this thread
            // while a dialog waits on the UI thread.
            dataImport.startImport();

            // A canceled run reports CANCEL_STATUS and ignores whatever the context collected;
            // otherwise a non-empty last-status list makes the result a WARNING instead of OK.
            if(!isCanceled())
            {
                if (importOptions.getContext().getLastStatus() != null && !importOptions.getContext().getLastStatus().isEmpty())
                {
                    status = new Status(Status.WARNING, "com.zaldetra.arsys.studio.model", 1,  Fmt.str("Completed with errors and/or warnings"), null);
                    if (importOptions.getContext().getLastStatus() != null)
                    {
                        statusList.clear();
                        // The entries are copied into statusList, so later changes to the
                        // context's list do not show up here.
                        statusList.addAll(importOptions.getContext().getLastStatus());
                    }
                }
                else
                {
                    status = new Status(Status.OK, "com.zaldetra.arsys.studio.model", 1,  Fmt.str("Completed"), null);
                }
            }
            else
            {
                status = Status.CANCEL_STATUS;
            }
        }
        catch (FileNotFoundException fe)
        {
            ModelLog.severe("File not found.", fe);
            status = new Status(Status.ERROR, "com.zaldetra.arsys.studio.model", 5419, Fmt.str("Failed"), fe);
        }
        catch (ARImportException e)
        {
            ModelLog.severe("Unable to import data from file", e);
            status = new Status(Status.ERROR, "com.zaldetra.arsys.studio.model", 5421, Fmt.str("Failed"), e);
        }
        catch (ARException e)
        {
            // The only failure branch that fills statusList, taking the exception's own status
            // entries so callers can show each one.
            statusList.clear();
            statusList.addAll(e.getLastStatus());
            ModelLog.severe("Unable to import data from file", e);
            status = new Status(Status.ERROR, "com.zaldetra.arsys.studio.model", 1, Fmt.str("Failed"), e);
        }
        catch (IOException e)
        {
            ModelLog.severe("Unable to import data from file", e);
            status = new Status(Status.ERROR, "com.zaldetra.arsys.studio.model", 5422, Fmt.str("Failed"), e);
        }
        catch (OutOfMemoryError e)
        {
            // Catching OutOfMemoryError lets the thread finish with an ERROR status carrying a
            // heap-size hint instead of ending with status still null.
            ModelLog.severe("Unable to import data from file", e);
            status = new Status(Status.ERROR, "com.zaldetra.arsys.studio.model", 5426, Fmt
                    .str("Failed"), new Throwable(Fmt.str("Insufficient Java heap space. Configure the memory settings for the Java Virtual Machine accordingly in the dataimporttool.ini file and try again.")));
        }
    }


    public boolean isCanceled()
    {
        return canceled;
    }


    public void setCanceled(boolean cancelled)
    {
        this.canceled = cancelled;
    }


    public ParseListener getParseListener()
    {
        return parseListener;
    }
    

    /**
     * Class for receiving import parse events.
     */

    public class ParseListener implements IParseListener
    {
        public void handleEvent(ParseEvent event) throws ARImportException, ARException
        {
            // Types 0, 1 and 2 are import started, record loaded and import ended as the case
            // comments name them; any other type is ignored.
            switch (event.getType())
            {
                // Import started.
                case 0:
                    ParseListenerData.setStartTime(new Date().getTime());
                    ParseListenerData.setEndTime(0);
                    ParseListenerData.setRecordCounter(0);
                    // A start event resets both counters and the timing, so counts restart for
                    // each import this listener hears about.
                    ParseListenerData.setTotalCounter(0);
                break;

                // Record loaded.
                case 1:
                    Runnable runnable = null;
                    ParseListenerData.setTotalCounter(ParseListenerData.getTotalCounter() + 1);
                    ParseListenerData.setRecordCounter(ParseListenerData.getRecordCounter() + 1);

                    // If the record counter is greater than the progress bar max, reset the progress bar to zero.
                    if (ParseListenerData.getRecordCounter() > progressBarMaximum)
                    {
                    	ParseListenerData.setRecordCounter(0);
                    }

                    // Without a live display the counters still advance but nothing is drawn.
                    if (display != null && (!display.isDisposed()))
                    {
                        runnable = new Runnable()
                        {
                            public void run()
                            {
                            	if (!progressBar.isDisposed())
                            	{
                                    progressBar.setSelection(ParseListenerData.getRecordCounter());
                            	}
                                
                                if (!importLabel.isDisposed())
                                {
                                	importLabel.setText(Fmt.str("Processed {0} records...", ParseListenerData.getTotalCounter()));
                                }
                            }
                        };
                        // syncExec makes the import thread wait until the UI thread has updated
                        // the widgets; the disposed checks inside cover the dialog closing between
                        // the display check and the runnable running.
                        display.syncExec(runnable);
                    }
                break;

                // Import ended.
                case 2:
                    ParseListenerData.setEndTime(new Date().getTime());
                break;
            }
        }


        /**
         * return the abort flag
         * 
         * @return boolean
         */

        public boolean isAbort()
        {
            // This is the link in the shown code between setCanceled and an import still in
            // progress.
            return isCanceled();
        }
    }
    

    /**
     * Asks the user whether a record that raised an alert should be skipped.
     */

    public class ImportUserAlertListener implements UserAlertListener
    {
        /**
         * Last return code of UserAlertDialog, 0 before any dialog has been shown; handleUserAlert
         * maps it to the value it returns.
         */
        int openQuestionWithChoices = 0;
        /**
         * Set only after the user chose Stop Import and answered the copy question.
         */
        boolean copyToLog = false;
        /**
         * Once true, no further dialogs are shown and every later alert reuses the stored return
         * code and copyToLog choice.
         */
        boolean yesToAllSelected = false;
        int recordNum = 0;

        public int handleUserAlert(int recordNumber, String line, String message)
        {
        	// 1 is the answer for Yes and also for any code not matched below, such as 0 when no
        	// dialog could be shown or the cancel code when the dialog window is closed.
        	int returnVal = 1;
        	
        	recordNum = recordNumber;
        
        	if( !yesToAllSelected)
	        {
	        	askUser(recordNumber, message);
	        }
	        
        	// Codes 2, 4 and 6 are IDialogConstants YES_ID, YES_TO_ALL_ID and STOP_ID. Example:
        	// Stop Import with the copy question answered yes returns 2 and sets yesToAllSelected,
        	// so every later alert skips askUser and returns 2 again from the stored code.
        	switch(openQuestionWithChoices)
	        {
        		case 2 :    returnVal = 1;
        					break;
        		// Yes to All answers 1 now and, with no further dialogs, for every later record.
        		case 4 :	 yesToAllSelected = true;
        					 returnVal = 1;
        					 break;
        		case 6 :	if(copyToLog)
        						returnVal = 2;
        					else
        						returnVal = 0;
        					yesToAllSelected = true;
        	}
        	
        	return returnVal;
        }

        /**
         * Runs the dialog through syncExec so the import thread waits for the answer before
         * reading openQuestionWithChoices; with no live display nothing is asked and the previous
         * code is reused.
         */
        private void askUser(final int recordNumber, final String message)
        {
            if (display != null && (!display.isDisposed()))
            {
                Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                        // Display.getCurrent returns the UI thread's display here because the
                        // runnable runs on that thread through syncExec.
                        UserAlertDialog dialog = new UserAlertDialog(Display.getCurrent().getActiveShell(), "BMC Remedy Data Import - Confirm", Fmt.str("Record {0}: {1}", recordNumber, message));

                        openQuestionWithChoices = dialog.open();
                        
                        
                        // The copy question follows only Stop Import, and its answer decides
                        // between return values 2 and 0.
                        if( openQuestionWithChoices == 6)
                        {
                        	copyToLog = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), Fmt.str("Copy Records"), Fmt.str("Copy unprocessed records to log file?"));  
                        }
                    }
                };
                display.syncExec(runnable);
            }
        }

        /**
         * @return the openQuestionWithChoices
         */
        
        public int getOpenQuestionWithChoices()
        {
            return openQuestionWithChoices;
        }

        /**
         * @return the recordNum
         */
        
        public int getRecordNumber()
        {
            // Recorded on every alert, whether or not a dialog was shown for it.
            return recordNum;
        }
    }

    public class UserAlertDialog extends Dialog
    {
        private final String   title;
        private final String   message;
        private Button         yesButton;
        private Button         yesToAllButton;
        private Button         stopButton;
        private Text           messageText;

        /**
         * Keeps the title and message until configureShell and createDialogArea use them.
         */
        protected UserAlertDialog(Shell parentShell, String title, String message)
        {
            super(parentShell);
            this.title = title;
            this.message = message;
        }


        @Override
        protected void configureShell(Shell newShell)
        {
            super.configureShell(newShell);
            newShell.setText(title);

            // The dialog takes the parent shell's style bits and adds primary modality, so it
            // blocks input to its parent window while it is open.
            int style = getParentShell().getStyle();
            setShellStyle(style | SWT.PRIMARY_MODAL);
        }
        
        
        @Override
        protected void createButtonsForButtonBar(Composite parent)
        {
            // This override replaces the default OK and Cancel buttons; each of the three buttons
            // closes the dialog with its own IDialogConstants id, which open returns to askUser.
            yesButton = createButton(parent, IDialogConstants.YES_ID, IDialogConstants.YES_LABEL, false);
            yesToAllButton = createButton(parent, IDialogConstants.YES_TO_ALL_ID, IDialogConstants.YES_TO_ALL_LABEL, false);
            stopButton = createButton(parent, IDialogConstants.STOP_ID, Fmt.str("Stop Import"), false);
            yesButton.addSelectionListener(new SelectionListener()
            {
                public void widgetDefaultSelected(SelectionEvent e)
                {}

                public void widgetSelected(SelectionEvent e)
                {
                    yesButtonPressed();
                }
            });

            yesToAllButton.addSelectionListener(new SelectionListener()
            {

                public void widgetDefaultSelected(SelectionEvent e)
                {}

                public void widgetSelected(SelectionEvent e)
                {
                    yesToAllButtonPressed();
                }
            });
            
            stopButton.addSelectionListener(new SelectionListener()
            {

                public void widgetDefaultSelected(SelectionEvent e)
                {}

                public void widgetSelected(SelectionEvent e)
                {
                    stopButtonPressed();
                }
            });
        }
        
        protected void stopButtonPressed()
        {
            // The return code is set before close because open returns the code held when the
            // window closes.
            super.setReturnCode(IDialogConstants.STOP_ID);
            super.close();
        }

        protected void yesToAllButtonPressed()
        {
            super.setReturnCode(IDialogConstants.YES_TO_ALL_ID);
            super.close();
        }

        protected void yesButtonPressed()
        {
            super.setReturnCode(IDialogConstants.YES_ID);
            super.close();
        }

        
        @Override
        protected Control createDialogArea(Composite parent)
        {
        	// Dialog.createDialogArea returns a Composite, so the cast holds; its layout is then
        	// replaced by a three-column grid.
        	Control newParent = super.createDialogArea(parent);
            Composite composite = (Composite) newParent;
            composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
            
            GridLayout gridLayout = new GridLayout();
            // The first row holds the icon, the question and an empty cell, the second an empty
            // cell and the message text, which places the message directly under the question.
            gridLayout.numColumns = 3;
            composite.setLayout(gridLayout);
            
            Label imageLabel = new Label(composite, SWT.NONE);
            Image image = Display.getCurrent().getSystemImage(SWT.ICON_QUESTION);
            // If no system icon is available the empty image label still fills the first cell, so
            // the other cells keep their positions.
            if(image != null)
            {
            	image.setBackground(imageLabel.getBackground());
                imageLabel.setImage(image);
                GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(imageLabel);
            }

            Label skipLabel = new Label(composite, SWT.NONE);
            skipLabel.setLayoutData(new GridData());
            skipLabel.setText(Fmt.str("Skip this record?"));

            new Label(composite, SWT.NONE);
            new Label(composite, SWT.NONE);

            // Read-only wrapping text shows the full alert message and lets the user select and
            // copy it.
            messageText = new Text(composite, SWT.WRAP | SWT.MULTI | SWT.BORDER | SWT.READ_ONLY);
            GridData gd_messageText = new GridData(SWT.FILL, SWT.CENTER, true, false);
            // The hints set the preferred size in pixels; the cell still grabs extra width but not
            // extra height.
            gd_messageText.widthHint = 344;
            gd_messageText.heightHint = 57;
            messageText.setLayoutData(gd_messageText);
            messageText.setText(message);

            return composite;
        }
    }
}
