package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.RLSImplementation;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.PermissionsPolicyFeature;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.commons.validator.routines.UrlValidator;
import org.springframework.util.StringUtils;

public class CommonConfigurationHelper extends ConfigurationHelper {

  private static final String UNDERSCORES = "__";

  private final ConfigurationRepository configRepository;

  private final ControlDAO controlDAO;

  private UrlValidator urlValidator;

  /**
   * A null prefix is returned unchanged. Otherwise the result is always exactly two characters: a
   * one-character prefix "A" becomes "A__" and is then cut to "A_".
   */
  private String validateGuidPrefix(String guidPrefix) throws ARException {
    if (guidPrefix != null) {
      // ID should only be 2 characters.
      if (guidPrefix.contains("|")) {
        // Invalid GUID Prefix. The character "|" is not allowed.
        throw new ARException(2, 6810);
      }
      if (guidPrefix.length() < 2) {
        guidPrefix = guidPrefix + UNDERSCORES;
      }
      if (guidPrefix.length() > 2) {
        guidPrefix = guidPrefix.substring(0, 2);
      }
    }
    return guidPrefix;
  }

  /**
   * This is a public API to convert Domain Identifier to the developer ID
   *
   * @return developer ID e.g. es.bmc.itsm
   */
  public static String convertDomainIdentifierToDeveloperId(String domainIdentifier) {
    // Input without a dot returns null instead of being reversed into itself.
    if (!StringUtils.isEmpty(domainIdentifier) && domainIdentifier.contains(".")) {
      return (reverseStringPhrases(domainIdentifier));
    }
    return null;
  }

  /**
   * This is a public API to convert developer ID to domain identifier
   *
   * @return its domain identifier
   */
  public static String convertDeveloperIdToDomainIdentifier(String developerId) {
    String domain = null;
    if (!StringUtils.isEmpty(developerId) && developerId.contains(".")) {
      domain = reverseStringPhrases(developerId);
    }
    return domain;
  }

  /**
   * Reverses the dot-separated tokens, so "itsm.bmc.es" becomes "es.bmc.itsm". Applying it twice
   * gives back the input, which is why both conversions above share it.
   */
  private static String reverseStringPhrases(String inputString) {
    StringBuilder bundleDeveloperId = new StringBuilder();
    String[] domainTokens = inputString.split("\\.");

    for (int domainIDIndex = domainTokens.length - 1; domainIDIndex >= 0; domainIDIndex--) {
      bundleDeveloperId.append(".").append(domainTokens[domainIDIndex]);
    }

    // The pattern "." matches any character, but the first character is always the dot added in
    // the loop, so only that leading dot is removed.
    String outString = bundleDeveloperId.toString().replaceFirst(".", "");
    return outString;
  }

  private void validateMessgeRetryInterval(int messageRetryInterval) throws ARException {
    // The minimum accepted retry interval is 10.
    if (messageRetryInterval < 10) {
      throw new ARException(2, 8511); // Invalid Retry Interval minimum is 10
    }
  }

  private void validateProcessDataCleanupFromDate(String cleanupFromdate) throws ARException {
    if (!StringUtils.isEmpty(cleanupFromdate)) {
      Date processDataCleanupFromDate;
      try {
        // The format is a new local instance on each call because SimpleDateFormat is not
        // thread-safe. Non-lenient parsing rejects values such as "13-45-2020" instead of rolling
        // them over into another date.
        DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        format.setLenient(false);
        processDataCleanupFromDate = format.parse(cleanupFromdate);
      } catch (ParseException e) {
          throw new ARException(2, 8957, "\n Please use date format as MM-dd-yyyy");
      }

      Date currentDate = new Date();
      // The parsed date is midnight in the default time zone, so today's date is accepted and only
      // later days are refused.
      if (processDataCleanupFromDate.compareTo(currentDate) > 0) {
        throw new ARException(
                2, 8958, "\n Process-Data-Cleaup-From does not accept future date");
      }
    }
  }

  /**
   * Verify content is per syntax
   * e.g. feature=("origin1" "origin2" ...)
   */
  private void validatePermissionsPolicy(String permissionsPolicy) throws ARException {

    if (StringUtils.isEmpty(permissionsPolicy)) {

      // nothing to validate

      return;

    }

    // Expected form is name=(origins...) entries separated by commas, for example "camera=(self
    // none),fullscreen=*".
    List<String> features = new ArrayList<String>(Arrays.asList(permissionsPolicy.split(",")));

    for (String feature : features) {

      // feature format is feature=value

      String[] featureTokens = feature.trim().split("=");

      // A value containing "=" gives more than two tokens, and "name=" gives only one, because
      // split drops trailing empty tokens. Both cases fail here.
      if (featureTokens.length != 2) {
        throw new ARException(2, 6580, " Incorrect syntax " + feature); // Permissions Policy with incorrect syntax

      }

      String featureName = featureTokens[0];
      String featureValue = featureTokens[1];

      validatePermissionsPolicyFeatureName(featureName);
      validatePermissionsPolicyFeatureValue(featureName, featureValue);
    }
  }

  private void validatePermissionsPolicyFeatureName(String featureName) throws ARException {

    if (StringUtils.isEmpty(featureName)) {
      throw new ARException(2, 6580, " Feature name can not be empty."); // Feature name can not be empty

    }

    if (PermissionsPolicyFeature.getPermissionsPolicyFeature(featureName) == null) {
      throw new ARException(2, 6580, " Feature name not supported " + featureName); // Feature name not supported

    }
  }

  private void validatePermissionsPolicyFeatureValue(String featureName, String featureValue) throws ARException {

    if (StringUtils.isEmpty(featureValue)) {
      throw new ARException(
              2, 6580, " Feature value can not be empty for Featue name " + featureName); // Feature value can not be empty

    }

    String featureValueToValidate = featureValue.trim();

    // "*" allows every origin and is accepted without the parenthesis check.
    if (featureValueToValidate.equals("*")) {

      // no further checks for *

      return;

    }

    // Make sure the value allow list encloses in ()
    // then make sure each origin must conform url format and enclosed into double quotes
    // , except for self and none

    if (featureValueToValidate.charAt(0) == '('
            && featureValueToValidate.charAt(featureValueToValidate.length() - 1) == ')') {

      String allowList = featureValueToValidate.substring(1, featureValueToValidate.length() - 1);

      // "()" is an empty allow list and is accepted.
      if (StringUtils.isEmpty(allowList)) {
        return;
      }

      String origins[] = allowList.trim().split(" ");

      for (String origin : origins) {

        // The keywords self and none are accepted bare. Every other origin must be a quoted URL.
        if (origin.equals("self") || origin.equals("none")) {
          continue;
        }

        // make sure it enclose into double quotes

        if (origin.charAt(0) == '"' && origin.charAt(origin.length() - 1) == '"') {
          String actualOrigin = origin.substring(1, origin.length() - 1);

          if (isURLValid(actualOrigin) == false) {
            throw new ARException(
                    2, 6580, " Feature name " + featureName + " URL in origin is invalid " + actualOrigin); // URL in origin is invalid
          }

        }
        else {
          // Origin in the value allow list must be enclosed in double quotes
          throw new ARException(2, 6580, " Feature name " + featureName
                  + " origin in value allow list must be enclosed in double quotes " + origin);
        }

      }

    }
    else {
      // Feature name %1 value allow list must be enclosed in ()
      throw new ARException(2, 6580, " Feature name " + featureName
              + " value allow list must be enclosed in () " + featureValue);
    }

  }

  private boolean isURLValid(String url) {
    if (StringUtils.isEmpty(url)) {
      return false;
    }
    return urlValidator.isValid(url);
  }

  private void validateRLSMigrationValue(CallContext context, int rlsImplementation) throws ARException {
    CommonConfiguration configuration = this.configRepository.getConfiguration(CommonConfiguration.class);
    boolean rlsMigrationSuccessful = configuration.isRlsMigrationSuccessful();

    boolean valid = false;

    DBConfiguration dbConfiguration = configRepository.getConfiguration(DBConfiguration.class);
    String dbType = dbConfiguration.getDbType();

    // The term vector checks run before the range check, so a term vector value on a
    // non-PostgreSQL database reports the database error first.
    if (!(SQLHelper.DatabaseType.PostgreSQL.name().equalsIgnoreCase(dbType))
            && (rlsImplementation == RLSImplementation.TERMVECTOR.getValue())) {
      throw new ARException(2, 5759, "Invalid value. Term Vector search is not supported for " + dbType);
    }
    // Term vector is accepted only after the RLS migration has succeeded.
    if (!rlsMigrationSuccessful && (rlsImplementation == RLSImplementation.TERMVECTOR.getValue())) {
      throw new ARException(2, 5759, "Cannot select term vector search if migration is in progress or unsuccessful");
    }

    for (RLSImplementation validValue : RLSImplementation.values()) {
      if (rlsImplementation == validValue.getValue()) {
        valid = true;
        break;
      }
    }
    if (!valid) {
      throw new ARException(2, 5759, "Invalid Value for RLS Implementation. Valid values are 0 (LIKE), 1 (REGEX), 2 (TERM VECTOR)");
    }
  }

  /**
   * In case if user is trying to update appsUpgradeStatus via non-admin server it should fail.
   */
  private void validateAppsUpgradeStatusServerInfo(CallContext context, ServerInfoMap serverInfoMap)
          throws ARException {
    // Disable updating appsUpgradeStatus via nonAdmin server.
    AuthConfiguration authConfig = configRepository.getConfiguration(AuthConfiguration.class);
    // This rejects the whole request whenever admin operations are disabled, whether or not a
    // status value is present.
    if (authConfig.getDisableAdminOps()) {
      throw new ARException(2, 435, "Updating application upgrade status through non-admin" + " server is not allowed.");
    }

    Value value = serverInfoMap.get(ServerInfo.APPS_UPGRADE_STATUS);

    // When OPERATING_MODE is sent in the same request, the status change is not validated here.
    if (value != null && value.getDataType() != DataType.NULL) {
      Value operatingModeValue = serverInfoMap.get(ServerInfo.OPERATING_MODE);
      // If operating mode is not send along then validate
      if (operatingModeValue == null) {

        ZDTAppsUpgradeStatus newStatus = ZDTAppsUpgradeStatus.getStatus(value.toString());

        // check if this phase change is allowed or not
        ZDTAppsUpgradeStatus existingAppsUpgradeStatus = ZDTAppsUpgradeStatus.getStatus(controlDAO.getAppsUpgradeStatus());

        // This must run before the switch. A null status from an unknown string throws here
        // instead of failing in the switch.
        validateAppsUpgradeStatus(existingAppsUpgradeStatus, newStatus, value.toString());

        switch (newStatus) {
          case DONE:
            //In case if status is DONE then operating mode should be set to 0, i.e. normal mode
            serverInfoMap.remove(ServerInfo.APPS_UPGRADE_STATUS);
            serverInfoMap.put(ServerInfo.OPERATING_MODE, new ValueImpl(0));
            break;
          default:
            break;
        }
      }
    }
  }

  /** Validate appsUpgradeStatus */
  private void validateAppsUpgradeStatus(ZDTAppsUpgradeStatus existingStatus,
                                         ZDTAppsUpgradeStatus newStatus,
                                         String statusString) throws ARException {
    // Only DONE and PENDING_RESTARTS may be set through this path. Any other status, or an
    // unrecognised one, is rejected.
    if ((newStatus == null)
            || ((newStatus != ZDTAppsUpgradeStatus.DONE)
            && (newStatus != ZDTAppsUpgradeStatus.PENDING_RESTARTS))) {
      throw new ARException(2, 9120, "Invalid value for upgrade status - " + statusString);
    }
    switch (newStatus) {
      // Done and pending restarts can only be set while the upgrade is in progress
      case DONE:
      case PENDING_RESTARTS:
        if (ZDTAppsUpgradeStatus.IN_PROGRESS != existingStatus) {
          String message = "Not allowed to set application upgrade status as {0} when existing status is - {1}";
          message = MessageFormat.format(message, newStatus.getStatus(), existingStatus);
          throw new ARException(2,
                  9120,
                  "Not allowed to set applicatoin upgrade status as Done when existing phase is - " + existingStatus);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public ConfigurationInfo handleSpecialSSI(CallContext context, ServerInfoMap serverInfoMap) {
    ConfigurationInfo configurationInfo = null;

    CommonConfiguration commonConfiguration = new CommonConfiguration();
    ServerInfoMap changedConfiguration = new ServerInfoMap();
    boolean needServerRestart = false;

    for (Map.Entry<ServerInfoTag, Value> mapEntry : serverInfoMap.entrySet()) {
      ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
      Value value = mapEntry.getValue();
      try {
        switch (serverInfo) {
          case APPS_UPGRADE_STATUS:
            ZDTAppsUpgradeStatus appsUpgradeStatus =
                    ZDTAppsUpgradeStatus.getStatus(getServerInfoChar(serverInfo, value, null));
            commonConfiguration.setAppsUpgradeStatus(appsUpgradeStatus);
            changedConfiguration.put(serverInfo, new ValueImpl(appsUpgradeStatus.getStatus()));
            needServerRestart = false;
            break;
          default:
            break;
        }
      } catch (ARException e) {
        // catch ARException and add messages to the context
        SortedSet<StatusInfo> lastStatus = e.getLastStatus();
        context.addMessages(lastStatus);
      }
    }

    // Returns null when no handled tag was present or all of them failed. Otherwise the change is
    // applied in memory only and never requests a restart.
    if (!changedConfiguration.isEmpty()) {
      configurationInfo =
              new ConfigurationInfo(
                      commonConfiguration,
                      changedConfiguration,
                      ConfigurationInfo.ConfigurationAction.UPDATE,
                      ConfigurationInfo.ConfigurationSavingType.IN_MEMORY,
                      needServerRestart);
    }

    return configurationInfo;
  }

}
