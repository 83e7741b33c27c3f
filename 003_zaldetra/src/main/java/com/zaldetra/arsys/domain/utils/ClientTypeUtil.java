/*
 * Resolves integer client type ids to ClientType objects. Predefined enum constants come first;
 * any other id gets one UserDefinedClientType, which is cached in a static map. It also converts
 * lists of client types to and from a semicolon-terminated string. Parsing goes through get, so
 * each parsed id becomes the same predefined or cached instance that direct callers of get
 * receive.
 */
package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.UserDefinedClientType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Utility class that will keep track of user-defined <code>ClientType</code> objects.
 */
public class ClientTypeUtil {


    /**
     * Holds only ids that PredefinedClientType.getEnum does not resolve, kept in insertion order.
     * Nothing removes entries, so the map grows with each distinct new id. All access goes through
     * the synchronized get.
     */
    private static LinkedHashMap<Integer, ClientType> clientTypeCollection = new LinkedHashMap<Integer, ClientType>();

    /**
     * Constructor. Cannot instantiate this object.
     */
    private ClientTypeUtil() {
    }

    @Override
    public String toString(){
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString()).toString();
    }

    /**
     * Gets a clientType.
     *
     * @param type int - id of the clientType requested.
     * @return ClientType - if a clientType for this id has already been instantiated, returns that clientType.
     *         If not, instantiates a new clientType for this id and returns that.
     */
    public static synchronized ClientType get(int type) {
        ClientType clientType;

        // Predefined ids are checked before the cache, so they are never stored in it.
        clientType = PredefinedClientType.getEnum(type);
        if (clientType == null) {
            clientType = clientTypeCollection.get(Integer.valueOf(type));
            if (clientType == null) {
                // Created once per unknown id. Later calls for that id return this instance, which
                // is why the whole check-then-put runs under synchronized.
                clientType = new UserDefinedClientType(type);
                clientTypeCollection.put(Integer.valueOf(type), clientType);
            }
        }
        return clientType;
    }

    /**
     * 返回newClientTypeList的String，每个值以";"结尾
     * @param newClientTypeList
     * @return
     */
    public static String convertAllowClientTypeListToString(List<ClientType> newClientTypeList) {
        // A null list gives null, not an empty string, and an empty list gives "". For example,
        // types with values 1 and 5 give "1;5;".
        String clientTypeListStr = null;
        List<ClientType> clientTypeList = newClientTypeList;
        if (clientTypeList != null) {
            StringBuilder result = new StringBuilder();
            for (ClientType clientT : newClientTypeList) {
                result.append(clientT.value()).append(";");
            }
            clientTypeListStr = result.toString();
        }

        return clientTypeListStr;
    }

    /**
     * 将allowedClientTypes转为list，每个都是ClientType对象
     * @param allowedClientTypes
     * @return
     */
    public static List<ClientType> convertStringToClientTypes(String allowedClientTypes) throws ARException {

        List<ClientType> clientTypeList = null;
        if (allowedClientTypes != null && allowedClientTypes.length() != 0) {
            // split drops trailing empty tokens, so "1;5;" gives two tokens. Blank tokens in the
            // middle, as in "1; ;5", stay and are subtracted in the first pass.
            String[] tokens = allowedClientTypes.split(";");
            int count = (tokens != null) ? tokens.length : 0;
            // The first pass counts the non-blank tokens so the array can be sized exactly. For
            // "1; ;5", realCt ends at 2.
            int realCt = count;
            //clear empty cTypes
            for (int i = 0; i < count; i++) {
                try {
                    String clientType = tokens[i].trim();
                    if (clientType.length() > 0) {
                        continue;
                    }
                    realCt--;
                } catch (NumberFormatException e) {
                    continue;
                }
            }


            // If every token is blank, as in " ; ", realCt is 0 and the method returns null rather
            // than an empty list.
            if (realCt > 0) {
                ClientType[] clientTypeId = new ClientType[realCt];
                int j = 0;
                for (int i = 0; i < count; i++) {
                    try {
                        String clientType = tokens[i].trim();
                        if (clientType.length() > 0) {
                            // Tokens are trimmed before parsing, so " 7 " resolves to id 7. One
                            // non-numeric token such as "abc" aborts the whole parse with an
                            // ARException whose text carries the untrimmed token.
                            clientTypeId[j++] = ClientTypeUtil.get(Integer.parseInt(clientType));
                        }
                    } catch (NumberFormatException e) {
                        // This string is not of an integer; report it as an error.
                        StatusInfo statusInfo = new StatusInfo(2, 606, "");
                        String msgText = statusInfo
                                .getMessageText()
                                .replace("{0}", tokens[i]);
                        statusInfo.setMessageText(msgText);
                        SortedSet<StatusInfo> message = new TreeSet<StatusInfo>(new StatusInfoComparator());
                        message.add(statusInfo);

                        throw new ARException(message);
                    }
                }
                // Arrays.asList returns a fixed-size list backed by the array, so callers cannot
                // add or remove elements.
                clientTypeList = Arrays.asList(clientTypeId);
            }

        }
        return clientTypeList;
    }

}
