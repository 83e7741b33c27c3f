/*
 * Locates a view by its integer id inside a form locator, with an overlay group. The view's
 * metadata name is the decimal form of its id. value() appends that id to the form locator's own
 * value. Server lookup is delegated to the form locator. Equality and hashing cover the form
 * locator, overlay group and view id together.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.ServerLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;

public class VuiLocatorImpl extends AbstractLocator implements VuiLocator {

	private static final long serialVersionUID = 3841142613326590862L;

	private final FormLocator formLocator;
	private final int vuiId;
	private final int overlayGroup;
	/**
	 * VuiLocatorImpl(int) instances all share this single FormLocatorImpl built from its
	 * no-argument constructor, rather than each creating a new one.
	 */
	private static final FormLocator currentFormLocator = new FormLocatorImpl();

	public VuiLocatorImpl(int vuiId) {
		this.formLocator = currentFormLocator;
		this.vuiId = vuiId;
		this.overlayGroup = 0;
	}

	public VuiLocatorImpl(String formName, int vuiId) {
		this.formLocator = new FormLocatorImpl(formName);
		this.vuiId = vuiId;
		this.overlayGroup = 0;
	}

	public VuiLocatorImpl(FormLocator formLocator, int vuiId) {
		this.formLocator = formLocator;
		this.vuiId = vuiId;
		// Only this constructor copies the overlay group from the form locator. The others use 0,
		// or the group they are given.
		this.overlayGroup = formLocator.getOverlayGroup();
	}

	public VuiLocatorImpl(String formName, int vuiId, int overlayGroup) {
		// The form locator is built with 0 and the given overlay group, so the view and its form
		// carry the same group.
		this.formLocator = new FormLocatorImpl(formName, 0, overlayGroup);
		this.vuiId = vuiId;
		this.overlayGroup = overlayGroup;
	}

	public FormLocator getFormLocator() {
		return formLocator;
	}

	public String getFormName() {
		return formLocator.getFormName();
	}

	public int getVuiId() {
		return vuiId;
	}

	public String getMetadataDefName() {
		// Formats the id in decimal, so a vuiId of 5 gives "5".
		return String.format("%d", vuiId);
	}

	public int getMetadataDefId() {
		return vuiId;
	}

	public ServerLocator getServerLocator() {
		return formLocator.getServerLocator();
	}

	public int getOverlayGroup() {
		return overlayGroup;
	}

	public String value() {
		StringBuilder sb = new StringBuilder();
		// If the form locator's value is "X" and vuiId is 7, the result is "X/7".
		sb.append(formLocator.value()).append("/").append(vuiId);
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash mixes the same three fields that equals compares, in the order form locator,
		// overlay group, view id.
		result = prime * result + ((formLocator == null) ? 0 : formLocator.hashCode());
		result = prime * result + overlayGroup;
		result = prime * result + vuiId;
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		VuiLocatorImpl other = (VuiLocatorImpl) obj;
		if (formLocator == null) {
			if (other.formLocator != null) {
				return false;
			}
		} else if (!formLocator.equals(other.formLocator)) {
			return false;
		}
		if (overlayGroup != other.overlayGroup) {
			return false;
		}
		if (vuiId != other.vuiId) {
			return false;
		}
		return true;
	}

}
