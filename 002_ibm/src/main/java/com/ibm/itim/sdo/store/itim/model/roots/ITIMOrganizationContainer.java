/*
 * Wraps a directory organizational container so it can be used as a navigable node. It reads and
 * writes the container's name and attributes, finds its parent, and searches for its direct
 * children. A node's identity is its container's distinguished name, used by both equals and
 * hashCode. Subclasses add accessors and override createContainer and getChildren; update does
 * nothing at this level.
 */
package com.ibm.itim.sdo.store.itim.model.roots;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.OrganizationSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.Serializable;

public class ITIMOrganizationContainer implements Serializable {

    static Class itimOrganizationContainerClass;

    /**
     * Trace logger for this class, resolved through classForName at class load.
     */
    private static PDLogger logger = JLogUtil.getTraceLogger((itimOrganizationContainerClass == null) ? (itimOrganizationContainerClass = classForName("com.ibm.itim.sdo.store.itim.model.roots.ITIMOrganizationContainer")) : itimOrganizationContainerClass);
    
    /**
     * Cached display name; null until getName reads it from the container or setName sets it.
     */
    private String  name;

    protected OrganizationalContainer  container;

    /**
     * When false, getChildren skips the search and returns null; parents built by getContainer are
     * given false.
     */
    private boolean   returnChildren = true;
    /**
     * Read by subclasses when they create their helpers; nothing in this class sets it to true.
     */
    protected boolean loadLists = false;

    private static final String type = "container";

    /**
     * Create a container wrapping the given organizational container
     */
    public ITIMOrganizationContainer(OrganizationalContainer container) {
        this.container = container;
    }

    /**
     * Create a container wrapping the given organizational container; returnChildren
     * controls whether getChildren searches for children
     */
    public ITIMOrganizationContainer(OrganizationalContainer container, boolean returnChildren) {
        this.container       = container;
        this.returnChildren = returnChildren;
    }

    /**
     * Get the display name of this container
     */
    public String getName() {

        if (this.name == null) {
            // Only the first call reads the container; a later setName changes what is returned
            // but not the wrapped container's own name.
            this.name = this.container.getName();
        }

        return this.name;
    }

    /**
     * Get the type of this object
     */
    public String getType() {

        return type;
    }

    /**
     * Set the display name of this container
     */
    public void setName(String name) {

        this.name = name;
    }

    /**
     * Get the attributes of the underlying organizational container
     */
    public AttributeValues getAttributes() {
        return this.container.getAttributes();
    }

    /**
     * Set the attributes of the underlying organizational container
     */
    public void setAttributes(AttributeValues attributes) {
        
        // Writes straight through to the wrapped container; this wrapper keeps no copy of its own.
        this.container.setAttributes(attributes);

    }

    public AttributeValues createAttributes() {

        return new AttributeValues();
    }

    public ITIMOrganizationContainer getContainer() throws SDOException {

        ITIMOrganizationContainer parentcontainer = null;
        try {

            OrganizationalContainerEntity entity = new OrganizationalContainerEntity(container);

            // A container whose DN equals its tenant DN is the tenant root and has no parent, so
            // null is returned instead of moving upward.
            if (container.getTenantDN().equals(container.getDistinguishedName())) {
                return null;
            }

            OrganizationalContainerEntity parent = entity.getParentContainer();
            // The parent wrapper is built with returnChildren false, so calling getChildren on it
            // returns null without searching.
            parentcontainer = new ITIMOrganizationContainer((OrganizationalContainer)parent.getDirectoryObject(), false);

        }
        catch (ModelCommunicationException e) {
            throw new SDOException(e.getMessage(), e);
        }
        catch (ModelIntegrityException e) {
            throw new SDOException(e.getMessage(), e);
        }

        return parentcontainer;
    }
    /**
     * Get all the children of this type of container. Enter only if there
     * are children that should be returned.
     */
    public SearchResults getChildren() throws SDOException {

        SearchResults results = null;

        if (this.returnChildren) {
            try {
                SearchParameters params = new SearchParameters();
                params.setScope(SearchParameters.ONELEVEL_SCOPE);
                OrganizationalContainerEntity entity = new OrganizationalContainerEntity(container);

                // The first DN of the logical name context is taken as the tenant root. The root's
                // children are found with an organization search over that context, and any other
                // container's children with a container search under the entity. Both searches use
                // one-level scope and an empty filter, so only direct children come back.
                DistinguishedName tenantDN = entity.getLogicalNameContext().first();

                if (container.getDistinguishedName().equals(tenantDN)) {

                    OrganizationSearch search = new OrganizationSearch();
					results = search.searchByFilter(entity.getLogicalNameContext(), "", params);
                }
                else {
                    OrganizationalContainerSearch search = new OrganizationalContainerSearch();
                    results = search.searchByFilter(entity, "", params);
                }

            }
            catch (ObjectNotFoundException e) {
                // A missing entry is logged and treated as having no children, so the method
                // returns null instead of throwing.
                logger.exception(Level.DEBUG_MIN, this, "getChildren()", e);
                if (results != null) {
                    results.close();
                }
            }
            catch (ModelCommunicationException e) {
                // Communication failures are logged and rethrown as SDOException.
                logger.exception(Level.DEBUG_MIN, this, "getChildren()", e);
                if (results != null) {
                    results.close();
                }

                throw new SDOException(e.getMessage(), e);
            }
        }

        return results;
    }

    protected Object createContainer(OrganizationalContainer child) {
        return new ITIMOrganizationContainer(child);
    }

    /**
     * Two wrappers are equal when their containers have the same DN; any object that is not an
     * ITIMOrganizationContainer is unequal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ITIMOrganizationContainer) {
            DistinguishedName dn = ((ITIMOrganizationContainer)obj).container.getDistinguishedName();
            return dn.equals(container.getDistinguishedName());
        }

        return false;
    }

    public OrganizationalContainer containerObject() throws SDOException {
        return container;
    }

    public void update(Object logicalContext) throws SDOException {
    }

    /**
     * Hashes the same DN that equals compares, so equal wrappers share a hash code.
     */
    public int hashCode() {
        return container.getDistinguishedName().hashCode();
    }


    /**
     * Returns the loadLists flag, which only subclasses set.
     */
    public boolean loadLists() {
        return loadLists;
    }

    /**
     * Turns a missing class into NoClassDefFoundError so the static logger initializer can call it
     * without handling checked exceptions.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
