/*
 * Builds and sends a SOAP request that asks an orchestration service to run an admin-user creation
 * process, then extracts the job id from the reply. The constructor copies the option values from
 * the ParameterMap into final fields. createNewUser calls createSoapMessage, which fills the
 * envelope through createSoapEnvelope and addParameter, then posts it to the fixed endpoint and
 * hands the response to getReferenceJobId. Request and response are both logged through
 * getSoapMessage, which masks password text before logging. Every failure inside createNewUser is
 * logged and becomes a null return.
 */
package com.zaldetra.arsys.artools.adminusercreation;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Node;

public class RAASWebServiceCaller {
    private static ARLogger logger = ARLogger.getLogger("artools");

    private final String yodaHandle;
    private final String hostName;
    private final String adminName;
    private final String adminPass;
    private final String adminEmail;
    private final String justification;
    private final String requester;
    private final String web_User;
    private final String web_Pass;

    /**
     * The endpoint is fixed in code; the -x host is sent only as a request parameter, not used as
     * the address.
     */
    private final String CREATE_USER_END_POINT_URL = "https://orchestrator.example:38080/baocdp/orca";
    /**
     * The same string is sent as the SOAPAction MIME header and is the expected local name of the
     * reply body's first element.
     */
    private final String CREATE_USER_SOAP_ACTION = "executeProcessAsyncResponse";

    /**
     * The keys match the option constants in RAASAdminUserCreator; each field holds whatever
     * getParameterStringValue returns for its key.
     */
    public RAASWebServiceCaller(ParameterMap parameterMap) {
        yodaHandle = parameterMap.getParameterStringValue("handle");
        hostName = parameterMap.getParameterStringValue("x");
        adminName = parameterMap.getParameterStringValue("u");
        adminPass = parameterMap.getParameterStringValue("p");
        adminEmail = parameterMap.getParameterStringValue("email");
        justification = parameterMap.getParameterStringValue("desc");
        requester = parameterMap.getParameterStringValue("submitter");
        web_User = parameterMap.getParameterStringValue("wu");
        web_Pass = parameterMap.getParameterStringValue("wp");
    }

    public String createNewUser() {
        String jobId = null;
        try {
            logger.info("Creating connection for web service communication.");
            // Create SOAP Connection
            SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
            SOAPConnection soapConnection = soapConnectionFactory.createConnection();

            logger.info("Creating SOAP request message.");
            SOAPMessage soapMessage = createSoapMessage(soapConnection);

            logger.info("Calling web service.");
            // Send SOAP Message to SOAP Server
            SOAPMessage soapResponse = soapConnection.call(soapMessage, CREATE_USER_END_POINT_URL);

            logger.info("SOAP Response : " + getSoapMessage(soapResponse));
            logger.info("Reading reference job id from the response.");
            jobId = getReferenceJobId(soapResponse);

            logger.info("Reference job id for user creation activity is - " + jobId);
        } catch (Throwable e) {
            logger.error("Failed to create user - " + e.getMessage(), e);
        }

        return jobId;
    }

    /**
     * Expects body, then executeProcessAsyncResponse, then ProcessContext whose first child is
     * ProcessName with the requested process name, followed by a JobId sibling, and returns that
     * JobId text. An empty body, a Fault or any other first element throws, which createNewUser
     * turns into null; a mismatch deeper in the tree returns null without throwing.
     */
    private String getReferenceJobId(SOAPMessage soapResponse) throws Exception {
        SOAPBody soapMessageBody = soapResponse.getSOAPBody();
        Node firstNode = soapMessageBody.getFirstChild();
        // "executeProcessAsyncResponse"
        // "Fault"
        
        if (firstNode != null && !firstNode.getLocalName().equals("Fault") && firstNode.getLocalName().equals(CREATE_USER_SOAP_ACTION)) {
            Node secondNode = firstNode.getFirstChild();
            // "ProcessContext"
            if (secondNode != null && secondNode.getLocalName().equals("ProcessContext")) {
                Node innerNode1 = secondNode.getFirstChild();
                // "ProcessName"
                if (innerNode1 != null && innerNode1.getLocalName().equals("ProcessName")) {
                    // This matches the processName written in createSoapEnvelope, so changing one
                    // requires changing the other.
                    if (innerNode1.getTextContent().equals(":SAAS_RemedyTempAdmin:create tempadmin")) {
                        Node innerNode2 = innerNode1.getNextSibling();
                        // "JobId"
                        if (innerNode2 != null && innerNode2.getLocalName().equals("JobId")) {
                            return innerNode2.getTextContent();
                        }
                    }
                }
            }
        } else {
            throw new ARToolsException("User creation has failed.");
        }
        return null;
    }

    /**
     * The envelope is filled before the SOAPAction header is added, and saveChanges runs after
     * both so the message is complete before it is logged and sent.
     */
    private SOAPMessage createSoapMessage(SOAPConnection soapConnection) throws Throwable {
        SOAPMessage soapMessage = null;

        try {
            // Create SOAP Message
            MessageFactory messageFactory = MessageFactory.newInstance();
            soapMessage = messageFactory.createMessage();
            createSoapEnvelope(soapMessage);

            MimeHeaders headers = soapMessage.getMimeHeaders();
            headers.addHeader("SOAPAction", CREATE_USER_SOAP_ACTION);

            soapMessage.saveChanges();
            logger.info("SOAP Request : " + getSoapMessage(soapMessage));
        } catch (Throwable e) {
            logger.info("Failed to create soap message - " + e.getMessage());
            throw e;
        }
        return soapMessage;
    }

    /**
     * Serializes the message with writeTo and masks passwords in two steps: each literal
     * occurrence of the admin password becomes ****, then the first match of passwordPattern1 has
     * its inner text replaced.
     */
    private String getSoapMessage(SOAPMessage soapMessage) {
        String message = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            soapMessage.writeTo(baos);
            
            // Bytes are decoded with the platform default charset.
            message = new String(baos.toByteArray());

            // the admin password is sent as a plain parameter value, hide it as well
            if (adminPass != null && !adminPass.isEmpty()) {
                message = message.replace(adminPass, "****");
            }
            
            Matcher matchPassword = null;
            // For <wsse:Password>secret</wsse:Password> the match is
            // Password>secret</wsse:Password>; the greedy >(.*)</ inside it covers >secret</ and
            // becomes >****</, giving Password>****</wsse:Password>.
            matchPassword = passwordPattern1.matcher(message);

            int pwdMatchIndexStart = 0;
            int pwdMatchIndexEnd = 0;

            // With no Password element on a single line, only the admin-password replacement has
            // been applied.
            if ((matchPassword.find()) == false) {
                return message;
            }

            pwdMatchIndexStart = matchPassword.start();
            pwdMatchIndexEnd = matchPassword.end();

            String result = matchPassword.group();
            Pattern maskPattern = Pattern.compile(">(.*)</");
            Matcher matchPwdContent = maskPattern.matcher(result);

            boolean startFlag = matchPwdContent.find();

            result = "";
            // If the inner pattern finds nothing, the whole matched span is dropped from the
            // output.
            if (startFlag)
                result = matchPwdContent.replaceAll(">****</");
            else
                result = "";

            // Only the first match is rewritten; any later Password elements stay as they are.
            String first = message.substring(0, pwdMatchIndexStart);
            String last = message.substring(pwdMatchIndexEnd, message.length());
            message = first + result + last;
        } catch (Exception e) {
            // if failed to mask passowrod then print entire request
        }

        // If writeTo itself fails, message is still null, and the caller's string concatenation
        // logs it as null.
        return message;
    }

    /**
     * Puts a WS-Security UsernameToken with the -wu and -wp values in the header, and an
     * executeProcessAsync body with the grid name, the process name, one Input parameter per
     * option and an empty Output.
     */
    private void createSoapEnvelope(SOAPMessage soapMessage) throws Throwable {
        try {
            SOAPPart soapPart = soapMessage.getSOAPPart();

            // SOAP Envelope
            String elementName = "soa";
            String uri = "http://zaldetra.com/ao/xsd/2008/09/soa";
            SOAPEnvelope envelope = soapPart.getEnvelope();
            envelope.addNamespaceDeclaration(elementName, uri);

            // Soap Header
            SOAPHeader header = envelope.getHeader();
            String wsseUri = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
            SOAPElement security = header.addChildElement("Security", "wsse", wsseUri);
            // createQName resolves the soa prefix against the declarations in scope, so the
            // namespace declaration on the envelope must be added before this call.
            QName mustUnderstandName = header.createQName("mustUnderstand", "soa");
            security.addAttribute(mustUnderstandName, "1");
            SOAPElement token = security.addChildElement("UsernameToken", "wsse");
            token.addChildElement("Username", "wsse").setValue(web_User);
            token.addChildElement("Password", "wsse").setValue(web_Pass);

            // Soap body
            SOAPElement soapBody = envelope.getBody();
            SOAPElement soapBodyElem1 = soapBody.addChildElement("executeProcessAsync", "soa");
            soapBodyElem1.addChildElement("gridName", "soa").addTextNode("ZWL1GRID");
            soapBodyElem1.addChildElement("processName", "soa").addTextNode(":SAAS_RemedyTempAdmin:create tempadmin");
            SOAPElement param = soapBodyElem1.addChildElement("parameters", "soa");
            SOAPElement input = param.addChildElement("Input", "soa");

            // This order is the order of Parameter elements in the request; each name needs a case
            // in addParameter, otherwise its Parameter gets a Name and no Value.
            String[] parameterList = new String[] { "service", "hostname", "login_name", "password", "email_address", "bypass_url", "justification", "Submitter" };
            for (String parmName : parameterList) {
                addParameter(input, parmName, elementName);
            }
            param.addChildElement("Output", "soa");
        } catch (Throwable e) {
            logger.info("Failed to create request envelope - " + e.getMessage());
            throw e;
        }
    }

    /**
     * Adds a Parameter holding the Name and a Value, with type attribute xs:string, whose Text is
     * the field chosen by the name; namespace is used as the element prefix throughout.
     */
    private void addParameter(SOAPElement input, String parmName, String namespace) throws SOAPException {
        SOAPElement parameter = input.addChildElement("Parameter", namespace);
        parameter.addChildElement("Name", namespace).setValue(parmName);
        switch (parmName) {
            case "service":
                parameter.addChildElement("Value", namespace).addAttribute(parameter.createQName("type", namespace), "xs:string").addChildElement("Text", namespace)
                        .addTextNode(yodaHandle);
                break;
            case "hostname":
                parameter.addChildElement("Value", namespace).addAttribute(parameter.createQName("type", namespace), "xs:string").addChildElement("Text", namespace)
                        .addTextNode(hostName);

                break;
            case "login_name":
                parameter.addChildElement("Value", namespace).addAttribute(parameter.createQName("type", namespace), "xs:string").addChildElement("Text", namespace)
                        .addTextNode(adminName);
                break;
            case "password":
                parameter.addChildElement("Value", namespace).addAttribute(parameter.createQName("type", namespace), "xs:string").addChildElement("Text", namespace)
                        .addTextNode(adminPass);
                break;
            case "email_address":
                parameter.addChildElement("Value", namespace).addAttribute(parameter.createQName("type", namespace), "xs:string").addChildElement("Text", namespace)
                        .addTextNode(adminEmail);
                break;
            case "bypass_url":
                // The value is built from the handle. It is passed to addTextNode as ordinary
                // text, which is escaped as needed.
                String url = "http://bypass.example/" + yodaHandle;
                parameter.addChildElement("Value", namespace).addAttribute(parameter.createQName("type", namespace), "xs:string").addChildElement("Text", namespace)
                .addTextNode(url);
                break;
            case "justification":
                parameter.addChildElement("Value", namespace).addAttribute(parameter.createQName("type", namespace), "xs:string").addChildElement("Text", namespace)
                        .addTextNode(justification);
                break;
            case "Submitter":
                parameter.addChildElement("Value", namespace).addAttribute(parameter.createQName("type", namespace), "xs:string").addChildElement("Text", namespace)
                        .addTextNode(requester);
                break;
        }
    }

    /**
     * Greedy groups without DOTALL keep the match on one line and stretch it to the last Password>
     * on that line.
     */
    private static final String passwordPat1 = "Password>(.*)</(.*)(Password)>";
    private static final Pattern passwordPattern1 = Pattern.compile(passwordPat1);

}
