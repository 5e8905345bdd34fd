/*
 * Covers both sources of EncryptedAssetReader. With entrySource set to 2, it reads a zip written
 * under the files directory with getContainerName. From that zip it lists the contents of the
 * non-empty files directly in a folder, or only those with a given name. With no container,
 * listing an unmapped folder gives an empty list and records source 3. The static state is reset
 * after each test.
 */
package app.cache.cleanup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedAssetReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // entrySource and containerExtracted are static, so without this reset one test's chosen
        // source would carry into the next.
        EncryptedAssetReader.entrySource = 0;
        EncryptedAssetReader.containerExtracted = false;
    }

    @Test
    public void listEntriesReadsTheFilesOfAFolderInTheExtractedZip() throws Exception {
        // Written where extractAsset writes the decrypted container.
        String path = context.getFilesDir().getAbsolutePath() + EncryptedAssetReader.getContainerName(context);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
            // A directory entry, two files, an empty file and a file in another folder; only the
            // two non-empty files under plugins are expected back.
            String[][] files = {{"plugins/", null}, {"plugins/a.xml", "<a/>"}, {"plugins/b.xml", "<b/>"},
                    {"plugins/empty.xml", ""}, {"other/c.xml", "<c/>"}};
            for (String[] f : files) {
                zip.putNextEntry(new ZipEntry(f[0]));
                if (f[1] != null) {
                    zip.write(f[1].getBytes(StandardCharsets.UTF_8));
                }
                zip.closeEntry();
            }
        }
        EncryptedAssetReader.entrySource = 2; // the container asset was found
        // Contents come back in zip entry order, a.xml before b.xml.
        assertEquals(Arrays.asList("<a/>", "<b/>"), EncryptedAssetReader.listEntries(context, "plugins"));
        // findEntries narrows the same folder to the entry named b.xml.
        assertEquals(Collections.singletonList("<b/>"), EncryptedAssetReader.findEntries(context, "plugins", "b.xml"));
    }

    @Test
    public void withoutAContainerAnUnmappedFolderIsListedFromPlainAssets() {
        // With entrySource reset to 0 and no container written, the reader falls back to plain
        // assets and records source 3.
        assertEquals(Collections.emptyList(), EncryptedAssetReader.listEntries(context, "plugins"));
        assertEquals(3, EncryptedAssetReader.entrySource);
    }
}
