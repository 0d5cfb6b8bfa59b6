package com.ibm.itim.authorization;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.Relationship;

import java.util.Collection;

/**
 * Relationship resolvers are required to resolve relationships
 * with in the directory.
 * <br/>
 * The Relationship resolver are used in the process of determining if
 * a current access to a data element is allowed in a particular directory.
 *
 */
public interface RelationshipResolver
{
    /**
     * Relationship name constants that can be passed as relationshipName to getRelated and
     * getRelationship.
     */
    public static final String SUPERVISOR      = "supervisor";
    public static final String ADMINISTRATOR   = "administrator";
    public static final String SPONSOR         = "sponsor";
    public static final String PARENT          = "parent";
    public static final String OWNER           = "owner";
    public static final String ORGANIZATION    = "organization";
    public static final String MANAGER         = "manager";
    public static final String ROLE            = "role";
    public static final String ACCOUNT         = "account";
    public static final String SERVICE         = "service";
    public static final String SELF            = "self";

    /**
     * Returns the parent entity of the specified directory object entity.
     * @throws ModelIntegrityException
     * @throws ModelCommunicationException
     */
    public abstract DirectoryObjectEntity getParent(DirectoryObjectEntity entity) throws ModelIntegrityException,
            ModelCommunicationException;

    /**
     * Return a Collection of DirectoryObjectEntity objects that are related to the
     * specified directory object entity.
     *
     * @param e the directory object entity
     * @param relationshipName the attribute that specifies the relationship between
     * the entity and its related objects.
     * @return a Collection of DirectoryObjectEntity objects related to entity
     * via the relationship specified by the relationshipName parameter.
     * @throws ModelIntegrityException
     * @throws ModelCommunicationException
     */
    public abstract Collection getRelated(DirectoryObjectEntity e, String relationshipName)
            throws ModelIntegrityException, ModelCommunicationException;

    /**
     * Returns the Relationship object between the specified DirectoryObjectEntity
     * and its related objects
     *
     * @param e the directory object entity
     * @param relationshipName the name of the relationship
     * @return the Relationship object between entity and its related objects.
     * @throws ModelIntegrityException
     * @throws ModelCommunicationException
     */
    public abstract Relationship getRelationship(DirectoryObjectEntity e, String relationshipName)
            throws ModelIntegrityException, ModelCommunicationException;

}
