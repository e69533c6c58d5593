/*
 * Posts once to the local web server from Harness and reads the JSON body back field by field,
 * then makes three posts that must not add to that server's record. A handler on the root logger
 * collects every message in log, so the test can tell a silent skip from a logged failure. The
 * handler is never removed.
 */
package me.welberio.development.advancedbansystem.utils.discord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.Harness;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The webhook notices of the commands and warns: DiscordWebhook posts username and embeds as JSON.
 */
class DiscordWebhookTest {

    @Test
    void postsUsernameAndEmbedsSkipsMissingUrlAndLogsFailures() throws Exception {
        Harness.prepare();
        StringBuilder log = new StringBuilder();
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord record) {
                log.append(record.getMessage()).append('\n');
            }

            public void flush() {
            }

            public void close() {
            }
        });
        String base = "http://127.0.0.1:" + Harness.webServer.getPort();
        DiscordWebhook hook = new DiscordWebhook(base + "/api/webhooks/1/test");
        hook.setUsername("AdvancedBanSystem");
        hook.addEmbed(new EmbedObject().setTitle("Title").setColor(new Color(1, 2, 3)).addField("Reason", "Grief", true));
        hook.execute();
        // Harness.WEB.text() is read as the bodies received so far, one per line; only this post
        // has arrived, so the trimmed text parses as one object.
        JSONObject body = new JSONObject(Harness.WEB.text().trim());
        assertEquals("AdvancedBanSystem", body.getString("username"));
        JSONObject embed = body.getJSONArray("embeds").getJSONObject(0);
        assertEquals("Title", embed.getString("title"));
        // Color(1, 2, 3) packs as red << 16 | green << 8 | blue, so the value is 65536 + 512 + 3 =
        // 0x010203.
        assertEquals(0x010203, embed.getInt("color"));
        assertEquals("Grief", embed.getJSONArray("fields").getJSONObject(0).getString("value"));

        new DiscordWebhook(null).execute();
        assertEquals("", log.toString());
        // Port 1 is expected to refuse the connection and /nothing to answer 404. Both failures
        // must be logged, not thrown.
        new DiscordWebhook("http://127.0.0.1:1/api/webhooks/1/test").execute();
        new DiscordWebhook(base + "/nothing").execute();
        assertTrue(log.toString().contains("Failed to post to the webhook") && log.toString().contains("answered 404"), log.toString());
        assertEquals(1, Harness.WEB.text().trim().split("\n").length);
    }
}
