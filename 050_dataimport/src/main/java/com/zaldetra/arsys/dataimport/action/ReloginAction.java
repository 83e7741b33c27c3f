/*
 * Action that passes a relogin request to the ImportTool singleton and keeps no state of its own.
 * Its label is supplied by the caller, while the id, tooltip and icon are fixed in the
 * constructor.
 */
package com.zaldetra.arsys.dataimport.action;

import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.ImportTool;
import com.zaldetra.arsys.dataimport.util.Fmt;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

public class ReloginAction extends Action
{
    private static final String RELOGIN = "Relogin";    //$NON-NLS-1$
    private static final String TOOLTIP = Fmt.str("Relogin to AR System Servers."); //$NON-NLS-1$

    public ReloginAction(IWorkbenchWindow window, String label)
    {
        setText(label);
        setId(RELOGIN);
        setToolTipText(TOOLTIP);
        setImageDescriptor(DataImportPlugin.getImageDescriptor("/icons/Login.png")); //$NON-NLS-1$
    }

    @Override
    public void run()
    {
        ImportTool.getInstance().relogin();
    }
}
