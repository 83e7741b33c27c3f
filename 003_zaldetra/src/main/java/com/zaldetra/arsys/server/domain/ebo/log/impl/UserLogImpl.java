/*
 * Entry type for user log records; all of its fields and behaviour come from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.UserLog;

public class UserLogImpl extends AbstractLogImpl implements UserLog {

	private static final long serialVersionUID = 7502470416138008977L;

}
