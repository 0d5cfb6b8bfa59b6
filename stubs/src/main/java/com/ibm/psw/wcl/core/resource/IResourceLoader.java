// Stand-in for the resource loader of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.resource;

/**
 * Resolves a resource path to the URL a page links to.
 */
public interface IResourceLoader {

    String getResourceURL(String path);
}
