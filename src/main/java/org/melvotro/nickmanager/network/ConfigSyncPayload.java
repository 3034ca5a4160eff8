/*
 * Sends raw config bytes as the custom payload type nickname_manager:config_sync. The codec writes
 * the array with a length prefix and reads it back. The bytes are never interpreted here.
 */
package org.melvotro.nickmanager.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ConfigSyncPayload(byte[] configData) implements CustomPacketPayload {
    public static final Type<ConfigSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("nickname_manager", "config_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigSyncPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> write(buf, payload),
                    buf -> read(buf)
            );

    private static void write(RegistryFriendlyByteBuf buf, ConfigSyncPayload payload) {
        buf.writeByteArray(payload.configData);
    }

    private static ConfigSyncPayload read(RegistryFriendlyByteBuf buf) {
        // Decoding caps the array at 65536 bytes, so a longer incoming array fails to decode
        // instead of being allocated.
        return new ConfigSyncPayload(buf.readByteArray(65536));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
