package com.zaldetra.arsys.artools.dataextraction.perforce;

import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;
import com.perforce.p4java.client.IClient;
import com.perforce.p4java.core.ChangelistStatus;
import com.perforce.p4java.core.IChangelist;
import com.perforce.p4java.core.file.FileAction;
import com.perforce.p4java.core.file.FileSpecBuilder;
import com.perforce.p4java.core.file.FileSpecOpStatus;
import com.perforce.p4java.core.file.IFileSpec;
import com.perforce.p4java.exception.AccessException;
import com.perforce.p4java.exception.ConnectionException;
import com.perforce.p4java.exception.RequestException;
import com.perforce.p4java.impl.generic.core.Changelist;
import com.perforce.p4java.impl.generic.core.file.FileSpec;
import com.perforce.p4java.impl.mapbased.server.Server;
import com.perforce.p4java.server.IServer;
import com.perforce.p4java.server.ServerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Perforce helper class for helping with following operations:<br>
 * <li> Connecting to perforce server
 * <li> Adding/updating files to workspace/perforce server
 * <li> Committing changes onto server
 * <li> Some ticket/changeList level operations
 */
public class P4Helper {

    //logger
    private static ARLogger logger = ARLogger.getLogger(P4Helper.class);

    // Helper instance
    private static P4Helper p4Helper = null;

    // perforce server object
    private IServer server = null;

    // List of checked out files to avoid its modification
    private List<String> checkedOutFiles = null;

    /**
     * Initialization constructor
     */
    private P4Helper(String ticketPath) {
        // create a backup ticket for old
        File file = new File(ticketPath);
        // Any existing ticket file is moved to "<ticketPath>.bak" so this session's login writes a
        // fresh ticket. handleTicket deletes that ticket and moves the backup back.
        if (file.exists())
            file.renameTo(new File(ticketPath + ".bak"));
    }


    /**
     * For getting single instance of P4Helper
     *
     * @return P4Helper instance
     */
    public static P4Helper getPerforceHelper(String ticketPath) {
        // The instance is created lazily and ticketPath is used only on that first call. Later
        // calls get the same instance with no new backup until closeConnection resets it to null.
        if (p4Helper == null)
            p4Helper = new P4Helper(ticketPath);

        return p4Helper;
    }


    /**
     * Getting connection to server
     *
     * @return true if connection is established
     * @throws ARToolsException
     */
    public boolean establishConnection(String userName, String password, String serverUrl) throws ARToolsException {

        logger.debug("Starting establishConnection() to get object of server- " + serverUrl);

        boolean isConnectionEstablished = false;

        try {

            server = ServerFactory.getServer("p4java://" + serverUrl, null);

            // The order matters: the user name must be set before login(password) so the login
            // applies to that user.
            if (server != null) {
                // connect to server
                server.connect();
                // set username
                server.setUserName(userName);

                //login to p4-server
                server.login(password);
                // The flag becomes true only when connect, setUserName and login all succeed.
                // Every failure becomes an ARToolsException, so false is returned only when the
                // factory returns null.
                isConnectionEstablished = true;

            }

        }
        catch (Exception ex) {
            // Throw ARToolsException
            throw new ARToolsException("Error occured while connecting to server : " + serverUrl + ", " +
                    ex.getMessage());
        }
        logger.debug("Finished up with execution of establishConnection()");
        return isConnectionEstablished;

    }


    /**
     * Seting the client.
     *
     * @param client client to be set for workspace.
     * @return true if client is set else false
     * @throws ARToolsException If problem in setting client server.
     */
    public boolean setClient(String client) throws ARToolsException {

        int index = 0;
        try {
            // Client will be used for adding/updating files to/ from workspace/perforce server.
            IClient currentClient = server.getClient(client);
            // Every later add, edit, sync, revert and changelist call goes through
            // server.getCurrentClient(). This must therefore run after establishConnection and
            // before those operations.
            server.setCurrentClient(currentClient);
            return true;

        }
        catch (Exception e) {
            throw new ARToolsException("Error occured while setting perforce client, " + e.getMessage());
        }


    }


    /**
     * CheckIn files into server using the specified changeList.
     *
     * @param filesToAdd    List of files which need to added to perforce
     * @param filesToUpdate List of files which need to be updated on perforce
     * @param changeListID :perforce changelist id
     * @return true if no error occur, false otherwise
     * @throws ARToolsException File adding/updating related error.
     */
    public boolean checkIn(List<IFileSpec> filesToAdd, List<IFileSpec> filesToUpdate, int changeListID) throws
            ARToolsException {
        logger.debug("Starting execution of CheckIn()...");

        boolean isSuccess = true;
        try {

            // List of all files.
            List<IFileSpec> changedFiles = null;

            logger.info("Updating changeList : " + changeListID);
            // The changelist object is fetched before files are added so the later update/submit
            // acts on the same changelist.
            IChangelist changeList = server.getChangelist(changeListID);

            // add to changeList if files need to be added to server
            if (!filesToAdd.isEmpty()) {
                logger.info("Adding new files to perforce.");
                // &= lets each step continue after a failure while still marking the whole
                // check-in as failed.
                isSuccess &= addFilesInPerforce(filesToAdd, changeListID);
            }

            // update changeList if required
            if (!filesToUpdate.isEmpty()) {
                logger.info("Updating existing files to perforce.");
                isSuccess &= updateFilesInPerforce(filesToUpdate, changeListID, false);
            }

            //reverting unchanged files
            logger.info("Reverting unchanged files from changelist...");
            // Unchanged files must be reverted before the changelist is read back, so a changelist
            // holding only unchanged files comes back empty and is deleted below instead of
            // submitted.
            revertFiles(changeListID);

            // List of updated files.
            changedFiles = server.getChangelistFiles(changeListID);

            // check if any file changed. If yes, then submit the changeList to perforce otherwise not.
            if (changedFiles == null || changedFiles.isEmpty() || changedFiles.get(0).getAction() == null) {
                // Only the first entry is examined. A null action on it is taken to mean the
                // server returned no opened files.
                logger.info("Perforce server and local workspace have identical files, No need to check-in ");

                // deleting changeList
                server.deletePendingChangelist(changeListID);

            }
            else {
                // submitting files
                logger.info("Submitting changelist...");
                // update() pushes the local changelist fields to the server before submit.
                // submit(false) does not reopen the submitted files.
                changeList.update();
                List submitResult = changeList.submit(false);

                // checking for important error here
                if (submitResult == null || submitResult.isEmpty())
                    logger.info("Nothing is submitted");
                else {
                    for (Object file : submitResult) {
                        if (file != null) {
                            // Only result entries that carry an action and have ERROR status count
                            // as failures. Entries without an action are informational and are
                            // skipped.
                            if (((IFileSpec) file).getAction() != null && ((IFileSpec) file).getOpStatus() == FileSpecOpStatus.ERROR) {
                                isSuccess &= false;
                                logger.warn("Error occured while submitting file :" + ((IFileSpec) file).getOriginalPath().getPathString() + ", " + (
                                        (IFileSpec) file).getStatusMessage());
                            }

                        }
                    }
                }
            }

        }
        catch (Exception e) {
            // Any exception, including from deletePendingChangelist or submit, is rethrown as
            // ARToolsException and the accumulated isSuccess is discarded.
            throw new ARToolsException("Error occured during check-in into perforce, " + e.getMessage());
        }

        logger.debug("Finished up with execution of checkIn()");
        return isSuccess;
    }


    /**
     * Adding files into perforce server.
     *
     * @param filesTobeAdded perforce file objects of files that need to be added.
     * @param changeListID current changeList id.
     * @return true if no error occur, false otherwise
     * @throws com.perforce.p4java.exception.ConnectionException
     *                             Connection exception
     * @throws com.perforce.p4java.exception.AccessException
     *                             Access related error
     */
    public boolean addFilesInPerforce(List<IFileSpec> filesTobeAdded, int changeListID)
            throws ConnectionException, AccessException {

        logger.debug("Starting execution of addFilesInPerforce()...");


        int index = 0;
        boolean isSuccess = true;

        // create a perforce client
        IClient currentClient = server.getCurrentClient();

        // List of files that need to be added
        List<IFileSpec> addedFiles = null;

        // Create lists for text, binary and other files.
        List<IFileSpec> textFilesList = new ArrayList<IFileSpec>();
        List<IFileSpec> binaryFilesList = new ArrayList<IFileSpec>();
        List<IFileSpec> otherFilesList = new ArrayList<IFileSpec>();


        /* Initializing text and  binary extensions arrays.*/
        //get Array of all extensions from their respective string values
        StringTokenizer textExtensionTok = new StringTokenizer(".asp,.cnf,.css,.htm,.html,.inc,.ini,.js,.log,.pdm,.arx,.rptdesign,.arr", ",");
        List<String> textExtensions = new ArrayList<String>();
        while (textExtensionTok.hasMoreTokens())
            textExtensions.add(textExtensionTok.nextToken().trim());
        StringTokenizer binaryExtensionTok = new StringTokenizer(".bmp,.btr,.doc,.dot,.ico,.jpg,.jar,.war,.rar,.ear,.pdf,.ppt,.xls,.rpt", ",");
        List<String> binaryExtensions = new ArrayList<String>();
        while (binaryExtensionTok.hasMoreTokens())
            binaryExtensions.add(binaryExtensionTok.nextToken().trim());

        logger.debug("All extensions are gathered..");

        //following steps are required to divide all file object into categories (Text, binary and others)
        for (IFileSpec file : filesTobeAdded) {

            String fileName = file.getOriginalPathString();

            // split all file name according to the extension.
            String fileExt = "";
            try {
                //get extension of the current file
                fileExt = fileName.substring(fileName.lastIndexOf("."), fileName.length());

                // check for their fit in which so that they can take us for further getting proper of extension for perforce
                if (textExtensions.contains(fileExt))
                    textFilesList.add(file);
                else if (binaryExtensions.contains(fileExt))
                    binaryFilesList.add(file);
                    // if some file doesn't have extension then include it to others which refer for default perforce
                    // use of -t option while calling addFiles()
                else
                    otherFilesList.add(file);

            }
            catch (Exception e) {
                logger.warn("Unable to find extension for file : " + file + ", perforce will decide its type" +
                        "(binary/text)");
                otherFilesList.add(file);
            }
        }

        //add files into the perforce workspace
        List<IFileSpec> filesAddedFromList = new ArrayList<IFileSpec>();
        if (!textFilesList.isEmpty())
            filesAddedFromList = currentClient.addFiles(textFilesList, false, changeListID, "text", false);

        addedFiles = new ArrayList<IFileSpec>(filesAddedFromList);
        filesAddedFromList = new ArrayList<IFileSpec>();
        if (!binaryFilesList.isEmpty())
            filesAddedFromList = currentClient.addFiles(binaryFilesList, false, changeListID, "binary", false);

        addedFiles.addAll(filesAddedFromList);
        filesAddedFromList = new ArrayList<IFileSpec>();
        if (!otherFilesList.isEmpty())
            filesAddedFromList = currentClient.addFiles(otherFilesList, false, changeListID, null, false);

        addedFiles.addAll(filesAddedFromList);
        // check for error while adding files to client
        if (addedFiles != null) {
            for (Object file : addedFiles) {
                if (file != null) {
                    if (((IFileSpec) file).getOpStatus() != FileSpecOpStatus.VALID) {
                        isSuccess = false;
                        logger.error("Unable to add file :" + ((IFileSpec) file).getOriginalPath().getPathString() + ", " + ((IFileSpec) file).getStatusMessage());
                    }

                }
            }
        }
        logger.debug("Finished up with execution of addFilesInPerforce().");
        return isSuccess;
    }


    /**
     * Updating existing files into perforce server.
     *
     * @param filesTobeUpdated existing file object related to perforce.
     * @param changeListID changeList id (inner id of perforce server)
     * @param doSync true: if sync operation is to be performed, false otherwise
     * @return true if no error occur, false otherwise
     * @throws com.perforce.p4java.exception.RequestException
     *                             server copy exception
     * @throws com.perforce.p4java.exception.ConnectionException
     *                             Connection exception
     * @throws com.perforce.p4java.exception.AccessException
     *                             access exception
     */
    public boolean updateFilesInPerforce(List<IFileSpec> filesTobeUpdated, int changeListID, boolean doSync)
            throws RequestException, ConnectionException, AccessException {

        logger.debug("Starting execution of updateFilesInPerforce()...");

        int index = 0;

        // client reference for perforce operations
        IClient currentClient = server.getCurrentClient();

        //list of all file's path of filesTobeUpdated list
        List<String> filePaths = new ArrayList<String>();
        // The paths are collected so only these files are synced. doSync is passed as the clobber
        // flag, and the sync runs whether it is true or false.
        for (IFileSpec fileToPath : filesTobeUpdated) {
            filePaths.add(fileToPath.getOriginalPathString());
        }


        // if sync operation is required then do it
        // but sync operation may change lots of files (it depends on what gets modified on the server)
        syncPerforceClient(filePaths, doSync);

        // Update the changeList with some changes if it is required
        List<IFileSpec> editedFiles = currentClient.editFiles(filesTobeUpdated, false, false, changeListID, null);

        boolean isSuccess = true;
        if (editedFiles != null) {
            for (Object file : editedFiles) {
                if (file != null) {
                    if (((IFileSpec) file).getOpStatus() == FileSpecOpStatus.ERROR) {
                        isSuccess = false;
                        logger.error("Unable to edit file :" + ((IFileSpec) file).getOriginalPath().getPathString() + ", " + ((IFileSpec) file).getStatusMessage());
                    }
                }
            }
        }
        logger.debug("Finished up with execution of updateFilesInPerforce().");
        return isSuccess;
    }


    /**
     * Creting reader, writer streams for the specified file from perforce workspace.
     *
     * @param filePath     -Actual file path which stored in server.
     * @return IO stream
     * @throws ARToolsException Stream related error.
     */
    public Map<BufferedReader, FileAction> getStreamFromPerforce(String filePath)
            throws ARToolsException {

        // server must already be connected; the user name comes from that connection.
        logger.debug("Starting getStreamFromPerforce() for file : " + filePath + " " + "through user- " + server.getUserName());

        FileAction fileAction = null;

        // A Map for fileactions and stream
        Map<BufferedReader, FileAction> fileActions = new LinkedHashMap<BufferedReader, FileAction>();

        BufferedReader inputStream = null;

        BufferedReader outputStream = null;

        try {
            // Get the list of files from client view with specified filespec.
            List<IFileSpec> depotFileList = server.getDepotFiles(FileSpecBuilder.makeFileSpecList(new String[]{filePath}), false);

            // if file is not present on the server then it is recently added
            if (depotFileList == null || depotFileList.get(0).getAction() == null || depotFileList.get(0).getAction() == FileAction.DELETE) {
                // A depot file that is missing or deleted at head is reported as ADD under a null
                // reader key, so callers must accept a null key. The map holds at most one entry.
                outputStream = null;
                inputStream = null;
                //Normally we write data on server side for ADD case
                fileAction = FileAction.ADD;       //for ADD
                fileActions.put(outputStream, fileAction);

            }
            else {
                // Assuming depotFileList contains only one file
                if (depotFileList.get(0).getAction() != FileAction.DELETE) {
                    // Only the first depot entry is used. getContents(true) omits the header line.
                    // The reader is left open and the caller owns closing it.
                    IFileSpec file = depotFileList.get(0);
                    // Create a stream on server for specified file.
                    inputStream = new BufferedReader(new InputStreamReader(file.getContents(true)));
                    //normally we are reading data from server for SYNC case
                    fileAction = FileAction.SYNC;       //for SYNC
                    fileActions.put(inputStream, fileAction);
                }


            }

        }

        // If any IO related error occured.
        catch (Exception e) {
            // Errors are logged, not thrown. An empty depot list also ends here, through get(0),
            // so an empty map signals failure.
            logger.error("Error occured during getting read/write stream from perforce for file :" + filePath +
                    ", " + e.getMessage());

        }
        logger.debug("Finished up with getStreamFromPerforce() for file : " + filePath);
        // Returning stream
        return fileActions;
    }


    /**
     * Perform the operations which is required before closing the connection.
     *
     * @throws ARToolsException Server related error
     */
    public void closeConnection(String ticketPath) throws ARToolsException {
        logger.debug("Closing perforce server connection...");
        try {
            // first close the server
            server.disconnect();
            // The singleton is cleared only when disconnect succeeds. The ticket restore in
            // finally runs either way.
            p4Helper = null;

        }
        catch (Exception e) {

            // Throw ARToolsException, If any problem in closing connection.
            throw new ARToolsException("Error occured while closing connection, " + e.getMessage());
        }

        // ticket handling
        finally {
            // The ticket restore runs even when disconnect throws.
            handleTicket(ticketPath);
        }

    }


    /**
     * Performing checkout operation for the specified directory from local workspace.
     *
     * @param directory -directory need to be checkout.
     * @return list of checked out files
     * @throws ARToolsException Checkout operation related error
     */
    public List<IFileSpec> checkOutFiles(String directory, int changeListID) throws ARToolsException {
        List<IFileSpec> checkedOutFiles = new ArrayList<IFileSpec>();
        try {
            IClient currentClient = server.getCurrentClient();
            // The directory string is passed as a single file spec unchanged. A wildcard, if
            // needed, must be part of the argument. This local list hides the checkedOutFiles
            // field, which is not touched.
            checkedOutFiles.add(new FileSpec(directory));
            checkedOutFiles = currentClient.editFiles(checkedOutFiles, false, true, changeListID, null);
        }

        catch (Exception e) {
            // If any Server related error or operation related error
            throw new ARToolsException("Error occured while checking out files from directory : " + directory);
        }


        return checkedOutFiles;
    }


    /**
     * Creating a new changeList (learn about it from p4 documentation) and returning its changeList ID for any operation
     * I.e. seeting description etc.
     *
     * @param description Change list description.
     * @return changeList id number.
     */
    public int createChangeList(String description) throws ARToolsException {

        logger.debug("Starting execution of createChangeListID()");
        IClient client = null;
        int changeListNumber = -1;
        try {
            // Get the currently used client for beginning checkin operation.
            client = server.getCurrentClient();

            // Get the correct change list for repective client.
            IChangelist changeList = client.createChangelist(new Changelist(-1,
                    client.getName(), server.getUserName(), ChangelistStatus.NEW, new Date(), description, false,
                    (Server) server));

            changeListNumber = changeList.getId();
            logger.info("ChangeList - " + changeListNumber + " is created for client " + client.getName());
        }
        catch (Exception e) {
            // Any Server error or opereation related error.
            throw new ARToolsException("Error occured while creating changelist for client :" + client.getName());
        }
        logger.debug("Finished up with execution of createChangeListID()");
        return changeListNumber;
    }


    /**
     * calling p4java client's sync operation for updating perfore clients from its server.
     *
     * @param fileToSync - list of all files need to be updated.
     * @param clobber - perforce clobber property
     * @return list of all updated files
     */
    public List<IFileSpec> syncPerforceClient(List<String> fileToSync, boolean clobber) {
        logger.debug("Starting execution of syncPerforceClient()...");
        List<IFileSpec> fileSpecList = new ArrayList<IFileSpec>();
        // create fileSpecs from fileToSync list (passed)
        for (String filePath : fileToSync) {
            fileSpecList.add(new FileSpec(filePath));
        }

        try {
            // calling sync operation of perforce
            fileSpecList = server.getCurrentClient().sync(fileSpecList, clobber, false, !clobber, false);
            logger.debug("Sync files :\n" + fileSpecList);
        }
        catch (Exception e) {
            // On failure, the unsynced input specs are returned.
            logger.warn("Some error occured during perforce sync , " + e.getMessage());
        }
        logger.debug("Finished up with execution of syncPerforceClient().");
        return fileSpecList;
    }


    /**
     * Gathering checked out files of client..
     */
    public void gatherCheckedOutFiles(Map<String, String> fileToChecksum, boolean print) {
        logger.debug("Starting execution of gatherCheckedOutFiles()...");
        List<IFileSpec> checkedOutFileSpecs = new ArrayList<IFileSpec>();
        // The field is replaced on every call, not appended to.
        checkedOutFiles = new ArrayList<String>();
        // create fileSpecs from fileToChecksum (passed)
        for (String filePath : fileToChecksum.keySet()) {
            checkedOutFileSpecs.add(new FileSpec(filePath));
        }

        // allClients=true counts files opened by any user or workspace. null, 0 and -1 leave
        // client, count and changelist unrestricted.
        try {
            //Get all checked out files of the client.
            if (!checkedOutFileSpecs.isEmpty())
                checkedOutFileSpecs = server.getOpenedFiles(checkedOutFileSpecs, true, null, 0, -1);
        }
        catch (Exception e) {
            logger.error("Unable to retrieve checked out files from perforce , " + e.getMessage());
        }

        if (!checkedOutFileSpecs.isEmpty()) {
            // A null action on the first entry means nothing is opened. If the query failed, the
            // local specs built above remain, their action is null, and nothing is recorded.
            if (checkedOutFileSpecs.get(0).getAction() != null) {
                if (print) {
                    logger.info("Listing out all checked out files from perforce");
                    for (IFileSpec fileSpec : checkedOutFileSpecs) {
                        // print only changes logging; both branches record the same depot paths.
                        checkedOutFiles.add(fileSpec.getDepotPathString());
                        logger.warn(fileSpec.getDepotPathString() + " - checked out by " + fileSpec.getUserName());
                    }
                    logger.info("DET will not process above checked out files.");
                }
                else {
                    for (IFileSpec fileSpec : checkedOutFileSpecs) {
                        checkedOutFiles.add(fileSpec.getDepotPathString());
                    }

                }

            }
        }

        logger.debug("Finished up with execution of gatherCheckedOutFiles().");
    }


    /**
     * Handling ticket at closing time of connection.
     *
     * @param originalTicket original ticket name.
     */
    public void handleTicket(String originalTicket) {
        // when a connection is closed then delete "P4TICKETS" files (if exists) from DET
        File ticketFile = new File(originalTicket);
        // The session ticket is deleted first, so moving the backup back does not collide with an
        // existing file.
        if (ticketFile.exists()) {
            ticketFile.delete();
        }

        // rename back old ticket file if required
        ticketFile = new File(originalTicket + ".bak");
        if (ticketFile.exists())
            ticketFile.renameTo(new File(originalTicket));

    }


    /**
     * Reverting files which are unchanged but checked out.
     *
     * @param changeListID pending changelist id.
     */
    public void revertFiles(int changeListID) {
        logger.debug("Starting execution of revertFiles()");

        List<IFileSpec> allFiles = new ArrayList<IFileSpec>();
        try {
            // Revert unchanged files of the changelist.
            allFiles = server.getCurrentClient().revertFiles(allFiles, false, changeListID, true, false);
        }
        catch (Exception e) {
            logger.error("Error occured while reverting changelist : " + changeListID);
        }
        logger.debug("Finished up with execution of revertFiles()");

    }

    /**
     * Clearing checkedOutFile data.
     *
     */
    public void clearCheckedOutData() {
        logger.info("Starting execution of clearCheckedOutData()");
        // This must follow gatherCheckedOutFiles, which creates the list. Afterwards
        // getCheckedOutFiles returns null until the next gather.
        checkedOutFiles.clear();
        checkedOutFiles = null;
        logger.info("finished up with execution of clearCheckedOutData()");
    }


    /**
     * Getting list of checked out files.
     *
     * @return list of checkedout files
     */
    public List<String> getCheckedOutFiles() {
        // This returns the field itself, which is null before the first gather and after
        // clearCheckedOutData.
        return checkedOutFiles;
    }

}
