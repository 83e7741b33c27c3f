package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;

/**
 * Adds to the upsert builder an optional paired insert builder and a separate entry-id criteria.
 */
public interface UpdateSqlBuilder extends UpsertSqlBuilder {

    /**
     * @param whereCriteria
     *            criteria to be applied for the update statement
     */
    void setCriteria(Criteria whereCriteria);

    /**
     * Reports whether a timestamp condition is part of the update criteria.
     */
    boolean hasTimestampCriteria();

    void setTimestampCriteria(boolean hasTimestampCriteria);

    /**
     * @return isMissingAttachmentCandidate
     */
    boolean isMissingAttachmentCandidate();

    /**
     * @param ismissingAttachmentCandidate
     */
    void setMissingAttachmentCandidate(boolean ismissingAttachmentCandidate);

    /**
     * The paired insert builder may be used together with this update.
     */
    InsertSqlBuilder getInsertSqlBuilder();

    void setInsertSqlBuilder(InsertSqlBuilder insertSqlBuilder);

    /**
     * @param entryIdCriteria
     *          entryIdCriteria to be applied to the select statment used to identify updated records.
     */
    void setEntryIdCriteria(Criteria entryIdCriteria);

    /**
     * Return a SQL statment that returns the corresponding entry_ids for
     * a series of updated records.
     * @return
     *        SQL statement that retrieves the records that correspond to the update operation
     */
    String generateSelectSQLForUpdatedEntry();
}
