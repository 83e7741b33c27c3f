package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import org.springframework.util.StringUtils;

public class CommonConfigurationHelper extends ConfigurationHelper {

    private static ARErrorLogger logger = new ARErrorLogger(CommonConfigurationHelper.class);

    private String buildFinalRuleExceptionList(String exceptionList) {
        StringBuilder sb = new StringBuilder();
        sb.append(exceptionList);
        // The fixed names are always appended after the caller's list, separated by semicolons.
        sb.append(";AR System Email Attachments;AR System Email Templates;AR System Email Mailbox Configuration;AR System Email Attachment Join;AR System Resource Definitions;AR System Job;CognitiveConsumptionReportConfiguration");
        return sb.toString();
    }

    @Override
    public void validateSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) throws ARException {
        Value value = serverInfoMap.get(ServerInfo.FIELDID_RANGE);
        if (value != null) {
            String fieldIdRange = value.getStringValue();
            validateFieldIdRange(context, fieldIdRange);
        }
        // This checks for the key rather than a value, so the upgrade-status check runs even when
        // its value is null.
        if (serverInfoMap.containsKey(ServerInfo.APPS_UPGRADE_STATUS)) {
            validateAppsUpgradeStatusServerInfo(context, serverInfoMap);

        }
    }

    private void validateFieldIdRange(CallContext context, String fieldIdRange) throws ARException {
        if (fieldIdRange != null) {
            String[] minMaxFieldId = null;
            String[] ranges = fieldIdRange.split(";");
            if (ranges.length == 0) {
                throw new ARException(2, 9178);
            } else if (ranges.length > 1) {
                throw new ARException(2, 9178, "Multiple ranges are not supported");
            } else {
                // At this point exactly one range remains, so this is the whole input.
                String lastRange = ranges[ranges.length - 1];
                int occurencesOfColon = StringUtils.countOccurrencesOf(lastRange, ":");
                if (occurencesOfColon > 1) {
                    throw new ARException(2, 9178);
                } else {
                    minMaxFieldId = lastRange.split(":");
                    if (minMaxFieldId.length == 0) {
                        throw new ARException(2, 9178);
                    } else if (minMaxFieldId.length == 1 && (minMaxFieldId[0].isEmpty() == false)) {
                        throw new ARException(2, 9178);
                    } else if (minMaxFieldId.length > 1) {
                        int minFieldId = -1;
                        int maxFieldId = -1;
                        try {
                            // Non-numeric parts, such as the empty min in ":200", and values
                            // outside int range all end up as the same error 9178.
                            minFieldId = new Integer(minMaxFieldId[0]).intValue();
                            maxFieldId = new Integer(minMaxFieldId[1]).intValue();
                        } catch (NumberFormatException e) {
                            throw new ARException(2, 9178);
                        }
                        // Both bounds must be at least 100 and max strictly above min, so
                        // "100:200" passes while "200:200" and "50:200" fail.
                        if (minFieldId < 100 || maxFieldId < 100||  maxFieldId <= minFieldId) {
                            throw new ARException(2, 9178);
                        }
                        // ranges starting at or below the reserved limit are accepted with a warning
                        if(536870911 >= minFieldId) {
                            String appendText = new StringBuilder("Specified field id range - ").append(lastRange).append(" is within reserved range (< ").append(536870911).append(")").toString();
                            context.addMessage(1, 9178, appendText);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void validateConfigurationValue(CallContext context, ServerInfo serverInfo, Value value)
            throws ARException {
        switch (serverInfo) {
            // Wrapping the value in a single-entry map sends it through the same bulk validation
            // as a full set call.
            case ARCHIVE_LOCATION:
            case FIELDID_RANGE:
                ServerInfoMap serverInfoMap = new ServerInfoMap();
                serverInfoMap.put(serverInfo, value);
                validateSetServerInfo(context, serverInfoMap);
                break;
            case MESSAGE_RETRY_INTERVAL:
                int messageRetryInterval = getServerInfoInt(serverInfo, value);
                validateMessgeRetryInterval(messageRetryInterval);
                break;
            case PROCESSDATA_CLEANUP_FROM_DATE:
                String cleanupFromDate = getServerInfoChar(serverInfo, value);
                validateProcessDataCleanupFromDate(cleanupFromDate);
                break;
            case PERMISSIONS_POLICY:
                String permissionsPolicy = getServerInfoChar(serverInfo, value);
                validatePermissionsPolicy(permissionsPolicy);
                break;
            // Any other setting is accepted here without checks.
            default:

        }
    }

    private double validateArchiveInterval(double archiveInterval) throws ARException {
        return validateServerInfoDouble(ServerInfo.ARCHIVE_INTERVAL, archiveInterval, 0.05,
                new Double(Integer.MAX_VALUE), 0);
    }

    private boolean validateDeploymentPayloadIntervalHour(int deploymentPayloadIntervalHour) throws ARException {
        // Accepted values are 1 to 336.
        if (deploymentPayloadIntervalHour <= 0) {
            throw new ARException(2, 3135);
        }
        if (deploymentPayloadIntervalHour > 336) {
            throw new ARException(2, 3136);
        }
        return true;
    }

    private boolean validateRollbackTimeoutInterval(int rollbackTimeoutInterval) throws ARException {
        // Accepted values are 48 to 168.
        if (rollbackTimeoutInterval < 48) {
            throw new ARException(2, 3137);
        }
        if (rollbackTimeoutInterval > 168) {
            throw new ARException(2, 3138);
        }
        return true;
    }

    private int validatePort(int tcpPort) {
        // An out-of-range port is logged and replaced by 0 instead of throwing.
        if (tcpPort < 0 || tcpPort > 65535) {
            logger.error(ThreadLocalStorage.getCallContext(), 8202);
            tcpPort = 0;
        }
        return tcpPort;
    }

    private boolean validateRegPortMapper(int tcpPort, boolean isRegPortMapper) {
        // Port 0 always turns on portmapper registration, whatever the flag was.
        if (tcpPort == 0) {
            isRegPortMapper = true;
            logger.info("Using portmapper for an available port");
        }
        return isRegPortMapper;
    }

}
