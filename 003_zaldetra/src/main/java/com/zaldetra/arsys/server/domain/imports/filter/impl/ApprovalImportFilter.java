package com.zaldetra.arsys.server.domain.imports.filter.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportDefinitionInfo;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;

/**
 * Rejects approval notification entries for the Error event and notify rules whose qualification
 * starts with the error test; everything else is allowed.
 */
public class ApprovalImportFilter implements ImportFilter {

    private static final String AP_NOTIFICATION_FORM = "AP:Notification";
    private static final Integer AP_NOTIFICATION_EVENT_FIELD = 12307;
    private static final String AP_NOTIFICATION_EVENT_ERROR = "Error";
    private static final String NOTIFY_RULE_IDENTIFIER = ":RxNotify ";
    private static final String ERROR_RULE_IDENTIFIER_QUALIFICATION = "(${ruleContext.13275} = \"Error\") AND (${ruleContext.13021} = ";

    /**
     * Method that allows the filter to check if an entry is allowed to be imported.
     * @param entry entry to filter
     * @return true if it is allowed to use the entry, else false.
     */
    @Override
    public boolean allowImportEntry(Entry entry) {
        // An entry is rejected only when it is on the AP:Notification form and field 12307 holds
        // exactly "Error". The comparison is case-sensitive.
        boolean importrEntry =
            !((entry.getLocator().getFormLocator().getFormName().equals(AP_NOTIFICATION_FORM)) && (entry
                .get(AP_NOTIFICATION_EVENT_FIELD).getStringValue().equals(AP_NOTIFICATION_EVENT_ERROR)));

        return importrEntry;
    }

    /**
     * Method that allows the filter to check if an importItem is allowed to be imported.
     * @param item importItem to filter
     * @return true if it is allowed to use the importItem, else false.
     */
    @Override
    public boolean allowImportItem(ImportItemInfo item) {
        boolean importItem = true;
        if (item.getImportItemName().contains(NOTIFY_RULE_IDENTIFIER)) {
            // Any item whose name contains the notify identifier, trailing space included, is cast
            // to ImportDefinitionInfo holding a RuleDefinition. Any other type throws
            // ClassCastException.
            RuleDefinition rule = (RuleDefinition) ((ImportDefinitionInfo) item).getDefinitionToImport();
            String qualification = rule.getQualification().getExpression();
            // The qualification must begin with this exact text, spacing included. The same
            // condition placed later in the expression does not reject the rule.
            if (qualification.startsWith(ERROR_RULE_IDENTIFIER_QUALIFICATION)) {
                importItem = false;
            }
        }

        return importItem;
    }

}
