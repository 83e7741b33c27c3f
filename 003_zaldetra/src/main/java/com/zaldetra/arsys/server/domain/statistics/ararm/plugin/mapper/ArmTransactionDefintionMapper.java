/*
 * Fills a component type storage entry from an ARM transaction definition: its name, its identity
 * properties flattened into a query-string-like text, the internal server user as submitter and a
 * fixed source value.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper;

import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.StatisticsComponentTypeEntry;
import com.zaldetra.arsys.server.internal.InternalUsers;

import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;

/**
 * Mapping arm transaction definition to database storage form.
 */
public class ArmTransactionDefintionMapper {

    /**
     * Mapping arm transaction definition to database storage form.
     *
     * @param transactionDefinition the ARM transaction definition
     * @param toEntry               the target storage form
     */
    public void map(ArmTransactionDefinition transactionDefinition, StatisticsComponentTypeEntry toEntry) {

        toEntry.setComponentName(transactionDefinition.getName());
        String contextData = extractContextData(transactionDefinition.getIdentityProperties());
        toEntry.setContextData(contextData);
        toEntry.setSubmitter(InternalUsers.ARSERVER.getName());
        toEntry.setSource(0L);

    }

    /**
     * Walks identity property indexes from 0 until getIdentityName returns null, joining pairs as
     * name=value with & between them; names "a" and "b" with values "1" and "2" give "a=1&b=2".
     * Returns null, not an empty string, when the properties are null or the first name is already
     * null.
     */
    private String extractContextData(ArmIdentityPropertiesTransaction identityProperties) {
        String ret = null;
        StringBuilder sb = new StringBuilder();

        if (identityProperties != null) {
            int index = 0;
            boolean hasMore = true;
            while (hasMore) {
                String contextName = identityProperties.getIdentityName(index);
                if (contextName == null) {
                    hasMore = false;
                    break;
                } else {
                    // The separator goes only before the second and later pairs.
                    if (index > 0) {
                        sb.append("&");
                    }
                    sb.append(contextName).append("=").append(identityProperties.getIdentityValue(index));
                    index++;
                }
            }
        }

        ret = sb.toString();
        if (ret.length() == 0) {
            ret = null;
        }

        return ret;
    }

}
