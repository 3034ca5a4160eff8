// Stand-in for Minecraft's entity (not the real game): position, facing, a 0.6 x 1.8 box, invisibility.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private Vec3 position;
    private float yaw;
    private float pitch;
    private boolean invisible;

    public Entity(UUID uuid, Vec3 position) {
        this.uuid = uuid;
        this.position = position;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public AABB getBoundingBox() {
        return new AABB(position.x - 0.3, position.y, position.z - 0.3, position.x + 0.3, position.y + 1.8, position.z + 0.3);
    }

    public Vec3 getEyePosition(float partialTick) {
        return position.add(0, 1.62, 0);
    }

    /** Yaw 0 faces +Z and grows clockwise seen from above; pitch grows downwards, in degrees. */
    public Vec3 getViewVector(float partialTick) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        return new Vec3(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public void setRot(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
