package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.domain.utils.MetadataIdentifier;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Helper class for metadata service.
 */
public class MetadataServiceHelper {

  /**
   * Create the ChangeableAttributeHolder for the handling the metadata, and set to the Metadata
   * object and thread local.
   *
   * @param metadata the owner of ChangeableAttributeHolder
   * @param currentTime the current DateTime
   * @param changedBy the changedBy value
   * @param owner the owner value
   */
  public static void createAndSetChangeableAttributeHolder(MetadataDef metadata, Date currentTime,
      String changedBy, String owner) {
    ChangeableAttributeHolder attributeHolder = new ChangeableAttributeHolder();
    attributeHolder.setLastChangedBy(changedBy);
    // Milliseconds are truncated to whole seconds in an int, so 1,700,000,000,123 ms becomes
    // 1,700,000,000. Values beyond 2,147,483,647 seconds overflow.
    attributeHolder.setTimestamp((int) (currentTime.getTime() / 1000L));
    attributeHolder.setOwner(owner);
    metadata.setChangeableAttributeHolder(attributeHolder);
    // The same holder goes on the metadata and the thread, so child updates later on this thread
    // mark it.
    ThreadLocalStorage.putChangeableAttrHolder(attributeHolder);
  }

  /**
   * Marks the thread-local ChangeableAttributeHolder, if any, as having its root changed.
   */
  public static void onUpdateListenerOfChild() {
    ChangeableAttributeHolder changeableAttributeHolder = ThreadLocalStorage
        .getChangeableAttrHolder();
    // No-op when no holder was set on this thread.
    if (changeableAttributeHolder != null) {
      changeableAttributeHolder.setRootChanged(true);
    }
  }

  /**
   * Marks the thread-local ChangeableAttributeHolder, if any, as having its root changed and
   * records the given ancestor.
   *
   * @param type the type of the ancestor
   * @param ids the ancestor id identifiers
   */
  public static void onUpdateListenerOfChildForAncestors(MetadataType type, Object... ids) {
    ChangeableAttributeHolder changeableAttributeHolder = ThreadLocalStorage
        .getChangeableAttrHolder();
    if (changeableAttributeHolder != null) {
      changeableAttributeHolder.setRootChanged(true);
      Map<MetadataType, LinkedHashSet<MetadataIdentifier>> ancestors = changeableAttributeHolder
          .getAncestors();
      // The per-type set is created on first use. Duplicate identifiers collapse, and insertion
      // order is kept.
      LinkedHashSet<MetadataIdentifier> identifiers = ancestors.get(type);
      if (identifiers == null) {
        identifiers = new LinkedHashSet<MetadataIdentifier>();
        ancestors.put(type, identifiers);
      }
      // The ids are kept in argument order, so the same ids in another order give a different
      // identifier.
      identifiers.add(new MetadataIdentifier(Arrays.asList(ids)));
    }
  }
}
