/*
 * The fields are filled from the preference store when the dialog area is built. okPressed checks
 * the entries and copies them into plain fields, and callers read those fields through the getters
 * after the dialog closes. Until an OK passes its checks, the results stay null and the server
 * list stays empty. A failed check at OK leaves the dialog open. Server parsing and number
 * conversion are static helpers, and a bad number becomes 0 rather than an exception.
 */
package com.zaldetra.arsys.dataimport.contributions;

import com.zaldetra.arsys.dataimport.DataImportPlugin;
import com.zaldetra.arsys.dataimport.ImportTool;
import com.zaldetra.arsys.dataimport.preferences.PreferenceConstants;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.commonui.util.ServerInformation;
import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.store.ARServerStore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Login dialog of the import tool: user name, password, authentication, the servers to log in to
 * and an optional preference server. Servers are written "name[:tcp port[:rpc number]]",
 * separated by commas or semicolons. The user name, servers and preference server are remembered
 * in the plugin's preference store. At OK a given preference server is connected; if that fails
 * the error is shown and the login goes on without one.
 */
public class ImportLoginDialog extends Dialog
{
    /** Key of the remembered preference server name, beside PreferenceConstants' login keys. */
    private static final String P_PREFSERVER_NAME = "prefServerName"; //$NON-NLS-1$

    /**
     * Input widgets, created in createDialogArea; they are disposed when the dialog closes, which
     * is why the results are copied into the fields below.
     */
    private Text userNameText;
    private Text passwordText;
    private Text authenticationText;
    private Text serversText;
    private Text prefServerText;
    private Text prefServerPortText;

    /**
     * Results, set only in okPressed after every check has passed.
     */
    private String userName;
    private String password;
    private String authentication;
    /**
     * Final, so it is cleared and refilled on each OK rather than replaced.
     */
    private final List<ServerInformation> serverNames = new ArrayList<ServerInformation>();
    /**
     * Stays null unless a preference server was named and its login worked.
     */
    private ARServerStore prefStore = null;
    private boolean checkOpenEditors = false;

    public ImportLoginDialog(Shell parentShell)
    {
        super(parentShell);
    }

    /** When set, OK first closes the open mapping editors (asking to save them), as a relogin needs. */
    public void setCheckOpenEditors(boolean checkOpenEditors)
    {
        this.checkOpenEditors = checkOpenEditors;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Fmt.str("Login"));
        Image image = ImportTool.getInstance().getImage(ImportTool.IMAGE_LOGIN);
        if (image != null)
            newShell.setImage(image);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The parent's area gets a two-column grid, with labels on the left and text fields on the
        // right that stretch to fill.
        Composite area = (Composite) super.createDialogArea(parent);
        Composite composite = new Composite(area, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Remembered fields start from the values saved at an earlier OK; the password and
        // authentication are not prefilled.
        IPreferenceStore store = DataImportPlugin.getDefault().getPreferenceStore();

        userNameText = addField(composite, Fmt.str("User Name:"), SWT.BORDER);
        userNameText.setText(store.getString(PreferenceConstants.P_USERNAME));
        passwordText = addField(composite, Fmt.str("Password:"), SWT.BORDER | SWT.PASSWORD);
        authenticationText = addField(composite, Fmt.str("Authentication:"), SWT.BORDER);
        serversText = addField(composite, Fmt.str("Servers:"), SWT.BORDER);
        serversText.setText(store.getString(PreferenceConstants.P_SERVERNAME));
        serversText.setToolTipText(Fmt.str("Server names, separated by commas; name:port:rpc gives a port and RPC number."));
        prefServerText = addField(composite, Fmt.str("Preference Server:"), SWT.BORDER);
        prefServerText.setText(store.getString(P_PREFSERVER_NAME));
        prefServerPortText = addField(composite, Fmt.str("Preference Server Port:"), SWT.BORDER);
        prefServerPortText.setText(store.getString(PreferenceConstants.P_PREFSERVER_PORT));

        // When a user name is remembered, focus goes straight to the password.
        if (userNameText.getText().length() > 0)
            passwordText.setFocus();
        return area;
    }

    private static Text addField(Composite composite, String label, int style)
    {
        new Label(composite, SWT.NONE).setText(label);
        Text text = new Text(composite, style);
        // The text fills its column horizontally, with a width hint of 260 pixels.
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd.widthHint = 260;
        text.setLayoutData(gd);
        return text;
    }

    @Override
    protected void okPressed()
    {
        // The checks run before any result field is set, so an error leaves the earlier results
        // untouched and the dialog open.
        String user = userNameText.getText().trim();
        if (user.length() == 0)
        {
            Info.openError(Fmt.LOGIN_USER_NAME_MISSING);
            return;
        }
        // At least one name must come out of the parse; a text of only separators, such as ", ;",
        // gives none.
        List<ServerInformation> servers = parseServers(serversText.getText());
        if (servers.isEmpty())
        {
            Info.openError(Fmt.LOGIN_SERVER_NAME_MISSING);
            return;
        }
        // Editors are closed before anything is stored, and a cancel there keeps the dialog open.
        if (checkOpenEditors && !closeOpenEditors())
            return;

        userName = user;
        password = passwordText.getText();
        authentication = authenticationText.getText().trim();
        serverNames.clear();
        serverNames.addAll(servers);
        // Runs after userName, password and authentication are set, because the preference server
        // login uses them. If it fails, prefStore is null and the OK still goes on.
        prefStore = connectPreferenceServer(prefServerText.getText().trim(), prefServerPortText.getText().trim());

        IPreferenceStore store = DataImportPlugin.getDefault().getPreferenceStore();
        store.setValue(PreferenceConstants.P_USERNAME, userName);
        // The server text is stored trimmed but not parsed, so the next dialog shows it as it was
        // typed.
        store.setValue(PreferenceConstants.P_SERVERNAME, serversText.getText().trim());
        store.setValue(P_PREFSERVER_NAME, prefServerText.getText().trim());
        store.setValue(PreferenceConstants.P_PREFSERVER_PORT, prefServerPortText.getText().trim());
        super.okPressed();
    }

    /** "a, b:2020, c:0:390620" gives three servers; a port or number that is not a number counts as 0. */
    static List<ServerInformation> parseServers(String text)
    {
        List<ServerInformation> result = new ArrayList<ServerInformation>();
        // Text after a third colon is ignored: "a:1:2:3" gives port 1 and RPC 2, and "x:abc" gives
        // port 0.
        for (String entry : text.split("[,;]"))
        {
            String[] parts = entry.trim().split(":");
            // split returns at least one element, so parts[0] exists; an empty entry, or one with
            // no name such as ":2020", is skipped.
            if (parts[0].trim().length() == 0)
                continue;
            int tcp = parts.length > 1 ? toInt(parts[1]) : 0;
            int rpc = parts.length > 2 ? toInt(parts[2]) : 0;
            result.add(new ServerInformation(parts[0].trim(), tcp, rpc));
        }
        return result;
    }

    private static int toInt(String s)
    {
        try
        {
            // Trims before parsing, so " 2020" gives 2020; an empty value, a non-numeric one or
            // one beyond the int range gives 0.
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** Closes every open editor, each dirty one asking to be saved; false if the user canceled. */
    private boolean closeOpenEditors()
    {
        // With no running workbench there are no editors to close.
        if (!PlatformUI.isWorkbenchRunning())
            return true;
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
        {
            for (IWorkbenchPage page : window.getPages())
            {
                // Pages with no editors are passed over without asking.
                if (page.getEditorReferences().length == 0)
                    continue;
                // The question is asked once for each page that holds editors, so several windows
                // can mean several prompts.
                if (!Info.openConfirm(Fmt.str("All open mapping editors will be closed. Continue?")))
                    return false;
                // Passing true lets each dirty editor prompt to be saved; the call returns false
                // when the user cancels.
                if (!page.closeAllEditors(true))
                    return false;
            }
        }
        return true;
    }

    private ARServerStore connectPreferenceServer(String server, String port)
    {
        // An empty server name skips the connection, and prefStore stays null.
        if (server.length() == 0)
            return null;
        // An empty or non-numeric port becomes 0, and the last argument is always 0 here.
        ARServerStore store = new ARServerStore(server, userName, password, authentication, port.length() > 0 ? toInt(port) : 0, 0);
        try
        {
            // init runs before login; a ModelException from either is logged, shown to the user
            // and turned into a null result.
            store.init();
            store.login(false);
            return store;
        }
        catch (ModelException e)
        {
            ModelLog.severe("Cannot connect to preference server: " + server, e);
            Info.openError(Fmt.PREFERENCE_SERVER_ERROR, e.getLocalizedMessage());
            return null;
        }
    }

    public List<ServerInformation> getServerNames()
    {
        // Returns the list the dialog holds, which the next successful OK refills.
        return serverNames;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    public String getAuthentication()
    {
        return authentication;
    }

    /** The connected preference server, or null when none was given or it could not be reached. */
    public ARServerStore getPrefStore()
    {
        return prefStore;
    }
}
