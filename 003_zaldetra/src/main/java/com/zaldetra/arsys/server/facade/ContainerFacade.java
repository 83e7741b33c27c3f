/*
 * Declares server operations on Container definitions: read one by name or by locator, create,
 * set, delete, list full containers or ContainerInfo records, and load containers from a
 * definition chunk. The four listing methods share one filter shape: an offset, then names or
 * locators, then types, owner restriction and label restriction. They differ only in whether they
 * take criteria or an ObjectPropertyMap. Every method may throw ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;
import java.util.Map;

public interface ContainerFacade {

  Container getContainer( CallContext callCtxt, String custom, ContainerGetCriteria ContainerGetCriteria ) throws ARException;
  
  Container getContainer( CallContext callCtxt, MetadataDefLocator app_Locator, ContainerGetCriteria app_ContainerGetCriteria ) throws ARException;
  

  void createContainer( CallContext callCtxt, Container cn, boolean defaultSubadmin, String param1OrGuid, String param1OrGuid2OrTimestamp ) throws ARException;

  /**
   * The setter receives the old key separately from the Container, plus an ignoreCardinality flag
   * and two user strings.
   */
  void setContainer( CallContext callCtxt, String oldContainerDefKey, Container cn, ContainerSetCriteria ContainerSetCriteria, boolean ignoreCardinality, String userName, String userInfo )
          throws ARException;

  void deleteContainer( CallContext callCtxt, String form_view_name, DeleteOptions del_options, String userName, String userInfo ) throws ARException;


  /**
   * restrictOwners and owners go together as a flag plus a list, while restrictLabels comes with
   * no list.
   */
  List<Container> getContainers( CallContext callCtxt, long pathnameOffset, List<String> pathnamePrefixes, List<ContainerType> types, 
          boolean restrictOwners, List<String> owners, boolean restrictLabels, ContainerGetMultiCriteria ContainerGetMultiCriteria ) throws ARException;

  List<Container> getContainersByLocators( CallContext callCtxt, long pathnameOffset, List<? extends MetadataDefLocator> app_locators, List<ContainerType> types,
        boolean restrictOwners, List<String> owners, boolean restrictLabels, ContainerGetMultiCriteria ContainerGetMultiCriteria ) throws ARException;

  /**
   * Uses the same filters as getContainers, but returns ContainerInfo and takes an
   * ObjectPropertyMap instead of ContainerGetMultiCriteria.
   */
  List<ContainerInfo> getContainerInfos( CallContext callCtxt, long pathnameOffset, List<String> pathnamePrefixes, List<ContainerType> types, 
          boolean restrictOwners, List<String> owners, boolean restrictLabels, ObjectPropertyMap objectProps ) throws ARException;

  List<ContainerInfo> getContainerInfosByLocators( CallContext callCtxt, long pathnameOffset, List<? extends MetadataDefLocator> app_locators, List<ContainerType> types, 
        boolean restrictOwners, List<String> owners, boolean restrictLabels, ObjectPropertyMap objectProps ) throws ARException;

  /**
   * Returns containers parsed from a raw definition chunk, grouped in a map under String keys.
   */
  Map<String, List<Container>> getContainersFromDef( CallContext callCtxt, byte[] definitionChunk, List<String> areferences, int errorCount, boolean overwrite ) throws ARException;

}
