/*
 * Names the three kinds of change an alert registration can undergo.
 */
package com.zaldetra.arsys.server.domain.alert;

public enum AlertRegistrationEvent {
  REGISTER_EVENT, DEREGISTER_EVENT, RE_REGISTER_EVENT
}
