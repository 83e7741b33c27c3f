/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.common.expressioneditor;

import com.zaldetra.arsys.studio.commonui.common.expressioneditor.contentassist.KeywordInfo;
import com.zaldetra.arsys.studio.commonui.common.selector.fields.FieldSelectorConfiguration;
import com.zaldetra.arsys.studio.model.item.FieldItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits an expression: a text, with the configuration's keywords and (if enabled) the form's
 * fields listed beside it; a double click inserts one at the caret.
 */
public class ExpressionEditorDialog extends Dialog {
	private final int width;
	private final int height;
	private String value;
	private ExpressionConfiguration configuration;
	private FieldSelectorConfiguration fieldConfiguration;
	private Text text;

	/**
	 * @param style extra shell style bits, or 0
	 * @param x, y, width, height, minWidth, minHeight the dialog's bounds and smallest size, 0 for the defaults
	 */
	public ExpressionEditorDialog(Shell parentShell, int style, int x, int y, int width, int height, int minWidth,
			int minHeight) {
		super(parentShell);
		this.width = Math.max(width, minWidth);
		this.height = Math.max(height, minHeight);
		setShellStyle(getShellStyle() | SWT.RESIZE | style);
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** The expression as it stood at OK, or the value it was given. */
	public String getValue() {
		return value;
	}

	public void setConfiguration(ExpressionConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setFieldConfiguration(FieldSelectorConfiguration fieldConfiguration) {
		this.fieldConfiguration = fieldConfiguration;
	}

	public FieldSelectorConfiguration getFieldConfiguration() {
		return fieldConfiguration;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Expression Editor");
		if (width > 0 && height > 0)
			shell.setSize(width, height);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, true));
		text = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd.heightHint = 80;
		gd.widthHint = 450;
		text.setLayoutData(gd);
		if (value != null)
			text.setText(value);

		final List<String> keywords = new ArrayList<String>();
		if (configuration != null)
			for (KeywordInfo k : configuration.getTokenMap().getKeywordMap().values())
				keywords.add(k.getDisplayText());
		addInsertList(area, "Keywords", keywords);

		final List<String> fields = new ArrayList<String>();
		if (fieldConfiguration != null && (configuration == null || configuration.isEnableFieldSelector())) {
			FormConfigurationItem formItem = fieldConfiguration.getFormItem();
			for (FieldItem f : formItem.getOfferedFields())
				fields.add(formItem.getFieldReference(f));
		}
		addInsertList(area, "Fields", fields);
		return area;
	}

	private void addInsertList(Composite area, String title, final List<String> entries) {
		Composite box = new Composite(area, SWT.NONE);
		box.setLayout(new GridLayout(1, false));
		box.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		new Label(box, SWT.NONE).setText(title);
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(box, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 200;
		list.setLayoutData(gd);
		for (String e : entries)
			list.add(e);
		list.addListener(SWT.DefaultSelection, e -> {
			int i = list.getSelectionIndex();
			if (i >= 0)
				text.insert(entries.get(i));
		});
	}

	@Override
	protected void okPressed() {
		value = text.getText();
		super.okPressed();
	}
}
