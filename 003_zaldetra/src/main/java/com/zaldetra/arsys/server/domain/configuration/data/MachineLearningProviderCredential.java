/*
 * Holds credentials and organization details for machine learning providers, one set per
 * CognitiveServiceType. The constructor fills both maps with an entry for every enum constant, so
 * the accessors index into them without null checks. A null key finds no entry and fails with a
 * NullPointerException. Each service's credentials sit in a four-slot String array holding
 * username, password, region name and API key at indexes 0 to 3. Setting a username clears the API
 * key and setting an API key clears the username and password, so whichever was set last decides
 * the mode. toString prints the usernames with the passwords masked.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveOrgDetail;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MachineLearningProviderCredential implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * All four slots start as empty strings rather than null, and each service has its own array.
     */
    private Map<CognitiveServiceType, String[]> credentialsByServiceType = new HashMap<>();

    private Map<CognitiveServiceType, CognitiveOrgDetail> cognitiveServiceOrgDetail = new HashMap<>();

    /**
     * Package-private, so only code in this package creates instances. Each enum constant gets its
     * own array and its own CognitiveOrgDetail, so changing one service never affects another.
     */
    MachineLearningProviderCredential()
    {
        CognitiveServiceType[] types = CognitiveServiceType.values();
        for (CognitiveServiceType serviceType : types)
        {
            String[] pair = new String[]
                    {
                            "", "", "", ""
                    };
            this.credentialsByServiceType.put(serviceType, pair);

            this.cognitiveServiceOrgDetail.put(serviceType, new CognitiveOrgDetail());
        }
    }

    public String getUsername(CognitiveServiceType serviceType)
    {
        return this.credentialsByServiceType.get(serviceType)[0];
    }

    public String getPassword(CognitiveServiceType serviceType)
    {
        return this.credentialsByServiceType.get(serviceType)[1];
    }

    public String getApiKey(CognitiveServiceType serviceType)
    {
        return this.credentialsByServiceType.get(serviceType)[3];
    }

    /**
     * True only when the API key slot holds non-blank text; a key made only of spaces counts as
     * absent.
     */
    public boolean isApiKey(CognitiveServiceType serviceType)
    {
        return StringUtils.isNotBlank(this.credentialsByServiceType.get(serviceType)[3]);
    }

    String getRegionName(CognitiveServiceType serviceType)
    {
        return this.credentialsByServiceType.get(serviceType)[2];
    }

    void setUsername(CognitiveServiceType serviceType, String username)
    {
        // The password slot is left alone, so an earlier password stays paired with the new
        // username.
        this.credentialsByServiceType.get(serviceType)[0] = username;
        // set APIKey to blank when username is getting set
        this.credentialsByServiceType.get(serviceType)[3] = "";

    }

    void setPassword(CognitiveServiceType serviceType, String password)
    {
        this.credentialsByServiceType.get(serviceType)[1] = password;
    }

    /**
     * The order of calls matters: setUsername then setAPIKey leaves only the key set, while
     * setAPIKey then setUsername leaves the username and an empty key.
     */
    void setAPIKey(CognitiveServiceType serviceType, String apiKey)
    {
        this.credentialsByServiceType.get(serviceType)[3] = apiKey;
        //set username and password to blank when APIKey is getting set
        this.credentialsByServiceType.get(serviceType)[0] = "";
        this.credentialsByServiceType.get(serviceType)[1] = "";
    }

    /**
     * Clears only the key slot; the username and password cleared by setAPIKey are not restored.
     */
    void resetAPIKey(CognitiveServiceType serviceType)
    {
        this.credentialsByServiceType.get(serviceType)[3] = "";
    }

    void setRegionName(CognitiveServiceType serviceType, String regionName)
    {
        this.credentialsByServiceType.get(serviceType)[2] = regionName;
    }

    /**
     * The organization accessors all delegate to the per-service CognitiveOrgDetail created in the
     * constructor.
     */
    String getOrgName(CognitiveServiceType serviceType)
    {
        return this.cognitiveServiceOrgDetail.get(serviceType).getOrgName();
    }

    String getSpaceName(CognitiveServiceType serviceType)
    {
        return this.cognitiveServiceOrgDetail.get(serviceType).getSpaceName();
    }

    String getResourceGroupName(CognitiveServiceType serviceType)
    {
        return this.cognitiveServiceOrgDetail.get(serviceType).getResourceGroupName();
    }

    String getServicePlan(CognitiveServiceType serviceType)
    {
        return this.cognitiveServiceOrgDetail.get(serviceType).getServicePlan();
    }

    int getMaxDataSet(CognitiveServiceType serviceType)
    {
        return this.cognitiveServiceOrgDetail.get(serviceType).getMaxDataSet();
    }

    void setOrgName(CognitiveServiceType serviceType, String orgName)
    {
        this.cognitiveServiceOrgDetail.get(serviceType).setOrgName(orgName);
    }

    void setSpaceName(CognitiveServiceType serviceType, String spaceName)
    {
        this.cognitiveServiceOrgDetail.get(serviceType).setSpaceName(spaceName);
    }

    void setResourceGroupName(CognitiveServiceType serviceType, String resourceGroupName)
    {
        this.cognitiveServiceOrgDetail.get(serviceType).setResourceGroupName(resourceGroupName);
    }

    void setServicePlan(CognitiveServiceType serviceType, String servicePlan)
    {
        this.cognitiveServiceOrgDetail.get(serviceType).setServicePlan(servicePlan);
    }

    void setMaxDataSet(CognitiveServiceType serviceType, int maxDataSet)
    {
        this.cognitiveServiceOrgDetail.get(serviceType).setMaxDataSet(maxDataSet);
    }

    /**
     * Only slot 0 is printed, slot 1 is masked, and the region name and API key are left out.
     * Entries follow HashMap iteration order, not enum order. With two services whose usernames
     * are u and v, the builder holds "{...=[u,****],...=[v,****]," and the final comma is then
     * turned into the closing brace.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("MachineLearningProviderCredential {");
        for (Map.Entry<CognitiveServiceType, String[]> entry : this.credentialsByServiceType.entrySet())
        {
            // the password is masked so it never ends up in logs
            sb.append(entry.getKey() + "=[" + entry.getValue()[0] + "," + "****" + "],");
        }
        int lastIndex = sb.length() - 1;
        // replace the trailing separator with the closing brace
        sb.replace(lastIndex, lastIndex + 1, "}");
        return sb.toString();
    }

}
