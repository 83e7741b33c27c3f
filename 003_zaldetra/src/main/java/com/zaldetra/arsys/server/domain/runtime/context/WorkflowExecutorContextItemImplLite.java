/*
 * Reduces a workflow-executor context item to three parts: its transaction entry, its filter
 * execution event and that event's argument, plus a mutable parent-child context. getLiteObject
 * converts any WorkflowExecutorContextItem into this form. It clones the transaction entry and
 * clears the clone's field values, so the result identifies the entry without carrying its field
 * contents. All other accessors of the interface return null or ignore their argument, and
 * equality and hashing use only the three final fields.
 */
package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;
import com.zaldetra.arsys.server.domain.runtime.listener.impl.DSOContext;

import java.util.Collections;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class WorkflowExecutorContextItemImplLite implements WorkflowExecutorContextItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once in the constructor; when built through getLiteObject it is a clone with its field
	 * values cleared, or null.
	 */
	private final Entry txnEntry;
	private final Filter.ExecutionEvent event;
	private final FilterExecutionEventParam eventArgument;
	/**
	 * The only mutable field; it is left out of equals and hashCode, so changing it does not move
	 * an instance within a hash set or map.
	 */
	private WSParentChildContext wsParentChildInfo;
	
	public WorkflowExecutorContextItemImplLite(Entry txnEntry, Filter.ExecutionEvent event, FilterExecutionEventParam eventArgument) {
		this.txnEntry = txnEntry;
		this.event = event;
		this.eventArgument = eventArgument;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final WorkflowExecutorContextItemImplLite other = (WorkflowExecutorContextItemImplLite) obj;
		// Each pair is compared with the field type's own equals, and a null on both sides counts
		// as a match. Two items built from different sources are equal when entry, event and
		// argument all match.
		final EqualsBuilder equalsBuilder = new EqualsBuilder().append(this.txnEntry, other.txnEntry)
				.append(this.event, other.event).append(this.eventArgument, other.eventArgument);
		return equalsBuilder.isEquals();
	}

	@Override
	public int hashCode() {
		// 17 is the starting value and 37 the multiplier; the same three fields as in equals are
		// appended in the same order, so equal items give equal hashes.
		final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
		hashCodeBuilder.append(txnEntry).append(event).append(eventArgument);
		return hashCodeBuilder.hashCode();
	}

	/**
	 * This class does not keep the form name, db entry, workflow values, DSO context, guide names
	 * or current form: these getters return null, and these setters and popLastGuideName do
	 * nothing.
	 */
	@Override
	public String getFormName() {
		return null;
	}

	@Override
	public Entry getTxnEntry() {
		return this.txnEntry;
	}

	@Override
	public Entry getDbEntry() {
		return null;
	}

	@Override
	public void setDbEntry(final Entry dbEntry) {
	}

	@Override
	public Value getWorkflowValue(final String variableName) {
		return null;
	}

	@Override
	public void setWorkflowValue(final String variableName, final Value value) {
	}

	@Override
	public DSOContext getDsoContext() {
		return null;
	}

	@Override
	public void setDsoContext(final DSOContext dsoContext) {
	}

	@Override
	public String getLastGuideName() {
		return null;
	}

	@Override
	public void setLastGuideName(final String lastGuideName) {
	}

	@Override
	public void popLastGuideName() {
	}
	
	/**
	 * Null input gives null, and an item already in lite form is returned as the same instance. An
	 * AbstractFilterExecutorContextItemImpl contributes its event and argument, while any other
	 * implementation yields null for both. wsParentChildInfo is not copied, so the new item starts
	 * with it unset.
	 */
	public static WorkflowExecutorContextItemImplLite getLiteObject(final WorkflowExecutorContextItem input) {
		if (input == null) {
			return null;
		}
		if (input instanceof WorkflowExecutorContextItemImplLite) {
			return (WorkflowExecutorContextItemImplLite) input;
		} else if (input instanceof AbstractFilterExecutorContextItemImpl) {
			final AbstractFilterExecutorContextItemImpl castedInput = (AbstractFilterExecutorContextItemImpl) input;
			return new WorkflowExecutorContextItemImplLite(getClonnedEntryImplLite(castedInput.getTxnEntry()), castedInput.getEvent(), castedInput.getEventArgument());
		} else {
			return new WorkflowExecutorContextItemImplLite(getClonnedEntryImplLite(input.getTxnEntry()),null,null);
		}
	}
	
	private static Entry getClonnedEntryImplLite(final Entry inputEntry) {
		if (inputEntry == null) {
			return null;
		}
		EntryImpl liteEntry = null;
		try {
			// The clone is cast to EntryImpl, so an entry of another Entry type makes this throw
			// ClassCastException; the two setters below change only the copy, emptying its known
			// and non-existing field values.
			liteEntry = (EntryImpl) inputEntry.clone();
			liteEntry.setFieldValues(null);
			liteEntry.setNonExistingFieldValues(Collections.emptyMap());
		} catch (CloneNotSupportedException exc) {
			// a failed clone yields a null entry
		}
		// Null when cloning failed, so the lite item then has no transaction entry.
		return liteEntry;
	}

	@Override
	public Form getCurrentForm() {
		return null;
	}

	@Override
	public void setCurrentForm(final Form currentForm) {
	}
	
	@Override 
	public WSParentChildContext getWsParentChildInfo() {
		return wsParentChildInfo;
	}
	
	@Override
	public void setWsParentChildInfo(final WSParentChildContext wsParentChildInfo) {
		this.wsParentChildInfo = wsParentChildInfo;
	}
}
