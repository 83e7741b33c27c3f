package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.Map;

/**
 * The Class RecordInstanceInputObject
 */
public class RecordInstanceInputObject  {

    /** The service task input. */
    private Map<String,String> serviceTaskInput;

    /** The service task output. */
    private Map<String,String> serviceTaskOutput;

    /**
     * Instantiates a new record instance input object.
     *
     * @param serviceTaskInput the service task input
     * @param serviceTaskOutput the service task output
     */
    public RecordInstanceInputObject(Map<String, String> serviceTaskInput, Map<String, String> serviceTaskOutput) {
        // Both maps are stored by reference, not copied, so later changes by the caller show
        // through here.
        this.serviceTaskInput = serviceTaskInput;
        this.serviceTaskOutput = serviceTaskOutput;
    }

    /**
     * Gets the service task input.
     *
     * @return the service task input
     */
    public Map<String,String> getServiceTaskInput() {
        // Returns the stored map itself, so edits made by a caller change this object's input.
        return serviceTaskInput;
    }
    
    /**
     * Sets the service task input.
     *
     * @param serviceTaskInput the service task input
     */
    public void setServiceTaskInput(Map<String,String> serviceTaskInput) {
        // Accepts any map, including null, without checks.
        this.serviceTaskInput = serviceTaskInput;
    }


    /**
     * Gets the service task output.
     *
     * @return the service task output
     */
    public Map<String,String> getServiceTaskOutput() {
        return serviceTaskOutput;
    }
    
    /**
     * Sets the service task output.
     *
     * @param serviceTaskOutput the service task output
     */
    public void setServiceTaskOutput(Map<String,String> serviceTaskOutput) {
        this.serviceTaskOutput = serviceTaskOutput;
    }


}
