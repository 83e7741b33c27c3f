/*
 * Runs a data import from an import wizard with one page, FormAndFileSelectorPage, which shares a
 * DataImportModel with the wizard. canFinish defers to the model. performFinish builds
 * ImportOptions in one of two ways. One is from a mapping file using the ImportTool credentials.
 * The other is from the selected server store and form, with the file type taken from the file
 * name. Either way it passes the options to ImportHelper.importData.
 */
package com.zaldetra.arsys.dataimport.wizards;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.arm.ARMParser;
import com.zaldetra.arsys.dataimport.ImportTool;
import com.zaldetra.arsys.dataimport.helper.ImportHelper;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.store.ARServerStore;
import com.zaldetra.arsys.studio.model.store.IARServerStore;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

public class DataImportWizard extends Wizard implements IImportWizard {

	/**
	 * The wizard page writes to this same model, and canFinish and performFinish read it.
	 */
	DataImportModel model = new DataImportModel();
	FormAndFileSelectorPage formAndFileSelectorPage;
	IStructuredSelection selection = null;
	protected IWorkbenchWindow workbench;
	public static final int IMPORT_CODE = 1;
	
	public DataImportWizard() {
		super.setNeedsProgressMonitor(true);
		super.setWindowTitle(Fmt.str("BMC Remedy Data Import"));
	}

	@Override
	public boolean performFinish() {
		
		// When the mapping is to be opened in an editor, no import runs and the wizard still
		// finishes with true.
		if(!this.model.isOpenMappingInEditor()) {
			
			IARServerStore store = null;
			ImportOptions importOpt = null;
			if(this.model.isUseMappingFile()) {
				importOpt = new ImportOptions();
				
				// The suffix check ignores case, so "map.arm" is parsed; for any other file name
				// the options stay as new ImportOptions.
				if(this.model.getMappingFileName().toUpperCase().endsWith(".ARM")) {
					ARMParser parser = new ARMParser(importOpt);
					// Each failure is logged and shown, then false is returned, which keeps the
					// wizard open.
					try {
						parser.populateFromARM(importOpt, this.model.getMappingFileName(), null);
					} catch (FileNotFoundException e) {
						ModelLog.severe("Error in importing", e);
						Info.openError(e);
						return false;					
					} catch (UnsupportedEncodingException e) {
						ModelLog.severe("Error in importing", e);
						Info.openError(e);
						return false;					
					} catch (ARImportException e) {
						ModelLog.severe("Error in importing", e);
						Info.openError(e);
						return false;					
					} catch (NumberFormatException e) {
						ModelLog.severe("Error in importing", e);
						Info.openError(e);
						return false;					
					}
				}
				
				// The user, password and authentication come from the ImportTool instance and not
				// from the mapping file.
				importOpt.getContext().setUser(ImportTool.getInstance().getUserName());
				importOpt.getContext().setPassword(ImportTool.getInstance().getPassword());
				importOpt.getContext().setAuthentication(ImportTool.getInstance().getAuthentication());
				
		 		// The store is looked up by the server named in the context, which the ARM parse
		 		// may have filled.
		 		store = (IARServerStore) ImportTool.getInstance().getStore(importOpt.getContext().getServer());		 		
			}
			else {
				importOpt = new ImportOptions();
				try {
					// The model's store must be an IARServerStore for this cast and an
					// ARServerStore for the RPC queue cast below.
					store = (IARServerStore)this.model.getServerStore();
					ARServerUser context = new ARServerUser(store.getUser(), store.getPassword(), store.getAuthentication(), store.getLocale(), store.getName(), store.getPort());
					context.usePrivateRpcQueue(((ARServerStore)store).getRpcQueue());
					importOpt.setContext(context);
				} catch (ARException e) {
					ModelLog.severe("Error in importing", e);
					Info.openError(e);
					return false;					
				} catch (ModelException e) {
					ModelLog.severe("Error in importing", e);
					Info.openError(e);
					return false;					
				}
				 
	        	// The fixed key "ARImport_Data_Holder" maps to the chosen target form name.
	        	importOpt.getFormMap().put("ARImport_Data_Holder", this.model.getFormName());
	        	importOpt.getFileOptions().setDataFile(this.model.getDataFileName());
	            // When no type is set, the type comes from the suffix of the upper-cased file
	            // name. For example, "orders.csv" gives "CSV". No dot is needed, and an unmatched
	            // suffix leaves the type null.
	            if (importOpt.getFileOptions().getType() == null) {
	                String dataFile = this.model.getDataFileName().toUpperCase();
	                if (dataFile.endsWith("ARX"))
	                	importOpt.getFileOptions().setType("ARX");
	                else if (dataFile.endsWith("XML"))
	                	importOpt.getFileOptions().setType("XML");
	                else if (dataFile.endsWith("CSV"))
	                	importOpt.getFileOptions().setType("CSV");
	                else if (dataFile.endsWith("ASC"))
	                	importOpt.getFileOptions().setType("ASC");		
	            }
			}
			ImportHelper.importData(store, importOpt);
		}
		return true;
	}

	@Override
	public void addPages() {
		super.addPages();
		formAndFileSelectorPage = new FormAndFileSelectorPage("Form And File Selector", model);
		formAndFileSelectorPage.setDescription("Select a form and a file to import data");

		addPage(formAndFileSelectorPage);

	}
	
	@Override
	public boolean canFinish() {
       	// Finish is enabled exactly when the model reports enough input.
       	return this.model.canFinish();
    }
	
	@Override
    public void dispose() { 
		this.workbench = null; 
    }
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench.getActiveWorkbenchWindow();
		this.selection = selection;
	}

}
