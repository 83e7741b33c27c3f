/*
 * Starts and stops the approval application bundle and declares everything it publishes to the
 * platform. start fetches the platform Api, Log and ProcessWorkflow services through OSGi, binds
 * them into a new Services holder, and only then calls the RxBundle start. stop runs in the
 * opposite order: the superclass stops first and the services are unbound afterwards. register()
 * publishes the static web content, the data page query classes, the service objects, the server
 * command class and the REST resources, each through a base-class call.
 */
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
import com.zaldetra.arsys.rx.approval.utils.Services;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.WebResourceDefinition;
import com.zaldetra.arsys.services.v1.platform.Api;
import com.zaldetra.arsys.services.v1.platform.Log;
import com.zaldetra.arsys.services.v1.platform.ProcessWorkflow;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Reports itself as an application with a fixed description; all of its wiring happens in start,
 * stop and register.
 */
public class ApprovalLibrary extends RxBundle {
  /**
   * Besides naming the bundle, this id forms the URL prefix of the static web content, so changing
   * it also moves that content's path.
   */
  public static final String APPROVAL_ID = "com.zaldetra.arsys.rx.approval";
  public static final String APPROVAL_DESCRIPTION = "An application to create and manage approval processes.";

  @Override
  public boolean getIsApplication() {
    return true;
  }

  @Override
  public String getDescription() {
    return APPROVAL_DESCRIPTION;
  }

  /**
   * Binds the API, log and process workflow services the server publishes to the bundle's
   * Services (which Utils reaches) before the bundle registers its parts.
   */
  @Override
  public void start(BundleContext context) throws Exception {
    // Any of the three lookups yields null when the server has not published that service yet, and
    // that null is passed to the bind method unchanged.
    Services services = new Services();
    services.bindApi(platformService(context, Api.class), null);
    services.bindLogger(platformService(context, Log.class), null);
    services.bindWorkflowApi(platformService(context, ProcessWorkflow.class), null);
    // The superclass start is called last so the services are already bound when registration
    // runs; moving it first would let registration run before any service is bound.
    super.start(context);
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    // The superclass stop goes first, so registered parts are withdrawn while the services they
    // may use are still bound.
    super.stop(context);
    // The services are read back from the shared instance rather than from a field, and each one
    // is handed to its matching unbind.
    Services services = Services.getInstance();
    services.unbindApi(services.getApi(), null);
    services.unbindLogger(services.getLogger(), null);
    services.unbindWorkflowApi(services.getWorkflowApi(), null);
  }

  /** The service published under the type, or null while none is. */
  private static <T> T platformService(BundleContext context, Class<T> type) {
    // In OSGi, getServiceReference returns null when nothing is registered under the class name,
    // and getService can still return null if the service goes away between the two calls.
    ServiceReference<T> reference = context.getServiceReference(type);
    return reference == null ? null : context.getService(reference);
  }

  @Override
  protected void register() {

    // The bundle's /webapp content is served under "/" + APPROVAL_ID, giving
    // "/com.zaldetra.arsys.rx.approval".
    registerStaticWebResource(new WebResourceDefinition("/" + APPROVAL_ID, "/webapp"));

    // Data page queries are registered by class, unlike the services and resources below, which
    // are passed as ready instances.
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

    // The server command is likewise registered by class rather than as an instance.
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

    registerService(new ApprovalFlowConfigurationServiceImpl());
    registerService(new ApprovalBundleContentProviderServiceImpl());
  }
}
