package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.WorkflowContainerInfo;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Internal implementation of a sub-class of a container that has workflow built into it.
 * 
 */
public abstract class WorkflowContainerImpl extends ContainerImpl implements WorkflowContainerInfo, WorkflowDef {

	private static final long serialVersionUID = 8108547619828006034L;

	/**
	 * Application owner container id
	 */
	private int appOwner;

	/**
	 * Forms owning this workflow container
	 */
	private List<String> ownerForms = new ArrayList<String>();

	/**
	 * List of workflowVariable associated with this workflow
	 */
	private List<WorkflowVariable> workflowVariables;



	// -----------------------------------------------------------------------------
	// Constructor(s)
	// -----------------------------------------------------------------------------

	/**
	 * Create a new WorkflowContainerImpl
	 */
	public WorkflowContainerImpl() {
		super(false);

	}

	/**
	 * Gets the primary form name, the first entry of the full form list.
	 */
	@Override
	public String getPrimaryForm() {
		// The primary form comes from the merged list, not this object's own list. When the list
		// is extended, that makes it the first form of the root-most contributing ancestor.
		final List<String> formList = this.getFullFormList();
		if (formList != null && formList.size() > 0) {
			return formList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Gets the existing/valid forms for a container
	 */
	@Override
	public List<String> getFormList() {
		return ownerForms;
	}

	/**
	 * Remove a form from the workflow. Removes 1 instance in the list of forms
	 * associated with this container
	 * 
	 * @param formName
	 * @return booleans that represent success / failure
	 */
	@Override
	public boolean removeForm(final String formName) {
		// With no list, nothing is removed. Otherwise only the first equal entry goes.
		if (ownerForms == null) {
			return false;
		}
		return ownerForms.remove(formName);
	}

	/**
	 * Add a form name to the workflow. Adds to the list of form names
	 * associated with this container
	 * 
	 * @param formName
	 */
	@Override
	public void addForm(final String formName) {
		// The list is created on demand because setFormList may have set it to null.
		if (ownerForms == null) {
			ownerForms = new ArrayList<String>();
		}

		ownerForms.add(formName);
	}

	/**
	 * Gets the existing/valid all forms for a container, when overridden it
	 * returns the full list of forms.
	 */
	@Override
	public List<String> getFullFormList() {

		// The walk goes up the parent chain. EXTENDED adds this level's forms and continues,
		// INHERITED adds nothing and continues, and NONE or OVERWRITTEN adds this level's forms
		// and stops. The stack reverses the order, so ancestors come first, and the LinkedHashSet
		// keeps each form's first position. Example: a child EXTENDED with [B, C] over a parent
		// OVERWRITTEN with [A, B] gives [A, B, C].
		Stack<List<String>> stackOfFormList = null;
		WorkflowDef current = this;
		List<String> listToAdd = null;

		while (current != null) {
			final GranularOverlayType formListGranularOverlayType = current.getFormListGranularOverlayType();
			switch (formListGranularOverlayType) {
				case EXTENDED:
					listToAdd = current.getFormList();
					// The parent must be both a MetadataDefImpl and a WorkflowDef, or these casts
					// throw ClassCastException.
					current = (WorkflowDef) ((MetadataDefImpl) current).getParentDef();
					break;
				case INHERITED:
					listToAdd = null;
					current = (WorkflowDef) ((MetadataDefImpl) current).getParentDef();
					break;
				case NONE:
				case OVERWRITTEN:
					listToAdd = current.getFormList();
					current = null;
					break;
			}

			// A level whose form list is null contributes nothing.
			if (listToAdd != null) {
				if (stackOfFormList == null) {
					stackOfFormList = new Stack<List<String>>();
				}
				stackOfFormList.push(listToAdd);
			}
		}

		final Set<String> uniqueFormList = new LinkedHashSet<String>();
		if (stackOfFormList != null) {
			while (!stackOfFormList.isEmpty()) {
				uniqueFormList.addAll(stackOfFormList.pop());
			}
		}

		// Set to List
		final ArrayList<String> fullFormList = new ArrayList<String>(uniqueFormList);

		// A new unmodifiable list is built on each call. Edits go through addForm, removeForm or
		// setFormList.
		return Collections.unmodifiableList(fullFormList);
	}


	/**
	 * Set a list of the existing/valid forms for a container
	 */
	@Override
	public void setFormList(final List<String> ownerForm) {
		// The given list is stored as is, and null is accepted.
		this.ownerForms = ownerForm;
	}


	@Override
	public int getAppOwner() {
		return appOwner;
	}

	@Override
	public void setAppOwner(final int containerId) {

		appOwner = containerId;

	}

	/**
	 * Returns a list of Variables associated with this object
	 */
	@Override
	public List<WorkflowVariable> getVariables() {
		return workflowVariables;
	}


	/**
	 * 
	 * @param variables
	 *            - List of WorkflowVariable associated with this object
	 */
	@Override
	public void setVariables(final List<WorkflowVariable> variables) {

		this.workflowVariables = variables;
	}

	@Override
	public boolean isFilterGetDataAsUser() {
		return false;
	}

	@Override
	public Object clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {

		boolean formListInherited = false;

		if (extendMask != null && inheritMask != null) {
			// The overlay type is computed only when both masks are given; otherwise the form list
			// is treated as local.
			final GranularOverlayType overlayType = this.getFormListGranularOverlayType(extendMask, inheritMask);
			formListInherited = overlayType == GranularOverlayType.EXTENDED || overlayType == GranularOverlayType.INHERITED;

		}

		final WorkflowContainerImpl copy = (WorkflowContainerImpl) super.clone(extendMask, inheritMask);

		// The form list is copied unless it is extended or inherited from the
		// parent, in which case the copy starts with an empty list.
		if (ownerForms != null) {

			// An extended or inherited overlay starts with an empty list, so it holds only its own
			// forms. getFullFormList pulls the rest from the parent.
			if (!formListInherited) {
				this.cloneFormList(copy);
			} else {
				copy.ownerForms = new ArrayList<String>();
			}

		}

		if (workflowVariables != null) {
			// Clone the Workflow Variables
			final List<WorkflowVariable> newVariables = new ArrayList<WorkflowVariable>(workflowVariables.size());
			// Each variable is cloned, so the copy shares no variable objects. A null entry would
			// throw NullPointerException here.
			for (WorkflowVariable v : workflowVariables) {
				newVariables.add(v.clone());
			}
			copy.workflowVariables = newVariables;
		}

		return copy;
	}

	private void cloneFormList(final WorkflowContainerImpl obj) throws CloneNotSupportedException {

		// The form list is mutable, so the copy gets its own list
		if (ownerForms != null) {
			final List<String> newList = new ArrayList<String>(ownerForms.size());
			newList.addAll(ownerForms);
			obj.ownerForms = newList;
		}
	}

	/**
	 * A clone of the parent object.
	 * 
	 * @return the WorkflowContainerImpl that results from the clone
	 * @throws CloneNotSupportedException
	 */
	@Override
	public WorkflowContainerImpl cloneParent() throws CloneNotSupportedException {

		final WorkflowContainerImpl obj = (WorkflowContainerImpl) super.cloneParent();

		// The form list is mutable, so the copy gets its own list
		this.cloneFormList(obj);

		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + this.appOwner;
		result = prime * result + ((this.ownerForms == null) ? 0 : this.ownerForms.hashCode());
		result = prime * result + ((this.workflowVariables == null) ? 0 : this.workflowVariables.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final WorkflowContainerImpl other = (WorkflowContainerImpl) obj;
		if (this.appOwner != other.appOwner) {
			return false;
		}
		if (this.ownerForms == null) {
			if (other.ownerForms != null) {
				return false;
			}
		} else if (!this.ownerForms.equals(other.ownerForms)) {
			return false;
		}
		if (this.workflowVariables == null) {
			if (other.workflowVariables != null) {
				return false;
			}
		} else if (!this.workflowVariables.equals(other.workflowVariables)) {
			return false;
		}
		return true;
	}
}
