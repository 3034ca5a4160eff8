// Stand-in for Minecraft's packet buffer (not the real game, no Netty): length-prefixed byte arrays.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readIndex;

    public void writeByteArray(byte[] bytes) {
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
    }

    /** Refuses an array longer than maxLength before reading it. */
    public byte[] readByteArray(int maxLength) {
        ByteBuffer in = ByteBuffer.wrap(written.toByteArray(), readIndex, readableBytes());
        int length = in.getInt();
        if (length > maxLength) {
            throw new IllegalArgumentException("Byte array of " + length + " bytes is longer than the " + maxLength + " allowed");
        }
        byte[] bytes = new byte[length];
        in.get(bytes);
        readIndex += 4 + length;
        return bytes;
    }

    public int readableBytes() {
        return written.size() - readIndex;
    }
}
