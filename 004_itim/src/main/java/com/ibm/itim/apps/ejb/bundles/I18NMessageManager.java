package com.ibm.itim.apps.ejb.bundles;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBObject;

/**
 * Remote interface of the session bean that reads translated messages kept in the database.
 */
public interface I18NMessageManager extends EJBObject {

    /**
     * The messages of the bundle name (such as "CustomLabels_fr"), key to text.
     */
    public Hashtable loadResourceBundle(String name) throws RemoteException;

    /**
     * The messages of one profile: the bundle name mapped to a HashMap of key to text.
     */
    public Hashtable loadProfileResourceBundle(String profileName, String name) throws RemoteException;
}
