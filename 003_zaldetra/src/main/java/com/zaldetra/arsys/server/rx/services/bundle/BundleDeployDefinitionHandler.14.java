package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Arrays;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each delete method removes one definition by name and passes any RxFrameworkException to
 * handleIgnorableRxFrameworkException, with the single message number listed for that definition
 * kind.
 */
public class BundleDeployDefinitionHandler {

    private static Logger log;
    private NamedListService namedListService;
    private WebApiService webApiService;
    private DocumentService documentService;
    private EventService eventService;
    private RuleService ruleService;
    private RoleService roleService;

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    public void deleteRuleDefInTransaction(CallContext context,
                                           String ruleDefinitionName,
                                           int targetOverlayGroup)
    {
        try {
            ruleService.deleteRuleDefinition(ruleDefinitionName);
        } catch(RxFrameworkException rfe) {
            handleIgnorableRxFrameworkException(rfe, Arrays.asList(323), "rule", ruleDefinitionName);
        }
    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    public void deleteNamedListDefInTransaction(CallContext context,
                                                String namedListDefinitionName,
                                                int targetOverlayGroup)
    {
        try {
            namedListService.deleteNamedListDefinition(namedListDefinitionName);
        } catch(RxFrameworkException rfe) {
            handleIgnorableRxFrameworkException(rfe, Arrays.asList(320), "named list", namedListDefinitionName);
        }
    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    public void deleteWebApiDefInTransaction(CallContext context,
                                             String webApiDefinitionName,
                                             int targetOverlayGroup)
    {
        try {
            webApiService.deleteWebApiDefinition(webApiDefinitionName);
        } catch(RxFrameworkException rfe) {
            handleIgnorableRxFrameworkException(rfe, Arrays.asList(5001), "web api", webApiDefinitionName);
        }
    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    public void deleteDocumentDefInTransaction(CallContext context,
                                               String documentDefinitionName,
                                               int targetOverlayGroup)
    {
        try {
            documentService.deleteDocumentDefinition(documentDefinitionName);
        } catch(RxFrameworkException rfe) {
            handleIgnorableRxFrameworkException(rfe, Arrays.asList(1800), "document", documentDefinitionName);
        }
    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    public void deleteEventDefInTransaction(CallContext context,
                                            String eventDefinitionName,
                                            int targetOverlayGroup)
    {
        try {
            eventService.deleteEventDefinition(eventDefinitionName);
        } catch(RxFrameworkException rfe) {
            handleIgnorableRxFrameworkException(rfe, Arrays.asList(5201), "event", eventDefinitionName);
        }
    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    public void deleteEventStatisticsDefInTransaction(CallContext context,
                                                      String eventStatisticsDefinitionName,
                                                      int targetOverlayGroup)
    {
        try {
            eventService.deleteEventStatisticsDefinition(eventStatisticsDefinitionName);
        } catch(RxFrameworkException rfe) {
            handleIgnorableRxFrameworkException(rfe, Arrays.asList(1951), "event statistics", eventStatisticsDefinitionName);
        }
    }

    // Also runs inside ARTransactionalManager's cache-only transaction.
    @Transactional
    public void deleteRoleInTransaction(CallContext context,
                                        String roleName,
                                        String applicationName)
    {
        try {
            roleService.deleteRole(applicationName, roleName);
        } catch (RxFrameworkException rfe) {
            handleIgnorableRxFrameworkException(rfe, Arrays.asList(9781), "role", roleName);
        }
    }

    @Transactional
    public void createEventReportRole(String applicationName) {
        try {
            // Role calls run as the internal ARSERVER user. Thread-local storage is initialized
            // before the call context is set, and the finally block clears both on every exit
            // path, including a rethrow.
            final InternalUserCallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
            ThreadLocalStorage.initialize(context);
            ContextUtils.setCallContext(context);
            Role role = roleService.getRole(applicationName, Constants.EVENT_REPORT_ACCESS_ROLE);
            // This line runs only when getRole returned a role. A missing role arrives in the
            // catch block as message 302.
            log.info("Role {} with id {} already exists.", role.getRoleName(), role.getRoleID());

            // For innovation-studio an existing role is removed and never recreated, because the
            // 302 branch skips that application. Other applications keep an existing role
            // unchanged.
            if ("innovation-studio".equals(applicationName)) {
                // Remove existing role
                roleService.deleteRole(role.getApplicationName(), role.getRoleName());
            }
        } catch (RxFrameworkException rxE) {
            // 302: the role does not exist yet
            if (rxE.getFirstMessageNum() == 302){
                // The role is created only for applications other than innovation-studio, and only
                // when the lookup reports it missing.
                if (!"innovation-studio".equals(applicationName)) {
                    Role roleToCreate = new Role();
                    roleToCreate.setApplicationName(applicationName);
                    roleToCreate.setRoleName(Constants.EVENT_REPORT_ACCESS_ROLE);
                    // The role ID is a fixed constant, so every application gets the same ID for
                    // this role.
                    roleToCreate.setRoleID(Constants.EVENT_REPORT_ACCESS_ROLE_ID);
                    roleService.createRole(roleToCreate);
                }
            }
            else {
                // Any message other than 302 goes to the caller, after the finally block has
                // cleared the thread context.
                throw rxE;
            }
        } finally {
            // Runs on success, on the 302 path and on a rethrow, so the internal-user context does
            // not stay on the thread.
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }
}
