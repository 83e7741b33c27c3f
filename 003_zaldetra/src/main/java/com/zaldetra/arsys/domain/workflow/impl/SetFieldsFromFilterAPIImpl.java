package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromFilterAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Set fields from a filter API plug-in: the service name of the plug-in and its input values. The
 * web service and REST web service set-fields are filter API calls with a fixed service name.
 */
public class SetFieldsFromFilterAPIImpl extends SetFieldsActionImpl implements SetFieldsFromFilterAPI, Cloneable,
		Serializable {

	private static final long serialVersionUID = -1637284016391620518L;

	private String serviceName;

	private List<Assignment> inputList;

	/**
	 * Constructor with no initial values
	 */
	public SetFieldsFromFilterAPIImpl() {
		super();
	}

	/**
	 * @param serviceName the filter API service name
	 * @param inputList the input assignments of the service
	 * @param fieldList the field assignments that read the service's results
	 */
	public SetFieldsFromFilterAPIImpl(String serviceName, List<Assignment> inputList,
			List<FieldAssignmentPair> fieldList) {
		super(null, null, fieldList);
		this.serviceName = serviceName;
		this.inputList = inputList;
	}

	@Override
	public List<Assignment> getInputList() {
		return inputList;
	}

	@Override
	public void setInputList(List<Assignment> inputList) {
		this.inputList = inputList;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * The input list is rebuilt with cloned assignments, so the copy can be edited on its own.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		SetFieldsFromFilterAPIImpl obj = (SetFieldsFromFilterAPIImpl) super.clone();
		if (inputList != null) {
			List<Assignment> list = new ArrayList<Assignment>(inputList.size());
			for (Assignment assignment : inputList) {
				list.add(assignment != null ? (Assignment) assignment.clone() : null);
			}
			obj.inputList = list;
		}
		return obj;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SetFieldsFromFilterAPIImpl)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		SetFieldsFromFilterAPIImpl rhs = (SetFieldsFromFilterAPIImpl) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(serviceName, rhs.serviceName)
				.append(inputList, rhs.inputList).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(serviceName).append(inputList)
				.toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString())
				.append("Service Name", serviceName).append("Input List", inputList).toString();
	}
}
