/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using a secret key persisted in a
 * "keystore" file under the app's files directory. On first construction, the key is derived from
 * the logged-in user's token with PBKDF2 and a random salt. It is stored under an alias made of
 * the device's ANDROID_ID plus the token. Later constructions load that entry instead. `encrypt`
 * and `decrypt` re-initialise the shared cipher with the fixed IV on every call. `deleteKeystore`
 * removes the file, so the next construction generates a new key.
 */
package com.belverex.europcar.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.Saves;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public final class SecurityUtils {

    private static final String LOG_TAG = "SecurityUtils";
    private static final char[] KEY_PASS = "8:sy4zwH9qVDQb:E".toCharArray();
    private static final byte[] IV = "}z9yYJ3DW6(^2wZU".getBytes();
    private Cipher cipher;
    private SecretKey secretKey;
    private IvParameterSpec ivspec;

    /**
     * Throws `IllegalAccessException` when no user is logged in. Algorithm, keystore and I/O
     * errors are wrapped in `ECSecurityException`.
     */
    public SecurityUtils(Context context) throws IllegalAccessException, ECSecurityException, IOException {
        Saves saves = new Saves(context);

        if (!saves.getLogged()) {
            throw new IllegalAccessException("Access security utils require user to be logged !");
        }

        String token = saves.getToken();

        FileInputStream fis = null;
        FileOutputStream fos = null;

        ivspec = new IvParameterSpec(IV);

        KeyStore.ProtectionParameter protParam =
                new KeyStore.PasswordProtection(KEY_PASS);

        File file = new File(context.getFilesDir(), "keystore");
        // Set only while a newly created file is still empty. Deleting it on failure keeps the
        // next construction from treating an empty file as an existing keystore.
        boolean removeOnFailure = false;

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            boolean isNewKeystore = !file.exists();
            if(isNewKeystore && !file.createNewFile()) {
                throw new IOException("can't create keystore");
            }
            removeOnFailure = isNewKeystore;

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Because the token is part of the alias, a changed token finds no entry in an
            // existing file. `secretKey` then stays null and construction fails until
            // `deleteKeystore` is called.
            String alias = androidId + token;

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            fis = new FileInputStream(file);
            // Passing null creates an empty keystore, so the empty new file is opened but not
            // read.
            keyStore.load(isNewKeystore ? null : fis, KEY_PASS);

            if (isNewKeystore) {
                LogHelper.log(Log.DEBUG, LOG_TAG, "<init> generating secretKey");
                // The salt is not kept, since the derived key itself is what gets persisted.
                secretKey = generateKey(token.toCharArray(), generateSalt());
                KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(secretKey);
                keyStore.setEntry(alias, entry, protParam);
            } else {
                LogHelper.log(Log.DEBUG, LOG_TAG, "<init> retrieving secretKey");
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, protParam);
                if(entry != null) {
                    secretKey = entry.getSecretKey();
                }
            }

            if (secretKey == null) {
                throw new IOException("Something goes wrong with the Secret Key");
            }

            // Only a new keystore is written back. Once the store succeeds, the file is kept.
            if(isNewKeystore) {
                fos = new FileOutputStream(file);
                keyStore.store(fos, KEY_PASS);
                removeOnFailure = false;
            }

            LogHelper.log(Log.DEBUG, LOG_TAG, "<init> secretKey loaded");

        } catch (NoSuchPaddingException | NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException | IOException | CertificateException | InvalidKeySpecException exc) {
            throw new ECSecurityException("Error while encrypting", exc);
        } finally {
            // A failure while closing surfaces as a plain `IOException` from the constructor.
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (removeOnFailure) {
                file.delete();
            }
        }
    }

    /**
     * Null or empty input throws `NullPointerException` rather than `ECSecurityException`.
     */
    public byte[] encrypt(String data) throws ECSecurityException {

        if (data == null || data.length() == 0) {
            throw new NullPointerException("Empty data");
        }

        try {
            long t1 = System.nanoTime();
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivspec);
            // `getBytes()` uses the platform default charset, which `decrypt` also uses when
            // building its `String`.
            byte[] CipherText = cipher.doFinal(data.getBytes());
            long t2 = System.nanoTime();
            LogHelper.log(Log.DEBUG, LOG_TAG, String.format("Encrypting password took %.1fms", ((t2 - t1) / 1000000.0)));

            return CipherText;
        } catch (BadPaddingException | InvalidKeyException | IllegalBlockSizeException | InvalidAlgorithmParameterException exc) {
            throw new ECSecurityException("Error while encrypting", exc);
        }
    }

    public String decrypt(byte[] encrypted) throws NullPointerException, ECSecurityException {

        if (encrypted == null || encrypted.length == 0) {
            throw new NullPointerException("Empty data");
        }

        try {
            // A different key gives a decrypt failure, typically `BadPaddingException`, which is
            // wrapped here.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);
            return new String(cipher.doFinal(encrypted));
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException exc) {
            throw new ECSecurityException("Error while decrypting", exc);
        }
    }

    private byte[] generateSalt() {
        byte[] salt = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        return salt;
    }

    private static SecretKey generateKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // The key is derived with 1000 iterations and a 256-bit output.
        KeySpec spec = new PBEKeySpec(password, salt, 1000, 256);
        return factory.generateSecret(spec);
    }

    /**
     * Needs no login, unlike the constructor.
     */
    public static void deleteKeystore(Context context) {
        File file = new File(context.getFilesDir(), "keystore");
        if(file.exists()) {
            boolean deleted = file.delete();
            LogHelper.log(Log.DEBUG, LOG_TAG, deleted ? "keystore was deleted" : "keystore was not deleted");
        }
    }

}
