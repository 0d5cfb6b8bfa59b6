/*
 * Per-scope session attribute storage: set, read, remove, register names, clear them all, and tear
 * down.
 */
package com.ibm.itim.ui.common;

public interface ISessionWrapper {
   
    public Object getAttribute(String name);
    public void setAttribute(String name, Object value);
    public String manageAttribute(String name);
    public void removeAttribute(String name);
    public void clearAttributes();
    public void destroy();


}
