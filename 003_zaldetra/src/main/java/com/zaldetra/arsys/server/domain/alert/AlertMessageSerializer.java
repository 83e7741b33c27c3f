/*
 * Declares conversion of alert data, together with its alert registration, into a byte array
 * payload.
 */
package com.zaldetra.arsys.server.domain.alert;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.server.domain.alert.impl.AlertDataInfo;

public interface AlertMessageSerializer {

  byte[] serializeMessage(AlertRegistration alertRegistration, AlertDataInfo alertDataInfo);
}
