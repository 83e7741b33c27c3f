// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.CriteriaArrayList (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.util.ArrayList;

public class CriteriaArrayList extends ArrayList<Criteria> {
    private static final long serialVersionUID = 1L;
}
