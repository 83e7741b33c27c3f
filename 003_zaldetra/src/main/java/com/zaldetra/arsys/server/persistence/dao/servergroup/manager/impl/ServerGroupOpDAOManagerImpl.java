/*
 * Converts server-group operation records between the domain type and the persistence entity, and
 * leaves storage to the DAO passed in. Writes build a fresh entity from the domain object and hand
 * it to the DAO. Reads convert entities back into domain objects. getAll merges the fixed and
 * non-fixed operations into one list: fixed ones keep their stored numbers, and non-fixed ones are
 * renumbered to follow them.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.server.persistence.ServerGroupOpMstrEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupOpDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupOpDAOManager;

import java.util.ArrayList;
import java.util.List;

public class ServerGroupOpDAOManagerImpl implements ServerGroupOpDAOManager {

    private final ServerGroupOpDAO serverGroupOpDAO;

    public ServerGroupOpDAOManagerImpl(final ServerGroupOpDAO serverGroupOpDAO) {
        this.serverGroupOpDAO = serverGroupOpDAO;
    }

    @Override
    public void create(ServerGroupOpMstr serverGroupOpMstr) throws ARException {
        ServerGroupOpMstrEntity serverGroupOpMstrEntity = convertToEntity(serverGroupOpMstr);
        serverGroupOpDAO.create(serverGroupOpMstrEntity);
    }

    @Override
    public void set(ServerGroupOpMstr serverGroupOpMstr) throws ARException {
        ServerGroupOpMstrEntity serverGroupOpMstrEntity = convertToEntity(serverGroupOpMstr);
        serverGroupOpDAO.set(serverGroupOpMstrEntity);
    }

    @Override
    public ServerGroupOpMstr get(String operationName) throws ARException {
        ServerGroupOpMstrEntity serverGroupOpMstrEntity = serverGroupOpDAO.get(operationName);
        if (serverGroupOpMstrEntity == null) {
            // A missing operation yields null instead of an exception, so callers must check for
            // it.
            return null;
        }
        return convertFromEntity(serverGroupOpMstrEntity);
    }

    /**
     * Retrieve a list of all the dynamic and fixed operations.
     */
    @Override
    public List<ServerGroupOpMstr> getAll() throws ARException {
        List<ServerGroupOpMstrEntity> allFixedEntities = serverGroupOpDAO.getAllFixed();
        List<ServerGroupOpMstrEntity> allNonFixedEntities = serverGroupOpDAO.getAllNonFixed();

        // Presized to the combined count, because every entity from both lists becomes exactly one
        // element.
        List<ServerGroupOpMstr> ret = new ArrayList<ServerGroupOpMstr>(allFixedEntities.size() + allNonFixedEntities.size());

        for (ServerGroupOpMstrEntity serverGroupOpMstrEntity : allFixedEntities) {
            ret.add(convertFromEntity(serverGroupOpMstrEntity));
        }
        // Non-fixed operations are numbered after the fixed ones, in the order the DAO returns
        // them, and their stored opNum is ignored. For example, 3 fixed and 2 non-fixed entities
        // give numbers 4 and 5 to the non-fixed pair.
        int dynOpNum = allFixedEntities.size() + 1;
        for (ServerGroupOpMstrEntity serverGroupOpMstrEntity : allNonFixedEntities) {
            ret.add(convertFromEntity(serverGroupOpMstrEntity, dynOpNum));
            dynOpNum++;
        }

        return ret;
    }

    @Override
    public void delete(String operationName) throws ARException {
        serverGroupOpDAO.delete(operationName);
    }

    /**
     * Keeps the number stored on the entity; getAll uses this path for fixed operations.
     */
    private ServerGroupOpMstr convertFromEntity(ServerGroupOpMstrEntity entity) {
        return convertFromEntity(entity, entity.getOpNum());
    }

    /**
     * Only the operation number can differ from the entity; the other four values are copied
     * across unchanged.
     */
    private ServerGroupOpMstr convertFromEntity(ServerGroupOpMstrEntity entity, int opNum) {
        ServerGroupOpMstr ret = new ServerGroupOpMstr(entity.getOperation(), opNum,
                entity.getConfigLabel(), entity.getConfigCommand(),
                entity.getCategoryStrs());
        return ret;
    }

    /**
     * Copies all five fields into a new entity, so the domain object is never handed to the DAO
     * directly.
     */
    private ServerGroupOpMstrEntity convertToEntity(ServerGroupOpMstr serverGroupOpMstr){
        ServerGroupOpMstrEntity ret = new ServerGroupOpMstrEntity();
        ret.setOperation(serverGroupOpMstr.getOperation());
        ret.setOpNum(serverGroupOpMstr.getOpNum());
        ret.setConfigLabel(serverGroupOpMstr.getConfigLabel());
        ret.setConfigCommand(serverGroupOpMstr.getConfigCommand());
        ret.setCategoryStrs(serverGroupOpMstr.getCategoryStrs());
        return ret;
    }
}
