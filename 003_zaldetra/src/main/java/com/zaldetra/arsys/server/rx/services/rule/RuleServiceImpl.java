/*
 * Offers rule definition create, read, update, delete, import, copy, rename, data-page listing and
 * on-demand execution on top of a repository, validator, telemetry, bundle and escalation
 * services, all injected through setters. The create, get, delete, update and copy entry points do
 * no work themselves. Each builds a JoinPoint from a static part prepared once at class load and
 * packs itself, its arguments and that join point into a state array. It then hands a matching
 * closure to RemoteServiceProxy.monitorDefinitionServiceMethod, which reaches the static ...Body
 * method through the closure's run. Import, copy and executeRule call these entry points again, so
 * their inner steps also pass through the proxy.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.TimerTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.TriggerEvent;
import com.zaldetra.arsys.rx.services.rule.repository.RuleDefinitionRepository;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;

public class RuleServiceImpl implements RuleService, Service {

    private static final Logger       LOGGER = PlatformLogFactory.getCommonLogger(RuleServiceImpl.class);
    /**
     * Telemetry labels: New Rule is sent after a create, and Update Rule after either update
     * overload.
     */
    private static final String EVENT_TYPE_NEW = "New Rule";
    private static final String EVENT_TYPE_UPDATE = "Update Rule";
    // flags passed to AspectJ when linking a closure with its join point
    private static final int CLOSURE_FLAGS = 69648;
    
    /**
     * These collaborators are set through setters and never checked for null, so a method that
     * uses an unset one fails with NullPointerException.
     */
    private RuleDefinitionRepository ruleRepository;
    private BundleService            bundleService;
    private TelemetryService          telemetryService;
    private EscalationService escalationService;
    private RuleDefinitionValidator ruleDefinitionValidator;

    /**
     * Each static part describes one advised method's signature; initJoinPoints fills them once
     * and afterwards they are only read.
     */
    private static JoinPoint.StaticPart createRuleDefinitionStaticPart;
    private static JoinPoint.StaticPart getRuleDefinitionStaticPart;
    private static JoinPoint.StaticPart deleteRuleDefinitionStaticPart;
    private static JoinPoint.StaticPart updateRuleDefinitionStaticPart;
    private static JoinPoint.StaticPart updateRuleDefinitionOverrideStaticPart;
    private static JoinPoint.StaticPart copyRuleDefinitionStaticPart;

    static {
        // This must run before any entry point calls Factory.makeJP, which reads these static
        // parts.
        initJoinPoints();
    }

    public void setTelemetryService(TelemetryService telemetryService) {
        this.telemetryService = telemetryService;
    }

    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public void setRuleRepository(RuleDefinitionRepository ruleRepository) {
        this.ruleRepository = ruleRepository;
    }

    public EscalationService getEscalationService() {
        return escalationService;
    }

    public void setEscalationService(EscalationService escalationService) {
        this.escalationService = escalationService;
    }

    public void setRuleDefinitionValidator(RuleDefinitionValidator ruleDefinitionValidator) {
        this.ruleDefinitionValidator = ruleDefinitionValidator;
    }

    /**
     * Creation goes through the monitoring advice; the validate, persist and telemetry steps live
     * in createRuleDefinitionBody.
     */
    @DelegateWhenPassiveTwo
    @Override
    public void createRuleDefinition(RuleDefinition ruleDefinition) {
        try {
            // The join point carries this as both this and target, plus the argument, matching the
            // signature in createRuleDefinitionStaticPart.
            JoinPoint joinPoint = Factory.makeJP(createRuleDefinitionStaticPart, this, this, ruleDefinition);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            // The order here is the contract with CreateRuleDefinitionClosure.run, which casts
            // index 0 to the service, 1 to the definition and 2 to the join point; changing one
            // side alone breaks those casts.
            Object[] state = new Object[] {this, ruleDefinition, joinPoint};
            proxy.monitorDefinitionServiceMethod(
                    new CreateRuleDefinitionClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            // rethrow itself throws the original throwable, so the leading throw never executes;
            // it only lets the method end without a return.
            throw rethrow(throwable);
        }
    }

    /**
     * Returns whatever the advice returns, cast to RuleDefinition; the body's value is the
     * repository lookup by name.
     */
    @DelegateWhenPassiveTwo
    @Override
    public RuleDefinition getRuleDefinition(String ruleName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(getRuleDefinitionStaticPart, this, this, ruleName);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] {this, ruleName, joinPoint};
            return (RuleDefinition) proxy.monitorDefinitionServiceMethod(
                    new GetRuleDefinitionClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same advice path as create, but the body only deletes by name through the repository, with
     * no validation or telemetry.
     */
    @DelegateWhenPassiveTwo
    @Override
    public void deleteRuleDefinition(String ruleName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteRuleDefinitionStaticPart, this, this, ruleName);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] {this, ruleName, joinPoint};
            proxy.monitorDefinitionServiceMethod(
                    new DeleteRuleDefinitionClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Deletes names in list order, each through the advised deleteRuleDefinition. The first
     * failure ends the loop, so earlier deletions stay done and later names are left alone. An
     * empty list does nothing, and a null list throws NullPointerException.
     */
    public void deleteRuleDefinitions(List<String> ruleDefinitionNames) {
        for (String ruleDefinitionName : ruleDefinitionNames) { 
            deleteRuleDefinition(ruleDefinitionName);
        }
    }

    /**
     * This single-argument update's body always passes true as the repository's second argument,
     * the slot the overload fills from shouldOverrideOptimisticLock.
     */
    @DelegateWhenPassiveTwo
    @Override
    public void updateRuleDefinition(RuleDefinition ruleDefinition) {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateRuleDefinitionStaticPart, this, this, ruleDefinition);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] {this, ruleDefinition, joinPoint};
            proxy.monitorDefinitionServiceMethod(
                    new UpdateRuleDefinitionClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * This overload uses its own static part because its signature differs. The flag is boxed for
     * both the join point and the state, and UpdateRuleDefinitionOverrideClosure unboxes it from
     * index 2.
     */
    @DelegateWhenPassiveTwo
    public void updateRuleDefinition(RuleDefinition ruleDefinition, boolean shouldOverrideOptimisticLock) {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateRuleDefinitionOverrideStaticPart, this, this, ruleDefinition,
                    Conversions.booleanObject(shouldOverrideOptimisticLock));
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] {this, ruleDefinition,
                    Conversions.booleanObject(shouldOverrideOptimisticLock), joinPoint};
            proxy.monitorDefinitionServiceMethod(
                    new UpdateRuleDefinitionOverrideClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Resolves the bundle ids in scope and the bundle ids lacking a required license grant, then
     * passes both to the repository together with the query parameters.
     */
    @Override
    public DataPage getRuleDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
        // The scope is read from the thread-local context under default-bundle-scope. The cast
        // fails if a non-String is stored there, and a missing value is passed on as null.
        String defaultBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
        String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
        String recursive = dataPageQueryParameters.getQueryPredicateValue("recursive");
        // Boolean.valueOf yields true only for a case-insensitive "true". For example,
        // requireDependent=TRUE with recursive absent gives getBundles(scope, true, false).
        List<String> bundleIds = bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent), Boolean.valueOf(recursive));
        Set<String> bundleIdsWithoutRequiredLicenseGrant = bundleService.getBundleIdsWithoutRequiredLicenseGrant();
        return ruleRepository.getRuleDefinitionDataPage(dataPageQueryParameters, bundleIds, bundleIdsWithoutRequiredLicenseGrant);
    }

    /**
     * Only the new name is validated before the rename; the old name goes to the repository as
     * given.
     */
    public void renameRuleDefinition(String name, String newName) {
        ruleDefinitionValidator.validateRuleDefinitionName(newName);
        ruleRepository.rename(name, newName);
    }

    /**
     * Returns the repository's id for the given GUID; importRuleDefinition treats that id as the
     * current rule name when deciding whether to rename.
     */
    public String getRuleDefinitionId(String guid) {
        String ruleDefinitionName = ruleRepository.getId(guid );
        return ruleDefinitionName;
    }

    /**
     * Matches by GUID. When no stored id is found, the definition is created; otherwise the stored
     * definition is renamed to the imported id if the two differ, then updated.
     */
    @Override
    public void importRuleDefinition(RuleDefinition ruleDefinitionToImport) {
        String ruleGuidToImport = ruleDefinitionToImport.getGuid();
        // Null and empty GUIDs are both rejected, with error 12093 and the definition's name.
        if (StringUtils.isEmpty(ruleGuidToImport)){
            throw new RxFrameworkException( 12093, ruleDefinitionToImport.getName());
        }
        String existingRuleDefinitionId = null;
        // If the lookup fails with an ignorable error, the id stays null, and the check below then
        // treats the rule as new and creates it.
        try {
            existingRuleDefinitionId = ruleRepository.getId(ruleGuidToImport );
        } catch (RxFrameworkException rxException) {
            // isExceptionIgnorable decides whether codes 366 and 323 apply to this exception; when
            // it says no, the exception ends the import.
            Integer[] expectedErrors = new Integer[]{366, 323};
            if (! rxException.isExceptionIgnorable(Arrays.asList(expectedErrors))){
                throw rxException;
            }
        }
        if (StringUtils.isEmpty(existingRuleDefinitionId)){
            createRuleDefinition(ruleDefinitionToImport);
        } else {
            // Renames only when the ids differ. For example, stored id A with imported id B
            // renames A to B before the update; stored A with imported A goes straight to the
            // update.
            if (!existingRuleDefinitionId.equals(ruleDefinitionToImport.getId())){
                this.renameRuleDefinition(existingRuleDefinitionId, ruleDefinitionToImport.getId());
            }
            // The single-argument update is used, so the repository receives true as its second
            // argument.
            updateRuleDefinition(ruleDefinitionToImport );
        }
    }

    /**
     * Executes interval type rule.
     */
    public void executeRule(String ruleName) {

        // Any exception here, including the RxException thrown below for a non-interval rule, is
        // caught and a new RxException is built from it.
        try {
            //verify the rule exists and is an Interval escalation rule.
            RuleDefinition ruleDefinition = getRuleDefinition(ruleName);
            TriggerEvent triggerEvent = ruleDefinition.getTriggerEvent();
            // A rule with no trigger event is treated like one with a TimerTriggerEvent. A null
            // definition from the lookup makes getTriggerEvent throw NullPointerException, which
            // the catch also wraps.
            if (triggerEvent == null || triggerEvent instanceof TimerTriggerEvent) {
                // The escalation service runs the rule by name under the current call context.
                CallContext callContext = ContextUtils.getContext();
                escalationService.runEscalationOnDemand(callContext, ruleName);
            } else {
                throw new RxException(ruleName + " is not an Interval Rule");
            }
        }  catch (Exception e) {
            throw new RxException(e);
        }
    }


    /**
     * Same advice pattern with two name arguments. The body calls the advised getRuleDefinition
     * and createRuleDefinition in turn, so one copy enters monitorDefinitionServiceMethod three
     * times.
     */
    @DelegateWhenPassiveTwo
    public void copyRuleDefinition(String srcRuleDefinitionName, String destRuleDefinitionName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(copyRuleDefinitionStaticPart, this, this, srcRuleDefinitionName,
                    destRuleDefinitionName);
            RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
            Object[] state = new Object[] {this, srcRuleDefinitionName, destRuleDefinitionName, joinPoint};
            proxy.monitorDefinitionServiceMethod(
                    new CopyRuleDefinitionClosure(state).linkClosureAndJoinPoint(CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Validation comes first, so an invalid definition throws before anything is written;
     * telemetry is sent only after the repository create returns without throwing.
     */
    static final void createRuleDefinitionBody(RuleServiceImpl service, RuleDefinition ruleDefinition,
            JoinPoint joinPoint) {
        service.ruleDefinitionValidator.validateRuleDefinitionForCreate(ruleDefinition);
        service.ruleRepository.create(ruleDefinition);
        service.telemetryService.sendEvent(ruleDefinition, EVENT_TYPE_NEW);
    }

    static final RuleDefinition getRuleDefinitionBody(RuleServiceImpl service, String ruleName, JoinPoint joinPoint) {
        return service.ruleRepository.get(ruleName);
    }

    static final void deleteRuleDefinitionBody(RuleServiceImpl service, String ruleName, JoinPoint joinPoint) {
        service.ruleRepository.delete(ruleName);
    }

    /**
     * Identical to updateRuleDefinitionOverrideBody except that the repository always receives
     * true.
     */
    static final void updateRuleDefinitionBody(RuleServiceImpl service, RuleDefinition ruleDefinition,
            JoinPoint joinPoint) {
        service.ruleDefinitionValidator.validateRuleDefinitionForUpdate(ruleDefinition);
        service.ruleRepository.update(ruleDefinition, true);
        service.telemetryService.sendEvent(ruleDefinition, EVENT_TYPE_UPDATE);
    }

    /**
     * Validates for update, then updates with the caller's lock flag, then sends Update Rule
     * telemetry, in that order.
     */
    static final void updateRuleDefinitionOverrideBody(RuleServiceImpl service, RuleDefinition ruleDefinition,
            boolean shouldOverrideOptimisticLock, JoinPoint joinPoint) {
        service.ruleDefinitionValidator.validateRuleDefinitionForUpdate(ruleDefinition);
        service.ruleRepository.update(ruleDefinition, shouldOverrideOptimisticLock );
        service.telemetryService.sendEvent(ruleDefinition, EVENT_TYPE_UPDATE);
    }

    /**
     * Reads the source through the advised get and reshapes that object for the destination name.
     * It validates the result against the source name and checks bundle access for the
     * destination. It then creates the destination through the advised create, and finally copies
     * the source's localized strings using the old-to-new GUID map.
     */
    static final void copyRuleDefinitionBody(RuleServiceImpl service, String srcRuleDefinitionName,
            String destRuleDefinitionName, JoinPoint joinPoint) {
        LOGGER.info("Copying rule definition from {} to {}", srcRuleDefinitionName, destRuleDefinitionName);
        RuleDefinition ruleDefinition = service.getRuleDefinition(srcRuleDefinitionName );
        // transform is called for its effect on the fetched definition, and that same object is
        // later created as the destination.
        ClonedRuleDefinitionTransformer transformer = new ClonedRuleDefinitionTransformer(destRuleDefinitionName);
        transformer.transform(ruleDefinition);
        // A LinkedHashMap keeps the iteration order of the transformer's map; it links each source
        // localized-string GUID to its new GUID for the final step.
        Map newGuidsByOldGuids = new LinkedHashMap<>();
        newGuidsByOldGuids.putAll( transformer.getNewGuidsByOldGuidsForLocalizedStrings());

        // The guard ensures the joined list of record definition names is built only when debug
        // logging is on.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Rule definition record definitions transformed to {}", ruleDefinition.getRecordDefinitionNames().stream().collect(Collectors.joining(",")));
        }
        service.ruleDefinitionValidator.validateRuleDefinitionForCopy(srcRuleDefinitionName, ruleDefinition);
        // check bundle access for the destination definition
        AccessControlUtil.validateBundleAccess(destRuleDefinitionName);
        // Going through the advised createRuleDefinition means the copy also passes
        // validateRuleDefinitionForCreate and sends New Rule telemetry.
        service.createRuleDefinition(ruleDefinition);
        // Localized strings are copied only after the create returns; if the create throws, none
        // are copied.
        service.ruleRepository.copyDefinitionLocalizedStrings(srcRuleDefinitionName, destRuleDefinitionName,
                                                      LocalizedStringId.OwnerType.RuleDefinition, newGuidsByOldGuids );
    }

    /**
     * Builds one static part per advised method. Each signature gives the declaring class,
     * colon-joined parameter types and names, and the return type, and must match the method whose
     * join point uses it.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RuleServiceImpl.java", RuleServiceImpl.class);
        createRuleDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createRuleDefinition",
                "com.zaldetra.arsys.server.rx.services.rule.RuleServiceImpl",
                "com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition", "ruleDefinition", "", "void"), 131);
        getRuleDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRuleDefinition", "com.zaldetra.arsys.server.rx.services.rule.RuleServiceImpl",
                "java.lang.String", "ruleName", "", "com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition"), 142);
        deleteRuleDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteRuleDefinition",
                "com.zaldetra.arsys.server.rx.services.rule.RuleServiceImpl", "java.lang.String", "ruleName", "", "void"),
                152);
        updateRuleDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateRuleDefinition",
                "com.zaldetra.arsys.server.rx.services.rule.RuleServiceImpl",
                "com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition", "ruleDefinition", "", "void"), 171);
        // The two update overloads share a name, so their static parts differ only in the
        // colon-joined parameter type and name strings.
        updateRuleDefinitionOverrideStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateRuleDefinition",
                "com.zaldetra.arsys.server.rx.services.rule.RuleServiceImpl",
                "com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition:boolean",
                "ruleDefinition:shouldOverrideOptimisticLock", "", "void"), 183);
        copyRuleDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "copyRuleDefinition",
                "com.zaldetra.arsys.server.rx.services.rule.RuleServiceImpl", "java.lang.String:java.lang.String",
                "srcRuleDefinitionName:destRuleDefinitionName", "", "void"), 275);
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time. At the call sites T is
        // inferred as RuntimeException, which is why a checked throwable passes without a throws
        // clause.
        throw (T) thrown;
    }
}
