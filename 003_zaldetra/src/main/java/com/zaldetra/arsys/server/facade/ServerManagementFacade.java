/*
 * Declares the setter-injection contract for a server management component, which receives each
 * collaborating service through its own setter, plus two handleMessage overloads for server-group
 * and signal messages. setServerInitializationDone takes no argument and marks a separate step
 * from wiring. No method here declares ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.server.domain.dataload.DataLoadManagementService;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyRatioService;
import com.zaldetra.arsys.server.domain.ebo.file.impl.ARSystemFileServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPendingService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

public interface ServerManagementFacade {
    void setAccessControlService(AccessControlService accessControlService);

    void setFormService(FormService formService);

    void setEscalationService(EscalationService escalationService);

    void setLicenseService(LicenseService licenseService);

    void setLicenseTagService(LicenseTagService licenseTagService);

    void setConfigurationService(ConfigurationService arserverConfigurationService);

    /**
     * Overloaded with the SignalMessageData variant below; the compiler picks by the argument's
     * static type.
     */
    void handleMessage(ServerGroupMessageData messageData);

    void setFTSService(FTSService armtsService);

    void setServerGroupService(ServerGroupService serverGroupService);

    void setTenantService(TenantService tenantService);

    void handleMessage(SignalMessageData messageData);

    void setCurrencyRatioService(CurrencyRatioService currencyRatioService);

    void setBundleDeployService(BundleDeployService bundleDeployService);

    void setDataLoadManagementService(DataLoadManagementService dataLoadManagementService);

    /**
     * Takes no argument, unlike the setters around it.
     */
    void setServerInitializationDone();

    /**
     * Typed to the concrete ARSystemFileServiceImpl class rather than an interface, unlike the
     * other service setters.
     */
    void setArSystemFileService(ARSystemFileServiceImpl arSystemFileService);

    void setRLSMigrationService(RLSMigrationService RLSMigrationService);

    void setWebhookPendingService(WebhookPendingService webhookPendingService);
}
