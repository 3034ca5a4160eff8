// Stand-in for Minecraft's render state (not the real renderer): the console host draws no pixels.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }
}
