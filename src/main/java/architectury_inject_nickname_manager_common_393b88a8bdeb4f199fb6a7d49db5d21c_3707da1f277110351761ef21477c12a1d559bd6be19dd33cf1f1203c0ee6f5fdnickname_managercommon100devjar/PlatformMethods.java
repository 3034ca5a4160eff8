/*
 * Reports the loader target as a fixed string: getCurrentTarget always returns "neoforge" and
 * keeps no state.
 */
package architectury_inject_nickname_manager_common_393b88a8bdeb4f199fb6a7d49db5d21c_3707da1f277110351761ef21477c12a1d559bd6be19dd33cf1f1203c0ee6f5fdnickname_managercommon100devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
