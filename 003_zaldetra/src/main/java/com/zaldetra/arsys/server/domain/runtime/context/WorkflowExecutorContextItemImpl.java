/*
 * Base for workflow context items. It holds the fixed transaction entry an item runs for, plus a
 * settable database entry, DSO context, current form and a stack of guide names, and it defines
 * identity by that transaction entry alone. Keyword values are not kept here, and subclasses that
 * need them override the no-op accessors.
 */
package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOContext;

import java.util.Stack;

public abstract class WorkflowExecutorContextItemImpl implements WorkflowExecutorContextItem
{
	/**
	 * Serial version UID
	 *     
	 */
	private static final long serialVersionUID = 4421115180803248506L;
	
	protected final Entry txnEntry;
	protected Entry dbEntry;
	private DSOContext dsoContext;
	protected Form currentForm;
	/**
	 * Created on the first setLastGuideName; until then it is null, which the peek and pop methods
	 * treat like an empty stack.
	 */
	private Stack<String> lastGuideStack; // guide names

	protected WorkflowExecutorContextItemImpl(Entry txnEntry)
	{
		this.txnEntry = txnEntry;
	}
	
	@Override
	public String getFormName()
	{
		// Requires a non-null txnEntry and reads the form name through its locator.
		return this.txnEntry.getLocator().getFormLocator().getFormName();
	}

	@Override
	public Entry getTxnEntry() 
	{
		return this.txnEntry;
	}

	@Override
	public Entry getDbEntry()
	{
		return this.dbEntry;
	}
	
	@Override
	public void setDbEntry(Entry dbEntry)
	{
		this.dbEntry = dbEntry;
	}
	
	@Override
	public Value getWorkflowValue(String keyword)
	{
		// Base default: no keyword values are kept, so reads give null and writes are discarded.
		return null;
	}
	
	@Override
	public void setWorkflowValue(String keyword,Value value)
	{
	}

	@Override
	public DSOContext getDsoContext()
	{
		return this.dsoContext;
	}

	@Override
	public void setDsoContext(DSOContext context)
	{
		this.dsoContext = context;
	}

	@Override
	public String getLastGuideName()
	{
		if ((lastGuideStack != null) && (!lastGuideStack.isEmpty()))
			return lastGuideStack.peek();
		else
			return null;
	}

	@Override
	public void setLastGuideName(String lastGuideName)
	{
		if (lastGuideStack == null) {
			lastGuideStack = new Stack<String>();
		}
		lastGuideStack.push(lastGuideName);
	}

	@Override
	public void popLastGuideName()
	{
		if ((lastGuideStack != null) && (!lastGuideStack.isEmpty()))
			lastGuideStack.pop();
	}

	@Override
	public Form getCurrentForm()
	{
		return this.currentForm;
	}

	@Override
	public void setCurrentForm(Form currentForm)
	{
		this.currentForm = currentForm;
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes txnEntry only, matching equals, so items for equal entries hash alike whatever
		// their db entry, form or guide names.
		result = prime * result + ((txnEntry == null) ? 0 : txnEntry.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class check, so two different subclasses holding the same entry are never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		WorkflowExecutorContextItemImpl other = (WorkflowExecutorContextItemImpl) obj;
		if (txnEntry == null)
		{
			if (other.txnEntry != null)
			{
				return false;
			}
		}
		else if (!txnEntry.equals(other.txnEntry))
		{
			return false;
		}
		return true;
	}
}
