/*
 * Resolves an action type by name and runs it through the executor and manager that
 * CustomActionTypeFactory picks for it, for three callers: a rule, a process service task, or a
 * bare execution context. Each run first sets the internal workflow call flag on the thread's log
 * context. The rule and process paths clear the definition descriptor and expression context
 * thread locals in a finally block, whichever way the call ends. Failures are rethrown as
 * RxException unchanged, ARException wrapped, and anything else wrapped with code 38. Type lookup
 * tries the registrar, two built-in names, the remoting service and then OSGi services, and fails
 * with code 930.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.action.CustomActionExecutor;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionResultProperty;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorActionType;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.RuleExecutionContext;
import com.zaldetra.arsys.rx.services.webapi.domain.WebRequestActionType;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromCustomActionExecutor;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

public class ActionServiceImpl  implements ActionService, Service {

    /**
     * First source that getActionType consults, and the source of the bundle-scoped types listed
     * by getActionTypeDataPage.
     */
    private ServiceRegistrar serviceRegistrar;
    private BundleService bundleService;
    /**
     * getActionType skips the remote lookup while this is null.
     */
    private RemotingService remotingService;
    private FeatureService featureService;
    /**
     * Supplies the executor and manager for each run, so it must be set before any execute method
     * is called.
     */
    private CustomActionTypeFactory customActionTypeFactory;
    protected RoleService arRoleService;

    /**
     * Built on SetFieldsFromCustomActionExecutor's class rather than this one, and used only by
     * the rule path.
     */
    private static final FilterLogger FILTER_LOGGER = new FilterLogger(SetFieldsFromCustomActionExecutor.class);
    private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(ActionServiceImpl.class);
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ActionServiceImpl.class);

    public RemotingService getRemotingService() {
        return remotingService;
    }

    public void setRemotingService(RemotingService remotingService) {
        this.remotingService = remotingService;
    }

    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public void setServiceRegistrar(ServiceRegistrar serviceRegistrar) {
        this.serviceRegistrar = serviceRegistrar;
    }

    public void setArRoleService(RoleService arRoleService) {
        this.arRoleService = arRoleService;
    }

    public void setFeatureService(FeatureService featureService) { this.featureService = featureService; }

    public void setCustomActionTypeFactory(CustomActionTypeFactory customActionTypeFactory) {
        this.customActionTypeFactory = customActionTypeFactory;
    }

    /**
     * execute Action
     *
     * @param ruleExecutionContext
     *            ruleContext
     * @param ruleDefinitionDescriptor
     *            ruleName
     * @param actionTypeName
     *            actionType
     * @param inputAssignment
     *
     * @return Map<String,Object>
     */
    @Override
    public Map<String, Object> execute(RuleExecutionContext ruleExecutionContext,
                                       RuleDefinitionDescriptor ruleDefinitionDescriptor, String actionTypeName,
                                       List<AssignmentExpression> inputAssignment) {
        // The rule name is read before the try so the error message in the catch can use it.
        String ruleName = ruleDefinitionDescriptor.getName();
        // The lookup runs outside the try, so an unknown type throws its code 930 error without
        // the rule-specific logging or wrapping below, and before the flag is set.
        ActionType actionType = getActionType(actionTypeName);
        Map<String, Object> outputValuesByName;

        // Captured once so the catch logs against the same context that the flag was set on.
        LogContext logContext = ContextUtils.getContext();

        // set internal rx workflow call flag to true.
        ContextUtils.getContext().setInternalRxWorkflowCall(Boolean.TRUE);
        try {
            CustomActionExecutor customActionExecutor = customActionTypeFactory.getCustomActionExecutor(actionType);
            // The manager is the type's own, or the factory default when the type has none.
            CustomActionManager customActionManager = customActionTypeFactory.getCustomActionManager(actionType);
            outputValuesByName = customActionExecutor.execute(ruleExecutionContext, ruleDefinitionDescriptor, actionType, inputAssignment,customActionManager);
        }catch (Exception e){
            String appendedMessage = String.format("%s in rule definition %s", actionTypeName, ruleName);
            // Both the info line and the stack trace are written only when info logging is enabled
            // for this context.
            if(FILTER_LOGGER.isInfoEnabled(logContext)) {
                FILTER_LOGGER.info(logContext,String.format("Error occured while invoking custom action %s - %s", appendedMessage, e.getMessage()));
                FILTER_LOGGER.error(logContext,"",e);
            }
            // RxException passes through unchanged so its own code and message survive;
            // ARException keeps its details through the wrapper. Anything else gets code 38 with,
            // for example, "notify in rule definition Order Created" for action "notify" in rule
            // "Order Created".
            if(e instanceof RxException){
                throw (RxException) e;
            }
            else if(e instanceof ARException) {
                throw new RxFrameworkException((ARException) e);
            }
            else {
                throw new RxFrameworkException(38, appendedMessage, e);
            }
        } finally {
            // Runs on success and on failure. It clears the two thread locals but does not reset
            // the flag set above.
            cleanupThreadLocal();
        }
        return outputValuesByName;
    }

    /**
     * cleanup ThreadLocal
     */
    private void cleanupThreadLocal() {
        // Called by the rule and process paths only; the execute that takes a bare
        // ExecutionContext leaves these thread locals as they are.
        ContextUtils.removeDefinitionDescriptor();
        ContextUtils.removeExpressionContext();
    }

    /**
     * execute Action
     *
     * @param  processExecutionContext processExecutionContext
     * @param  processDefinitionDescriptor processDefinitionDescriptor
     * @param  serviceTaskDefinition serviceTaskDefinition
     */

    @Override
    public void execute(ProcessExecutionContext processExecutionContext,
                        ProcessDefinitionDescriptor processDefinitionDescriptor, ServiceTaskDefinition serviceTaskDefinition) {
        LogContext logContext = ContextUtils.getContext();
        String processName = processDefinitionDescriptor.getName();

        // set internal rx workflow call flag to true.
        ContextUtils.getContext().setInternalRxWorkflowCall(Boolean.TRUE);
        // Unlike the rule path, the type lookup sits inside this try, so an unknown type goes
        // through the same logging and rethrow.
        try {
            String actionTypeName = serviceTaskDefinition.getActionTypeName();
            ActionType actionType = getActionType(actionTypeName);
            CustomActionExecutor customActionExecutor = customActionTypeFactory.getCustomActionExecutor(actionType);
            CustomActionManager customActionManager = customActionTypeFactory.getCustomActionManager(actionType);
            // The executor's result is discarded; a service task run returns nothing to the
            // caller.
            customActionExecutor.execute(processExecutionContext, processDefinitionDescriptor, serviceTaskDefinition, actionType,customActionManager);
        }
        catch (Exception e){
            // Names the service task, not its action type, for example "SendMail in process
            // definition Onboarding".
            String appendedMessage = String.format("%s in process definition %s", serviceTaskDefinition.getName(), processName);
            if(PROCESS_LOGGER.isInfoEnabled(logContext)) {
                PROCESS_LOGGER.info(logContext,String.format("Error occured while invoking Service Task %s - %s", appendedMessage, e.getMessage()));
                PROCESS_LOGGER.error(logContext,"",e);
            }
            if(e instanceof RxException){
                throw (RxException) e;
            }
            else if(e instanceof ARException) {
                throw new RxFrameworkException((ARException) e);
            }
            else {
                throw new RxFrameworkException(38, appendedMessage, e);
            }
        } finally {
            cleanupThreadLocal();
        }
    }

    /**
     * Runs an action without a manager and without thread-local cleanup, and logs every failure to
     * the common logger with no level check.
     */
    @Override
    public Map<String, Object> execute(ExecutionContext executionContext, String actionTypeName) {
        ActionType actionType = getActionType(actionTypeName);

        // set internal rx workflow call flag to true.
        ContextUtils.getContext().setInternalRxWorkflowCall(Boolean.TRUE);
        try {
            CustomActionExecutor customActionExecutor = customActionTypeFactory.getCustomActionExecutor(actionType);
            return customActionExecutor.execute(executionContext, actionType);
        } catch (Exception e) {
            LOGGER.error("cannot execution action " + actionTypeName, e);
            if(e instanceof RxException) {
                throw (RxException) e;
            } else if(e instanceof ARException) {
                throw new RxFrameworkException((ARException) e);
            } else {
                // Code 38 is used here without the action-name message that the other paths add.
                throw new RxFrameworkException(38, e);
            }
        }
    }

    /**
     *
     * @param actionTypeName
     *            actionType
     *
     * @return ActionType
     */
    @Override
    public ActionType getActionType(String actionTypeName) {

        // The registrar result takes priority over every fallback below.
        Object actionType = serviceRegistrar.getActionType(actionTypeName);
        if(actionType == null) {
            // Only these two names have built-in types, and they are used only when the registrar
            // returned nothing.
            if("connector".equals(actionTypeName)) {
                actionType = new ConnectorActionType();
            }else if("WebRequest".equals(actionTypeName)) {
                actionType = new WebRequestActionType();
            }
        }
        if(actionType == null && remotingService != null) {
            actionType = remotingService.getRemoteActionType(actionTypeName);
        }
        if(actionType == null) {
            actionType = getActionTypeFromBundleContext(actionTypeName);
        }
        // All four sources came up empty. The message is written at error level, but only when
        // info is enabled.
        if (actionType == null) {
            LogContext logContext = ContextUtils.getContext();
            if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
                PROCESS_LOGGER.error(logContext,
                        actionTypeName + " action not found.");
            }
            throw new RxFrameworkException(
                    930, actionTypeName);
        }
        // The cast assumes that every source yields an ActionType; otherwise it throws
        // ClassCastException.
        return (ActionType) actionType;
    }

    /**
     * Scans every ActionType service visible from ActionType's own bundle and returns the first
     * one whose name matches, or null.
     */
    private ActionType getActionTypeFromBundleContext(String actionTypeName) {
        Collection<ServiceReference<ActionType>> serviceReferences;
        ActionType actionType = null;
        BundleContext bundleContext = FrameworkUtil.getBundle(ActionType.class).getBundleContext();
        // An LDAP-style filter on the objectclass service property, for example
        // "(objectclass=<ActionType's class name>)".
        String filter = "(objectclass=" + ActionType.class.getName() + ")";
        boolean actionTypeFound = false;
        try {
            serviceReferences = bundleContext.getServiceReferences(ActionType.class, filter);
            if(CollectionUtils.isNotEmpty(serviceReferences)) {
                for (ServiceReference<ActionType> serviceReference : serviceReferences) {
                    actionType = bundleContext.getService(serviceReference);
                    // StringUtils.equals is null-safe, so a null name matches a service whose name
                    // is also null.
                    if (StringUtils.equals(actionTypeName, actionType.getActionTypeName())) {
                        actionTypeFound = true;
                        break;
                    }
                }
            }
            // Without this reset, a failed scan would return the last service it examined instead
            // of null.
            if (!actionTypeFound)
                actionType = null;
        } catch (InvalidSyntaxException exception) {
            // The exception comes from getServiceReferences, so actionType is still null here and
            // the caller goes on to throw code 930.
            PROCESS_LOGGER.debug("Invalid syntax exception for ActionType filter : " + filter, exception);
            LOGGER.error("Invalid syntax exception for CustomActionExecutor filter : " + filter, exception);
        }
        return actionType;
    }

    /**
     * Lists local types from the bundles that bundleService returns for a null scope, plus all
     * remote types, sorted by service name and then action type name.
     */
    public Collection<ActionType> getActionTypeDataPage(boolean requireDependent, boolean isRecursive){
        String defaultBundleScope = null;
        List<String> bundleIds = bundleService.getBundles(defaultBundleScope, requireDependent, isRecursive);
        // The TreeSet drops any type that compares equal to one already added, so a remote type
        // with the same service and action name as a local one is left out.
        Collection<ActionType> actionTypes = new TreeSet<>(new ActionTypeComparator());
        Collection<ActionType> allActionTypes = serviceRegistrar.getAllActionTypes(bundleIds);
        if (allActionTypes != null && allActionTypes.size() > 0) {
            actionTypes.addAll(allActionTypes);
        }
        Collection<RemoteActionType> remoteActionTypes =  remotingService.getAllRemoteActionTypes();
        if(remoteActionTypes != null && remoteActionTypes.size() > 0){
            actionTypes.addAll(remoteActionTypes);
        }
        return actionTypes;
    }

    /**
     * get  actionResultProperty
     *
     * @param  serviceParameter serviceParameter
     * @return properties
     */
    public static Properties getActionResultProperty(ServiceParameter serviceParameter) {
        Field field = serviceParameter.getField();
        Annotation annotation = field.getAnnotation(ActionResultProperty.class);
        if (annotation == null) {
            return null;
        }
        String name = ((ActionResultProperty) annotation).name();
        String value = ((ActionResultProperty) annotation).value();
        Properties properties = new Properties();
        properties.put(name, value);
        return properties;
    }
}
