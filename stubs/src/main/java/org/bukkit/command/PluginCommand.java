// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit.command;

/** A command that a plugin declares in its plugin.yml */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
