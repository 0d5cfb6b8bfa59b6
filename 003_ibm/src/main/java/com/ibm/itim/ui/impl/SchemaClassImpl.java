package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.api.SchemaClass;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * SchemaClassImpl is the implementation for the interface <code>SchemaClass</code> 
 * defined by the Express UI framework context.  It wraps
 * <code>com.ibm.itim.dataservices.schema.SchemaClass</code>.
 * 
 */
public class SchemaClassImpl implements SchemaClass
{
    private HttpSession session = null;

    /** Wrapped SchemaClass object */
    private com.ibm.itim.dataservices.schema.SchemaClass schemaClass = null;

    /**
     * Constructs an empty <code>SchemaClassImpl</code>
     * @param session HttpSession associated with the Express UI request invoking this <code>SchemaClassImpl</code> object.
     */
    public SchemaClassImpl(HttpSession session)
    {
        // Starts from an empty class whose superior is "top", with a blank type and no attributes.
        this.session = session;
        schemaClass = new com.ibm.itim.dataservices.schema.SchemaClass("", "top", "", new Hashtable());
    }

    /**
     * Constructs a default <code>SchemaClassImpl</code>
     * @param session HttpSession associated with the Express UI request invoking this <code>SchemaClassImpl</code> object.
     * @param schemaClass <code>com.ibm.itim.dataservices.schema.SchemaClass</code> object.
     */
    public SchemaClassImpl(HttpSession session,
        com.ibm.itim.dataservices.schema.SchemaClass schemaClass)
    {
        this.session = session;
        this.schemaClass = schemaClass;
    }

    /**
     * Constructs an <code>SchemaClassImpl</code> with the specified attributes.
     * @param session HttpSession associated with the Express UI request invoking this <code>SchemaClassImpl</code> object.
     * @param name Class name.
     * @param superName Name of this class's parent class.
     * @param attributes Attributes that are members of this class.
     */
    public SchemaClassImpl(HttpSession session, String name, String superName, Map attributes)
    {
        this.session = session;

        Map enterpriseAttributes = new HashMap();

        // Each value must be a ui.api SchemaAttribute, or a ClassCastException is thrown. Keys are
        // kept unchanged. Only name, required, single-value, syntax and equality are carried over,
        // so the UI attribute's OID is lost.
        Iterator i = attributes.keySet().iterator();
        while (i.hasNext())
        {
            Object key = i.next();
            SchemaAttribute expressAttribute = (SchemaAttribute) attributes.get(key);
            com.ibm.itim.dataservices.schema.SchemaAttribute enterpriseAttribute = new com.ibm.itim.dataservices.schema.SchemaAttribute(
                expressAttribute.getName(), null, expressAttribute.isRequired(), expressAttribute
                    .isSingleValue(), expressAttribute.getSyntax(), expressAttribute
                    .getEquality());
            enterpriseAttributes.put(key, enterpriseAttribute);
        }

        // Classes built this way always get the type "structural".
        schemaClass = new com.ibm.itim.dataservices.schema.SchemaClass(name, superName,
            "structural", enterpriseAttributes);

    }

    /**
     * Obtain wrapped enterprise SchemaClass object.
     * @return a wrapped <code>com.ibm.itim.dataservices.schema.SchemaClass</code> object
     */
    public com.ibm.itim.dataservices.schema.SchemaClass getEnterpriseSchemaClass()
    {
        return schemaClass;
    }

    /**
     * @see StructuralClass#getName()
     * @return name
     */
    public String getName()
    {
        return schemaClass.getName();
    }

    /**
     * @see StructuralClass#getType()
     * @return type
     */
    public String getType()
    {
        return schemaClass.getType();
    }

    /**
     * @see StructuralClass#getSuperior()
     * @return superior
     */
    public String getSuperior()
    {
        return schemaClass.getSuperior();
    }

    /**
     * @see StructuralClass#getAttributeDefinitions()
     * @return attributeDefinitions
     */
    public Map getAttributeDefinitions()
    {
        // Builds a fresh map of new SchemaAttributeImpl wrappers on each call. Edits to the map or
        // its attributes do not reach the wrapped class, and syntaxes lose any "{...}" suffix in
        // the wrapper constructor.
        Map attributeDefinitions = new HashMap();
        Iterator i = schemaClass.getAttributeDefinitions().keySet().iterator();

        while (i.hasNext())
        {
            Object key = i.next();
            com.ibm.itim.dataservices.schema.SchemaAttribute schemaAttribute = (com.ibm.itim.dataservices.schema.SchemaAttribute) schemaClass
                .getAttributeDefinitions().get(key);

            SchemaAttributeImpl schemaAttributeImpl = new SchemaAttributeImpl(schemaAttribute
                .getOID(), schemaAttribute.getName(), schemaAttribute.getSyntax(), schemaAttribute
                .getEquality(), schemaAttribute.isSingleValued(), schemaAttribute.isRequired());

            attributeDefinitions.put(key, schemaAttributeImpl);
        }

        return attributeDefinitions;
    }

    /**
     * @see StructuralClass#getAttributeDefinition(String)
     * @param attributeName The name of the attribute to return.
     * @return attributeDefinition
     */
    public SchemaAttribute getAttributeDefinition(String attributeName)
    {
        // Returns null for an unknown attribute. A match comes back as a new wrapper, so changes
        // to it are not written back.
        com.ibm.itim.dataservices.schema.SchemaAttribute schemaAttribute = schemaClass
                .getAttributeDefinition(attributeName);

        if (schemaAttribute == null)
        {
            return null;
        }

        return new SchemaAttributeImpl(schemaAttribute.getOID(), schemaAttribute.getName(),
                schemaAttribute.getSyntax(), schemaAttribute.getEquality(), schemaAttribute
                        .isSingleValued(), schemaAttribute.isRequired());
    }

    /**
     * @see SchemaClass#getAttributes()
     * @return attributeDefinitions
     */
    public Collection getAttributes()
    {
        // Unlike the definition methods, these collections come straight from the wrapped class
        // and are not converted to ui.api SchemaAttribute objects.
        return schemaClass.getAttributes();
    }

    /**
     * @see SchemaClass#getRequiredAttributes()
     * @return requiredAttributeDefinitions
     */
    public Collection getRequiredAttributes()
    {
        return schemaClass.getRequiredAttributes();
    }

    /**
     * @see SchemaClass#getOptionalAttributes()
     * @return optionalAttributeDefinitions
     */
    public Collection getOptionalAttributes()
    {
        return schemaClass.getOptionalAttributes();
    }

    /**
     * @see SchemaClass#getIndexAttributes()
     * @return indexAttributeDefinitions
     */
    public Collection getIndexAttributes()
    {
        return schemaClass.getIndexAttributes();
    }

}
