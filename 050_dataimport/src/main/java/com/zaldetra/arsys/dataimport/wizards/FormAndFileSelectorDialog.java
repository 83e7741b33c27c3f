/*
 * Collects the inputs for a new data-import mapping into a shared DataImportModel: a server, a
 * form on that server, a data file, whether the file has field titles, and a field separator. Each
 * widget's listener writes into the model as soon as the user acts, so the model holds the current
 * choices while the dialog is open. Choosing a server reloads the form list from the store of that
 * name. Picking a file through the browse button sets the file type and the title and separator
 * controls. OK closes the dialog only when the model has both a form name and a data file name.
 */
package com.zaldetra.arsys.dataimport.wizards;

import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.item.FormItem;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.item.ItemList;
import com.zaldetra.arsys.studio.model.store.IStore;
import com.zaldetra.arsys.studio.model.store.StoreManager;
import com.zaldetra.arsys.studio.model.type.IARSystemTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FormAndFileSelectorDialog extends Dialog
{
  /**
   * Orders model items by getName, ignoring case, so "beta" sorts before "Gamma"; used to sort the
   * form list before it fills the combo.
   */
  public static class ModelItemSorter
    implements Comparator<IModelItem>
  {
    public int compare(IModelItem o1, IModelItem o2)
    {
      return o1.getName().compareToIgnoreCase(o2.getName());
    }
  }

  /**
   * Shared with the caller; the listeners write to it through setters, and okPressed reads the
   * form and data file names back from it.
   */
  private DataImportModel model;
  private Composite manualMappingComposite;
  private Text fieldSeparator;
  private Combo serverSelectorCombo;
  private Combo formSelectorCombo;
  private Button fileContainsFieldButton;
  private Text dataFileText;
  private Label fieldSeperatorLabel;
  private Label selectAServerLabel;
  private Label selectAFormLabel;
  private Label selectDataFileLabel;
  private Button dataFileBrowseButton;

  public FormAndFileSelectorDialog(Shell parentShell, DataImportModel model)
  {
    super(parentShell);

    this.model = model;
  }

  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);

    newShell.setText(Fmt.str("New Mapping"));
  }

  /**
   * The style bit is added before super.create() because the shell is built from the style inside
   * create.
   */
  public void create()
  {
    // make the dialog resizable
    super.setShellStyle(super.getShellStyle() | 0x10);

    super.create();
  }

  /**
   * Builds a three-column grid in which labels take the first column and controls span the other
   * two. Cells fill in creation order, so the order of the constructor calls below fixes the
   * layout. initializeValues runs last because it touches the checkbox and separator, which are
   * null until created.
   */
  protected Control createDialogArea(Composite parent)
  {
    Composite container = (Composite)super.createDialogArea(parent);
    container.setLayoutData(new GridData(4, 4, true, true));

    GridLayout containerLayout = new GridLayout();
    container.setLayout(containerLayout);

    this.manualMappingComposite = new Composite(container, 0);
    GridData manualMappingData = new GridData(4, 4, true, true);
    // Sets a preferred width so the dialog does not open narrower than this.
    manualMappingData.widthHint = 412;
    this.manualMappingComposite.setLayoutData(manualMappingData);

    GridLayout mappingLayout = new GridLayout();
    mappingLayout.numColumns = 3;
    this.manualMappingComposite.setLayout(mappingLayout);

    this.selectAServerLabel = new Label(this.manualMappingComposite, 0);
    this.selectAServerLabel.setText("Select a server:");

    this.serverSelectorCombo = new Combo(this.manualMappingComposite, 8);
    this.serverSelectorCombo.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e) {
        FormAndFileSelectorDialog.this.serverSelectorComboChange();
      }
    });
    // Spans two columns so the combo fills the rest of the row after its label.
    GridData serverSelectorData = new GridData(4, 16777216, true, false, 2, 1);

    this.serverSelectorCombo.setLayoutData(serverSelectorData);

    this.selectAFormLabel = new Label(this.manualMappingComposite, 0);

    this.selectAFormLabel.setLayoutData(new GridData(16384, 128, false, false));

    this.selectAFormLabel.setText("Select a Form:");

    this.formSelectorCombo = new Combo(this.manualMappingComposite, 8);

    this.formSelectorCombo.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e) {
        // The form name is taken from the combo text each time a form is selected; it is cleared
        // again whenever the server changes.
        FormAndFileSelectorDialog.this.model.setFormName(FormAndFileSelectorDialog.this.formSelectorCombo.getText());
      }

    });
    this.formSelectorCombo.setLayoutData(new GridData(4, 4, true, true, 2, 1));

    Label separatorLabel = new Label(this.manualMappingComposite, 258);

    // Spans all three columns so the line runs across the whole grid.
    separatorLabel.setLayoutData(new GridData(4, 128, true, true, 3, 1));

    this.selectDataFileLabel = new Label(this.manualMappingComposite, 0);

    this.selectDataFileLabel.setLayoutData(new GridData(16384, 128, false, false));

    this.selectDataFileLabel.setText("Select Data File:");

    this.dataFileText = new Text(this.manualMappingComposite, 2048);

    GridData dataFileTextData = new GridData(4, 128, true, true);

    this.dataFileText.setLayoutData(dataFileTextData);

    this.dataFileText.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e) {
        // Only non-empty text is copied to the model; clearing the field leaves the model's
        // previous data file name unchanged.
        if ((FormAndFileSelectorDialog.this.dataFileText.getText() != null) && (FormAndFileSelectorDialog.this.dataFileText.getText().length() > 0))
        {
          FormAndFileSelectorDialog.this.model.setDataFileName(FormAndFileSelectorDialog.this.dataFileText.getText());
        }
      }
    });
    this.dataFileBrowseButton = new Button(this.manualMappingComposite, 0);

    this.dataFileBrowseButton.setLayoutData(new GridData(16384, 128, false, true));

    this.dataFileBrowseButton.setText("...");

    this.dataFileBrowseButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        FileDialog dialog = new FileDialog(FormAndFileSelectorDialog.this.getShell(), 4096);

        dialog.setFilterExtensions(new String[] { "*.arx", "*.csv", "*.xml", "*.*" });

        dialog.setFilterNames(new String[] { "AR Export Files (*.arx)", "CSV Files (*.csv)", "AR XML Files (*.xml)", "All Files (*.*)" });

        try
        {
          // Returns null when the user cancels, so nothing below runs then.
          String fileName = dialog.open();
          if ((fileName != null) && (fileName.length() > 0)) {
            // Setting the text fires the modify listener above, which stores the path as the
            // model's data file name.
            FormAndFileSelectorDialog.this.dataFileText.setText(fileName);

            // The extension is the text after the last dot, for example "in.CSV" gives "CSV",
            // matched ignoring case. A path with no dot gives "", and "/tmp/a.b/file" gives
            // "b/file"; both fall through to the ASC branch.
            String ext = fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

            if ("arx".equalsIgnoreCase(ext))
            {
              // SWT sends no selection event when setSelection is called in code, so the model's
              // title flag is set here directly, not through the checkbox listener.
              FormAndFileSelectorDialog.this.model.setHasTitles(true);

              FormAndFileSelectorDialog.this.model.setFileType("ARX");

              // ARX and XML files always carry titles, so the checkbox is forced on and locked,
              // and the separator is disabled.
              FormAndFileSelectorDialog.this.fileContainsFieldButton.setSelection(true);
              FormAndFileSelectorDialog.this.fileContainsFieldButton.setEnabled(false);
              FormAndFileSelectorDialog.this.fieldSeperatorLabel.setEnabled(false);
              FormAndFileSelectorDialog.this.fieldSeparator.setEnabled(false);
            }
            else if ("xml".equalsIgnoreCase(ext))
            {
              FormAndFileSelectorDialog.this.model.setHasTitles(true);

              FormAndFileSelectorDialog.this.model.setFileType("XML");

              FormAndFileSelectorDialog.this.fileContainsFieldButton.setSelection(true);
              FormAndFileSelectorDialog.this.fileContainsFieldButton.setEnabled(false);
              FormAndFileSelectorDialog.this.fieldSeperatorLabel.setEnabled(false);
              FormAndFileSelectorDialog.this.fieldSeparator.setEnabled(false);
            }
            else if ("csv".equalsIgnoreCase(ext))
            {
              // For CSV, titles start off but the user can tick the checkbox; the separator stays
              // disabled.
              FormAndFileSelectorDialog.this.model.setHasTitles(false);

              FormAndFileSelectorDialog.this.model.setFileType("CSV");

              FormAndFileSelectorDialog.this.fileContainsFieldButton.setSelection(false);
              FormAndFileSelectorDialog.this.fileContainsFieldButton.setEnabled(true);
              FormAndFileSelectorDialog.this.fieldSeperatorLabel.setEnabled(false);
              FormAndFileSelectorDialog.this.fieldSeparator.setEnabled(false);
            }
            else
            {
              // Any other extension is treated as ASC, with both the title checkbox and the
              // separator field enabled.
              FormAndFileSelectorDialog.this.model.setHasTitles(false);

              FormAndFileSelectorDialog.this.model.setFileType("ASC");

              FormAndFileSelectorDialog.this.fileContainsFieldButton.setSelection(false);
              FormAndFileSelectorDialog.this.fileContainsFieldButton.setEnabled(true);
              FormAndFileSelectorDialog.this.fieldSeperatorLabel.setEnabled(true);
              FormAndFileSelectorDialog.this.fieldSeparator.setEnabled(true);
            }
          }
        }
        catch (Exception ex) {
          // A failure is only logged; the dialog stays open with whatever was set before the
          // exception.
          ModelLog.severe(ex.getMessage(), ex);
        }
      }
    });
    // Empty placeholder that fills the first column, so the checkbox starts in column two.
    new Label(this.manualMappingComposite, 0);

    this.fileContainsFieldButton = new Button(this.manualMappingComposite, 32);

    this.fileContainsFieldButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e) {
        // Copies the checked state into the model's title flag whenever the user toggles it.
        FormAndFileSelectorDialog.this.model.setHasTitles(FormAndFileSelectorDialog.this.fileContainsFieldButton.getSelection());
      }
    });
    this.fileContainsFieldButton.setLayoutData(new GridData(16384, 16777216, false, false, 2, 1));

    this.fileContainsFieldButton.setText("File contains field titles");

    new Label(this.manualMappingComposite, 0);

    // A nested two-column grid that holds the separator label and text and spans the last two
    // columns of the outer grid.
    Composite fileOptionsComposite = new Composite(this.manualMappingComposite, 0);

    fileOptionsComposite.setLayoutData(new GridData(4, 4, true, true, 2, 1));

    GridLayout optionsLayout = new GridLayout();
    optionsLayout.numColumns = 2;
    fileOptionsComposite.setLayout(optionsLayout);

    this.fieldSeperatorLabel = new Label(fileOptionsComposite, 0);

    this.fieldSeperatorLabel.setLayoutData(new GridData());

    this.fieldSeperatorLabel.setText("Field Seperator");

    this.fieldSeparator = new Text(fileOptionsComposite, 2048);

    this.fieldSeparator.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e) {
        // Every edit is copied to the model, including an empty string.
        FormAndFileSelectorDialog.this.model.setFieldSeparator(FormAndFileSelectorDialog.this.fieldSeparator.getText());
      }
    });
    GridData fieldSeparatorData = new GridData(4, 16777216, true, false);

    this.fieldSeparator.setLayoutData(fieldSeparatorData);

    initializeValues();

    return container;
  }

  /**
   * Checks the form name first and then the data file name, and shows one error at a time. On
   * either error the dialog stays open because super.okPressed is not reached.
   */
  protected void okPressed() {
    if ((this.model.getFormName() == null) || (this.model.getFormName().length() <= 0))
    {
      Info.openError(5407);
    } else if ((this.model.getDataFileName() == null) || (this.model.getDataFileName().length() <= 0))
    {
      Info.openError(5408);
    }
    else
    {
      super.okPressed();
    }
  }
  /**
   * Clears the form combo and the model's form name first, so a form from the previous server
   * cannot remain selected. Every store whose name exactly equals the selected text is handled. If
   * two stores share a name, their forms are appended to the same combo and the last one becomes
   * the model's store.
   */
  protected void serverSelectorComboChange() {
    this.formSelectorCombo.removeAll();
    this.model.setFormName(null);

    String serverName = this.serverSelectorCombo.getText();

    if (StoreManager.getInstance() != null)
    {
      for (IStore store : StoreManager.getInstance().getStores()) {
        if (store.getName().equals(serverName))
        {
          ArrayList<IModelItem> formList = new ArrayList<IModelItem>();
          try
          {
            ItemList<IModelItem> items = store.getList(IARSystemTypes.FORM, false);

            if ((items != null) && (items.getObjects() != null)) {
              formList.addAll(items.getObjects());
            }
            if (formList != null) {
              Collections.sort(formList, new ModelItemSorter());

              for (IModelItem item : formList) {
                // Every item must be a FormItem, or the cast throws ClassCastException, which the
                // ModelException handler below does not catch.
                this.formSelectorCombo.add((String)((FormItem)item).getValue("NAME"));
              }

            }

            // Store and server name are set only after the list loads. If getList throws, the
            // model keeps its earlier server values and the form combo stays empty.
            this.model.setServerStore(store);
            this.model.setServerName(serverName);
          }
          catch (ModelException e) {
            Info.openError(e);

            ModelLog.severe("Can not load form list from server.", e);
          }
        }
      }
    }
  }

  /**
   * Fills the server combo with store names in the order the StoreManager returns them and
   * preselects none, so the form list stays empty until a server is chosen. The checkbox and
   * separator start disabled; only the browse button's extension check changes them, so a path
   * typed by hand leaves them as they are.
   */
  private void initializeValues()
  {
    if (StoreManager.getInstance() != null)
    {
      for (IStore store : StoreManager.getInstance().getStores()) {
        this.serverSelectorCombo.add(store.getName());
      }
    }

    this.fileContainsFieldButton.setSelection(false);

    this.fileContainsFieldButton.setEnabled(false);

    this.fieldSeperatorLabel.setEnabled(false);

    this.fieldSeparator.setEnabled(false);
  }
}
