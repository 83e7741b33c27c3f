/*
 * Gathers one source form's field-inheritance settings from parse events and, when any end clause
 * arrives, builds a FieldInheritanceInfoImpl from them and puts it into the map passed to the
 * constructor, keyed by form name. Item events only overwrite the pending values.
 * beginFieldInheritanceInfoParsing restores the defaults before a section, and reset also drops
 * the map reference.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.impl.FieldInheritanceInfoImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.imports.def.FormInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.Map;

public class FieldInheritanceInfoParseEventHandler implements
		FormInternalParseEventHandler 
{
	// Def values to hold section data
	private String formName;
	private String inheritOverlayGroup;
	private boolean isInheritPermissions;
	private boolean isInheritingAssociations;
	private boolean isInheritingWorkflow;
	private boolean isInheritingAuditOptions;
	
	
	private FieldInheritanceInfo currentFieldInheritanceInfo;
	
	// Map of source forms,
	// Key = form name
	// Value = field inherit info for the form
	private Map<String, FieldInheritanceInfo> sourceFormsMap;
	
	FieldInheritanceInfoParseEventHandler()
	{
	}
	
	FieldInheritanceInfoParseEventHandler(Map<String, FieldInheritanceInfo> sourceFormsMap)
	{
		// The caller's map is stored by reference, so entries added at end clauses are visible to
		// whoever passed it in.
		this.sourceFormsMap = sourceFormsMap;
	}
	
	@Override
	public void handleFormEvent(ParseEvent event, Object parsedObject)
			throws ARException 
	{
		if (event != null) 
		{
			if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) 
			{
				DefClauseLabel clause = (DefClauseLabel) event;
				
				switch (clause)
				{
					// Any end clause closes the current source form entry
					case END:
					case END_ACTION:
					case END_ELSE:
					case END_FILE:
						endFieldInheritanceInfoParsing();
					default:
						break;
				}
			}
			else if (event.getTagType() == ParseEvent.DefItemType.ITEM) 
			{
				DefItemLabel item = (DefItemLabel) event;
				
				switch (item)
				{
					case NAME:
						// The name becomes the map key, so a later section with the same name
						// replaces the earlier entry.
						formName = (String)parsedObject;
						break;
						
					case FIELD_INHERITANCE_FORM_OVERLAY_GROUP:
						inheritOverlayGroup = (String)parsedObject;
						break;
						
					case FIELD_INHERITANCE_FORM_INHERITING_WORKFLOW:
						// Boolean.parseBoolean yields true only for "true" in any letter case; any
						// other text, or null, gives false.
						isInheritingWorkflow = Boolean.parseBoolean((String)parsedObject);
						break;
						
					case FIELD_INHERITANCE_FORM_INHERITING_PERMISSIONS:
						isInheritPermissions = Boolean.parseBoolean((String)parsedObject);
						break;
						
					case FIELD_INHERITANCE_FORM_INHERITING_ASSOCIATIONS:
						isInheritingAssociations = Boolean.parseBoolean((String)parsedObject);
						break;
					
					case FIELD_INHERITANCE_FORM_INHERITING_AUDIT_OPTIONS:
						isInheritingAuditOptions = Boolean.parseBoolean((String)parsedObject);
						break;

					default:
						break;
				}
			}
		}
	}

	@Override
	public void reset() 
	{
		resetFieldInheritanceInfo();
		// After this, an end clause has no map to store into until a handler with a map is used
		// again.
		sourceFormsMap = null;
	}

	
	
	public void beginFieldInheritanceInfoParsing()
	{
		resetFieldInheritanceInfo();
	}
	
	/**
	 * Restores the section data to its defaults.
	 */
	private void resetFieldInheritanceInfo()
	{
		formName = null;
		isInheritPermissions = false;
		isInheritingAssociations = false;
		isInheritingWorkflow = false;
		// Audit options default to true while the other flags default to false, so a section
		// without an audit item still inherits audit options.
		isInheritingAuditOptions = true;
		inheritOverlayGroup = null;
		currentFieldInheritanceInfo = null;
	}
	
	/**
	 * End clause: stores the collected info for the source form.
	 */	
	private void endFieldInheritanceInfoParsing() throws ARException 
	{
		Integer inheritOverlay = null;
		if (inheritOverlayGroup != null)
			inheritOverlay = Integer.parseInt(inheritOverlayGroup);
		currentFieldInheritanceInfo = new FieldInheritanceInfoImpl(
				isInheritPermissions, isInheritingWorkflow, isInheritingAssociations, isInheritingAuditOptions, inheritOverlay);
		// Values are not cleared here, so a second end clause without an intervening begin stores
		// the same settings again.
		sourceFormsMap.put(formName, currentFieldInheritanceInfo);
	}
	
}
