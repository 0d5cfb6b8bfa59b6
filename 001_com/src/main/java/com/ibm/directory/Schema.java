/*
 * Holds a directory schema as two lists, one of attribute type definitions and one of object class
 * definitions, each kept in insertion order. The add methods append without checking for
 * duplicates. The setters empty and refill the existing lists in place, so collections returned
 * earlier by the getters see the new contents.
 */
package com.ibm.directory;

import java.util.ArrayList;
import java.util.Collection;

public class Schema {
	/** The list of attribute definitions in the schema. */
    private Collection<AttributeTypeDefinition> attributeTypes = new ArrayList<AttributeTypeDefinition>();
	
	/** The list of object class definitions in the schema. */
    private Collection<ClassDefinition> classDefs = new ArrayList<ClassDefinition>();

	
    /**
     * The overload picked by the argument's type decides which list receives it.
     */
    public void add(AttributeTypeDefinition a) {
        attributeTypes.add(a);
    }
	
    public void add(ClassDefinition c) {
        classDefs.add(c);
    }
	
    public Collection<AttributeTypeDefinition> getAttributeTypeDefinitions() {
        return attributeTypes;
    }

    public Collection<ClassDefinition> getClassDefinitions() {
        return classDefs;
    }

    /**
     * The given items are copied into the existing list, so later changes to the caller's
     * collection do not affect the schema.
     */
    public void setAttributeTypeDefinitions(Collection<AttributeTypeDefinition> attributeTypes) {
        this.attributeTypes.clear();
        this.attributeTypes.addAll(attributeTypes);
    }
	
    public void setClassDefinitions(Collection<ClassDefinition> classDefs) {
        this.classDefs.clear();
	this.classDefs.addAll(classDefs);
    }

    public String toString() {
        return this.getClass().getName() + ": " + attributeTypes.toString() + " : " + classDefs.toString();
    }
}
