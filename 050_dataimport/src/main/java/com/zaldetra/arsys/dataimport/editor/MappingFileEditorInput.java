package com.zaldetra.arsys.dataimport.editor;

import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.wizards.DataImportModel;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for the mapping file editor. Represents a source file being mapped to the target.
 */

public class MappingFileEditorInput implements IEditorInput
{
	private static final String UNTITLED_EDITOR_NAME	= Fmt.str("Mapping File Editor");

	//  Source file associcated with the mapping file.

	private String				fileName;

	//	Import data model.

	private DataImportModel		dataImportModel = null;

	private boolean				fileExists = false;


	/**
	 * Creates an editor input based on the source file.
	 * 
     * @param fileName
     * Source file being mapped  to the target.
	 */

	public MappingFileEditorInput(String fileName)
	{
		// An input built from a file name starts with fileExists true and no data import model.
		this.fileName = fileName;
		this.fileExists = true;
	}


    /**
     * Create an editor input based on the import data model.
     * 
     * @param dataImportModel
     * Import data model.
     */

    public MappingFileEditorInput(DataImportModel dataImportModel)
    {
        // An input built from a model has no file name, so getName and getToolTipText fall back to
        // the untitled name.
        this.dataImportModel = dataImportModel;
        this.fileExists = false;
    }


	/* (non-Javadoc)
	 * Method declared on IEditorInput
	 */

	public boolean exists()
	{
		// This always returns false, whatever fileExists holds.
		return false;
	}


	/* (non-Javadoc)
	 * Method declared on IEditorInput
	 */

	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}


	/* (non-Javadoc)
	 * Method declared on IEditorInput
	 */

	public String getName()
	{
		// Only the last path element is shown, for example "/data/users.csv" becomes "users.csv".
		// A null or empty name gives the untitled name.
		if (fileName != null && fileName.length() > 0)
		{
			File newFile = new File(fileName);
			return newFile.getName();
		}
		else
		{
			return UNTITLED_EDITOR_NAME;
		}
	}


	/* (non-Javadoc)
	 * Method declared on IEditorInput
	 */

	public IPersistableElement getPersistable()
	{
		// With no persistable element, the input is not saved and restored with the workbench
		// state.
		return null;
	}


	/* (non-Javadoc)
	 * Method declared on IEditorInput
	 */

	public String getToolTipText()
	{
		// The tooltip shows the full path, where the editor name shows only the last element.
		if (fileName != null && fileName.length() > 0)
		{
			return fileName;
		}
		else
		{
			return UNTITLED_EDITOR_NAME;
		}
	}


	/* (non-Javadoc)
	 * Method declared on IAdaptable
	 */

	public Object getAdapter(Class adapter)
	{
		// String is the only adapter type handled. It yields the file name, which may be null for
		// a model-based input.
		if (adapter == String.class)
		{
			return fileName;
		}
		else
		{
			return null;
		}
	}


	public String getFileName()
	{
		return fileName;
	}


	public DataImportModel getDataImportModel()
	{
		return dataImportModel;
	}


	public void setDataImportModel(DataImportModel dataImportModel)
	{
		this.dataImportModel = dataImportModel;
	}


	/**
	 * @return the fileExists
	 */
	
	public boolean isFileExists()
	{
		return fileExists;
	}


	/**
	 * @param fileExists the fileExists to set
	 */
	
	public void setFileExists(boolean fileExists)
	{
		this.fileExists = fileExists;
	}


	/**
	 * @param fileName the fileName to set
	 */
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
}
