/*
 * Opens the mapping editor on a new, empty DataImportModel. run first requires at least one
 * configured store, showing an error dialog otherwise, then wraps the model in a
 * MappingFileEditorInput and asks the window's active page to open the editor with the mapping
 * editor's id. A PartInitException from opening the editor is logged, not shown to the user.
 */
package com.zaldetra.arsys.dataimport.action;

import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.editor.MappingFileEditorInput;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.dataimport.wizards.DataImportModel;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.store.StoreManager;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class NewMappingAction extends Action
{
    private static final String NEW_MAPPING = "New_Mapping";  //$NON-NLS-1$

    private static final String TOOLTIP =
                                            Fmt.str("Create a new mapping file."); //$NON-NLS-1$

    // The application window
    private final IWorkbenchWindow window;

    /**
     * The label comes from the caller; the id, tooltip and icon are fixed here.
     */
    public NewMappingAction(IWorkbenchWindow window, String label)
    {
        this.window = window;
        setText(label);
        setId(NEW_MAPPING);
        setToolTipText(TOOLTIP);
        setImageDescriptor(DataImportPlugin.getImageDescriptor("icons/NewMappingFile.gif"));
    }

    @Override
    public void run()
    {
        if (StoreManager.getInstance().getStores().isEmpty())
        {
            Info.openError(5429);
            return;
        }
        // A new model is built on every run, so each new mapping starts empty.
        DataImportModel model = new DataImportModel();
        try
        {
            IEditorInput input = new MappingFileEditorInput(model);
            // The id string has to match the id under which the mapping editor is registered; if
            // the editor cannot be opened, the resulting PartInitException is only logged.
            window.getActivePage().openEditor(input,
                                              "com.zaldetra.arsys.dataimport.editor.MappingFileEditor"); //$NON-NLS-1$
        }
        catch (PartInitException e)
        {
            ModelLog.severe(e.getMessage(), e);
        }
    }
}
