/*
 * Describes a workflow container for a web service, exposing its properties string, operations,
 * mappings, XML schema location, WSDL and publish location.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.workflow.WorkflowDef;

import java.util.List;

public interface WebServiceContainer extends Container, WorkflowDef {

    String getWebServiceProperties();

    List<String> getOperations();

    String getXmlSchemaLocation();

    List<String> getMappings();

    String getWsdl();

    String getPublishLocation();

}
