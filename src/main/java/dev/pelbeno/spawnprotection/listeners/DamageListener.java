package dev.pelbeno.spawnprotection.listeners;

import dev.pelbeno.spawnprotection.SpawnProtection;
import dev.pelbeno.spawnprotection.permissions.Permissions;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Cancels players hurting players, hand to hand or with a shot projectile, when either stands inside
 * the protected area.
 */
public class DamageListener implements Listener {

    private final SpawnProtection plugin;

    public DamageListener(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // With the pvp toggle off, every hit passes before any player lookup.
        if (!plugin.getConfig().getBoolean("protections.pvp", true)) {
            return;
        }

        if (!(event.getEntity() instanceof Player victim)) {
            return;
        }

        Player attacker = getAttackingPlayer(event.getDamager());

        // Only the attacker's bypass counts, so a bypassing player may still hit someone inside.
        // Damage from anything that is not a player, or not shot by one, is never cancelled here.
        if (attacker == null || Permissions.canBypass(attacker)) {
            return;
        }

        // Either side inside is enough, so nobody can fight into or out of the area.
        if (plugin.isProtected(victim.getLocation()) || plugin.isProtected(attacker.getLocation())) {
            event.setCancelled(true);
            attacker.sendMessage(plugin.getMessagesManager().get("no-pvp"));
        }
    }

    /**
     * The player who struck directly or shot the projectile; null for any other damager.
     */
    private Player getAttackingPlayer(Entity damager) {
        if (damager instanceof Player player) {
            return player;
        }

        // A projectile counts only when a player shot it; any other shooter gives null.
        if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            return shooter;
        }

        return null;
    }
}
