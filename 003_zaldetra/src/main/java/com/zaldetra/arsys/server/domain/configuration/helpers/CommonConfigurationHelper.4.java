package com.zaldetra.arsys.server.domain.configuration.helpers;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ContentHandlerMetaData;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import org.springframework.util.StringUtils;

public class CommonConfigurationHelper extends ConfigurationHelper {
    private static ARErrorLogger logger = new ARErrorLogger(CommonConfigurationHelper.class);

    private final ConfigurationRepository configRepository;

    /**
     * Parses the text as a list of ContentHandlerMetaData and writes it out again, so the stored
     * JSON only ever has that shape. Any parse or write failure becomes ARException 8960.
     */
    private String generateJsonString(String contentHandlerMetaDataStringRepresentation) throws ARException {
        String json = "";
        List<ContentHandlerMetaData> listOfContentHandlerMetaData= null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            listOfContentHandlerMetaData = mapper.readValue(contentHandlerMetaDataStringRepresentation ,mapper.getTypeFactory().constructCollectionType(List.class, ContentHandlerMetaData.class));
            json = mapper.writeValueAsString(listOfContentHandlerMetaData);
        } catch (IOException e) {
            logger.error("Json processing exception",e);
            throw new ARException(2, 8960, e.getMessage());
        }
        return json;
    }

    private void validateCrossOriginAllowMethodsHeaderValue(String allowMethods) throws ARException {
        final String[] httpMethods = new String[]{"DELETE", "GET", "HEAD", "OPTIONS", "PATCH", "POST", "PUT", "TRACE"};
        Set<String> httpMethodSet = new HashSet<>(Arrays.asList(httpMethods));

        String trimmedMethod = null;
        List<String> invalidMethods = null;
        // Each name is trimmed but matched case-sensitively, so "get" is rejected. An empty entry
        // from ",," is also rejected.
        for (String method : allowMethods.split(",")) {
            trimmedMethod = method.trim();
            if (!httpMethodSet.contains(trimmedMethod)) {
                if (invalidMethods == null) {
                    invalidMethods = new ArrayList<>();
                }
                invalidMethods.add(trimmedMethod);
            }
        }

        if (invalidMethods != null && !invalidMethods.isEmpty()) {
            // ArrayList.toString gives "[GETX, FOO]", and the substring strips the brackets,
            // giving "GETX, FOO".
            String invalidMethodStr = invalidMethods.toString().substring(1, invalidMethods.toString().length() - 1);
            String appendMsg = invalidMethods.size() > 1 ? invalidMethodStr + " are not valid HTTP methods" : invalidMethodStr + " is not a valid HTTP method.";
            throw new ARException(2, 8520, appendMsg);
        }
    }

    private void validateCrossOriginAllowOriginHeaderValue(String allowOrigin) throws ARException {

        // "*" skips validation. Otherwise every comma-separated origin is checked, and the regex
        // is read from the repository on each call.
        if (!allowOrigin.equals("*")) {
            CommonConfiguration commonConfig = configRepository.getConfiguration(CommonConfiguration.class);
            String regexToValidate = null;
            // An empty configured regex is passed to the validator as null.
            if (!StringUtils.isEmpty(commonConfig.getCorsAllowOriginValidationRegex())){
                regexToValidate = commonConfig.getCorsAllowOriginValidationRegex();
            }
            List<String> invalidUrls = null;
            // Origins are not trimmed, so a space after a comma stays part of the value that is
            // checked.
            for (String origin : allowOrigin.split(",")) {

                if (!ValidationUtils.validateWithRegexPattern(origin, regexToValidate)) {
                    if (invalidUrls == null) {
                        invalidUrls = new ArrayList<>();
                    }
                    invalidUrls.add(origin);
                }
            }
            // All failing origins are collected first, so one exception reports every bad value.
            if (invalidUrls != null && !invalidUrls.isEmpty()) {
                String invalidUrlStr = invalidUrls.toString().substring(1, invalidUrls.toString().length() - 1);
                String appendMsg = invalidUrls.size() > 1 ? invalidUrlStr + " are not valid urls" : invalidUrlStr + " is not a valid url";
                throw new ARException(2, 8521, appendMsg);
            }
        }
    }

    private void validateCrossOriginAllowAndExposeHeadersHeaderValue(String headerName, int errorCode) throws ARException {

        // Each comma separated header name is checked against the configured validation regex.
        if (!headerName.equals("*")) {
            String trimmedHeaderName = null;
            CommonConfiguration commonConfig = configRepository.getConfiguration(CommonConfiguration.class);
            String regexToValidate = null;
            if (!StringUtils.isEmpty(commonConfig.getCorsAllowAndExposeHeaderValidationRegex())){
                regexToValidate = commonConfig.getCorsAllowAndExposeHeaderValidationRegex();
            }
            List<String> invalidHeaders = null;
            for (String header : headerName.split(",")) {
                trimmedHeaderName = header.trim();
                if (!ValidationUtils.validateWithRegexPattern(trimmedHeaderName, regexToValidate)) {
                    if (invalidHeaders == null) {
                        invalidHeaders = new ArrayList<String>();
                    }
                    invalidHeaders.add(trimmedHeaderName);
                }
            }

            if (invalidHeaders != null && !invalidHeaders.isEmpty()) {
                String invalidHeaderStr = invalidHeaders.toString().substring(1, invalidHeaders.toString().length() - 1);
                // The caller passes errorCode, so one check serves both allow-headers and
                // expose-headers. The message lists the names without brackets.
                throw new ARException(2, errorCode, invalidHeaderStr);
            }
        }
    }

    private double validateConfidenceThreshold(double confidenceThreshold) throws ARException
    {
        return validateServerInfoDouble(ServerInfo.COGNITIVE_SERVICE_CONFIDENCE_THRESHOLD, confidenceThreshold, 0.0, 100.0, 0);
    }

    private boolean validateTrainingDataGeneratorThreadsCount(int numberOfTrainingDataGeneratorThreads) throws ARException
    {
        // At least one thread is required. There is no upper limit here.
        if(numberOfTrainingDataGeneratorThreads < 1){
            throw new ARException(2, 8525);
        }
        return true;
    }

    private boolean validateMaxConnections(int jmsMaxConnections) throws ARException
    {
        if(jmsMaxConnections < 0){
            throw new ARException(2, 6726,"Value can not be negative");
        }

        // Accepted range is 50 to 200 inclusive. Negatives are caught earlier with their own
        // message.
        if(jmsMaxConnections > 200 || jmsMaxConnections < 50){
            throw new ARException(2, 6726,"Value can't be greater than 200 and less than 50");
        }
        return true;
    }

    private boolean validateMaxSessionsPerConnection(int jmsMaxSessionsPerConnection) throws ARException
    {
        if(jmsMaxSessionsPerConnection < 0){
            throw new ARException(2, 6726,"Value can not be negative");
        }

        // Accepted range is 10 to 50 inclusive. The two checks report different error codes.
        if(jmsMaxSessionsPerConnection > 50 || jmsMaxSessionsPerConnection < 10){
            throw new ARException(2, 8512,"Value can't be greater than 50 and less than 10");
        }
        return true;
    }

    private boolean validateZDTMaxWaitHour(int zdtUpgradeMaxWaitHour) throws ARException
    {
        if(zdtUpgradeMaxWaitHour < 0){
            throw new ARException(2, 471);
        }

        // Accepted range is 0 to 336 hours inclusive.
        if(zdtUpgradeMaxWaitHour > 336){
            throw new ARException(2, 472);
        }
        return true;
    }

    /**
     * Parses entries like "* 2; 3 4" into {0=2, 3=4}: each ';' entry is a pool number and a thread
     * count, and "*" stands for pool 0. stringValues must not be null. Tokens after the second are
     * ignored, and a repeated pool keeps the last count.
     */
    private Map<Integer,Integer> fromNumEscalationString(String stringValues){

        HashMap<Integer,Integer> numEscalationThreadByPool = new HashMap<>();
        String[] arrayofconfig = stringValues.split(";");
        if (arrayofconfig!=null){
            for (String value:arrayofconfig) {
                if (value != null) {
                    StringTokenizer tokenizer = new StringTokenizer(value.trim(), " ");
                    if (tokenizer.hasMoreTokens()) {
                        try {
                            String strPoolNum = tokenizer.nextToken();
                            if (strPoolNum.equals("*")) {
                                //check if next token is present
                                if (tokenizer.hasMoreElements()) {
                                    Integer poolNum = Integer.valueOf("0");
                                    Integer numThread = Integer.valueOf(tokenizer.nextToken());
                                    numEscalationThreadByPool.put(poolNum, numThread);
                                }
                            } else {
                                Integer poolNum = Integer.valueOf(strPoolNum);
                                //check if next token is present
                                if (tokenizer.hasMoreElements()) {
                                    Integer numThread = Integer.valueOf(tokenizer.nextToken());
                                    numEscalationThreadByPool.put(poolNum, numThread);
                                }
                            }
                        }catch(Exception e){
                            logger.info("Unable to parse the string :" + value.trim());
                        }
                    }
                }
            }
            return numEscalationThreadByPool;
        }
        return numEscalationThreadByPool;
    }

    /**
     * Reverses fromNumEscalationString: {0=2, 3=4} gives "* 2;3 4;" with a trailing ';'. Entry
     * order follows HashMap iteration. A null or empty map gives null, not "".
     */
    private String serializeNumEscalationThread(Map<Integer,Integer> numEscalationThreadByPool){
        String serializedValue = null;
        if( (numEscalationThreadByPool != null && !numEscalationThreadByPool.isEmpty())) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<Integer,Integer> mapEntry : numEscalationThreadByPool.entrySet()) {
                builder.append((mapEntry.getKey().intValue() == 0)?"*":mapEntry.getKey());
                builder.append(' ');
                builder.append(mapEntry.getValue());
                builder.append(';');
            }

            serializedValue= builder.toString();
        }
        return serializedValue;
    }
}
