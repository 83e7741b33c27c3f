package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * The conversational import implementation factory. It creates instances of
 * classes (conversational import sources) that implement ChatImportSource.
 */
public class ChatImportSourceFactory {

    /**
     * Protected, so only subclasses and this package can create instances. The factory method is
     * static.
     */
    protected ChatImportSourceFactory() {

    }

    /**
     * Create new instance of chatImportSource with specified name
     *
     * @param chatImportSourceTypeName - conversational import source fully qualified name (name and namespace)
     * @return instance of conversational import source that implements ChatImportSource interface
     */
    public static ChatImportSource createInstance(String chatImportSourceTypeName) {

        Class<? extends ChatImportSource> chatImportClass = null;
        try {

            // A type registered with a deployed bundle takes precedence. Class.forName is tried
            // only when the bundle service returns null.
            BundleService bundleService = ServiceLocator.getBundleService();
            // get the type registered with the deployment package
            chatImportClass = (Class<? extends ChatImportSource>) bundleService.getClass(chatImportSourceTypeName);
            if (chatImportClass == null) {
                chatImportClass = (Class<? extends ChatImportSource>) Class.forName(chatImportSourceTypeName);
            }

        } catch (ClassNotFoundException ce) {
            throw new RxApplicationException(12043,
                chatImportSourceTypeName, ce);
        }

        ChatImportSource chatImportSource = null;
        // The type needs a public no-argument constructor, since getConstructor ignores non-public
        // ones. A constructor that throws surfaces as InvocationTargetException and is wrapped
        // together with the type name.
        try {
            // get the constructor that has no parameter.
            Constructor<? extends ChatImportSource> chatImportSourceConstructor = chatImportClass
                    .getConstructor();

            // create new instance of the conv import src
            chatImportSource = chatImportSourceConstructor.newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
            | InvocationTargetException ce) {

            throw new RxApplicationException(12077,
                chatImportSourceTypeName, ce);
        }

        return chatImportSource;
    }
}
