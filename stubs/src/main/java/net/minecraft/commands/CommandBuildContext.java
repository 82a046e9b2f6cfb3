// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.commands;

/** What command arguments may look up while commands are built; nothing on it is needed. */
public class CommandBuildContext {
}
