/*
 * Entry type for service log records; all of its fields are inherited from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.ServiceLog;

public class ServiceLogImpl extends AbstractLogImpl implements ServiceLog {

	private static final long serialVersionUID = 1L;

}
