/*
 * Holds the settings for one content item: the content file path, how duplicates are matched and
 * handled, an attachment zip path, precheck qualifications, names, a data qualification and a
 * filter-suppression flag. The type code, the size and existence checks, and the parse-based
 * validation all read the stored file path, so setContentFile must be called before them.
 * Validating an .arx file also stores the name of its first form as a side effect, and getFormName
 * returns an empty string until that has happened.
 */
package com.zaldetra.arsys.artools.ard2ppackagebuilder.model;

import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.arx.ARXParser;
import com.zaldetra.arsys.apiext.definition.DefinitionException;
import com.zaldetra.arsys.apiext.definition.DefinitionFileParser;
import com.zaldetra.arsys.apiext.definition.FileContent;
import com.zaldetra.arsys.artools.ard2ppackagebuilder.PrecheckQualification;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ContentModel {

	/**
	 * Path of the content file; getType, isFileSizeValid, doesAttachmentFileExists and
	 * isValidContentDefOrArxFile dereference it, so calling them while it is null throws
	 * NullPointerException.
	 */
	private String fileName;
	private String matchDuplicatesBy;
	private Integer duplicateOption;
	private String attachmentZipPath;
	private List<PrecheckQualification> precheckContentQualification;
	private  String applicationName;
	private  String contentName; 
	private String dataQualification;
	/**
	 * Written only by isValidContentDefOrArxFile when it parses an .arx file.
	 */
	private String formName; 
	/**
	 * Stored inverted: 0 means suppression is on and 1 means it is off, so the default of 0 counts
	 * as suppressed.
	 */
	private int suppressFilter =0;
	

	
	

	public  String getContentFile() {
		return fileName;
	}

	public  void setContentFile(String path) {
		this.fileName = path;
	}
	
	/**
	 * Get the content type:
	 * def - 16, otherwise 35
	 */
	

	public int getType() {
		
		// The suffix test is case-sensitive, so "data.DEF" gets 35, not 16.
		if (this.fileName.endsWith(".def")) {
			return 16;
		}
		
		return 35;
	}
	
	public void setMatchDuplicatesBy(String value) {
		this.matchDuplicatesBy = value;
	}
	
	public String getMatchDuplicatesBy() {
		// Both null and empty come back as "", so callers never receive null.
		if (this.matchDuplicatesBy == null || this.matchDuplicatesBy.isEmpty()) {
			return "";
		}

		return this.matchDuplicatesBy;
	}
	
	public void setDuplicateOption(Integer duplicateOption) {
		this.duplicateOption = duplicateOption;
	}
	
	public Integer getDuplicateOption() {
		return this.duplicateOption;
	}
	
	public void setAttachmentZip(String attachmentZipPath) {
		this.attachmentZipPath = attachmentZipPath;
	}
	
	public String getAttachmentZipPath() {
		return this.attachmentZipPath;
	}
	
	public void setPrecheckContentQualification(List<PrecheckQualification> precheckContentQualification) {
		this.precheckContentQualification = precheckContentQualification;
	}
	
	public List<PrecheckQualification> getPrecheckContentQualification() {
		return this.precheckContentQualification;
	}

	public void setApplicationName(String applicationName){
		this.applicationName=applicationName;
	}
	
	public String  getApplicationName(){
		return this.applicationName;
	}
	public boolean isFileSizeValid(){
		
	    File file = new File(fileName);
	    // File.length also returns 0 for a path that does not exist, so a missing file is reported
	    // as invalid here too.
	    if(file.length() == 0 )
	    {
	        return false;
	    }
	    else
	    {
	        return true;
	    }
	}
	
	/**
	 * Check if the content file specified by the model exists on disk
	 */
	public boolean doesAttachmentFileExists() {
		
		File contentFile = new File(fileName);
		
		// File.exists is also true for a directory at that path.
		return contentFile.exists();
	}
	
	/**
	 * Check whether the content file is valid by parsing it
	 */
	public boolean isValidContentDefOrArxFile() {
		
		if (fileName.endsWith(".def")) {
			DefinitionFileParser definitionFileParser = new DefinitionFileParser();
			
			FileContent fileContent = null;
			try {
				// Object definitions are tried first; only when none are found is the file parsed
				// again for views, and content from either parse makes the file valid.
				fileContent = definitionFileParser.parseObjects(fileName);
				if (fileContent != null && !fileContent.isEmpty()) {
					return true;
				}
				fileContent = definitionFileParser.parseViews(fileName);
				return fileContent != null && !fileContent.isEmpty();
			} catch (DefinitionException | IOException e) {
				// Parse or read failures are reported as an invalid file rather than thrown.
				return false;
			}
		
		} else if (fileName.endsWith(".arx")){
			ARXParser parser = new ARXParser();
			try {
				List<FormInformation> formList = parser.extractFormInformation(fileName, true);
				if (formList == null || formList.isEmpty())
					return false;
				
				// Only the first form in the list is recorded, and it is stored even when its name
				// is empty, which still makes the result false.
				String formName = formList.get(0).getName();
				setFormName(formName);
				return formName != null && !formName.isEmpty();
				
			} catch (Exception e) {
				return false;
			}
			
		}
		
		// Any other extension is accepted without being parsed.
		return true;
	}
	
	private void setFormName(String formName) {
		this.formName = formName;
		
	}

	public String  getContentName(){
		return this.contentName;
	}
	public void setContentName(String contentLocatorName){
		this.contentName=contentLocatorName;
	}
	public void setDataQualification(String qualification){
		this.dataQualification=qualification;
	}
	public String  getDataQualification(){
		return this.dataQualification;
	}
	public String  getFormName(){
		if (this.formName != null)
			return this.formName;

		// Empty until an .arx file has been validated, or when that file's first form had no name.
		return "";
	}
	public void setSuppressFilter(boolean suppressFilterflag){
		if(suppressFilterflag)
		{
			// true maps to 0 and false to 1; getSuppressFilter returns this stored number.
			this.suppressFilter=0;
		}
		else
		{
			this.suppressFilter=1;	
		}
	}
	
	public int getSuppressFilter(){
				return this.suppressFilter;
	}
	
	
}
