/*
 * Holds the parts of one webhook embed and turns them into JSON. The author, thumbnail and footer
 * setters build small JSON objects straight away. toJson assembles all the parts when
 * DiscordWebhook posts the message. toJson is package-private, so only classes in this package can
 * call it.
 */
package me.welberio.development.advancedbansystem.utils.discord;

import java.awt.Color;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One embed of a Discord webhook message. Every setter returns this embed, so calls can be
 * chained.
 */
public class EmbedObject {

    /**
     * Fields keep the order of the addField calls and are never cleared, so adding the same name
     * twice gives two fields.
     */
    private final JSONArray fields = new JSONArray();
    private String title;
    private Color color;
    private JSONObject author;
    private JSONObject thumbnail;
    private JSONObject footer;

    public EmbedObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public EmbedObject setColor(Color color) {
        this.color = color;
        return this;
    }

    public EmbedObject setAuthor(String name, String url, String icon) {
        this.author = new JSONObject().put("name", name).put("url", url).put("icon_url", icon);
        return this;
    }

    public EmbedObject setThumbnail(String url) {
        this.thumbnail = new JSONObject().put("url", url);
        return this;
    }

    public EmbedObject setFooter(String text, String icon) {
        this.footer = new JSONObject().put("text", text).put("icon_url", icon);
        return this;
    }

    public EmbedObject addField(String name, String value, boolean inline) {
        fields.put(new JSONObject().put("name", name).put("value", value).put("inline", inline));
        return this;
    }

    /**
     * The embed as webhook JSON; parts that were never set are left out.
     */
    JSONObject toJson() {
        // getRGB holds alpha in its top byte, so the mask keeps only red, green and blue.
        // Color.RED gives 0xFFFF0000, which becomes 0xFF0000, or 16711680. Null values are dropped
        // by put, but the fields array is always included, as [] when no fields were added.
        return new JSONObject()
                .put("title", title)
                .put("color", color == null ? null : color.getRGB() & 0xFFFFFF)
                .put("author", author)
                .put("thumbnail", thumbnail)
                .put("fields", fields)
                .put("footer", footer);
    }
}
