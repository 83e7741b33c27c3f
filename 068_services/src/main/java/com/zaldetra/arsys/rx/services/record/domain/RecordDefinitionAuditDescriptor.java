/*
 * Holds a record definition's audit settings: the name of the record definition that receives
 * audit data, a criteria string, an enabled flag, and sets of associated audit fields grouped by
 * association name. RecordDefinition reads the audit record definition name here: when that name
 * is null or empty, a definition that has an audit source counts as an audit record definition
 * itself.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import java.util.Map;
import java.util.Set;

public class RecordDefinitionAuditDescriptor
{
    private String auditRecordDefinitionName;
    private String auditDataCriteria;
    /**
     * Exposed through getIsEnabled and setIsEnabled, so bean naming yields the property isEnabled
     * rather than enabled.
     */
    private boolean isEnabled;
    private Map< String, Set< AssociatedAuditField > > associatedAuditFieldsByAssociationName;

    public String getAuditRecordDefinitionName()
    {
        return auditRecordDefinitionName;
    }

    public void setAuditRecordDefinitionName(String auditRecordDefinitionName)
    {
        this.auditRecordDefinitionName = auditRecordDefinitionName;
    }

    public String getAuditDataCriteria()
    {
        return auditDataCriteria;
    }

    public void setAuditDataCriteria(String auditDataCriteria)
    {
        this.auditDataCriteria = auditDataCriteria;
    }

    public boolean getIsEnabled()
    {
        return isEnabled;
    }

    public void setIsEnabled(boolean enabled)
    {
        isEnabled = enabled;
    }

    public Map< String, Set< AssociatedAuditField > > getAssociatedAuditFieldsByAssociationName()
    {
        return associatedAuditFieldsByAssociationName;
    }

    public void setAssociatedAuditFieldsByAssociationName(Map<String, Set<AssociatedAuditField>> associatedAuditFieldsByAssociationName)
    {
        this.associatedAuditFieldsByAssociationName = associatedAuditFieldsByAssociationName;
    }
}
