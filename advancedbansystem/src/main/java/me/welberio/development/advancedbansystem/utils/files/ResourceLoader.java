/*
 * Copies files into folders from two sources: a url downloaded over the network, and resources
 * packed in the jar this class runs from. Downloads always skip a target file that already exists,
 * and jar copies skip one unless saveResource is told to replace it. loadLibraryFolder walks the
 * jar's entries under lib/ and hands each to saveResource, which reads it through the class loader
 * and mirrors its path under the target folder. Failures are logged or printed rather than thrown,
 * except for an empty or null resource path.
 */
package me.welberio.development.advancedbansystem.utils.files;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

public class ResourceLoader {

    /**
     * Each call makes a new instance; the class holds no state.
     */
    public static ResourceLoader get() {
        return new ResourceLoader();
    }

    private Logger getLogger() {
        return LoggerFactory.getLogger(ResourceLoader.class);
    }

    public void downloadResource(String url, File directory) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        if (directory == null) {
            return;
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String[] urlSplit = url.replaceAll("//", "").split("/");
        // The file name is the last "/"-separated segment after "//" is removed, so a url ending
        // in /libs/a.jar saves as a.jar.
        String fileName = urlSplit[urlSplit.length - 1];
        // An existing file of that name is kept, so each url is fetched only once per directory.
        if (new File(directory, fileName).exists()) {
            return;
        }
        getLogger().info("Downloading file from given url " + url);
        try (BufferedInputStream in = new BufferedInputStream(new URL(url).openStream());
             FileOutputStream fileOut = new FileOutputStream(new File(directory, fileName))) {
            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[2048];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                fileOut.write(buffer, 0, bytesRead);
            }
            getLogger().info("File " + fileName + " downloaded and saved to " + directory.toString());
        } catch (Exception ex) {
            // Only the url is logged, not the exception.
            getLogger().severe("Failed to download file from given url " + url);
        }
    }

    public void loadLibraryFolder(File folder, boolean debug) {
        try {
            // The jar is found through the code source path, with %20 turned back into a space so
            // folders with spaces resolve; when classes run from a directory nothing is copied and
            // the path is only logged.
            File mySelf = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath().replaceAll("%20", " "));
            if (!mySelf.isDirectory()) {
                JarFile mySelfAsJar = new JarFile(mySelf);
                Enumeration<JarEntry> entries = mySelfAsJar.entries();
                while (entries.hasMoreElements()) {
                    String entryName = entries.nextElement().getName();
                    // The lib/ directory entry itself is skipped, and existing files are kept
                    // because replace is false.
                    if (entryName.startsWith("lib/") && !entryName.equalsIgnoreCase("lib/")) {
                        saveResource(folder, entryName, false);
                    }

                }
                mySelfAsJar.close();
            } else {
                getLogger().info("Is dir: " + mySelf.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveResource(File dir, String resourcePath, boolean replace)
    {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }

        // Backslashes become slashes, the separator class loader resource names use.
        resourcePath = resourcePath.replace("\\", "/");
        InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath);
        if (in == null) {
            getLogger().severe("Cannot find the resource " + resourcePath + " inside the jar file");
            return;
        }

        // The output mirrors the resource path under dir: lib/a.jar lands at dir/lib/a.jar with
        // dir/lib created first, while a path without a slash gives lastIndex -1, clamped to 0, so
        // the parent is dir itself.
        File outFile = new File(dir, resourcePath);
        int lastIndex = resourcePath.lastIndexOf('/');
        File outDir = new File(dir, resourcePath.substring(0, Math.max(lastIndex, 0)));

        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        // The resource stream is closed on every path.
        try (InputStream resource = in) {
            // An existing file is left as it is and only warned about, unless replace is true.
            if ((outFile.exists()) && (!replace))
            {
                getLogger().warning("Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists");
            }
            else
            {
                try (OutputStream out = new FileOutputStream(outFile)) {
                    byte[] buff = new byte[1024];

                    int len;
                    while ((len = resource.read(buff)) > 0) {
                        out.write(buff, 0, len);
                    }
                }
            }
        } catch (Exception ex) {
            getLogger().log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

}
