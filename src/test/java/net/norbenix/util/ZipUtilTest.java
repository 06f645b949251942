/*
 * Tests ZipUtil.unzip on archives built in a temporary folder. Directory entries must become
 * folders and file entries must keep their relative paths. An entry whose path leads out of the
 * destination must raise IOException.
 */
package net.norbenix.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A zip of name, text pairs. */
    private String zip(String... entries) throws IOException {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            // The loop steps by two over name and text pairs. A name ending in a slash with empty
            // text makes a directory entry.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(UTF_8));
            }
        }
        return f.getPath();
    }

    @Test
    public void unpacksFoldersAndFiles() throws IOException {
        File dest = tmp.newFolder("h5");
        ZipUtil.unzip(zip("img/", "", "index.html", "<p>", "js/app.js", "x=1"), dest.getPath());
        assertEquals("<p>", new String(Files.readAllBytes(new File(dest, "index.html").toPath()), UTF_8));
        assertEquals("x=1", new String(Files.readAllBytes(new File(dest, "js/app.js").toPath()), UTF_8));
        assertEquals(true, new File(dest, "img").isDirectory());
    }

    @Test
    public void refusesAnEntryOutsideTheFolder() throws IOException {
        File dest = tmp.newFolder("h5");
        try {
            // The ../h5x path lands in a sibling folder whose name starts with h5, so a plain
            // string prefix check against dest would still match it.
            ZipUtil.unzip(zip("../h5x/evil.js", "bad"), dest.getPath());
            fail();
        } catch (IOException expected) {
        }
        // Nothing may be created outside the destination before the error is raised.
        assertFalse(new File(tmp.getRoot(), "h5x").exists());
    }
}
