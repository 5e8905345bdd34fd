/*
 * Recomputes the signature that AuthManager.signParams puts into a parameter map and compares it
 * with the one the method wrote. The plain text is built from the non-empty parameters sorted by
 * key, written as key, eq, value, joined by sep, then a suffix and Build.MODEL. The expected value
 * is that text's MD5 written as 32 lowercase hex digits.
 */
package app.auth.session;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @Test
    public void signParamsSignsTheSortedNonEmptyParams() throws Exception {
        String excluded = HexDecryptUtils.decrypt(new byte[]{}, 163);
        HashMap<String, String> params = new HashMap<>();
        params.put("time", "1700");
        params.put("auth", "code9");
        params.put("empty", "");
        // The key from decrypt index 163 does not appear in the plain text below, so signParams
        // must leave it out together with the empty value.
        params.put(excluded, "skipped");
        AuthManager.signParams(params);

        String eq = HexDecryptUtils.decrypt(new byte[]{}, 183);
        String sep = Base64DecryptUtils.decrypt(new byte[]{}, 63);
        // Keys are in ascending order, "auth" before "time", and "empty" is dropped because its
        // value is the empty string.
        String plain = "auth" + eq + "code9" + sep + "time" + eq + "1700" + sep
                + HexDecryptUtils.decrypt(new byte[]{}, 6) + Build.MODEL;
        byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as a positive number, and %032x pads with leading
        // zeros so a digest starting with zero bytes still gives 32 characters.
        String expected = String.format("%032x", new BigInteger(1, digest));
        // The signature is written back into the same map under the key from decrypt index 118.
        assertEquals(expected, params.get(Base64DecryptUtils.decrypt(new byte[]{}, 118)));
    }
}
