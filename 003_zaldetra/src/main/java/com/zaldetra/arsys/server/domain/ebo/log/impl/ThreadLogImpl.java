/*
 * Entry type for thread log records; everything apart from its serial version ID is inherited from
 * AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.ThreadLog;

public class ThreadLogImpl extends AbstractLogImpl implements ThreadLog {

	private static final long serialVersionUID = 4258547094638302990L;

}
