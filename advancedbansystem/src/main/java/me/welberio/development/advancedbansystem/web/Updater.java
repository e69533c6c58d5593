/*
 * Checks on demand whether a published version string differs from the running one, logs a
 * download hint when it does, and stores the outcome for hasUpdate. The HTTP read runs on
 * CompletableFuture's default pool, but onCheck waits for it, so the caller blocks until the
 * request finishes.
 */
package me.welberio.development.advancedbansystem.web;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

public class Updater {

    private final int resourceId;
    private boolean hasUpdate = false;

    public Updater(int resourceId) {
        this.resourceId = resourceId;
    }

    public void onCheck(String currentVersion) {
        CompletableFuture<Boolean> updateFuture = CompletableFuture.supplyAsync(() -> {
            // The advancedbansystem.updateurl system property can replace the base URL; the
            // resource id is appended to whichever base is used.
            try (InputStream stream = new URL(System.getProperty("advancedbansystem.updateurl", "https://api.spigotmc.org/legacy/update.php?resource=")
                    + resourceId).openStream(); Scanner scanner = new Scanner(stream)) {
                if (scanner.hasNext()) {
                    String latestVersion = scanner.next();
                    // Only the first whitespace-separated token is compared, ignoring case. Any
                    // difference counts as an update, even when the remote version is older.
                    if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                        LoggerFactory.getLogger(Updater.class).info("There is a new update: " + latestVersion);
                        LoggerFactory.getLogger(Updater.class).info("Download it here: https://www.spigotmc.org/resources/advancedbansystem." + resourceId + "/");
                        return true;
                    }
                }
            } catch (IOException ex) {
                LoggerFactory.getLogger(Updater.class).warning("Failed to look for updates; " + ex.getMessage());
            }
            return false;
        });

        // An IOException inside the task yields false. If the wait itself is interrupted or fails,
        // hasUpdate keeps its previous value.
        try {
            this.hasUpdate = updateFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            LoggerFactory.getLogger(Updater.class).log(Level.SEVERE, "Failed to check for updates", e);
        }
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }
}
