/*
 * Opens the product documentation in its own resizable window that holds an SWT Browser, instead
 * of the workbench help system. run defers the work to the UI thread's event queue and then either
 * focuses the browser it already opened or builds a new window when none exists or the old one was
 * closed. openBrowser sizes the browser from the active workbench window and loads a URL taken
 * from a system property. The window title follows the page title. activeEditor is only stored and
 * returned.
 */
package com.zaldetra.arsys.dataimport.action;

import com.zaldetra.arsys.dataimport.DataImportPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchImages;

/**
 * Help action that opens the documentation in a separate browser window.
 */
public class DataImportHelpContentsMenuAction extends Action
{
    private IEditorPart         activeEditor;

    private static final String ID      =
                                            "org.eclipse.ui.help.helpContents";  //$NON-NLS-1$

    private static final String LABEL   = "Help Contents";                       //$NON-NLS-1$

    /**
     * Last browser opened by this action, kept so that a later run can focus it instead of opening
     * a second window; null until the first run.
     */
    private Browser             browser = null;

    /**
     * Constructor
     */
    public DataImportHelpContentsMenuAction()
    {
        setId(ID);
        setText(LABEL);
        setAccelerator(SWT.F1);
        setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_HELP_CONTENTS")); //$NON-NLS-1$
    }

    public void run()
    {
        // Display.getCurrent() is null on a thread that is not a UI thread, so run must be invoked
        // on the UI thread.
        Display.getCurrent().asyncExec(new Runnable()
        {
            public void run()
            {
                // A null browser and a disposed one (the user closed the window) both lead to a
                // new window; only a live browser gets focus.
                if (browser == null)
                {
                    openBrowser();
                }
                else if (browser.isDisposed())
                {
                    openBrowser();
                }
                else
                {
                    browser.forceFocus();
                }
            }
        });

    }

    private void openBrowser()
    {
        final Shell shell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
        shell.setLayout(new FillLayout());
        shell.setImage(DataImportPlugin.getImageDescriptor("icons/DataImportTool.gif").createImage());
        browser = new Browser(shell, SWT.NONE);

        browser.addTitleListener(new TitleListener()
        {

            public void changed(TitleEvent event)
            {
                shell.setText(event.title);
            }
        });

        // The browser takes the workbench window's bounds, and pack then fits the shell around it,
        // so the help window opens at roughly the workbench window's size.
        browser.setBounds(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds());
        shell.pack();
        shell.open();
        // The system property overrides the built-in default URL when it is set.
        String docUrl = System.getProperty("bmc.doc.url", "http://docs.example"); //$NON-NLS-1$ //$NON-NLS-2$
        browser.setUrl(docUrl);
        if (shell.isDisposed())
        {
            browser.dispose();
        }
    }

    public IEditorPart getActiveEditor()
    {
        return activeEditor;
    }

    public void setActiveEditor(IEditorPart activeEditor)
    {
        this.activeEditor = activeEditor;
    }

}
