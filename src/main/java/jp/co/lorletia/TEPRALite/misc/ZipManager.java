/*
 * Zips a folder into an archive and unpacks an archive into a folder (backup, restore and share
 * files).
 */
package jp.co.lorletia.TEPRALite.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipManager {

    /**
     * Writes srcDir and everything below it to destZip. Entry names start with the folder's own
     * name, so zipping "a/lorletia" gives "lorletia/data0/data.json" and so on.
     */
    public static void zipFolder(String srcDir, String destZip) throws Exception {
        File src = new File(srcDir);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZip))) {
            addToZip(src, src.getName(), zos);
        }
    }

    private static void addToZip(File file, String name, ZipOutputStream zos) throws IOException {
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(child, name + "/" + child.getName(), zos);
                }
            }
        } else {
            zos.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, zos);
            }
            zos.closeEntry();
        }
    }

    /**
     * Unpacks zip into destDir, making folders as needed. Errors are printed, not thrown.
     */
    public static void unzipFolder(File zip, File destDir) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zis, os);
                    }
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
    }
}
