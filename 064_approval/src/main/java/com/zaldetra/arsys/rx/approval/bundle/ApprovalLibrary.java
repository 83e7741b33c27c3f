package com.zaldetra.arsys.rx.approval.bundle;

import com.zaldetra.arsys.rx.approval.api.impl.ApprovalApiImpl;
import com.zaldetra.arsys.rx.approval.application.ApprovalDynamicLabelResource;
import com.zaldetra.arsys.rx.approval.application.ApprovalFlowResource;
import com.zaldetra.arsys.rx.approval.application.ApprovalMappingResource;
import com.zaldetra.arsys.rx.approval.application.ApprovalRegistrationResource;
import com.zaldetra.arsys.rx.approval.application.ApprovalRespondToRequestResource;
import com.zaldetra.arsys.rx.approval.application.ApprovalServerCommandResource;
import com.zaldetra.arsys.rx.approval.application.ApprovalSignatureResource;
import com.zaldetra.arsys.rx.approval.application.command.ApprovalServerCommand;
import com.zaldetra.arsys.rx.approval.application.configuration.ApprovalFlowConfiguratorResource;
import com.zaldetra.arsys.rx.approval.application.datapage.ApprovalConfigurationsDataPageQuery;
import com.zaldetra.arsys.rx.approval.application.datapage.ApprovalDataPageQuery;
import com.zaldetra.arsys.rx.approval.application.datapage.ApprovalMappingDataPage;
import com.zaldetra.arsys.rx.approval.application.datapage.ApprovalNotificationDataPageQuery;
import com.zaldetra.arsys.rx.approval.application.datapage.ApprovalUsersDataPageQuery;
import com.zaldetra.arsys.rx.approval.application.datapage.RecordDefinitionRegistrationDataPageQuery;
import com.zaldetra.arsys.rx.approval.application.datapage.SignatureDetailDataPageQuery;
import com.zaldetra.arsys.rx.approval.application.datapage.WaitForApprovalProcessDataPageQuery;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalBundleContentProviderServiceImpl;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalFlowConfigurationServiceImpl;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalServiceImpl;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalSignatureServiceImpl;
import com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl;
import com.zaldetra.arsys.rx.approval.notification.ApprovalNotificationResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.WebResourceDefinition;

/**
 * Entry point of the approval bundle; register() lists every class, service, REST resource and
 * static web path the bundle exposes.
 */
public class ApprovalLibrary extends RxBundle {
  /**
   * Bundle id, also used as the URL prefix for the static web content, so changing it moves those
   * paths.
   */
  public static final String APPROVAL_ID = "com.zaldetra.arsys.rx.approval";
  public static final String APPROVAL_DESCRIPTION = "An application to create and manage approval processes.";

  /**
   * Returning true marks this bundle as an application rather than a plain library, despite the
   * class name.
   */
  @Override
  public boolean getIsApplication() {
    return true;
  }

  @Override
  public String getDescription() {
    return APPROVAL_DESCRIPTION;
  }

  @Override
  protected void register() {

    // The bundle's /webapp content is served under "/" + APPROVAL_ID, giving
    // "/com.zaldetra.arsys.rx.approval".
    registerStaticWebResource(new WebResourceDefinition("/" + APPROVAL_ID, "/webapp"));

    // Data page queries are registered by class, while services and REST resources below are
    // registered as instances built here.
    registerClass(ApprovalDataPageQuery.class);
    registerClass(SignatureDetailDataPageQuery.class);
    registerClass(WaitForApprovalProcessDataPageQuery.class);
    registerClass(ApprovalUsersDataPageQuery.class);
    registerClass(ApprovalMappingDataPage.class);
    registerClass(RecordDefinitionRegistrationDataPageQuery.class);
    registerClass(ApprovalConfigurationsDataPageQuery.class);
    registerClass(ApprovalNotificationDataPageQuery.class);

    registerService(new ApprovalServiceImpl());
    registerService(new ApprovalApiImpl());
    registerService(new ApprovalMappingServiceImpl());
    registerService(new ApprovalSignatureServiceImpl());
    registerService(new ApprovalNotificationServiceImpl());

    // The server command is registered by class, like the data page queries, not as an instance.
    registerClass(ApprovalServerCommand.class);

    registerRestfulResource(new ApprovalServerCommandResource());
    registerRestfulResource(new ApprovalFlowConfiguratorResource());
    registerRestfulResource(new ApprovalRegistrationResource());
    registerRestfulResource(new ApprovalDynamicLabelResource());
    registerRestfulResource(new ApprovalRespondToRequestResource());
    registerRestfulResource(new ApprovalNotificationResource());
    registerRestfulResource(new ApprovalMappingResource());
    registerRestfulResource(new ApprovalSignatureResource());
    registerRestfulResource(new ApprovalFlowResource());

    // These two services are registered after the REST resources rather than with the other
    // services above; each is a new instance created on every call to register().
    registerService(new ApprovalFlowConfigurationServiceImpl());
    registerService(new ApprovalBundleContentProviderServiceImpl());
  }
}
