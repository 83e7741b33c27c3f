/*
 * Tests a plugin built on AbstractPlugin end to end through processRequest, with the container's
 * request, response and services all faked by dynamic proxies. The constructor initialises the
 * plugin and stores one stylesheet definition made by the plugin's own definition factory. Each
 * test then builds a Call, which records the response's setter calls and the written body, and
 * passes that Call's context to processRequest. The action test expects the handler's output with
 * "title" translated by the fake locale service. The resource test expects the stored stylesheet,
 * and then a 304 with an empty body once the request carries a current If-Modified-Since date.
 */
package com.zaldetra.arsys.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remedy.arsys.plugincontainer.ARPluginContextEX;
import com.remedy.arsys.plugincontainer.Definition;
import com.remedy.arsys.plugincontainer.DefinitionKey;
import com.remedy.arsys.plugincontainer.DefinitionService;
import com.remedy.arsys.plugincontainer.LocaleService;
import com.remedy.arsys.plugincontainer.LocalizedStringID;
import com.remedy.arsys.plugincontainer.LogService;
import com.remedy.arsys.plugincontainer.NoPermissionException;
import com.remedy.arsys.plugincontainer.PageService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The framework's job: the web UI container loads a plugin built on AbstractPlugin, initialises it,
 * stores its definitions through the plugin's own definition factory and then hands it HTTP
 * requests through processRequest. Actions go to the plugin's handlers (with the user's
 * translation table bound); resource paths are served from the plugin's stored definitions.
 */
public class WebUiPluginRequestTest {

    /** A plugin as a product would write it: one action, resources from its definitions. */
    public static class NotesPlugin extends AbstractPlugin {
        @Override
        protected void registerRequestHandlers(RequestDispatcher dispatcher) {
            // The handler reads "title" from the TranslationTable, which the test expects to hold
            // the fake locale service's answer while the request runs; it then appends the note
            // parameter as given, so the expected body is the heading followed by the note text
            // exactly.
            dispatcher.registerHandler("show", (pc, request, response) -> response.getWriter()
                    .print("<h1>" + TranslationTable.getLocalizedString("title") + "</h1>" + request.getParameter("note")));
        }

        @Override
        protected void registerEventHandlers(EventDispatcher dispatcher) {
        }

        @Override
        protected void registerCSSResourceLoader(String pluginName, RequestDispatcher dispatcher) {
            // All three loaders read from the plugin's stored definitions under the plugin name;
            // the stylesheet test relies on the CSS one turning the path
            // "/Notes/resources/css/notes.css" into the key "Notes:resources/css/notes.css".
            dispatcher.setCSSResourceLoader(new PluginDefinitionResourceLoader(pluginName));
        }

        @Override
        protected void registerScriptResourceLoader(String pluginName, RequestDispatcher dispatcher) {
            dispatcher.setScriptResourceLoader(new PluginDefinitionResourceLoader(pluginName));
        }

        @Override
        protected void registerImageResourceLoader(String pluginName, RequestDispatcher dispatcher) {
            dispatcher.setImageResourceLoader(new PluginDefinitionResourceLoader(pluginName));
        }

        @Override
        protected void registerDefinitionFactory() {
            // The test constructor calls getDefinitionFactory right after init, so init is
            // expected to have called this method by then.
            definitionFactory = new CacheableDefaultDefinitionFactory();
        }

        @Override
        protected String[] getLocalizedMessageKeys() {
            // "title" is the only key asked for; the fake locale service answers it with "Bonjour"
            // and answers any other key with "?".
            return new String[] { "title" };
        }
    }

    /**
     * JUnit makes a new test instance per test method, so each test gets a freshly initialised
     * plugin and its own definitions map.
     */
    private final NotesPlugin plugin = new NotesPlugin();
    private final Map<DefinitionKey, Definition> definitions = new HashMap<>();

    public WebUiPluginRequestTest() throws Exception {
        // The lambda supplies the plugin name "Notes", which is the name the resource paths and
        // the definition key use.
        plugin.init(() -> "Notes");
        // The definition is built by the plugin's own factory, so it has the form the plugin's
        // resource loaders read back; the key is what definitionService looks up.
        definitions.put(new DefinitionKey("Notes:resources/css/notes.css"),
                plugin.getDefinitionFactory().createFromString(null, null, ".note{color:red}"));
    }

    @Test
    public void actionRequestIsAnsweredByThePluginsHandlerInTheUsersLanguage() throws Exception {
        // No path info, and 0 means no If-Modified-Since date, so the request is a plain action
        // call with parameters action=show and note=buy milk.
        Call call = new Call(null, 0, "action", "show", "note", "buy milk");
        plugin.processRequest(call.context());

        assertEquals("<h1>Bonjour</h1>buy milk", call.body.toString());
        // The response proxy stores every one-argument call under its method name, which is how
        // the content type set by the plugin can be read here.
        assertEquals("text/html; charset=UTF-8", call.response.get("setContentType"));
    }

    @Test
    public void stylesheetIsServedFromThePluginsDefinitionsThenAnsweredNotModified() throws Exception {
        // 0 makes getDateHeader return -1, that is, no If-Modified-Since header, so the full
        // stylesheet is expected.
        Call first = new Call("/Notes/resources/css/notes.css", 0);
        plugin.processRequest(first.context());
        assertEquals(".note{color:red}", first.body.toString());
        assertEquals("text/css; charset=UTF-8", first.response.get("setContentType"));

        // The browser asks again with the date of its copy: nothing has changed since.
        Call again = new Call("/Notes/resources/css/notes.css", System.currentTimeMillis());
        // The header date is the current time, which is no earlier than the stored definition's
        // creation in the constructor, so the plugin is expected to answer 304 instead of sending
        // the body again.
        plugin.processRequest(again.context());
        // The status arrives as the single argument of setStatus and is recorded by the response
        // proxy.
        assertEquals(304, again.response.get("setStatus"));
        assertTrue(again.body.toString().isEmpty());
    }

    /** One HTTP call as the container passes it: request, response and the container's services. */
    private class Call {
        /**
         * Request parameters, filled from the name/value pairs passed to the constructor.
         */
        final Map<String, String> params = new HashMap<>();
        /**
         * Maps the method name of each one-argument response call to its argument; a later call
         * with the same name replaces the earlier value.
         */
        final Map<String, Object> response = new HashMap<>();
        /**
         * Holds everything the plugin writes through getWriter.
         */
        final StringWriter body = new StringWriter();
        final HttpServletRequest request;
        final HttpServletResponse httpResponse;

        /**
         * nameValues alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
         * at the last name.
         */
        Call(String pathInfo, long ifModifiedSince, String... nameValues) {
            for (int i = 0; i < nameValues.length; i += 2) {
                params.put(nameValues[i], nameValues[i + 1]);
            }
            // A PrintWriter built on a Writer writes straight to the StringWriter, so the body can
            // be read after processRequest without a flush.
            PrintWriter writer = new PrintWriter(body, true);
            // Any request method not listed returns null. That would fail with a
            // NullPointerException for a method whose return type is primitive, which is why
            // getDateHeader returns a long explicitly.
            request = proxy(HttpServletRequest.class, (name, args) -> {
                switch (name) {
                    case "getParameter": return params.get(args[0]);
                    case "getPathInfo": return pathInfo;
                    case "getRequestURL": return new StringBuffer("http://localhost/arsys/plugins/Notes");
                    // -1 is the servlet API's value for a missing date header.
                    case "getDateHeader": return ifModifiedSince > 0 ? ifModifiedSince : -1L;
                    default: return null;
                }
            });
            // Every response call shares the one writer, so a plugin that calls getWriter twice
            // still writes into the same body.
            httpResponse = proxy(HttpServletResponse.class, (name, args) -> {
                if (name.equals("getWriter")) {
                    return writer;
                }
                // args is null for no-argument methods; calls with two or more arguments are not
                // recorded.
                if (args != null && args.length == 1) {
                    response.put(name, args[0]);
                }
                return null;
            });
        }

        ARPluginContextEX context() {
            // A key with no stored definition throws NoPermissionException, so a resource path the
            // plugin does not know reaches the plugin as this exception.
            DefinitionService definitionService = key -> {
                Definition d = definitions.get(key);
                if (d == null) {
                    throw new NoPermissionException("no definition " + key);
                }
                return d;
            };
            // Answers by key name alone: "title" becomes "Bonjour" and anything else becomes "?",
            // whatever the locale.
            LocaleService localeService = new LocaleService() {
                public Locale getLocale() {
                    return Locale.FRENCH;
                }

                public String[] getLocalizedStrings(LocalizedStringID[] ids) {
                    String[] s = new String[ids.length];
                    for (int i = 0; i < ids.length; i++) {
                        s[i] = ids[i].getKey().getName().equals("title") ? "Bonjour" : "?";
                    }
                    return s;
                }
            };
            // A fixed page fragment; no assertion depends on it.
            PageService pageService = () -> "<script>plugins()</script>";
            // Every log call returns null, so logging goes nowhere.
            LogService log = proxy(LogService.class, (name, args) -> null);
            // Methods of the context other than the six listed return null.
            return proxy(ARPluginContextEX.class, (name, args) -> {
                switch (name) {
                    case "getRequest": return request;
                    case "getResponse": return httpResponse;
                    case "getDefinitionService": return definitionService;
                    case "getLocaleService": return localeService;
                    case "getPageService": return pageService;
                    case "getLogService": return log;
                    default: return null;
                }
            });
        }
    }

    /**
     * Lets the proxy lambdas throw checked exceptions and see only the method name and the
     * arguments.
     */
    private interface Answer {
        Object answer(String method, Object[] args) throws Exception;
    }

    /**
     * The handler ignores the proxy object and the Method and dispatches on the name alone, so
     * overloads that share a name all get the same answer.
     */
    private static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (p, m, args) -> answer.answer(m.getName(), args)));
    }
}
