/*
 * Independent checks of small helpers of the util package: the encryption round trip with tamper
 * detection, apostrophes in messages, increasing ids, label replacement and the text given when a
 * bundle is missing.
 */
package com.ibm.itim.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.util.text.Editor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encryptedSecretsComeBackAndHashesCompare() throws Exception {
        // Set before getInstance, so the key file location under the temporary folder is already
        // in place when the manager is obtained.
        System.setProperty(EncryptionManager.KEY_FILE_PROPERTY, new File(folder.getRoot(), "key").getPath());
        EncryptionManager manager = EncryptionManager.getInstance();

        // The é is outside ASCII, so the round trip covers non-ASCII text. The stored text is
        // converted with US_ASCII, so encrypt has to produce ASCII output.
        byte[] stored = manager.encrypt("s\u00e9cret").getBytes(StandardCharsets.US_ASCII);
        assertFalse(new String(stored, StandardCharsets.US_ASCII).contains("cret"));
        assertEquals("s\u00e9cret", manager.decrypt(new String(stored, StandardCharsets.US_ASCII)));
        assertArrayEquals(manager.hash("answer"), manager.hash("answer".getBytes(StandardCharsets.UTF_8)));
        assertFalse(new String(manager.hash("answer")).equals(new String(manager.hash("other"))));

        // The third-to-last byte is turned into 'B' if it was 'A' and into 'A' otherwise, so the
        // bytes always change. The byte[] overload of decrypt must then throw
        // IllegalStateException.
        stored[stored.length - 3] = (byte) (stored[stored.length - 3] == 'A' ? 'B' : 'A');
        try {
            manager.decrypt(stored);
            fail("altered text decrypted");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void messagesKeepTheirApostrophes() {
        // In plain java.text.MessageFormat a single apostrophe starts quoting and would leave {0}
        // unreplaced; here it stays literal, while a doubled one still gives one apostrophe.
        assertEquals("l'utilisateur jane", FixMessageFormat.format("l'utilisateur {0}", new Object[]{"jane"}));
        assertEquals("it's 3", FixMessageFormat.format("it''s {0}", new Object[]{Integer.valueOf(3)}));
    }

    @Test
    public void idsIncrease() {
        GUIDGenerator generator = GUIDGenerator.gInstance();
        long first = Long.parseLong(generator.guidString());
        long second = generator.guid();
        assertTrue(second > first);
        // Parsed as base 16, the third id must exceed the second, so each call advances whichever
        // string form is asked for.
        assertTrue(Long.parseLong(generator.guidHexString(), 16) > second);
    }

    @Test
    public void quotedLabelKeysAreLocalized() {
        // Only the quoted value dateFormat is replaced, by its text mmddyy from the Labels bundle;
        // the value none comes back unchanged.
        assertEquals("<date format=\"mmddyy\" other=\"none\"/>",
                Editor.replaceI18N("<date format=\"dateFormat\" other=\"none\"/>", "Labels", Locale.ENGLISH, "\""));
    }

    @Test
    public void aMissingBundleGivesTheKeyAndItsArguments() {
        // With no bundle the key comes back followed by "; " and each argument, a null argument
        // printed as null.
        assertEquals("KEY; null", new I18NMessage("NoSuchBundle").getMessage("KEY", new Object[]{null}));
    }
}
