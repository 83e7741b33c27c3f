/*
 * Holds the server's license settings: session timeouts, audit intervals, a usage-recording flag,
 * a pricing mask and per-feature flags. It answers license questions by combining these stored
 * values with live checks on a LicenseService, which is created the first time it is needed.
 * Feature checks for DSO and flashboard need both their stored flag and a server license reported
 * by the service. Full text search also accepts a grace period, and before the service is
 * initialized it relies on the service's own full text license alone. Timeouts are stored in
 * coarse units and converted to milliseconds when asked.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;

        public class LicenseConfiguration extends ARConfiguration
        {
            private static final long serialVersionUID = -2979771708545015361L;
            /**
             * Transient, so Java serialization skips it; always reach it through
             * getLicenseService, which creates it whenever it is null.
             */
            private transient LicenseService licenseService;
            /**
             * Stored in seconds, as getUserInstanceTimeoutInMsec multiplies it by 1000.
             */
            private int userInstanceTimeout;
            /**
             * Stored in hours, as getFloatingLicenseTimeoutInMsec multiplies it by 3600 and then
             * by 1000.
             */
            private int floatingLicenseTimeout;
            private int auditCurrentInterval;
            private int auditHistoryInterval;
            private String remServId = null;
            private int licenseUsageRecordingFlag;
            private boolean hasDSOLicense = false;
            private boolean hasFTSLicense = false;
            private boolean hasFlashboardLicense = false;
            private boolean multiClientLoginPerUserAllowed = false;
            private boolean extAuthFixedLicenseAllowed = false;
            private String customerId = null;
            private int pricingModelMask;

            public LicenseConfiguration()
            {
                // Both timeout defaults work out to the same span: 7200 seconds gives 7,200,000
                // ms, and 2 hours gives 2 × 3600 × 1000 = 7,200,000 ms.
                userInstanceTimeout = 7200;
                floatingLicenseTimeout = 2;
                // The usage-recording default comes from the matching server config key rather
                // than a literal.
                licenseUsageRecordingFlag = ServerConfigKey.LicenseUsageRecording.getIntDefaultValue();
                auditCurrentInterval = 2;
                auditHistoryInterval = 168;
                pricingModelMask = 0;
            }

            private LicenseService getLicenseService()
            {
                // Creates the service on first use, so a new instance, or one whose transient
                // field was skipped in serialization, still gets a working service.
                if (licenseService == null)
                {
                    licenseService = ServiceFactory.INSTANCE.createLicenseService();
                }
                return licenseService;
            }

            public String getLicenseString(ServerInfo tag)
            {
                // Tags other than the two handled below leave this null, so callers get null
                // rather than an empty string for them.
                String licenseString = null;
                switch (tag)
                {
                    case SERVER_LICENSE:
                    {
                        LicenseInfo info = getLicenseService().getServerLicense();
                        // A missing server license gives the readable "(unlicensed)" text, while a
                        // missing DSO server license gives an empty string.
                        licenseString = info != null ? info.getLicenseFeatureName() : "(unlicensed)";
                        break;
                    }
                    case DS_SVR_LICENSE:
                    {
                        LicenseInfo info = getLicenseService().getDsoServerLicense();
                        licenseString = info != null ? info.getLicenseFeatureName() : "";
                        break;
                    }
                    default:
                        break;
                }
                return licenseString;
            }

            public String getCustomerId()
            {
                return customerId;
            }

            public void setCustomerId(String value)
            {
                customerId = value;
            }

            public boolean getMultiClientLoginPerUserAllowed()
            {
                return multiClientLoginPerUserAllowed;
            }

            public void setMultiClientLoginPerUserAllowed(boolean value)
            {
                multiClientLoginPerUserAllowed = value;
            }

            public boolean getExtAuthFixedLicenseAllowed()
            {
                return extAuthFixedLicenseAllowed;
            }

            public void setExtAuthFixedLicenseAllowed(boolean value)
            {
                extAuthFixedLicenseAllowed = value;
            }

            public boolean isDsoLicensed()
            {
                // The flag alone is not enough; the service must also report a server license, so
                // turning the flag on for an unlicensed server still yields false.
                if (hasDSOLicense && getLicenseService().getServerLicense() != null)
                {
                    return true;
                }
                return false;
            }

            public void setDsoLicensed(boolean value)
            {
                hasDSOLicense = value;
            }

            public boolean isFtsLicensed()
            {
                boolean licensed = false;
                // Once the service is initialized, the stored flag decides, backed by the server
                // license; before that, only the service's own full text license counts.
                if (getLicenseService().isInitialized())
                {
                    // A server running in its grace period counts as licensed here even without a
                    // server license, which differs from the DSO and flashboard checks.
                    licensed = hasFTSLicense && (getLicenseService().getServerLicense() != null
                            || getLicenseService().isServerRunningInGracePeriod());
                }
                else
                {
                    // On this path the stored hasFTSLicense flag is ignored, so a full text
                    // license found by the service is enough.
                    LicenseInfo info = getLicenseService().getFtsLicense();
                    if (info != null)
                    {
                        licensed = true;
                    }
                }
                return licensed;
            }

            public void setFtsLicensed(boolean value)
            {
                hasFTSLicense = value;
            }

            public boolean isFlashboardLicensed()
            {
                if (hasFlashboardLicense && getLicenseService().getServerLicense() != null)
                {
                    return true;
                }
                return false;
            }

            public void setFlashboardLicensed(boolean value)
            {
                hasFlashboardLicense = value;
            }

            public LicenseService.ENCRYPTION_LICENSE_TYPE getEncryptionLicenseLevel()
            {
                // Tiers are tried from highest to lowest, so a server holding both Premium and
                // Performance reports Premium. Standard needs only a licensed server, and anything
                // else falls back to None.
                LicenseService.ENCRYPTION_LICENSE_TYPE level = LicenseService.ENCRYPTION_LICENSE_TYPE.None;
                if (getLicenseService().hasEncryptionLicense(LicenseService.ENCRYPTION_LICENSE_TYPE.Premium))
                {
                    level = LicenseService.ENCRYPTION_LICENSE_TYPE.Premium;
                }
                else if (getLicenseService().hasEncryptionLicense(LicenseService.ENCRYPTION_LICENSE_TYPE.Performance))
                {
                    level = LicenseService.ENCRYPTION_LICENSE_TYPE.Performance;
                }
                else if (getLicenseService().isServerLicensed())
                {
                    level = LicenseService.ENCRYPTION_LICENSE_TYPE.Standard;
                }
                return level;
            }

            public boolean isAppPendingLicensed()
            {
                // Reports true for every server, without asking the license service.
                return true;
            }

            public int getLicenseCount(ServerInfo tag)
            {
                int count = 0;
                switch (tag)
                {
                    case FIXED_LICENSE:
                        // Each tag is mapped to a fixed feature name, and the count comes from the
                        // service's licensed amount for that name.
                        count = getLicenseService().getLicensedAmount("AR User Fixed");
                        break;
                    case FLOAT_LICENSE:
                        count = getLicenseService().getLicensedAmount("AR User Floating");
                        break;
                    case FTEXT_FIXED:
                    // Both full text tags fall through to the same feature, so fixed and floating
                    // full text queries return the same count.
                    case FTEXT_FLOAT:
                        count = getLicenseService().getLicensedAmount("BMC Remedy Full Text Search");
                        break;
                    // Any other tag returns 0.
                    default:
                        break;
                }
                return count;
            }

            public int getUserInstanceTimeout()
            {
                return userInstanceTimeout;
            }

            public long getUserInstanceTimeoutInMsec()
            {
                // The long literal makes the multiplication run in long arithmetic, so large
                // second values still convert without int overflow. For example, 7200 gives
                // 7,200,000.
                return userInstanceTimeout * 1000L;
            }

            public void setUserInstanceTimeout(int userInstanceTimeout)
            {
                this.userInstanceTimeout = userInstanceTimeout;
            }

            public int getFloatingLicenseTimeout()
            {
                return floatingLicenseTimeout;
            }

            public long getFloatingLicenseTimeoutInMsec()
            {
                // The hours-to-seconds step runs in int before the long multiplier applies. For
                // example, 2 gives 7200 and then 7,200,000 ms.
                return floatingLicenseTimeout * 3600 * 1000L;
            }

            public void setFloatingLicenseTimeout(int floatingLicenseTimeout)
            {
                this.floatingLicenseTimeout = floatingLicenseTimeout;
            }

            public String getRemServId()
            {
                return remServId;
            }

            /**
             * The stored int is widened to long for callers.
             */
            public long getAuditCurrentInterval()
            {
                return auditCurrentInterval;
            }

            public long getAuditHistoryInterval()
            {
                return auditHistoryInterval;
            }

            public int getLicenseUsageRecordingFlag()
            {
                return licenseUsageRecordingFlag;
            }

            public void setLicenseUsageRecordingFlag(int value)
            {
                licenseUsageRecordingFlag = value;
            }

            /**
             * The mask defaults to 0 in the constructor, meaning no bits are set until
             * setPricingModelMask is called.
             */
            public int getPricingModelMask()
            {
                return pricingModelMask;
            }

            public void setPricingModelMask(int pricingModelMask)
            {
                this.pricingModelMask = pricingModelMask;
            }

            private boolean isBaseTenant(CallContext callContext)
            {
                // Returns true for any call context.
                return true;
            }
        }
