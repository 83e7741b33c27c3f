/*
 * Converts between text and a map from server name to the set of tenant names assigned to it.
 * Entries are "server,tenant,..." separated by semicolons. The comma serializer writes output the
 * string deserializer reads back. For example, {s1:{t1}} serializes to "s1,t1,;", which parses
 * back to s1 mapped to {t1}. HashMap and HashSet give no fixed order of servers or tenants.
 */
package com.zaldetra.arsys.server.domain.dataload.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DataLoadTenantsByServerType {

	private final static String COMMA_SEPERATOR = ",";
	private final static String SEMI_COLON_SEPERATOR = ";";

	/**
	 * Parses comma separated "server,tenant,tenant..." entries into a map of
	 * server name to its set of tenant names.
	 * 
	 * @param dataLoadTenantsByServerList
	 */

	public static Map<String, Set<String>> deserializeDataLoadTenants(List<String> dataLoadTenantsByServerList) {
		Map<String, Set<String>> dataLoadTenantsByServer = new HashMap<>();
		for (String dataLoadTenants : dataLoadTenantsByServerList) {

			if (StringUtils.isNotBlank(dataLoadTenants)) {

				// The first token is the server name and is kept untrimmed; each later token is
				// trimmed, and blank tokens are dropped. For example, "s1, t1 ,,t2" gives s1
				// mapped to {t1, t2}.
				String[] dataLoadTenantsByServerArray = dataLoadTenants.split(COMMA_SEPERATOR);

				// A string of only commas splits to an empty array, so this check skips it.
				if (dataLoadTenantsByServerArray.length > 0) {
					String serverName = dataLoadTenantsByServerArray[0];

					// A repeated server name merges its tenants into the existing set. A server
					// listed with no tenants still gets an empty set.
					Set<String> tenentsSet = dataLoadTenantsByServer.get(serverName);
					if (tenentsSet == null) {
						tenentsSet = new HashSet<String>();
						dataLoadTenantsByServer.put(serverName, tenentsSet);
					}

					for (int cnt = 1; cnt < dataLoadTenantsByServerArray.length; cnt++) {
						String tenant = dataLoadTenantsByServerArray[cnt];
						if (StringUtils.isNotBlank(tenant)) {

							tenentsSet.add(tenant.trim());
						}

					}

				}

			}

		}

		return dataLoadTenantsByServer;
	}

	/**
	 * A blank input gives an empty map, never null. Otherwise the input is split on semicolons and
	 * each piece is parsed as one server entry.
	 */
	public static Map<String, Set<String>> deserializeDataLoadTenants(String dataLoadTenantsByServerString) {
		Map<String, Set<String>> dataLoadTenantsByServer = new HashMap<>();
		if (StringUtils.isNotBlank(dataLoadTenantsByServerString)) {
			String[] dataLoadTenantsByServerList = dataLoadTenantsByServerString.split(SEMI_COLON_SEPERATOR);
			dataLoadTenantsByServer = deserializeDataLoadTenants(Arrays.asList(dataLoadTenantsByServerList));
		}
		return dataLoadTenantsByServer;
	}

	/**
	 * Writes ch after the server name and after each non-blank trimmed tenant, and ends each
	 * server with a semicolon; for example, ch '|' gives "s1|t1|;". A null map gives an empty
	 * string.
	 */
	public static String serialize(Map<String, Set<String>> dataLoadTenantsByServer, char ch) {
		StringBuilder sb = new StringBuilder();
		if (dataLoadTenantsByServer != null) {
			for (Map.Entry<String, Set<String>> mapEntry : dataLoadTenantsByServer.entrySet()) {
				sb.append(mapEntry.getKey());
				sb.append(ch);
				Set<String> tennants = mapEntry.getValue();
				for (String tenant : tennants) {
					if (StringUtils.isNotBlank(tenant)) {
						sb.append(tenant.trim());
						sb.append(ch);
					}
				}
				sb.append(SEMI_COLON_SEPERATOR);
			}
		}

		return sb.toString();
	}

	/**
	 * Unlike the char variant, a null or empty map returns null rather than an empty string.
	 */
	public static String serialize(Map<String, Set<String>> dataLoadTenantsByServer) {
		String serializedValue = null;
		if ((dataLoadTenantsByServer != null) && (!dataLoadTenantsByServer.isEmpty())) {
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, Set<String>> mapEntry : dataLoadTenantsByServer.entrySet()) {
				builder.append(mapEntry.getKey());
				builder.append(COMMA_SEPERATOR);
				Set<String> tennants = mapEntry.getValue();
				for (String tenant : tennants) {
					if (StringUtils.isNotBlank(tenant)) {

						builder.append(tenant.trim());
						builder.append(COMMA_SEPERATOR);
					}

				}
				builder.append(SEMI_COLON_SEPERATOR);

			}
			serializedValue = builder.toString();
		}

		return serializedValue;
	}

}
