/*
 * Checks two storage conversions of the standard field definitions. A boolean definition reads its
 * default from a selection storage type and writes it back as an option id. A character definition
 * sets the length of two field ids to 128. A helper builds each boolean from a fresh selection
 * storage type that holds only the default text.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The storage rules of the standard field definitions that differ from a plain copy.
 */
public class FieldDefinitionStorageTest {

    private static BooleanFieldDefinition booleanStoredWithDefault(String defaultValue) {
        SelectionFieldStorageType stored = new SelectionFieldStorageType();
        stored.setDefaultValue(defaultValue);
        return new BooleanFieldDefinition(stored);
    }

    @Test
    public void aBooleanIsStoredAsASelectionOfFalseAndTrueWithItsDefaultAsTheOptionId() {
        assertEquals(Boolean.TRUE, booleanStoredWithDefault("1").getDefaultValue());
        assertEquals(Boolean.TRUE, booleanStoredWithDefault(" True ").getDefaultValue());
        assertEquals(Boolean.FALSE, booleanStoredWithDefault("0").getDefaultValue());
        // A padded, capitalised " True " still gives TRUE, while blank text gives null rather than
        // FALSE.
        assertNull(booleanStoredWithDefault(" ").getDefaultValue());

        Map<Integer, String> options = new HashMap<>();
        options.put(0, "false");
        options.put(1, "true");
        // A rebuilt storage type carries both options, 0 for false and 1 for true, and stores the
        // default as the option id: "true" gives "1", "false" gives "0", and a null default stays
        // null.
        SelectionFieldStorageType rebuilt = booleanStoredWithDefault("true").buildStorageType();
        assertEquals(options, rebuilt.getOptionNamesById());
        assertEquals("1", rebuilt.getDefaultValue());
        assertEquals("0", booleanStoredWithDefault("false").buildStorageType().getDefaultValue());
        assertNull(booleanStoredWithDefault(null).buildStorageType().getDefaultValue());
    }

    @Test
    public void characterFields179And379AreAlwaysStoredWith128Characters() {
        CharacterFieldStorageType stored = new CharacterFieldStorageType();
        stored.setMaxLength(254);
        // One storage object is reused with only its id changed, and each definition is built
        // right after the change, so only the id decides the length: 254 becomes 128 for 179 and
        // 379 but stays 254 for id 8.
        for (int id : new int[] {179, 379}) {
            stored.setId(id);
            assertEquals(128, new CharacterFieldDefinition(stored).buildStorageType().getMaxLength());
        }
        stored.setId(8);
        assertEquals(254, new CharacterFieldDefinition(stored).buildStorageType().getMaxLength());
    }
}
