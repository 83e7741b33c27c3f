/*
 * Finds or creates a character field on an association's secondary form that holds the foreign
 * key, and returns that field's id. Each call to transformAssociation reloads a properties mapping
 * keyed by association name. A mapped "name,id" value creates a field with that name and id. Any
 * other mapped value names an existing field. Without a mapping, a field name such as
 * "CUSTOMER_ID" is derived from the primary side and the field is created only if the form lacks
 * it. Form updates run with the admin context placed in ThreadLocalStorage, which is always
 * cleared afterwards.
 */
package com.zaldetra.arsys.server.rx.services.association.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.association.repository.ArAssociationDefinitionRepository;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Holds no per-call state apart from the shared form repository, so one instance can serve
 * repeated transformAssociation calls.
 */
public class AssociationTransform {

  /**
   * Used for the modifiable copy, the field-adding update and the re-read after an update.
   */
  private FormRepository      formRepository ;
  
  
  public AssociationTransform(FormRepository formRepository) {
    super();
    this.formRepository = formRepository;
  }

private static final Logger LOGGER                          = PlatformLogFactory
                                                                .getCommonLogger(ArAssociationDefinitionRepository.class);

final private static String ASSOCIATION_FOREIGN_KEY_SUFFIX = "_ID";


/**
 * Returns the foreign key field id, or null when the named field cannot be found or a create
 * failed. An update failure is logged, not thrown. The association is changed in place: its
 * secondary form is reset to the copy's name.
 */
public Integer transformAssociation(Association association, CallContext context, CallContext adminContext, ARTransactionalManager arTransactionManager, String overlayGroup)
      throws ARException {
    //Getting association foreign keys mapping from  file  
    Map<String, String> associationForeignKeyMap = getAssociationForeignKeysMap();

    // parseInt throws NumberFormatException when overlayGroup is null or not numeric, before any
    // field is touched.
    Form nodeBForm = this.formRepository.getModifiableCopy(association.getSecondaryForm(), Integer.parseInt(overlayGroup));
    String associationName = getNameWithoutPrefix(association.getName());
    Integer foreignKeyFieldId = null;
    // Map keys are association names without their prefix. For example "app:OrderLine" is looked
    // up as "OrderLine".
    String associationForeignKeyInMappingFile = associationForeignKeyMap.get(associationName);
    if (associationForeignKeyInMappingFile != null) {
      String[] associationKeyInfo = associationForeignKeyInMappingFile.split(",");
      // A value such as "ORDER_ID,536870913" splits into exactly two parts: a new field name and
      // its id. A single name, or three or more parts, falls to the lookup below. A trailing comma
      // as in "ORDER_ID," yields one part, because split drops trailing empty strings, so the
      // whole text is looked up as a name.
      if(associationKeyInfo.length ==2) {
        /* Add the field using the mapping file details */
        foreignKeyFieldId = Integer.parseInt(associationKeyInfo[1]);
        // Built with the same arguments, create mode, option, owner and permissions as the
        // derived-name branch. Only the name and id sources differ.
        Field foreignKeyField = new CharacterFieldImpl(38, CharacterField.MenuStyle.OVERWRITE, null, "",
            "", 0, 0, 0);
        foreignKeyField.setName(associationKeyInfo[0]);
        foreignKeyField.setCreateMode(Field.CreateMode.OPEN_AT_CREATE);
        foreignKeyField.setFieldOption(Field.FieldOption.OPTIONAL);
        foreignKeyField.setOwner(nodeBForm.getOwner());
        foreignKeyField.setLastChangedBy("Upgradeutils");
        foreignKeyField.setId(foreignKeyFieldId);
        PermissionItem<FieldPermissionLevel> permissionItemToAdd = new PermissionItemImpl<>();
        Collection<PermissionItem<FieldPermissionLevel>> resultPermissionList = new ArrayList<PermissionItem<FieldPermissionLevel>>();
        // Public group gets CHANGE permission as the only permission item on the new field.
        permissionItemToAdd.setGroupId(SystemGroup.Public.intValue());
        permissionItemToAdd.setPermissionLevel(FieldPermissionLevel.CHANGE);
        resultPermissionList.add(permissionItemToAdd);
        foreignKeyField.setPermissions(resultPermissionList);
        nodeBForm.addField(foreignKeyField, null);
        try  {
          // The admin context must be in ThreadLocalStorage while the repository update runs. The
          // finally block clears it even when the update fails.
          ThreadLocalStorage.initialize(adminContext);
          FormSetCriteria formSetCriteria = new FormSetCriteria();
          formSetCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, true);
          // This branch calls update without the transaction manager. If the update fails, the id
          // from the mapping file is still returned.
          formRepository.update(nodeBForm, formSetCriteria, true);
        } catch (ARException e) {
          LOGGER.error(e.getMessage() + " For :" + associationName);
        } finally {
          ThreadLocalStorage.cleanUp();
        }
      }else {
        // Mapping file gives only the name of an existing foreign key field
        foreignKeyFieldId = this.getForeignKeyId(associationForeignKeyInMappingFile, nodeBForm);
      }
      
      LOGGER.info(
          "In association transform with mapping key from file : associationForeignKeyInMappingFile : foreignKeyFieldId ::" + associationForeignKeyInMappingFile + ":" +foreignKeyFieldId );
    } else {
      // Add the field based on nodeA details
      String nodeAId = association.getPrimaryForm();
      String nodeAName = association.getPrimaryToSecondaryName();
      String foreignKeyFieldName = this.getForeignKeyFieldName(nodeAId, nodeAName);
      foreignKeyFieldId = this.getForeignKeyId(foreignKeyFieldName, nodeBForm);

      // Null means the secondary form has no field with the derived name, so one is created. An
      // existing field is reused as is.
      if (foreignKeyFieldId == null) {
        Field foreignKeyField = new CharacterFieldImpl(38, CharacterField.MenuStyle.OVERWRITE, null, "",
            "", 0, 0, 0);
        foreignKeyField.setName(foreignKeyFieldName);
        foreignKeyField.setCreateMode(Field.CreateMode.OPEN_AT_CREATE);
        foreignKeyField.setFieldOption(Field.FieldOption.OPTIONAL);
        foreignKeyField.setOwner(nodeBForm.getOwner());
        foreignKeyField.setLastChangedBy("Upgradeutils");
        // The id is taken from the form itself rather than from any mapping.
        foreignKeyField.setId(nodeBForm.getNextFieldId());
        nodeBForm.addField(foreignKeyField, null);
        PermissionItem<FieldPermissionLevel> permissionItemToAdd = new PermissionItemImpl<>();
        Collection<PermissionItem<FieldPermissionLevel>> resultPermissionList = new ArrayList<PermissionItem<FieldPermissionLevel>>();
        permissionItemToAdd.setGroupId(SystemGroup.Public.intValue());
        permissionItemToAdd.setPermissionLevel(FieldPermissionLevel.CHANGE);
        resultPermissionList.add(permissionItemToAdd);
        foreignKeyField.setPermissions(resultPermissionList);
        try {
          ThreadLocalStorage.initialize(adminContext);
          FormSetCriteria formSetCriteria = new FormSetCriteria();
          formSetCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, true);
          // The update is wrapped in a named DB transaction. On ARException it is rolled back and
          // logged, and processing continues.
          arTransactionManager.startDBTransaction("AddingForeignKeyField");
          formRepository.update(nodeBForm, formSetCriteria, true);
          arTransactionManager.commitDBTransaction();
        } catch (ARException e) {
          arTransactionManager.rollbackDBTransaction(e);
          LOGGER.error(e.getMessage() + " For :" + associationName);
        } finally {
          ThreadLocalStorage.cleanUp();
        }
        // Re-reads the stored form so the returned id comes from what was saved. If the update
        // failed, the field is absent and the id becomes null.
        Form updatedNodeBForm = this.formRepository.get(association.getSecondaryForm());
        foreignKeyFieldId = this.getForeignKeyId(foreignKeyFieldName, updatedNodeBForm);
      }
      LOGGER
          .info("In association transform  : foreignKeyFieldName : foreignKeyFieldId ::" + foreignKeyFieldName + ":" +foreignKeyFieldId );
    }

    List<Integer> nodeBKeys = new ArrayList<Integer>();
    nodeBKeys.add(foreignKeyFieldId);

     // Runs on every path, including failed updates.
     association.setSecondaryForm(nodeBForm.getName());
    return foreignKeyFieldId;
  }

  /**
   * Drops everything up to and including the first colon. For example "app:Customer" gives
   * "Customer". With no colon, indexOf gives -1, so substring(0) returns the whole name. A null
   * input throws NullPointerException.
   */
  private String getNameWithoutPrefix(String nameWithPrefix) {
    String nameWithoutPrefix = nameWithPrefix.substring(nameWithPrefix.indexOf(':') + 1);
    return nameWithoutPrefix;
  }

  /**
   * Looks the field up by name only, and returns null when the form has none by that name.
   */
  private Integer getForeignKeyId(String foreignKeyFieldName, Form nodeBForm) {
    Field existingForeignKeyField = nodeBForm.getField(foreignKeyFieldName);
    Integer foreignKeyFieldId = null;
    if (existingForeignKeyField != null) {
      foreignKeyFieldId = existingForeignKeyField.getId();
    }
    return foreignKeyFieldId;
  }

  /**
   * With nodeAName "app:Customer", the result is "CUSTOMER_ID". With nodeAName null or empty and
   * nodeAId "app:Order", the result is "ORDER_ID".
   */
  private String getForeignKeyFieldName(String nodeAId, String nodeAName) {

    String foreignKeyFieldName = null;
    if (nodeAName != null && !nodeAName.isEmpty()) {
      foreignKeyFieldName = this.getNameWithoutPrefix(nodeAName).toUpperCase() + ASSOCIATION_FOREIGN_KEY_SUFFIX;
    } else {
      foreignKeyFieldName = this.getNameWithoutPrefix(nodeAId).toUpperCase() + ASSOCIATION_FOREIGN_KEY_SUFFIX;
    }

    return foreignKeyFieldName;

  }

  
  /**
   * Reads the file anew on each call, so edits take effect for the next association without a
   * restart.
   */
  private Map<String, String> getAssociationForeignKeysMap() {
    final String  ASSOCIATION_KEY_MAP_FILE_VARIABLE = "RX_ASSOCIATION_KEY_MAP_FILE";
    String associationMappingFilePath =  System.getenv(ASSOCIATION_KEY_MAP_FILE_VARIABLE);
    String configDirectory = ConfigurationFileFinder.getConfigurationDirectory().getAbsolutePath();
    // Only an unset variable falls back to associationForeignKeyMapping.properties in the
    // configuration directory. A variable that is set but blank skips loading, so the map stays
    // empty and every association takes the derived-name path.
    if(associationMappingFilePath == null) {
      associationMappingFilePath = configDirectory + "/associationForeignKeyMapping.properties";
      LOGGER.info(ASSOCIATION_KEY_MAP_FILE_VARIABLE +" variable not provided, using default location : {}",  associationMappingFilePath);
    }
    Properties associationForeignKeyMapping = new Properties();
    Map<String, String> associationForeignKeyMap = new HashMap<>();
    if(StringUtils.isNotBlank(associationMappingFilePath) ) {
      LOGGER.info(
          "In getAssociationForeignKeysMap() mapping file found : associationMappingFilePath ::" + associationMappingFilePath);
      // A missing or unreadable file raises FileNotFoundException or another IOException. This
      // becomes an RxFrameworkException carrying the path, which aborts transformAssociation.
      try(InputStream inputStream = new FileInputStream(associationMappingFilePath) ){
        associationForeignKeyMapping.load(inputStream);
        LOGGER.info("In getAssociationForeignKeysMap() mapping file is loaded successfully");
      } catch (IOException e) {
        LOGGER.error("Unable to read file ", e);
        throw new RxFrameworkException(1406, associationMappingFilePath);
      }
      
      // Copies the properties into a plain String map. Values are kept as written, with no
      // trimming or splitting here.
      for (String key : associationForeignKeyMapping.stringPropertyNames()) {
        associationForeignKeyMap.put(key, associationForeignKeyMapping.getProperty(key));
      }
    }

    LOGGER
        .info("In getAssociationForeignKeysMap() mapping file convetered successfully : associationForeignKeyMap size ::" + associationForeignKeyMap.size());
    return associationForeignKeyMap;

  }
  
}
