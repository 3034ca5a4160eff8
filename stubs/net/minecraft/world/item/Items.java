// Stand-in for Minecraft's item registry (not the real game): the items the mod names.
package net.minecraft.world.item;

public class Items {
    public static final Item CARVED_PUMPKIN = new Item();
}
