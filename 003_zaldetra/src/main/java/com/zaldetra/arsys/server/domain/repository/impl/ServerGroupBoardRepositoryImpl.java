/*
 * Keeps member-node boards and server group resources in a cache and writes changes to the
 * database through two DAO managers. Writes happen only when the server is a group member and the
 * database is not read-only. init must run first: it stores the server name and membership flag,
 * merges the database boards into the cache, and caches the other servers' resources. Reads try
 * the cache and fall back to the DAO. getAllBoards reconciles database rows with cached boards
 * after dropping boards of servers whose DB id differs from this server's.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.server.cache.ServerGroupBoardCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.repository.ServerGroupBoardRepository;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.ServerGroupResourcesImpl;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupBoardDAOManager;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupResourcesDAOManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ServerGroupBoardRepositoryImpl implements ServerGroupBoardRepository {

    private static final ServerGroupLogger LOGGER = new ServerGroupLogger(
            ServerGroupBoardRepositoryImpl.class);

    private static final ARErrorLogger ERROR_LOGGER = new ARErrorLogger();

    private final ServerGroupBoardDAOManager serverGroupBoardDAOManager;

    private final ServerGroupResourcesDAOManager serverGroupResourcesDAOManager;

    private final ServerGroupBoardCache cache;

    private final MessageService messageService;

    private final Configurator configurator;

    /**
     * These three fields are set only by init. Every method that writes to the database checks
     * serverGroupMember and !isReadOnlyDB, so before init nothing is persisted unless
     * serverGroupMember is true.
     */
    private String currentServerName;
    private boolean serverGroupMember;
    private boolean isReadOnlyDB;

    /**
     * Static, so it is shared by every instance in the JVM; once true, the DB id mismatch error is
     * never logged again.
     */
    private static boolean dbCheckPrinted = false;

    /**
     * Creates the repository with its DAO managers, cache, message service and
     * configurator.
     *
     * @param serverGroupBoardDAOManager
     * @param serverGroupResourcesDAOManager
     * @param cache
     * @param messageService
     * @param configurator
     */
    public ServerGroupBoardRepositoryImpl(
            ServerGroupBoardDAOManager serverGroupBoardDAOManager,
            ServerGroupResourcesDAOManager serverGroupResourcesDAOManager,
            ServerGroupBoardCache cache, MessageService messageService,
            Configurator configurator) {

        this.serverGroupBoardDAOManager = serverGroupBoardDAOManager;
        this.serverGroupResourcesDAOManager = serverGroupResourcesDAOManager;
        this.cache = cache;
        this.messageService = messageService;
        this.configurator = configurator;

    }

    @Override
    public void init(String currentServerName, boolean serverGroupMember) throws ARException {

        this.currentServerName = currentServerName;
        this.serverGroupMember = serverGroupMember;

        /*
         * load all current member board data from DB
         */
        getAllBoards();

        // get other members resources - should load the cache
        List<ServerGroupResources> resources =
                serverGroupResourcesDAOManager.getAllOthers(currentServerName);

        // put them in the cache without persisting them
        for (ServerGroupResources rs : resources) {
            // persistInDb is false, so resources just read from the DAO only go into the cache and
            // are not written back.
            setServerGroupResources(rs, false);
        }

        // This is read after the boards and resources are loaded, so work done earlier in init
        // sees the default false; none of those steps writes to the database.
        isReadOnlyDB = configurator.isReadOnlyDB();
    }

    @Override
    public ServerGroupResources buildLocalResources() throws ARException {
        ServerGroupResources ret = null;

        ImmutableConfiguration configuration =
                configurator.getConfiguration(ImmutableConfiguration.class);
        // The result is assembled from the message service's broker settings and the immutable
        // configuration's DB id; it is returned without being cached or persisted.
        String brokerUrl = messageService.getDefaultBrokerURLWithHostName();

        JmsResources jmsResources = new JmsResources();
        jmsResources.setBrokerUrl(brokerUrl);
        jmsResources.setBrokerPortNumber(messageService.getBrokerPortNumber());
        jmsResources.setBrokerConnectionPassword(messageService.getBrokerAuthenticationPassword());
        jmsResources.setBrokerMaxInactivityDurationIniDelay(messageService.getBrokerMaxInactivityDurationIniDelay());
        jmsResources.setBrokerMaxInactivityDuration(messageService.getBrokerMaxInactivityDuration());

        // The server name is currentServerName, so this is null if init has not run yet.
        ret =
                new ServerGroupResourcesImpl(currentServerName, jmsResources,
                        configuration.getDbID());

        return ret;
    }

    @Override
    public void setServerGroupResources(ServerGroupResources resources) {
        // The public overload always asks for persistence; the membership and read-only checks
        // still apply.
        setServerGroupResources(resources, true);
    }

    /**
     *
     * This private method is used to put resources into the cache and persist
     * it, if persistInDb is true, the server is a member of a server group and
     * the DB is not read-only
     *
     * @param resources
     * @param persistInDb
     */
    private void setServerGroupResources(ServerGroupResources resources,
            boolean persistInDb) {

        // put it in the cache
        cache.setResources(resources.getServerName(), resources);

        // The cache has already been updated before this point, so a failed write is only logged,
        // and the cache and database can then disagree.
        try {
            // if requested by the caller and if the server is a server group
            // member
            if (persistInDb && serverGroupMember && !isReadOnlyDB) {
                serverGroupResourcesDAOManager.set(resources);
            }
        } catch (ARException ex) {
            LOGGER.error(null, new StringBuilder(
                    "cannot persist server group resources ").append(ex.toString()).toString());
        }

    }

    @Override
    public void delete(String serverName) throws ARException {

        // The cache entry is removed first, so if the DAO delete throws, the entry is gone from
        // the cache but still in the database.
        cache.invalidate(serverName);

        if (serverGroupMember && !isReadOnlyDB ) {
            serverGroupBoardDAOManager.delete(serverName);
        }

    }

    @Override
    public MemberNodeBoard get(String serverName) throws ARException {

        MemberNodeBoard ret = this.cache.get(serverName);

        if (ret == null) {
            // On a cache miss the DAO result is returned but not put into the cache, so every
            // later miss for this name goes to the database again.
            ret = this.serverGroupBoardDAOManager.get(serverName);
        }

        return ret;
    }

    @Override
    public void insert(MemberNodeBoard memberNodeBoard) throws ARException {

        // insert
        if (serverGroupMember && !isReadOnlyDB ) {
            // The database is written before the cache, so if the DAO insert throws, the cache is
            // left unchanged. set runs in the opposite order.
            this.serverGroupBoardDAOManager.insert(memberNodeBoard);
        }

        // always put the data in the cache
        this.cache.set(memberNodeBoard);
    }

    @Override
    public void set(MemberNodeBoard memberNodeBoard) throws ARException {

        // set cache
        this.cache.set(memberNodeBoard);

        // The cache is updated first, so an exception from the DAO leaves the new board in the
        // cache but not in the database.
        if (serverGroupMember && !isReadOnlyDB ) {
            this.serverGroupBoardDAOManager.set(memberNodeBoard);
        }

    }

    @Override
    public void setCounter(MemberNodeBoard memberNodeBoard) throws ARException {

        // set it to cache
        this.cache.setBoardCounter(memberNodeBoard.getName(),
                memberNodeBoard.getCount());

        if (serverGroupMember && !isReadOnlyDB ) {
            this.serverGroupBoardDAOManager.set(memberNodeBoard);
        }

    }

    @Override
    public Map<MemberNode, MemberNodeBoard> getAllBoards() throws ARException {

        ImmutableConfiguration immutableconfiguration = configurator.getConfiguration(
                ImmutableConfiguration.class);

        CommonConfiguration commonConfiguration = configurator.getConfiguration(
                CommonConfiguration.class);

        // The cache map is the starting result; analyzeMembersAndResources and the loop below
        // remove and add entries in this same map, which is then returned.
        Map<MemberNode, MemberNodeBoard> ret = cache.getAll();

        // load the repository from the DAO objects
        List<MemberNodeBoard> allMembersFromDB =
                serverGroupBoardDAOManager.getAll();

        // retrieve resources from all members (others) of the current server group
        List<ServerGroupResources> otherMembersResources =
                serverGroupResourcesDAOManager.getAllOthers(currentServerName);

        // This may remove boards from allMembersFromDB and ret, so boards of servers with a
        // different DB id are neither merged below nor returned.
        analyzeMembersAndResources(allMembersFromDB, otherMembersResources, immutableconfiguration,
                commonConfiguration, ret);

        for (MemberNodeBoard memberNodeBoard : allMembersFromDB) {

            MemberNodeBoard cachedMemberNodeBoard =
                    ret.get(memberNodeBoard.getMemberNode());

            if (cachedMemberNodeBoard != null) {

                // check which data changed in the DB: counter or operations
                if (cachedMemberNodeBoard.getCount() != memberNodeBoard.getCount()) {

                    // take the counter from the DB
                    cachedMemberNodeBoard.setCount(memberNodeBoard.getCount());

                    // set board to cache
                    this.cache.set(cachedMemberNodeBoard);
                } else if (!memberNodeBoard.getOperations().equals(
                        cachedMemberNodeBoard.getOperations())) {
                    cachedMemberNodeBoard.setOperations(memberNodeBoard.getOperations());

                    // set board to cache
                    this.cache.set(cachedMemberNodeBoard);
                }

            } else {
                /*
                 * The board exists in the DB but not in the cache
                 */
                ret.put(memberNodeBoard.getMemberNode(), memberNodeBoard);

                // mark the board data to be refreshed
                memberNodeBoard.setRefreshBoardData(true);

                this.cache.set(memberNodeBoard);
            }
        }
        return ret;
    }

    private void analyzeMembersAndResources(List<MemberNodeBoard> allMembersFromDB,
        List<ServerGroupResources> otherMembersResources,
        ImmutableConfiguration immutableconfiguration,
        CommonConfiguration commonConfiguration, Map<MemberNode, MemberNodeBoard> returnList) {

        // Nothing is filtered when there are no database boards, no other servers' resources, or
        // the upgrade status is exactly "Pending". A null status does not block filtering.
        if (allMembersFromDB == null || allMembersFromDB.isEmpty() || otherMembersResources == null
            || otherMembersResources.isEmpty() ||
            ( commonConfiguration.getUpgradeStatus() != null && commonConfiguration.getUpgradeStatus().equals(
            "Pending"))) {
            return;
        }

        // Collects the server names of resources whose non-null DB resources differ from this
        // server's DB id. Resources with null DB resources are kept.
        List<String> nonExistentServers = otherMembersResources.stream()
            .filter(serverGroupResource -> {
                if(serverGroupResource != null && serverGroupResource.getDbResources() != null
                    && !immutableconfiguration.getDbID().equals(serverGroupResource.getDbResources())) {
                    return true;
                }
                return false;
            }).map(serverGroupResource -> serverGroupResource.getServerName())
            .collect(Collectors.toList());

        // With the static flag this message is written once per JVM, however many mismatches later
        // calls find.
        if(nonExistentServers != null && nonExistentServers.size() > 0 && !dbCheckPrinted) {
            dbCheckPrinted = true;
            ERROR_LOGGER.error("ERROR - DB id of current server is not matching with other servers, Please check Db-Host-Name, it should exactly match for all the servers in server group else server group functionality will not work correctly");
        }
        if(nonExistentServers != null && !nonExistentServers.isEmpty()) {

            Iterator<MemberNodeBoard> memberNodeBoards = allMembersFromDB.iterator();

            while(memberNodeBoards.hasNext()) {
                MemberNodeBoard individualBoard = memberNodeBoards.next();
                // A board's member-node host is compared with the collected server names. A match
                // is removed from the database list, invalidated in the cache by board name, and
                // removed from the result by member node.
                if(nonExistentServers.contains(individualBoard.getMemberNode().getHost())) {
                    memberNodeBoards.remove();
                    cache.invalidate(individualBoard.getName());
                    returnList.remove(individualBoard.getMemberNode());
                }
            }
        }

    }

    @Override
    public ServerGroupResources getServerGroupResources(String serverName) {
        // Resources come only from the cache, with no database fallback;
        // refreshServerGroupResourcesIfNull fills missing entries.
        return cache.getResources(serverName);
    }

    @Override
    public Set<MemberNodeBoard> getAllWithServerRestartStatus() throws ARException {

        // load the repository from the DAO objects
        Set<MemberNodeBoard> membersFromDB = serverGroupBoardDAOManager.getAllWithServerRestartStatus();

        // retrieve resources from all members (others) of the current server group
        List<ServerGroupResources> otherMembersResources =
                                    serverGroupResourcesDAOManager.getAllOthers(currentServerName);

        // Restart-status boards are filtered by the same DB id check, but here the board name is
        // matched rather than the member-node host.
        return getCurrentServerGroupMembers(membersFromDB, otherMembersResources);
    }

    @Override
    public List<String> getAllServerNames() throws ARException {
        return serverGroupBoardDAOManager.getAllServerNames();
    }

    /**
     * This API will validate if any member in otherMembersResources are not part of
     * current server group (db ids will be different) then it will remove those
     * servers from membersFromDB and will return list of current server group servers.
     *
     * @param membersFromDB
     * @param otherMembersResources
     * @return
     * @throws ARException
     */
    private Set<MemberNodeBoard> getCurrentServerGroupMembers(
                            Set<MemberNodeBoard> membersFromDB,
                            List<ServerGroupResources> otherMembersResources)
                                                        throws ARException {
        ImmutableConfiguration immutableconfiguration = configurator.getConfiguration(
                ImmutableConfiguration.class);

        Set<String> nonServerGroupResources = new HashSet<>();

        // Unlike analyzeMembersAndResources, this logs every mismatched server on every call.
        for(ServerGroupResources serverGroupResource : otherMembersResources) {
            if(serverGroupResource != null && serverGroupResource.getDbResources() != null
                    && !immutableconfiguration.getDbID().equals(serverGroupResource.getDbResources())){

                ERROR_LOGGER.error(new StringBuilder("Server - ").append(serverGroupResource.getServerName())
                        .append(" is not part of a server group to which admin server belongs.").toString());

                nonServerGroupResources.add(serverGroupResource.getServerName());
            }
        }

        // remove not required server objects from actual
        // list, which is member resource's db id doesn't match with current server's db id
        Iterator<MemberNodeBoard> itr = membersFromDB.iterator();
        // Each name is dropped from the set after its first match, so only the first board with a
        // given name is removed. The loop stops once the set is empty. Example: names {A} and
        // boards A, B, C: A is removed, the set empties, and B and C are never visited.
        while(itr.hasNext() && !nonServerGroupResources.isEmpty()) {
            MemberNodeBoard node = itr.next();
            if(nonServerGroupResources.contains(node.getName())) {
                itr.remove();
                nonServerGroupResources.remove(node.getName());
            }
        }

        // The set passed in is changed in place and returned, not copied.
        return membersFromDB;
    }

    @Override
    public void setServerRestartStatus(MemberNodeBoard memberNodeBoard) throws ARException {
        if (serverGroupMember && !isReadOnlyDB ) {
            // The restart status is only persisted, never cached, so getWithServerRestartStatus
            // reads it from the DAO.
            this.serverGroupBoardDAOManager.setServerRestartStatus(memberNodeBoard);
        }
    }

    @Override
    public MemberNodeBoard getWithServerRestartStatus(String serverName) throws ARException {

        // This goes straight to the DAO and bypasses the cache.
        MemberNodeBoard memberNodeBoard = serverGroupBoardDAOManager.getWithRestartStatus(serverName);

        return memberNodeBoard;
    }

    @Override
    public void refreshServerGroupResourcesIfNull() throws ARException {

        Map<MemberNode, MemberNodeBoard> allMembers = cache.getAll();

        if(allMembers != null) {

            for (MemberNodeBoard boardMember : allMembers.values()) {
                // Boards with no resources, or resources without JMS resources, are reloaded by
                // board name and cached without persisting. A null DAO result leaves the board
                // unchanged.
                if (boardMember != null && (boardMember.getResources() == null
                    ||
                    boardMember.getResources().getJmsResources() == null)) {

                    ServerGroupResources resources = serverGroupResourcesDAOManager.get(boardMember.getName());

                    if (resources != null) {
                        setServerGroupResources(resources, false);
                    }
                }
            }
        }
    }
}
