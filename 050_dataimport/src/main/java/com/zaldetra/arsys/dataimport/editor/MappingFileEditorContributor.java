package com.zaldetra.arsys.dataimport.editor;

import com.zaldetra.arsys.dataimport.action.ImportDataAction;
import com.zaldetra.arsys.dataimport.util.Fmt;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * Manages the installation/deinstallation of global actions for multi-page editors. Responsible for the redirection of global actions to
 * the active editor. Multi-page contributor replaces the contributors for the individual editors in the multi-page editor.
 */

public class MappingFileEditorContributor extends MultiPageEditorActionBarContributor
{
	//	Reference to active part

	private IEditorPart     activeEditorPart;

	//	Actions

	private ImportDataAction importAction;


	/**
	 * Creates a multi-page contributor.
	 */

	public MappingFileEditorContributor()
	{
		// createActions runs here so importAction exists before the workbench calls
		// contributeToMenu and contributeToToolBar, which add it without a null check.
		super();
		createActions();
	}


	/**
	 * Switching pages inside the editor leaves the import action's target unchanged. Only
	 * setActiveEditor retargets it.
	 */
	@Override
    public void setActivePage(IEditorPart part)
	{}


	/**
	 * Creates actions.
	 */

	private void createActions()
	{
		importAction = new ImportDataAction();
	}


	public void contributeToMenu(IMenuManager manager)
	{
		// The ampersand marks the mnemonic letter of the menu label.
		IMenuManager menu = new MenuManager(Fmt.str("&Import"));
		// The menu goes at the start of the manager's "edit" group, so that group must already
		// exist in the manager.
		manager.prependToGroup("edit", menu);
		menu.add(importAction);
	}


    public void contributeToToolBar(IToolBarManager manager)
    {
        // The separator keeps the import button apart from the toolbar items added before it.
        manager.add(new Separator());
        manager.add(importAction);
    }

    @Override
    public void setActiveEditor(IEditorPart part)
    {
        // The superclass is updated even when the part has not changed. Only the retargeting below
        // is skipped.
        super.setActiveEditor(part);
        if (activeEditorPart == part)
        {
            return;
        }

        activeEditorPart = part;
        if (importAction != null) 
        {
        	importAction.setActiveEditor(activeEditorPart);
        }
    }
}
