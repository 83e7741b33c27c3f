/*
 * Reads messaging settings from the server as two batches of server-info values and merges them
 * into one map of integer keys to strings. The first batch must succeed or its ARException reaches
 * the caller; the second batch is optional, so its failure is only logged and the map then holds
 * the first batch alone.
 */
package com.zaldetra.arsys.companion.client;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.Map;
import java.util.stream.Collectors;

public class MessagingUtils {
    private static ARLogger logger = ARLogger.getLogger(MessagingUtils.class);
    private static final int[] GSI_PARAMS = {
      374,
      766
    };
    
    private static final int[] GSI_KAFKA_PARAMS = {
      987,
      993,
      988,
      989,
      990
    };
    
    public static Map<Integer, String> getMessagingConfiguration(ARServerUser arServerUser) throws ARException {
      ServerInfoMap serverInfo = arServerUser.getServerInfo(GSI_PARAMS);
      // Missing or null values become empty strings, which also keeps Collectors.toMap from
      // failing, since it rejects null values.
      Map<Integer, String> map1 = serverInfo.entrySet().stream()
          .collect(Collectors.toMap(entry -> entry.getKey(),
              entry -> (entry.getValue() != null && entry.getValue().getValue() != null)
                  ? entry.getValue().toString()
                  : ""));
      
        try {
          serverInfo = arServerUser.getServerInfo(GSI_KAFKA_PARAMS);
          Map<Integer, String> map2 = serverInfo.entrySet().stream()
              .collect(Collectors.toMap(entry -> entry.getKey(),
                  entry -> (entry.getValue() != null && entry.getValue().getValue() != null)
                      ? entry.getValue().toString()
                      : ""));
          // When a key is present in both batches, the string from the second batch wins.
          map1.putAll(map2);
        }
        catch(ARException e) {
          logger.error("Not able to read Kafka configuration for messaging ", e);
        }
        return map1;
    }
}
