// Stand-in for Minecraft's item type (not the real game).
package net.minecraft.world.item;

public class Item {
}
