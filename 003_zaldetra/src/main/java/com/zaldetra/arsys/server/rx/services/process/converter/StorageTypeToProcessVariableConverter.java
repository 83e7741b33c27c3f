/*
 * Maps each record field storage type to a converter that builds the matching process variable,
 * and holds the property copying shared by all of them. Callers get a converter from the static
 * factory. It looks up the concrete converter class by the storage type's exact runtime class and
 * creates it by reflection with the storage type and its owning process. Each subclass creates its
 * own variable type in convert and fills it through setProcessVariablePropertiesFromStorageType,
 * which calls convertCommonProperties before adding type-specific values such as the default
 * value.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts a StorageType to its corresponding ProcessVariable subclass.
 *
 */
public abstract class StorageTypeToProcessVariableConverter implements Converter<ProcessVariable> {

    /**
     * Filled once by the static block below and only read afterwards. Keys are compared by exact
     * class, so a subclass of a listed storage type finds no entry and the factory returns null
     * for it.
     */
    private static Map<Class<? extends StorageType>, Class<? extends StorageTypeToProcessVariableConverter>> storageTypeToProcessVariableConverters = new HashMap<>();

    static {
        // Each converter class registered here must declare a constructor taking exactly its key's
        // storage type class and a Process, because create looks the constructor up with those
        // parameter types.
        storageTypeToProcessVariableConverters.put(CharacterFieldStorageType.class, CharacterFieldStorageTypeToCharProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(IntegerFieldStorageType.class, IntegerFieldStorageTypeToIntProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(DecimalFieldStorageType.class, DecimalFieldStorageTypeToDecimalProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(RealFieldStorageType.class, RealFieldStorageTypeToRealProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(DateOnlyFieldStorageType.class, DateOnlyFieldStorageTypeToDateProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(DateTimeFieldStorageType.class, DateTimeFieldStorageTypeToTimeProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(TimeOnlyFieldStorageType.class, TimeOnlyFieldStorageTypeToTimeofdayProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(SelectionFieldStorageType.class, SelectionFieldStorageTypeToSelectionProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(AttachmentFieldStorageType.class, AttachmentFieldStorageTypeToAttachmentProcessVariableConverter.class);
        storageTypeToProcessVariableConverters.put(ListFieldStorageType.class, ListFieldStorageTypeToListProcessVariableConverter.class);
    }

    /**
     * Source storage type and owning process, set once by the constructor and read by subclasses
     * during conversion.
     */
    protected StorageType storageType;
    protected Process process;

    public StorageTypeToProcessVariableConverter(StorageType storageType, Process process) {
        this.storageType = storageType;
        this.process = process;
    }

    public abstract void setProcessVariablePropertiesFromStorageType(ProcessVariable processVariable);

    /**
     * Copies name, audit data and owner, and turns the description into help text. The field
     * option is translated through its value() into Field.FieldOption only when present, so a
     * missing option leaves the variable's own setting unchanged. The field definition class name
     * is also recorded as a server-managed property.
     */
    protected void convertCommonProperties(ProcessVariable processVariable) {
        processVariable.setName(storageType.getName());
        if(null != storageType.getFieldOption()) {
            processVariable.setFieldOption(Field.FieldOption.getEnum(storageType.getFieldOption().value()));
        }
        processVariable.setLastChangedBy(storageType.getLastChangedBy());
        processVariable.setLastUpdateTime(storageType.getLastUpdateTime());
        processVariable.setOwner(storageType.getOwner());
        processVariable.setHelpText(storageType.getDescription());
        processVariable.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_RX_TYPE_CLASSNAME, new ValueImpl(storageType.getFieldDefinitionClassName()));
    }

    /**
     * Takes the process first, while converter constructors take the storage type first. For
     * example, a TimeOnlyFieldStorageType maps to the time-of-day converter, whose
     * (TimeOnlyFieldStorageType, Process) constructor is found and invoked.
     */
    public static final StorageTypeToProcessVariableConverter create(Process process, StorageType storageType) {

        Constructor<? extends StorageTypeToProcessVariableConverter> storageTypeToProcessVariableConverterCtr = null;
        Class<? extends StorageTypeToProcessVariableConverter> storageTypeToProcessVaraibleConverterClass = storageTypeToProcessVariableConverters.get(storageType.getClass());

        try {

            // An unregistered storage type leaves the constructor null, so no exception is raised
            // and the method returns null; callers must check the result.
            if(null != storageTypeToProcessVaraibleConverterClass) {
                storageTypeToProcessVariableConverterCtr = storageTypeToProcessVaraibleConverterClass.getDeclaredConstructor(storageType.getClass(), Process.class);
            }
        } catch (NoSuchMethodException | SecurityException e) {
            // Failures in the constructor lookup here and in instantiation below both surface as
            // RxFrameworkException with code 8790, wrapping the reflective cause.
            throw new RxFrameworkException(8790, String.format("Unable to get constructor for class %s with parameter %s, %s", storageTypeToProcessVaraibleConverterClass.getName(), storageType.getClass().getName(), Process.class.getName()), e);
        }

        StorageTypeToProcessVariableConverter converter = null;
        try {

            if (null != storageTypeToProcessVariableConverterCtr) {
                // InvocationTargetException covers any exception thrown inside the converter's own
                // constructor.
                converter = storageTypeToProcessVariableConverterCtr.newInstance(storageType, process);
            }
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RxFrameworkException(8790, String.format("Unable to get create StorageTypeToProcessVariableConverter class %s", storageTypeToProcessVaraibleConverterClass.getName()), e);
        }

        return converter;
    }


}
