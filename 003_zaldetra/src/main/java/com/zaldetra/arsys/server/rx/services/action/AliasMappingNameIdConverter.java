/*
 * Turns a stored alias mapping GUID back into its alias name when action parameters are read. The
 * write direction always returns null.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameterPersistenceConverter;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

public class AliasMappingNameIdConverter implements ActionParameterPersistenceConverter<String, String> {
    private AliasMappingService aliasMappingService;

    public void setAliasMappingService(AliasMappingService aliasMappingService){
        this.aliasMappingService = aliasMappingService;
    }
    @Override
    public String convertFromPersistence(Object in) {
        if(in == null){
            return null;
        }
        String aliasMappingName = null;
        // A non-String input, or any input while no service is set, is returned as its toString
        // value.
        if(in instanceof String && aliasMappingService != null){
            String strValue = (String)in;
            try{
                AliasMapping aliasMapping = aliasMappingService.getAliasMappingByGUID(ContextUtils.getContext(), strValue);
                if(aliasMapping == null){
                    // The throw only routes the no-match case into the catch below.
                    throw new ARException(2, 9807,"GUID " + strValue); //message isn't shown just for debugging purpose
                }
                aliasMappingName = aliasMapping.getAliasName();
            }catch(ARException e){ // still no match
                // Both a missing mapping and a service ARException fall back to returning the GUID
                // string unchanged.
                aliasMappingName = strValue;
            }
        }else{
            aliasMappingName = in.toString();
        }
        return aliasMappingName;
    }

    @Override
    public String convertToPersistence(Object in) {
        return null;
    }
}
