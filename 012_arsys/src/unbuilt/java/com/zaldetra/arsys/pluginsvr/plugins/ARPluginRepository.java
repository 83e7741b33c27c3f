package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is the base level repository, which in turn is implemented 
 * differently for various plugin types.
 */

public abstract class ARPluginRepository {

    private static Logger logger = Logger.getLogger(ARPluginRepository.class);

    abstract void addPlugin(String inID, PluginEnvelope inPlugin) throws ARException;

    abstract PluginEnvelope getPlugin(String inID);

    protected ARPluginRepository() {
    }

    public abstract List<StatusInfo> onEvent(ARPluginContext inContext, int inEventID);

    abstract void terminatePlugins(ARPluginContext inContext);

    /**
     * Checks the password sent by the client against the configured plugin password.
     */
    protected boolean validateClient(String password) throws ARException {

        String magicPassword = null;
        String pluginPassword = ARPluginServerConfiguration.getInstance().getPluginPassword();

        // The client value is compared with the doMagic result, not with the configured password
        // itself.
        magicPassword = ARPluginServerEncryptionInfo.getInstance().doMagic(pluginPassword);

        // A 120 character password is an encoded one and is decoded before comparison
        String clientPassword = password;
        if (password.length() == 120) {
            // With all encryption disabled, a 120-character value is compared as is.
            if (!ARPluginServerEncryptionInfo.getInstance().disableAllEncryption()) {
                clientPassword = ARPluginServerEncryptionInfo.getInstance()
                        .toPswdString(password, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
            }
        }

        boolean passOk = false;

        if ((clientPassword != null) && (clientPassword.equals(magicPassword))) {
            passOk = true;
        }

        if (passOk) {
            return true;
        } else {
            throw new ARException(2, 8761);
        }

    }
}
