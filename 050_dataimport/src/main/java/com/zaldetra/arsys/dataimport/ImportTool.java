package com.zaldetra.arsys.dataimport;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.dataimport.contributions.ImportLoginDialog;
import com.zaldetra.arsys.dataimport.contributions.LoginManager;
import com.zaldetra.arsys.dataimport.preferences.CentralizedPreferenceStore;
import com.zaldetra.arsys.dataimport.util.Fmt;
import com.zaldetra.arsys.dataimport.util.Info;
import com.zaldetra.arsys.studio.commonui.Activator;
import com.zaldetra.arsys.studio.commonui.util.ServerInformation;
import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.ar.ARAdministratorPreference;
import com.zaldetra.arsys.studio.model.ar.ARUserPreference;
import com.zaldetra.arsys.studio.model.store.ARServerStore;
import com.zaldetra.arsys.studio.model.store.IStore;
import com.zaldetra.arsys.studio.model.store.StoreManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Single application-wide holder of the login credentials, the server stores, reference-counted
 * registry images and the choice of preference source.
 */
public class ImportTool {
    /** The core model */
    private static ImportTool theTool = null;
    private final StoreManager storeManager = StoreManager.getInstance();
    private java.util.HashMap<String, Integer> imageReferences;
    private ColorRegistry colorRegistry;
	private DataImportPlugin dataImportPlugin;
	private boolean initialized = false;
	private Shell uiShell = null;
	private String userName, password, authentication;
	private List<StatusInfo> statusList = null;
    private final Set<IStore> navigatorStores = new HashSet<IStore>();
	private ARServerStore preferenceStore = null;
    private ARAdministratorPreference adminPreferences = null;
    private ARUserPreference userPreferences = null;
    private boolean preferenceServerDefined = false;
    private CentralizedPreferenceStore adminPreferencesStore = null;
    private boolean insideRelogin = false;
    private final ArrayList<Info.InfoMarker> errors = new ArrayList<Info.InfoMarker>();
    
	
	/** Image resource paths */
	public static final String IMAGE_DO_MPORT = "icons/ImportAction.gif";
	public static final String IMAGE_TITLEBAR = "icons/DataImportTool.gif";
	public static final String IMAGE_NEW_MAPPING_FILE = "icons/NewMappingFile.gif";
	public static final String IMAGE_OPEN_MAPPING_FILE = "icons/OpenMappingFile.gif";
    public static final String IMAGE_LOGIN_BACKGROUND_SEC1 = "images/LoginBGSection1.bmp";
    public static final String IMAGE_LOGIN_BACKGROUND_SEC2 = "images/LoginBGSection2.bmp";
    public static final String IMAGE_LOGIN_BACKGROUND_SEC3 = "images/LoginBGSection3.bmp";

    /**
     * Color used to draw disabled images.
     */
    private static final Color GRAY = new Color(null, 128, 128, 128);

    /** Login imaging. */
    public static final String IMAGE_LOGIN = "icons/Login.png";

    /**
	 * Get access to the core model. There is only one per application.
	 */
	public static ImportTool getInstance() {
		// Created on the first call; every later call returns the same instance.
		if (theTool == null)
			theTool = new ImportTool();
		return theTool;
	}

	public void init(DataImportPlugin DataImportPlugin) {
		// Runs once only; later calls keep the first plugin, color registry and image counts.
		if (initialized)
			return;
		this.dataImportPlugin = DataImportPlugin;
		initialized = true;
        colorRegistry = new ColorRegistry();
        imageReferences = new HashMap<String, Integer>();
	}

	/**
	 * Images are cached in the plugin's image registry under their path, so a second call for the
	 * same path returns the same image.
	 */
	public Image getImage(String imageId) {
		if (imageId == null)
			return null;
		// Check if exists
		Image image = dataImportPlugin.getImageRegistry().get(imageId);
		if (image != null)
			return image;
		ImageDescriptor desc = DataImportPlugin.getImageDescriptor(imageId);
		if (desc != null)
		{
			image = desc.createImage();
			dataImportPlugin.getImageRegistry().put(imageId, image);
			return image;
		}
		return null;
	}
	
    /**
     * Add a image to the registry. The image, in this case, is an array of bytes
     * representing data suitable for construction of a SWT Image object.
     * The flow is:
     * <ol>
     *   <li>If we already have the image, do nothing. We return the handle that
     *    references the image.
     *   <li>If we do not have the image, as represented by the raw data, then we
     *   create a true image. This image is constructed in the registry using the
     *   handle. The handle to the image in the registry is returned.
     * </ol>
     * It is up to the calling code to release the image when appropriate,
     * using {@link #removeImageByHandle(String)} method.
     * @param data Raw image data as provided by AR and related objects.
     * @return A handle to be used to retrieve the image, or null if its construction was
     * not possible.
     */
    public String addImageToRegistry(byte[] data)
    {
    	// Only checked when assertions are enabled.
    	assert(data != null && data.length > 0);
    	byte[] digestbytes = null;
    	try
    	{
    		// The handle comes from the content digest, so identical byte arrays share one
    		// registry image and one reference count.
    		digestbytes = MessageDigest.getInstance("MD5").digest(data);
    	}
        catch ( NoSuchAlgorithmException nsae ) 
        {
			// The Java platform is required to support MD5, so this should not happen
			ModelLog.severe("Unsupported MD-5 in Java, should never happen",nsae);
			return null;
		}
		StringBuffer sb = new StringBuffer(digestbytes.length * 2);
		for ( int i = 0; i < digestbytes.length; i++ )
		{
		    sb.append(Integer.toHexString(digestbytes[i]));
		}
		String handle = sb.toString();
		// Check if exists
		if (dataImportPlugin.getImageRegistry().get(handle) == null)
		{
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			ImageData imageData = new ImageData(stream);
			// setShell must have been called first, because the image is created on the shell's
			// display.
			Image image = new Image(getShell().getDisplay(), imageData);
			dataImportPlugin.getImageRegistry().put(handle, image);
		}
		// Counted on every call, even when the image already existed, so each call needs its own
		// removeImageByHandle.
		incrementImageRefCount(handle);
		return handle;
    }
    
    /**
     * Increment reference counting for a given image.
     * @param handle The handle for the image.
     */
    private void incrementImageRefCount(String handle)
    {
		// A first reference starts from 0, so the stored count becomes 1.
		Integer refCount = imageReferences.get(handle);
		if (refCount == null)
			refCount = 0;
		++refCount;
		imageReferences.put(handle, refCount);    	
    }
    
    /**
     * Add a disabled image to the registry. In this case, we will use an
     * existing image to create a entirely new image that looks disabled
     * to the user.
     * @param handle Main lookup component.
     * @param image Image passed in by caller. We use this to create the
     * new one.
     * @return Key used to retrieve disabled image.
     */
    public String addDisabledImageToRegistry(String handle, Image image)
    {
    	// The disabled variant has its own key and its own count; it must be released with the
    	// returned suffixed key, not the source handle.
    	handle += "_disabled";
    	// Check if exists
    	if (dataImportPlugin.getImageRegistry().get(handle) == null)
		{
			// Index 0 is made transparent below; indices 1 and 2 are both gray. Pixels never set
			// keep index 0 and show through.
			RGB gray = GRAY.getRGB();
			PaletteData dataPalette = new PaletteData(new RGB[]{gray,gray,gray});
			int width = image.getBounds().width;
			int height = image.getBounds().height;
			ImageData data = new ImageData(width, height, 4, dataPalette);
			data.transparentPixel = 0;
		    int xoffset = 2, yoffset = 2;
		        
		    // For a 16 by 16 image, endX = 16 - 2 - 1 = 13, so x runs 0 to 12 and columns 2 to 14
		    // are painted; columns 0, 1 and 15 stay transparent.
		    int endX = width  - xoffset - 1;
			int endY = height  - yoffset - 1;
			  
		                                                                                
		    for(int y=0;y < endY;y++)
		    {
		        for(int x=0;x < endX;x++)
		        {
		            if(!(x == 0 || y == 0 || x == endX || y == endY) )
		            {
		                data.setPixel(x + xoffset,y + yoffset, 2);
		            }
		            else
		            {
		                data.setPixel(x + xoffset,y + yoffset, 1);
		            }
		        }
		    }
			// The mask is built from transparentPixel, so every index 0 pixel is see-through.
			ImageData mask  =  data.getTransparencyMask();
			// Uses the workbench display rather than the shell, so this path works before setShell
			// is called.
			Image imageDisable = new Image(DataImportPlugin.getDefault().getWorkbench().getDisplay(), data, mask);
			dataImportPlugin.getImageRegistry().put(handle, imageDisable);
		}
    	incrementImageRefCount(handle);
		return handle;
    }
    
    /**
     * Given a handle, obtain the image from the registry. The handle is returned from
     * calling the {@link #addImageToRegistry(byte[])} function.
     * @param handle Unique key into the registry.
     * @return The image at the location, null if it could not be found.
     */
    public Image getImageByHandle(String handle)
    {
    	if (handle == null)
    		return null;
    	return dataImportPlugin.getImageRegistry().get(handle);
    }
    
    /**
     * Indicate to the image registry that we no longer need a given image. Usually
     * called by a widget that is getting cleaned up.
     * @param handle Unique identifier for the image. This should exist, of course.
     */
    public void removeImageByHandle(String handle)
    {
    	// A null or unknown handle is ignored.
    	if (handle == null)
    		return;
    	// Check if reference exists
    	Integer refCount = imageReferences.get(handle);
    	if (refCount != null)
    	{
    		--refCount;
    		// At zero the entry leaves both the registry and the count map; a later add of the
    		// same data builds a new image.
    		if (refCount == 0)
    		{
    			dataImportPlugin.getImageRegistry().remove(handle);
    			imageReferences.remove(handle);
    		}
    		else
    			imageReferences.put(handle, refCount);
    	}
    }
    
	/**
	 * Get the color for the specified RGB.
	 * 
	 * @param color rgb of the color to return.
	 * @return the color registered for this rgb.
	 * 
	 * @see org.eclipse.jface.resource.ColorRegistry#get(String) 
	 */
	public Color getColor( RGB color ) 
	{
        if(color == null)
            return null;
		
		// Re-registering under the RGB's string form means equal RGB values always come back as
		// the one Color held by the registry.
		colorRegistry.put( color.toString(), color );
		return colorRegistry.get( color.toString() );
	}
	
	/**
	 * Allows access to the colors using the R,G and B values
	 * @param r red
	 * @param g green
	 * @param b blue
	 * @return color
	 */
    public Color getColor( int r, int g, int b)
    {
        return getColor(new RGB(r,g,b)); // the New RGB(r,g,b) is used as the key.
    }
	
	public void setShell(Shell shell) {
		// Only the first non-null shell is kept; later calls are ignored.
		if (shell != null && uiShell == null) {
			this.uiShell = shell;
		}
	}

	public Shell getShell() {
		return uiShell;
	}
	
	/**
     * Get all of the stores for the application.
     * The caller might want to sort the stores before
     * using it.
     * @return A list of the stores.
     */
    public List<IStore> getAllStores()
    {
    	// With no stores yet, this opens the login dialog through initModel unless a relogin is
    	// running.
    	if (StoreManager.getInstance().isEmpty())
    		initModel();
        // Delegates to the a private store manager, which
        // has everything we need to know about the data stores.
        return new ArrayList<IStore>(storeManager.getStores());
    }

    /**
     * Get the Set of all stores that are being shown in the navigator.
     * @return All navigator stores.
     */
    public Set<IStore> getNavigatorStores()
    {
        // The live set is returned, so callers change shared state.
        return navigatorStores;
    }
	
    /**
     * Get the store, by the name. If the store is not known,
     * it is created and connected using the current login.
     * @param server A store name.
     * @return The store, or null if it could not be found or created.
     */
    public IStore getStore(String server)
    {
    	IStore store = storeManager.getStore(server);
    	// An unknown server is connected with the credentials of the last login on the default
    	// port and RPC queue. A failure is logged and null is returned.
    	if (store == null && server != null)
    	{
			try {
				store = createStore(server, userName, password, authentication, 0, 0, false);
			} catch (ModelException me) {
				ModelLog.severe("Cannot connect to server: " + server, me);
			}
    	}
    	return store;
    }

	public IStore getStore(String server, boolean create, IStore fromStore) throws ModelException,
	ModelException {
		IStore result = storeManager.getStore(server);
		// Rebuilds when the store is missing and a source store is given, or when it exists but is
		// disconnected; credentials, port and RPC queue come from the source store.
		if (((result == null) && (fromStore != null)) || ((result != null) && (!result.isConnected()))) {
			if (fromStore instanceof ARServerStore) {
				ARServerStore fromServerStore = (ARServerStore) fromStore;

				try {
					result = createStore(server, fromServerStore.getUser(),
							fromServerStore.getPassword(), fromServerStore.getAuthentication(),
							fromServerStore.getPort(), fromServerStore.getRpcQueue(),
							false);
				} catch (ModelException e) {
					// Retried on port 0 only when an explicit port was used; a second failure
					// propagates.
					if (fromServerStore.getPort() > 0) {
						// Retry without the explicit port
						result = createStore(server, fromServerStore.getUser(),
								fromServerStore.getPassword(), fromServerStore
								.getAuthentication(), 0, fromServerStore.getRpcQueue(), false);
					} else {
						throw e;
					}
				}
			}
		}

		return result;
	}
	
    /**
	 * Create the workspace model for the first time upon login.
	 */
	public void initModel() {
		// During relogin the relogin dialog already runs, so no second login is started.
		if (!isInsideRelogin())
			loadModel();
	}

	private void addStore(IStore store, boolean fireEvent) {
		StoreManager.getInstance().addStore(store, fireEvent);
	}
	
	/**
	 * Load the model
	 */
	public boolean loadModel() 
	{
		// The common UI must read this plugin's preferences before the login dialog is built.
		Activator.getDefault().setPreferenceStore(DataImportPlugin.getDefault().getPreferenceStore());
		
		// Display.getCurrent requires the calling thread to be the UI thread.
		ImportLoginDialog loginDlg = new ImportLoginDialog(Display.getCurrent().getActiveShell());
		if (loginDlg.open() == Window.OK) {
			doLogin(loginDlg);
			String defaultLogFileLocation = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString() + "/dataimport.log";
			IPreferenceStore preferenceStore = null;
			boolean prefServerDefined = ImportTool.getInstance().isPreferenceServerDefined();
			if (prefServerDefined && ImportTool.getInstance().getAdminPreferencesStore() != null)
				preferenceStore = ImportTool.getInstance().getAdminPreferencesStore();
			else
				preferenceStore = DataImportPlugin.getDefault().getPreferenceStore();

			// A non-empty log location is kept; only an empty value gets the workspace default.
			if (preferenceStore != null && (preferenceStore.getString("prefLogFileLocation") == null || (preferenceStore.getString("prefLogFileLocation") != null) && preferenceStore.getString("prefLogFileLocation").length() <= 0))
				preferenceStore.setValue("prefLogFileLocation", defaultLogFileLocation);

			return true;
		} else {
			return false;
		}
	}

	private void doLogin(ImportLoginDialog loginDlg) {
		boolean showErrors = false;
		// Cleared so the dialog below reports only this login's problems.
		errors.clear();
		List<ServerInformation> serverNames = loginDlg.getServerNames();
		userName = loginDlg.getUserName();
		password = loginDlg.getPassword();
		authentication = loginDlg.getAuthentication();

		for (ServerInformation info : serverNames) {
			String server = info.getName();
			int tcp = info.getTcpPort();
			int rpc = info.getRpcNumber();
			// Servers marked with a leading '#' are skipped at login.
			if (server.startsWith("#"))
				continue;

			try {
				IStore store = createStore(server, userName, password,
						authentication, tcp, rpc, false);

				if (store != null) {
					// Servers with a major version below 7 are reported with error 5427, closed
					// and removed without a change event.
					if (store != null && store.getMajorVersion() < 7) {
						String version = new StringBuilder(String.valueOf(store
								.getMajorVersion())).append(".").append(
										store.getMinorVersion()).toString();
						addMarkerForServer(store.getName(), Fmt.err(
								5427, store
								.getName(), version),
								5427,
								Info.Type.ERROR);
						store.close();
						StoreManager.getInstance().removeStore(store, false);
						showErrors = true;
					}
				}

				// Login status messages become warnings tagged with the user and server.
				if (statusList != null && statusList.size() > 0) {
					for (StatusInfo status : statusList) {
						addMarkerForServer(server, new StringBuilder(
								String.valueOf(status.toString())).append(
										Fmt.str(" User: {0} Server: {1}",
												userName, server)).toString(),
												(int) status.getMessageNum(), Info.Type.WARNING);
					}
					showErrors = true;
				}
			} catch (ModelException me) {
				ModelLog.severe(
						"Could not initialize store. Server: " + server, me);

				addMarkerForServer(server, Fmt.str("{0} Server: {1}", me
						.getLocalizedMessage(), server),
						5401, Info.Type.ERROR);
				showErrors = true;

				if (getShell() != null)
					getShell().setCursor(null);
			}
		}

		// All problems are shown in one dialog after every server has been tried.
		if (showErrors) {
			Info.showProblems(Fmt.str(
					"Unable to connect to the following servers."), errors);
		}

		// The preference server must be set before the preference objects are read from it. When
		// one is chosen, server-side preferences take precedence in the preference lookups;
		// otherwise the plugin's local store is used.
		if (loginDlg.getPrefStore() != null) {
			preferenceStore = loginDlg.getPrefStore();
			createAdminPreferences(userName);
			createUserPreferences(userName);
			preferenceServerDefined = true;
			adminPreferencesStore = new CentralizedPreferenceStore(
					adminPreferences, userPreferences);
		}
		else
			preferenceServerDefined = false;

		// Runs after stores and preferences are in place.
		LoginManager.login(userName);
	}

	private void addMarkerForServer(String server, String message,
			int messageNum, Info.Type warning) {
		errors.add(new Info.InfoMarker(server, message, messageNum, warning));

	}

	private void createAdminPreferences(String userName) {
		try {
			adminPreferences = preferenceStore
			.getAdministratorPreference(userName);
		} catch (ModelException e) {
			ModelLog.severe(
					"No administrator preference entry found on server : "
					+ preferenceStore.getName()
					+ " for user : " + userName, e);
			// With no stored entry, a fresh object bound to the server is used, so
			// storeAdminPreferences later writes a new entry.
			adminPreferences = new ARAdministratorPreference(
					preferenceStore);
		}
	}

	private void createUserPreferences(String userName) {
		try {
			userPreferences = preferenceStore
			.getUserPreference(userName);
		} catch (ModelException e) {
			ModelLog.severe(
					"No user preference entry found on server : "
					+ preferenceStore.getName()
					+ " for user : " + userName, e);
			userPreferences = new ARUserPreference(
					preferenceStore);
		}
	}

	public ARServerStore getPreferenceServerStore() {
		return preferenceStore;
	}

	public ARAdministratorPreference getAdminPreferences() {
		return this.adminPreferences;
	}

	public ARUserPreference getUserPreferences() {
		return this.userPreferences;
	}

	/**
	 * Both writes share one try, so a failure writing the administrator entry also skips the user
	 * entry.
	 */
	public void storeAdminPreferences() {
		try {
			if (this.getPreferenceServerStore() != null
					&& this.adminPreferences != null)
				this.getPreferenceServerStore()
				.setAdministratorPreference(this.adminPreferences);
			if (this.getPreferenceServerStore() != null
					&& this.userPreferences != null)
				this.getPreferenceServerStore()
				.setUserPreference(this.userPreferences);
		} catch (ModelException e1) {
			ModelLog.severe(
					"Could not create preference entry on server : "
					+ getPreferenceServerStore()
					.getName()
					+ " for user : " + getUserName(), e1);
		}
	}

	public boolean isPreferenceServerDefined() {
		return preferenceServerDefined;
	}

	public CentralizedPreferenceStore getAdminPreferencesStore() {
		return adminPreferencesStore;
	}

	public boolean getPreferenceBooleanValue(String prefConstant) {
		if (getInstance().isPreferenceServerDefined()
				&& getInstance().getAdminPreferencesStore() != null)
			return getInstance().getAdminPreferencesStore().getBoolean(
					prefConstant);
		return dataImportPlugin.getPreferenceStore()
		.getBoolean(prefConstant);
	}

	public String getPreferenceStringValue(String prefConstant) {
		if (getInstance().isPreferenceServerDefined()
				&& getInstance().getAdminPreferencesStore() != null)
			return getInstance().getAdminPreferencesStore().getString(
					prefConstant);
		return dataImportPlugin.getPreferenceStore().getString(prefConstant);
	}

    public void dispose()
    {
    	// With no stores there is nothing to close and image counts are left as they are.
    	if (StoreManager.getInstance().isEmpty())
    		return;
        if (imageReferences != null)
        	imageReferences.clear();
        // Close anything related to data connection
    	// of this tool. We need to disconnect from the server.
        for (IStore store : storeManager.getStores())
        {
        	try
        	{
        		// Close failures are ignored so every remaining store still gets closed.
        		store.close();
        	}
        	catch (Exception e)
        	{}
        }
    }

    /**
     * Returns null when the server or user is null. The store joins the manager before connecting,
     * so it stays there even when init or login throws.
     */
    private IStore createStore(String server, String userName, String password, String authentication, int tcp,
			int rpc, boolean fireEvent) throws ModelException, ModelException {
		ARServerStore store = null;
		// A leading '#' marks a server that is added without connecting
		boolean connectToServer = true;
		if (server != null && userName != null) {
			if (server.startsWith("#")) {
				connectToServer = false;
				// "#srv" adds a store named "srv" without connecting.
				server = server.substring(1);
			}
			store = new ARServerStore(server, userName, password, authentication, tcp, rpc);
			addStore(store, fireEvent);
			if (connectToServer) {
				// Set busy state while initializing the server
				if (getShell() != null)
					getShell().setCursor(
							getShell().getDisplay().getSystemCursor(
									SWT.CURSOR_WAIT));
				try {
					store.init();
					store.setOverlayGroup("1");
					// Overwritten on each connection; doLogin reads it right after this call.
					statusList = store.login(false);
				} finally {
					// The wait cursor is reset even when init or login throws.
					if (getShell() != null)
						getShell().setCursor(null);
				}
			}
			return store;
		} else {
			return null;
		}
	}

	public void relogin() {
		ImportLoginDialog loginDlg = new ImportLoginDialog(Display.getCurrent().getActiveShell());
		loginDlg.setCheckOpenEditors(true);
		// Set before the dialog so initModel does not open a second login while stores are being
		// replaced.
		setInsideRelogin(true);
		if (loginDlg.open() == Window.OK) {
			// Iterates a copy, so removing stores inside the loop is allowed.
			for (IStore store : getAllStores()) {
				try {
					if (store.isConnected())
						store.close();
				} catch (ModelException e) {
					// do nothing here
				}
				StoreManager.getInstance().removeStore(store, true);
			}
			doLogin(loginDlg);
			// One event after the new login, after a removal event for each old store.
			StoreManager.getInstance().firePropertyChangeEvent(
					"Store_Added", null, null);
		}
		setInsideRelogin(false);
	}

	public boolean validateServer(String serverName) {
		// These reserved names are accepted without any connection.
		if (serverName == null || serverName.trim().equals(""))
			return false;
		else if ("@".equals(serverName) || "*".equals(serverName) || "*".equals(serverName) || Fmt.str("CURRENT SERVER").equals(serverName) || Fmt.str("CURRENT TRANSACTION").equals(serverName) || Fmt.str("CURRENT SCREEN").equals(serverName))
			return true;

		IStore store = StoreManager.getInstance().getStore(serverName);
		if (store != null && store.isConnected())
			return true;

		try {
			// Tries each connected navigator store's credentials in turn; a ModelException from
			// any of them ends the search with false.
			for (IStore storeItem : getNavigatorStores()) {
				if (storeItem.isConnected()) {
					store = getStore(serverName, true,
							storeItem);
					if (store != null && store.isConnected())
						return true;
				}
			}
		} catch (ModelException e) {
			return false;
		}

		return false;
	}

	public boolean isInsideRelogin() {
		return insideRelogin;
	}

	public void setInsideRelogin(boolean insideRelogin) {
		this.insideRelogin = insideRelogin;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getAuthentication() {
		return authentication;
	}
}
