/*
 * Stores license agreement acceptance records under String keys through the inherited CRUD
 * operations, and adds a lookup by bundle id.
 */
package com.zaldetra.arsys.rx.services.license.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.license.domain.LicenseAgreementAcceptance;

public interface LicenseAgreementAcceptanceRepository extends CrudRepository<LicenseAgreementAcceptance, String> {

    LicenseAgreementAcceptance getByBundleId(String bundleId);
}
