package com.ibm.itim.adhocreport.util;

import java.text.Bidi;

/**
 * Turns bidirectional text (Arabic, Hebrew) from the logical order it is stored in into the
 * visual order it is shown in, for output that cannot reorder it itself.
 */
public class BidiHelper {

    /**
     * @param rightToLeft true for a right-to-left base direction, false for left-to-right
     */
    public static String convertBidi(String text, boolean rightToLeft) {
        // Null and empty text come back as given.
        if (text == null || text.length() == 0) {
            return text;
        }
        Bidi bidi = new Bidi(text, rightToLeft ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT);
        // Text all at the left-to-right base level needs no reordering.
        if (bidi.isLeftToRight()) {
            return text;
        }
        int runs = bidi.getRunCount();
        byte[] levels = new byte[runs];
        String[] texts = new String[runs];
        for (int i = 0; i < runs; i++) {
            levels[i] = (byte) bidi.getRunLevel(i);
            String run = text.substring(bidi.getRunStart(i), bidi.getRunLimit(i));
            // a right-to-left run is shown last character first
            texts[i] = (levels[i] % 2 == 1) ? new StringBuffer(run).reverse().toString() : run;
        }
        // reorderVisually moves whole runs only, which is why the characters inside each
        // right-to-left run were reversed first.
        Bidi.reorderVisually(levels, 0, texts, 0, runs);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < runs; i++) {
            sb.append(texts[i]);
        }
        return sb.toString();
    }
}
