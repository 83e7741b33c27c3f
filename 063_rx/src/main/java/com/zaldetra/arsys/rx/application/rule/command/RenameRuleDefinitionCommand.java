/*
 * Renames a rule definition by passing the call through three AspectJ around-advice layers before
 * RuleService does the work. execute builds a join point and gives DesignCallAspect an
 * access-control closure. That closure calls executeWithAccessControl, which gives
 * AccessControlAspect a transaction closure. That one calls executeInTransaction, which gives
 * TransactionMangerAspect a body closure whose run reaches doExecute. One three-element state
 * array travels through every layer, and the static join-point part and the cached annotation are
 * shared by all calls.
 */
package com.zaldetra.arsys.rx.application.rule.command;

import com.zaldetra.arsys.rx.application.common.RenameDefinitionCommand;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.rule.RuleService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RenameRuleDefinitionCommand extends RenameDefinitionCommand {

    /**
     * Set by the static initializer when the class loads, so it is ready before any execute call
     * builds its join point from it.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Filled lazily from execute's own AccessControlledMethod annotation and then reused by both
     * execute and executeWithAccessControl, so the reflective lookup normally happens only once.
     */
    private static Annotation accessControlAnnotation;

    static {
        initStaticParts();
    }

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @RxDefinitionTransactional(readOnly = false)
    @RxRestError(internalServerErrorCode = 1, notFoundErrorCode = 323)
    public URI execute(UriInfo uriInfo) {
        // The body runs through the design-call, access-control and transaction aspects in turn
        try {
            JoinPoint thisJoinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The order is fixed because each closure's run casts index 0 to the command, index 1
            // to UriInfo and index 2 to the join point.
            Object[] state = new Object[] { this, uriInfo, thisJoinPoint };
            ProceedingJoinPoint proceedingJoinPoint = new RenameRuleDefinitionCommandAccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                // getDeclaredMethod throws NoSuchMethodException if execute's parameter list
                // changes; the catch below rethrows that exception unchanged.
                annotation = RenameRuleDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // Any Throwable from the lookup or the aspect, checked or not, leaves this method
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This is the innermost layer, reached only through the body closure. It reads name and
     * newName from the inherited fields and always returns null, so the body itself produces no
     * URI.
     */
    static final URI doExecute(final RenameRuleDefinitionCommand _this, final UriInfo uriInfo, final JoinPoint thisJoinPoint) {
        final RuleService ruleService = ServiceLocator.getRuleService();
        ruleService.renameRuleDefinition(_this.name, _this.newName);
        return null;
    }

    /**
     * This middle layer wraps doExecute for manageRxDefinitionTransaction and casts whatever that
     * returns straight to URI.
     */
    static final URI executeInTransaction(final RenameRuleDefinitionCommand _this, final UriInfo uriInfo, final JoinPoint thisJoinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[] { _this, uriInfo, thisJoinPoint };
        return (URI) aspect.manageRxDefinitionTransaction(new RenameRuleDefinitionCommandBodyClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives AccessControlAspect the transaction closure together with the same cached execute
     * annotation that the design-call layer used.
     */
    static final URI executeWithAccessControl(final RenameRuleDefinitionCommand _this, final UriInfo uriInfo, final JoinPoint thisJoinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[] { _this, uriInfo, thisJoinPoint };
            ProceedingJoinPoint proceedingJoinPoint = new RenameRuleDefinitionCommandTransactionClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = RenameRuleDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("RenameRuleDefinitionCommand.java", RenameRuleDefinitionCommand.class);
        // Describes a method-execution join point for the public execute(UriInfo) method returning
        // URI.
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.rule.command.RenameRuleDefinitionCommand", "javax.ws.rs.core.UriInfo",
                "uriInfo", "", "java.net.URI"), 34);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
