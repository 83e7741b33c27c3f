package com.zaldetra.arsys.server.domain.cognitive;

/**
 * This class contains the classifier ID and service instance GUID.
 * The information is used while using/updating the classifier.
 * 
 */
public class ClassifierDetail 
{
    private String classifierID;
    private String serviceInstanceGUID;
    
    /**
     * Both fields are set only here and there are no setters, so an instance keeps the pair it was
     * built with.
     */
    public ClassifierDetail(String classifierID, String serviceInstanceGUID) {
        super();
        this.classifierID = classifierID;
        this.serviceInstanceGUID = serviceInstanceGUID;
    }

    public String getClassifierID() {
        return classifierID;
    }

    public String getServiceInstanceGUID() {
        return serviceInstanceGUID;
    }

}
