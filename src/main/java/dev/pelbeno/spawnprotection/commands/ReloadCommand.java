/*
 * Handles the plugin's command by dispatching its first argument, ignoring case, to help, info,
 * reload, setcenter, resetcenter or preview; anything else gets an unknown-command message and a
 * usage line. Every handler except help checks a permission first and sends the no-permission
 * message on failure. setcenter and resetcenter write keys through the ConfigManager, save them,
 * then call reloadPlugin so the plugin's center and world fields match the new values before
 * replying. preview starts a repeating scheduler task that draws particle rings around the current
 * center, visible only to the requesting player.
 */
package dev.pelbeno.spawnprotection.commands;

import dev.pelbeno.spawnprotection.SpawnProtection;
import dev.pelbeno.spawnprotection.permissions.Permissions;
import dev.pelbeno.spawnprotection.utils.Text;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class ReloadCommand implements CommandExecutor {

    /**
     * Bounds for the number of particles per ring. With radius * 8 clamped between them, radius 3
     * gives 24 raised to 48, radius 15 gives 120, and radius 100 gives 800 capped at 360.
     */
    private static final int MIN_PREVIEW_POINTS = 48;
    private static final int MAX_PREVIEW_POINTS = 360;

    private final SpawnProtection plugin;

    public ReloadCommand(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // An empty argument list is handled first, so args[0] exists in every later branch.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(sender, label);
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            handleReload(sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("info")) {
            handleInfo(sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("setcenter")) {
            handleSetCenter(sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("resetcenter")) {
            handleResetCenter(sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("preview")) {
            handlePreview(sender);
            return true;
        }

        sender.sendMessage(plugin.getMessagesManager().get("unknown-command"));
        sender.sendMessage(Text.color("&cUsage: /" + label + " <help|info|reload|setcenter|resetcenter|preview>"));

        // Returning true in every case stops Bukkit from also printing the usage text from
        // plugin.yml.
        return true;
    }

    private void handleReload(CommandSender sender) {
        if (!Permissions.canReload(sender)) {
            sender.sendMessage(plugin.getMessagesManager().get("no-permission"));
            return;
        }

        plugin.reloadPlugin();
        sender.sendMessage(plugin.getMessagesManager().get("reloaded"));
    }

    private void handleInfo(CommandSender sender) {
        if (!Permissions.canViewInfo(sender)) {
            sender.sendMessage(plugin.getMessagesManager().get("no-permission"));
            return;
        }

        sender.sendMessage(Text.color("&6&lSpawnProtection &7v"
                + plugin.getDescription().getVersion()));

        sender.sendMessage(Text.color("&eCurrent Protection Setup:"));
        sender.sendMessage(Text.color(" &7- Mode: &b" + plugin.getProtectionAreaMode()));
        sender.sendMessage(Text.color(" &7- World: &b" + getWorldName()));
        // Shows the center the plugin currently holds, rounded to two decimals, followed by
        // "custom" or "world spawn".
        sender.sendMessage(Text.color(" &7- Center: &b" + getCenterCoordinates() + " &7("
                + plugin.getCenterModeName() + ")"));

        if (plugin.isWorldMode()) {
            sender.sendMessage(Text.color(" &7- Area: &bEntire world protected"));
        } else {
            sender.sendMessage(Text.color(" &7- Radius: &b" + plugin.getSpawnRadius()));
            sender.sendMessage(Text.color(" &7- Shape: &b" + plugin.getRadiusModeName()));
        }

        sender.sendMessage(Text.color(" &7- Language: &b" + plugin.getConfigManager().getLanguage()));

        sender.sendMessage(Text.color("&eActive Protections:"));
        // formatEnabled defaults a missing key to true, so a protection absent from the config is
        // listed as enabled.
        sender.sendMessage(Text.color(" &7- Block break: " + formatEnabled("protections.block-break")));
        sender.sendMessage(Text.color(" &7- Block place: " + formatEnabled("protections.block-place")));
        sender.sendMessage(Text.color(" &7- PvP: " + formatEnabled("protections.pvp")));
        sender.sendMessage(Text.color(" &7- Explosions: " + formatEnabled("protections.explosions")));
        sender.sendMessage(Text.color(" &7- Interactions: " + formatEnabled("protections.interactions")));
        sender.sendMessage(Text.color(" &7- Fluids: " + formatEnabled("protections.fluids")));
    }

    private void handleSetCenter(CommandSender sender) {
        if (!Permissions.canSetCenter(sender)) {
            sender.sendMessage(plugin.getMessagesManager().get("no-permission"));
            return;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(Text.color("&cOnly players can set the protection center."));
            return;
        }

        Location location = player.getLocation();

        // The player's world is stored together with the coordinates, and the custom-center flag
        // is set so that loadSettings reads spawn.center.* instead of the world spawn.
        plugin.getConfigManager().set("spawn.world", location.getWorld().getName());
        plugin.getConfigManager().set("spawn.use-custom-center", true);
        // Coordinates are stored rounded to two decimals, e.g. 12.3456 becomes 12.35.
        plugin.getConfigManager().set("spawn.center.x", round(location.getX()));
        plugin.getConfigManager().set("spawn.center.y", round(location.getY()));
        plugin.getConfigManager().set("spawn.center.z", round(location.getZ()));

        // The save comes first because reloadPlugin rereads the config file from disk and
        // recomputes the center from what it finds there.
        plugin.getConfigManager().save();
        plugin.reloadPlugin();

        sender.sendMessage(Text.color("&aProtection center set to your current location."));
        sender.sendMessage(Text.color("&7World: &b" + location.getWorld().getName()));
        // Read after the reload, so this reports the center the plugin now uses, or "unknown" if
        // the stored world could not be found.
        sender.sendMessage(Text.color("&7Center: &b" + getCenterCoordinates()));
    }

    private void handleResetCenter(CommandSender sender) {
        if (!Permissions.canSetCenter(sender)) {
            sender.sendMessage(plugin.getMessagesManager().get("no-permission"));
            return;
        }

        // Only the flag is cleared; the stored center coordinates stay in the config, and
        // loadSettings ignores them while the flag is false.
        plugin.getConfigManager().set("spawn.use-custom-center", false);
        plugin.getConfigManager().save();
        plugin.reloadPlugin();

        sender.sendMessage(Text.color("&aProtection center reset. SpawnProtection now uses the configured world's spawn location."));
    }

    private void handlePreview(CommandSender sender) {
        if (!Permissions.canPreview(sender)) {
            sender.sendMessage(plugin.getMessagesManager().get("no-permission"));
            return;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(Text.color("&cOnly players can preview the protection radius."));
            return;
        }

        if (plugin.isWorldMode()) {
            sender.sendMessage(Text.color("&eWorld mode protects the entire configured world. Radius preview is only available in radius mode."));
            return;
        }

        Location center = plugin.getSpawnLocation();

        if (center == null || center.getWorld() == null) {
            sender.sendMessage(Text.color("&cThe protection center is not available. Check your configured world."));
            return;
        }

        // The preview rings are drawn only in the center's world, so a player in any other world
        // is turned away before a task is scheduled.
        if (!player.getWorld().equals(center.getWorld())) {
            sender.sendMessage(Text.color("&cYou must be in the protected world to preview the radius."));
            return;
        }

        int radius = plugin.getSpawnRadius();

        if (radius <= 0) {
            sender.sendMessage(Text.color("&cThe protection radius must be greater than 0 to use preview."));
            return;
        }

        sender.sendMessage(Text.color("&aShowing protection radius preview for a few seconds."));
        showRadiusPreview(player, center, radius);
    }

    private void showRadiusPreview(Player player, Location center, int radius) {
        // Larger rings get more particles to keep their spacing even, within the 48 to 360 bounds.
        int points = Math.min(MAX_PREVIEW_POINTS, Math.max(MIN_PREVIEW_POINTS, radius * 8));
        int maxRuns = 12;
        // Single-element arrays let the lambda change the run count and reach its own task handle,
        // because captured locals must be effectively final.
        int[] runs = {0};

        BukkitTask[] task = new BukkitTask[1];

        // The first run comes one scheduler tick later, after task[0] has been assigned. With a
        // 10-tick period, 12 runs last about six seconds at the normal 20 ticks per second.
        task[0] = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // Cancels early if the player logs out or changes world, since the rings only mean
            // something in the center's world.
            if (!player.isOnline() || !player.getWorld().equals(center.getWorld())) {
                task[0].cancel();
                return;
            }

            drawCircleXZ(player, center, radius, points);

            // Spherical mode adds two vertical rings, so the preview shows a sphere outline
            // instead of a single horizontal circle.
            if (plugin.isCheckYAxis()) {
                drawCircleXY(player, center, radius, points);
                drawCircleYZ(player, center, radius, points);
            }

            runs[0]++;

            if (runs[0] >= maxRuns) {
                task[0].cancel();
            }
        }, 0L, 10L);
    }

    /**
     * Points are spaced 2π/points apart; with 48 points each step is 7.5 degrees, and i = 12 lands
     * at angle π/2, i.e. (centerX, centerZ + radius). The ring is lifted 0.15 above the center's
     * Y.
     */
    private void drawCircleXZ(Player player, Location center, int radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = (2.0D * Math.PI * i) / points;

            double x = center.getX() + Math.cos(angle) * radius;
            double z = center.getZ() + Math.sin(angle) * radius;

            Location particleLocation = new Location(center.getWorld(), x, center.getY() + 0.15D, z);

            // Player.spawnParticle shows the particle to this player only. A count of 1 with zero
            // offsets and zero extra keeps each particle at its computed point.
            player.spawnParticle(
                    Particle.END_ROD,
                    particleLocation,
                    1,
                    0,
                    0,
                    0,
                    0
            );
        }
    }

    /**
     * Vertical ring in the plane of constant Z through the center, using the same angle stepping
     * as the horizontal ring.
     */
    private void drawCircleXY(Player player, Location center, int radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = (2.0D * Math.PI * i) / points;

            double x = center.getX() + Math.cos(angle) * radius;
            double y = center.getY() + Math.sin(angle) * radius;

            Location particleLocation = new Location(center.getWorld(), x, y, center.getZ());

            player.spawnParticle(
                    Particle.END_ROD,
                    particleLocation,
                    1,
                    0,
                    0,
                    0,
                    0
            );
        }
    }

    /**
     * Vertical ring in the plane of constant X through the center, with cosine driving Y and sine
     * driving Z.
     */
    private void drawCircleYZ(Player player, Location center, int radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = (2.0D * Math.PI * i) / points;

            double y = center.getY() + Math.cos(angle) * radius;
            double z = center.getZ() + Math.sin(angle) * radius;

            Location particleLocation = new Location(center.getWorld(), center.getX(), y, z);

            player.spawnParticle(
                    Particle.END_ROD,
                    particleLocation,
                    1,
                    0,
                    0,
                    0,
                    0
            );
        }
    }

    private void sendHelp(CommandSender sender, String label) {
        sender.sendMessage(Text.color("&6&lSpawnProtection &7v"
                + plugin.getDescription().getVersion()));

        sender.sendMessage(Text.color("&e/" + label + " help &7- Shows this help message."));
        sender.sendMessage(Text.color("&e/" + label + " info &7- Shows current protection settings."));
        sender.sendMessage(Text.color("&e/" + label + " reload &7- Reloads the plugin."));
        sender.sendMessage(Text.color("&e/" + label + " setcenter &7- Sets the protection center to your current location."));
        sender.sendMessage(Text.color("&e/" + label + " resetcenter &7- Resets the protection center to the configured world spawn."));
        sender.sendMessage(Text.color("&e/" + label + " preview &7- Shows the protected radius with particles."));
    }

    /**
     * When no center is loaded, falls back to the configured world name with a red "(not loaded)"
     * marker so that info still shows which world was expected.
     */
    private String getWorldName() {
        if (plugin.getSpawnLocation() == null || plugin.getSpawnLocation().getWorld() == null) {
            return plugin.getSpawnWorldName() + " &c(not loaded)";
        }

        return plugin.getSpawnLocation().getWorld().getName();
    }

    /**
     * Returns "unknown" when the configured world was not found and loadSettings left the center
     * null.
     */
    private String getCenterCoordinates() {
        Location center = plugin.getSpawnLocation();

        if (center == null) {
            return "unknown";
        }

        return round(center.getX()) + ", " + round(center.getY()) + ", " + round(center.getZ());
    }

    private String formatEnabled(String path) {
        boolean enabled = plugin.getConfig().getBoolean(path, true);

        return enabled ? "&aenabled" : "&cdisabled";
    }

    /**
     * Rounds to two decimals through Math.round, e.g. 12.3456 → 1234.56 → 1235 → 12.35.
     */
    private double round(double value) {
        return Math.round(value * 100.0D) / 100.0D;
    }
}
