/*
 * Lets the user choose an existing mapping file and opens it in the mapping editor. run requires
 * at least one configured store, shows a native open dialog filtered to mapping file extensions,
 * and wraps the chosen path in a MappingFileEditorInput that the window's active page opens with
 * the mapping editor's id. Cancelling the dialog does nothing. Every exception raised while the
 * dialog is shown or the editor is opened is logged rather than passed to the caller.
 */
package com.zaldetra.arsys.dataimport.action;

import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.editor.MappingFileEditorInput;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.store.StoreManager;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class OpenMappingAction extends Action
{
    private static final String OPEN_MAPPING = "Open_Mapping";  //$NON-NLS-1$

    private static final String TOOLTIP =
                                            Fmt.str("Open an existing mapping file."); //$NON-NLS-1$

    // The application window
    private final IWorkbenchWindow window;

    public OpenMappingAction(IWorkbenchWindow window, String label)
    {
        this.window = window;
        setText(label);
        setId(OPEN_MAPPING);
        setToolTipText(TOOLTIP);
        setImageDescriptor(DataImportPlugin.getImageDescriptor("icons/OpenMappingFile.gif"));
    }

    @Override
    public void run()
    {
        if (StoreManager.getInstance().getStores().isEmpty())
        {
            Info.openError(5429);
            return;
        }
        FileDialog dialog = new FileDialog(window.getShell(), SWT.OPEN);
        // Extensions and filter names are matched by position, so both arrays must keep the same
        // order and length: entry 0 shows *.armx files, entry 1 *.arm files and entry 2 all files.
        dialog.setFilterExtensions(new String[] { "*.armx", "*.arm", "*.*" }); //$NON-NLS-1$
        dialog.setFilterNames(new String[] { Fmt.str("AR XML Mapping Files (*.armx)"), Fmt.str("AR Mapping Files (*.arm)"), Fmt.str("All Files (*.*)") }); //$NON-NLS-1$
        try
        {
            // FileDialog.open returns null when the user cancels; the length check also skips an
            // empty path.
            String fileName = dialog.open();
            if (fileName != null && fileName.length() > 0)
            {
                IEditorInput input = new MappingFileEditorInput(fileName);
                window.getActivePage().openEditor(input,
                                                  "com.zaldetra.arsys.dataimport.editor.MappingFileEditor"); //$NON-NLS-1$
            }
        }
        catch (PartInitException e)
        {
            ModelLog.severe(e.getMessage(), e);
        }
        catch (Exception ex)
        {
            ModelLog.severe(ex.getMessage(), ex);
        }
    }
}
