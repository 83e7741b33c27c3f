/*
 * Builds an ImportProgressDialog from the store and options, parented on the import tool's shell,
 * and reports whether it closed with OK.
 */
package com.zaldetra.arsys.dataimport.helper;

import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.dataimport.ImportTool;
import com.zaldetra.arsys.studio.model.store.IStore;

public final class ImportHelper
{
    public static boolean importData(IStore store, ImportOptions importOptions)
    {
    	//	Create progress dialog and block UI

    	ImportProgressDialog importProgressDialog = new ImportProgressDialog(ImportTool.getInstance().getShell(), store, importOptions);

    	//	Return status

    	int progress = importProgressDialog.open();
    	// Any other return code, including a cancel, is reported as false.
    	if (progress == org.eclipse.jface.dialogs.Dialog.OK)
    	{
    		return true;
    	}

    	return false;
    }
}
