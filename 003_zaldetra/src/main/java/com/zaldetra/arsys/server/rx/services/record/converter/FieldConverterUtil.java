/*
 * Builds a FieldDefinition for a storage type by reflection. The class is chosen in this order: a
 * framework class named by the storage type, then the same name searched in every bundle plus
 * "standardlib", then RxBundle's default for the storage type's class name. When none is found,
 * error 12029 is raised. The chosen class is then instantiated through a constructor taking the
 * storage type's runtime class.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FieldConverterUtil {

  public static FieldDefinition<? extends StorageType> buildFieldDefinition(
      BundleService bundleService, StorageType storageType) {
    Class<? extends FieldDefinition<? extends StorageType>> fieldDefinitionClass = null;

    String fieldDefinitionClassNameReferredFromStorageType = storageType
        .getFieldDefinitionClassName();
    if (fieldDefinitionClassNameReferredFromStorageType != null) {
      fieldDefinitionClass = FieldDefinition
          .getFrameworkFieldDefinitionClass(fieldDefinitionClassNameReferredFromStorageType);

      if (fieldDefinitionClass == null) {
        // "standardlib" is added to the set of bundle ids searched, so the bundled model types are
        // also checked.
        Set<String> bundlesToCheck = bundleService.getBundleIds();
        // Also try the bundled model types
        bundlesToCheck.add("standardlib");
        fieldDefinitionClass = (Class<? extends FieldDefinition<? extends StorageType>>) bundleService.getClass(
            fieldDefinitionClassNameReferredFromStorageType, bundlesToCheck);
      }
    }

    if (fieldDefinitionClass == null) {
      fieldDefinitionClass = RxBundle.getDefaultFieldDefinitionClass(storageType.getClass()
          .getName());
    }

    if (fieldDefinitionClass == null) {
      throw new RxFrameworkException(12029, StringUtils.join(
          new Serializable[] {"(", storageType.getId(), ",",
              storageType.getFieldDefinitionClassName(), ")"}));
    }

    Constructor<? extends FieldDefinition<? extends StorageType>> fieldDefinitionConstructor = null;
    try {
      // getDeclaredConstructor matches the exact parameter type, so the definition class must
      // declare a constructor taking the storage type's concrete class, not a supertype.
      fieldDefinitionConstructor = fieldDefinitionClass.getDeclaredConstructor(storageType
          .getClass());
    } catch (NoSuchMethodException | SecurityException e) {
      throw new RxFrameworkException(12009,
          StringUtils.join(
              fieldDefinitionClass.getName(),
              "(",
              storageType.getFieldDefinitionClassName(),
              ")"), e);
    }

    FieldDefinition<? extends StorageType> fieldDefinition = null;

    try {
      // Failures while constructing, including exceptions thrown inside the constructor, are
      // wrapped as error 12028 with the definition class name.
      fieldDefinition = fieldDefinitionConstructor.newInstance(storageType);
    } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
        | InvocationTargetException e) {
      throw new RxFrameworkException(12028,
          storageType.getFieldDefinitionClassName(), e);
    }

    return fieldDefinition;
  }
}
