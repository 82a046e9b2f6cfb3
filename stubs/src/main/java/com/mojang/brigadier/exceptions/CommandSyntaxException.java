// Stand-in for the host (Brigadier is not available here): only what Gridworks calls, written from its calls.
package com.mojang.brigadier.exceptions;

/** A command that could not be read or carried out; the message says why. */
public class CommandSyntaxException extends Exception {
    private final String reason;
    private final String input;
    private final int cursor;

    /** A failure with no place in the input. */
    public CommandSyntaxException(String reason) {
        this(reason, null, -1);
    }

    /** A failure at {@code cursor} in {@code input}. */
    public CommandSyntaxException(String reason, String input, int cursor) {
        super(reason, null, false, false);
        this.reason = reason;
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() {
        return input;
    }

    /** Where in the input it went wrong, or -1. */
    public int getCursor() {
        return cursor;
    }

    /** The reason, and where it went wrong: the input read so far marked with {@code <--[HERE]}. */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return reason;
        int at = Math.min(cursor, input.length());
        // Brigadier shows up to 10 characters before the cursor; this stub shows up to 20.
        int from = Math.max(0, at - 20);
        return reason + " at position " + at + ": " + (from > 0 ? "..." : "") + input.substring(from, at) + "<--[HERE]";
    }
}
