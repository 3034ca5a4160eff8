// Stand-in for Minecraft's client connection handler (not the real game): handed to disconnect listeners.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
