/*
 * A MySQL function operand factory that inherits all its behaviour unchanged.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractFunctionOperandFactory;

public class MySqlFunctionOperandFactory extends AbstractFunctionOperandFactory {

}
