// Stand-in for Minecraft's entity renderer (not the real renderer): only a mixin target.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
}
