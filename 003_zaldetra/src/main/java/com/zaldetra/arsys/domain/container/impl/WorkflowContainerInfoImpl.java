/*
 * Describes a workflow container with its owner forms and application owner id, on top of the
 * container info held by the superclass. getFullFormList follows the parent chain according to
 * each level's form-list overlay type and merges the collected lists, root first, into one
 * deduplicated read-only list. getPrimaryForm takes the first entry of that merged list.
 * setAppOwner also clears the app owner from the server-managed properties when the id is 0.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.WorkflowContainerInfo;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Implementation for WorkflowContainerInfo
 */
public class WorkflowContainerInfoImpl extends ContainerInfoImpl implements WorkflowContainerInfo {

	private static final long serialVersionUID = 2378815405987665854L;

	/**
	 * Owner forms
	 */
	private final List<String> ownerForms;

	/**
	 * Application owner
	 */
	private int appOwner;

	/**
	 * 
	 * @param ownerForms
	 *            - List of Owner forms
	 */
	public WorkflowContainerInfoImpl(final int id, final String name, final Date lastUpdateTime, final SMObjectPropertyMap smProps, final ObjectPropertyMap objProps, final ContainerType type, final Collection<PermissionItem<ContainerPermissionLevel>> permissions, final Set<Integer> subAdminGroupIds,
			final List<String> ownerForms, final String guid) {
		super(id, name, lastUpdateTime, smProps, objProps, type, permissions, subAdminGroupIds, guid);
		// Keeps the caller's list object itself; getFormList hands that same object back.
		this.ownerForms = ownerForms;
	}

	@Override
	public List<String> getFormList() {
		return this.ownerForms;
	}

	/**
	 * Gets the existing/valid all forms for a container, when overridden it
	 * returns the full list of forms.
	 */
	@Override
	public List<String> getFullFormList() {

		// Created only when some level contributes a list, so a chain with none yields an empty
		// result.
		Stack<List<String>> stackOfFormList = null;
		WorkflowContainerInfoImpl current = this;
		List<String> listToAdd = null;

		while (current != null) {
			final GranularOverlayType formListGranularOverlayType = current.getFormListGranularOverlayType();
			// EXTENDED adds this level's forms and continues to the parent, and INHERITED adds
			// nothing and continues. NONE and OVERWRITTEN add their forms and end the walk, which
			// also ends when a parent is null.
			switch (formListGranularOverlayType) {
				case EXTENDED:
					listToAdd = current.getFormList();
					current = (WorkflowContainerInfoImpl) current.getParentDef();
					break;
				case INHERITED:
					listToAdd = null;
					current = (WorkflowContainerInfoImpl) current.getParentDef();
					break;
				case NONE:
				case OVERWRITTEN:
					listToAdd = current.getFormList();
					current = null;
					break;
			}

			if (listToAdd != null) {
				if (stackOfFormList == null) {
					stackOfFormList = new Stack<List<String>>();
				}
				stackOfFormList.push(listToAdd);
			}
		}

		final Set<String> uniqueFormList = new LinkedHashSet<String>();
		if (stackOfFormList != null) {
			// The stack pops the topmost ancestor first, and the LinkedHashSet keeps the first
			// position of each name. Example: a child EXTENDED with [B, C] over a parent NONE with
			// [A, B] pushes [B, C] then [A, B], merges to [A, B, C], and the primary form is A.
			while (!stackOfFormList.isEmpty()) {
				uniqueFormList.addAll(stackOfFormList.pop());
			}
		}

		// Set to List
		final ArrayList<String> fullFormList = new ArrayList<String>(uniqueFormList);

		return Collections.unmodifiableList(fullFormList);
	}

	@Override
	public String getPrimaryForm() {
		// Returns null when the merged list is empty, for example when every level in the chain is
		// INHERITED.
		final List<String> fullFormList = this.getFullFormList();
		if (fullFormList != null && fullFormList.size() > 0) {
			return fullFormList.get(0);
		} else {
			return null;
		}
	}

	@Override
	public int getAppOwner() {
		return this.appOwner;
	}

	/**
	 * @param containerId
	 *            - container id for the application owner of this containerInfo
	 */
	@Override
	public void setAppOwner(final int containerId) {
		this.appOwner = containerId;

		// Only the id 0 removes the stored app owner from the server-managed properties; any other
		// id changes just the field.
		if (appOwner == 0) {
			final SMObjectPropertyMap smObjProps = this.getServerManagedProperties();
			if (smObjProps != null) {
				smObjProps.removeAppOwner();
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((this.ownerForms == null) ? 0 : this.ownerForms.hashCode());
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
		final WorkflowContainerInfoImpl other = (WorkflowContainerInfoImpl) obj;
		if (this.ownerForms == null) {
			if (other.ownerForms != null) {
				return false;
			}
		} else if (!this.ownerForms.equals(other.ownerForms)) {
			return false;
		}
		return true;
	}
}
