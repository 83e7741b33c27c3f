/*
 * Read-only view of an entry-backed service instance. It gives the id, name, credentials, type and
 * plan as strings, a count of consumed workspaces, and the authentication kind as a
 * CognitiveServiceInstanceAuthType.
 */
package com.zaldetra.arsys.domain.cognitive;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface CognitiveServiceInstanceDescriptor extends EntryBackedObject {
    public java.lang.String getServiceInstanceId();
    public java.lang.String getServiceInstanceName();
    public java.lang.String getServiceInstanceUserName();
    public java.lang.String getServiceInstanceUserPassword();
    public java.lang.String getServiceInstanceType();
    public java.lang.String getServicePlanId();
    public int getNumberOfConsumedWorkspaces();
    public CognitiveServiceInstanceAuthType getServiceInstanceAuthType();
}
