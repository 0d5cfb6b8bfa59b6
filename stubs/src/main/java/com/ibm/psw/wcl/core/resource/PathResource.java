// Stand-in for the path resource of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.resource;

import com.ibm.psw.wcl.core.RenderingContext;

import java.io.Serializable;

/**
 * A resource at a path below the web application (or at an absolute URL).
 */
public class PathResource implements IResource, Serializable {

    private final String path;

    public PathResource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getURL(RenderingContext rc) {
        return path == null || path.indexOf("://") > 0 ? path : rc.getResourceURL(path);
    }
}
