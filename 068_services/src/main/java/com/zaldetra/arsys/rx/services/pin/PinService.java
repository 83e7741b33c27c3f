/*
 * Declares a service with two operations: checking a PinRequest for a boolean answer, and
 * returning a PIN string for a given length and PIN type.
 */
package com.zaldetra.arsys.rx.services.pin;

import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.pin.domain.PinRequest;

public interface PinService extends Service
{
    boolean verifyPin(PinRequest pinRequest);

    String generatePin(Integer length, String pinType);
}
