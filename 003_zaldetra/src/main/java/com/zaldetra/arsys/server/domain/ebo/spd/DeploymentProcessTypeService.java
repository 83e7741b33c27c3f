/*
 * Adds one lookup to the generic EBOService for deployment process types, mapping a set of strings
 * to a set of monitor types.
 */
package com.zaldetra.arsys.server.domain.ebo.spd;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.spd.DeploymentProcessType;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Set;

public interface DeploymentProcessTypeService extends EBOService<DeploymentProcessType>{

	public Set<String> getMonitorTypes(Set<String> stringSet) throws ARException;
}
