// Stand-in for the resource type of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.resource;

import com.ibm.psw.wcl.core.RenderingContext;

/**
 * A resource (image, script, style sheet) a page links to.
 */
public interface IResource {

    /** The URL the page links to, for this rendering. */
    String getURL(RenderingContext rc);
}
