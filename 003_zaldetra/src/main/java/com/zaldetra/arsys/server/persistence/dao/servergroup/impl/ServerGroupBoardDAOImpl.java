/*
 * Reads and writes per-server board rows through the injected JPA EntityManager in two views: the
 * plain board entity and a view that also carries restart status. Queries on either view match
 * rows by serverName. A lookup by name returns null when no row matches, and a list query returns
 * whatever rows exist. Each write persists, merges or bulk-deletes and then flushes at once, so
 * database errors surface inside the call. Any other failure is rethrown as an ARException with
 * codes 2 and 552 and the cause's message.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ServerGroupBoardEntity;
import com.zaldetra.arsys.server.persistence.ServerGroupBoardWithRestartStatusEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupBoardDAO;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;

public class ServerGroupBoardDAOImpl implements ServerGroupBoardDAO {

	@PersistenceContext
    protected EntityManager entityManager;

	@Override
    public void delete(String serverName)
            throws ARException {
        // Deletes every board row whose serverName matches. No matching row is not an error,
        // because the affected-row count from executeUpdate is ignored.
        try {
            String queryStr = "DELETE FROM ServerGroupBoardEntity serverGroupBoard WHERE serverGroupBoard.serverName = :serverName ";

            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("serverName", serverName);
            query.executeUpdate();
            this.entityManager.flush();
        } catch (Exception e) {
            // A failure while building, binding or running the delete ends up here and is rethrown
            // as ARException(2, 552) with the cause's message.
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
        }

    }

    @Override
    public ServerGroupBoardEntity get(String serverName)
            throws ARException {
    	ServerGroupBoardEntity ret = null;
    	    	
        try {
            String queryStr = "SELECT serverGroupBoard FROM ServerGroupBoardEntity serverGroupBoard WHERE serverGroupBoard.serverName = :serverName";

            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("serverName", serverName);

            // The inner try turns only the no-row cases into a null result. More than one matching
            // row raises a different exception, which the outer catch wraps as an ARException.
            try {
            	ret = (ServerGroupBoardEntity)query.getSingleResult();
            } catch (NoResultException nre) {
            	// Do nothing
            } catch (EmptyResultDataAccessException nre) {
            	// Do nothing
            }
        } catch (Exception e) {
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
        }
        // This is null when no board row exists for serverName, so callers must check it before
        // use.
        return ret;
    }

    @Override
    public ServerGroupBoardWithRestartStatusEntity getWithRestartStatus(String serverName)
            throws ARException {
    	ServerGroupBoardWithRestartStatusEntity ret = null;

        try {
            String queryStr = "SELECT serverGroupBoard FROM ServerGroupBoardWithRestartStatusEntity serverGroupBoard WHERE serverGroupBoard.serverName = :serverName";

            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("serverName", serverName);

            // Uses the same null-on-missing rule as get, applied to the restart-status view of the
            // row.
            try {
                ret = (ServerGroupBoardWithRestartStatusEntity)query.getSingleResult();
            } catch (NoResultException nre) {
            	// Do nothing
            } catch (EmptyResultDataAccessException nre) {
            	// Do nothing
            }
        } catch (Exception e) {
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
        }
        return ret;
    }

    @Override
    public List<ServerGroupBoardEntity> getAll()
            throws ARException {
    	List<ServerGroupBoardEntity> ret = null;

        try {
            String queryStr = "SELECT serverGroupBoard FROM ServerGroupBoardEntity serverGroupBoard";
            Query query = this.entityManager.createQuery(queryStr);
            // The result of the raw Query is cast without a check. With no rows the list is empty
            // rather than null.
            ret = query.getResultList();
        } catch (Exception e) {
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
        }
        return ret;
    }

    @Override
    public void insert(ServerGroupBoardEntity serverGroupBoardEntity)
            throws ARException {
        try {
            // persist makes the new entity managed, and flush then runs the INSERT now. A
            // duplicate key or constraint error is therefore caught and wrapped here rather than
            // surfacing later at commit.
            this.entityManager.persist(serverGroupBoardEntity);
            this.entityManager.flush();
        }
        catch (Exception e) {
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
        }
    }

    @Override
    public void set(ServerGroupBoardEntity serverGroupBoardEntity)
            throws ARException {
        try {
            // merge copies the given state onto a managed instance, inserting a new row if none is
            // found. Its return value is discarded, so the object passed in stays unmanaged.
            this.entityManager.merge(serverGroupBoardEntity);
            this.entityManager.flush();
        }
        catch (Exception e) {
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
        }
    }

    @Override
    public List<ServerGroupBoardWithRestartStatusEntity> getAllWithServerRestartStatus()
            throws ARException {
    	List<ServerGroupBoardWithRestartStatusEntity> ret = null;

        try {
            String queryStr = "SELECT serverGroupBoard FROM ServerGroupBoardWithRestartStatusEntity serverGroupBoard";
            Query query = this.entityManager.createQuery(queryStr);
            ret = query.getResultList();
        } catch (Exception e) {
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
        }
        return ret;
    }


    @Override
    public void set(ServerGroupBoardWithRestartStatusEntity serverGroupBoardWithRestartStatusEntity)
            throws ARException {
    	try {
    		// Takes the same merge-then-flush path as the other set, for the restart-status view
    		// of the row.
    		this.entityManager.merge(serverGroupBoardWithRestartStatusEntity);
    		this.entityManager.flush();
    	}
    	catch (Exception e) {
    		throw new ARException(
    				2,
    				552,
    				e.getMessage());
    	}
    }

}
