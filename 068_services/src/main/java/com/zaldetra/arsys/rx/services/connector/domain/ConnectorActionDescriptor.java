package com.zaldetra.arsys.rx.services.connector.domain;

/**
 * This class is used as connector action descriptor for connector.
 */
public class ConnectorActionDescriptor extends ConnectorOperationDescriptor {
    //ConnectorActionDescriptor is just extending ConnectorOperationDescriptor class.
    //this class is not having any variables or methods exclusively for its use.
}
