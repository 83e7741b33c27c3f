package com.zaldetra.arsys.dataimport;

import com.zaldetra.arsys.dataimport.util.Info;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Sets up the tool's window: its size, title, tool bar and status line before it opens; once it
 * is open, hands its shell to the import tool and asks the user to log in.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{
    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
    {
        super(configurer);
    }

    @Override
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
    {
        return new ApplicationActionBarAdvisor(configurer);
    }

    @Override
    public void preWindowOpen()
    {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(new Point(900, 700));
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setShowProgressIndicator(true);
        configurer.setTitle(Info.PLAIN_TITLE);
    }

    @Override
    public void postWindowOpen()
    {
        Shell shell = getWindowConfigurer().getWindow().getShell();
        Image titleImage = ImportTool.getInstance().getImage(ImportTool.IMAGE_TITLEBAR);
        if (titleImage != null)
            shell.setImage(titleImage);
        // The tool's dialogs and images use this shell; the login runs once the window shows.
        ImportTool.getInstance().setShell(shell);
        ImportTool.getInstance().initModel();
    }
}
