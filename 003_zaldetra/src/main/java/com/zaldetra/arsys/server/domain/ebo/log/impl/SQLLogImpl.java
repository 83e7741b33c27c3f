/*
 * Entry type for SQL log records; every field and behaviour is inherited from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.SQLLog;

public class SQLLogImpl extends AbstractLogImpl implements SQLLog {

	private static final long serialVersionUID = -4481658358173878111L;

}
