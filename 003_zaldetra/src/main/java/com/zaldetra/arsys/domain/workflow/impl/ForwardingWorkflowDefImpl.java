/*
 * Implements WorkflowDef by handing each call straight to the object that delegate() returns, so a
 * subclass only supplies that object and overrides whatever it wants to change. No state is kept
 * here. Getters return the delegate's values and setters change the delegate, so callers read and
 * modify the wrapped definition directly. delegate() is called again for each method, so a
 * subclass may return a different target between calls.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.ForwardingMetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;

import java.util.List;

/**
 * 将所有调用转发给 delegate() 返回的 WorkflowDef
 *
 */
public abstract class ForwardingWorkflowDefImpl extends ForwardingMetadataDefImpl implements WorkflowDef {

	private static final long serialVersionUID = 6697283200103903242L;

	/**
	 * Narrows the return type to WorkflowDef so the workflow methods below can be called on the
	 * result. Every forwarding method below dereferences it at once, so a null return fails with a
	 * NullPointerException.
	 */
	@Override
	protected abstract WorkflowDef delegate();

	@Override
	public List<WorkflowVariable> getVariables() {
		return delegate().getVariables();
	}

	@Override
	public void setVariables(List<WorkflowVariable> variables) {
		delegate().setVariables(variables);
	}

	@Override
	public String getPrimaryForm() {
		return delegate().getPrimaryForm();
	}

	@Override
	public GranularOverlayType getFormListGranularOverlayType() {
		return delegate().getFormListGranularOverlayType();
	}

	@Override
	public List<String> getFormList() {
		return delegate().getFormList();
	}

	@Override
	public void addForm(String formName) {
		delegate().addForm(formName);
	}

	@Override
	public boolean removeForm(String formName) {
		return delegate().removeForm(formName);
	}

	/**
	 * Forwarded separately from getFormList; how the full list differs from the plain one is
	 * decided by the delegate, not here.
	 */
	@Override
	public List<String> getFullFormList() {
		return delegate().getFullFormList();
	}

	@Override
	public void setFormList(List<String> formList) {
		delegate().setFormList(formList);
	}

	@Override
	public ObjectPropertyMap getProperties() {
		return delegate().getProperties();
	}

	@Override
	public void setProperties(ObjectPropertyMap props) {
		delegate().setProperties(props);
	}

	@Override
	public int getAppOwner() {
		return delegate().getAppOwner();
	}

	@Override
	public void setAppOwner(int containerId) {
		delegate().setAppOwner(containerId);
	}

	@Override
	public boolean isFilterGetDataAsUser() {
		return delegate().isFilterGetDataAsUser();
	}

}
