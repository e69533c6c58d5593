/*
 * Builds one webhook message and posts it over HTTP. Callers create it with a URL, may set a user
 * name, add embeds and then call execute. execute serialises every embed in the order it was added
 * and sends them all in a single POST as a JSON body.
 */
package me.welberio.development.advancedbansystem.utils.discord;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A message to a Discord webhook: a user name and embeds, posted as JSON by execute().
 */
public class DiscordWebhook {

    private final String url;
    private final List<EmbedObject> embeds = new ArrayList<>();
    /**
     * Stays null unless setUsername is called. The org.json put drops a key whose value is null,
     * so an unset name is left out of the body.
     */
    private String username;

    public DiscordWebhook(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void addEmbed(EmbedObject embed) {
        embeds.add(embed);
    }

    /**
     * Posts the message to the URL. Does nothing for a null or empty URL; a failed post is logged,
     * never thrown.
     */
    public void execute() {
        if (url == null || url.isEmpty()) {
            return;
        }
        JSONArray embedArray = new JSONArray();
        for (EmbedObject embed : embeds) {
            embedArray.put(embed.toJson());
        }
        // The body is encoded as UTF-8, which the application/json header below leaves as JSON's
        // default charset.
        byte[] body = new JSONObject().put("username", username).put("embeds", embedArray).toString().getBytes(StandardCharsets.UTF_8);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("User-Agent", "AdvancedBanSystem");
            // HttpURLConnection requires output to be enabled before getOutputStream is called, or
            // no body can be written.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the response code completes the request. Any status of 300 or more, such as
            // 400, is logged as a warning, and 2xx answers pass silently.
            int status = connection.getResponseCode();
            if (status >= 300) {
                LoggerFactory.getLogger(DiscordWebhook.class).warning("The webhook answered " + status);
            }
        } catch (Exception ex) {
            LoggerFactory.getLogger(DiscordWebhook.class).warning("Failed to post to the webhook; " + ex.getMessage());
        }
    }
}
