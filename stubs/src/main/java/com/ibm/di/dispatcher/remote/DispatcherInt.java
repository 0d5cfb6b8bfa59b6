package com.ibm.di.dispatcher.remote;

import com.ibm.di.exception.AdaptersException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Stand-in for the directory-integrator client: the remote dispatcher that runs the assembly
 * lines of a service; a search is read batch by batch, then closed. A plain stand-in: the host
 * program (the directory integrator) is not here.
 */
public interface DispatcherInt extends Remote {

	AdapterSearchStatus executeALSearchNext(Object assemblyLineHandle) throws RemoteException, AdaptersException;

	void executeALSearchClose(Object assemblyLineHandle) throws RemoteException, AdaptersException;
}
