// Stand-in for the whole-document output of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The output of a page: one complete document.
 */
public interface IDocumentOutput extends IOutput {

    /** Writes the whole document (UTF-8). */
    void serializeDocument(OutputStream out) throws IOException;
}
