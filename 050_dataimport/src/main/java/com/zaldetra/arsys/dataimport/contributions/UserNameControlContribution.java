/*
 * Toolbar control showing "User Name:" followed by the current login, or an italic "Not logged in"
 * when no name is set. createControl registers the contribution with LoginManager and builds a
 * two-column, margin-free composite with the caption and the value labels. notifyLogin, called
 * after each login, forces the parent contribution manager to update and resizes the toolbar so
 * the shown name can change; isDynamic returning true marks the contribution as one the manager
 * rebuilds on update. dispose unregisters the listener and frees the italic font it may have
 * created.
 */
package com.zaldetra.arsys.dataimport.contributions;

import com.zaldetra.arsys.studio.model.internal.Fmt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.internal.layout.LayoutUtil;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

/**
 * The UserNameControlContribution is contributed in the toolbar to display the username.
 */
public class UserNameControlContribution extends WorkbenchWindowControlContribution implements
    ILoginListener
{
    /**
     * Parent composite given to createControl, kept so notifyLogin can resize the toolbar after
     * the name changes.
     */
    private Control toolBar = null;
    /**
     * Created only when no user is logged in; this class owns it and disposes it in dispose,
     * because SWT fonts have to be freed explicitly.
     */
    private Font italicFont = null;

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.ui.menus.WorkbenchWindowControlContribution#createControl
     * (org.eclipse.swt.widgets.Composite)
     */
    protected Control createControl(Composite parent)
    {
        toolBar = parent;

        // Registering here and removing in dispose ties login notifications to the control's
        // lifetime.
        LoginManager.addListener(this);

        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        composite.setLayout(layout);

        Label userNameLabel = new Label(composite, SWT.NONE);
        userNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        userNameLabel.setText(Fmt.str("User Name:"));

        Label label = new Label(composite, SWT.NONE);
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        String userName = LoginManager.getLogin();
        if (userName != null)
        {
            label.setText(userName);
        }
        else
        {
            setItalicFont(label);
            label.setText(Fmt.str("Not logged in"));
        }
        return composite;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.ui.menus.WorkbenchWindowControlContribution#isDynamic()
     */
    public boolean isDynamic()
    {
        return true;
    }

    @Override
    public void dispose()
    {
        LoginManager.removeListener(this);
        if (italicFont != null)
        {
            italicFont.dispose();
        }
        super.dispose();
    }

    private void setItalicFont(Label label)
    {
        // Uses the first FontData of the label's current font and changes only its style, so the
        // italic font keeps the label's face and size; an empty or null result leaves the label's
        // font as it is.
        FontData[] fdArray = label.getFont().getFontData();
        if (fdArray != null && fdArray.length > 0)
        {
            FontData fd = fdArray[0];
            if (fd != null)
            {
                fd.setStyle(SWT.ITALIC);
                italicFont = new Font(label.getDisplay(), fd);
                label.setFont(italicFont);
            }
        }
    }

    @Override
    public void notifyLogin()
    {
        // Without a parent manager there is nothing to refresh, so a login at that point is
        // ignored.
        if (getParent() != null)
        {
            getParent().update(true);
            // Resizing lets the toolbar fit a name of a different length than the previous text.
            LayoutUtil.resize(toolBar);
        }
    }
}
