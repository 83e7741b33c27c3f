/*
 * Read access to application containers and to the names of the objects that belong to them,
 * sorted by object kind. It can also assign application ownership and fill in application-related
 * properties on info objects of several kinds. The interface also extends ContainerListener,
 * Initializer and Cachable, and takes its ObjectVersionService through a setter.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.association.AssociationInfo;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.domain.workflow.FilterInfo;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;

import java.util.Collection;
import java.util.List;

/**
 * Extending ContainerListener means an implementation can be registered with
 * ContainerRepository.registerListener to follow container changes.
 */
public interface ApplicationRepository extends ContainerListener, Initializer, Cachable
{
  ApplicationContainer get(String name) throws ARException;

  Collection<ApplicationContainer> getApplications() throws ARException;

  Collection<ApplicationContainer> getDeployableApplications() throws ARException;

  /**
   * Each getApplication...Names method takes the application's name and returns the member names
   * of one object kind; getApplicationStatisticFormNames takes the container itself.
   */
  List<String> getApplicationFilterNames(String applicationName) throws ARException;

  List<String> getApplicationEscalationNames(String applicationName) throws ARException;

  List<String> getApplicationMenuNames(String applicationName) throws ARException;

  List<String> getApplicationActlinkNames(String applicationName) throws ARException;

  List<String> getApplicationActlinkGuideNames(String applicationName) throws ARException;

  List<String> getApplicationFilterGuideNames(String applicationName) throws ARException;

  List<String> getApplicationWebServiceNames(String applicationName) throws ARException;

  List<String> getApplicationAssociationNames(String applicationName) throws ARException;

  List<String> getApplicationStatisticFormNames(ApplicationContainer application) throws ARException;

  /**
   * There are two overloads, one for a single object and one for a collection, both typed as
   * Object, so the interface itself puts no limit on what a context may be.
   */
  void assignAppOwnership(Object context) throws ARException;

  void assignAppOwnership(Collection<Object> context) throws ARException;

  /**
   * The expand methods return nothing, so their effect can only show in the passed info objects or
   * in state the implementation keeps.
   */
  void expandFilterInfoProperties(Collection<FilterInfo> filterInfos) throws ARException;

  void expandEscalationInfoProperties(Collection<WorkflowInfo> workflowInfos) throws ARException;

  void expandMenuInfoProperties(Collection<MetadataInfo> menuInfos) throws ARException;

  void expandActlinkInfoProperties(Collection<ActiveLinkInfo> activeLinkInfos) throws ARException;

  void expandFormInfoProperties(Collection<FormInfo> formInfos) throws ARException;

  void expandAssociationInfoProperties(Collection<AssociationInfo> associationInfos) throws ARException;

  void expandContainerInfoProperties(Collection<ContainerInfo> containerInfos) throws ARException;

  void setObjectVersionService(ObjectVersionService objectVersionService);

  /**
   * Looks up one revision by number, beside get(name), which takes no revision.
   */
  ApplicationContainer get(String applicationName, int revision) throws ARException;

  void sanitizeApplicationContainer(ApplicationContainer container);
}
