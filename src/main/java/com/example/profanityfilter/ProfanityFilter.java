/*
 * Blocks chat messages that contain configured words and lets admins manage the word list by
 * command. On enable, the default config is written if absent and read into fields. The class then
 * registers itself as the chat listener and installs the inner command executor. Chat events,
 * which may arrive off the main thread, read the enabled flag, bypass permission and word list.
 * Commands change them through addBlockedWord, removeBlockedWord, setFilterEnabled and
 * loadConfiguration, and add, remove, enable and disable write to config.yml at once through
 * saveConfiguration.
 */
package com.example.profanityfilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ProfanityFilter extends JavaPlugin implements Listener {

    private boolean filterEnabled;
    /**
     * Held with color codes already translated, ready to send to a blocked player as is.
     */
    private String blockedMessage;
    /**
     * Chat handlers read this from other threads. It is volatile so a reload's new list is seen,
     * and copy-on-write so iteration during chat sees a stable snapshot while add or remove run.
     */
    private volatile List<String> blockedWords;
    private String bypassPermission;
    private File configFile;
    /**
     * The live configuration object set by loadConfiguration; the save and setter methods write
     * into it, so loadConfiguration must run before them.
     */
    private FileConfiguration config;

    /**
     * Order matters: the default file is copied first so loading finds it, and fields are loaded
     * before the listener is registered so no chat event sees them unset. getCommand returns null
     * if profanityfilter is not declared in plugin.yml.
     */
    @Override
    public void onEnable() {
        // Create default config if it doesn't exist
        saveDefaultConfig();

        // Load configuration
        loadConfiguration();

        // Register events
        getServer().getPluginManager().registerEvents(this, this);

        // Register commands
        getCommand("profanityfilter").setExecutor(new ProfanityFilterCommand(this));

        getLogger().info("ProfanityFilter has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("ProfanityFilter has been disabled!");
    }

    /**
     * Loads or reloads the configuration from file
     */
    public void loadConfiguration() {
        // Rereads config.yml from disk, so a reload picks up manual edits; getConfig then returns
        // that fresh object.
        reloadConfig();
        config = getConfig();

        // Load configuration values
        filterEnabled = config.getBoolean("enabled", true);
        // Turns & codes into color codes, so the default text beginning with &c shows in red.
        blockedMessage = ChatColor.translateAlternateColorCodes('&',
                config.getString("blocked-message", "&cYour message was blocked due to inappropriate language."));
        // An absent key yields an empty list, which blocks nothing. Words are lowercased, the form
        // chat is matched in, and kept in a list that commands may change while chat iterates it.
        List<String> words = config.getStringList("blocked-words");
        words.replaceAll(String::toLowerCase);
        blockedWords = new CopyOnWriteArrayList<>(words);
        // Players holding this permission skip the filter entirely; the key defaults to
        // profanityfilter.bypass when absent.
        bypassPermission = config.getString("bypass-permission", "profanityfilter.bypass");

        getLogger().info("Configuration loaded. Filter enabled: " + filterEnabled);
    }

    /**
     * Saves the configuration to file
     */
    public void saveConfiguration() {
        // Copies every field back into the config object before saving, so the written file
        // mirrors the current in-memory state.
        config.set("enabled", filterEnabled);
        config.set("blocked-message", blockedMessage);
        config.set("blocked-words", blockedWords);
        config.set("bypass-permission", bypassPermission);

        try {
            // The file is rebuilt from the config object in the data folder; an IO failure is only
            // logged, so the in-memory change stays active even though it may not reach disk.
            config.save(new File(getDataFolder(), "config.yml"));
            getLogger().info("Configuration saved.");
        } catch (IOException e) {
            getLogger().severe("Could not save configuration: " + e.getMessage());
        }
    }

    /**
     * Adds a word to the blocked words list
     * @param word The word to add
     * @return True if successful, false if word already exists
     */
    public boolean addBlockedWord(String word) {
        // Lowercased here as well as in the command, so direct callers get the same case folding:
        // 'Foo' is stored and matched as 'foo'. Returns false without saving when the word is
        // already present.
        if (!blockedWords.contains(word.toLowerCase())) {
            blockedWords.add(word.toLowerCase());
            saveConfiguration();
            return true;
        }
        return false;
    }

    /**
     * Removes a word from the blocked words list
     * @param word The word to remove
     * @return True if successful, false if word wasn't found
     */
    public boolean removeBlockedWord(String word) {
        if (blockedWords.contains(word.toLowerCase())) {
            // List.remove drops only the first match, so a word listed twice in config.yml still
            // blocks after one removal.
            blockedWords.remove(word.toLowerCase());
            saveConfiguration();
            return true;
        }
        return false;
    }

    /**
     * Enables or disables the filter
     * @param enabled Whether the filter should be enabled
     */
    public void setFilterEnabled(boolean enabled) {
        this.filterEnabled = enabled;
        config.set("enabled", enabled);
        saveConfiguration();
    }

    /**
     * Checks if the filter is enabled
     * @return True if the filter is enabled
     */
    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * Gets the list of blocked words
     * @return List of blocked words
     */
    public List<String> getBlockedWords() {
        // A copy, so callers can read or sort it without altering the live filter list.
        return new ArrayList<>(blockedWords);
    }

    /**
     * Event handler for player chat messages
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // Runs at HIGH priority and does not check whether an earlier handler already cancelled
        // the event. A disabled filter and the bypass permission both return before any matching
        // work.
        if (!filterEnabled) {
            return;
        }

        Player player = event.getPlayer();

        // Check if player has bypass permission
        if (player.hasPermission(bypassPermission)) {
            return;
        }

        // Lowercased so the check ignores case against entries, which are lowercased when loaded or
        // added.
        String message = event.getMessage().toLowerCase();

        // Check for profane language
        for (String word : blockedWords) {
            // Pattern.quote makes regex characters in an entry literal, so an entry like 'a.b'
            // matches only that exact text.
            String regex = "\\b" + Pattern.quote(word) + "\\b";
            // A message is blocked when either test passes, so plain containment is enough: with
            // entry 'bad', both 'so bad!' and 'badge' are blocked. An empty entry would match
            // every message.
            if (message.matches(".*" + regex + ".*") || message.contains(word)) {
                // The first matching word cancels the event and warns the sender; the remaining
                // words are not checked.
                event.setCancelled(true);
                player.sendMessage(blockedMessage);
                return;
            }
        }
    }

    /**
     * Command executor for ProfanityFilter commands
     */
    public class ProfanityFilterCommand implements CommandExecutor {
        private final ProfanityFilter plugin;

        public ProfanityFilterCommand(ProfanityFilter plugin) {
            this.plugin = plugin;
        }

        @Override
        public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
            // With no subcommand, the sender gets the help text.
            if (args.length < 1) {
                sendHelp(sender);
                return true;
            }

            // Lowercased so subcommands match regardless of case, e.g. 'RELOAD'. Every branch
            // returns true, so Bukkit never prints the plugin.yml usage text.
            String subCommand = args[0].toLowerCase();

            switch (subCommand) {
                case "reload":
                    // Every subcommand checks the same admin permission before doing anything.
                    if (!sender.hasPermission("profanityfilter.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                        return true;
                    }
                    // Rebuilds all fields from config.yml, so manual file edits take effect and
                    // the word list is replaced by a new object.
                    plugin.loadConfiguration();
                    sender.sendMessage(ChatColor.GREEN + "ProfanityFilter configuration reloaded.");
                    return true;

                case "enable":
                    if (!sender.hasPermission("profanityfilter.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                        return true;
                    }
                    // Persists the flag immediately, so the choice survives a restart.
                    plugin.setFilterEnabled(true);
                    sender.sendMessage(ChatColor.GREEN + "ProfanityFilter has been enabled.");
                    return true;

                case "disable":
                    if (!sender.hasPermission("profanityfilter.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                        return true;
                    }
                    plugin.setFilterEnabled(false);
                    sender.sendMessage(ChatColor.GREEN + "ProfanityFilter has been disabled.");
                    return true;

                case "add":
                    if (!sender.hasPermission("profanityfilter.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Usage: /profanityfilter add <word>");
                        return true;
                    }
                    // Only args[1] is used and further arguments are ignored, so multi-word
                    // phrases cannot be added through this command.
                    String wordToAdd = args[1].toLowerCase();
                    if (plugin.addBlockedWord(wordToAdd)) {
                        sender.sendMessage(ChatColor.GREEN + "Word '" + wordToAdd + "' added to the filter.");
                    } else {
                        sender.sendMessage(ChatColor.YELLOW + "Word '" + wordToAdd + "' is already in the filter.");
                    }
                    return true;

                case "remove":
                    if (!sender.hasPermission("profanityfilter.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Usage: /profanityfilter remove <word>");
                        return true;
                    }
                    // Removal goes through the same lowercasing as adding, so 'BAD' removes the
                    // stored 'bad'.
                    String wordToRemove = args[1].toLowerCase();
                    if (plugin.removeBlockedWord(wordToRemove)) {
                        sender.sendMessage(ChatColor.GREEN + "Word '" + wordToRemove + "' removed from the filter.");
                    } else {
                        sender.sendMessage(ChatColor.YELLOW + "Word '" + wordToRemove + "' was not found in the filter.");
                    }
                    return true;

                case "list":
                    if (!sender.hasPermission("profanityfilter.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                        return true;
                    }
                    // Works on a copy, so the count and joined list stay consistent even if chat
                    // or another command changes the live list meanwhile.
                    List<String> words = plugin.getBlockedWords();
                    if (words.isEmpty()) {
                        sender.sendMessage(ChatColor.YELLOW + "No words are currently blocked.");
                    } else {
                        sender.sendMessage(ChatColor.GREEN + "Blocked words (" + words.size() + "):");
                        sender.sendMessage(ChatColor.WHITE + String.join(", ", words));
                    }
                    return true;

                case "status":
                    if (!sender.hasPermission("profanityfilter.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
                        return true;
                    }
                    sender.sendMessage(ChatColor.GREEN + "ProfanityFilter status: " +
                            (plugin.isFilterEnabled() ?
                                    ChatColor.GREEN + "ENABLED" :
                                    ChatColor.RED + "DISABLED"));
                    return true;

                default:
                    // Unknown subcommands fall back to the help text.
                    sendHelp(sender);
                    return true;
            }
        }

        private void sendHelp(CommandSender sender) {
            sender.sendMessage(ChatColor.GREEN + "=== ProfanityFilter Commands ===");
            // Senders without the admin permission see only the header, since every subcommand
            // requires that permission.
            if (sender.hasPermission("profanityfilter.admin")) {
                sender.sendMessage(ChatColor.YELLOW + "/profanityfilter reload " + ChatColor.WHITE + "- Reload configuration");
                sender.sendMessage(ChatColor.YELLOW + "/profanityfilter enable " + ChatColor.WHITE + "- Enable filtering");
                sender.sendMessage(ChatColor.YELLOW + "/profanityfilter disable " + ChatColor.WHITE + "- Disable filtering");
                sender.sendMessage(ChatColor.YELLOW + "/profanityfilter add <word> " + ChatColor.WHITE + "- Add word to filter");
                sender.sendMessage(ChatColor.YELLOW + "/profanityfilter remove <word> " + ChatColor.WHITE + "- Remove word from filter");
                sender.sendMessage(ChatColor.YELLOW + "/profanityfilter list " + ChatColor.WHITE + "- List all blocked words");
                sender.sendMessage(ChatColor.YELLOW + "/profanityfilter status " + ChatColor.WHITE + "- Check if filter is enabled");
            }
        }
    }
}
