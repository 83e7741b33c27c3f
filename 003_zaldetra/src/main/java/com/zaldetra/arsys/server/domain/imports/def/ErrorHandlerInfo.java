/*
 * Records, for one filter named by filterName, whether error handling is enabled, the name of its
 * error-handler filter and an overlay group number. Each constructor sets a different subset of
 * these and leaves the rest at false, null or 0.
 */
package com.zaldetra.arsys.server.domain.imports.def;

public class ErrorHandlerInfo {
	
	private boolean enabled;
	
	private final String filterName;
	
	private String errorHandlerName;
	
	private int filterOverlayGroup;
	
	/**
	 * A null overlay group string gives 0; any other value goes through Integer.parseInt, so a
	 * non-numeric string throws NumberFormatException.
	 */
	public ErrorHandlerInfo(boolean enabled, String errorHandlerName, String filterName, String filterOverlayGroup) {
		this.enabled = enabled;
		this.errorHandlerName = errorHandlerName;
		this.filterName = filterName;
		this.filterOverlayGroup = filterOverlayGroup == null ? 0 : Integer.parseInt(filterOverlayGroup);
	}
	
	
	
	public ErrorHandlerInfo(String errorHandlerName, String filterName) {
		this.errorHandlerName = errorHandlerName;
		this.filterName = filterName;
	}



	public ErrorHandlerInfo(boolean enabled, String filterName) {
		this.enabled = enabled;
		this.filterName = filterName;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setErrorHandlerName(String name) {
		this.errorHandlerName = name;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public String getFilterName() {
		return filterName;
	}
	
	public String getErrorHandlerName() {
		return errorHandlerName;
	}

	public int getFilterOverlayGroup() {
		return filterOverlayGroup;
	}

	public void setFilterOverlayGroup(final int filterOverlayGroup) {
		this.filterOverlayGroup = filterOverlayGroup;
	}
	
}
