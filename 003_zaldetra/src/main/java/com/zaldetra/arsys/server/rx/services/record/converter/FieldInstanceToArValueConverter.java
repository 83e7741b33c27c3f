/*
 * Base for converters that turn a FieldInstance into a Value. A static registry maps each storage
 * type class to a converter subclass. create looks up the subclass, finds its constructor taking a
 * FieldInstance and instantiates it; the caller then calls convert(), which each subclass
 * implements from Converter. Reflection failures become RxFrameworkException 12009 or 12027.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.record.domain.AttachmentFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateOnlyFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DateTimeFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.LocalizedCharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.SelectionFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.record.domain.TimeOnlyFieldStorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class FieldInstanceToArValueConverter implements
    Converter<Value> {

  /**
   * Keys are exact classes, so a storage type is found only if its own class is registered; a
   * subclass of a registered type is not. ListFieldStorageType reuses the character converter.
   */
  private static Map<Class<? extends StorageType>, Class<? extends FieldInstanceToArValueConverter>> fieldInstanceToArValueConverters = new HashMap<Class<? extends StorageType>, Class<? extends FieldInstanceToArValueConverter>>();
  static {
    fieldInstanceToArValueConverters.put(CharacterFieldStorageType.class,
        CharacterFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(LocalizedCharacterFieldStorageType.class,
        LocalizedCharacterFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(DateOnlyFieldStorageType.class,
        DateOnlyFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(DateTimeFieldStorageType.class,
        DateTimeFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(DecimalFieldStorageType.class,
        DecimalFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(IntegerFieldStorageType.class,
        IntegerFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(RealFieldStorageType.class,
        RealFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(SelectionFieldStorageType.class,
        SelectionFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(TimeOnlyFieldStorageType.class,
        TimeOnlyFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(AttachmentFieldStorageType.class,
        AttachmentFieldInstanceToArValueConverter.class);
    fieldInstanceToArValueConverters.put(ListFieldStorageType.class,
        CharacterFieldInstanceToArValueConverter.class);
  }

  /**
   * Value source for convert(); set once by the constructor.
   */
  protected final FieldInstance fieldInstance;

  /**
   * Constructor that must be implemented for the Class<? extends
   * FieldInstanceToArValueConverter> passed into
   * FieldInstanceToArValueConverter.create()
   * 
   * @param fieldInstance
   */
  public FieldInstanceToArValueConverter(FieldInstance fieldInstance) {
    this.fieldInstance = fieldInstance;
  }

  /**
   * Instantiates and returns a FieldInstanceToArValueConverter object paired
   * with the passed in StorageType class
   * 
   * @param storageTypeClass
   * @param fieldInstance
   * @return A FieldInstanceToArValueConverter object paired with the passed in
   *         StorageType class
   */
  public final static FieldInstanceToArValueConverter create(
      Class<? extends StorageType> storageTypeClass, FieldInstance fieldInstance) {
    // The storage type class must be registered here for a converter to be created.
    Class<? extends FieldInstanceToArValueConverter> fieldInstanceToArValueConverterClass = fieldInstanceToArValueConverters
        .get(storageTypeClass);

    Constructor<? extends FieldInstanceToArValueConverter> fieldInstanceToArValueConverterConstructor = null;

    try {
      if (fieldInstanceToArValueConverterClass != null) {
        // getDeclaredConstructor also finds non-public constructors, but the parameter must be
        // exactly FieldInstance; calling a non-public one can then fail with
        // IllegalAccessException.
        fieldInstanceToArValueConverterConstructor = fieldInstanceToArValueConverterClass
            .getDeclaredConstructor(FieldInstance.class);
      }
    } catch (NoSuchMethodException | SecurityException e) {
      // Error 12009 carries the converter and storage type class names, joined as
      // "Converter(StorageType)".
      throw new RxFrameworkException(
          12009,
          StringUtils.join(fieldInstanceToArValueConverterClass.getName(), "(",
              storageTypeClass.getName(), ")"), e);
    }

    FieldInstanceToArValueConverter fieldInstanceToArValueConverter = null;
    try {
      // Exceptions thrown by the subclass constructor arrive as InvocationTargetException and,
      // like the other reflection errors, are reported as 12027 with the storage type class name.
      fieldInstanceToArValueConverter = fieldInstanceToArValueConverterConstructor
          .newInstance(fieldInstance);
    } catch (InstantiationException | IllegalAccessException
        | IllegalArgumentException | InvocationTargetException e) {
      throw new RxFrameworkException(
          12027,
          storageTypeClass.getName(), e);
    }

    return fieldInstanceToArValueConverter;
  }
}
