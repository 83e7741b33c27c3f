/*
 * Entry type for server group log records; apart from its serial version ID, everything comes from
 * AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.ServerGroupLog;

public class ServerGroupLogImpl extends AbstractLogImpl implements ServerGroupLog {

	private static final long serialVersionUID = -1553844360302169648L;

}
