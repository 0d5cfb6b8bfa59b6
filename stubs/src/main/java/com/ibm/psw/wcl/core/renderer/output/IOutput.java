// Stand-in for the rendering output of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output;

import java.io.IOException;
import java.io.Writer;

/**
 * What a component renders to.
 */
public interface IOutput {

    /** Appends the other output's content (and head) to this one. */
    void mergeOutput(IOutput other);

    /** Writes the content as markup. */
    void write(Writer out) throws IOException;
}
