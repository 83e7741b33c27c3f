package com.zaldetra.arsys.rx.services.common.domain;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.bundle.Registerable;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * The base of every definition, registrable by a bundle: its name, description, owner, version, change stamps, overlay
 * group, scope and properties.
 *
 * A definition name is absolute when it is scoped to a bundle: "bundleId:relativeName". A name
 * starting with the separator (":relativeName") is scoped to the root, and a name without a
 * separator is taken as relative to the default bundle scope of the current request.
 */
public abstract class Definition implements Registerable {

    private static final org.slf4j.Logger LOGGER = PlatformLogFactory.getCommonLogger(Definition.class);

    protected String name;
    protected String description;
    protected String owner;
    protected String version;
    protected String lastChangedBy;
    protected Date lastUpdateTime;
    protected String overlayGroupId;
    protected Scope scope;
    protected String developerId;
    protected DefinitionPropertyMap definitionPropertyMap;
    protected boolean internal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLastChangedBy() {
        return lastChangedBy;
    }

    public void setLastChangedBy(String lastChangedBy) {
        this.lastChangedBy = lastChangedBy;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getOverlayGroupId() {
        return overlayGroupId;
    }

    public void setOverlayGroupId(String overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public DefinitionPropertyMap getDefinitionPropertyMap() {
        return definitionPropertyMap;
    }

    public void setDefinitionPropertyMap(DefinitionPropertyMap definitionPropertyMap) {
        this.definitionPropertyMap = definitionPropertyMap;
    }

    /**
     * Whether the definition is kept for the platform's or an application's own use (the
     * object's internal property).
     */
    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /**
     * @return the default bundle scope of the current request, or null when none is set
     */
    public static String getDefaultBundleScope() {
        return (String) ThreadLocalContext.getValue(RxBundle.DEFAULT_BUNDLE_SCOPE_KEY);
    }

    /**
     * @return the bundle id of the default bundle scope of the current request; the root scope
     *         when none is set
     */
    public static String getBundleIdFromDefaultBundleScope() {
        String defaultBundleScope = getDefaultBundleScope();
        if (defaultBundleScope == null) {
            return RxBundle.ROOT_SCOPE;
        }
        int separator = defaultBundleScope.indexOf(RxBundle.SCOPE_SEPERATOR);
        return separator < 0 ? defaultBundleScope : defaultBundleScope.substring(0, separator);
    }

    /**
     * Builds the absolute name of a definition in the default bundle scope of the request.
     */
    public static String buildAbsoluteName(String name) {
        return buildAbsoluteName(name, getBundleIdFromDefaultBundleScope());
    }

    /**
     * Builds the absolute name of a definition in the given bundle: a name without a separator
     * and a name starting with one are put in that bundle (in the root scope, a name without a
     * separator stays as it is); a name scoped to a bundle is kept.
     */
    public static String buildAbsoluteName(String name, String bundleId) {
        if (name == null) {
            return null;
        }
        String scope = bundleId == null ? RxBundle.ROOT_SCOPE : bundleId;
        if (name.startsWith(RxBundle.SCOPE_SEPERATOR)) {
            return scope + name;
        }
        if (!name.contains(RxBundle.SCOPE_SEPERATOR)) {
            return scope.isEmpty() ? name : scope + RxBundle.SCOPE_SEPERATOR + name;
        }
        return name;
    }

    /**
     * @return the bundle id of an absolute definition name, the root scope for a root scoped
     *         name, or null for a name without a scope
     */
    public static String getBundleIdFromDefinitionName(String definitionName) {
        if (definitionName == null) {
            return null;
        }
        int separator = definitionName.indexOf(RxBundle.SCOPE_SEPERATOR);
        return separator < 0 ? null : definitionName.substring(0, separator);
    }

    /**
     * @return the name without its bundle scope
     */
    public static String getRelativeName(String definitionName) {
        if (definitionName == null) {
            return null;
        }
        int separator = definitionName.indexOf(RxBundle.SCOPE_SEPERATOR);
        return separator < 0 ? definitionName : definitionName.substring(separator + RxBundle.SCOPE_SEPERATOR.length());
    }

    /**
     * Turns a relative name such as "createRecord" or "create-record" into words: "Create Record".
     */
    public static String getPrettifiedRelativeName(String relativeName) {
        if (StringUtils.isBlank(relativeName)) {
            return relativeName;
        }
        String[] words = StringUtils.splitByCharacterTypeCamelCase(relativeName.replaceAll("[-_.]+", " "));
        StringBuilder prettified = new StringBuilder();
        for (String word : words) {
            if (StringUtils.isBlank(word)) {
                continue;
            }
            if (prettified.length() > 0) {
                prettified.append(' ');
            }
            prettified.append(StringUtils.capitalize(word.trim()));
        }
        return prettified.toString();
    }

    /**
     * @return the bundle of an absolute definition name, or null when no such bundle is started
     */
    public static RxBundle getBundleFromDefinitionName(String definitionName) {
        String bundleId = getBundleIdFromDefinitionName(definitionName);
        return StringUtils.isEmpty(bundleId) ? null : RxBundle.getBundle(bundleId);
    }

    /**
     * @return the bundle id of the name when it is scoped to a started bundle, else the root scope
     */
    public static String getValidBundleIdFromDefnitionName(String definitionName) {
        return isScopedToValidBundle(definitionName) ? getBundleIdFromDefinitionName(definitionName)
                : RxBundle.ROOT_SCOPE;
    }

    public static boolean isRootScoped(String definitionName) {
        return RxBundle.ROOT_SCOPE.equals(getBundleIdFromDefinitionName(definitionName));
    }

    public static boolean isScopedToValidBundle(String definitionName) {
        String bundleId = getBundleIdFromDefinitionName(definitionName);
        return StringUtils.isNotEmpty(bundleId) && RxBundle.isValidBundle(bundleId);
    }

    public static boolean isScopedToSameBundle(String firstDefinitionName, String secondDefinitionName) {
        return StringUtils.equals(getBundleIdFromDefinitionName(buildAbsoluteName(firstDefinitionName)),
                getBundleIdFromDefinitionName(buildAbsoluteName(secondDefinitionName)));
    }

    /**
     * Two names are equivalent when their absolute names are equal.
     */
    public static boolean areDefinitionNamesEquivalent(String firstDefinitionName, String secondDefinitionName) {
        return StringUtils.equals(buildAbsoluteName(trim(firstDefinitionName)), buildAbsoluteName(trim(secondDefinitionName)));
    }

    /**
     * A valid name is not blank, has at most one scope separator, a relative part that is not
     * blank and no control characters.
     */
    public static boolean isValidDefinitionName(String definitionName) {
        if (StringUtils.isBlank(definitionName)) {
            return false;
        }
        if (StringUtils.countMatches(definitionName, RxBundle.SCOPE_SEPERATOR) > 1) {
            return false;
        }
        if (StringUtils.isBlank(getRelativeName(definitionName))) {
            return false;
        }
        for (int i = 0; i < definitionName.length(); i++) {
            if (Character.isISOControl(definitionName.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trims the name and checks it.
     *
     * @return the trimmed name
     * @throws RxServicesException 12059 when the name is not valid
     */
    public static String getValidatedAndTrimmedDefinitionName(String definitionName) {
        String trimmedName = trim(definitionName);
        if (!isValidDefinitionName(trimmedName)) {
            throw new RxServicesException(12059, definitionName);
        }
        return trimmedName;
    }

    /**
     * Checks the trimmed name of a definition. Outside an import an invalid name throws; during an
     * import it is logged and reported.
     *
     * @return true when the name failed the check during an import
     */
    public static boolean validateDefinitionName(Definition definition, boolean isImport) {
        String trimmedName = trim(definition.getName());
        if (!isValidDefinitionName(trimmedName)) {
            if (!isImport) {
                throw new RxServicesException(12059, definition.getName());
            }
            LOGGER.error("During import, definition name validation is failed for definition : " + definition.getName());
            return true;
        }
        return false;
    }

    /**
     * Trims the name of a definition.
     */
    public static void trimDefinitionName(Definition definition, boolean isImport) {
        if (definition.getName() != null) {
            definition.setName(definition.getName().trim());
        }
    }

    /**
     * Checks the name of a definition and trims it when it passed.
     */
    public static void validateAndTrimDefinitionName(Definition definition, boolean isImport) {
        if (!validateDefinitionName(definition, isImport)) {
            trimDefinitionName(definition, isImport);
        }
    }

    private static String trim(String name) {
        return name == null ? null : name.trim();
    }
}
