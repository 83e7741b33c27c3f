/*
 * Active-link-only OLE automation action holding an automation server name, a class id, an action
 * string, a visibility flag and an ordered list of COMMethodInfo entries.
 */
package com.zaldetra.arsys.domain.workflow;

import java.util.List;

public interface OleAutomationAction extends ActiveLinkAction {

	public String getAutoServerName();
	
	public void setAutoServerName(String autoServerName);
	
	public String getClsId();
	
	public void setClsId(String clsId);
	
	public String getAction();
	
	public void setAction(String action);

	public boolean isVisible();

	public void setVisible(boolean visible);

	public List<COMMethodInfo> getMethodList();
	
	public void setMethodList(List<COMMethodInfo> methodList);
}
