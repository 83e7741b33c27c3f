/*
 * Starts the standard library bundle once and checks each of eleven storage types. For each,
 * RxBundle must find a default definition class by the storage type's class name, and that class
 * must carry a stored field's id and name through a round trip. The test then checks a few
 * registered entries by name, and that a second register() call is refused with 12054. A storage
 * type that gains or loses a definition mapping must be kept in step with STORAGE_TYPES.
 */
package com.zaldetra.arsys.rx.standardlib.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedCharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.rx.standardlib.record.BooleanFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.BooleanFieldType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * What the standard library registers when it starts, and how the platform then turns a stored
 * field into its definition: the default definition class of the storage type, built through a
 * constructor that takes exactly that storage type.
 */
public class StandardLibRxBundleTest {

    /**
     * Each entry needs an accessible no-argument constructor, since the loop creates the stored
     * value through getDeclaredConstructor().newInstance().
     */
    private static final List<Class<? extends StorageType>> STORAGE_TYPES = Arrays.asList(
            CharacterFieldStorageType.class, LocalizedCharacterFieldStorageType.class, SelectionFieldStorageType.class,
            IntegerFieldStorageType.class, RealFieldStorageType.class, DecimalFieldStorageType.class,
            DateTimeFieldStorageType.class, DateOnlyFieldStorageType.class, TimeOnlyFieldStorageType.class,
            AttachmentFieldStorageType.class, ListFieldStorageType.class);

    @Test
    public void registerGivesEveryStorageTypeADefinitionThatReadsAndWritesIt() throws Exception {
        StandardLibRxBundle bundle = new StandardLibRxBundle();
        bundle.register();

        for (Class<? extends StorageType> storageTypeClass : STORAGE_TYPES) {
            // The lookup is by the storage type's fully qualified class name, not by the Class
            // object.
            Class<? extends FieldDefinition<? extends StorageType>> definitionClass =
                    RxBundle.getDefaultFieldDefinitionClass(storageTypeClass.getName());
            assertNotNull("no definition for " + storageTypeClass.getSimpleName(), definitionClass);
            // Only the id and name are set; type-specific values stay at whatever the no-argument
            // constructor gives.
            StorageType stored = storageTypeClass.getDeclaredConstructor().newInstance();
            stored.setId(536870913);
            stored.setName("Summary");
            // getDeclaredConstructor needs the exact parameter type, so a definition whose
            // constructor took a supertype of its storage type fails here with
            // NoSuchMethodException.
            FieldDefinition<? extends StorageType> definition =
                    definitionClass.getDeclaredConstructor(storageTypeClass).newInstance(stored);
            StorageType rebuilt = definition.buildStorageType();
            // assertSame demands the exact class, so returning a subclass or another storage type
            // fails even when the values match.
            assertSame(storageTypeClass, rebuilt.getClass());
            assertEquals(536870913, rebuilt.getId());
            assertEquals("Summary", rebuilt.getName());
            // The rebuilt storage type records, by name, the definition class that built it.
            assertEquals(definitionClass.getName(), rebuilt.getFieldDefinitionClassName());
        }

        // Boolean is checked apart from the loop, as a registered composite type. Its definition
        // class and FieldInstance are looked up by name and must be the very same Class objects.
        assertNotNull(bundle.getRegisteredCompositeType(BooleanFieldType.class.getName()));
        assertSame(BooleanFieldDefinition.class, bundle.getRegisteredClass(BooleanFieldDefinition.class.getName()));
        assertSame(FieldInstance.class, bundle.getRegisteredClass(FieldInstance.class.getName()));

        try {
            // A second register() on the same bundle is refused, with 12054 as the first message
            // number.
            bundle.register();
            fail("registered the Boolean type twice");
        } catch (RxServicesException e) {
            assertEquals(12054, e.getFirstMessageNum());
        }
    }
}
