package com.zaldetra.arsys.dataimport.helper;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.model.store.IStore;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog that runs one import job and shows its progress. The job runs on its own thread;
 * the dialog polls it, and once it ends shows its result and closes with OK for a completed
 * import (even with warnings) and CANCEL for a failed or canceled one.
 */
public class ImportProgressDialog extends Dialog
{
    private static final int PROGRESS_BAR_MAXIMUM = 100;
    private static final int POLL_MILLIS          = 200;

    private final IStore        store;
    private final ImportOptions importOptions;
    private ImportJob           job;
    private Label               importLabel;
    private ProgressBar         progressBar;

    public ImportProgressDialog(Shell parentShell, IStore store, ImportOptions importOptions)
    {
        super(parentShell);
        this.store = store;
        this.importOptions = importOptions;
        setBlockOnOpen(true);
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Info.PLAIN_TITLE);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        importLabel = new Label(composite, SWT.NONE);
        importLabel.setText(Fmt.str("Importing data..."));
        importLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        progressBar = new ProgressBar(composite, SWT.HORIZONTAL | SWT.SMOOTH);
        progressBar.setMinimum(0);
        progressBar.setMaximum(PROGRESS_BAR_MAXIMUM);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd.widthHint = 400;
        progressBar.setLayoutData(gd);
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Only Cancel: the dialog closes by itself when the import ends.
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    public void create()
    {
        super.create();
        job = new ImportJob(Fmt.str("Data Import"), store, getShell().getDisplay(), importOptions, importLabel, progressBar, PROGRESS_BAR_MAXIMUM);
        job.setDaemon(true);
        job.start();
        getShell().getDisplay().timerExec(POLL_MILLIS, this::poll);
    }

    /** Checks the job on the UI thread until it ends. */
    private void poll()
    {
        if (getShell() == null || getShell().isDisposed())
            return;
        if (job.isAlive())
        {
            getShell().getDisplay().timerExec(POLL_MILLIS, this::poll);
            return;
        }
        finished();
    }

    private void finished()
    {
        IStatus status = job.status;
        if (status == null)
            status = Status.CANCEL_STATUS;
        if (job.isCanceled() || status.getSeverity() == IStatus.CANCEL)
        {
            setReturnCode(CANCEL);
            close();
            return;
        }
        // Statuses the server returned are shown as the children of the job's result.
        if (!job.statusList.isEmpty())
        {
            MultiStatus multi = new MultiStatus(DataImportPlugin.PLUGIN_ID, status.getCode(), status.getMessage(), status.getException());
            if (status.getSeverity() != IStatus.OK)
                multi.add(status);
            for (StatusInfo info : job.statusList)
            {
                int severity = info.getMessageType() == 0 ? IStatus.INFO
                        : info.getMessageType() == 1 ? IStatus.WARNING : IStatus.ERROR;
                multi.add(new Status(severity, DataImportPlugin.PLUGIN_ID, (int) info.getMessageNum(), info.toString(), null));
            }
            status = multi;
        }
        boolean completed = status.getSeverity() != IStatus.ERROR;
        Info.open(completed ? Fmt.str("Import completed.") : Fmt.str("Import failed."), status);
        setReturnCode(completed ? OK : CANCEL);
        close();
    }

    @Override
    protected void cancelPressed()
    {
        // The job stops at its next record; the dialog closes once the thread has ended.
        if (job != null && job.isAlive())
        {
            job.setCanceled(true);
            importLabel.setText(Fmt.str("Canceling..."));
            getButton(IDialogConstants.CANCEL_ID).setEnabled(false);
            return;
        }
        super.cancelPressed();
    }

    @Override
    protected void handleShellCloseEvent()
    {
        cancelPressed();
    }
}
