/*
 * Stores alert-user records through a JPA EntityManager supplied by the container's persistence
 * context. Each method runs one persist call or one JPQL statement and then maps any failure to
 * ARException. A delete that raises a no-result exception becomes code 612 carrying the user name.
 * Any other failure becomes code 552 carrying the cause's message.
 */
package com.zaldetra.arsys.server.persistence.dao.alert.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.AlertUserEntity;
import com.zaldetra.arsys.server.persistence.dao.alert.AlertUserDAO;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;

public class AlertUserDAOImpl implements AlertUserDAO {

    @PersistenceContext
    protected EntityManager entityManager;



    @Override
    public void delete(String userName, String clientIP, int clientPort) throws ARException {
        try {
            // The entity name in the JPQL is the class's simple name, so the query works only
            // while the entity is named after its class. All three values must match for a row to
            // be removed.
            String queryStr = "delete from " + AlertUserEntity.class.getSimpleName() + " e where e.userName = :userName and e.clientIpAddr = :clientIP and e.clientPort = :clientPort";
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("userName", userName);
            query.setParameter("clientIP", clientIP);
            query.setParameter("clientPort", clientPort);
            // executeUpdate runs the bulk delete directly in the database and bypasses the
            // persistence context. The flush then pushes any other pending changes within the
            // current transaction.
            query.executeUpdate();
            entityManager.flush();
        } catch (NoResultException e) {
            throw new ARException(2, 612, userName);
        } catch (EmptyResultDataAccessException e) {
            throw new ARException(2, 612, userName);
        } catch (Exception e) {
            // Any other failure, such as a missing transaction, is reported as code 552 with the
            // cause's message.
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public List<AlertUserEntity> getAll() throws ARException {
        List<AlertUserEntity> resultList = null;
        try {
            String queryStr = "select c from " + AlertUserEntity.class.getSimpleName() + " c";
            Query query = entityManager.createQuery(queryStr);
            // getResultList gives an empty list, not null, when no records exist. The raw list is
            // returned as is.
            resultList = query.getResultList();
            return resultList;
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

    @Override
    public void insert(AlertUserEntity alertUserEntity) throws ARException {
        try {
            entityManager.persist(alertUserEntity);
            // Flushing right after persist makes constraint and database errors surface inside
            // this try, so they are wrapped as code 552 instead of appearing later at commit.
            entityManager.flush();
        }
        catch (Exception e) {
            throw new ARException(2, 552, e.getMessage());
        }
    }

}
