package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;

/**
 * Adds no members; all behavior is inherited from EBOServiceImpl, typed to CurrentLicenseUse.
 */
public class CurrentLicenseUseServiceImpl extends EBOServiceImpl<CurrentLicenseUse> implements CurrentLicenseUseService {
}
