/*
 * Reads and writes per-server resource rows through a container-injected JPA EntityManager, using
 * the server name as the key. Every method wraps any exception in an ARException with codes 2 and
 * 552 and the original message, so callers see one exception type for every storage failure.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ServerGroupResourcesEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupResourcesDAO;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;

public class ServerGroupResourcesDAOImpl implements ServerGroupResourcesDAO {
	@PersistenceContext
	protected EntityManager entityManager;

	@Override
	public void set(ServerGroupResourcesEntity serverGroupResourcesEntity) throws ARException {
		try {
			// merge inserts or updates from the given state. The flush sends the SQL now, so
			// constraint errors are caught and wrapped here rather than surfacing at commit.
			this.entityManager.merge(serverGroupResourcesEntity);
			this.entityManager.flush();
		} catch (Exception ex) {
			throw new ARException(2, 552, ex.getMessage());
		}
	}

	@Override
	public void create(ServerGroupResourcesEntity serverGroupResourcesEntity) throws ARException {
		try {
			// persist expects a new row. Flushing makes a duplicate key fail inside this try.
			this.entityManager.persist(serverGroupResourcesEntity);
			this.entityManager.flush();
		} catch (Exception ex) {
			throw new ARException(2, 552, ex.getMessage());
		}
	}

	@Override
	public void delete(String serverName) throws ARException {
		try {
				// This is a JPQL bulk delete of every row with this name. It bypasses entities
				// already loaded in the persistence context.
				final String queryStr = "DELETE FROM " + ServerGroupResourcesEntity.class.getSimpleName() + " serverGroupResources WHERE serverGroupResources.serverName" + " = :serverName ";
				Query query =  this.entityManager.createQuery(queryStr);
				query.setParameter("serverName", serverName);
				query.executeUpdate();  
				this.entityManager.flush();
		} catch (Exception ex) {
			throw new ARException(2, 552, ex.getMessage());
		} 
	}

	@Override
	public ServerGroupResourcesEntity get(String serverName) throws ARException {
		ServerGroupResourcesEntity ret = null;
		try {
				final String queryStr = "SELECT serverGroupResources " + "FROM " + ServerGroupResourcesEntity.class.getSimpleName() + " serverGroupResources WHERE serverGroupResources.serverName" + " = :serverName";
				Query query = this.entityManager.createQuery(queryStr);
				query.setParameter("serverName", serverName);
				
				
				// No match returns null, while more than one match reaches the outer catch as an
				// ARException.
				try { 
	                  ret = (ServerGroupResourcesEntity)query.getSingleResult();
	          } catch (NoResultException ex) { 
	                  ret = null;
	          } catch (EmptyResultDataAccessException ex) {
	                  ret = null;
	          }
		} catch (Exception ex) {
			throw new ARException(2, 552, ex.getMessage());
		}
		return ret;
	}

	@Override  
	public List<ServerGroupResourcesEntity> getAllOthers(String currentServerName) throws ARException {
		List<ServerGroupResourcesEntity> ret = null;
		try {
			String queryStr = "SELECT serverGroupResources FROM " + ServerGroupResourcesEntity.class.getSimpleName() + " serverGroupResources";
			// A null or empty name returns all rows. Otherwise the named server's rows are left
			// out.
			if(currentServerName != null && !currentServerName.isEmpty()){
				queryStr = queryStr + " WHERE serverGroupResources.serverName" + " != :serverName";
			}
			final Query query = this.entityManager.createQuery(queryStr);
			
			// Bind only when the WHERE clause exists, because JPA rejects a parameter the query
			// does not contain.
			if(currentServerName != null && !currentServerName.isEmpty()){
				query.setParameter("serverName", currentServerName);	
			}
				
			ret = query.getResultList();

		} catch (Exception ex) {
			throw new ARException(2, 552, ex.getMessage());
		}
		return ret;
	}

}
