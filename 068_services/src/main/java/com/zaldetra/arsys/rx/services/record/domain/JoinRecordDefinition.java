package com.zaldetra.arsys.rx.services.record.domain;

/**
 * Definition for join records: the rows of a primary and a secondary record definition joined on
 * a criteria, either only where both match (inner) or also where the primary has no match (outer).
 */
public class JoinRecordDefinition extends RecordDefinition
{
    /**
     * How the rows of the two record definitions are joined.
     */
    public enum JoinType {
        INNER,
        OUTER
    }

    private String primaryRecordDefinitionName;
    private String secondaryRecordDefinitionName;
    private String joinCriteria;
    private JoinType joinType = JoinType.INNER;

    public String getPrimaryRecordDefinitionName() {
        return primaryRecordDefinitionName;
    }

    public void setPrimaryRecordDefinitionName(String primaryRecordDefinitionName) {
        this.primaryRecordDefinitionName = primaryRecordDefinitionName;
    }

    public String getSecondaryRecordDefinitionName() {
        return secondaryRecordDefinitionName;
    }

    public void setSecondaryRecordDefinitionName(String secondaryRecordDefinitionName) {
        this.secondaryRecordDefinitionName = secondaryRecordDefinitionName;
    }

    public String getJoinCriteria() {
        return joinCriteria;
    }

    public void setJoinCriteria(String joinCriteria) {
        this.joinCriteria = joinCriteria;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public void setJoinType(JoinType joinType) {
        this.joinType = joinType;
    }
}
