package com.zaldetra.arsys.dataimport.wizards;

import com.zaldetra.arsys.apiext.data.Mapping;
import com.zaldetra.arsys.studio.model.store.IStore;

import java.util.ArrayList;

/**
 * Holds the wizard's choices. Either a mapping file drives the import, or a data file and a form
 * are chosen directly.
 */
public class DataImportModel {
	
	private String dataFileName;
	private String mappingFileName;
	private IStore serverStore;
	private String serverName;
	private String formName;
	private boolean useMappingFile = false;
	/**
	 * Starts empty rather than null. setMappings can still store null.
	 */
	private ArrayList<Mapping> mappings = new ArrayList<Mapping>();
	private boolean openMappingInEditor;	
	private boolean hasTitles = false;
	/**
	 * The defaults are an empty separator, no title row and file type ARX.
	 */
	private String fieldSeparator = "";
	private String fileType = "ARX";
	
	public DataImportModel() {
	}
	
	/**
	 * @return whether enough has been entered to finish
	 */
	public boolean canFinish() {
		if(!this.isUseMappingFile()) {
			if((this.getDataFileName() != null && this.getDataFileName().length() > 0) && (this.getFormName() != null && this.getFormName().length() > 0))
				return true;
		}
		else if (this.getMappingFileName() != null && this.getMappingFileName().length() > 0)
			return true;
		return false;
	}

	/**
	 * @return the dataFileName
	 */
	public String getDataFileName() {
		return dataFileName;
	}

	/**
	 * @param dataFileName the dataFileName to set
	 */
	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}

	/**
	 * @return the mappingFileName
	 */
	public String getMappingFileName() {
		return mappingFileName;
	}

	/**
	 * @param mappingFileName the mappingFileName to set
	 */
	public void setMappingFileName(String mappingFileName) {
		this.mappingFileName = mappingFileName;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @return the formName
	 */
	public String getFormName() {
		return formName;
	}

	/**
	 * @param formName the formName to set
	 */
	public void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * @return the useMappingFile
	 */
	public boolean isUseMappingFile() {
		return useMappingFile;
	}

	/**
	 * @param useMappingFile the useMappingFile to set
	 */
	public void setUseMappingFile(boolean useMappingFile) {
		this.useMappingFile = useMappingFile;
	}
	
    /**
     * @return the serverStore
     */
    public IStore getServerStore() {
        return serverStore;
    }

    /**
     * @param serverStore the serverStore to set
     */
    public void setServerStore(IStore serverStore) {
        this.serverStore = serverStore;
    }

	/**
	 * @return the mappings
	 */
	public ArrayList<Mapping> getMappings() {
		return mappings;
	}

	/**
	 * @param mappings the mappings to set
	 */
	public void setMappings(ArrayList<Mapping> mappings) {
		this.mappings = mappings;
	}

	/**
	 * @return the openMappingInEditor
	 */
	public boolean isOpenMappingInEditor() {
		return openMappingInEditor;
	}

	/**
	 * @param openMappingInEditor the openMappingInEditor to set
	 */
	public void setOpenMappingInEditor(boolean openMappingInEditor) {
		this.openMappingInEditor = openMappingInEditor;
	}
	
	/**
	 * @return the hasTitles
	 */
	public boolean isHasTitles() {
		return hasTitles;
	}

	/**
	 * @param hasTitles the hasTitles to set
	 */
	public void setHasTitles(boolean hasTitles) {
		this.hasTitles = hasTitles;
	}

	
	/**
	 * @return the fieldSeparator
	 */
	public String getFieldSeparator() {
		return fieldSeparator;
	}

	/**
	 * @param fieldSeparator the fieldSeparator to set
	 */
	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	public void setFileType(String type)
	{
		this.fileType = type;
	}
	
	public String getFileType()
	{
		return fileType;
	}
}
