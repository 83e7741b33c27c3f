/*
 * Describes one channel of a bot: its type, a service id, a descriptor map of settings, and the
 * bot and bundle it belongs to. Being Serializable, it can be written out whole with Java
 * serialization, descriptor included.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.io.Serializable;
import java.util.Map;

public class ChatbotChannelConfiguration implements Serializable {

  private static final long serialVersionUID = -3875905498876402224L;
  
  private String type;
  private String serviceId;
  /**
   * Serializing this object throws NotSerializableException unless the map and every value in it
   * are serializable.
   */
  private Map<String, Object> descriptor;
  private String botId;
  private String bundleId;

  public ChatbotChannelConfiguration () {
  }
  
  /**
   * The value argument becomes the descriptor, and serviceId stays null until its setter runs.
   */
  public ChatbotChannelConfiguration(String type, Map<String, Object> value, String botId, String bundleId) {
    this.type = type;
    this.descriptor = value;
    this.botId = botId;
    this.bundleId = bundleId;
  }
  
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Map<String, Object> getDescriptor() {
    return descriptor;
  }

  public String getServiceId() {
    return serviceId;
  }

public void setServiceId(String serviceId) {
	this.serviceId = serviceId;
}

public void setDescriptor(Map<String, Object> descriptor) {
	this.descriptor = descriptor;
}

public String getBotId() {
    return botId;
  }

  public void setBotId(String botId) {
    this.botId = botId;
  }

  public String getBundleId() {
    return bundleId;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }
}
