/*
 * Groups request definitions under a guid, along with an overlay descriptor, an allow-overlay flag
 * and an internal flag. Its Identifiable id is the name from Definition, not the guid.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class WebApiDefinition extends Definition
		implements Identifiable<String> {

	private String guid;
	
	/**
	 * Starts empty, so a new definition can be filled through getRequestDefinitions().add;
	 * setRequestDefinitions replaces the list and may store null.
	 */
	private List<WebApiRequestDefinition> requestDefinitions = new ArrayList<>();
	
	private WebApiDefinitionOverlayDescriptor overlayDescriptor;
	private boolean allowOverlay;
	private boolean internal;
	

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public List<WebApiRequestDefinition> getRequestDefinitions() {
		return requestDefinitions;
	}

	public void setRequestDefinitions(List<WebApiRequestDefinition> requestDefinitions) {
		this.requestDefinitions = requestDefinitions;
	}

	public WebApiDefinitionOverlayDescriptor getOverlayDescriptor() {
		return overlayDescriptor;
	}

	public void setOverlayDescriptor(WebApiDefinitionOverlayDescriptor overlayDescriptor) {
		this.overlayDescriptor = overlayDescriptor;
	}

	public boolean isAllowOverlay() {
		return allowOverlay;
	}

	public void setAllowOverlay(boolean allowOverlay) {
		this.allowOverlay = allowOverlay;
	}

	public boolean isInternal() {
		return internal;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

    /**
     * Returns the parent's name, so a rename changes the id while the guid stays the same.
     * JsonIgnore keeps this derived value out of JSON.
     */
    @Override
	@JsonIgnore
    public String getId() {
        return getName();
    }

}
