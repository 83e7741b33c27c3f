/*
 * Six constants, whose declaration order fixes the ordinals from EXPORT at zero to ROLLBACK at
 * five.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

public enum BundleDeployOperation
{
	EXPORT, 
	DEPLOY, 
	UNDEPLOY, 
	SYNC, 
	LICENSE, 
	ROLLBACK;
}
