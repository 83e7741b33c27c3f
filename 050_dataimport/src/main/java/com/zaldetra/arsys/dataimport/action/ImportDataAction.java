/*
 * Starts a data import from the mapping editor that was last handed to the action. run checks its
 * preconditions in order: at least one store must be configured, the active editor must be a
 * MappingFileEditor, and that editor's import options must hold a non-empty form map. Only then
 * are the editor's store and options passed to ImportHelper. A failed store or form-map check
 * opens a numbered error dialog and returns without importing.
 */
package com.zaldetra.arsys.dataimport.action;

import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.editor.MappingFileEditor;
import com.zaldetra.arsys.dataimport.helper.ImportHelper;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.model.store.StoreManager;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;

/**
 * Action to import data using current Mapping file.
 */
public class ImportDataAction extends Action
{
    private static final String NEW_MAPPING = "New_Mapping";    //$NON-NLS-1$
    private static final String LABEL =
                                        Fmt.str("&Start Import");             //$NON-NLS-1$
    private static final String TOOLTIP =
                                        Fmt.str("Start importing records from the import file"); //$NON-NLS-1$
    /**
     * Set from outside through setActiveEditor; run reads it at call time and acts only when it is
     * a MappingFileEditor.
     */
    private IEditorPart         activeEditor;

    public ImportDataAction()
    {
        setId(NEW_MAPPING);
        setText(LABEL);
        setToolTipText(TOOLTIP);
        setImageDescriptor(DataImportPlugin.getImageDescriptor("icons/ImportAction.gif"));
    }

    public void run()
    {
        if (StoreManager.getInstance().getStores().isEmpty())
        {
            Info.openError(5429);
            return;
        }
        // Any other editor type, or no editor, makes run return without a message.
        if (activeEditor != null && activeEditor instanceof MappingFileEditor)
        {
            MappingFileEditor editor = (MappingFileEditor) activeEditor;

            // An import with no form map entries is refused here, before ImportHelper is reached.
            if (editor.getImportOptions().getFormMap().isEmpty())
            {
                Info.openError(5412);
                return;
            }
            ImportHelper.importData(editor.getStore(), editor.getImportOptions());
        }
    }

    /**
     * @return the activeEditor
     */
    public IEditorPart getActiveEditor()
    {
        return activeEditor;
    }

    /**
     * @param activeEditor
     *        the activeEditor to set
     */
    public void setActiveEditor(IEditorPart activeEditor)
    {
        this.activeEditor = activeEditor;
    }

}
