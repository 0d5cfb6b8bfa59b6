// Stand-in for the custom object scope of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.scope.custom;

/**
 * A named bag of objects (e.g. the components of one page) kept in the session.
 */
public interface ICustomScope {

    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    void removeAttribute(String name);
}
