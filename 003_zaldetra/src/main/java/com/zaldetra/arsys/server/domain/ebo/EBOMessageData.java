/*
 * Message payload that carries the filter execution event behind an entry-backed object change,
 * the entry that caused it, and a locator that names the affected entry directly. All three values
 * are set once in a constructor and only read afterwards.
 */
package com.zaldetra.arsys.server.domain.ebo;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.AbstractMessageData;

/**
 * EntryBackedObject Message/Signal Data
 * 
 */
public class EBOMessageData extends AbstractMessageData {

    /**
     * Fixed serialization version; changing it makes earlier serialized messages fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4273911754315012066L;

    public EBOMessageData(Filter.ExecutionEvent excEvent, Entry excData, EntryLocator locator) {
        this.executionEvent = excEvent;
        this.entry = excData;
        this.entryLocator = locator;
    }
    
    /**
     * Leaves all three fields null; being protected, it is open only to subclasses and
     * same-package code.
     */
    protected EBOMessageData() {
        this.executionEvent = null;
        this.entry = null;
        this.entryLocator = null;
    }

    /**
     * Trigger execution event which triggered EBO
     */
    public Filter.ExecutionEvent getExecutionEvent() {
        return executionEvent;
    }

    /**
     * Entry data which triggered EBO
     */
    public Entry getEntry() {
        return entry;
    }

    /**
     * EntryLocator which identifies affected EBO Entry explicitly (not via Entry)
     */
    public EntryLocator getEntryLocator() {
        return entryLocator;
    }

    @Override
    public String toString() {
        return "EBOMessageData [executionEvent=" + executionEvent + ", entry=" + entry + ", entryLocator=" + entryLocator
                + ", super.toString()=" + super.toString() + "]";
    }

    /**
     * Final fields, so each value is fixed by whichever constructor ran.
     */
    private final Filter.ExecutionEvent executionEvent;

    private final Entry entry;

    private final EntryLocator entryLocator;

}
