package com.zaldetra.arsys.rx.services.record.domain;

/**
 * Where a field of a join record comes from: the field of the primary or the secondary record
 * definition that it shows.
 */
public class JoinRecordDefinitionFieldMapping implements RecordDefinitionFieldMapping {

    /**
     * The side of the join the field comes from.
     */
    public enum SourceType {
        PRIMARY_RECORD_DEFINITION,
        SECONDARY_RECORD_DEFINITION
    }

    private SourceType source;
    private int sourceFieldId;

    public SourceType getSource() {
        return source;
    }

    public void setSource(SourceType source) {
        this.source = source;
    }

    public int getSourceFieldId() {
        return sourceFieldId;
    }

    public void setSourceFieldId(int sourceFieldId) {
        this.sourceFieldId = sourceFieldId;
    }
}
