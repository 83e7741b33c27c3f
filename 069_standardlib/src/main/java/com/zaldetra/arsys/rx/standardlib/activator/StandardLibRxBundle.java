/*
 * Registers the standard library's bundle with the platform: fixed name, id and friendly-name
 * strings, marks it as a library rather than an application, and declares no dependent libraries.
 * Its register method publishes static web content, registers the field definition classes, maps
 * each record storage type to the field definition used for it by default, and adds the Boolean
 * composite field type. Each storage-type mapping is keyed by the storage class's fully qualified
 * Java name, so renaming or moving a storage class changes its key.
 */
package com.zaldetra.arsys.rx.standardlib.activator;

import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.WebResourceDefinition;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedCharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.BooleanFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.BooleanFieldType;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateOnlyFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DateTimeFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.DecimalFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.ImageFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.IntegerFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.ListFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.LocalizedCharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.RealFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.TimeOnlyFieldDefinition;

/**
 * Bundle descriptor whose getters return constants, so they give the same answer on every call.
 */
public class StandardLibRxBundle extends RxBundle {

    @Override
    public String getName() {
        return "Rx Standard Library";
    }

    /**
     * Short identifier for the bundle; it matches the second static web path registered below.
     */
    @Override
    public String getId() {
        return "standardlib";
    }

    /**
     * Returning false marks the bundle as a library.
     */
    @Override
    public boolean getIsApplication() {
        return false;
    }

    @Override
    public String getFriendlyName() {
        return "Standard Library";
    }
    
    /**
     * Intentionally empty: this library declares no other libraries it depends on.
     */
    @Override
	public void registerDependentLibraries(){	
	}
	

    /**
     * Called through the RxBundle base class; it only issues registration calls and keeps no state
     * of its own.
     */
    @Override
    protected void register() {
        // Both URL prefixes are served from the same "/webapp" resource directory, so content
        // there is reachable under either path.
        registerStaticWebResource(new WebResourceDefinition("/innovationsuite", "/webapp"));
        registerStaticWebResource(new WebResourceDefinition("/standardlib", "/webapp"));

        // field definitions
        registerClass(CharacterFieldDefinition.class);
        // Eleven definition classes are registered here. Image is registered but has no default
        // storage mapping below, while Attachment and LocalizedCharacter have default mappings but
        // are not registered here.
        registerClass(DateOnlyFieldDefinition.class);
        registerClass(DateTimeFieldDefinition.class);
        registerClass(DecimalFieldDefinition.class);
        registerClass(ImageFieldDefinition.class);
        registerClass(IntegerFieldDefinition.class);
        registerClass(RealFieldDefinition.class);
        registerClass(SelectionFieldDefinition.class);
        registerClass(TimeOnlyFieldDefinition.class);
        registerClass(BooleanFieldDefinition.class);
        registerClass(ListFieldDefinition.class);

        // Each call ties one storage type name to the definition class used for it when no other
        // definition is chosen. Two storage types, Character and LocalizedCharacter, get different
        // definition classes.
        registerDefaultFieldDefinitionForStorageType(CharacterFieldStorageType.class.getName(), CharacterFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(LocalizedCharacterFieldStorageType.class.getName(), LocalizedCharacterFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(SelectionFieldStorageType.class.getName(), SelectionFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(IntegerFieldStorageType.class.getName(), IntegerFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(RealFieldStorageType.class.getName(), RealFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(DecimalFieldStorageType.class.getName(), DecimalFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(DateTimeFieldStorageType.class.getName(), DateTimeFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(DateOnlyFieldStorageType.class.getName(), DateOnlyFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(TimeOnlyFieldStorageType.class.getName(), TimeOnlyFieldDefinition.class);
        registerDefaultFieldDefinitionForStorageType(AttachmentFieldStorageType.class.getName(), AttachmentFieldDefinition.class);
        // After this mapping, BooleanFieldType is added as a composite type, which points Boolean
        // fields at BooleanFieldDefinition.
        registerDefaultFieldDefinitionForStorageType(ListFieldStorageType.class.getName(), ListFieldDefinition.class);

        // composite types
        registerCompositeType(new BooleanFieldType());
    }
}
