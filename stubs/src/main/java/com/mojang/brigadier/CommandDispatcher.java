// Stand-in for the host (Brigadier is not available here): only what Gridworks calls, written from its calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * The command tree and its parser. A command line is words separated by single spaces; a literal
 * node matches its own word, an argument node reads as much as its type needs (which must end at
 * a space or the end of the line). A node whose requirement the source fails is invisible. The
 * first way through the tree (literals tried before arguments) that ends at a node with a command
 * runs it; if there is none, the error that got furthest into the line is thrown.
 */
public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * Brigadier's register builds the tree into a node and returns it; this stub keeps the builder
     * itself and returns nothing, so children added to it later still count.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Parses {@code input} for {@code source} and runs the command it names. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = new Parse<>(input, source);
        Found<S> found = parse.descend(new ArrayList<>(roots), new StringReader(input), new LinkedHashMap<>(), true);
        if (found == null) throw parse.error;
        return found.command.run(new CommandContext<>(source, input, found.arguments));
    }

    private record Found<S>(Command<S> command, Map<String, Object> arguments) {}

    private static final class Parse<S> {
        final String input;
        final S source;
        CommandSyntaxException error;
        int errorRank = -1;

        Parse(String input, S source) {
            this.input = input;
            this.source = source;
        }

        /** Keeps the error that got furthest; on a tie, the first. */
        void fail(CommandSyntaxException e) {
            fail(e, e.getCursor());
        }

        void fail(CommandSyntaxException e, int rank) {
            if (error == null || rank > errorRank) {
                error = e;
                errorRank = rank;
            }
        }

        /** Tries the visible {@code children} at the reader's cursor, literals first. */
        Found<S> descend(List<? extends ArgumentBuilder<S, ?>> children, StringReader reader,
                Map<String, Object> arguments, boolean root) {
            int start = reader.getCursor();
            List<ArgumentBuilder<S, ?>> ordered = new ArrayList<>();
            for (ArgumentBuilder<S, ?> c : children) if (c instanceof LiteralArgumentBuilder) ordered.add(c);
            for (ArgumentBuilder<S, ?> c : children) if (!(c instanceof LiteralArgumentBuilder)) ordered.add(c);
            // Brigadier tries only a literal that matches the next word, skipping argument
            // siblings, and keeps the best of its parses. This stub still tries argument siblings
            // after a literal branch fails, and returns the first branch that reaches a command.
            for (ArgumentBuilder<S, ?> child : ordered) {
                if (!child.getRequirement().test(source)) continue;
                reader.setCursor(start);
                Map<String, Object> read = new LinkedHashMap<>(arguments);
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (!reader.readUnquotedString().equals(literal.getLiteral())) continue;
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    try {
                        read.put(argument.getName(), argument.getType().parse(reader));
                    } catch (CommandSyntaxException e) {
                        fail(e);
                        continue;
                    }
                    if (reader.canRead() && reader.peek() != ' ') {
                        fail(new CommandSyntaxException("The argument '" + argument.getName()
                                + "' should end here, but more text follows", input, reader.getCursor()));
                        continue;
                    }
                } else {
                    continue;
                }
                if (!reader.canRead()) {
                    if (child.getCommand() != null) return new Found<>(child.getCommand(), read);
                    fail(new CommandSyntaxException("Incomplete command, more is needed", input, reader.getCursor()));
                    continue;
                }
                reader.skip(); // the space
                Found<S> found = descend(child.getArguments(), reader, read, false);
                if (found != null) return found;
            }
            reader.setCursor(start);
            String word = reader.readUnquotedString();
            reader.setCursor(start);
            fail(new CommandSyntaxException(root
                    ? "Unknown command" + (word.isEmpty() ? "" : " '" + word + "'")
                    : "Unknown or wrong argument" + (word.isEmpty() ? "" : " '" + word + "'"), input, start + word.length()), start);
            return null;
        }
    }
}
