/*
 * Declares a mixin on EntityRenderer whose body has no members.
 */
package org.melvotro.nickmanager.mixin.client;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(EntityRenderer.class)
public abstract class SVCCompatMixin<T extends Entity> {
    
}
