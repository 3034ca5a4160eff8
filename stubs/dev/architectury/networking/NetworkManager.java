// Stand-in for Architectury's networking (not the real library, no network): a payload sent to the player
// of the local client is encoded, decoded through the receiver's codec and handed to the receiver at once.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class NetworkManager {
    public enum Side { S2C, C2S }

    private static final Map<ResourceLocation, StreamCodec<? super RegistryFriendlyByteBuf, ?>> CODECS = new HashMap<>();
    private static final Map<ResourceLocation, Consumer<RegistryFriendlyByteBuf>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerS2CPayloadType(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        CODECS.put(type.id(), codec);
    }

    /** Registers the payload type too, as a client does. */
    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        registerS2CPayloadType(type, codec);
        // Queued tasks run at once on the sending thread, whereas Architectury's context hands
        // them to the game thread.
        RECEIVERS.put(type.id(), buf -> receiver.receive(codec.decode(buf), Runnable::run));
    }

    @SuppressWarnings("unchecked")
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) CODECS.get(id);
        if (codec == null) throw new IllegalStateException("Payload type " + id + " is not registered");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        System.out.println("packet " + id + " (" + buf.readableBytes() + " bytes) -> " + player.getGameProfile().getName());
        // Delivery happens at once and only to a local player; for any other player the payload is
        // encoded and logged, then dropped rather than sent over a network.
        if (player.local && RECEIVERS.containsKey(id)) RECEIVERS.get(id).accept(buf);
    }

    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        void queue(Runnable task);
    }
}
