/*
 * Builds a resizable modal dialog with a wrapping description label above an InfoMarkerViewer that
 * shows the given markers, closed through one default OK button. A null title keeps the shell's
 * default text. A null description shows as an empty label. A null marker list becomes an empty
 * one, so the viewer always gets a list.
 */
package com.zaldetra.arsys.dataimport.util;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a description above a table of info markers (errors, warnings and notes, one per row),
 * with a single OK button.
 */
public class InfoDialog extends Dialog
{
    private final String title;
    private final String description;
    private final ArrayList<Info.InfoMarker> markers;

    public InfoDialog(Shell parentShell, String title, String description, ArrayList<Info.InfoMarker> markers)
    {
        super(parentShell);
        this.title = title;
        this.description = description;
        this.markers = markers == null ? new ArrayList<Info.InfoMarker>() : markers;
        // RESIZE is added to the inherited style bits so the user can enlarge the dialog, and the
        // marker table takes the extra room because its layout data grabs space in both
        // directions.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        if (title != null)
            newShell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        Label label = new Label(composite, SWT.WRAP);
        label.setText(description == null ? "" : description);
        GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // A 500-pixel width hint makes SWT.WRAP break a long description into lines instead of
        // widening the dialog.
        labelData.widthHint = 500;
        label.setLayoutData(labelData);

        InfoMarkerViewer viewer = new InfoMarkerViewer(composite, SWT.NONE);
        GridData viewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The table asks for 200 pixels of height even when there are no markers.
        viewerData.heightHint = 200;
        viewer.setLayoutData(viewerData);
        viewer.setInput(markers);
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
