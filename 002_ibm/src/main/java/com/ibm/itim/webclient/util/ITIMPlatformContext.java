package com.ibm.itim.webclient.util;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.ui.common.ServerCallUtils;

import java.rmi.RemoteException;

/** The platform context the web client servlets call the server through: the one the console shares. */
public class ITIMPlatformContext {
	private ITIMPlatformContext() {
	}

	/**
	 * Each call goes to ServerCallUtils; nothing is cached here.
	 */
	public static PlatformContext getInstance() throws ApplicationException, RemoteException {
		return ServerCallUtils.getPlatformContext();
	}
}
