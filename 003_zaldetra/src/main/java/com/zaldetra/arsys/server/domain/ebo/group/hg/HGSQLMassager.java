package com.zaldetra.arsys.server.domain.ebo.group.hg;

import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

/*
 * Rewrites a SQL statement to handle group access.
 */
public interface HGSQLMassager {

    /*
     * String is sql String with place holder for '?' that can have dynamic values as described by getUpdatedpreparedStatmentOperands()
     */
    String getUpdatedSQLString();
    
    /*
     * List of updated operands, 1 per each '?' in sql
     */
    List<Operand> getUpdatedpreparedStatmentOperands();
}
