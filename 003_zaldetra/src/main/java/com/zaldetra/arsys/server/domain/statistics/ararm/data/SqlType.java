/*
 * Maps each SQL statement kind to its reserved context value; unlike the sibling enums, it offers
 * no lookup from that value back to a constant.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;

public enum SqlType {

    STANDARD(ARArmReservedContexts.ContextValues.DB_SQL_TYPE_STANDARD.getValue()),
    PREPARED_STATMENT(ARArmReservedContexts.ContextValues.DB_SQL_TYPE_PREPARED_STATMENT.getValue()),
    JPAQL(ARArmReservedContexts.ContextValues.DB_SQL_TYPE_JPAQL.getValue()),;

    private String name;

    SqlType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
