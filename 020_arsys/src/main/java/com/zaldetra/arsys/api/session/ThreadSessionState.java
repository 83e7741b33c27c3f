/*
 * Keeps one state object per thread through a shared ARThreadLocalHandler, and getSession creates
 * and stores one for the calling thread when none exists. The state holds a context object, a
 * ChunkProcessor connection, a counter, a tag and an optional item list. clearState only drops
 * references, while releaseResources and cleanUp also close the held connection.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.chunking.ChunkProcessor;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalHandler;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorable;

import java.util.ArrayList;
import java.util.List;

public class ThreadSessionState implements ARThreadLocalStorable {
  /**
   * This one handler is shared by every instance and thread, and each thread's state is stored and
   * read through it.
   */
  private static final ARThreadLocalHandler threadHandler = new ARThreadLocalHandler();

  protected static ARThreadLocalHandler getHandler() {
    return threadHandler;
  }

  public static boolean hasSession() {
    if (getHandler().getTLB() == null) {
      return false;
    }
    return true;
  }

  public static void ensureSession() {
    if (!hasSession()) {
      ThreadSessionState state = new ThreadSessionState();
      state.init(Thread.currentThread());
      setSession(state);
    }
  }

  /**
   * Creates a fresh state for the calling thread if none is stored yet, then reads it back from
   * the handler.
   */
  public static ThreadSessionState getSession() {
    if (!hasSession()) {
      ensureSession();
    }
    return (ThreadSessionState)getHandler().getTLB();  
  }

  public static void setSession(ThreadSessionState state) {
    getHandler().setTLB(state);
  }

  public void init(Object owner) {
    clearState();
  }

  public void cleanUp() {
    releaseResources();
  }

  /**
   * Closes nothing; releaseResources closes the connection before dropping it.
   */
  public void clearState() {
    setContext(null);
    setConnection(null);
  }

  public void releaseResources() {
    setContext(null);
    releaseConnection();
  }

  public void releaseConnection() {
    ChunkProcessor connection = getConnection();
    if (connection != null) {
      connection.close();
    }
    setConnection(null);
  }

  private Object context;
  private ChunkProcessor connection;
  private int counter;

  private String tag;
  private ArrayList<Object> items;

  public Object getContext() {
    return context;
  }

  public void setContext(Object context) {
    this.context = context;
  }

  public ChunkProcessor getConnection() {
    return connection;
  }

  public void setConnection(ChunkProcessor connection) {
    this.connection = connection;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public int getCounter() {
    return counter;
  }

  public void setCounter(int counter) {
    this.counter = counter;
  }

  public boolean hasItems() {
    return items != null;
  }

  /**
   * Enabling replaces any existing list with an empty one, so earlier items are lost; disabling
   * makes addItem ignore items and getItems return null.
   */
  public void setItemsEnabled(boolean enable) {
    if (enable) {
      items = new ArrayList<Object>();
    } else {
      items = null;
    }
  }

  public void addItem(Object item) {
    if (items != null) {
      items.add(item);
    }
  }

  public List<Object> getItems() {
    return items;
  }
}
