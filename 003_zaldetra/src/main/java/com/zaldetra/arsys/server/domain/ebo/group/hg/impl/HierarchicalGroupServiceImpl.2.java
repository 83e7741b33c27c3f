package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps each group's parent, children, ancestors and descendants in a shared cache. Changes are
 * built in a local working cache, and only the groups recorded as modified are written back.
 */
public class HierarchicalGroupServiceImpl implements HierarchicalGroupService {
   private static final Logger LOGGER;
   private static final ThreadLogger THREAD_LOGGER;
   private final GroupService groupService;
   private final IdOnlyObjectCache<HierarchicalGroup> cache;
   private final FormRepository formRepository;
   private boolean dataImportMode;
   private Map<Integer, Integer> groupVsParentMap;

   @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
   private void updateToCacheInNewTransaction(HierarchicalGroup hg) throws ARException {
      this.cache.set(hg);
   }

   @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
   private void deleteFromCacheInNewTransaction(int groupId) throws ARException {
      this.cache.remove(groupId);
   }

   private void add(int groupId, int parentId, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> unfoundParents, Set<Integer> groupsModifiedInLocalTempCache) throws ARException {
      this.add(groupId, parentId, localTempCache, unfoundParents, groupsModifiedInLocalTempCache, null);
   }

   private Set<Integer> getFormIdsPropertyDefined(ObjectPropertyName propName) throws ARException {
      Set<ObjectPropertyName> propNamesToSearch = new HashSet<>();
      propNamesToSearch.add(propName);
      Set<Integer> formIds = this.formRepository.getFormIds(0L, propNamesToSearch, Form.FormType.REGULAR.value(), 1);
      return formIds;
   }

   /**
    * Builds the entry for groupId under parentId in localTempCache and links it both ways.
    * unfoundParents is null for a single change; in bulk loading it holds parents not yet loaded.
    * childGroupIds is fetched from groupService only when null.
    */
   private void add(int groupId, int parentId, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> unfoundParents, Set<Integer> groupsModifiedInLocalTempCache, List<Integer> childGroupIds) throws ARException {
      HierarchicalGroup hGroup;
      if(isAllowedParentId(groupId, parentId)) {
         hGroup = new HierarchicalGroup(groupId, parentId);
         // The direct parent comes first and the parent's ancestors follow, so the last ancestor
         // is the farthest one.
         hGroup.addAncestorId(parentId);
         HierarchicalGroup parent = localTempCache.get(parentId);
         if(parent != null) {
            hGroup.getAncestorIds().addAll(parent.getAncestorIds());
            // Drops the group's own id in case a cycle put it among the parent's ancestors.
            hGroup.getAncestorIds().remove(Integer.valueOf(groupId));
            parent.addChildId(groupId);
            Set<Integer> ancestorsVisited = new HashSet<>();
            // Seeding the visited set with groupId stops the upward walk if it comes back to this
            // group.
            ancestorsVisited.add(Integer.valueOf(groupId));
            this.addGroupAsDescendant(ancestorsVisited, groupId, parent, localTempCache, groupsModifiedInLocalTempCache);
         } else if(unfoundParents != null) {
            unfoundParents.add(Integer.valueOf(parentId));
         }
      } else {
         hGroup = new HierarchicalGroup(groupId);
      }

      // Children are linked always for a single change, but in bulk only when an earlier group
      // named this one as a missing parent.
      if(unfoundParents == null || unfoundParents.contains(Integer.valueOf(groupId))) {
         if(unfoundParents != null) {
            unfoundParents.remove(Integer.valueOf(groupId));
         }

         if(childGroupIds == null) {
            childGroupIds = this.groupService.getChildGroupIds(groupId);
         }

         if(childGroupIds != null) {
            for(Integer childGroupId : childGroupIds) {
               HierarchicalGroup existingHGroup = localTempCache.get(childGroupId);
               if(existingHGroup != null) {
                  List<Integer> ancestors = new ArrayList<>();
                  ancestors.addAll(hGroup.getAncestorIds());
                  this.addGroupsAsAncestor(ancestors, existingHGroup, localTempCache, groupsModifiedInLocalTempCache);
                  int existingGroupId = existingHGroup.getGroupId();
                  hGroup.addChildId(existingGroupId);
                  // The child and its whole subtree become descendants of this group and its
                  // ancestors.
                  Set<Integer> descendants = new HashSet<>(existingHGroup.getDescendantIds());
                  descendants.add(Integer.valueOf(existingGroupId));
                  this.addGroupsAsDescendants(descendants, hGroup, localTempCache, groupsModifiedInLocalTempCache);
               }
            }
         }
      }

      localTempCache.set(hGroup);
      groupsModifiedInLocalTempCache.add(Integer.valueOf(hGroup.getGroupId()));
   }

   /**
    * Walks up the parent chain adding groupId as a descendant. It ends at a parent not in the
    * cache, and on reaching a visited group it logs a circular reference and stops.
    */
   private void addGroupAsDescendant(Set<Integer> ancestorsVisited, int groupId, HierarchicalGroup node, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> groupsModifiedInLocalTempCache) throws ARException {
      if(!ancestorsVisited.contains(Integer.valueOf(node.getGroupId()))) {
         node.addDescendantId(groupId);
         localTempCache.set(node);
         groupsModifiedInLocalTempCache.add(Integer.valueOf(node.getGroupId()));
         if(node.hasParentId()) {
            int parentId = node.getParentId();
            HierarchicalGroup parent = localTempCache.get(parentId);
            if(parent != null) {
               ancestorsVisited.add(Integer.valueOf(node.getGroupId()));
               this.addGroupAsDescendant(ancestorsVisited, groupId, parent, localTempCache, groupsModifiedInLocalTempCache);
            }
         }
      } else {
         LOGGER.error(new StringBuilder().append("Circular reference found during HG processing of group Id [").append(groupId).append("]").toString());
         THREAD_LOGGER.error(ThreadLocalStorage.getCallContext(), new StringBuilder().append("Circular reference found during HG processing of group Id [").append(groupId).append("]").toString());
      }

   }

   /**
    * Climbs only while something new was added, so the walk ends once an ancestor already holds
    * these descendants.
    */
   private void addGroupsAsDescendants(Set<Integer> descendants, HierarchicalGroup node, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> groupsModifiedInLocalTempCache) throws ARException {
      boolean modified = false;

      for(Integer id : descendants) {
         // Skips the node's own id so a cycle cannot make it its own descendant.
         if(id.intValue() != node.getGroupId()) {
            modified |= node.addDescendantId(id);
         }
      }

      localTempCache.set(node);
      groupsModifiedInLocalTempCache.add(Integer.valueOf(node.getGroupId()));
      if(modified && node.hasParentId()) {
         int parentId = node.getParentId();
         HierarchicalGroup parent = localTempCache.get(parentId);
         if(parent != null) {
            parent = parent.clone();
            this.addGroupsAsDescendants(descendants, parent, localTempCache, groupsModifiedInLocalTempCache);
         }
      }

   }

   private void addGroupsAsAncestor(List<Integer> ancestors, HierarchicalGroup node, IdOnlyObjectCache<HierarchicalGroup> localTempCache, Set<Integer> groupsModifiedInLocalTempCache) throws ARException {
      boolean modified = false;

      // Ancestors are added up to the node itself
      for(Integer id : ancestors) {
         // With a cycle the list can contain the node itself; ids from there on are not added.
         if(id.intValue() == node.getGroupId()) {
            break;
         }
         modified |= node.addAncestorId(id);
      }

      localTempCache.set(node);
      groupsModifiedInLocalTempCache.add(Integer.valueOf(node.getGroupId()));
      // Children are revisited only when this node gained ancestors, which ends the recursion on
      // unchanged branches.
      if(modified) {
         for(Integer childId : node.getChildIds()) {
            HierarchicalGroup child = localTempCache.get(childId);
            if(child != null) {
               this.addGroupsAsAncestor(ancestors, child, localTempCache, groupsModifiedInLocalTempCache);
            }
         }
      }

   }

   @Override
   public void update(Group oldGroup, Group newGroup) throws ARException {
      int oldGroupId = oldGroup.getGroupId();
      int newGroupId = newGroup.getGroupId();
      int oldParentId = oldGroup.getGroupParentId();
      int newParentId = newGroup.getGroupParentId();
      CallContext context = ThreadLocalStorage.getCallContext();
      // The hierarchy is rebuilt by deleting the old entry and re-adding the new one; a single
      // CHANGE record is saved for the new group.
      if(newGroupId != newParentId || oldGroupId != newGroupId || oldParentId != newParentId) {
         LOGGER.info(new StringBuilder().append("Updating group to hierarchy. Old group Id [").append(oldGroupId).append("], New group Id [").append(newGroupId).append("]").toString());
         THREAD_LOGGER.info(context, new StringBuilder().append("Updating group to hierarchy. Old group Id [").append(oldGroupId).append("], New group Id [").append(newGroupId).append("]").toString());
         THREAD_LOGGER.info(context, "Deleting old group");
         // fromUpdate suppresses the pending records of the delete.
         this.delete(oldGroupId, true);
         THREAD_LOGGER.info(context, "old group removed");
         IdOnlyObjectCache<HierarchicalGroup> reloadTempCache = new MapIdOnlyObjectCache(this.cache);
         Set<Integer> groupsModifiedInLocalCache = new HashSet<>();
         this.add(newGroupId, newParentId, reloadTempCache, null, groupsModifiedInLocalCache);

         for(Integer changedGroup : groupsModifiedInLocalCache) {
            HierarchicalGroup hg = reloadTempCache.get(changedGroup);
            this.updateToCacheInNewTransaction(hg);
         }

         String traceId = null;
         if(ThreadLocalStorage.getCallContext() != null) {
            traceId = ThreadLocalStorage.getCallContext().getTraceId();
         }

         this.saveHGPending(new HGPending(newGroupId, HGPending.HGPendingType.GROUP, HGPending.HGPendingCommand.CHANGE, traceId));
         LOGGER.info("Group updated to hierarchy.");
         THREAD_LOGGER.info(context, "Group updated to hierarchy.");
      }

      // In data import mode the group-to-parent map is kept current for getAllDescendantIDs.
      if(this.dataImportMode) {
         this.addToParentChildMap(newGroup);
      }

   }

   @Override
   public void delete(Group group) throws ARException {
      int groupId = group.getGroupId();
      this.delete(groupId, false);
      if(this.dataImportMode) {
         this.removeFromParentChildMap(group);
      }

   }

   /**
    * Detaches the group and its whole subtree from every ancestor and strips those ancestors from
    * every descendant. With fromUpdate set, no pending records are saved, because update writes
    * its own. A group missing from the cache is a no-op.
    */
   private void delete(int groupId, boolean fromUpdate) throws ARException {
      HierarchicalGroup hGroup = this.cache.get(groupId);
      if(hGroup != null) {
         List<Integer> ancestorIds = hGroup.getAncestorIds();
         Set<Integer> descendantIds = hGroup.getDescendantIds();

         for(Integer parentId : ancestorIds) {
            HierarchicalGroup parent = this.cache.get(parentId);
            if(parent != null) {
               // Clones so the cached instance changes only through the cache write.
               parent = parent.clone();
               parent.getChildIds().remove(Integer.valueOf(groupId));
               parent.getDescendantIds().remove(Integer.valueOf(groupId));
               parent.getDescendantIds().removeAll(descendantIds);
               this.updateToCacheInNewTransaction(parent);
            }
         }

         String traceId = null;
         if(ThreadLocalStorage.getCallContext() != null) {
            traceId = ThreadLocalStorage.getCallContext().getTraceId();
         }

         Set<HGPending> pendingRecords = new HashSet<>();

         // Every descendant gets a CHANGE record, even one no longer in the cache, so it is
         // reprocessed under its new ancestry.
         for(Integer childId : descendantIds) {
            HierarchicalGroup child = this.cache.get(childId);
            HGPending hgPending = new HGPending(childId.intValue(), HGPending.HGPendingType.GROUP, HGPending.HGPendingCommand.CHANGE, traceId);
            pendingRecords.add(hgPending);
            if(child != null) {
               child = child.clone();
               child.getAncestorIds().removeAll(ancestorIds);
               this.updateToCacheInNewTransaction(child);
            }
         }

         this.deleteFromCacheInNewTransaction(groupId);
         pendingRecords.add(new HGPending(groupId, HGPending.HGPendingType.GROUP, HGPending.HGPendingCommand.CHANGE, traceId));
         if(!fromUpdate) {
            // In data import mode records are saved directly rather than through the
            // new-transaction wrapper.
            if(this.dataImportMode) {
               this.saveHGPendingMultiGroupChange(pendingRecords);
            } else {
               this.saveHGPendingMultiGroupChangeInTransaction(pendingRecords);
            }
         }

      }
   }

   @Transactional(
           readOnly = false,
           propagation = Propagation.REQUIRES_NEW
   )
   private void saveHGPendingMultiGroupChangeInTransaction(Set<HGPending> pendingRecords) throws ARException {
      this.saveHGPendingMultiGroupChange(pendingRecords);
   }

   private void saveHGPendingMultiGroupChange(Set<HGPending> pendingRecords) throws ARException {
      for(HGPending hgPending : pendingRecords) {
         this.saveHGPending(hgPending);
      }

   }

   @Override
   public Set<Integer> getAllAncestorIDs(int groupId) throws ARException {
      Set<Integer> ancestors = new HashSet<>();
      ancestors.add(Integer.valueOf(groupId));
      HierarchicalGroup hGroup = this.cache.get(groupId);
      if(hGroup != null) {
         ancestors.addAll(hGroup.getDescendantIds());
      }

      return ancestors;
   }

   @Override
   public Set<Integer> getAllDescendantIDs(int groupId) throws ARException {
      Set<Integer> descendants = new HashSet<>();
      descendants.add(Integer.valueOf(groupId));
      HierarchicalGroup hGroup = this.cache.get(groupId);
      if(hGroup != null) {
         List<Integer> ancestorIds = hGroup.getAncestorIds();
         descendants.addAll(ancestorIds);
         if(!ancestorIds.isEmpty()) {
            // The farthest ancestor is dropped if it no longer exists. During import this is
            // checked against groupVsParentMap instead of groupService.
            Integer lastGroupId = ancestorIds.get(ancestorIds.size() - 1);
            if(this.groupVsParentMap != null) {
               if(!this.groupVsParentMap.containsKey(lastGroupId)) {
                  descendants.remove(lastGroupId);
               }
            } else if(!this.groupService.existsById(lastGroupId)) {
               descendants.remove(lastGroupId);
            }
         }
      }

      return descendants;
   }

   @Override
   public void invalidateCache() throws ARException {
      this.cache.removeAll();
   }

   @Override
   @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
   public void invalidateCacheInTransaction() throws ARException {
      this.cache.removeAll();
   }
}
