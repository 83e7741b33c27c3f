package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.ServiceAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Abstract base of the service actions: it holds the service name. Subclasses with a fixed
 * service name override getServiceName. Every service action runs in the first filter phase.
 */
public abstract class ServiceActionImpl extends ActionImpl implements ServiceAction, Cloneable, Serializable {

	private static final long serialVersionUID = 6036914571408211738L;

	private String m_serviceName;

	public ServiceActionImpl() {
		super();
	}

	@Override
	public String getServiceName() {
		return m_serviceName;
	}

	@Override
	public void setServiceName(String serviceName) {
		this.m_serviceName = serviceName;
	}

	@Override
	public FilterAction.ActionPhase getActionPhase() {
		return FilterAction.ActionPhase.FIRST_PHASE;
	}

	@Override
	public WorkflowActionType getActionType() {
		return WorkflowActionType.SERVICE;
	}

	/**
	 * Shallow copy is enough: the only field here is an immutable String.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ServiceActionImpl)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ServiceActionImpl rhs = (ServiceActionImpl) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(getServiceName(), rhs.getServiceName())
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(getServiceName()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("Service Name", getServiceName()).toString();
	}
}
