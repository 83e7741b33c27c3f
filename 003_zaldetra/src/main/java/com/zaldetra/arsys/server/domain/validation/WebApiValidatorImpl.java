/*
 * Checks web API definitions before they are created, read, updated or deleted, and throws
 * ARException when a check fails: 5005 for malformed input, 5000 when a name is already taken and
 * 5001 when the API to update does not exist. Create and set both end in validateWebApiRequest,
 * which walks the requests and checks each one's name, guid, method, path, document references and
 * list entries for duplicates. Validation also changes the WebApi: it fills in a missing
 * server-managed property map and owner, prefixes paths with a slash, and stores the extracted
 * path variables. Get and delete only check that a name was given.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.WebApiGetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.webapi.WebApiRequest;
import com.zaldetra.arsys.domain.webapi.impl.WebApiRequestImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.WebApiRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebApiValidatorImpl extends MetadataDefValidatorImpl implements WebApiValidator {

    private static final char FORWARD_SLASH = '/';

    private WebApiRepository webApiRepository;

    /**
     * Matches a whole string that is an optionally signed decimal number, such as "42", "-3.5" or
     * ".7"; "1." does not match because a digit must follow the dot.
     */
    private final Pattern noAlphaPattern = Pattern.compile("[-+]?\\d*\\.?\\d+");

    /**
     * Captures the text between a pair of braces that contains no brace itself, so "/users/{id}"
     * yields "id"; "{}" yields nothing because at least one character is required.
     */
    private final Pattern pathVariablePattern = Pattern.compile("\\{([^\\{}]+)}");

    /**
     * Allows only word characters (letters, digits, underscore), so "item_no" passes and "item-no"
     * fails.
     */
    private final Pattern alphaNumericPattern = Pattern.compile("^[\\w]+$");
    private DocumentRepository documentRepository;

    public WebApiValidatorImpl(FormRepository formRepository, ContainerRepository containerRepository,
            KeywordEvaluator keywordEvaluator, SQLHelper sqlHelper, Configurator configurator,
            WebApiRepository webApiRepository, DocumentRepository documentRepository) {
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);

        this.webApiRepository = webApiRepository;
        this.documentRepository = documentRepository;
    }

    /**
     * The guid and name are checked before the existence lookup, so isExist never receives a null
     * or empty name. A name already in the repository fails with 5000 before any property checks
     * run.
     */
    @Override
    public void validateCreateWebApi(CallContext context, WebApi webApi) throws ARException {

        String guid = webApi.getGuid();
        verifyGuid(guid);

        String name = webApi.getName();
        verifyName(name);

        if (webApiRepository.isExist(name)) {
            throw new ARException(2, 5000, name);
        }

        verifyReservedStringInName(name);

        // Gives verifySMOPropertiesOnCreate a non-null map, and the empty map stays on the WebApi
        // afterwards.
        if (webApi.getServerManagedProperties() == null) {
            webApi.setServerManagedProperties(new SMObjectPropertyMap());
        }

        verifySMOPropertiesOnCreate(context, webApi.getServerManagedProperties(), webApi.getName());
        verifyObjectProperties(context, webApi, null);

        // When no owner is given, the calling user becomes the owner.
        if (isEmptyString(webApi.getOwner())) {
            webApi.setOwner(context.getUser());
        }

        // Runs last, so request errors are reported only after all API-level checks pass.
        validateWebApiRequest(webApi);
    }

    /**
     * The first failing check aborts the whole validation. Requests are checked in list order, and
     * validatePath rewrites each request's path and path params in place as it goes.
     */
    private void validateWebApiRequest(WebApi webApi) throws ARException {

        List<WebApiRequest> requests = webApi.getRequests();

        if (requests == null || requests.isEmpty()) {
            throw new ARException(2, 5005,
                "At least one web api request is required.");
        }

        //Request names must be unique
        Set<String> names = new HashSet<>();

        for (WebApiRequest request : requests) {
            // HashSet.add returns false on a repeat, so a second request named "a" fails. A null
            // name is also stored, so two unnamed requests count as duplicates.
            if (!names.add(request.getName())) {
                throw new ARException(2, 5005,
                    "Name of web api requests must be unique.");
            }
            verifyGuid(request.getGuid());
            validateRequestMethod(request.getMethod());
            validatePath(request);
            validateDocumentReference(request.getBody());
            validateDocumentReference(request.getOutput());
            validateForDuplicates(request.getPartNames(), "Part names must be unique.");
            validateForDuplicates(request.getHeaders(), "Headers must be unique.");
            validateForDuplicates(request.getQueryParams(), "Query params must be unique.");
        }
    }

    /**
     * Detects duplicates by comparing set size with list size: ["a","b","a"] gives a set of 2
     * against a list of 3 and throws. The comparison uses String equality, so "A" and "a" are
     * distinct. A null or empty list passes.
     */
    private void validateForDuplicates(List<String> list, String errorMsg) throws ARException {

        if (list == null || list.isEmpty()) {
            return;
        }

        Set<String> uniqueNames = new HashSet<>(list);
        if (uniqueNames.size() < list.size()) {
            throw new ARException(2, 5005, errorMsg);
        }
    }

    /**
     * An absent reference is allowed. A non-empty reference must be the GUID of an existing
     * document.
     */
    private void validateDocumentReference(String documentRef) throws ARException {

        if (documentRef == null || documentRef.isEmpty()) {
            return;
        }

        if (!documentRepository.isExistGUID(documentRef)) {
            throw new ARException(2, 5005,
                "Invalid document reference: " + documentRef);
        }
    }

    /**
     * path keeps the value read before the slash prefix is added, and the later checks use that
     * value. The prefix adds no brace, '?', '=' or '&', so the results are the same.
     */
    private void validatePath(WebApiRequest request) throws ARException {

        String path = request.getPath();
        if (path == null || path.isEmpty()) {
            throw new ARException(2, 5005, "Path must be non empty.");
        }
        // For example, "users/{id}" is stored as "/users/{id}".
        if (request.getPath().charAt(0) != FORWARD_SLASH) {
            request.setPath(FORWARD_SLASH + request.getPath());
        }

        // Replaces any path params on the request with the names found in the path, in order of
        // appearance.
        List<String> pathVariables = getPathVariables(path);
        request.setPathParams(pathVariables);

        // Any '?', '=' or '&' anywhere in the path fails, for example "/a?b=1".
        if (path.contains("?") || path.contains("=") || path.contains("&")) {
            throw new ARException(2, 5005,
                "Query params must be given in the query params section.");
        }
    }

    /**
     * For "/orders/{orderId}/items/{item_no}" this returns ["orderId", "item_no"], while
     * "{order-id}" throws. An unclosed "{id" is not matched, so it adds nothing and raises no
     * error.
     */
    private List<String> getPathVariables(String path) throws ARException {
        List<String> pathVariables = new ArrayList<>();
        Matcher pathVarMatcher = pathVariablePattern.matcher(path);
        while (pathVarMatcher.find()) {
            String pathVarName = pathVarMatcher.group(1);
            if (!alphaNumericPattern.matcher(pathVarName).matches()) {
                throw new ARException(2, 5005,
                    "Invalid path. Path should contain alphanumberic characters and / only.");
            }
            pathVariables.add(pathVarName);
        }
        return pathVariables;
    }

    /**
     * The method is upper-cased before the enum lookup, so "get" and "GET" are treated alike. An
     * unknown name makes valueOf throw IllegalArgumentException, which is rethrown as 5005.
     */
    private void validateRequestMethod(String method) throws ARException {
        try {
            WebApiRequestImpl.WebApiRequestMethod.valueOf(method.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new ARException(2, 5005,
                "Invalid request method. Valid methods are PUT,POST,GET and DELETE.");
        }
    }

    /**
     * Only checks that a name is present; it does not check whether the web API exists.
     */
    @Override
    public void validateGetWebApi(CallContext context, String name, WebApiGetCriteria getCriteria) throws ARException {
        verifyName(name);
    }

    /**
     * Checks existence (5001) first, then loads the stored API that the later overlay, property
     * and rename checks compare against. Property checks run only when the criteria ask for the
     * property list to be set.
     */
    @Override
    public void validateSetWebApi(CallContext context, WebApi webApi, WebApiSetCriteria criteria) throws ARException {

        String webApiName = webApi.getName();

        if (!webApiRepository.isExist(webApiName)) {
            throw new ARException(2, 5001, webApiName);
        }

        String guid = webApi.getGuid();
        verifyGuid(guid);

        WebApi cachedWebApi = webApiRepository.get(webApiName);

        verifyExistingObjectOverlayGroup(context, cachedWebApi, 5001);

        if (webApi.getServerManagedProperties() == null) {
            webApi.setServerManagedProperties(new SMObjectPropertyMap());
        }

        verifySMOPropertiesOnSet(context, webApi, cachedWebApi);

        if (criteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, webApi, cachedWebApi);
        }

        verifySetOverlayRestrictions(context, webApi, cachedWebApi, criteria);

        if (criteria.shouldSetPropertyList()) {
            verifyOverlayRestrictionProperties(context, webApi, cachedWebApi);
        }

        if (criteria.shouldSetNewName()) {
            String newWebApiName = webApi.getNewName();

            // A missing, empty or unchanged new name is not an error: the NAME parameter in the
            // criteria is switched off instead.
            if ((newWebApiName == null) || (newWebApiName.length() <= 0) || newWebApiName.equals(webApi.getName())) {
                criteria.setParameter(WebApiSetCriteria.ParameterIndex.NAME, false);
            } else {
                verifyReservedStringInName(newWebApiName);
                verifyNotRenamingOverlay(context, cachedWebApi, newWebApiName);
                // The new name must not already exist; a clash fails with 5000, the same code as
                // on create.
                if (webApiRepository.isExist(newWebApiName)) {
                    throw new ARException(2, 5000, newWebApiName);
                }
            }
        }

        validateWebApiRequest(webApi);
    }

    /**
     * Adapts to the inherited overload by passing the API name, 0, the incoming map and the stored
     * map.
     */
    private void verifySMOPropertiesOnSet(ValidationContext validationContext, WebApi newWebApi, WebApi cachedWebApi)
            throws ARException {

        String webApiName = newWebApi.getName();

        SMObjectPropertyMap newServerManagedProperties = newWebApi.getServerManagedProperties();
        SMObjectPropertyMap cachedServerManagedProperties = cachedWebApi.getServerManagedProperties();

        verifySMOPropertiesOnSet(validationContext, webApiName, 0, newServerManagedProperties,
                cachedServerManagedProperties);
    }

    @Override
    public void validateDeleteWebApi(CallContext context, String name) throws ARException {
        verifyName(name);
    }

    /**
     * Rejects a null guid and one made up only of a number, such as "123" or "-4.5"; any
     * non-numeric character, as in "abc123", makes it pass.
     */
    private void verifyGuid(String guid) throws ARException {
        if (guid == null) {
            throw new ARException(2, 5005, "guid is null");
        }

        Matcher noAlphaMatcher = noAlphaPattern.matcher(guid);
        if (noAlphaMatcher.matches()) {
            throw new ARException(2, 5005,
                    "guid cannot be a numeric id : [" + guid + "]");
        }
    }

    /**
     * Only null and "" are rejected, so a name of spaces passes this check.
     */
    private void verifyName(String name) throws ARException {
        if (name == null || name.isEmpty()) {
            throw new ARException(2, 5005,
                "Web Api name must be provided.");
        }
    }
}
