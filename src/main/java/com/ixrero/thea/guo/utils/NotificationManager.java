/*
 * Singleton registry of Listener callbacks that notifyAllListener calls in registration order.
 */
package com.ixrero.thea.guo.utils;

import java.util.ArrayList;
import java.util.List;

// 日夜模式等全局变化的通知，界面注册为 Listener
public class NotificationManager {
	private static NotificationManager instance;
	private final List<Listener> listeners = new ArrayList<Listener>();

	private NotificationManager() {
	}

	public static synchronized NotificationManager getIntance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	public void AddListener(Listener listener) {
		// A listener already present, by equals, is not added a second time, so it is called once
		// per notification.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void removeALlListener() {
		listeners.clear();
	}

	public void notifyAllListener() {
		// 复制一份再遍历，监听者可在回调中移除自己
		for (Listener listener : new ArrayList<Listener>(listeners)) {
			listener.notifyListener();
		}
	}

	public interface Listener {
		void notifyListener();
	}
}
