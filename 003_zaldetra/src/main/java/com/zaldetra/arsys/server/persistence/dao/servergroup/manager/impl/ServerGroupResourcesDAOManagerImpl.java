/*
 * Converts server-group resource records between domain and entity form, and leaves storage to the
 * DAO passed in. The JMS resources are stored as one encoded string, while the database resources
 * pass through unchanged. The broker connection password is encrypted before encoding on write and
 * decrypted after decoding on read. An encryption failure in either direction becomes an
 * ARException with the same codes and message.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.ServerGroupResourcesImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.ServerGroupResourcesEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupResourcesDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupResourcesDAOManager;

import java.util.ArrayList;
import java.util.List;

public class ServerGroupResourcesDAOManagerImpl implements ServerGroupResourcesDAOManager{

	private final ServerGroupResourcesDAO serverGroupResourcesDao;
	
	public ServerGroupResourcesDAOManagerImpl(ServerGroupResourcesDAO dao) {
		this.serverGroupResourcesDao = dao;
	}
	
	@Override
	public void set(ServerGroupResources resources) throws ARException {
		serverGroupResourcesDao.set(convertDomainToEntity(resources));
	}

	@Override
	public void create(ServerGroupResources resources) throws ARException {
		serverGroupResourcesDao.create(convertDomainToEntity(resources));
	}

	@Override
	public void delete(String serverName) throws ARException {
		serverGroupResourcesDao.delete(serverName);
	}

	@Override
	public ServerGroupResources get(String serverName) throws ARException {
		ServerGroupResourcesEntity entity = serverGroupResourcesDao.get(serverName);
		if (entity == null) {
			// An unknown server name yields null instead of an exception.
			return null;
		}
		return convertEntityToDomain(entity);
	}

	@Override
	public List<ServerGroupResources> getAllOthers(String currentServerName) throws ARException {
		List<ServerGroupResources> ret = new ArrayList<>();
		// Each entity the DAO returns is converted in order, so a decryption failure on any one of
		// them aborts the whole call.
		List<ServerGroupResourcesEntity> entities = serverGroupResourcesDao.getAllOthers(currentServerName);
		for (ServerGroupResourcesEntity e : entities) {
			ret.add(convertEntityToDomain(e));
		}
		return ret;
	}
	
	private ServerGroupResources convertEntityToDomain(ServerGroupResourcesEntity entity) 
			throws ARException {
		// Decoding may give null. That case skips decryption and passes null JMS resources into
		// the domain object.
		JmsResources jmsResource = EncodeDecodeUtil.decodeJmsResources(entity.getJmsResources());
		if (jmsResource != null) {
			try {
				String password = jmsResource.getBrokerConnectionPassword();
				if (password != null) {
					// Decrypts in place on the freshly decoded object, so only the returned domain
					// object ever holds the plain password.
					String decPassword = EncryptionHelper.decrypt(password, 0, false);
					jmsResource.setBrokerConnectionPassword(decPassword);
				}
			} catch (AREncryptionException e) {
				throw new ARException(
						2, 8784,
						"JMS broker conneciton password");
			}
		}
		return new ServerGroupResourcesImpl(entity.getServerName(), jmsResource, entity.getDbResources());
	}
	
	private ServerGroupResourcesEntity convertDomainToEntity(ServerGroupResources resources) throws ARException {
		// A null domain object becomes a null entity, which is then passed on to the DAO's create
		// or set.
		if (resources == null) {
			return null;
		}
		// Declared outside the try so the finally block can restore the caller's password.
		JmsResources jmsResources = null;
		String brokerPassword = null;
		try {
			jmsResources = resources.getJmsResources();
			//encrypt password
			if (jmsResources != null) {
				brokerPassword = jmsResources.getBrokerConnectionPassword();
				if (brokerPassword != null) {
					// The caller's own JmsResources object is changed for a moment, so that the
					// encoding on the next step writes the ciphertext.
					String encrPassword = EncryptionHelper.encrypt(brokerPassword, 0, false);
					jmsResources.setBrokerConnectionPassword(encrPassword);
				}
			}
			String jmsResourcesStr = EncodeDecodeUtil.encodeJmsResources(jmsResources);
			return new ServerGroupResourcesEntity(
					resources.getServerName(),
					jmsResourcesStr,
					resources.getDbResources());
		} catch (AREncryptionException e) {
			throw new ARException(
					2, 8784,
					"JMS broker conneciton password");
		} finally {
			// Runs on success, on encryption failure and on encoding failure alike. The caller's
			// object therefore always ends up holding its original plain password, and restoring
			// after a failed encryption just writes back the same value.
			if (jmsResources != null && brokerPassword != null) {
				jmsResources.setBrokerConnectionPassword(brokerPassword); // but set back unencrypted
			}
		}
	}
}
