/*
 * Folds a list of child sanity results into an overall status and impact. Any FAILED child makes
 * the status FAILED, while impact rises from TO_BE_DETERMINED to PARTIAL on the first failure and
 * to SEVERE on a second.
 */
package com.zaldetra.arsys.server.rx.services.monitor.sanitychecker;

import com.zaldetra.arsys.rx.services.common.SystemSanityResult;
import com.zaldetra.arsys.rx.services.common.SystemSanityStatus;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class BaseSanityChecker {

	/**
	 * A null or empty list yields SUCCESS.
	 */
	protected SystemSanityStatus getSanityStatus(List<SystemSanityResult> sanityResults){
		SystemSanityStatus status = SystemSanityStatus.SUCCESS;
		if (CollectionUtils.isNotEmpty(sanityResults)) {
			for (SystemSanityResult sanityResult : sanityResults) {
				if (SystemSanityStatus.FAILED.equals(sanityResult.getStatus())) {
					status = SystemSanityStatus.FAILED;
					break;
				}
			}
		}
		return status;
	}
	
	/**
	 * Children's own impact values are ignored. Statuses [SUCCESS, FAILED] give PARTIAL and
	 * [FAILED, SUCCESS, FAILED] give SEVERE, while no failures or an empty list leave
	 * TO_BE_DETERMINED.
	 */
	protected SystemSanityResult.Impact getImpact(List<SystemSanityResult> sanityResults) {
		SystemSanityResult.Impact impact = SystemSanityResult.Impact.TO_BE_DETERMINED;
		if (CollectionUtils.isNotEmpty(sanityResults)) {
			for (SystemSanityResult sanityResult : sanityResults) {
				if (SystemSanityStatus.FAILED.equals(sanityResult.getStatus())) {
					if (SystemSanityResult.Impact.TO_BE_DETERMINED.equals(impact)) {
						impact = SystemSanityResult.Impact.PARTIAL;
					} else {
						impact = SystemSanityResult.Impact.SEVERE;
						break;
					}
				}
			}
		}
		return impact;
	}	
}
