/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.ibm.itim.dataservices.result;

class EnumeratedSearchResults$1 {
}
