/*
 * Holds one process-wide flag for whether the connected server runs this mod. It is set when that
 * is detected and cleared by reset on disconnect, and callers read it to pick server-authoritative
 * or client-only behaviour.
 */
package org.melvotro.nickmanager.network;

import org.melvotro.nickmanager.NicknameManager;

/**
 * 跟踪服务器是否安装了 NicknameManager。
 */
public final class ServerPresenceTracker {
    private static boolean serverHasMod = false;

    private ServerPresenceTracker() {}

    /**
     * 标记服务器已安装 NicknameManager。
     */
    public static void markServerHasMod() {
        // The guard makes repeated marks harmless, so the switch is logged only once per
        // connection.
        if (!serverHasMod) {
            serverHasMod = true;
            NicknameManager.LOGGER.info("[NicknameManager] Server has NicknameManager — switching to server-authoritative mode");
        }
    }

    /**
     * 重置状态。断开连接时调用。
     */
    public static void reset() {
        if (serverHasMod) {
            NicknameManager.LOGGER.info("[NicknameManager] Disconnected from server — reverting to client-only mode");
        }
        serverHasMod = false;
    }

    /**
     * 服务器是否安装了 NicknameManager（服务器权威模式）。
     */
    public static boolean isServerAuthoritative() {
        return serverHasMod;
    }
}
