/*
 * A plain data holder: every field is only stored and returned by its accessor pair, with no
 * validation and no derived values. Unset strings read as null and both toggles read as false.
 * Each password has a twin field prefixed enc, and nothing here keeps the two in step, so setting
 * one leaves the other unchanged.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Holds the external services configuration values for data streaming and telemetry
 *
 */
public class ExternalServicesConfiguration extends ARConfiguration {

  /**
   * Kept fixed so that adding or removing fields does not by itself break Java deserialization of
   * earlier instances; changing this value does break it.
   */
  private static final long serialVersionUID = 5843422658907378032L;

  private String dataStreamingBrokerList;

  private String dataStreamingServiceEndpoint;

  private String telemetryServiceEndpoint;

  /**
   * Each user field pairs with the password field after it only by name, since no method here
   * reads both.
   */
  private String dataStreamingSuperUser;

  private String dataStreamingSuperUserPassword;

  private String dataStreamingAdminUser;

  private String dataStreamingAdminUserPassword;

  private String innovationSuitePodId;

  /**
   * Its getter is current but its setter is deprecated, the reverse of
   * dataStreamingRegistrationStatus below.
   */
  private boolean dataStreamingRegistrationToggle;

  /**
   * The field and its getter are deprecated while its setter is not, so callers that only write
   * this value get no deprecation warning.
   */
  @Deprecated
  private String dataStreamingRegistrationStatus;

  private String telemetryAppName;

  private String telemetryUser;

  private String telemetryUserPassword;

  private String telemetryRegistrationStatus;

  /**
   * Unlike the data streaming toggle, neither the getter nor the setter of this flag is
   * deprecated; it reads false until set.
   */
  private boolean telemetryRegistrationToggle;

  /**
   * Kept apart from the plain passwords above; no code here encrypts, decrypts or copies between a
   * plain field and its enc twin.
   */
  private String encDataStreamingSuperUserPassword;

  private String encDataStreamingAdminUserPassword;

  private String encTelemetryUserPassword;

  public String getDataStreamingBrokerList() {
    return dataStreamingBrokerList;
  }

  public void setDataStreamingBrokerList(String dataStreamingBrokerList) {
    this.dataStreamingBrokerList = dataStreamingBrokerList;
  }

  public String getDataStreamingServiceEndpoint() {
    return dataStreamingServiceEndpoint;
  }

  public void setDataStreamingServiceEndpoint(String dataStreamingServiceEndpoint) {
    this.dataStreamingServiceEndpoint = dataStreamingServiceEndpoint;
  }

  public String getTelemetryServiceEndpoint() {
    return telemetryServiceEndpoint;
  }

  public void setTelemetryServiceEndpoint(String telemetryServiceEndpoint) {
    this.telemetryServiceEndpoint = telemetryServiceEndpoint;
  }

  public String getDataStreamingSuperUser() {
    return dataStreamingSuperUser;
  }

  public void setDataStreamingSuperUser(String dataStreamingSuperUser) {
    this.dataStreamingSuperUser = dataStreamingSuperUser;
  }

  public String getDataStreamingSuperUserPassword() {
    return dataStreamingSuperUserPassword;
  }

  public void setDataStreamingSuperUserPassword(String dataStreamingSuperUserPassword) {
    this.dataStreamingSuperUserPassword = dataStreamingSuperUserPassword;
  }

  public String getEncDataStreamingSuperUserPassword() {
    return encDataStreamingSuperUserPassword;
  }

  public void setEncDataStreamingSuperUserPassword(String encDataStreamingSuperUserPassword) {
    this.encDataStreamingSuperUserPassword = encDataStreamingSuperUserPassword;
  }

  public String getDataStreamingAdminUser() {
    return dataStreamingAdminUser;
  }

  public void setDataStreamingAdminUser(String dataStreamingAdminUser) {
    this.dataStreamingAdminUser = dataStreamingAdminUser;
  }

  public String getDataStreamingAdminUserPassword() {
    return dataStreamingAdminUserPassword;
  }

  public void setDataStreamingAdminUserPassword(String dataStreamingAdminUserPassword) {
    this.dataStreamingAdminUserPassword = dataStreamingAdminUserPassword;
  }

  public String getEncDataStreamingAdminUserPassword() {
    return encDataStreamingAdminUserPassword;
  }

  public void setEncDataStreamingAdminUserPassword(String encDataStreamingAdminUserPassword) {
    this.encDataStreamingAdminUserPassword = encDataStreamingAdminUserPassword;
  }

  /**
   * The accessors spell the property as innvoation while the field says innovation. JavaBeans
   * introspection, and any tool that relies on it, therefore sees a property named
   * innvoationSuitePodId.
   */
  public String getInnvoationSuitePodId() {
    return innovationSuitePodId;
  }

  public void setInnvoationSuitePodId(String innvoationSuitePodId) {
    this.innovationSuitePodId = innvoationSuitePodId;
  }

  public boolean isDataStreamingRegistrationToggle() {
    return dataStreamingRegistrationToggle;
  }

  @Deprecated
  public void setDataStreamingRegistrationToggle(boolean dataStreamingRegistrationToggle) {
    this.dataStreamingRegistrationToggle = dataStreamingRegistrationToggle;
  }

  @Deprecated
  public String getDataStreamingRegistrationStatus() {
    return dataStreamingRegistrationStatus;
  }

  public void setDataStreamingRegistrationStatus(String dataStreamingRegistrationStatus) {
    this.dataStreamingRegistrationStatus = dataStreamingRegistrationStatus;
  }

  public String getTelemetryAppName() {
    return telemetryAppName;
  }

  public void setTelemetryAppName(String telemetryAppName) {
    this.telemetryAppName = telemetryAppName;
  }

  public String getTelemetryUser() {
    return telemetryUser;
  }

  public void setTelemetryUser(String telemetryUser) {
    this.telemetryUser = telemetryUser;
  }

  public String getTelemetryUserPassword() {
    return telemetryUserPassword;
  }

  public void setTelemetryUserPassword(String telemetryUserPassword) {
    this.telemetryUserPassword = telemetryUserPassword;
  }

  public String getEncTelemetryUserPassword() {
    return encTelemetryUserPassword;
  }

  public void setEncTelemetryUserPassword(String encTelemetryUserPassword) {
    this.encTelemetryUserPassword = encTelemetryUserPassword;
  }

  public String getTelemetryRegistrationStatus() {
    return telemetryRegistrationStatus;
  }

  public void setTelemetryRegistrationStatus(String telemetryRegistrationStatus) {
    this.telemetryRegistrationStatus = telemetryRegistrationStatus;
  }

  public boolean isTelemetryRegistrationToggle() {
    return telemetryRegistrationToggle;
  }

  public void setTelemetryRegistrationToggle(boolean telemetryRegistrationToggle) {
    this.telemetryRegistrationToggle = telemetryRegistrationToggle;
  }

}
