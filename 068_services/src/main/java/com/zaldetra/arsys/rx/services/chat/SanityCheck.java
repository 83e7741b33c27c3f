package com.zaldetra.arsys.rx.services.chat;

import com.zaldetra.arsys.rx.services.bundle.Registerable;
import com.zaldetra.arsys.rx.services.common.SanityResult;

import java.util.List;

/**
 * Defines sanity check interface which will be called after user submits a chat message.
 *
 * {@link com.zaldetra.arsys.rx.services.common.SanityResult}
 */
public interface SanityCheck extends Registerable {

    /**
     * Returns the findings of this one check as a list of SanityResult.
     */
    List<SanityResult> check();
}
