/*
 * Stores and loads hierarchical-group pending and control records by translating between domain
 * objects and persistence entities, with two DAOs doing the storage. Read methods fetch entity
 * lists from a DAO and convert each element to a domain object in the same order. Write methods
 * first build fresh entities from the domain objects, singly or as a list for the bulk calls.
 * Pending type and command are stored as their getVal codes and restored through the enums' get
 * lookups. Control groups are written from the domain's joined group string and read back by
 * splitting on ';'.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.hg.HGControl;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.domain.hg.HGPending.HGPendingCommand;
import com.zaldetra.arsys.server.domain.hg.HGPending.HGPendingType;
import com.zaldetra.arsys.server.domain.repository.HierarchicalGroupRepository;
import com.zaldetra.arsys.server.persistence.HGControlEntity;
import com.zaldetra.arsys.server.persistence.HGPendingEntity;
import com.zaldetra.arsys.server.persistence.dao.hg.HGControlDAO;
import com.zaldetra.arsys.server.persistence.dao.hg.HGPendingDAO;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class HierarchicalGroupRepositoryImpl implements HierarchicalGroupRepository {

    /**
     * Both DAOs can be replaced through the setters below, and later calls use whichever instance
     * is set at that moment.
     */
    private HGControlDAO hgControlDAO;

    private HGPendingDAO hgPendingDAO;

    public HierarchicalGroupRepositoryImpl(HGControlDAO hgControlDAO, HGPendingDAO hgPendingDAO) {
        this.hgControlDAO = hgControlDAO;
        this.hgPendingDAO = hgPendingDAO;
    }

    @Override
    public List<HGPending> getAllPendingRecords() throws ARException {
        // Uses the typed overload with a null type; what a null filter selects is up to the DAO.
        return getAllPendingRecords(null);
    }

    @Override
    public List<HGPending> getAllPendingRecords(HGPendingType type) throws ARException {
        List<HGPendingEntity> entities = hgPendingDAO.getAllPendingRecords(type);
        List<HGPending> result = new ArrayList<>();
        // A null entity in the DAO list becomes a null element here, since the converter returns
        // null for null input.
        for (HGPendingEntity hgPendingEntity : entities) {
            result.add(convertHGPendingEntityToDomain(hgPendingEntity));
        }
        return result;
    }

    @Override
    public void deletePendingRecords(List<Integer> seqNums) throws ARException {
        // The sequence numbers reach the DAO unchanged; an empty or null list is handled there.
        hgPendingDAO.deletePendingRecords(seqNums);
    }

    @Override
    public void create(HGPending hgPending) throws ARException {
        // A null hgPending converts to a null entity, which is then handed to the DAO.
        hgPendingDAO.create(convertHGPendingDomainToEntity(hgPending));
    }

    @Override
    public void createHGPendingInBulk(List<HGPending> hgPendingItems) throws ARException {
        List<HGPendingEntity> entitiesToCreate = new ArrayList<>();
        // The entity list keeps the input order and size, so a null item becomes a null entry
        // rather than being skipped.
        for (HGPending hgPending : hgPendingItems) {
            entitiesToCreate.add(convertHGPendingDomainToEntity(hgPending));
        }
        hgPendingDAO.create(entitiesToCreate);
    }

    @Override
    public void delete(HGPending hgPending) throws ARException {
        // The DAO gets a newly built entity holding the id, sequence number, codes and trace id,
        // not one it loaded itself.
        hgPendingDAO.delete(convertHGPendingDomainToEntity(hgPending));
    }

    @Override
    public void deleteHGPendingInBulk(List<HGPending> hgPendingItems) throws ARException {
        List<HGPendingEntity> entitiesToDelete = new ArrayList<>();
        for (HGPending hgPending : hgPendingItems) {
            entitiesToDelete.add(convertHGPendingDomainToEntity(hgPending));
        }
        hgPendingDAO.delete(entitiesToDelete);
    }

    @Override
    public void deleteHGPendingUptoSeq(Integer uptoSeq) throws ARException {
        // The cutoff goes to the DAO unchanged; whether uptoSeq itself is included is decided
        // there.
        hgPendingDAO.deleteHGPendingUptoSeq(uptoSeq);
    }

    @Override
    public void deleteHGPendingUptoSeq(Integer uptoSeq, HGPendingType type) throws ARException {
        hgPendingDAO.deleteHGPendingUptoSeq(uptoSeq, type);
    }

    @Override
    public int getHGPendingRowCount() throws ARException {
        return hgPendingDAO.getRowCount();
    }

    @Override
    public List<HGPending> getByCommandType(EnumSet<HGPendingCommand> commands, int start, int maxEntries)
            throws ARException {
        // start and maxEntries are passed through for paging, and each returned entity is
        // converted in DAO order.
        List<HGPendingEntity>entityResult =  hgPendingDAO.getByCommandType(commands, start, maxEntries);
        List<HGPending> result = new ArrayList<>();
        for (HGPendingEntity hgPendingEntity : entityResult) {
            result.add(convertHGPendingEntityToDomain(hgPendingEntity));
        }
        return result;
    }

    @Override
    public List<HGPending> getByType(EnumSet<HGPendingType> types, int start, int maxEntries) throws ARException {
        // Same paging pass-through as getByCommandType, but filtered by pending type instead of
        // command.
        List<HGPendingEntity> entityResult = hgPendingDAO.getByType(types, start, maxEntries);
        List<HGPending> result = new ArrayList<>();
        for (HGPendingEntity hgPendingEntity : entityResult) {
            result.add(convertHGPendingEntityToDomain(hgPendingEntity));
        }
        return result;
    }

    @Override
    public void create(HGControl hgControl) throws ARException {
        // The control entity carries only schema id, entry id and the joined group string.
        hgControlDAO.create(convertHGControlDomainToEntity(hgControl));
    }

    @Override
    public void createHGControlInBulk(List<HGControl> hgControlItems) throws ARException {
        List<HGControlEntity> entitiesToCreate = new ArrayList<>();
        for (HGControl hgControl : hgControlItems) {
            entitiesToCreate.add(convertHGControlDomainToEntity(hgControl));
        }
        hgControlDAO.create(entitiesToCreate);
    }

    @Override
    public void update(HGControl hgControl) throws ARException {
        // The update is sent as a fresh entity, so every field it carries, including the group
        // string, is overwritten from the domain object.
        hgControlDAO.update(convertHGControlDomainToEntity(hgControl));
    }

    @Override
    public void delete(HGControl hgControl) throws ARException {
        hgControlDAO.delete(convertHGControlDomainToEntity(hgControl));
    }

    @Override
    public void deleteHGControlInBulk(List<HGControl> hgControlItems) throws ARException {
        // Despite its name this list holds the entities to delete, one per input item in order.
        List<HGControlEntity> entitiesToCreate = new ArrayList<>();
        for (HGControl hgControl : hgControlItems) {
            entitiesToCreate.add(convertHGControlDomainToEntity(hgControl));
        }
        hgControlDAO.delete(entitiesToCreate);
    }

    @Override
    public int getHGPendingLastSeqNumber() throws ARException {
        // Returns the DAO's last sequence number as an int.
        return hgPendingDAO.getLastSeqNumber();
    }

    @Override
    public int getHGControlRowCount() throws ARException {
        return hgControlDAO.getRowCount();
    }

    @Override
    public List<HGControl> getAllControlRecords() throws ARException {
        List<HGControl> result = new ArrayList<>();
        // Every control record the DAO returns is converted, so the result list is as large as the
        // table.
        List<HGControlEntity> records = hgControlDAO.getAllRecords();
        for (HGControlEntity hgControlEntity : records) {
            result.add(convertHGControlEntityToDomain(hgControlEntity));
        }
        return result;
    }

    public HGControlDAO getHgControlDAO() {
        return hgControlDAO;
    }

    /**
     * Replacing the DAO affects every later control-record call on this instance.
     */
    public void setHgControlDAO(HGControlDAO hgControlDAO) {
        this.hgControlDAO = hgControlDAO;
    }

    public HGPendingDAO getHgPendingDAO() {
        return hgPendingDAO;
    }

    /**
     * Replacing the DAO affects every later pending-record call on this instance.
     */
    public void setHgPendingDAO(HGPendingDAO hgPendingDAO) {
        this.hgPendingDAO = hgPendingDAO;
    }

    /**
     * Null in gives null out; otherwise type and command must be non-null, because getVal is
     * called on both.
     */
    private HGPendingEntity convertHGPendingDomainToEntity(HGPending hgPending){
        HGPendingEntity result = null;
        if (hgPending != null) {
            result = new HGPendingEntity();
            result.setId(hgPending.getId());
            result.setSeqNum(hgPending.getSeqNum());
            result.setType(hgPending.getType().getVal());
            result.setCommand(hgPending.getCommand().getVal());
            result.setTraceId(hgPending.getTraceId());
        }
        return result;
    }

    /**
     * Null in gives null out; stored integer codes are turned back into enums by get, whose result
     * for an unknown code comes from the enum.
     */
    private HGPending convertHGPendingEntityToDomain(HGPendingEntity hgPendingEntity) {
        HGPending result = null;
        if (hgPendingEntity != null) {
            result = new HGPending();
            result.setId(hgPendingEntity.getId());
            result.setSeqNum(hgPendingEntity.getSeqNum());
            result.setType(HGPendingType.get(hgPendingEntity.getType()));
            result.setCommand(HGPendingCommand.get(hgPendingEntity.getCommand()));
            result.setTraceId(hgPendingEntity.getTraceId());
        }
        return result;
    }

    /**
     * Null in gives null out; groups are written through the domain object's separator-joined
     * string.
     */
    private HGControlEntity convertHGControlDomainToEntity(HGControl hgControl) {
        HGControlEntity result = null;
        if (hgControl != null) {
            result = new HGControlEntity();
            result.setSchemaId(hgControl.getSchemaId());
            result.setEntryId(hgControl.getEntryId());
            result.setGroupList(hgControl.getGroupsSeperatedByGroupSeperator());
        }
        return result;
    }

    /**
     * Null in gives null out; an otherwise empty or blank group list yields an empty set, never
     * null.
     */
    private HGControl convertHGControlEntityToDomain(HGControlEntity hgControlEntity) {
        HGControl result = null;
        if (hgControlEntity != null) {
            result = new HGControl();
            result.setSchemaId(hgControlEntity.getSchemaId());
            result.setEntryId(hgControlEntity.getEntryId());
            Set<String> groupSet = new HashSet<>();
            String groupList = hgControlEntity.getGroupList();
            // Splitting on ';' without trimming keeps padded names: "A;;B; ;A; C" yields parts
            // "A", "", "B", " ", "A", " C", the blank parts are dropped, the repeated A collapses,
            // and the set is {A, B, " C"} in no fixed order.
            if (StringUtils.isNotBlank(groupList)) {
                String[] groups = groupList.split(";");
                for (String group : groups) {
                    if (StringUtils.isNotBlank(group)) {
                        groupSet.add(group);
                    }
                }
            }
            result.setGroupList(groupSet);
        }
        return result;
    }
}
