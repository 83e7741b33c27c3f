package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.qual.Qualification;

/**
 * Action interface for Set Fields from a Form
 * 
 * @see SetFieldsAction
 */
public interface SetFieldsFromForm extends SetFieldsAction, DynamicReferenceAware {
	
	/**
	 *  multi Match Option for Set Fields If
	 *  
	 * @return multiMatchOption
	 */
	public int getMultiMatchOption();
	
	/**
	 *  multi Match Option for Set Fields If
	 *  
	 * @param multiMatchOption
	 */
	public void setMultiMatchOption(int multiMatchOption);
	
	/**
	 *  no Match Option for Set Fields If
	 *  
	 * @return noMatchOption
	 */
	public int getNoMatchOption();
	
	/**
	 *  no Match Option for Set Fields If
	 *  
	 * @param noMatchOption
	 */
	public void setNoMatchOption(int noMatchOption);
	
	/**
	 *  Set Fields If Qualification as String
	 *  
	 * @return setIfQualification
	 */
	public String getSetIfQualificationAsString();
	
	/**
	 *  Set Fields If Qualification
	 *  
	 * @param setIfQualification
	 */
	public void setSetIfQualification(String setIfQualification);
	
	/**
	 * assignment by matching Ids
	 * @return assignmentByMatchingIds
	 */
	public boolean isAssignmentByMatchingIds();
	
	/**
	 * assignment by matching Ids
	 * @param assignmentByMatchingIds
	 */
	public void setAssignmentByMatchingIds(boolean assignmentByMatchingIds);
	
	/**
	 * assignment to Defaults
	 * @return assignmentToDefaults
	 */
	public boolean isAssignmentToDefaults();
	
	/**
	 * assignment to Defaults
	 * @param assignmentToDefaults
	 */
	public void setAssignmentToDefaults(boolean assignmentToDefaults);
	
	/**
	 *  Set Fields If Qualification 
	 *  
	 * @return setIfQualification
	 */
	public Qualification getSetIfQualification();
	
	/**
	 *  Set Fields If Qualification 
	 *  @param setIfQualification
	 */
	public void setSetIfQualification(Qualification setIfQualification);
}
