/*
 * Records, for each kind of metadata object, when that kind last had an action applied to it.
 * Subclasses call updateObjectChangeTimes after changing a metadata object. It picks the object
 * whose time counts, chooses a timestamp and maps the object's MetadataType to an ARObjectType. It
 * then passes all three to the shared ARObjectTimestampManager. When no manager was given, the
 * call records nothing.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;

public abstract class AbstractObjectChangeListenerImpl
{
	/**
	 * May be null, in which case updateObjectChangeTimes does nothing.
	 */
	private final ARObjectTimestampManager objectTimestampManager;

	public AbstractObjectChangeListenerImpl(ARObjectTimestampManager objectTimestampManager)
	{
		this.objectTimestampManager = objectTimestampManager;
	}

	/**
	 * Maps a metadata type to the category it is recorded under. Forms, fields and VUIs all count
	 * as Schema, while filter and active link guides, applications, packing lists and web services
	 * count as Container. Any type not listed returns null, so the caller skips recording.
	 */
	private ARObjectType getARObjectType(MetadataType type)
	{
		ARObjectType objectType = null;
		switch (type)
		{
		case FORM: 
		case FIELD: 
		case VUI: 
			objectType = ARObjectType.Schema;
			break;
		case ACTIVE_LINK: 
			objectType = ARObjectType.ActiveLink;
			break;
		case FILTER: 
			objectType = ARObjectType.Filter;
			break;
		case ESCALATION: 
			objectType = ARObjectType.Escalation;
			break;
		case MENU: 
			objectType = ARObjectType.Menu;
			break;
		case FILTER_GUIDE: 
		case ACTIVE_LINK_GUIDE: 
		case APPLICATION: 
		case PACKING_LIST: 
		case WEB_SERVICE: 
			objectType = ARObjectType.Container;
			break;
		case IMAGE: 
			objectType = ARObjectType.Image;
			break;
		case ASSOCIATION: 
			objectType = ARObjectType.Association;
			break;
		case PROCESS: 
			objectType = ARObjectType.Process;
			break;
		case VIEW: 
			objectType = ARObjectType.View;
			break;
		case LOCALIZABLE_STRING: 
			objectType = ARObjectType.LocalizableString;
			break;
		case DOCUMENT: 
			objectType = ARObjectType.Document;
			break;
		case WEBAPI: 
			objectType = ARObjectType.WebApi;
			break;
		case EVENT: 
			objectType = ARObjectType.Event;
			break;
		case EVENT_STATISTICS: 
			objectType = ARObjectType.EventStatistics;
			break;
		default: 
			objectType = null;
		}
		return objectType;
	}

	protected void updateObjectChangeTimes(CallContext context, MetadataDef object, ActionTypes actionType)
	{
		MetadataDef objectForTimestamp = null;
		MetadataType type = null;
		objectForTimestamp = object;
		if (this.objectTimestampManager != null)
		{
			// A field change is recorded against the form that owns it
			if ((object instanceof Field)) {
				objectForTimestamp = ((Field)object).getForm();
			}
			if (objectForTimestamp != null)
			{
				long timestamp = 0L;
				type = objectForTimestamp.getType();
				// A delete leaves no last update time to read, so the current clock time is used
				// instead.
				if (actionType == ActionTypes.DELETE)
				{
					// With overlay property 2 set, the action is recorded as UPDATE rather than
					// DELETE, but the timestamp is still the current time.
					if (objectForTimestamp.isOverlayPropertySet(2)) {
						actionType = ActionTypes.UPDATE;
					}
					timestamp = System.currentTimeMillis();
				}
				else
				{
					// Any other action uses the object's last update time. If that time is unset,
					// the timestamp stays 0.
					if (objectForTimestamp.getLastUpdateTime() != null) {
						timestamp = objectForTimestamp.getLastUpdateTime().getTime();
					}
				}
				// Recording needs both a type and a mapped category, so types that getARObjectType
				// does not list are silently skipped.
				if (type != null)
				{
					ARObjectType objectType = getARObjectType(type);
					if (objectType != null) {
						this.objectTimestampManager.setLastActionTimestamp(objectType, actionType, timestamp);
					}
				}
			}
		}
	}
}
