package com.ibm.itim.ui.customizer.widgets;

/**
 * The file chooser of a page: a file input whose file is taken with the multipart post of the
 * page.
 */
public class WFileChooser extends WFileInput {

    /**
     * This class behaves as WFileInput; only the type differs.
     */
    public WFileChooser() {
        super();
    }
}
