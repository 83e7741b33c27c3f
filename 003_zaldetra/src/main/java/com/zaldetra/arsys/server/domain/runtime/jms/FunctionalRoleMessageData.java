/*
 * Serializable message payload describing a change to a person, functional role or application
 * role entry. It carries the caller's CallContext, which Operation was performed, the affected
 * Entry and a removed group id, all settable either through the four-argument constructor or one
 * by one through setters. The no-argument constructor leaves every field null until the setters
 * fill them in.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.messaging.persistence.PersistentAwareMessageData;

public class FunctionalRoleMessageData extends PersistentAwareMessageData {

    /**
     * Fixed at 1 so serialized instances keep matching while the class shape stays compatible.
     */
    private static final long serialVersionUID = 1L;
    
    private CallContext callContext;
    private Operation   operation;
    private Entry       entry;
    private Value       removedGroupId;

    /**
     * Kinds of change this payload can report: creation and update of persons, plus creation,
     * update and deletion of functional and application roles.
     */
    static public enum Operation {
        PERSON_CREATE,
        PERSON_SET,
        FUNCTIONAL_ROLE_CREATE,
        FUNCTIONAL_ROLE_SET,
        FUNCTIONAL_ROLE_DELETE,
        APPLICATION_ROLE_CREATE,
        APPLICATION_ROLE_SET,
        APPLICATION_ROLE_DELETE,
    }
    
    public FunctionalRoleMessageData() {
        
    }
    
    public FunctionalRoleMessageData(CallContext callContext, Operation operation, Entry entry, Value removedGroupId) {
        this.callContext = callContext;
        this.operation =   operation;
        this.entry =       entry;
        this.removedGroupId = removedGroupId;
    }
    
    /**
     * Overrides the PersistentAwareMessageData accessor, so code that works through the base type
     * gets the context stored here.
     */
    @Override
    public CallContext getCallContext() {
        return callContext;
    }

    public void setCallContext(CallContext callContext) {
        this.callContext = callContext;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    /**
     * Static accessor that exposes the serialVersionUID constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public Entry getEntry() {
        return entry;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    public Value getRemovedGroupId() {
        return removedGroupId;
    }

    public void setRemovedGroupId(Value removedGroupId) {
        this.removedGroupId = removedGroupId;
    }

    

}
