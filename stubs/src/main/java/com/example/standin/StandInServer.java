// Stand-in server, not a Minecraft server: it loads one plugin as a server does and runs console
// lines: "<player>: <text>" chats (a '/' starts a command), "perm <player> <node>" gives a
// permission, "stop" disables the plugin, and any other line is a command from the console.
package com.example.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private static final Pattern CHAT = Pattern.compile("(\\w+): (.*)");
    private static final Pattern PERM = Pattern.compile("perm (\\w+) (\\S+)");

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Sender> players = new HashMap<>();
    private final Sender console = new Sender("console");
    private final List<String> output = new ArrayList<>();
    private JavaPlugin plugin;

    /** @param folder The working folder, which holds plugins/&lt;plugin name&gt; */
    public StandInServer(File folder) {
        this.folder = folder;
    }

    /** Loads the plugin jar given, then runs the lines of standard input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("."));
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.handle(line);
            }
        }
        server.plugin.onDisable();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Creates the main class that plugin.yml names from the loader, and enables it. */
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<?, ?>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> commands.put(command.toString(), new PluginCommand()));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
    }

    /** Runs one console line and returns the lines it printed. */
    public List<String> handle(String line) {
        output.clear();
        Matcher perm = PERM.matcher(line);
        Matcher chat = CHAT.matcher(line);
        if (perm.matches()) {
            player(perm.group(1)).permissions.add(perm.group(2));
        } else if (chat.matches() && chat.group(2).startsWith("/")) {
            command(player(chat.group(1)), chat.group(2).substring(1));
        } else if (chat.matches()) {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(chat.group(1)), chat.group(2));
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                print("<" + chat.group(1) + "> " + chat.group(2));
            }
        } else {
            command(console, line.startsWith("/") ? line.substring(1) : line);
        }
        return new ArrayList<>(output);
    }

    private Sender player(String name) {
        return players.computeIfAbsent(name, Sender::new);
    }

    private void command(Sender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    // A player, or the console, which holds every permission; what it is sent is printed.
    private class Sender implements Player {
        private final String name;
        private final Set<String> permissions = new HashSet<>();

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            // Colour codes are left out, as on a plain console.
            print("[" + name + "] " + message.replaceAll("\u00a7[0-9a-fk-or]", ""));
        }

        @Override
        public boolean hasPermission(String node) {
            return this == console || permissions.contains(node);
        }
    }
}
