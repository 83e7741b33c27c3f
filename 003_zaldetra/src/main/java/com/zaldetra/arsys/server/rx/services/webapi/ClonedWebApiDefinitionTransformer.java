package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinitionPermission;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The Cloned web api definition transformer, Overrides base transformer for webapi specific needs
 * Initialize guid for WebApiDefinition and WebApiRequestDefinition's
 */
public class ClonedWebApiDefinitionTransformer extends ClonedDefinitionTransformer<WebApiDefinition> {

    /**
     * Instantiates a new Cloned web api definition transformer.
     *
     * @param preserveRoles the preserve roles
     */
    public ClonedWebApiDefinitionTransformer(boolean preserveRoles) {
        super(preserveRoles);
    }

    @Override
    public void transform(WebApiDefinition webApiDefinition) {
        // Base cloning runs first; the web API fields below then overwrite what it left.
        super.transform(webApiDefinition);

        /**
         * Remove overlay descriptor when cloning
         */
        webApiDefinition.setOverlayDescriptor(null);

        /**
         * Regenerate guid
         */
        webApiDefinition.setGuid(generateGuid());

        /**
         * Override request definition guid
         */
        List<WebApiRequestDefinition> requestDefinitions = webApiDefinition.getRequestDefinitions();
        // requestDefinitions must be non-null, or this loop throws NullPointerException.
        for (WebApiRequestDefinition requestDefinition : requestDefinitions) {
            requestDefinition.setGuid(generateGuid());
            // Keeps id equal to the new guid, so a clone shares neither value with its source.
            requestDefinition.setId(requestDefinition.getGuid());
            List<WebApiRequestDefinitionPermission> permissions = requestDefinition.getPermissions();
            if (permissions != null) {
                // Replaces the list with a filtered copy that keeps only owners the base
                // transformer preserves. A null list is left as null.
                requestDefinition.setPermissions(permissions.stream()
                        .filter(permission -> shouldPreservePermissionOwner(permission.getOwnerId()))
                        .collect(Collectors.toList()));
            }
        }
    }

    /**
     * Generate guid
     *
     * @return the generated 32-byte guid
     */
    private String generateGuid() {
        // A guid is generated on every call, so the definition and each request receive their own
        // values.
        return Uuid32Generator.generate32ByteGuiD("", System.currentTimeMillis());
    }
}
