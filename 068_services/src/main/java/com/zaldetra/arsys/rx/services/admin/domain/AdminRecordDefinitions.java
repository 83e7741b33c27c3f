/*
 * Returns the component base, setting base and storage record definition names for either the
 * global or the local configuration. A flag fixed at construction chooses which, and the
 * no-argument constructor picks global.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

public class AdminRecordDefinitions {

    private boolean global; 

    /** The global definitions: those that isGlobalComponent looks a component up in. */
    public AdminRecordDefinitions(){
        this(true);
    }

    public AdminRecordDefinitions(boolean global){
        this.global = global;
    }

    /**
     * With the global flag set this returns the global name, otherwise the local one. The two
     * getters below follow the same rule.
     */
    public String getComponentBaseDefinition(){
        if (global){
            return AdminConfigConstants.APP_GLOBAL_COMPONENT_BASE_RD;
        }
        return AdminConfigConstants.APP_LOCAL_CONFIG_COMPONENT_BASE_RD;
    }

    public String getSettingBaseDefinition(){
        if (global){
            return AdminConfigConstants.APP_GLOBAL_CONFIG_SETTING_BASE_RD;
        }
        return AdminConfigConstants.APP_LOCAL_CONFIG_SETTING_BASE_RD;
    }

    public String getSettingStorageDefinition(){
        if (global){
            return AdminConfigConstants.APP_GLOBAL_CONFIG_STORAGE_RD;
        }
        return AdminConfigConstants.APP_LOCAL_CONFIG_STORAGE_RD;
    }

    public boolean isGlobal() {
        return global;
    }
}
