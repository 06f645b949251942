/*
 * Extracts each entry of a zip file into a target directory, creating folders as needed and
 * overwriting existing files. unzip streams the entries in order, and resolveEntry maps each entry
 * name to a File, throwing for any that would land outside the target directory.
 */
package net.norbenix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static void unzip(String zipPath, String descDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));// 输入源zip路径
        FileOutputStream fout = null;

        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                String zipEntryName = entry.getName();

                if (entry.isDirectory()) {
                    // Directory entry names end with a slash, which is dropped before resolving,
                    // e.g. img/ becomes img.
                    String dirName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    File directory = resolveEntry(descDir, dirName);
                    directory.mkdirs();
                    continue;
                }

                File file = resolveEntry(descDir, zipEntryName);
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    parent.mkdirs();// 创建文件夹
                    file.createNewFile();// 创建文件
                }

                fout = new FileOutputStream(file);
                int b;
                byte buffer[] = new byte[1024];// 1K
                // Copies the current entry in 1 KB chunks; read returns -1 at the end of that
                // entry, not of the whole archive.
                while ((b = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, b);
                    fout.flush();
                }
                fout.close();
            }
        } finally {
            // Closes the last output stream if an exception interrupted a copy, then closes the
            // zip stream.
            if (fout != null) fout.close();
            zin.close();
        }
    }

    private static File resolveEntry(String descDir, String entryName) throws IOException {
        // Both paths are canonicalized so that .. segments and symbolic links are resolved before
        // comparing; e.g. entry ../x under /data/out resolves to /data/x and throws IOException.
        String base = new File(descDir + File.separator).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        File target = new File(descDir + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(base) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }
}
