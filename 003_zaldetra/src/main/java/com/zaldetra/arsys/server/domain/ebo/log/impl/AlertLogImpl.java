/*
 * Alert log entry; every field and setter comes unchanged from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.AlertLog;

public class AlertLogImpl extends AbstractLogImpl implements AlertLog
{
	private static final long serialVersionUID = 5245359385182825260L;


}
