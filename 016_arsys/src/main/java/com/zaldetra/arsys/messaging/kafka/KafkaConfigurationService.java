/*
 * Turns a map of server-info values, keyed by the integer ids in Constants, into Kafka client
 * settings and resource names. The constructor stores the map reference and reads SASL overrides
 * from system properties. It also loads extra consumer settings from a classpath resource, and
 * both of those stay fixed after construction. Consumer configs are built in layers: connection
 * settings (bootstrap servers plus SASL), then the file's properties, then String deserializers,
 * then a group id chosen by the caller. Names follow the pattern namespace_arsys with an optional
 * _suffix. Because the map itself is read on every call, later changes to it show up in later
 * results. The server-specific consumer factory is built lazily, once.
 */
package com.zaldetra.arsys.messaging.kafka;

import static com.zaldetra.arsys.messaging.client.util.Constants.AR_SERVER_INFO_KAFKA_NAMESPACE;
import static com.zaldetra.arsys.messaging.client.util.Constants.AR_SERVER_INFO_KAFKA_SERVERS;
import static com.zaldetra.arsys.messaging.client.util.Constants.AR_SERVER_INFO_KAFKA_USER;
import static com.zaldetra.arsys.messaging.client.util.Constants.AR_SERVER_INFO_KAFKA_USER_PASSWORD;
import static com.zaldetra.arsys.messaging.client.util.Constants.AR_SERVER_INFO_MESSAGING_TYPE;
import static com.zaldetra.arsys.messaging.client.util.Constants.AR_SERVER_INFO_SERVER_CONNECT_NAME;

import com.zaldetra.arsys.arencrypt.utils.EncryptionHelper;
import com.zaldetra.thirdparty.org.slf4j.Logger;
import com.zaldetra.thirdparty.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.util.StringUtils;

/**
 * Kafka configuration service
 */
public class KafkaConfigurationService {

    private static final Logger logger = LoggerFactory.getLogger(KafkaConfigurationService.class);

    /**
     * Resolved through the thread's context class loader; if the resource is absent, the consumer
     * properties are simply empty.
     */
    private final String consumerConfigResourceFile = "kafka/consumerconfig.properties";

    private final String resourceNameSeparator = "_";

    private final String appName = "arsys";

    /**
     * Always 1; getMaxConsumerThreads returns it unchanged.
     */
    private final int maxConsumerThreads = 1;

    private final String kafkaMessagingType = "KAFKA";

    private Properties consumerProperties;

    /**
     * These defaults are replaced in loadAuthProperties by the kafka.securityModule and
     * kafka.saslMechanism system properties, but only when those properties contain non-blank
     * text.
     */
    private String securityModuleProp = "kafka.securityModule";
    private String saslMechanismProp = "kafka.saslMechanism";
    private String securityModule = "org.apache.kafka.common.security.scram.ScramLoginModule";
    private String saslMechanism = "SCRAM-SHA-512";

    private final Map<Integer, String> serverMessageConfiguration;

    /**
     * Null until the first getServerConsumerFactory call; after that the same instance is
     * returned.
     */
    private ConsumerFactory<String, String> serverConsumerFactory;

    public KafkaConfigurationService(Map<Integer, String> serverMessageConfiguration) {
        this.serverMessageConfiguration = serverMessageConfiguration;
        loadAuthProperties();
        loadConsumerProperties();
    }

    //Consumer Properties
    public Properties getSharedConsumerConfig() {
        // All instances with the same namespace share this group id, so they split the partitions
        // between them. For example, namespace "ns" gives "ns_arsys".
        Properties props = getConsumerConfig();
        props.put("group.id", getSharedConsumerName());
        return props;
    }

    public Properties getServerConsumerConfig() {
        // The group id ends with the server connect name, so each server consumes independently.
        // For example, "ns" and "srv1" give "ns_arsys_srv1".
        Properties props = getConsumerConfig();
        props.put("group.id", getServerConsumerName());
        return props;
    }

    public Properties getConsumerConfig() {
        // Later puts override earlier ones. The resource file can therefore replace
        // bootstrap.servers or the SASL entries, but it cannot change the deserializers, and the
        // callers' group.id overrides any group.id the file sets.
        Properties props = getConnectionConfig();
        props.putAll(consumerProperties);
        props.put("key.deserializer", StringDeserializer.class.getName());
        props.put("value.deserializer", StringDeserializer.class.getName());
        return props;
    }

    public String getServerName() {
        return serverMessageConfiguration.get(AR_SERVER_INFO_SERVER_CONNECT_NAME);
    }

    public String getTransactionIdPrefix() {
        // If the namespace is missing from the map, string concatenation yields "null_arsys".
        return getNameSpace() + resourceNameSeparator + appName;
    }

    public String getFQTopicName(String topicName) {
        // Namespace "ns" and topic "orders" give "ns_arsys_orders".
        return getNameSpace() + resourceNameSeparator + appName + resourceNameSeparator + topicName;
    }
    public String getSharedConsumerName() {
        return getNameSpace() + resourceNameSeparator + appName;
    }

    public String getServerConsumerName() {
        return getNameSpace() + resourceNameSeparator + appName + resourceNameSeparator + getServerName();
    }

    public String getServers() {
        return serverMessageConfiguration.get(AR_SERVER_INFO_KAFKA_SERVERS);
    }

    public String getUser() {
        return serverMessageConfiguration.get(AR_SERVER_INFO_KAFKA_USER);
    }


    public String getUserPassword() {
        // The stored value is decrypted only when it is non-empty; a null or empty password is
        // returned unchanged.
        String password = serverMessageConfiguration.get(AR_SERVER_INFO_KAFKA_USER_PASSWORD);
        if(StringUtils.hasLength(password)) {
            String decPasswd = password;
            decPasswd = EncryptionHelper.decrypt(password, StandardCharsets.UTF_8);
            return decPasswd;
        }
        return password;
    }

    public String getClientId() {
        return getNameSpace() + resourceNameSeparator + appName;
    }

    public int getMaxConsumerThreads(){
        return maxConsumerThreads;
    }

    public String getNameSpace() {
        return serverMessageConfiguration.get(AR_SERVER_INFO_KAFKA_NAMESPACE);
    }

    public boolean isKafkaMessagingType() {
        String messagingType = serverMessageConfiguration.get(AR_SERVER_INFO_MESSAGING_TYPE);
        // The comparison ignores case, and a missing messaging type gives false because
        // equalsIgnoreCase(null) returns false.
        return kafkaMessagingType.equalsIgnoreCase(messagingType);
    }

    private void loadConsumerProperties() {
        consumerProperties = loadProperties(consumerConfigResourceFile);
    }

    private Properties getConnectionConfig() {
        Properties props = new Properties();
        // Properties rejects null values, so a map without the Kafka servers entry makes this line
        // throw NullPointerException.
        props.put("bootstrap.servers", getServers());
        props.putAll(getAuthProperties());
        return props;
    }

    private void loadAuthProperties() {
        String propValue = System.getProperty(securityModuleProp);
        if (StringUtils.hasText(propValue)) {
            securityModule = propValue;
        }
        propValue = System.getProperty(saslMechanismProp);
        if (StringUtils.hasText(propValue)) {
            saslMechanism = propValue;
        }
    }

    private Properties getAuthProperties(){
        Properties props = new Properties();

        String user = getUser();
        String password = getUserPassword();

        // SASL settings are added only when a user is set; otherwise no auth properties are sent.
        // A null password becomes empty in the JAAS string, for example …ScramLoginModule
        // required username="u" password="p";
        if (user != null) {
            // Both values are quoted and escaped, so a user name containing a quote or a backslash
            // cannot break the JAAS syntax.
            String jaasConfigStr = securityModule + " required username=" + quoteJaasValue(user) + " password=" + quoteJaasValue(password == null ? "" : password) + ";";
            props.put("security.protocol", "SASL_PLAINTEXT");
            props.put("sasl.mechanism", saslMechanism);
            props.put("sasl.jaas.config", jaasConfigStr);
        }
        return props;
    }

    private static String quoteJaasValue(String value) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added for a quote would be doubled as well. For example, the input a"b\c becomes
        // "a\"b\\c".
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Returns empty properties for a null name or a missing resource. If reading fails part-way,
     * the error is logged and whatever was already loaded is returned.
     */
    private Properties loadProperties(final String resourceFile) {
        Properties properties = new Properties();
        if (resourceFile == null) {
            return properties;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream inputStream = loader.getResourceAsStream(resourceFile);
        if (inputStream == null) {
            return properties;
        }
        try {
            properties.load(inputStream);
        } catch (IOException e) {
            logger.error("Not able to load resource file {}", resourceFile, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.error("Not able to close input stream of resource file {}", resourceFile, e);
                }
            }
        }
        return properties;
    }


    public ConsumerFactory<String, String> getServerConsumerFactory() {
        // The check outside the lock skips synchronization once the factory exists. The
        // synchronized method checks again, so threads that race past this check still build only
        // one factory.
        if (serverConsumerFactory == null) {
            createServerSpecificConsumerFactory();
        }
        return serverConsumerFactory;
    }

    private synchronized void createServerSpecificConsumerFactory() {
        if (serverConsumerFactory == null) {
            Properties consumerProps = getServerConsumerConfig();
            Map<String, Object> props = new HashMap<>();
            // Copies the entries into the Map form that DefaultKafkaConsumerFactory takes.
            // stringPropertyNames covers only entries whose key and value are both Strings, and
            // every value set in this class is a String.
            for (String key : consumerProps.stringPropertyNames()) {
                props.put(key, consumerProps.get(key));
            }
            serverConsumerFactory = new DefaultKafkaConsumerFactory<>(props);
        }
    }
}
