package com.ibm.itim.dataservices.dit;

/**
 * Hands out the layout of the directory tree in use.
 */
public class DITLayoutManager {
	private static DITLayoutManager instance;

	private final DITLayout layout = new DITLayout();

	private DITLayoutManager() {
	}

	/**
	 * The instance is created lazily. Synchronized so that concurrent first calls share one
	 * instance and one layout.
	 */
	public static synchronized DITLayoutManager getInstance() {
		if (instance == null)
			instance = new DITLayoutManager();
		return instance;
	}

	public DITLayout getLayout() {
		return layout;
	}
}
