/*
 * Empty package-private class in the model package, with no members or behavior.
 */
package com.ibm.itim.dataservices.model;

class ModelMetaData$1 {}
