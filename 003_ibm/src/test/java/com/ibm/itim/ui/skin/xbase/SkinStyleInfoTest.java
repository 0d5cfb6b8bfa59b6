package com.ibm.itim.ui.skin.xbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.Skin;

import org.junit.Test;

/**
 * The skin's time chooser styles: made by the skin, they borrow the button, text entry and combo
 * box descriptors, size their images, and a style value set on them reaches the text entry and
 * the chooser's panels; a copy keeps all of it.
 */
public class SkinStyleInfoTest {

    @Test
    public void timeChooserStylesBorrowDescriptorsAndSpreadValues() {
        // The style info is made by the skin, so it holds the borrowed button ("b1", "b2"), text
        // entry and combo box ("cb1") descriptors.
        AStyleInfo info = new Skin("XBaseSkin").getStyleInfo(BaseTimeChooserStyleInfo.class);

        assertEquals("10pt", info.getStyleDescriptor("b1").getStyleValue("font-size"));
        assertEquals("#718FB8", info.getStyleDescriptor("b2").getStyleValue("background-color"));
        assertEquals("10pt", info.getStyleDescriptor("cb1").getStyleValue("font-size"));
        assertEquals("22", info.getImageWidth("IMG_TIME_CHOOSER_BUTTON"));

        // This one value reaches "te1" and "tc1" to "tc3" but not "tc6".
        info.setStyleValue("color", "#123456");
        for (String id : new String[] {"te1", "tc1", "tc2", "tc3"}) {
            assertEquals(id, "#123456", info.getStyleDescriptor(id).getStyleValue("color"));
        }
        assertNull(info.getStyleDescriptor("tc6").getStyleValue("color"));

        // The copy keeps both the spread style values and the image sizes.
        AStyleInfo copy = info.copy();
        assertEquals("#123456", copy.getStyleDescriptor("tc2").getStyleValue("color"));
        assertEquals("22", copy.getImageHeight("IMG_TIME_CHOOSER_BUTTON_OVER"));
    }
}
