package com.cydelix.tangmeeting.chat.emoji;

import android.content.Context;

import com.cydelix.tangmeeting.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji of the meeting chat: each "[name]" code with the character it stands for, read from
 * the module's emoji package (R.array.gnet_emoji, "code|character").
 */
public class EmojiManager {
    private static EmojiManager instance = new EmojiManager();
    private final Map<String, String> emojis = new LinkedHashMap<>();

    public static EmojiManager getInstance() {
        return instance;
    }

    /**
     * Clears first, so reloading replaces the set instead of growing it. A duplicate code keeps
     * its first position but takes the last character.
     */
    public void loadEmojiPackage(Context context) {
        emojis.clear();
        for (String entry : context.getResources().getStringArray(R.array.gnet_emoji)) {
            // An entry without '|' gives -1 here and substring throws
            // StringIndexOutOfBoundsException.
            int split = entry.indexOf('|');
            emojis.put(entry.substring(0, split), entry.substring(split + 1));
        }
    }

    /** The text with every known emoji code replaced by its character. */
    public String replaceEmoji(String text) {
        // Codes are replaced in package order, so a code that contains another is affected by
        // which comes first.
        for (Map.Entry<String, String> e : emojis.entrySet()) {
            text = text.replace(e.getKey(), e.getValue());
        }
        return text;
    }
}
