/*
 * Routes each plugin request. dispatchRequest resolves an Action from the path info (script, CSS
 * or image directory) or else from the "action" parameter. Resource actions are served by the
 * configured ResourceLoaders behind a conditional-GET check, which uses ResourceCache timestamps
 * and If-Modified-Since. Any other action goes to the handler registered for its id, then to the
 * default handler. The loaders and handlers must be set before a matching request arrives, since
 * the handle methods use them without a null check. Checked failures are logged, not rethrown.
 */
package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.AuthenticationException;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestDispatcher {

    /**
     * Default lifetime in seconds (86,400), used when the http.cache.lifetime property is absent.
     */
    private static final long HTTP_CACHE_LIFETIME = 24 * 60 * 60;  // 24 hours

    private String[] localizedMessageKeys;
    private ResourceLoader cssResourceLoader;
    private ResourceLoader scriptResourceLoader;
    private ResourceLoader imageResourceLoader;
    private RequestHandler defaultHandler;
    private HashMap<String, RequestHandler> handlers = new HashMap<String, RequestHandler>();
    private final static String CLASSNAME = RequestDispatcher.class.getName();
    
    RequestDispatcher(String[] localizedMessageKeys) {
        this.localizedMessageKeys = localizedMessageKeys;
    }

    public static void tellBrowserDontCache(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Last-Modified", new Date().getTime());
    }

    /**
     * With the default 86,400 s this sends "public,max-age=86400" and an Expires of now +
     * 86,400,000 ms; a property of 0 sends just "public" and no Expires. A non-numeric property
     * makes parseLong throw NumberFormatException.
     */
    public static void tellBrowserToCache(long lastModified, HttpServletResponse response) {
        // if the server property http.cache.lifetime is set to 0, no max-age and no
        // Expires header are sent. The lifetime is given in seconds.
        long httpCacheLifetime = Long.parseLong(Configuration.getProperty("http.cache.lifetime", Long
                .toString(HTTP_CACHE_LIFETIME)));

        // addHeader appends a Cache-Control value rather than replacing one already set.
        response.addHeader("Cache-Control", "public" + (httpCacheLifetime > 0 ? (",max-age=" + httpCacheLifetime) : ""));

        if (httpCacheLifetime > 0) {
            response.setDateHeader("Expires", System.currentTimeMillis() + httpCacheLifetime * 1000);
        }
        response.setDateHeader("Last-Modified", lastModified);
    }

    /**
     * Returns true, meaning the body should be sent, when the browser has no copy, when the cached
     * stamp is newer, or when the header is malformed.
     */
    public static boolean hasBeenModifiedSinceLastFetch(String resource, HttpServletRequest request) {
        long modifiedSinceTime = -1;

        try {
            modifiedSinceTime = request.getDateHeader("If-Modified-Since");

            if (modifiedSinceTime == -1) { // the client browser has no cached copy of the resource
                return true;
            }

            ResourceCache.Item item = ResourceCache.get(resource);
            // With no cache entry the stamp is 0, so any valid header value is not older and the
            // result is false (304).
            long modifiedTime = (item != null) ? item.getLastModified() : 0;

            // Java dates provide milliseconds. The browser only provides
            // accuracy
            // down to seconds. Therefore, we have to truncate the Java date.
            long timestamp = (modifiedTime / 1000) * (long) 1000;

            // "isModified" will be true if the timestamp of the resource cache
            // is more
            // recent than the timestamp from the modification date from the
            // browser.
            if (modifiedSinceTime < timestamp) {
                // Example: cached at 5,999 ms truncates to 5,000; a header of 5,000 is not less,
                // so false; a header of 4,000 gives true.
                return true;
            } else {
                return false;
            }
        } catch (IllegalArgumentException e) {
            // getDateHeader throws IllegalArgumentException for an unparseable date; the resource
            // is then treated as modified.
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "HTTP request: Bad if-modified-since header. Resource:" + resource + " : " 
        	    + e.getMessage(), e);
            return true;
        }
    }

    /**
     * Stamps the path with the current time and sends that same value as Last-Modified, so the
     * browser's next If-Modified-Since matches the cache entry.
     */
    public static void cacheResourceAndTellBrowser(String path, HttpServletResponse response) {
        long modifiedTimestamp = System.currentTimeMillis();
        ResourceCache.put(path, modifiedTimestamp);
        tellBrowserToCache(modifiedTimestamp, response);
    }

    /**
     * Registering the same action again replaces the earlier handler.
     */
    public void registerHandler(String action, RequestHandler handler) {
        handlers.put(action, handler);
    }

    /**
     * Used for any action id that has no registered handler.
     */
    public void registerDefaultHandler(RequestHandler handler) {
        defaultHandler = handler;
    }

    public ResourceLoader getCSSResourceLoader() {
        return cssResourceLoader;
    }

    public void setCSSResourceLoader(ResourceLoader resourceLoader) {
        cssResourceLoader = resourceLoader;
    }

    public ResourceLoader getScriptResourceLoader() {
        return scriptResourceLoader;
    }

    public void setScriptResourceLoader(ResourceLoader resourceLoader) {
        scriptResourceLoader = resourceLoader;
    }

    public ResourceLoader getImageResourceLoader() {
        return imageResourceLoader;
    }

    public void setImageResourceLoader(ResourceLoader resourceLoader) {
        imageResourceLoader = resourceLoader;
    }

    /**
     * Routes the request to the resource handlers or to the registered request handlers.
     * 
     * @param pc
     */
    public void dispatchRequest(PluginContext pc) {
        HttpServletRequest request = pc.getRequest();
        HttpServletResponse response = pc.getResponse();
        String sURLRequest = request.getRequestURL().toString();

        // Set first as a default; text loaders may override it with their own content type.
        response.setContentType("text/html; charset=UTF-8");
        SessionState.associateUserPrefTransTbl(pc, localizedMessageKeys);

        try {
            // When the path matches no resource directory and there is no "action" parameter, the
            // id is null, which leads to the default handler or NoHandlerException.
            Action action =  resolveAction(request);
            if (action.equals(Action.GET_CSS)) {
                handleGetCSSAction(pc, request, response);
            } else if (action.equals(Action.GET_SCRIPT)) {
                handleGetScriptAction(pc, request, response);
            } else if (action.equals(Action.GET_IMAGE)) {
                handleGetImageAction(pc, request, response);
            } else {
                handleRequestAction(action.getID(), pc, request, response);
            }
        } catch (NoHandlerException | IOException | NoPermissionException e) {
            // Failures are logged and swallowed, so the response keeps whatever was already
            // written; runtime exceptions are not caught here.
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't dispatch request: " + sURLRequest + " : " + e.getMessage(), e);
        } catch (AuthenticationException e) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, "Can't dispatch request: Authentication problem: " + sURLRequest + " : " + e.getMessage(), e);
        }
    }

    private void handleRequestAction(String tag, PluginContext pc, HttpServletRequest req, HttpServletResponse resp)
            throws IOException, NoPermissionException, NoHandlerException, AuthenticationException {
        if (handlers.containsKey(tag)) {
            RequestHandler handler = handlers.get(tag);
            handler.handleRequest(pc, req, resp);
        } else if (defaultHandler != null) {
            defaultHandler.handleRequest(pc, req, resp);
        } else {
            throw new NoHandlerException("Can't find the handler for the request type: " + tag); 
        }
    }

    private void handleGetCSSAction(PluginContext pc, HttpServletRequest request, HttpServletResponse response)
            throws IOException, NoPermissionException {
        // Path info is non-null here, because resolveAction only picks GET_CSS from a non-null
        // path.
        String path = request.getPathInfo();

        if (!path.endsWith(".css")) {
            response.sendError(404);
            return;
        }
        // The cache key is the stripped path, so it matches the name passed to the loader.
        path = stripPluginPrefix(path);
        if (!hasBeenModifiedSinceLastFetch(path, request)) {
            // A 304 ends the request without a body or new cache headers.
            response.setStatus(304);
            return;
        }
        // Cache headers are set before loading, so they go out even if the loader later fails.
        cacheResourceAndTellBrowser(path, response);
        cssResourceLoader.loadTextResourceIntoResponse(path, "text/css; charset=UTF-8", pc, response, request);
    }

    private void handleGetScriptAction(PluginContext pc, HttpServletRequest request, HttpServletResponse response)
            throws IOException, NoPermissionException {
        String path = request.getPathInfo();
        // Only the loaders get the stripped path; the modification check and the cache stamp below
        // use the full path info.
        String path1 = stripPluginPrefix(path);

        if (!hasBeenModifiedSinceLastFetch(path, request)) {
            response.setStatus(304);
            return;
        }
        cacheResourceAndTellBrowser(path, response);

        // Only .js goes through the configured script loader; the other types found under the
        // script directory are read from the classpath.
        ClasspathResourceLoader loader = new ClasspathResourceLoader();
        if (path.endsWith(".js")) {
                scriptResourceLoader.loadTextResourceIntoResponse(path1,
                        "text/javascript; charset=UTF-8", pc, response, request);
                return;
        } else if (path.endsWith(".css")) {
            loader.loadTextResourceIntoResponse(path1, "text/css; charset=UTF-8", pc, response, request);
            return;
        } else if (path.endsWith(".gif")) {
            loader.loadImageIntoResponse(path1, ".gif", pc, response);
            return;
        } else if (path.endsWith(".jpg")) {
            loader.loadImageIntoResponse(path1, ".jpg", pc, response);
            return;
        } else if (path.endsWith(".png")) {
            loader.loadImageIntoResponse(path1, ".png", pc, response);
            return;
        } else if (path.endsWith(".html") || path.endsWith(".htm")) {
            loader.loadTextResourceIntoResponse(path1, "text/html; charset=UTF-8", pc, response, request);
            return;
        }

        // Unknown extensions get 404, after cache headers were already added.
        response.sendError(404);
    }

    private void handleGetImageAction(PluginContext pc, HttpServletRequest request, HttpServletResponse response)
            throws IOException, NoPermissionException {
        String path = request.getPathInfo();
        // The extension is taken before stripping and includes the dot, e.g. ".png".
        String fileExtension = getResourceFileExtension(path);
        path = stripPluginPrefix(path);
        if (!hasBeenModifiedSinceLastFetch(path, request)) {
            response.setStatus(304);
            return;
        }
        cacheResourceAndTellBrowser(path, response);
        imageResourceLoader.loadImageIntoResponse(path, fileExtension, pc, response);
    }
    
    /**
     * Order matters: a path containing both the script and CSS directory names resolves to
     * GET_SCRIPT. Matches are substrings anywhere in the path.
     */
    private static Action resolveAction(HttpServletRequest request) {
        String path = request.getPathInfo();
        if (path != null) {
            if (path.indexOf(Configuration.JS_DIR) != -1) {
                return Action.GET_SCRIPT;
            } else if (path.indexOf(Configuration.CSS_DIR) != -1) {
                return Action.GET_CSS;
            } else if (path.indexOf(Configuration.IMAGES_DIR) != -1) {
                return Action.GET_IMAGE;
            }
        }
        
        return new Action(request.getParameter("action"));
    }

    /**
     * Drops everything before the first occurrence of RESOURCE_DIR and keeps the rest; a path
     * without it is returned unchanged.
     */
    private static String stripPluginPrefix(String resourcePath) {
        int start = resourcePath.indexOf(Configuration.RESOURCE_DIR);
        if (start >= 0) {
            return resourcePath.substring(start);
        }
        return resourcePath;
    }

    /**
     * Returns the text from the last dot inclusive, e.g. "a.b.gif" gives ".gif"; without a dot the
     * whole path is returned.
     */
    private static String getResourceFileExtension(String resourcePath) {
        int dot = resourcePath.lastIndexOf('.');
        if (dot >= 0) {
            return resourcePath.substring(dot, resourcePath.length());
        }
        return resourcePath;
    }
    
    /**
     * Value object compared by id. The three constants cover the resource routes, and every other
     * action is built per request from the parameter.
     */
    private static class Action {
        private static final Action GET_SCRIPT = new Action("get-script");
        private static final Action GET_CSS = new Action("get-css");
        private static final Action GET_IMAGE = new Action("get-image");
        private String id;
        
        private Action(String id) {
            this.id = id;
        }
        
        private String getID() {
            return id;
        }
        
        @Override
        public int hashCode() {
            return id.hashCode();
        }
        
        @Override
        public boolean equals(Object other) {
            // Equality compares ids, so a per-request Action with id "get-css" equals GET_CSS.
            if (!(other instanceof Action)) {
                return false;
            }
            if (this == other) {
                return true;
            }
            Action key = (Action) other;
            return key.id.equals(this.id);
        }
    }
}
