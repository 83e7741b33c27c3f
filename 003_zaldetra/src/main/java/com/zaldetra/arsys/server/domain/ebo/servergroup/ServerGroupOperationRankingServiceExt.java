/*
 * Declares ranking entry access by Qualification, create and delete by id, together with member
 * join and leave callbacks that may throw ARException, unlike the updateRankingResponsibility of
 * the main service.
 */
package com.zaldetra.arsys.server.domain.ebo.servergroup;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

import java.util.List;
import java.util.Set;

public interface ServerGroupOperationRankingServiceExt {
        List<ServerGroupOperationRanking> getObjects(Qualification qualification)
            throws ARException;

        void create(ServerGroupOperationRanking data)
            throws ARException;

        /**
         * Returns a String for a delete by id; what that String holds is left to the
         * implementation.
         */
        String delete(String id)
            throws ARException;
        
        List<String> getLocalOperations();
        
        public void onJoinMember(MemberNode location, Set<MemberNode> allMembers)
    			throws ARException;
        
        public void onLeftMember(MemberNode location, Set<MemberNode> allMembers)
    			throws ARException;

        public void updateRankingResponsibility(Set<MemberNode> allMembers);
        
        
}
