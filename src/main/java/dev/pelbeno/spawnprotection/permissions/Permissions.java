package dev.pelbeno.spawnprotection.permissions;

import org.bukkit.command.CommandSender;

/**
 * This simplifies and resolves permissions used in the plugin, serving as a single source.
 */
public final class Permissions {

    public static final String ADMIN = "spawnprotection.admin";
    public static final String INFO = "spawnprotection.info";
    public static final String RELOAD = "spawnprotection.reload";
    public static final String BYPASS = "spawnprotection.bypass";
    public static final String SET_CENTER = "spawnprotection.setcenter";
    public static final String PREVIEW = "spawnprotection.preview";

    /**
     * The older lite permission nodes are still honoured for reload and bypass, so removing them
     * would silently revoke access for servers that grant only those.
     */
    public static final String LEGACY_RELOAD = "spawnprotectionlite.reload";
    public static final String LEGACY_BYPASS = "spawnprotectionlite.bypass";

    /**
     * Utility class; not meant to be instantiated.
     */
    private Permissions() {
    }

    /**
     * Determine whether the sender can manage the configuration.
     * @param sender The sender performing the action.
     * @return Whether the sender can reload the plugin.
     */
    public static boolean canReload(CommandSender sender) {
        // Any of the three nodes suffices; admin grants every check in this class.
        return sender.hasPermission(ADMIN) || sender.hasPermission(RELOAD) || sender.hasPermission(LEGACY_RELOAD);
    }

    /**
     * Determine whether the sender can inspect the current configuration.
     * @param sender The sender performing the action.
     * @return Whether the sender can use the info command.
     */
    public static boolean canViewInfo(CommandSender sender) {
        // The reload node also grants info, but the legacy reload node does not.
        return sender.hasPermission(ADMIN) || sender.hasPermission(INFO) || sender.hasPermission(RELOAD);
    }

    /**
     * Determine whether the sender bypasses spawn protection.
     * @param sender The sender performing the action.
     * @return Whether the sender bypasses protection.
     */
    public static boolean canBypass(CommandSender sender) {
        // Bypass has no effect on other checks; a sender with only bypass cannot reload, view
        // info, set the center or preview.
        return sender.hasPermission(ADMIN) || sender.hasPermission(BYPASS) || sender.hasPermission(LEGACY_BYPASS);
    }

    /**
     * Determine whether the sender can configure the spawn center.
     * @param sender The sender performing the action.
     * @return Whether the sender can update the center.
     */
    public static boolean canSetCenter(CommandSender sender) {
        // Set-center and preview have no legacy node, so only admin or the dedicated node grants
        // them.
        return sender.hasPermission(ADMIN) || sender.hasPermission(SET_CENTER);
    }

    /**
     * Determine whether the sender can preview the protected area.
     * @param sender The sender performing the action.
     * @return Whether the sender can preview the protected area.
     */
    public static boolean canPreview(CommandSender sender) {
        return sender.hasPermission(ADMIN) || sender.hasPermission(PREVIEW);
    }
}
