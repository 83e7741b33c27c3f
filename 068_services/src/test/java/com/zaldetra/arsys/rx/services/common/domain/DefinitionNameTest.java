/*
 * Exercises the static name rules of Definition: resolving a relative name against the bundle
 * scope held in ThreadLocalContext, comparing names and splitting them at the colon, and
 * validating and trimming a name. The trimmed name is either returned or written back into a
 * definition. A test may set the scope, so the @After step clears it.
 */
package com.zaldetra.arsys.rx.services.common.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;

import org.junit.After;
import org.junit.Test;

/**
 * The bundle-scoped name rules that every definition the resources take or return rests on.
 */
public class DefinitionNameTest {

    /**
     * Without this, a scope put by one test would stay on the thread and change how later tests
     * resolve plain names.
     */
    @After
    public void clearRequest() {
        ThreadLocalContext.cleanUp();
    }

    @Test
    public void aRelativeNameIsPutInTheBundleOfTheRequestOrElseInTheRoot() {
        // the root scope: the name stays as it is (system forms have plain names)
        assertEquals("createTask", Definition.buildAbsoluteName("createTask"));

        // Only the part of the scope value before its colon, com.example.app, becomes the prefix,
        // and :tasks is dropped.
        ThreadLocalContext.putValue(RxBundle.DEFAULT_BUNDLE_SCOPE_KEY, "com.example.app:tasks");
        assertEquals("com.example.app:createTask", Definition.buildAbsoluteName("createTask"));
        // A name that already has a bundle part stays as it is, even when that bundle differs from
        // the scope.
        assertEquals("other.lib:createTask", Definition.buildAbsoluteName("other.lib:createTask"));
        // Both sides are trimmed and resolved against the scope before comparing, so the padded
        // plain name matches. The same plain name does not match another bundle's name.
        assertTrue(Definition.areDefinitionNamesEquivalent(" createTask ", "com.example.app:createTask"));
        assertFalse(Definition.areDefinitionNamesEquivalent("createTask", "other.lib:createTask"));
        assertEquals("com.example.app", Definition.getBundleIdFromDefinitionName("com.example.app:createTask"));
        assertEquals("createTask", Definition.getRelativeName("com.example.app:createTask"));
    }

    @Test
    public void anInvalidNameIsRefusedWith12059OutsideAnImportAndOnlyReportedDuringOne() {
        assertEquals("com.example.app:Task", Definition.getValidatedAndTrimmedDefinitionName("  com.example.app:Task "));
        // Each value fails for its own reason: null, only blanks, two colons, an empty part after
        // the colon, and a tab inside the name.
        for (String invalid : new String[] {null, "  ", "a:b:c", "com.example.app: ", "com.example.app:Ta\tsk"}) {
            try {
                Definition.getValidatedAndTrimmedDefinitionName(invalid);
                fail("accepted " + invalid);
            } catch (RxServicesException e) {
                assertEquals(12059, e.getFirstMessageNum());
            }
        }

        // Only a name is needed here, so the storage type this definition builds is never used and
        // may be null.
        FieldDefinition<CharacterFieldStorageType> definition = new FieldDefinition<CharacterFieldStorageType>() {
            @Override
            public CharacterFieldStorageType buildStorageType() {
                return null;
            }
        };
        definition.setName(" a:b:c ");
        // With the flag true, as during an import, the invalid name is neither refused nor
        // trimmed, so its spaces stay.
        Definition.validateAndTrimDefinitionName(definition, true);
        assertEquals(" a:b:c ", definition.getName());
        try {
            Definition.validateAndTrimDefinitionName(definition, false);
            fail("accepted an invalid name outside an import");
        } catch (RxServicesException e) {
            assertEquals(12059, e.getFirstMessageNum());
        }
        definition.setName(" com.example.app:Task ");
        Definition.validateAndTrimDefinitionName(definition, false);
        assertEquals("com.example.app:Task", definition.getName());
    }
}
