/*
 * Describes which record events a webhook listens to: a record definition name, a list of event
 * names and a condition string. Event names are kept as plain strings, and the nested enum
 * translates between those names and its constants.
 */
package com.zaldetra.arsys.rx.services.webhook.domain;

import com.zaldetra.arsys.rx.services.bundle.Registerable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebhookRecordEvent extends WebhookEvent implements Registerable {	
	static public enum RecordEventType {
		CREATE("create"),
		UPDATE("update"),
		DELETE("delete");		
		private String recordEventName;
		/**
		 * Keyed by the lowercase name, so lookup is case-sensitive: getRecordEventType("update")
		 * gives UPDATE, while "Update" or an unknown name gives null.
		 */
		private static Map<String,RecordEventType> lookup = new HashMap<String,RecordEventType>();
		
		static {
			for (RecordEventType recordEventType : EnumSet.allOf(RecordEventType.class)) {
				lookup.put(recordEventType.getRecordEventName(), recordEventType);
			}
		}
		
		RecordEventType(String recordEventName) {
			this.recordEventName = recordEventName;
		}
		
		public String getRecordEventName() {
			return recordEventName;
		}
		
		public static RecordEventType getRecordEventType(String recordEventName) {
			return lookup.get(recordEventName);
		}
	}

	
	private String recordDefinitionName;
	private List<String> recordEvents;
	private String condition;

	public WebhookRecordEvent(String recordDefinitionName,
			List<String> recordEvents, String condition) {
		super();
		this.recordDefinitionName = recordDefinitionName;		
		this.condition = condition;
		// A null list becomes an empty one, so objects from either constructor start with a
		// readable list.
		this.recordEvents = recordEvents == null ? new ArrayList<String>() : recordEvents;
	}
	
	public WebhookRecordEvent() {
		this(null, null, null);
	}		

	public String getRecordDefinitionName() {
		return recordDefinitionName;
	}

	public void setRecordDefinitionName(String recordDefinitionName) {
		this.recordDefinitionName = recordDefinitionName;
	}

	public List<String> getRecordEvents() {
		return recordEvents;
	}

	public void setRecordEvents(List<String> recordEvents) {
		// Unlike the constructor, this accepts null; addRecordEvent then creates a new list.
		this.recordEvents = recordEvents;
	}
	
	public void addRecordEvent(RecordEventType recordEventType) {
		if (this.recordEvents == null)
			this.recordEvents = new ArrayList<String>();
		// Stores the name, so adding UPDATE appends "update"; repeats are not filtered.
		this.recordEvents.add(recordEventType.getRecordEventName());
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
