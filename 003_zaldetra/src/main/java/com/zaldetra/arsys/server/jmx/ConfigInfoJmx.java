/*
 * Answers JMX queries for server configuration. It turns a tag number or tag string into a
 * ServerInfo key, asks the configuration repository for it, and returns the value as a string. An
 * unknown tag, a repository failure or a missing value all yield null rather than an exception.
 * The bulk method asks for every ServerInfo value at once and formats each entry as key : value.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;

import java.util.ArrayList;
import java.util.List;

public class ConfigInfoJmx implements ConfigInfoJmxMBean {

	private final ConfigurationRepository configRepo;

	public ConfigInfoJmx(ConfigurationRepository configRepo) {
		super();
		this.configRepo = configRepo;
	}

	/** {@inheritDoc} */
	@Override
	public String getConfigurationByServerInfoTagNum(int configKey) {
		ServerInfo key = null;
		try {
			key = ServerInfo.getTag(configKey);
		} catch (ARException e1) {
			return null;
		}
		List<ServerInfo> list = new ArrayList<ServerInfo>();
		list.add(key);
		ServerInfoMap info;
		try {
			info = configRepo.getServerInfo(list);
		} catch (ARException e) {
			return null;
		}
		Value value = info.get(key);
		return value != null ? value.getStringValue() : null;
	}

	/** {@inheritDoc} */
	@Override
	public String getConfigurationValueByServerInfoTagStr(String strConfKey) {
		String confVal = null;
		ServerInfo info = null;
		// A single try covers both the tag lookup and the repository call, so either failure
		// leaves confVal null.
		try {
			info = ServerInfo.getTag(strConfKey);
			List<ServerInfo> list = new ArrayList<ServerInfo>();
			list.add(info);
			ServerInfoMap infoMap = configRepo.getServerInfo(list);
			Value value = infoMap.get(info);
			confVal = value != null ? value.getStringValue() : null;
		} catch (ARException e) {
			// do nothing , return null
		}
		return confVal;
	}

	/** {@inheritDoc} */
	@Override
	public List<String> getAllConfigurationValue() {
		List<ServerInfo> listInfo = new ArrayList<ServerInfo>();
		// fill all key to list
		for (ServerInfo info : ServerInfo.values()) {
			listInfo.add(info);
		}

		List<String> result = new ArrayList<String>();
		try {
			ServerConfigKey key = null;
			Value value = null;

			// If this call throws, nothing has been added yet, so the result is an empty list.
			final ServerInfoMap infoMap = configRepo.getServerInfo(listInfo);
			// Output order follows the map's key set, and entries whose tag has no string key are
			// skipped.
			for (final ServerInfoTag srvInfoTag : infoMap.keySet()) {
				key = srvInfoTag.getKey();
				if (key != null && key.getKey() != null) {
					// get value by key
					value = infoMap.get(srvInfoTag);
					String strKey = key.getKey();
					result.add(new StringBuilder(strKey).append(" : ")
							.append(value.getStringValue()).toString());
				}
			}
		} catch (ARException e) {
			// do nothing
		}
		return result;
	}

}
