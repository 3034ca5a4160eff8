// Stand-in for Minecraft's client world (not the real game): the players the client sees.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class ClientLevel {
    public final List<Player> players = new ArrayList<>();

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        // Only players are searched here, unlike Minecraft, which checks every entity in the box.
        for (Player p : players) {
            if (p != except && p.getBoundingBox().intersects(box) && filter.test(p)) found.add(p);
        }
        return found;
    }

    public Player getPlayerByUUID(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}
