package com.zaldetra.arsys.server.domain.configuration.helpers;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import java.util.Set;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Helper class to deal with DB configuration.
 */
public class DBConfigurationHelper extends ConfigurationHelper {
    private final SQLHelper sqlHelper;
    
    /**
    * Listens for DB password changes and applies them to the database.
    */
    final class DBPasswordHelperConfiguration implements ConfigurationChangeListener {
        private DBPasswordHelperConfiguration(Configurator configurator) {
            try {
                // Registration failures are swallowed, so this listener may silently never receive
                // updates.
                configurator.registerConfigurationChangeListener(DBConfiguration.class, this, false, true);
            } catch (Exception e) {
                //no way to pass exception to caller.
            }
        }

        
        
        /**
         * Triggers the DB password change.
         * @param configurationInfo - having information about DB password configuration.
         *
         * @throws ARException
         */
        @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW)
        @Override
        public void update(ConfigurationInfo configurationInfo) throws ARException {
            // Runs in its own new transaction, rolled back on ARException.
            final ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
            final Set<?> changedConfiguration = configurationChangeMap.keySet();
            ARConfiguration config = configurationInfo.getConfiguration();
            // Only DB configuration changes are handled; other types are ignored.
            if (!(config instanceof DBConfiguration)) {
                return;
            }
            DBConfiguration dbConfig = (DBConfiguration) config;
            if (changedConfiguration.contains(ServerInfo.DB_PASSWORD)) {
                String dbNewPassword = dbConfig.getDbPassword();
                // Both passwords are stored encrypted and are decrypted before being compared as
                // plain text.
                dbNewPassword = EncryptionUtil.decryptDBPassword(dbNewPassword);
                final String dbHostName = configBundleService.getString(ServerConfigKey.DbHostName);
                final String dbUserNanme = configBundleService.getString(ServerConfigKey.DBUser);

                String dbOldPassword = configBundleService.getString(ServerConfigKey.DbPassword);
                dbOldPassword = EncryptionUtil.decryptDBPassword(dbOldPassword);
                // Re-saving the same password, or having no old password, issues no change on the
                // database.
                if ((dbOldPassword != null) && !dbOldPassword.equals(dbNewPassword)) {
                    sqlHelper.changeDBPassword(dbHostName, dbUserNanme, dbNewPassword,
                            dbOldPassword);
                }
            }
        }
    }    
    
    @Transactional
    public void checkPasswordPolicy(String dbHostName, String dbUserNanme, String oldPassword, String newPassword) throws ARException {
        // A null old password or an unchanged one skips the check entirely, so no SQL is issued.
        if ((oldPassword != null) && !oldPassword.equals(newPassword)) {
            //change the password and revert it, so the database checks its password policy.
            sqlHelper.changeDBPassword(dbHostName, dbUserNanme, newPassword, oldPassword);
            // Swapping the arguments restores the old password. If the first change is rejected by
            // the policy, its ARException propagates and this revert never runs.
            sqlHelper.changeDBPassword(dbHostName, dbUserNanme, oldPassword, newPassword);
        }            
    }    
}
