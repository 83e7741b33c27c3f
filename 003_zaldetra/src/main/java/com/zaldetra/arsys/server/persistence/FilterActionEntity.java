/*
 * Base mapping for filter actions. It renames the inherited workflowObjectId column to filterId.
 * It adds two lazy, read-only many-to-one links built on that column plus overlayGroup.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
@AttributeOverrides(value = { @AttributeOverride(name = "workflowObjectId", column = @Column(name = "filterId")) })
public abstract class FilterActionEntity extends ActionEntity {

    private static final long serialVersionUID = 5819649520501285368L;

    // Joins filterId to the escalation's escalationId; insertable and updatable are false, so
    // setEscalation changes only the in-memory reference and never the stored columns.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "filterId", referencedColumnName = "escalationId", updatable = false, insertable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false,
                    insertable = false) })
    private EscalationEntity escalation;

    // Reads the same filterId and overlayGroup columns against the filter's own key, so both links
    // depend on one stored value.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "filterId", referencedColumnName = "filterId", updatable = false, insertable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false,
                    insertable = false) })
    private FilterEntity filter;

    public EscalationEntity getEscalation() {
        return escalation;
    }

    public FilterEntity getFilter() {
        return filter;
    }

    public void setFilter(FilterEntity filter) {
        this.filter = filter;
    }

    public void setEscalation(EscalationEntity escalation) {
        this.escalation = escalation;
    }

}
