// Stand-in for the host (Brigadier is not available here): only what Gridworks calls, written from its calls.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

/**
 * One node of the command tree as it is built: its children, who may see it, and what it does
 * when the command line ends at it. The dispatcher parses against these nodes directly.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    protected abstract T getThis();

    /** Adds a child node. */
    public T then(ArgumentBuilder<S, ?> argument) {
        // Brigadier's then builds the child into a node at once; this stub keeps the builder, so
        // later changes to it still take effect.
        arguments.add(argument);
        return getThis();
    }

    /** Only sources passing {@code requirement} can see (and so use) this node. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** What runs when the command line ends at this node. */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }
}
