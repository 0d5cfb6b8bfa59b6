package com.ibm.itim.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the secrets the system stores (passwords, shared secrets) and hashes the ones it only
 * compares. Encrypted and hashed values are Base64 text, so they can be kept in properties files
 * and directory attributes. The AES key is read from the file named by the system property
 * enrole.encryption.keyfile (default: .security/encryption.key in the user's home); a missing
 * file is created with a new key.
 */
public class EncryptionManager {
    public static final String KEY_FILE_PROPERTY = "enrole.encryption.keyfile";
    private static final String CIPHER = "AES/GCM/NoPadding";
    /**
     * The 12-byte IV and 128-bit tag are part of every stored value. Changing either makes
     * existing values undecryptable.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final String DIGEST = "SHA-256";

    private static EncryptionManager instance;

    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    private EncryptionManager(SecretKey key) {
        this.key = key;
    }

    public static synchronized EncryptionManager getInstance() {
        if (instance == null) {
            // The key is read once, so later changes to the key file are not seen by this
            // instance.
            instance = new EncryptionManager(loadKey());
        }
        return instance;
    }

    private static SecretKey loadKey() {
        String fileName = System.getProperty(KEY_FILE_PROPERTY);
        File file = (fileName != null) ? new File(fileName)
                : new File(new File(System.getProperty("user.home"), ".security"), "encryption.key");
        try {
            // A newly made key cannot decrypt values encrypted under an earlier one, so losing the
            // file loses every stored secret.
            if (!file.isFile()) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                byte[] encoded = generator.generateKey().getEncoded();
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // The key is stored as Base64 text and read back below the same way, even just
                // after it is written.
                Files.write(file.toPath(), Base64.getEncoder().encode(encoded));
            }
            // trim drops surrounding whitespace such as a trailing newline.
            byte[] encoded = Base64.getDecoder().decode(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.US_ASCII).trim());
            return new SecretKeySpec(encoded, "AES");
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("No encryption key in " + file, e);
        }
    }

    /**
     * The value encrypted, as Base64 text bytes.
     */
    public byte[] encrypt(byte[] plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Each call gets a fresh random IV, since GCM must not reuse an IV under one key. The
            // same plain text therefore encrypts differently each time.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plain);
            // Layout: the IV, then the cipher text with the 16-byte tag at its end. For example, 5
            // plain bytes give 12 + 5 + 16 = 33 bytes, which is 44 Base64 chars.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encode(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    /**
     * The text encrypted, as Base64 text.
     */
    public String encrypt(String plain) {
        return new String(encrypt(plain.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
    }

    /**
     * The plain value of Base64 text made by encrypt; fails on text this key did not encrypt. An
     * empty value (an empty password is stored unencrypted as no bytes) stays empty.
     */
    public byte[] decrypt(byte[] encrypted) {
        if (encrypted.length == 0)
            return encrypted;
        try {
            byte[] in = Base64.getDecoder().decode(new String(encrypted, StandardCharsets.US_ASCII).trim());
            Cipher cipher = Cipher.getInstance(CIPHER);
            // The IV comes from the first 12 bytes, matching the layout encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            // doFinal checks the tag, so altered text or text from another key throws instead of
            // returning garbage.
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Decryption failed", e);
        }
    }

    public String decrypt(String encrypted) {
        // Encrypted text is read as ASCII Base64 and plain text as UTF-8, mirroring
        // encrypt(String).
        return new String(decrypt(encrypted.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8);
    }

    /**
     * A one-way digest of the value, as Base64 text bytes; equal values give equal hashes.
     */
    public byte[] hash(byte[] value) {
        try {
            // Unsalted SHA-256 uses no key, so a hash stays the same after the key file changes.
            return Base64.getEncoder().encode(MessageDigest.getInstance(DIGEST).digest(value));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Hashing failed", e);
        }
    }

    public byte[] hash(String value) {
        return hash(value.getBytes(StandardCharsets.UTF_8));
    }
}
