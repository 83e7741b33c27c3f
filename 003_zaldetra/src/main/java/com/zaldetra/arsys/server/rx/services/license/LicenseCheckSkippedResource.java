/*
 * Lists resource classes whose intercepted calls may skip a license check, with each constant
 * deciding from an AspectJ join point whether the current call matches. shouldSkip tests the
 * constants in declaration order and stops at the first match. The default rule matches on the
 * declaring class name alone, so every method of that class qualifies. Constants that override
 * verifySkip add a second condition: either a "$USER$" argument or a method name from a
 * pipe-separated list.
 */
package com.zaldetra.arsys.server.rx.services.license;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;

public enum LicenseCheckSkippedResource
{
    USER_RESOURCE("com.zaldetra.arsys.rx.application.user.UserResource",""){
        @Override
        protected boolean verifySkip(ProceedingJoinPoint pjp) {
            // ArrayUtils.contains compares with equals, so some argument must be exactly the
            // string "$USER$"; the empty method list is not consulted.
            if(StringUtils.equals(className, getMethodClassName(pjp)) && ArrayUtils.contains(pjp.getArgs(),"$USER$")){
                return true;
            }
            return false;
        }    	
    },
    SYSTEM_CONFIGURATION_RESOURCE("com.zaldetra.arsys.rx.application.common.SystemConfigurationResource",""){

    },
    LICENSE_AGREEMENT_ACCEPTANCE_RESOURCE("com.zaldetra.arsys.rx.application.license.LicenseAgreementAcceptanceResource",""){

    },
    LOCALIZED_STRINGS_RESOURCE("com.zaldetra.arsys.rx.application.localization.LocalizedStringsResource","get|getAll"){

        @Override
        protected boolean verifySkip(ProceedingJoinPoint pjp) {
            if(StringUtils.equals(className, getMethodClassName(pjp)) && isSkippedMethod(pjp)){
                return true;
            }
            return false;
        }

    },
    BUNDLE_DESCRIPTOR_RESOURCE("com.zaldetra.arsys.rx.application.bundle.datapage.BundleDescriptorDataPageQuery",""){

    },
    UI_PREFERENCES_RESOURCE("com.zaldetra.arsys.rx.application.admin.AdminSettingsResource","getUserPreferenceComponents"){        
        @Override
        protected boolean verifySkip(ProceedingJoinPoint pjp) {
            if(StringUtils.equals(className, getMethodClassName(pjp)) && isSkippedMethod(pjp)){
                return true;
            }
            return false;
        }    	
    };
    
    protected final String className;
    
    protected final String[] skippedMethodNames;
    
    /**
     * The method list is split on a literal pipe, escaped because split takes a regex.
     * "get|getAll" becomes get and getAll, while "" becomes one empty entry that no non-blank
     * method name equals.
     */
    LicenseCheckSkippedResource(String className,String methodNames){
        this.className = className;        
        this.skippedMethodNames = methodNames.split("\\|");               
    }

    protected boolean verifySkip(ProceedingJoinPoint pjp) {       
        return StringUtils.equals(className, getMethodClassName(pjp));
    }
    
    /**
     * Comparison against the split names is exact and case-sensitive; a blank method name returns
     * false.
     */
    protected boolean isSkippedMethod(ProceedingJoinPoint pjp){
    	String methodName = pjp.getSignature().getName();
    	if(StringUtils.isNotBlank(methodName)){
    		for(int i=0;i<skippedMethodNames.length;i++){
    			if(StringUtils.equals(methodName, skippedMethodNames[i])){
    				return true;
    			}
    		}
    		
    		return false;
    	}
    	
    	return false;
    }
    
    protected String getMethodClassName(ProceedingJoinPoint pjp){
        return pjp.getSignature().getDeclaringTypeName();
    }

    public static boolean shouldSkip(ProceedingJoinPoint pjp){
        
        boolean shouldSkip = false;
        for(LicenseCheckSkippedResource licenseCheckSkippedResource : LicenseCheckSkippedResource.values()){
            shouldSkip = licenseCheckSkippedResource.verifySkip(pjp);
            if(shouldSkip){
                break;
            }
        }
        
        return shouldSkip;
    }
}
