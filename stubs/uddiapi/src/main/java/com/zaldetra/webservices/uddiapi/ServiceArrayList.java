// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.ServiceArrayList (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.util.ArrayList;

public class ServiceArrayList extends ArrayList<Service> {
    private static final long serialVersionUID = 1L;
}
