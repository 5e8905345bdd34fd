/*
 * Encrypts and decrypts short strings with an asymmetric key pair held in a KeyStore. encrypt and
 * decrypt each load the store and call ensureKeyPair to create a pair when an alias is absent.
 * encrypt then uses the certificate's public key and returns Base64 text, and decrypt uses the
 * private key on that Base64 text. Key creation depends on the platform level: none below API 18,
 * KeyPairGeneratorSpec from 18 up to 22, and reflectively located classes from 23 on. Both public
 * methods are synchronized on the class, so their alias check and key creation do not interleave
 * between callers.
 */
package com.xiaomi.onetrack.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher {
    /**
     * Built once at class load by createEmptyText and appended to the input by
     * SymmetricCipher.saltedHash.
     */
    public static final String EMPTY_TEXT = createEmptyText();

    private static final String reservedText = HexDecryptUtils.decrypt(new byte[]{}, 201);
    private static final String spareText = HexDecryptUtils.decrypt(new byte[]{}, 138);
    private static final String extraText = HexDecryptUtils.decrypt(new byte[]{}, 6);
    private static final String storedText = Base64DecryptUtils.decrypt(new byte[]{}, 154);



    public synchronized static String encrypt(Context context, String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 10));

        KeyStore keyStore = KeyStore.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 165));
        // The store must be loaded before containsAlias, getCertificate or getKey, which throw
        // KeyStoreException on an unloaded store; null parameters load it without an input stream.
        keyStore.load(null);

        ensureKeyPair(context, keyStore);

        Certificate cert = keyStore.getCertificate(HexDecryptUtils.decrypt(new byte[]{}, 246));
        // With no certificate under the alias, for example because ensureKeyPair skipped creation
        // below API 18 or logged a failure, encrypt returns null instead of throwing.
        if(cert != null) {
            cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
            byte[] encodedBytes = cipher.doFinal(plainText.getBytes(Base64DecryptUtils.decrypt(new byte[]{}, 96)));
            // Base64.DEFAULT inserts line breaks into long output; decrypt reads it back with the
            // same flag.
            return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        }

        return null;
    }

    public synchronized static String decrypt(Context context, String encryptedText) throws Exception {
        Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 172));

        KeyStore keyStore = KeyStore.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 171));
        keyStore.load(null);

        ensureKeyPair(context, keyStore);

        // If no key exists under the alias, getKey returns null and cipher.init throws, so decrypt
        // propagates an exception where encrypt would return null.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(Base64DecryptUtils.decrypt(new byte[]{}, 221), null);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decodedBytes = cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
        return new String(decodedBytes,HexDecryptUtils.decrypt(new byte[]{}, 187));
    }

    /**
     * Decodes a zero-length byte array with a charset named by HexDecryptUtils; if that charset is
     * rejected, the error is logged and the initial "" is kept.
     */
    private static String createEmptyText() {
        byte[] bytes = new byte[0];
        String res = "";
        try {
            res = new String(bytes,HexDecryptUtils.decrypt(new byte[]{}, 58));
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 199), e.getMessage());
        }
        return res;
    }

    /**
     * Any Throwable from key creation is logged and swallowed, so encrypt and decrypt go on and
     * report a missing key through their own paths.
     */
    private static void ensureKeyPair(Context context, KeyStore keyStore) {
        try {
            if (!keyStore.containsAlias(Base64DecryptUtils.decrypt(new byte[]{}, 146))) {
                final int sdkVersion = Build.VERSION.SDK_INT;
                // Below API 18 nothing is created, the alias stays missing, and every later call
                // repeats this check.
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) return;

                if (sdkVersion < Build.VERSION_CODES.M) {
                    createKeyPairApi18(context);
                } else {
                    createKeyPairReflective();
                }
            }
        } catch (Throwable e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 142), Base64DecryptUtils.decrypt(new byte[]{}, 44), e);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void createKeyPairApi18(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        // The generated certificate is valid from now until one year later, by the device clock.
        end.add(Calendar.YEAR, 1);

        AlgorithmParameterSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(HexDecryptUtils.decrypt(new byte[]{}, 162))
                .setSubject(new X500Principal(Base64DecryptUtils.decrypt(new byte[]{}, 38)))
                .setSerialNumber(BigInteger.valueOf(1337))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        KeyPairGenerator generator = KeyPairGenerator.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 8), HexDecryptUtils.decrypt(new byte[]{}, 110));
        generator.initialize(spec);

        // The returned pair is discarded; encrypt and decrypt reach keys only through the key
        // store, so the pair is usable only if the provider saves it there.
        generator.generateKeyPair();
    }

    // Builds the key pair through classes and members looked up at runtime.
    private static void createKeyPairReflective() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        // Class.forName throws ClassNotFoundException rather than returning null, so a missing
        // class reaches ensureKeyPair's catch, and this null check and the one below always pass.
        Class<?> specBuilderClass = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 58));
        if (specBuilderClass != null) {
            Constructor<?> constructor = specBuilderClass.getConstructor(String.class, int.class);

            final Class<?> constantsClass = Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 242));
            // Two int constants read from static fields are OR-ed into the builder's second
            // constructor argument, so both flags apply.
            final int firstFlag = constantsClass.getDeclaredField(Base64DecryptUtils.decrypt(new byte[]{}, 184)).getInt(null);
            final int secondFlag = constantsClass.getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 88)).getInt(null);
            Object builder = constructor.newInstance(
                    HexDecryptUtils.decrypt(new byte[]{}, 4),
                    firstFlag | secondFlag);
            // Each String[] is wrapped in an Object[], so invoke passes the array as one argument
            // instead of spreading it as varargs.
            specBuilderClass.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 145), String[].class).invoke(builder, new Object[]{
                    new String[]{
                            (String) constantsClass.getDeclaredField(Base64DecryptUtils.decrypt(new byte[]{}, 250)).get(null),
                            (String) constantsClass.getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 219)).get(null)
                    }});

            specBuilderClass.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 79), String[].class).invoke(builder, new Object[]{
                    new String[]{
                            (String) constantsClass.getDeclaredField(Base64DecryptUtils.decrypt(new byte[]{}, 25)).get(null)
                    }});

            // The no-argument builder method produces the parameter object that the generator's
            // initializer receives below.
            Object parameterSpec = specBuilderClass.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 110)).invoke(builder);

            Class<?> keyPairGeneratorClass = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 122));
            if(keyPairGeneratorClass != null) {
                final KeyPairGenerator keyPairGenerator = (KeyPairGenerator) keyPairGeneratorClass.getMethod(
                        HexDecryptUtils.decrypt(new byte[]{}, 168),
                        String.class, String.class).invoke(null , HexDecryptUtils.decrypt(new byte[]{}, 128), HexDecryptUtils.decrypt(new byte[]{}, 140));
                keyPairGeneratorClass.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 21),
                        AlgorithmParameterSpec.class).invoke(keyPairGenerator, parameterSpec);

                keyPairGenerator.generateKeyPair();
            }
        }
    }
}
