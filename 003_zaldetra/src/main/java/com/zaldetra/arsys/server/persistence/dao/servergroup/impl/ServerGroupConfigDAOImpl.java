/*
 * Keeps the server group configuration as a single logical row. get returns the first stored row
 * or, when the table is empty, an unsaved default. delete clears all rows. create and set persist
 * or merge and flush at once, and failures become an ARException with codes 2 and 552.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ServerGroupConfigEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupConfigDAO;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;

public class ServerGroupConfigDAOImpl implements ServerGroupConfigDAO {

	@PersistenceContext
    protected EntityManager entityManager;
	
	@Override
	public void create(ServerGroupConfigEntity entity) throws ARException {
		try {
	        this.entityManager.persist(entity);
	        this.entityManager.flush();
		} catch (Exception e) {	          
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
		}
	}

	@Override
	public void set(ServerGroupConfigEntity entity) throws ARException {
		try {
		    // Any Throwable, errors included, is wrapped here. The message is t.toString(), which
		    // keeps the exception class name.
		    this.entityManager.merge(entity);
		    this.entityManager.flush();
        }
        catch (Throwable t) {
            throw new ARException(
            		2,
                    552,
                    t.toString());
        }
	}

	@Override
	public ServerGroupConfigEntity get() throws ARException {
		try {
			String queryStr = "select c from ServerGroupConfigEntity c";
			Query query = this.entityManager.createQuery(queryStr);
			List<ServerGroupConfigEntity> resultList = query.getResultList();
			// With no stored row, a default is built in memory and returned without being
			// persisted. Nothing is written until a caller passes it to create or set.
			if (resultList.isEmpty()) {
				ServerGroupConfigEntity defaultEntity = new ServerGroupConfigEntity();
				// the row's key: an unnamed group is stored under the empty name
				defaultEntity.setName("");
				// A caller sees 60 here only while no configuration row exists.
				defaultEntity.setCheckInterval(60);
				return defaultEntity;
			}else {
				// The query has no ORDER BY, so when several rows exist, which one comes first is
				// left to the database.
				return resultList.get(0);
			}
			
		} catch (NoResultException nre) {
			throw new ARException(
					2,
					302,
					"");

		} catch (EmptyResultDataAccessException nre) {
			throw new ARException(
					2,
					302,
					"");

		} catch (Exception e) {
			throw new ARException(
            		2,
                    552,
                    e.getMessage());
		}
		
	}

	@Override
	public void delete() throws ARException {
		 try {
			 // Bulk-deletes every configuration row. After this, get falls back to the default
			 // again.
			 String queryStr = "delete from ServerGroupConfigEntity e";
			 Query query = this.entityManager.createQuery(queryStr);
			 query.executeUpdate();
			 this.entityManager.flush();
	    } catch (NoResultException nre) {
	        throw new ARException(
	                2,
	                302,
	                "");

	    } catch (EmptyResultDataAccessException nre) {
	        throw new ARException(
	                2,
	                302,
	                "");

	    } catch (Exception e) {
	        throw new ARException(
	                2,
	                552,
	                e.getMessage());

	    }
		
	}

}
