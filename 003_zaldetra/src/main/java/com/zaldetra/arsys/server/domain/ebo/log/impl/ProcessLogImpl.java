/*
 * Process log entry; every field and setter comes unchanged from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.ProcessLog;

public class ProcessLogImpl extends AbstractLogImpl implements ProcessLog {

	private static final long serialVersionUID = 1L;

}
