// Stand-in for Minecraft's frame timing (not the real game): the console host has no partial ticks.
package net.minecraft.client;

public interface DeltaTracker {
}
