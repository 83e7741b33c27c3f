/*
 * The workbench calls makeActions before the fill methods, so every field is set by the time the
 * menus and the tool bar read it. Each action is built once per window and registered, so the
 * workbench disposes it with the window and can bind its key bindings. The menu bar and the cool
 * bar then add the same instances, so a menu item and its tool bar button share one enablement and
 * one state.
 */
package com.zaldetra.arsys.dataimport;

import com.zaldetra.arsys.dataimport.action.DataImportHelpContentsMenuAction;
import com.zaldetra.arsys.dataimport.action.NewMappingAction;
import com.zaldetra.arsys.dataimport.action.OpenMappingAction;
import com.zaldetra.arsys.dataimport.action.ReloginAction;
import com.zaldetra.arsys.dataimport.util.Fmt;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The tool's menus and tool bar: File (new and open mapping, save, relogin, exit), Window
 * (preferences) and Help (help contents); the tool bar holds new, open, save and relogin. The
 * mapping editor's contributor adds its import action while an editor is active.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor
{
    /**
     * Holds the actions made in makeActions, so the two fill methods place the very same
     * instances.
     */
    private IAction newMappingAction;
    private IAction openMappingAction;
    private IAction reloginAction;
    private IAction saveAction;
    private IAction saveAsAction;
    private IAction exitAction;
    private IAction preferencesAction;
    private IAction helpContentsAction;

    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer)
    {
        super(configurer);
    }

    @Override
    protected void makeActions(IWorkbenchWindow window)
    {
        // Labels go through Fmt.str, and the ampersand marks the mnemonic letter of the menu
        // entry.
        newMappingAction = new NewMappingAction(window, Fmt.str("&New Mapping"));
        register(newMappingAction);
        openMappingAction = new OpenMappingAction(window, Fmt.str("&Open Mapping..."));
        register(openMappingAction);
        reloginAction = new ReloginAction(window, Fmt.str("&Relogin..."));
        register(reloginAction);
        // Save, save as, quit and preferences come from ActionFactory. Save and save as therefore
        // act on the active editor, and preferences opens the workbench preference dialog.
        saveAction = ActionFactory.SAVE.create(window);
        register(saveAction);
        saveAsAction = ActionFactory.SAVE_AS.create(window);
        register(saveAsAction);
        exitAction = ActionFactory.QUIT.create(window);
        register(exitAction);
        preferencesAction = ActionFactory.PREFERENCES.create(window);
        register(preferencesAction);
        // The help action is the only custom action built without the window.
        helpContentsAction = new DataImportHelpContentsMenuAction();
        register(helpContentsAction);
    }

    @Override
    protected void fillMenuBar(IMenuManager menuBar)
    {
        // The standard menu ids let contributions look these menus up by id.
        MenuManager fileMenu = new MenuManager(Fmt.str("&File"), IWorkbenchActionConstants.M_FILE);
        fileMenu.add(newMappingAction);
        fileMenu.add(openMappingAction);
        fileMenu.add(new Separator());
        fileMenu.add(saveAction);
        fileMenu.add(saveAsAction);
        fileMenu.add(new Separator());
        fileMenu.add(reloginAction);
        // This additions marker in the File menu lies before the last separator and Exit, so
        // contributed file actions land there.
        fileMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        fileMenu.add(new Separator());
        fileMenu.add(exitAction);

        MenuManager windowMenu = new MenuManager(Fmt.str("&Window"), IWorkbenchActionConstants.M_WINDOW);
        windowMenu.add(preferencesAction);

        MenuManager helpMenu = new MenuManager(Fmt.str("&Help"), IWorkbenchActionConstants.M_HELP);
        helpMenu.add(helpContentsAction);

        menuBar.add(fileMenu);
        // Editors contribute their menus here.
        menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menuBar.add(windowMenu);
        menuBar.add(helpMenu);
    }

    @Override
    protected void fillCoolBar(ICoolBarManager coolBar)
    {
        // Builds a flat tool bar with any text shown to the right of the icons.
        IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        toolbar.add(newMappingAction);
        toolbar.add(openMappingAction);
        // Save as, exit, preferences and help appear only in the menus.
        toolbar.add(saveAction);
        toolbar.add(reloginAction);
        // The whole tool bar goes into the cool bar as one item with the id main.
        coolBar.add(new ToolBarContributionItem(toolbar, "main"));
    }
}
