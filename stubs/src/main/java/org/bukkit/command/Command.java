// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.command;

/** A command that a plugin declares in its plugin.yml; runs through the executor the plugin sets. */
public class Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    /**
     * Bukkit puts setExecutor and setTabCompleter on PluginCommand, not on Command.
     */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }
}
