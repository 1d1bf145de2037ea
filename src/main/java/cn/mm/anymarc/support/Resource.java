/*
 * Extracts zip archives into a directory. unZip extracts an existing archive file with overwrite
 * on and then deletes it. unzip walks the entries in order and skips any entry whose canonical
 * path falls outside the target directory. It creates directory entries and copies file entries
 * through a 1 MB buffer.
 */
package cn.mm.anymarc.support;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Resource {

    public static void unZip(String unzipPath, File file) throws IOException {
        Logger.d("unzip " + file.getAbsolutePath());
        if (file.exists()) {
            // A missing file does nothing. If extraction throws, the delete is not reached and the
            // archive stays.
            unzip(unzipPath, new FileInputStream(file), true);
            file.delete();
        }
    }

    public static void unzip(String unzipPath, InputStream is, boolean overwrite) throws IOException {
        ZipInputStream zin = new ZipInputStream(is);
        ZipEntry entry = zin.getNextEntry();
        byte[] buf = new byte[1024 * 1024];
        int num;
        // The canonical root is compared with each entry's canonical path, so the comparison
        // ignores ".." segments and symbolic links.
        String rootPath = new File(unzipPath).getCanonicalPath();

        while (entry != null) {
            File file = new File(unzipPath + File.separator + entry.getName());
            Logger.d(file.getAbsoluteFile() + "  " + entry.getSize() + " - " + file.length());
            // skip entries that would land outside the target directory
            String filePath = file.getCanonicalPath();
            // Example: with root /data/out, an entry named ../x resolves to /data/x, fails both
            // tests, and is skipped. The separator suffix also keeps /data/outside from passing as
            // a child of /data/out.
            if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                entry = zin.getNextEntry();
                continue;
            }
            if (entry.isDirectory()) {
                // mkdirs also creates missing parents, as a file entry does below for its own.
                if (!file.exists()) file.mkdirs();
            } else if (overwrite || !file.exists()) {
                // With overwrite off, an existing file is kept, and getNextEntry below skips that
                // entry's data.
                file.getParentFile().mkdirs();
                file.createNewFile();
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    // read returns only bytes of the current entry and signals its end, so each
                    // file receives just its own data.
                    while ((num = zin.read(buf)) > 0) {
                        fout.write(buf, 0, num);
                    }
                }
            }
            entry = zin.getNextEntry();
        }
        zin.close();
    }
}
