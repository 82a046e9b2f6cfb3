// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.function.Function;

import net.minecraft.ChatFormatting;

/** Chat text: a literal or a translation key with arguments, translated when read. */
public class Component {
    /** Looks up a translation key, or returns null; set by the client's language manager. */
    public static Function<String, String> language = key -> null;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> style = new ArrayList<>();

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public Component withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    public Component copy() {
        Component c = new Component(text, key, args);
        c.style.addAll(style);
        return c;
    }

    public String key() {
        return key;
    }

    public List<Object> args() {
        return Arrays.asList(args);
    }

    public List<ChatFormatting> style() {
        return style;
    }

    /** The text in the selected language; a missing key reads as itself. */
    public String getString() {
        if (key == null) return text;
        String pattern = language.apply(key);
        if (pattern == null) return key;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // Java's String.format also accepts %d and other specifiers. Minecraft's translation
            // formatting knows only %s, %n$s and %%, and shows the raw pattern when the pattern
            // does not fit those.
            return String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
