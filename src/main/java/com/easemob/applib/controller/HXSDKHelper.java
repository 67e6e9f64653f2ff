/*
 * Keeps the most recently built helper as a process-wide instance. It also holds a list of
 * group-sync listeners that notifyGroupSyncListeners calls in registration order, and a logout
 * that passes the callback to the chat manager.
 */
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chat session's helper: group sync listeners and logout.
 */
public abstract class HXSDKHelper {

	public interface HXSyncListener {
		void onSyncSucess(boolean success);
	}

	/**
	 * Every constructor call overwrites this, so getInstance returns the last helper built, or
	 * null before any helper exists.
	 */
	private static HXSDKHelper me = null;

	private final List<HXSyncListener> syncGroupsListeners = new ArrayList<HXSyncListener>();

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener is called at most once
	 * per notify.
	 */
	public synchronized void addSyncGroupListener(HXSyncListener listener) {
		if (listener != null && !syncGroupsListeners.contains(listener)) {
			syncGroupsListeners.add(listener);
		}
	}

	public synchronized void removeSyncGroupListener(HXSyncListener listener) {
		syncGroupsListeners.remove(listener);
	}

	public synchronized void notifyGroupSyncListeners(boolean success) {
		for (HXSyncListener listener : syncGroupsListeners) {
			listener.onSyncSucess(success);
		}
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
