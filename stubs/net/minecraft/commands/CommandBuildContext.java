// Stand-in for Minecraft's registry access during command building (not the real game): the mod never reads it.
package net.minecraft.commands;

public interface CommandBuildContext {
}
