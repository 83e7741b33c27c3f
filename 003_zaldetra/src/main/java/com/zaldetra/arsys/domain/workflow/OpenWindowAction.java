/*
 * Active-link action that opens a window on a form, named by server, form and view label. It
 * passes input and output field assignment pairs and carries a query qualification, sort order
 * list, window mode, report info and a nested message action. It also holds sample server and form
 * names.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.impl.OpenWindowActionImpl;

import java.util.List;

public interface OpenWindowAction extends ActiveLinkAction {
	public String getServerName();

	public void setServerName(String serverName);

	public String getFormName();

	public void setFormName(String formName);

	public String getVuiLabel();

	public void setVuiLabel(String vuiLabel);

	public boolean isCloseBox();

	public void setCloseBox(boolean closeBox);

	public List<FieldAssignmentPair> getInputValueFieldPairs();

	public void setInputValueFieldPairs(
			List<FieldAssignmentPair> inputValueFieldPair);

	public List<FieldAssignmentPair> getOutputValueFieldPairs();

	public void setOutputValueFieldPairs(
			List<FieldAssignmentPair> outputValueFieldPair);

	public int getWindowMode();

	public void setWindowMode(int windowMode);

	public Qualification getQuery();

	public void setQuery(Qualification query);

	public boolean isNoMatchContinue();

	public void setNoMatchContinue(boolean option);

	/**
	 * The message is itself an ActiveLinkMessageAction, so this action holds another action inside
	 * it.
	 */
	public ActiveLinkMessageAction getMsg();

	public void setMsg(ActiveLinkMessageAction msg);

	public int getPollinginterval();

	public void setPollinginterval(int pollinginterval);

	/**
	 * No setReportString is declared, so the implementation must produce this string itself,
	 * whereas ReportInfo has its own setter.
	 */
	public String getReportString();

	/**
	 * ReportInfo is a nested type of the implementation class OpenWindowActionImpl, so this
	 * interface depends on that class to compile.
	 */
	public OpenWindowActionImpl.ReportInfo getReportInfo();

	public void setReportInfo(OpenWindowActionImpl.ReportInfo reportInfo);

	public List<SortInfo> getSortOrderList();

	public void setSortOrderList(List<SortInfo> sortOrderList);

	public String getTargetLocation();

	public void setTargetLocation(String targetLocation);

	public boolean isSuppressEmptyLst();

	public void setSuppressEmptyLst(boolean suppressEmptyLst);

	/**
	 * Redeclaring hashCode does not force implementations to override it, since every class
	 * already inherits one from Object.
	 */
	@Override
	public int hashCode();
	
	public String getSampleForm();
	
	public String getSampleServer();
	
	public void setSampleForm(String sampleForm);
	
	public void setSampleServer(String sampleServer);
}
