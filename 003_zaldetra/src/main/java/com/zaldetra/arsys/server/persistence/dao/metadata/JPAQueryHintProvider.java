/*
 * Declares how JPA query hints are supplied: one method applies hints to an existing Query, and
 * the other returns hints as a map for an entity, operation type, key and fetch type.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.server.persistence.constants.JPAFetchType;
import com.zaldetra.arsys.server.persistence.constants.JPAOperationType;

import java.util.Map;

import javax.persistence.Query;

public interface JPAQueryHintProvider {
    void applyGetQueryHint(Query query, String entityName, String key, JPAFetchType fetchType);
    Map<String, Object> getQueryHintsForOperation(final String entityName, final JPAOperationType operationType, final String hintKey, final JPAFetchType fetchType);
}
