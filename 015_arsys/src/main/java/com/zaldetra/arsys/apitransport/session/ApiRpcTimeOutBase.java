package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.apitransport.ApiPropertyI;

import java.util.HashMap;
import java.util.Map;

/**
*<p>Internal class, not for external usage.</p> 
*/
public class ApiRpcTimeOutBase implements ApiRpcTimeOutI, ApiPropertyI {
    /**
     * normal timeout
     */
    protected static final int TIME_OUT_NORMAL = 1;

    /**
     * long timeout
     */
    protected static final int TIME_OUT_LONG = 2;

    /**
     * extra long timeout
     */
    protected static final int TIME_OUT_XLONG = 3;

    /**
     * default error code returned when no mapping exists
     */
    private static final int DEFAULT_ERROR_CODE = 92;

    /**
     * set of error codes which are expected to cast normal timeout. the
     * default is normal time out. Note: if an error code is set in both the
     * long and the xlong set, the long set has the higher priority.
     */
    private Map<Integer, Integer> normalTimeOuts = new HashMap<Integer, Integer>();

    /**
     * set of error codes which are expected to cast long time out
     */
    private Map<Integer, Integer> longTimeOuts = new HashMap<Integer, Integer>();

    /**
     * set of error codes which are expected to cast xlong time out
     */
    private Map<Integer, Integer> xLongTimeOuts = new HashMap<Integer, Integer>();

    /**
     * Returns 1, 2 or 3. The long map is checked before the xlong map, so an error number
     * registered in both gets the long timeout. A number in neither map gets normal, even if it is
     * only in the normal map.
     */
    public int getTimeOut(int errorNum) {
        int timeout = TIME_OUT_NORMAL;
        if (longTimeOuts.containsKey(errorNum)) {
            timeout = TIME_OUT_LONG;
        } else if (xLongTimeOuts.containsKey(errorNum)) {
            timeout = TIME_OUT_XLONG;
        }
        return timeout;
    }

    /**
     * Uses the same long, then xlong, then normal precedence as getTimeOut. An error number
     * registered nowhere yields 92.
     */
    public int getErrorCode(int errorNum) {
        int err = DEFAULT_ERROR_CODE;
        if (longTimeOuts.containsKey(errorNum)) {
            err = longTimeOuts.get(errorNum);
        } else if (xLongTimeOuts.containsKey(errorNum)) {
            err = xLongTimeOuts.get(errorNum);
        } else {
            if (normalTimeOuts.containsKey(errorNum)) {
                err = normalTimeOuts.get(errorNum);
            }
        }
        return err;
    }

    @Override
    public void addTimeOutLong(int errorNum, int rpcNum) {
        // A later registration of the same error number replaces the earlier one in this map only;
        // the other two maps keep their entries.
        longTimeOuts.put(errorNum, rpcNum);
    }

    @Override
    public void addTimeOutNormal(int errorNum, int rpcNum) {
        normalTimeOuts.put(errorNum, rpcNum);
    }

    @Override
    public void addTimeOutXLong(int errorNum, int rpcNum) {
        xLongTimeOuts.put(errorNum, rpcNum);
    }

}
