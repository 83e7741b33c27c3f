package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.arrpc.xdr.ArRpcStatusList;

/**
 * The status list of one call over the API transport, as the API's StatusInfo entries: built
 * from the status list a reply carries, or gathered round by round (add) for a chunked call.
 */
public class ArStatusInfo extends com.zaldetra.arsys.api.apiconverter.ArStatusInfo {

    private static final long serialVersionUID = 1L;

    /** An empty status list. */
    public ArStatusInfo() {
        super();
    }

    /** The entries of a reply's status list. */
    public ArStatusInfo(ArRpcStatusList list) {
        super(list);
    }
}
