package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * The result of registering a chat application, or of asking for its registration status.
 */
public class UCWAChatApplicationDetail {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
