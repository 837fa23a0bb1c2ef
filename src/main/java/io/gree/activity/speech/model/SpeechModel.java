package io.gree.activity.speech.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A plugin's voice table (the file zh_CN_Voice.js in its folder): one JSON array of rules,
 * comments allowed. A rule names the words that pick it, the command for the appliance and the
 * reply once the appliance took it:
 * {"words": ["打开空调", "开机"], "opt": ["Pow"], "p": [1], "reply": "空调已打开"}
 * The first rule one of whose words is in what was heard is the one.
 */
public class SpeechModel {

    /** The text of the file at path. */
    public String read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The rule of the table for the words heard, or null (no table, or no rule). */
    public JsonObject match(String table, String heard) {
        if (table == null || heard == null || heard.isEmpty()) {
            return null;
        }
        JsonArray rules = new JsonParser().parse(table).getAsJsonArray();
        for (JsonElement rule : rules) {
            for (JsonElement words : rule.getAsJsonObject().getAsJsonArray("words")) {
                if (heard.contains(words.getAsString())) {
                    return rule.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The rule's command as the appliance takes it: {"t":"cmd","opt":[..],"p":[..]}. */
    public String command(JsonObject rule) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("t", "cmd");
        cmd.add("opt", rule.get("opt"));
        cmd.add("p", rule.get("p"));
        return cmd.toString();
    }
}
