package com.zaldetra.arsys.artools.arnvarcharconversion.arconnection;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.arnvarcharconversion.formdata.FieldInfo;
import com.zaldetra.arsys.artools.arnvarcharconversion.formdata.FormInfo;

import java.util.Map;

/**
 * In ARTextAccessDriverDB, getTextFieldList only fills forms already loaded by getRegularFormList,
 * so call that first.
 */
public interface IARTextAccessDriver extends IARAccessDriver {

	/**
	 * Returns whether DB supports unicode
	 * 
	 * @return boolean
	 */
	public boolean isUnicode();

	/**
	 * Sets whether to support unicode
	 * 
	 * @param isUnicode
	 */
	public void setUnicode(boolean isUnicode);

	/**
	 * Sets whether to update DB
	 * 
	 * @param updateDB
	 */
	public void setUpdateDB(boolean updateDB);
	
	/**
	 * Get whether to update DB
	 * 
	 * @return updateDB
	 */
	public boolean getUpdateDB();
	/**
	 * Returns regular forms (forms of type unstructured)
	 * 
	 * @return - Map of FormInfo
	 * @throws ARToolsException
	 */

	public Map<String, FormInfo> getRegularFormList() throws ARToolsException;

	/**
	 * Returns ntext fields for forms
	 * 
	 * @return - Map of FormInfo
	 * @throws ARToolsException
	 */
	public Map<String, FormInfo> getTextFieldList() throws ARToolsException;

	/**
	 * convertTextTypetoVarchar
	 * 
	 * @param formInfo
	 * @throws ARToolsException
	 */
	public void convertTextTypetoVarchar(FormInfo formInfo) throws ARToolsException;

	/**
	 * convertTextTypetoVarchar
	 * 
	 * @param formInfo
	 * @param fieldInfo
	 * @throws ARToolsException
	 */
	public void convertTextTypetoVarchar(FormInfo formInfo, FieldInfo fieldInfo) throws ARToolsException;

	/**
	 * updateTextData
	 * 
	 * @param formInfo
	 * @throws ARToolsException
	 */
	public void updateTextData(FormInfo formInfo) throws ARToolsException;

	/**
	 * updateTextData
	 * 
	 * @param formInfo
	 * @param fieldInfo
	 * @return
	 * @throws ARToolsException
	 */
	public int updateTextData(FormInfo formInfo, FieldInfo fieldInfo) throws ARToolsException;

	/**
	 * updateTextReferencedViews
	 * 
	 * @param formInfo
	 * @return int
	 * @throws ARToolsException
	 */
	public int updateTextReferencedViews(FormInfo formInfo) throws ARToolsException;

	/**
	 * processTexttoVarchar
	 * 
	 * @param formInfo
	 * @param fieldInfo
	 * @throws ARToolsException
	 */
	public void processTexttoVarchar(FormInfo formInfo, FieldInfo fieldInfo) throws ARToolsException;

}
