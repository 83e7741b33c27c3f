/*
 * Deletes the rule definition named by ruleDefinitionName, with the call passing through the
 * design-call, access-control and transaction aspects first. execute creates the join point and
 * gives DesignCallAspect an access-control closure. executeWithAccessControl gives
 * AccessControlAspect a transaction closure. executeInTransaction gives TransactionMangerAspect a
 * body closure whose run calls doExecute. The command, UriInfo and join point travel together in
 * one state array. The name set through setRuleDefinitionName is what doExecute finally passes to
 * RuleService.deleteRuleDefinition.
 */
package com.zaldetra.arsys.rx.application.rule.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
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
import org.hibernate.validator.constraints.NotBlank;

public class RevertRuleDefinitionCommand extends Command {

    @NotBlank
    private String ruleDefinitionName;
    /**
     * Assigned by the static initializer and read by every execute call to build its join point.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Filled lazily from execute's AccessControlledMethod annotation and shared by execute and
     * executeWithAccessControl, so the reflection runs once in the usual case.
     */
    private static Annotation accessControlAnnotation;

    static {
        initStaticParts();
    }

    public void setRuleDefinitionName(String ruleDefinitionName) {
        this.ruleDefinitionName = ruleDefinitionName;
    }

    public String getRuleDefinitionName() {
        return ruleDefinitionName;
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
            // Each closure's run casts index 0 to the command, index 1 to UriInfo and index 2 to
            // the join point, so this order must stay fixed.
            Object[] state = new Object[] { this, uriInfo, thisJoinPoint };
            // This closure leads to executeWithAccessControl, not straight to doExecute, so the
            // access-control and transaction layers still wrap the delete.
            ProceedingJoinPoint proceedingJoinPoint = new RevertRuleDefinitionCommandAccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = RevertRuleDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // Checked and unchecked Throwables from the lookup or the aspects leave unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This is the innermost step, reached only through the body closure. It reads
     * ruleDefinitionName directly and always returns null, so the command yields no URI of its
     * own.
     */
    static final URI doExecute(final RevertRuleDefinitionCommand _this, final UriInfo uriInfo, final JoinPoint thisJoinPoint) {
        final RuleService ruleService = ServiceLocator.getRuleService();
        ruleService.deleteRuleDefinition(_this.ruleDefinitionName);
        return null;
    }

    /**
     * Wraps doExecute in a body closure for manageRxDefinitionTransaction and casts the returned
     * value to URI.
     */
    static final URI executeInTransaction(final RevertRuleDefinitionCommand _this, final UriInfo uriInfo, final JoinPoint thisJoinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[] { _this, uriInfo, thisJoinPoint };
        return (URI) aspect.manageRxDefinitionTransaction(new RevertRuleDefinitionCommandBodyClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives AccessControlAspect the transaction closure and the same cached annotation that
     * execute passed to the design-call aspect.
     */
    static final URI executeWithAccessControl(final RevertRuleDefinitionCommand _this, final UriInfo uriInfo, final JoinPoint thisJoinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[] { _this, uriInfo, thisJoinPoint };
            ProceedingJoinPoint proceedingJoinPoint = new RevertRuleDefinitionCommandTransactionClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = RevertRuleDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("RevertRuleDefinitionCommand.java", RevertRuleDefinitionCommand.class);
        // Describes a method-execution join point for the public execute(UriInfo) method returning
        // URI.
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.rule.command.RevertRuleDefinitionCommand", "javax.ws.rs.core.UriInfo",
                "uriInfo", "", "java.net.URI"), 59);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
