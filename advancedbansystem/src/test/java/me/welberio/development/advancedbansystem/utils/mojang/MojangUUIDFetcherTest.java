/*
 * Checks that getUUID returns the profile UUID the local lookup answers for a known name.
 * Otherwise it falls back to the name-based UUID of "OfflinePlayer:" plus the name.
 */
package me.welberio.development.advancedbansystem.utils.mojang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import me.welberio.development.advancedbansystem.Harness;

import org.junit.jupiter.api.Test;

/**
 * The UUID lookup under bans, mutes and warns: MojangUUIDFetcher.getUUID.
 */
class MojangUUIDFetcherTest {

    private static UUID offline(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void knownNameGivesProfileUuidOtherwiseOfflineUuid() throws Exception {
        Harness.prepare();
        UUID steve = UUID.nameUUIDFromBytes("Profile:steve".getBytes(StandardCharsets.UTF_8));
        assertEquals(steve, MojangUUIDFetcher.getUUID("Steve"));
        assertEquals(offline("no name!"), MojangUUIDFetcher.getUUID("no name!"));
        // Pointing the lookup at port 1 makes it fail, so even a known name falls back. The
        // property stays set for the rest of the JVM.
        System.setProperty("advancedbansystem.mojangurl", "http://127.0.0.1:1/");
        assertEquals(offline("Steve"), MojangUUIDFetcher.getUUID("Steve"));
    }
}
