package com.zaldetra.arsys.plugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This cache tracks resources by name along with the last-modified date for each resource.
 */
public class ResourceCache {

    /**
     * An item in the resource cache.
     */
    public static class Item {
        /**
         * Set only by the constructor, so an item's name never changes.
         */
        private String name;
        private String contentType;
        private long lastModified;
        private byte[] data;

        /**
         * Package-private, so items are only created through ResourceCache.put.
         */
        Item(String name, long lastModified) {
            this.name = name;
            this.lastModified = lastModified;
        }

        /**
         * Gets the last modified time for this item.
         * 
         * @return The last modified time of this item.
         */
        public long getLastModified() {
            return this.lastModified;
        }

        /**
         * Sets the last modified time for this item.
         * 
         * @param lastModified The last modified time.
         */
        public synchronized void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }

        /**
         * Gets the name for this item. This is an identifier.
         * 
         * @return The name.
         */
        public String getName() {
            return this.name;
        }

        /**
         * Gets the content type for this item. The MIME type content-type.
         * 
         * @return The content type.
         */
        public String getContentType() {
            return this.contentType;
        }

        /**
         * Sets the contents type for this item. The MIME type content-type.
         * 
         * @param contentType The content type.
         */
        public synchronized void setContentType(String contentType) {
            this.contentType = contentType;
        }

        /**
         * Gets the data for this item as a byte array.
         * 
         * @return The data.
         */
        public byte[] getData() {
            return this.data;
        }

        /**
         * Sets the data for this item as a byte array.
         * 
         * @param data The data.
         */
        public synchronized void setData(byte[] data) {
            this.data = data;
        }
    }

    /**
     * One map is shared by every caller through these static methods. synchronizedMap makes each
     * single get or put atomic, but no lock is held across a get followed by a put.
     */
    private static final Map<String, Item> cache = Collections.synchronizedMap(new HashMap<String, Item>());

    /**
     * Associates the <code>lastModified</code> date with <code>name</code>, replacing any item
     * previously stored under that name.
     * 
     * @param name A unique identifier for this resource.
     * @param lastModified The last modified date to associate with <code>name</code>.
     */
    public static void put(String name, long lastModified) {
        // A new Item replaces any older one, so its content type and data start as null and must
        // be set again.
        ResourceCache.cache.put(name, new Item(name, lastModified));
    }

    /**
     * Gets the item stored under <code>name</code>. Returns <code>null</code>
     * if no such item is in the cache.
     * 
     * @param name The name of the item to retrieve.
     * @return The item or <code>null</code> if one is not in the cache.
     */
    public static Item get(String name) {
        // Returns null when the name was never put.
        return (ResourceCache.cache.get(name));
    }
}
