package dev.pelbeno.spawnprotection.commands;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes the first argument with the subcommands that ReloadCommand handles.
 */
public class SpawnProtectionTabCompleter implements TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("help", "info", "reload", "setcenter", "resetcenter", "preview");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Later arguments take nothing, so only the first is completed.
        if (args.length != 1) {
            return List.of();
        }

        // Lowercased so "RE" still offers "reload" and "resetcenter"; this only works while every
        // entry in SUBCOMMANDS is itself lower case.
        String prefix = args[0].toLowerCase(Locale.ROOT);

        // An empty prefix matches all six subcommands, in the order they are listed.
        return SUBCOMMANDS.stream().filter(subcommand -> subcommand.startsWith(prefix)).toList();
    }
}
