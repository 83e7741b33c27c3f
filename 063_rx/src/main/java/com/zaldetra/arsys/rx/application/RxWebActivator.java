/*
 * Publishes a fixed set of REST resource objects as OSGi services while this bundle is active, and
 * withdraws them when it stops. The framework calls start, which builds one property dictionary
 * that tags services with DEPLOY_BUNDLE_ID set to APPLICATION_BUNDLE_ID. For each resource class
 * it creates one instance with the no-argument constructor, registers that instance under the
 * RestfulResource interface and keeps the returned ServiceRegistration in an instance field. The
 * framework later calls stop, which calls unregister on the stored registrations. Those fields are
 * the only state the two lifecycle methods share, so stop depends on start having filled them.
 */
package com.zaldetra.arsys.rx.application;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.admin.AdminSettingsResource;
import com.zaldetra.arsys.rx.application.appinfo.AppInfoResource;
import com.zaldetra.arsys.rx.application.assignment.AssignmentExecutionResource;
import com.zaldetra.arsys.rx.application.association.AssociationDefinitionResource;
import com.zaldetra.arsys.rx.application.auth.AuthTokenResource;
import com.zaldetra.arsys.rx.application.auth.LoginRequestResource;
import com.zaldetra.arsys.rx.application.auth.LogoutRequestResource;
import com.zaldetra.arsys.rx.application.bundle.BundleDescriptorResource;
import com.zaldetra.arsys.rx.application.bundle.ContainerRolePermissionResource;
import com.zaldetra.arsys.rx.application.bundle.CreatePackageStatusResource;
import com.zaldetra.arsys.rx.application.bundle.DeploymentPackageResource;
import com.zaldetra.arsys.rx.application.bundle.DeploymentPackageStatusResource;
import com.zaldetra.arsys.rx.application.bundle.DeploymentRollbackResource;
import com.zaldetra.arsys.rx.application.bundle.DeploymentRollbackStatusResource;
import com.zaldetra.arsys.rx.application.bundle.DeploymentStatusResource;
import com.zaldetra.arsys.rx.application.bundle.DeploymentTrackerResource;
import com.zaldetra.arsys.rx.application.cachesync.CacheSyncResource;
import com.zaldetra.arsys.rx.application.chat.ChatApplicationConfigurationResource;
import com.zaldetra.arsys.rx.application.chat.ChatDefinitionResource;
import com.zaldetra.arsys.rx.application.chat.ChatEventResource;
import com.zaldetra.arsys.rx.application.chat.ChatbotChannelTypeDescriptorResource;
import com.zaldetra.arsys.rx.application.chat.ChatbotConfigurationResource;
import com.zaldetra.arsys.rx.application.chat.LiveChatResource;
import com.zaldetra.arsys.rx.application.chat.skype.ucwa.UCWAChatResource;
import com.zaldetra.arsys.rx.application.command.CommandResource;
import com.zaldetra.arsys.rx.application.common.HealthCheckMonitorResource;
import com.zaldetra.arsys.rx.application.common.SystemConfigurationResource;
import com.zaldetra.arsys.rx.application.connector.ConnectorOperationResource;
import com.zaldetra.arsys.rx.application.connector.ConnectorResource;
import com.zaldetra.arsys.rx.application.datapage.DataPageResource;
import com.zaldetra.arsys.rx.application.datasource.DataSourceResource;
import com.zaldetra.arsys.rx.application.document.DocumentDefinitionResource;
import com.zaldetra.arsys.rx.application.event.EventDefinitionResource;
import com.zaldetra.arsys.rx.application.event.EventStatisticsDefinitionResource;
import com.zaldetra.arsys.rx.application.foundation.PeopleResource;
import com.zaldetra.arsys.rx.application.functionalrole.FunctionalRoleResource;
import com.zaldetra.arsys.rx.application.gainsight.GainsightResource;
import com.zaldetra.arsys.rx.application.gdpr.PiiResource;
import com.zaldetra.arsys.rx.application.knowledge.KnowledgeResource;
import com.zaldetra.arsys.rx.application.license.LicenseManagementResource;
import com.zaldetra.arsys.rx.application.license.LicenseAgreementAcceptanceResource;
import com.zaldetra.arsys.rx.application.license.LicenseUsageResource;
import com.zaldetra.arsys.rx.application.localization.LocalizedStringsResource;
import com.zaldetra.arsys.rx.application.logincontent.LoginContentResource;
import com.zaldetra.arsys.rx.application.namedlist.NamedListDefinitionResource;
import com.zaldetra.arsys.rx.application.oauth.OAuthResource;
import com.zaldetra.arsys.rx.application.pin.PinResource;
import com.zaldetra.arsys.rx.application.process.ProcessDefinitionResource;
import com.zaldetra.arsys.rx.application.process.ProcessInstanceResource;
import com.zaldetra.arsys.rx.application.query.DataSourceQueryResource;
import com.zaldetra.arsys.rx.application.record.AttachmentResource;
import com.zaldetra.arsys.rx.application.record.RecordDefinitionResource;
import com.zaldetra.arsys.rx.application.record.RecordInstanceResource;
import com.zaldetra.arsys.rx.application.remoting.ConnectionInstanceResource;
import com.zaldetra.arsys.rx.application.remoting.RemoteServerResource;
import com.zaldetra.arsys.rx.application.report.SmartReportingUrlResource;
import com.zaldetra.arsys.rx.application.role.RoleResource;
import com.zaldetra.arsys.rx.application.rule.RuleDefinitionResource;
import com.zaldetra.arsys.rx.application.sanity.SanityResource;
import com.zaldetra.arsys.rx.application.scim.v2.GroupResource;
import com.zaldetra.arsys.rx.application.scim.v2.UserResource;
import com.zaldetra.arsys.rx.application.telemetry.notification.NotificationConfigResource;
import com.zaldetra.arsys.rx.application.telemetry.notification.NotificationHistoryResource;
import com.zaldetra.arsys.rx.application.template.TextTemplateResource;
import com.zaldetra.arsys.rx.application.tenant.TenantResource;
import com.zaldetra.arsys.rx.application.theme.ThemeResource;
import com.zaldetra.arsys.rx.application.view.ViewDefinitionResource;
import com.zaldetra.arsys.rx.application.viewpreset.ViewPresetResource;
import com.zaldetra.arsys.rx.application.webapi.WebApiConnectionResource;
import com.zaldetra.arsys.rx.application.webapi.WebApiDefinitionResource;
import com.zaldetra.arsys.rx.application.webhook.WebhookDefinitionResource;
import com.zaldetra.arsys.rx.application.webhook.consumer.WebhookCallbackProcessorMetadataResource;
import com.zaldetra.arsys.rx.application.webhook.consumer.WebhookCallbackProcessorResource;
import com.zaldetra.arsys.rx.application.workflow.FunctionResource;
import com.zaldetra.arsys.rx.services.common.RestfulResource;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.slf4j.Logger;

/**
 * Rx.Web bundle activator.
 */
public class RxWebActivator implements BundleActivator {

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RxWebActivator.class);


	/**
	 * UserResource.
	 */
	private ServiceRegistration<RestfulResource> scimUserResource;

	/**
	 * GroupResource.
	 */
	private ServiceRegistration<RestfulResource> scimGroupResource;

	/**
	 * UserResource.
	 */
	private ServiceRegistration<RestfulResource> userResource;

	/**
	 * GroupResource.
	 */
	private ServiceRegistration<RestfulResource> groupResource;

	/**
	 * TenantResource.
	 */
	private ServiceRegistration<RestfulResource> tenantResource;

	/**
	 * RecordDefinitionResource.
	 */
	private ServiceRegistration<RestfulResource> recordDefinitionResource;
	/**
	 * RecordInstanceResource
	 */
	private ServiceRegistration<RestfulResource> recordInstanceResource;
	/**
	 * ViewDefinitionResource.
	 */
	private ServiceRegistration<RestfulResource> viewDefinitionResource;

	/**
	 * RuleResource.
	 */
	private ServiceRegistration<RestfulResource> ruleResource;
	/**
	 * DataPageResource
	 */
	private ServiceRegistration<RestfulResource> dataPageResource;

	/**
	 * RemoteServerResource
	 */
	private ServiceRegistration<RestfulResource> remoteServerResource;

	/**
	 * ConnectionInstanceResource
	 */
	private ServiceRegistration<RestfulResource> connectionInstanceResource;

	/**
	 * ProcessInstanceResource
	 */
	private ServiceRegistration<RestfulResource> processInstanceResource;

	/**
	 * ProcessDefinitionResource
	 */
	private ServiceRegistration<RestfulResource> processDefinitionResource;

	/**
	 * LoginContentResource
	 */
	private ServiceRegistration<RestfulResource> loginContentResource;

	/**
	 * CommandResource
	 */
	private ServiceRegistration<RestfulResource> commandResource;

	/**
	 * AssociationDefinitionResource
	 */
	private ServiceRegistration<RestfulResource> associationDefinitionResource;

	/**
	 * TextTemplateResource
	 */
	private ServiceRegistration<RestfulResource> textTemplateResource;

	/**
	 * AdminSettingsResource.
	 */
	private ServiceRegistration<RestfulResource> adminSettingsResource;

	/**
	 * NamedListDefinitionResource.
	 */
	private ServiceRegistration<RestfulResource> namedListDefinitionResource;

	/**
	 * BundleDescriptorResource.
	 */
	private ServiceRegistration<RestfulResource> bundleDescriptorResource;

	/**
	 * DeploymentPackageResource.
	 */
	private ServiceRegistration<RestfulResource> deploymentPackageResource;

	/**
	 * RoleResource.
	 */
	private ServiceRegistration<RestfulResource> roleResource;

	/**
	 * FunctionalRoleResource.
	 */
	private ServiceRegistration<RestfulResource> functionalRoleResource;

	/**
	 * DeploymentStatusResource.
	 */
	private ServiceRegistration<RestfulResource> deploymentStatusResource;

	/**
	 * AttachmentResource
	 */
	private ServiceRegistration<RestfulResource> attachmentResource;

	/**
	 * ThemeResource
	 */
	private ServiceRegistration<RestfulResource> themeResource;

	/**
	 * LocalizedStringsResource
	 */
	private ServiceRegistration<RestfulResource> localizedStringsResource;

	/**
	 * SmartReportingUrlResource
	 */
	private ServiceRegistration<RestfulResource> smartReportingUrlResource;

	/**
	 * LicenseUsageResource
	 */
	private ServiceRegistration<RestfulResource> licenseUsageResource;

	/**
	 * LicenseAgreementAcceptanceResource
	 */
	private ServiceRegistration<RestfulResource> licenseAgreementAcceptanceResource;

	/**
	 * SystemConfigurationResource
	 */
	private ServiceRegistration<RestfulResource> systemConfigurationResource;

	/**
	 * LicenseManagementResource
	 */
	private ServiceRegistration<RestfulResource> licenseManagementResource;

	/**
	 * HealthCheckResource
	 */
	private ServiceRegistration<RestfulResource> healthCheckResource;

	/**
	 * CreatePackageStatusResource
	 */
	private ServiceRegistration<RestfulResource> createPackageStatusResource;

	/**
	 * DeploymentPackageStatusResource
	 */
	private ServiceRegistration<RestfulResource> deploymentPackageStatusResource;

	/**
	 * ChatDefinitionResource.
	 */
	private ServiceRegistration<RestfulResource> chatDefinitionResource;

	/**
	 * ChatDefinitionDescriptorResource.
	 */
	private ServiceRegistration<RestfulResource> chatDefinitionDescriptorResource;

	/**
	 * NotificationConfigResource.
	 */
	private ServiceRegistration<RestfulResource> notificationConfigResource;

	/**
	 * NotificationHistoryResource.
	 */
	private ServiceRegistration<RestfulResource> notificationHistoryResource;

	/**
	 * ChatApplicationConfigurationResource.
	 */
	private ServiceRegistration<RestfulResource> chatApplicationConfigurationResource;

	/**
	 * ChatbotChannelTypeDescriptorResource.
	 */
	private ServiceRegistration<RestfulResource> chatbotChannelTypeDescriptorResource;

	/**
	 * ChatbotConfigurationResource.
	 */
	private ServiceRegistration<RestfulResource> chatbotConfigurationResource;

	/**
	 * LiveChatResource.
	 */
	private ServiceRegistration<RestfulResource> liveChatResource;

	/**
	 * PiiResource.
	 */
	private ServiceRegistration<RestfulResource> piiResource;

	/**
	 * Connector resource.
	 */
	private ServiceRegistration<RestfulResource> connectorResource;

	/**
	 * Connector Operation resource.
	 */
	private ServiceRegistration<RestfulResource> connectorOperationResource;

	/**
	 * WebApiDefinitionResource.
	 */
	private ServiceRegistration<RestfulResource> webApiDefinitionResource;

	/**
	 * WebApiConnectionResource.
	 */
	private ServiceRegistration<RestfulResource> webApiConnectionResource;

	/**
	 * DocumentDefinitionResource.
	 */
	private ServiceRegistration<RestfulResource> documentDefinitionResource;

	/**
	 * ContainerRolePermissionResource.
	 */
	private ServiceRegistration<RestfulResource> containerRolePermissionResource;

	/**
	 * EventDefinitionResource
	 */
	private ServiceRegistration<RestfulResource> eventDefinitionResource;

	/**
	 * EventStatisticsDefinitionResource
	 */
	private ServiceRegistration<RestfulResource> eventStatisticsDefinitionResource;

	/**
	 * The id of the application bundle
	 */
	public static final String APPLICATION_BUNDLE_ID = "framework";

	/**
	 * ChatEventResource
	 */
	private ServiceRegistration<RestfulResource> chatEventResource;

	/**
	 * LoginRequestResource
	 */
	private ServiceRegistration<RestfulResource> loginRequestResource;

	/**
	 * LogoutRequestResource
	 */
	private ServiceRegistration<RestfulResource> logoutRequestResource;

	/**
	 * OAuthResource.
	 */
	private ServiceRegistration<RestfulResource> oAuthResource;

	/**
	 * AppInfoResource.
	 */
	private ServiceRegistration<RestfulResource> appInfoResource;

	/**
	 * PinResource.
	 */
	private ServiceRegistration<RestfulResource> pinResource;

	/**
	 * WebhookDefinitionResource.
	 */
	private ServiceRegistration<RestfulResource> webhookDefinitionResource;

	/**
	 * WebhookCallbackProcessorResource.
	 */
	private ServiceRegistration<RestfulResource> webhookCallbackProcessorResource;

	/**
	 * WebhookCallbackProcessorMetadataResource.
	 */
	private ServiceRegistration<RestfulResource> webhookCallbackProcessorMetadataResource;

	/**
	 * DataSourceResource.
	 */
	private ServiceRegistration<RestfulResource> dataSourceResource;

	/**
	 * UCWAChatResource.
	 */
	private ServiceRegistration<RestfulResource> ucwaChatResource;

	/**
	 * SanityResource.
	 */
	private ServiceRegistration<RestfulResource> sanityResource;

	/**
	 * FunctionResource.
	 */
	private ServiceRegistration<RestfulResource> functionResource;

	/**
	 * DataSourceQueryResource.
	 */
	private ServiceRegistration<RestfulResource> dataSourceQueryResource;

	/**
	 * AssignmentExecutionResource.
	 */
	private ServiceRegistration<RestfulResource> assignmentExecutionResource;

	/**
	 * KnowledgeResource.
	 */
	private ServiceRegistration<RestfulResource> knowledgeResource;

	/**
	 * AuthTokenResource.
	 */
	private ServiceRegistration<RestfulResource> authTokenResource;

	/**
	 * PeopleResource.
	 */
	private ServiceRegistration<RestfulResource> peopleResource;

	/**
	 * CacheSyncResource.
	 */
	private ServiceRegistration<RestfulResource> cacheSyncResource;
	
	/**
	 * DeploymentRollbackResource.
	 */
	private ServiceRegistration<RestfulResource> deploymentRollbackResource;
	
	/**
	 * DeploymentRollbackStatusResource.
	 */
	private ServiceRegistration<RestfulResource> deploymentRollbackStatusResource;
	
	
	/**
	 * DeploymentTrackerResource.
	 */
	private ServiceRegistration<RestfulResource> deploymentTrackerResource;

	/**
	 * GainsightResource.
	 */
	private ServiceRegistration<RestfulResource> gainsightResource;

	/**
	 * ViewPresetResource.
	 */
	private ServiceRegistration<RestfulResource> viewPresetResource;

	/**
	 * Method to start the Bundle
	 *
	 * @param bundleContext
	 */
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		// Logged at info before any resource is built. If this message appears without the closing
		// "application bundle started." line, a constructor or registerService call threw partway
		// through. Because start declares throws Exception, that failure is not caught here and
		// reaches the framework, which then treats the bundle as not started.
		LOGGER.info("Starting application bundle...");
		// registerService takes its properties as a Dictionary, and Hashtable is the standard
		// concrete subclass. Hashtable throws NullPointerException on a null key or value, so
		// anything put into it must be non-null. The constant "framework" meets that rule, so the
		// put below cannot fail that way.
		Dictionary<String, String> serviceProperties = new Hashtable<>();
		// Every registration below passes this same dictionary. Each resource is therefore
		// published with DEPLOY_BUNDLE_ID=framework, next to the properties the framework adds
		// itself, such as objectClass and service.id. A consumer can select this bundle's
		// resources with the LDAP filter (DEPLOY_BUNDLE_ID=framework). The dictionary is not
		// changed once registration begins, so giving one resource a different value would need
		// its own dictionary, not a put between two calls.
		serviceProperties.put("DEPLOY_BUNDLE_ID",APPLICATION_BUNDLE_ID);

		// The service is registered only under the interface named by RestfulResource.class, so a
		// registry lookup by the concrete class finds nothing. The returned ServiceRegistration is
		// the only handle that can withdraw the service later, which is why it is kept in a field.
		// The service is visible to other bundles as soon as this call returns, before the
		// resources below exist. This UserResource is the SCIM v2 class from the import list.
		scimUserResource = bundleContext.registerService(RestfulResource.class, new UserResource(), serviceProperties);
		// The SCIM v2 GroupResource is registered right after its user counterpart. Its
		// registration is kept in its own field so that it can be withdrawn separately.
		scimGroupResource = bundleContext.registerService(RestfulResource.class, new GroupResource(), serviceProperties);
		// The simple names UserResource and GroupResource already refer to the SCIM v2 imports, so
		// the classes from the user and group packages must be written fully qualified. All four
		// are registered under the same interface with the same properties. Swapping a qualified
		// and an unqualified name therefore still compiles, but stores the registration under the
		// wrong field.
		userResource = bundleContext.registerService(RestfulResource.class, new com.zaldetra.arsys.rx.application.user.UserResource(), serviceProperties);
		// The same qualification rule applies to the plain group resource. After this line the
		// registry holds two user and two group resources with identical properties, told apart
		// only by their implementation class and service.id.
		groupResource = bundleContext.registerService(RestfulResource.class, new com.zaldetra.arsys.rx.application.group.GroupResource(), serviceProperties);
		// Like every resource here, the tenant resource is built with its no-argument constructor
		// inside start. An exception from that constructor ends start before this registration and
		// all later ones.
		tenantResource = bundleContext.registerService(RestfulResource.class, new TenantResource(), serviceProperties);

		// Record definitions and record instances are registered back to back, but neither call
		// depends on the other. Reordering these lines changes only the moment each service
		// becomes visible, not what ends up published.
		recordDefinitionResource = bundleContext.registerService(RestfulResource.class, new RecordDefinitionResource(), serviceProperties);
		recordInstanceResource = bundleContext.registerService(RestfulResource.class, new RecordInstanceResource(), serviceProperties);

		viewDefinitionResource = bundleContext.registerService(RestfulResource.class, new ViewDefinitionResource(), serviceProperties);

		// The field is named ruleResource, but the class registered is RuleDefinitionResource. The
		// matching unregister call uses the field name, so searching for the class name alone will
		// not find it.
		ruleResource = bundleContext.registerService(RestfulResource.class, new RuleDefinitionResource(), serviceProperties);
		dataPageResource = bundleContext.registerService(RestfulResource.class, new DataPageResource(), serviceProperties);
        remoteServerResource = bundleContext.registerService(RestfulResource.class, new RemoteServerResource(), serviceProperties);
        connectionInstanceResource = bundleContext.registerService(RestfulResource.class, new ConnectionInstanceResource(), serviceProperties);

        // Process instances are registered before process definitions, and stop withdraws them in
        // the same order. Neither method relies on that order.
        processInstanceResource = bundleContext.registerService(RestfulResource.class, new ProcessInstanceResource(), serviceProperties);
        processDefinitionResource = bundleContext.registerService(RestfulResource.class, new ProcessDefinitionResource(), serviceProperties);
        loginContentResource = bundleContext.registerService(RestfulResource.class, new LoginContentResource(), serviceProperties);

		// Each assignment overwrites its field. Calling start twice on the same activator without
		// stop in between would lose the first set of registration handles, so the lifecycle must
		// alternate start and stop.
		commandResource = bundleContext.registerService(RestfulResource.class, new CommandResource(), serviceProperties);
		associationDefinitionResource = bundleContext.registerService(RestfulResource.class, new AssociationDefinitionResource(), serviceProperties);
		textTemplateResource = bundleContext.registerService(RestfulResource.class, new TextTemplateResource(), serviceProperties);
		adminSettingsResource = bundleContext.registerService(RestfulResource.class, new AdminSettingsResource(), serviceProperties);
		namedListDefinitionResource = bundleContext.registerService(RestfulResource.class, new NamedListDefinitionResource(), serviceProperties);
		bundleDescriptorResource = bundleContext.registerService(RestfulResource.class, new BundleDescriptorResource(), serviceProperties);
		// The deployment package resource is registered before the two status resources. In stop,
		// the package status resource is removed before the deployment status one, the reverse of
		// their order here.
		deploymentPackageResource = bundleContext.registerService(RestfulResource.class, new DeploymentPackageResource(), serviceProperties);
		deploymentStatusResource = bundleContext.registerService(RestfulResource.class, new DeploymentStatusResource(), serviceProperties);
		deploymentPackageStatusResource = bundleContext.registerService(RestfulResource.class, new DeploymentPackageStatusResource(), serviceProperties);
		// The role and functional role resources are registered as a pair and removed as a pair,
		// between the two deployment status removals.
		roleResource = bundleContext.registerService(RestfulResource.class, new RoleResource(), serviceProperties);
		functionalRoleResource = bundleContext.registerService(RestfulResource.class, new FunctionalRoleResource(), serviceProperties);

		attachmentResource = bundleContext.registerService(RestfulResource.class, new AttachmentResource(), serviceProperties);
		themeResource = bundleContext.registerService(RestfulResource.class, new ThemeResource(), serviceProperties);
		localizedStringsResource = bundleContext.registerService(RestfulResource.class, new LocalizedStringsResource(), serviceProperties);
		smartReportingUrlResource = bundleContext.registerService(RestfulResource.class, new SmartReportingUrlResource(), serviceProperties);
		// License usage and license agreement acceptance are registered here. License management
		// waits until after the two notification resources, and stop keeps that same relative
		// order.
		licenseUsageResource = bundleContext.registerService(RestfulResource.class, new LicenseUsageResource(), serviceProperties);
		licenseAgreementAcceptanceResource = bundleContext.registerService(RestfulResource.class, new LicenseAgreementAcceptanceResource(), serviceProperties);
		// Both notification resources come from the telemetry.notification package, not from the
		// chat or webhook packages registered later.
		notificationConfigResource = bundleContext.registerService(RestfulResource.class, new NotificationConfigResource(), serviceProperties);
		notificationHistoryResource = bundleContext.registerService(RestfulResource.class, new NotificationHistoryResource(), serviceProperties);
		licenseManagementResource = bundleContext.registerService(RestfulResource.class, new LicenseManagementResource(), serviceProperties);
		// System configuration is registered before the health check resource. stop removes the
		// health check first.
		systemConfigurationResource = bundleContext.registerService(RestfulResource.class, new SystemConfigurationResource(), serviceProperties);
		// The field is called healthCheckResource, but the class registered is
		// HealthCheckMonitorResource. The field name is what the rest of this class uses to refer
		// to it.
		healthCheckResource = bundleContext.registerService(RestfulResource.class, new HealthCheckMonitorResource(), serviceProperties);
		// CreatePackageStatusResource belongs to the bundle package, like the deployment resources
		// above, but is registered here after the health check.
		createPackageStatusResource = bundleContext.registerService(RestfulResource.class, new CreatePackageStatusResource(), serviceProperties);
		
		// This block mixes the chat resources with the auth package's login and logout request
		// resources. The grouping affects only the order in which services appear, because each
		// registration stands alone.
		chatEventResource = bundleContext.registerService(RestfulResource.class, new ChatEventResource(),serviceProperties);
		chatApplicationConfigurationResource = bundleContext.registerService(RestfulResource.class, new ChatApplicationConfigurationResource(),serviceProperties);
		chatbotChannelTypeDescriptorResource = bundleContext.registerService(RestfulResource.class, new ChatbotChannelTypeDescriptorResource(), serviceProperties);
		chatbotConfigurationResource = bundleContext.registerService(RestfulResource.class, new ChatbotConfigurationResource(), serviceProperties);
		liveChatResource = bundleContext.registerService(RestfulResource.class, new LiveChatResource(), serviceProperties);
		// LoginRequestResource and LogoutRequestResource come from the auth package, not the chat
		// package. They are separate services from loginContentResource, registered earlier.
		loginRequestResource = bundleContext.registerService(RestfulResource.class, new LoginRequestResource(),serviceProperties);
		logoutRequestResource = bundleContext.registerService(RestfulResource.class, new LogoutRequestResource(),serviceProperties);
		// The chat definition resource is registered last in its block, after the chat
		// configuration and live chat resources. A client needing several of these must not assume
		// an arrival order, since each becomes visible the moment its own call returns.
		chatDefinitionResource = bundleContext.registerService(RestfulResource.class, new ChatDefinitionResource(), serviceProperties);
		
		// OAuth, app info, PII and PIN resources follow in one run. PiiResource comes from the
		// gdpr package.
		oAuthResource = bundleContext.registerService(RestfulResource.class, new OAuthResource(), serviceProperties);
		appInfoResource = bundleContext.registerService(RestfulResource.class, new AppInfoResource(), serviceProperties);
		piiResource = bundleContext.registerService(RestfulResource.class, new PiiResource(), serviceProperties);
		pinResource = bundleContext.registerService(RestfulResource.class, new PinResource(), serviceProperties);
		// The connector and connector operation resources are registered back to back and removed
		// back to back in stop.
		connectorResource = bundleContext.registerService(RestfulResource.class, new ConnectorResource(), serviceProperties);
		connectorOperationResource = bundleContext.registerService(RestfulResource.class, new ConnectorOperationResource(), serviceProperties);
		// The web API definition and web API connection resources are registered together. In
		// stop, the webhook callback resources are removed between these two.
		webApiDefinitionResource = bundleContext.registerService(RestfulResource.class, new WebApiDefinitionResource(), serviceProperties);
		webApiConnectionResource = bundleContext.registerService(RestfulResource.class, new WebApiConnectionResource(), serviceProperties);
		documentDefinitionResource = bundleContext.registerService(RestfulResource.class, new DocumentDefinitionResource(), serviceProperties);
		// ContainerRolePermissionResource comes from the bundle package, like the deployment
		// resources, although it is registered in this later group.
		containerRolePermissionResource = bundleContext.registerService(RestfulResource.class, new ContainerRolePermissionResource(), serviceProperties);
		
		// The webhook definition resource is registered before its callback processor resources
		// here. stop removes it after them.
		webhookDefinitionResource = bundleContext.registerService(RestfulResource.class, new WebhookDefinitionResource(), serviceProperties);
		// The callback processor and its metadata resource come from the webhook.consumer package
		// and are registered one after the other.
		webhookCallbackProcessorResource = bundleContext.registerService(RestfulResource.class, new WebhookCallbackProcessorResource(), serviceProperties);
		webhookCallbackProcessorMetadataResource = bundleContext.registerService(RestfulResource.class, new WebhookCallbackProcessorMetadataResource(), serviceProperties);
		
		// Event statistics definitions are registered before event definitions, and stop removes
		// them in that same order.
		eventStatisticsDefinitionResource = bundleContext.registerService(RestfulResource.class, new EventStatisticsDefinitionResource(), serviceProperties);
		eventDefinitionResource =  bundleContext.registerService(RestfulResource.class, new EventDefinitionResource(), serviceProperties);
		dataSourceResource =  bundleContext.registerService(RestfulResource.class, new DataSourceResource(), serviceProperties);		
		// UCWAChatResource comes from the chat.skype.ucwa package and is registered apart from the
		// other chat resources, with its own field.
		ucwaChatResource = bundleContext.registerService(RestfulResource.class, new UCWAChatResource(), serviceProperties);
		sanityResource = bundleContext.registerService(RestfulResource.class, new SanityResource(), serviceProperties);
		functionResource = bundleContext.registerService(RestfulResource.class, new FunctionResource(), serviceProperties);
		// DataSourceQueryResource comes from the query package and is a separate service from
		// DataSourceResource, registered a few lines above.
		dataSourceQueryResource = bundleContext.registerService(RestfulResource.class, new DataSourceQueryResource(), serviceProperties);		
		assignmentExecutionResource = bundleContext.registerService(RestfulResource.class, new AssignmentExecutionResource(), serviceProperties);		
		knowledgeResource = bundleContext.registerService(RestfulResource.class, new KnowledgeResource(), serviceProperties);
		// AuthTokenResource is another auth package resource, registered here rather than beside
		// the login and logout request resources.
		authTokenResource = bundleContext.registerService(RestfulResource.class, new AuthTokenResource(), serviceProperties);
		peopleResource = bundleContext.registerService(RestfulResource.class, new PeopleResource(), serviceProperties);
		cacheSyncResource = bundleContext.registerService(RestfulResource.class, new CacheSyncResource(), serviceProperties);
		// The rollback, rollback status and tracker resources are registered consecutively. stop
		// removes them in the same sequence near its end.
		deploymentRollbackResource = bundleContext.registerService(RestfulResource.class, new DeploymentRollbackResource(), serviceProperties);
		deploymentRollbackStatusResource = bundleContext.registerService(RestfulResource.class, new DeploymentRollbackStatusResource(), serviceProperties);
		deploymentTrackerResource = bundleContext.registerService(RestfulResource.class, new DeploymentTrackerResource(), serviceProperties);
		gainsightResource = bundleContext.registerService(RestfulResource.class, new GainsightResource(), serviceProperties);
		// The view preset resource is the final registration. Once this call returns, every
		// resource this method creates is published.
		viewPresetResource = bundleContext.registerService(RestfulResource.class, new ViewPresetResource(), serviceProperties);
		
		
		// This line is reached only if every constructor and registerService call above completed
		// without throwing. Its presence in the log confirms the full set was published.
		LOGGER.info("application bundle started.");
	}

	/**
	 * Method to stop the bundle
	 *
	 * @param bundleContext
	 */
	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		// This message is logged at debug, not at info like the start messages, and before any
		// unregister call runs. It therefore appears even if a withdrawal below fails, and it is
		// not written at all when only info logging is enabled.
		LOGGER.debug("application bundle...stopped");
		// unregister removes the service from the registry and fires an UNREGISTERING service
		// event, so consumers can release their references. A second unregister on the same
		// registration throws IllegalStateException, so a stored registration can be withdrawn
		// only once per start.
		scimUserResource.unregister();
		// The removal order here does not mirror start: the plain user resource goes before the
		// SCIM group resource. Nothing in this method depends on the order, because each
		// unregister acts only on its own registration.
		userResource.unregister();
		scimGroupResource.unregister();
		groupResource.unregister();
		tenantResource.unregister();
		recordDefinitionResource.unregister();
		recordInstanceResource.unregister();
		viewDefinitionResource.unregister();
		// Withdraws the service registered from RuleDefinitionResource, through the field named
		// ruleResource.
		ruleResource.unregister();
		dataPageResource.unregister();
        remoteServerResource.unregister();
        connectionInstanceResource.unregister();

        // Process instances are removed before process definitions, matching the order in which
        // start registered them.
        processInstanceResource.unregister();
        processDefinitionResource.unregister();

        loginContentResource.unregister();

        commandResource.unregister();
		associationDefinitionResource.unregister();
		textTemplateResource.unregister();
		adminSettingsResource.unregister();
		namedListDefinitionResource.unregister();
		bundleDescriptorResource.unregister();
		deploymentPackageResource.unregister();
		// The package status resource is removed before the deployment status resource, the
		// opposite of their registration order in start.
		deploymentPackageStatusResource.unregister();
		// The role and functional role removals sit between the two deployment status removals,
		// unlike start, which registers roles after both status resources.
		roleResource.unregister();
		functionalRoleResource.unregister();
		deploymentStatusResource.unregister();
		attachmentResource.unregister();
		themeResource.unregister();
		localizedStringsResource.unregister();
		smartReportingUrlResource.unregister();
		licenseUsageResource.unregister();
		licenseAgreementAcceptanceResource.unregister();
		notificationConfigResource.unregister();
		notificationHistoryResource.unregister();
		// License management is removed after the two notification resources, the same relative
		// position it had at registration.
		licenseManagementResource.unregister();
		// The health check resource (the HealthCheckMonitorResource service) is removed before
		// system configuration, reversing their registration order.
		healthCheckResource.unregister();
		systemConfigurationResource.unregister();

		// The chat block is withdrawn in the order it was registered, including the auth package's
		// login and logout request resources in the middle of it.
		chatEventResource.unregister();
		chatApplicationConfigurationResource.unregister();
		chatbotChannelTypeDescriptorResource.unregister();
		chatbotConfigurationResource.unregister();
		liveChatResource.unregister();
		loginRequestResource.unregister();
		logoutRequestResource.unregister();
		chatDefinitionResource.unregister();
		// The OAuth, app info, PII and PIN resources are removed in the same order they were
		// registered.
		oAuthResource.unregister();
		appInfoResource.unregister();
		piiResource.unregister();
		pinResource.unregister();

		// The connector and connector operation resources are removed as a pair, matching their
		// registration.
		connectorResource.unregister();
		connectorOperationResource.unregister();
		webApiDefinitionResource.unregister();
		// The webhook callback resources are removed here, before the web API connection and well
		// before the webhook definition resource, although start registered the webhook definition
		// first.
		webhookCallbackProcessorResource.unregister();		
		webhookCallbackProcessorMetadataResource.unregister();
		webApiConnectionResource.unregister();
		documentDefinitionResource.unregister();
		containerRolePermissionResource.unregister();
		// The webhook definition resource is withdrawn only after its callback processor resources
		// are already gone.
		webhookDefinitionResource.unregister();
		// Event statistics definitions are removed before event definitions, the same sequence
		// start used.
		eventStatisticsDefinitionResource.unregister();
		eventDefinitionResource.unregister();
		dataSourceResource.unregister();
		// The UCWA chat resource is removed here, separately from the chat block above, mirroring
		// where start registered it.
		ucwaChatResource.unregister();
		sanityResource.unregister();
		functionResource.unregister();
		assignmentExecutionResource.unregister();		
		knowledgeResource.unregister();
		// The auth token resource is removed near the end, apart from the login and logout request
		// resources withdrawn earlier.
		authTokenResource.unregister();
		peopleResource.unregister();
		cacheSyncResource.unregister();
		// The rollback, rollback status and tracker resources are withdrawn in the order start
		// registered them.
		deploymentRollbackResource.unregister();
		deploymentRollbackStatusResource.unregister();
		deploymentTrackerResource.unregister();
		gainsightResource.unregister();
		// This is the last withdrawal in the method. An exception from any unregister call above
		// would skip every later one and propagate to the framework. After stop returns, the OSGi
		// framework itself unregisters any service this bundle still has registered.
		viewPresetResource.unregister();
	}
}
