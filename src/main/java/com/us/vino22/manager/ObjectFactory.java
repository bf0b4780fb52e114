/*
 * Keeps one process-wide ObjectFactory that lazily builds and caches a single Titanic and a single
 * VinoManager. Later callers get the same objects, each given the caller's context through
 * updateContext.
 */
package com.us.vino22.manager;

import android.content.Context;

import com.us.vino22.textview.Titanic;

public class ObjectFactory {
	private static ObjectFactory instance;
	private Titanic titanicManager;
	private VinoManager vinoManager;

	protected ObjectFactory() {
		titanicManager = null;
		vinoManager = null;
	}

	/**
	 * Created on the first call, and this class never clears instance, so isDestroyed returns
	 * false after any call to getInstance.
	 */
	public static ObjectFactory getInstance() {
		if (instance == null) {
			instance = new ObjectFactory();
		}
		return instance;
	}

	public static boolean isDestroyed() {
		if (instance == null) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * The first caller's context goes to the constructor, and later contexts are passed to
	 * updateContext on the cached object.
	 */
	public Titanic getWordsManager(Context context) {
		if (titanicManager == null) {
			titanicManager = new Titanic(context);
		} else {
			titanicManager.updateContext(context);
		}

		return titanicManager;
	}


	public VinoManager getVinoManager(Context context) {
		if (vinoManager == null) {
			vinoManager = new VinoManager(context);
		} else {
			vinoManager.updateContext(context);
		}

		return vinoManager;
	}
}
