/*
 * Read-only flags describing what a form inherits from a source form, plus an overlay group.
 */
package com.zaldetra.arsys.domain.form;

public interface FieldInheritanceInfo extends Cloneable {
	boolean isInheritingPermissions();
	
	/**
	 * Boxed, so callers must handle a null group.
	 */
	Integer getInheritanceOverlayGroup();
	
	boolean isInheritingWorkflow();

	boolean isInheritingAssociations();

	boolean isInheritingFieldAuditOptions();
	
	public FieldInheritanceInfo clone() throws CloneNotSupportedException;
}
