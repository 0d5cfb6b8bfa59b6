package com.ibm.itim.util.xml.objectstream;

/**
 * Marks a class whose objects are read from a stream even where the classes or fields written
 * do not match its own (the fields that match are set, the others keep their values).
 */
public interface Importable {
}
