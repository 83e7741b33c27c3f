/*
 * Runs validateDefinitionInputParameters against an action with the parameters recordInstance and
 * keys. The test expects a target to pass when its trimmed root, the part before its first dot or
 * bracket, names a parameter. Each other root is gathered, in input order, into one 12045 error.
 */
package com.zaldetra.arsys.rx.services.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.rx.services.action.domain.LocalActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * The check a process definition's service task goes through: each input must assign a parameter
 * of the action it calls.
 */
public class CustomActionManagerTest {

    /**
     * An empty anonymous subclass is enough to get an instance; the same object is passed to the
     * action type as its last argument.
     */
    private final CustomActionManager manager = new CustomActionManager() {
    };

    private final LocalActionType createRecord = new LocalActionType("app:createRecord", "Create Record", false, null,
            "app", "1.0", "RecordService", null, null,
            Arrays.asList(new ServiceParameter("recordInstance", true, Object.class, Object.class),
                    new ServiceParameter("keys", false, Map.class, Map.class)),
            null, null, false, manager);

    /**
     * Only the target matters to the check, so every input assigns the same literal "x".
     */
    private static AssignmentExpression input(String target) {
        return new AssignmentExpression(target, "\"x\"");
    }

    @Test
    public void inputsMustAssignParametersOfTheActionElse12045NamesEachStrayOne() {
        // All three pass: a bare name; a name followed by a path; and keys with a leading space
        // and a bracket whose quoted text contains a dot.
        manager.validateDefinitionInputParameters(createRecord, Arrays.asList(
                input("recordInstance"), input("recordInstance.fieldInstances[8]"), input(" keys[\"a.b\"]")));

        try {
            manager.validateDefinitionInputParameters(createRecord, Arrays.asList(
                    input("recordInstance"), input("recordInstanse.fieldInstances[8]"), input("extra")));
            fail("accepted inputs that name no parameter");
        } catch (RxServicesException e) {
            assertEquals(12045, e.getFirstMessageNum());
            // Only the stray roots are listed, in input order: recordInstanse, cut from its
            // misspelled path, and extra. The valid recordInstance input is left out.
            assertEquals("Invalid Parameter Name: [recordInstanse, extra]",
                    e.getRequestMessages().iterator().next().getAppendedText());
        }
    }
}
