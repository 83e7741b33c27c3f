package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.io.Serializable;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An interface for a ARSystem filter object.
 */
public interface Filter extends WorkflowDef, FilterInfo {
	/**
	 * Each event is one bit: its index is the bit position and its mask value is 2 to that power.
	 * For example, SET and CREATE together give 2 + 4 = 6. getName returns the display name such
	 * as "onSet", not the constant name.
	 */
	public enum ExecutionEvent implements Serializable {

		/** The get event bit. */
		GET(0, "onGet"), 
		
		/** The set event bit. */
		SET(1, "onSet"), 
		
		/** The create event bit. */
		CREATE(2, "onCreate"), 
		
		/** The delete event bit. */
		DELETE(3, "onDelete"), 
		
		/** The merge event bit. */
		MERGE(4, "onMerge"), 
		
		/** The callguide event bit. */
		CALL_GUIDE(5, "onRunGuide"), 
		
		/** The service event bit. */
		SERVICE(6, "onService"), 
		
		/** The error handler event bit. */
		ERROR_HANDLER(7, "onErrorHandler"),
		
		/** The after set event bit. */
		AFTER_SET(8, "afterSet"), 
		
		/** The after create event bit. */
		AFTER_CREATE(9, "afterCreate"), 
		
		/** The after delete event bit. */
		AFTER_DELETE(10, "afterDelete"), 
		
		/** The after merge event bit. */
		AFTER_MERGE(11, "afterMerge");

		/** Bit index. */
		private final int index;

		/** Display name. */
		private final String name;


		/**
		 * Instantiates a new execution event.
		 *
		 * @param index
		 *            the index
		 * @param name
		 *            the name
		 */
		private ExecutionEvent(final int index, final String name) {
			this.index = index;
			this.name = name;
		}

		/**
		 * Gets the bit set bit index.
		 *
		 * @return the bit set bit index
		 */
		public int getBitSetIndex() {
			return index;
		}

		/**
		 * Gets the name.
		 * 
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Gets the bit mask as an integer.
		 *
		 * @return the bit mask as an integer
		 */
		public int getBitMaskAsInteger() {
			// For AFTER_MERGE, index 11 gives 2048. The cast from double is exact for the small
			// indexes used here.
			return (int) Math.pow(2, getBitSetIndex());
		}

		/**
		 * Checks if the event bit is on in the event mask.
		 * 
		 * @param mask
		 *            the mask
		 * @return true, if the is event on for mask
		 */
		public boolean isEventOnForMask(final int mask) {
			// Any overlap counts. Mask 6 has SET on and GET off.
			return (mask & getBitMaskAsInteger()) != 0;
		}

		/**
		 * Checks if the event bit is on in the event mask.
		 * 
		 * @param maskAsBitset
		 *            the mask as bitset
		 * @return true, if the is event on for mask
		 */
		public boolean isEventOnForMask(final BitSet maskAsBitset) {
			// A null BitSet counts as every event off.
			return (maskAsBitset != null) ? maskAsBitset.get(getBitSetIndex()) : false;
		}

		/**
		 * To execution event set.
		 *
		 * @param mask
		 *            the mask
		 * @return the sets the
		 */
		public static Set<ExecutionEvent> toExecutionEventSet(final int mask) {
			// Only bits 0 to 11 are read, so higher bits are dropped. Mask 4096 gives an empty
			// set, and toBitMask then returns 0. The EnumSet iterates in declaration order.
			Set<ExecutionEvent> set = EnumSet.noneOf(ExecutionEvent.class);

			for (final ExecutionEvent event : ExecutionEvent.values()) {
				if (event.isEventOnForMask(mask))
					set.add(event);
			}

			return set;
		}

		/**
		 * To bit mask.
		 *
		 * @param events
		 *            the events
		 * @return the int
		 */
		public static int toBitMask(final Set<ExecutionEvent> events) {
			// A null or empty set gives 0. OR makes repeated bits harmless.
			int mask = 0;
			if (events != null) {
				Iterator<ExecutionEvent> iterator = events.iterator();
				while (iterator.hasNext()) {
					ExecutionEvent executionEvent = iterator.next();
					mask |= executionEvent.getBitMaskAsInteger();
				}
			}
			return mask;
		}

		/**
		 * Gets the the appropriate after-execution event that corresponds to a specific entry-point execution event.
		 *
		 * @param event the especific entry-point execution event
		 * @return the execution event equivalent to 'after', and corresponding to the given
		 * execution event
		 */
		public static ExecutionEvent getAfterEventFromEntryEvent(final ExecutionEvent event) {
			// Only CREATE, SET, DELETE and MERGE have after events, and every other event returns
			// null, so callers must check the result. A null argument throws NullPointerException
			// from the switch.
			switch (event) {
			case CREATE:
				return AFTER_CREATE;
			case SET:
				return AFTER_SET;
			case DELETE:
				return AFTER_DELETE;
			case MERGE:
				return AFTER_MERGE;
			default:
				return null;
			}
		}
	}
	
	/**
	 * Get the Guid for this filter object.
	 * @return guid used to identify this filter object.
	 */
	@Override
	public String getGuid();
	
	/**
	 * Set the GUID for this filter object.
	 * GUID is automatically set by backend when creating a new workflow object. 
	 */
	@Override
	public void setGuid(String guid);
	
	/**
	 * Gets the order for this filter object.
	 * @return order number for this filter.
	 */
	public int getOrder();

	/**
	 * Sets the order for this filter object.
	 * @param order the order that this filter executes at.
	 */
	public void setOrder(int order);
	
	/**
	 * Gets the execute mask for this filter object.
	 * @return the mask.
	 */
	@Override
	public int getExecutionMaskAsInteger();

	/**
	 * Sets the execute mask for this filter object.
	 * @param executionMask the mask.
	 */
	public void setExecutionMask(int executionMask);
	
	/**
	 * @return the event capabilities for this filter.
	 */
	@Override
	public Set<ExecutionEvent> getExecutionEvents();

	/**
	 * Set the event capabilities for this filter.
	 * @param events
	 */
	public void setExecutionEvents(final Set<ExecutionEvent> events);

	/**
	 * Get the enable field for this filter.
	 * @return true if the filter is enabled, otherwise false.
	 */
	@Override
	public boolean isEnable();

	/**
	 * Return true if this object is system event type.
	 * 
	 * @return true, if is system event type
	 */
	public boolean isSystemEventType();
	
	/**
	 * Sets the enable field for this filter.
	 * @param enable true if the filter is enabled, otherwise false.
	 */
	public void setEnable(boolean enable);

	/**
	 * Return true if the filter is executing in post phase.
	 * @return true if post phasec.
	 */
	public boolean isPostPhaseFilter();
	
	/**
	 * Get the array of forms that reference this filter
	 * object.
	 * @return the list of forms that reference this filter.
	 */
	@Override
	public List<String> getFormList();

	/**
	 * Sets the array of forms that reference this filter.
	 */
	@Override
	public void setFormList(List<String> formList);

	/**
	 * Gets the primary form of this filter.
	 * @return the primary form name.
	 */
	@Override
	public String getPrimaryForm();
	
	/**
	 * Gets the qualification used by this filter.
	 * @return the qualification.
	 */
	public com.zaldetra.arsys.domain.qual.Qualification getQualification();
	
	/**
	 * Sets the qualification used by this filter.
	 * @param qualification the qualification to set.
	 */
	public void setQualification(com.zaldetra.arsys.domain.qual.Qualification qualification);
	
	/**
	 * The list of actions that are associated with this filter. 
	 *      If the qualification evaluates true these actions are executed.
	 * @return list of filter action(assignment)
	 * @see FilterAction
	 */
	public List<FilterAction> getActionList();

	/**
	 * The list of actions that are associated with this filter. 
	 * If the qualification evaluates true these actions are executed.
	 * @param actionList FilterAction list 
	 * @see FilterAction
	 */
	public void setActionList(List<FilterAction> actionList);

	/**
	 * The list of actions that are associated with this filter. 
	 * If the qualification evaluates false these actions are executed.
	 *      
	 * @return list of FilterAction 
	 * @see FilterAction
	 */
	public List<FilterAction> getElseList();

	/**
	 * The list of actions that are associated with this filter. 
	 * If the qualification evaluates false these actions are executed.
	 * @param actionList else FilterAction  list 
	 * @see FilterAction
	 */
	public void setElseList(List<FilterAction> actionList);

	/**
	 * The Enable/Disable Error Handling Filter property for the specific filter.
	 * @return true if set.
	 */
	public boolean isErrorHandlingFilterEnabled();

	/**
	 * The Enable/Disable Error Handling Filter property for the specific filter. 
	 * @param errorHandlingFilterEnabled true if enabled.
	 */
	public void setErrorHandlingFilterEnabled(boolean errorHandlingFilterEnabled);

	/**
	 * The specific error handling filter used by this filter.
	 * @return the error handling filter guid or empty string.
	 */
	public String getErrorHandlingFilter();

	/**
	 * The specific error handling filter used by this filter.
	 * @param errorHandlingFilter the error handling filter guid or empty string.
	 */
	public void setErrorHandlingFilter(String errorHandlingFilter);
	
	/**
	 * Gets the event name from the list if a "service" event is the only event associated
	 * with the filter. Otherwise, null.
	 *
	 * @return the event name
	 */
	@Override
	public String getEventName();

	/**
	 * This modifies the "event" of this ARFilter object to be a "service" event.
	 *
	 * @param eventName the new event name
	 */
	@Override
	public void setEventName(String eventName);
	
	/**
	 * Returns whether full text search is enabled.
	 */
	public boolean isFTSSearchEnabled();
	
	/**
	 * Redeclared public so a filter can be copied through this interface. Callers must still
	 * handle CloneNotSupportedException.
	 */
	public Object clone() throws CloneNotSupportedException;
	
	/***
	 * Returns true if both filters are the same.
	 * 
	 * @param other - The filter to compare against.
	 * @param criteria - The criteria controlling the comparison.
	 * @return true if both filters are the same.
	 */
	boolean equals(Filter other, FilterSetCriteria criteria);
	
	/**
	 * Moves references from field oldId to newId for the named form. The criteria select what is
	 * examined, and failures surface as ARException.
	 */
	void changeFieldId( FilterSetCriteria criteria, String formName, int oldId, int newId ) throws ARException ;
   
}
