package com.zaldetra.arsys.server.rx.services.cognitive;

/**
 * The body the Summarization service answers a rejected call (400, 401) with: the reason, as a
 * message.
 */
public class SummarizationError {

    private String errormsg;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
