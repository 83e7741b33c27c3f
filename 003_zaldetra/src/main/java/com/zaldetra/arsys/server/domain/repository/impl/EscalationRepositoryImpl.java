/*
 * Adapts the generic workflow repository to escalation objects. It supplies escalation-specific
 * error numbers and type labels to the base-class hooks, hands property expansion to the
 * application repository, and sends form renames to the escalation DAO manager. It also adds a
 * lookup that narrows the inherited time-and-name query by enabled state and required properties.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.EscalationDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.WorkflowDAOManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EscalationRepositoryImpl extends WorkflowRepositoryImpl<Escalation, WorkflowInfo> implements EscalationRepository {
   /**
    * The manager passed here must be an EscalationDAOManager, because
    * renameFormInEscalationActions casts daoManager to that type.
    */
   public EscalationRepositoryImpl(MetadataRelationshipRepository relationshipRepository, WorkflowDAOManager<Escalation> manager, MetadataCache<WorkflowInfo> cache, FormRepository formRepository, Configurator configurator) {
      super(relationshipRepository, manager, cache, formRepository, configurator);
   }

   /**
    * When no application repository is set, the infos are left as they are and no exception is
    * thrown.
    */
   protected void expandMetadataInfoProperties(Collection<WorkflowInfo> metadataInfo) throws ARException {
      if (this.applicationRepository != null) {
         this.applicationRepository.expandEscalationInfoProperties(metadataInfo);
      }

   }

   /**
    * This hook and the three after it give the base class the escalation values for its duplicate,
    * not-found, no-access and type-name cases.
    */
   protected int getDupErrorCode() {
      return 367;
   }

   protected int getObjectNotExistError() {
      return 366;
   }

   public int getNoAccessError() {
      return 369;
   }

   protected String getInfoTypeString() {
      return "EscalationInfo";
   }

   protected String getTypeString() {
      return "Escalation";
   }

   public List<String> renameFormInEscalationActions(String origFormName, String newFormName) throws ARException {
      return ((EscalationDAOManager)this.daoManager).renameFormEscalationActions(origFormName, newFormName);
   }

   /**
    * The inherited result is filtered in place, so the list returned by the two-argument
    * getObjects must support Iterator.remove. A null isEnabled skips the enabled check. For
    * example, with isEnabled TRUE a disabled escalation is dropped without its properties being
    * checked, and an enabled one stays only if it holds every property in propsToSearch.
    */
   public List<Escalation> getObjects(long changedSince, List<String> objectNames, Boolean isEnabled, ObjectPropertyMap propsToSearch) throws ARException {
      List<Escalation> escalations = this.getObjects(changedSince, objectNames);
      Iterator<Escalation> escalationIterator = escalations.iterator();

      // Drop escalations whose enabled state or properties do not match the filter
      while(escalationIterator.hasNext()) {
         Escalation escalation = escalationIterator.next();
         if (isEnabled == null || isEnabled.booleanValue() == escalation.isEnable()) {
            if (!this.containAllProperties(propsToSearch, escalation)) {
               escalationIterator.remove();
            }
         } else {
            escalationIterator.remove();
         }
      }

      return escalations;
   }
}
