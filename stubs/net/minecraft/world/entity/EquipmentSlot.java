// Stand-in for Minecraft's equipment slots (not the real game): the one slot the mod reads.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    HEAD
}
