package com.zaldetra.arsys.rx.services.record.domain;

/**
 * Where a security label of a join record comes from: the field of the primary or the secondary
 * record definition that holds it.
 */
public class JoinSecurityLabelMapping implements SecurityLabelMapping {

    /**
     * The side of the join the security label comes from.
     */
    public enum SecurityLabelSourceType {
        PRIMARY_RECORD_DEFINITION,
        SECONDARY_RECORD_DEFINITION
    }

    private SecurityLabelSourceType source;
    private int sourceId;

    public SecurityLabelSourceType getSource() {
        return source;
    }

    public void setSource(SecurityLabelSourceType source) {
        this.source = source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
