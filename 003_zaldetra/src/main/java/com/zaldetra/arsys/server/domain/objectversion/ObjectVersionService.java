/*
 * Declares the contract for an object-versioning service. It has methods that add to, remove from,
 * clear and write an object modification list, and methods that check or verify reservations for
 * objects, imported forms and items, ripple-affected objects and form data. It also has
 * version-control task post-processing, and a setter and getter for each repository an
 * implementation works with. Several add and save methods come in overload pairs where one form
 * also takes an overlay group id. Because it extends ConfigurationChangeListener, an
 * implementation must also meet that interface's contract.
 */
package com.zaldetra.arsys.server.domain.objectversion;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;

public interface ObjectVersionService extends ConfigurationChangeListener
{
  void init();

  /**
   * Overloaded for an imported Form and for an ImportItemInfo, each with the call and import
   * contexts; the remove and check methods below follow the same two forms.
   */
  void addImportItemToModificationList(CallContext context, ImportContext importContext, Form importFormItem);

  void addImportItemToModificationList(CallContext context, ImportContext importContext,
      ImportItemInfo importItemInfo);

  /**
   * Base form with no group argument; the next overload adds an explicit overlayGroupId.
   */
  void addObjectToModificationList(Object inputObject, ModificationType modificationMode, ActionType process);

  void addObjectToModificationList(Object inputObject, ModificationType modificationMode, ActionType process,
      int overlayGroupId);

  /**
   * Takes a replacement name and StructItemInfo type plus form and object names with the input
   * object; the next overload adds an overlayGroupId.
   */
  void addObjectToModificationList(Object inputObject, String nameReplacement, StructItemInfo.Type typeReplacement,
      ModificationType modificationMode, ActionType process, String formName, String objName);

  void addObjectToModificationList(Object inputObject, String nameReplacement, StructItemInfo.Type typeReplacement,
      ModificationType modificationMode, ActionType process, String formName, String objName, int overlayGroupId);

  void addExistingObjectToModificationObjectList(MetadataDef objectDef, String nameReplacement,
      StructItemInfo.Type typeReplacement, ModificationType modificationMode, ActionType process, String formName,
      String objName);

  void clearObjectModificationList();

  void removeImportItemFromObjectModificationList(Form importFormItem);

  void removeImportItemFromObjectModificationList(ImportItemInfo importItemInfo);

  void setLabelAndTaskName(String label, String taskName);

  void writeObjectModificationLog();

  /**
   * The only reservation check here that takes a user password along with the call context.
   */
  void checkObjectReservation(CallContext context, Object inputObject, StructItemInfo objectInfo,
      ModificationType modificationType, ActionType process, String userPassword);

  /**
   * Takes a boxed Boolean, so a null success value can reach an implementation; declared to throw
   * ARException.
   */
  boolean versionControlTaskPostOp(Boolean success, String taskID) throws ARException;

  void clearVersionControlTaskContents();

  void verifyObjectItemReservation(Object inputObject, StructItemInfo objectInfo,
      ModificationType modificationType, ActionType process, String objName, String nameReplacement);

  void verifyObjectItemReservationInTransaction(Object ebo, StructItemInfo structInfo,
      ModificationType modificationType, ActionType process, String formName, String objName);

  /**
   * Takes the object type as a raw int and a flag for child import objects, not a StructItemInfo.
   */
  void verifyRippleObjectReservation(Object inputObject, String name, int type, boolean isChildImportObj,
      ModificationType internalProcess);

  /**
   * final on interface parameters does not bind implementations; they may declare the parameters
   * either way.
   */
  void verifyObjectReservation(final Object inputObject, final ModificationType internalProcessFlag,
      final ActionType process);

  void checkImportFormReservation(CallContext context, ImportContext importContext, Form importFormItem);

  void checkImportItemReservation(CallContext context, ImportContext importContext,
      ImportItemInfo importItemInfo);

  boolean isObjectReservationsEnabled();

  /**
   * A setter and getter are declared for each repository the service uses: form, active link,
   * filter, escalation, menu, image, association, container and localizable string.
   */
  void setFormRepository(FormRepository formRepository);

  void verifyDataItemReservation(DataItemInfo dataInfo, ModificationType modificationMode);

  /**
   * Declared to throw ARException, so callers must handle a failed release.
   */
  void releaseObjectReservation(final CallContext context, final MetadataDef metadataDef)
  throws ARException;

  FormRepository getFormRepository();

  void setActiveLinkRepository(ActiveLinkRepository activeLinkRepository);

  ActiveLinkRepository getActiveLinkRepository();

  void setFilterRepository(FilterRepository filterRepository);

  FilterRepository getFilterRepository();

  void setEscalationRepository(EscalationRepository escalationRepository);

  EscalationRepository getEscalationRepository();

  void setMenuRepository(MenuRepository menuRepository);

  MenuRepository getMenuRepository();

  void setImageRepository(ImageRepository imageRepository);

  ImageRepository getImageRepository();

  void setAssociationRepository(AssociationRepository associationRepository);

  AssociationRepository getAssociationRepository();

  void setContainerRepository(ContainerRepository containerRepository);

  ContainerRepository getContainerRepository();

  /**
   * Takes a ModifiedObjectItem along with the object definition and info; the next overload adds
   * an overlayGroupId.
   */
  void saveExistingObjectForOML(MetadataDef objectDef, StructItemInfo objectInfo,
      ModifiedObjectItem savedModifiedObjectItem, ModificationType modificationMode, ActionType process);

  void saveExistingObjectForOML(MetadataDef objectDef, StructItemInfo objectInfo,
      ModifiedObjectItem savedModifiedObjectItem, ModificationType modificationMode, ActionType process,
      int overlayGroupId);

  LocalizableStringRepository getLocalizableStringRepository();

  void setLocalizableStringRepository(LocalizableStringRepository localizableStringRepository);

  /**
   * Takes the call context, so the answer may differ per call.
   */
  boolean isLoggingEnabled(CallContext context);
}
