/*
 * Full workflow definition combining metadata, workflow info and workflow variables. It adds a
 * mutable form list, object properties, an app owner and a get-data-as-user flag.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

public interface WorkflowDef extends MetadataDef, WorkflowInfo, WorkflowVariableAware {

    String PARAM_EXECUTIONORDER = "executionOrder";

    /**
	 * Workflow definition
	 */

	public String getPrimaryForm();

	public List<String> getFormList();

	public List<String> getFullFormList();

	/**
	 * Returns a boolean, while addForm returns nothing.
	 */
	public boolean removeForm( String formName );
	
	public void addForm( String formName );

	public void setFormList(List<String> formList);
	
	public GranularOverlayType getFormListGranularOverlayType();
	
	public ObjectPropertyMap getProperties();

	public void setProperties(ObjectPropertyMap properties);
	
	public int getAppOwner();
	
	public void setAppOwner(int appOwner);

	/**
	 * No setter is declared, so this flag is read-only through this interface.
	 */
	boolean isFilterGetDataAsUser();
	
	 /**
	  * Made public for the same reason as in MessageAction, since Object.clone is protected.
	  */
	 @Override
    public Object clone() throws CloneNotSupportedException;
}
