/*
 * Maintains the server group operation master rows, each found by its operation name. get returns
 * the one row for a name and reports a missing one as ARException 302 carrying that name. set
 * reads the stored row through get, copies the editable fields onto it and merges it. Rows with
 * opNum -1 form the non-fixed set ordered by operation name; the rest form the fixed set ordered
 * by opNum. Other failures become an ARException with codes 2 and 552.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ServerGroupOpMstrEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupOpDAO;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;

public class ServerGroupOpDAOImpl implements ServerGroupOpDAO {

	@PersistenceContext
    protected EntityManager entityManager;
	
	@Override
	public void create(ServerGroupOpMstrEntity entity)
			throws ARException {
		try{
			// persist plus flush makes the INSERT run now, so a constraint error is wrapped here
			// instead of appearing at commit.
			this.entityManager.persist(entity);
			this.entityManager.flush();	
		}catch (Exception e) {
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
		}

	}

	@Override
	public void set(ServerGroupOpMstrEntity entity)
			throws ARException {
		
		// Loading the stored row first has two effects. A missing operation fails with ARException
		// 302 before anything is written, and fields not copied below keep their stored values.
		ServerGroupOpMstrEntity serverGroupOpMstrEntity = get(entity.getOperation());
		// Only categoryStrs, configCommand, configLabel and opNum are taken from the argument.
		// operation is the lookup key and is left unchanged.
		serverGroupOpMstrEntity.setCategoryStrs(entity.getCategoryStrs());
		serverGroupOpMstrEntity.setConfigCommand(entity.getConfigCommand());
		serverGroupOpMstrEntity.setConfigLabel(entity.getConfigLabel());
		serverGroupOpMstrEntity.setOpNum(entity.getOpNum());
		try {
		    // Merges the entity just loaded and flushes. Any Throwable is wrapped, with
		    // t.toString() as the message.
		    this.entityManager.merge(serverGroupOpMstrEntity);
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
	public ServerGroupOpMstrEntity get(String operationName) throws ARException {
		try {
            String queryStr = "select c from ServerGroupOpMstrEntity c where c.operation = :operationName";
            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("operationName", operationName);
            // More than one row with this name raises an exception other than the no-result ones,
            // which the last catch wraps with code 552.
            return (ServerGroupOpMstrEntity) query.getSingleResult();
        } catch (NoResultException nre) {
            throw new ARException(
                    2,
                    302,
                    operationName);

        } catch (EmptyResultDataAccessException nre) {
            throw new ARException(
                    2,
                    302,
                    operationName);

        } catch (Exception e) {
            throw new ARException(
            		2,
                    552,
                    e.getMessage());
        }
	}

	@Override
	public List<ServerGroupOpMstrEntity> getAll() throws ARException {
		List<ServerGroupOpMstrEntity> resultList;
		try {
			String queryStr = "select c from ServerGroupOpMstrEntity c";
			Query query = this.entityManager.createQuery(queryStr);
			resultList = query.getResultList();
		} catch (Exception e) {
			throw new ARException(2,
					552, e.getMessage());
		}
		return resultList;
	}

	@Override
	public List<ServerGroupOpMstrEntity> getAllFixed() throws ARException {
		List<ServerGroupOpMstrEntity> resultList;
		try {
			// Fixed operations are those whose opNum is not -1, sorted by opNum. For example,
			// opNums 3, 1 and -1 yield the row with 1, then the row with 3.
			String queryStr = "select c from ServerGroupOpMstrEntity c where c.opNum != -1 order by c.opNum";
			Query query = this.entityManager.createQuery(queryStr);
			resultList = query.getResultList();
		} catch (Exception e) {
			throw new ARException(2,
					552, e.getMessage());
		}
		return resultList;
	}

	@Override
	public List<ServerGroupOpMstrEntity> getAllNonFixed() throws ARException {
		List<ServerGroupOpMstrEntity> resultList;
		try {
			// Returns the complement of getAllFixed: only rows with opNum -1. They all share that
			// opNum, so they are sorted by operation name instead.
			String queryStr = "select c from ServerGroupOpMstrEntity c where c.opNum = -1 order by c.operation";
			Query query = this.entityManager.createQuery(queryStr);
			resultList = query.getResultList();
		} catch (Exception e) {
			throw new ARException(2,
					552, e.getMessage());
		}
		return resultList;
	}

	@Override
	public void delete(String operationName) throws ARException {
	    try {
            String queryStr = "delete from ServerGroupOpMstrEntity e where e.operation = :operationName";
            Query query = this.entityManager.createQuery(queryStr);
            query.setParameter("operationName", operationName);
            // Deleting a name that has no row is not an error, because the affected-row count is
            // ignored.
            query.executeUpdate();
            this.entityManager.flush();
        } catch (NoResultException nre) {
            throw new ARException(
                    2,
                    302,
                    operationName);

        } catch (EmptyResultDataAccessException nre) {
            throw new ARException(
                    2,
                    302,
                    operationName);

        } catch (Exception e) {
            throw new ARException(
                    2,
                    552,
                    e.getMessage());

        }	    
	}

}
