/*
 * Checks document definitions before create and set operations. For create, it trims the name and
 * guid in place, then checks the name, then the schema, and wraps any ARException from these steps
 * in an RxFrameworkException. For set, only the schema is checked. A present schema must parse
 * either as a JSON object or as a JSON array.
 */
package com.zaldetra.arsys.server.rx.services.document;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentDefinitionValidator {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentDefinitionValidator.class);

    /**
     * Validate document definition during document definition create operations.
     * 
     * @param documentDefinition
     *            the document definition
     * @throws RxFrameworkException
     *             Invalid/Missing argument(s).
     */
    public void validateDocumentDefinitionForCreate(final DocumentDefinition documentDefinition) {
        try {
            // Trimming runs first so the name check sees the trimmed value; a null or all-space
            // name becomes "" and then fails the blank check with ARException(2, 102).
            trimAndValidateDocumentNameId(documentDefinition);
            validateDocumentDefinitionName(documentDefinition.getName());
            validateDocumentSchema(documentDefinition);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

    }

    /**
     * A null schema passes; otherwise the object parse is tried first and the array parse only if
     * it fails, so "[1,2]" fails as an object but passes as an array. The logged and thrown
     * message come from the object parse failure, not from the array one.
     */
    private void validateDocumentSchema(DocumentDefinition documentDefinition) {
        if (documentDefinition.getDocumentSchema() != null) {
            try {
                new JSONObject(documentDefinition.getDocumentSchema());
            } catch (JSONException e) {
                try {
                    new JSONArray(documentDefinition.getDocumentSchema());
                } catch (JSONException e1) {
                    LOGGER.error("Invalid Document schema JSON ", e);
                    throw new RxFrameworkException(1804, e.getMessage());
                }
            }
        }
    }

    /**
     * Only trims and replaces null with "", mutating the definition in place; it throws nothing
     * itself.
     */
    private void trimAndValidateDocumentNameId(final DocumentDefinition documentDefinition) {
        // Trim GUID and Name
        final String tmpName = ((documentDefinition.getName() == null) ? "" : documentDefinition.getName().trim());
        final String tmpId = (documentDefinition.getGuid() == null) ? "" : documentDefinition.getGuid().trim();
        documentDefinition.setName(tmpName);
        documentDefinition.setGuid(tmpId);
    }

    public void validateDocumentDefinitionForSet(DocumentDefinition documentDefinition) {
        validateDocumentSchema(documentDefinition);
    }

    /**
     * @param name
     *            of document definition
     * @throws ARException
     *             if the name is blank or not scoped to a valid bundle
     */
    public void validateDocumentDefinitionName(final String name) throws ARException {
        if (StringUtils.isBlank(name)) {
            throw new ARException(2, 102);
        }
        /*
         * The absolute definition name cannot be more than 254 characters
         */
        final String absoluteName = Definition.buildAbsoluteName(name);
        // The 254-character limit applies to the name after Definition.buildAbsoluteName expands
        // it, so a given name can pass the blank check and still fail here; this
        // RxFrameworkException is not an ARException, so the create path's catch lets it through
        // unchanged.
        if (absoluteName.length() > 254) {
            throw new RxFrameworkException(12181, new Object[] {});
        }
        // A name is accepted if it is either scoped to a valid bundle or root scoped; the error
        // carries the bundle id taken from the absolute name.
        if ((!Definition.isScopedToValidBundle(absoluteName)) && (!Definition.isRootScoped(absoluteName))) {
            throw new ARException(2, 8825,
                    Definition.getBundleIdFromDefinitionName(absoluteName));
        }
    }
}
