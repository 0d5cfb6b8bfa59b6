package com.ibm.itim.fesiextensions;

/**
 * Marks the objects that give scripts the data model (the directory entries of the model
 * extensions) as their runtime context.
 */
public interface ModelRuntimeContext {
}
