/*
 * Declares what each entry on WorkflowExecutorContext's item stack exposes: its form and
 * transaction entry, a database entry, keyword values, a DSO context, guide names, the current
 * form and parent-child info.
 */
package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOContext;

import java.io.Serializable;

public interface WorkflowExecutorContextItem extends Serializable
{
	public String getFormName();
	public Entry getTxnEntry();
	public Entry getDbEntry();
	public void setDbEntry(Entry entry);
	public Value getWorkflowValue(String keyword);
	public void setWorkflowValue(String keyword, Value value);
	public abstract DSOContext getDsoContext();
	public abstract void setDsoContext(DSOContext context);
	/**
	 * These three act as peek, push and pop on a stack of guide names held per item.
	 */
	public String getLastGuideName();
	public void setLastGuideName(String lastGuideName);
	public void popLastGuideName();
	public Form getCurrentForm();
	public void setCurrentForm(Form currentForm);
	public WSParentChildContext getWsParentChildInfo();
	public void setWsParentChildInfo(WSParentChildContext wsParentChildInfo);
}
