// Stand-in for the Bukkit API, written for TempBan: the server, with its plugin manager and scheduler.
// It loads the plug-in jar named on its command line and reads the console lines of the README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final BanList banList;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() { return "CONSOLE"; }

        @Override
        public void sendMessage(String message) { print("[to CONSOLE] " + message); }
    };
    private JavaPlugin plugin;
    private long currentTick;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.banList = new BanList(new File(folder, "banned-players.yml"));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.load(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.currentTimeMillis() + 50;
        while (server.plugin != null) {
            String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line != null) {
                server.console(line);
            }
            for (; nextTick <= System.currentTimeMillis() && server.plugin != null; nextTick += 50) {
                server.tick();
            }
        }
    }

    // loads the plug-in from a jar or a classes folder that holds plugin.yml, and enables it
    public void load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        description.getCommands().forEach((name, command) -> commands.put(name, new Command(command.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        plugin.onEnable();
    }

    public void console(String line) {
        String[] words = line.split(" ");
        try {
            if (line.equals("stop")) {
                plugin.onDisable();
                plugin = null;
            } else if (words[0].equals("join") && words.length == 2) {
                join(words[1]);
            } else if (words[0].equals("click") && words.length == 4) {
                callEvent(new InventoryClickEvent(online(words[1]), Integer.parseInt(words[2]), InventoryClickEvent.ClickType.valueOf(words[3])));
            } else if (words[0].equals("tab") && words.length > 2) {
                tab(online(words[1]), line.split(" ", 3)[2]);
            } else if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(online(words[0].replace(":", "")), line.split(" ", 2)[1]);
                callEvent(event);
                if (!event.isCancelled()) {
                    dispatch(event.getPlayer(), event.getMessage().substring(1));
                }
            } else if (!line.isBlank()) {
                dispatch(console, line);
            }
        } catch (Exception e) {
            print("Error: " + e);
        }
    }

    // one tick of 50 ms: runs every scheduled task that is due
    public void tick() {
        currentTick++;
        tasks.forEach((task, times) -> {
            if (times[0] <= currentTick) {
                times[0] += times[1];
                task.run();
            }
        });
    }

    public void print(String line) { out.println(line); }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException e) {
            e.printStackTrace(out);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    private void tab(Player player, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        // A command with no tab completer throws here, whereas Bukkit then tries the executor if
        // it completes tabs, and otherwise offers player names.
        List<String> completions = command.getTabCompleter().onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        if (completions == null) {
            // as on a server: the names of the players online
            String typed = words[words.length - 1].toLowerCase();
            completions = players.values().stream().map(Player::getName).filter(name -> name.toLowerCase().startsWith(typed)).toList();
        }
        print("[tab " + player.getName() + "] " + String.join(", ", completions));
    }

    private void join(String name) {
        if (banList.isBanned(name)) {
            print("[refused " + name + "] You are banned from this server. Reason: " + banList.getReason(name));
        } else {
            players.put(name.toLowerCase(), new Player(this, name));
            print("[join] " + name);
        }
    }

    public void quit(Player player) { players.remove(player.getName().toLowerCase()); }

    private Player online(String name) {
        if (getPlayer(name) == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return getPlayer(name);
    }

    /**
     * Handlers run in listener and method order, ignoring the priority and ignoreCancelled
     * settings that Bukkit's EventHandler has.
     */
    private void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace(out);
                    }
                }
            }
        }
    }

    public File getWorldContainer() { return folder; }

    public Command getPluginCommand(String name) { return commands.get(name); }

    /**
     * Only an exact name, in any case, is found here, whereas Bukkit's getPlayer also accepts a
     * name prefix.
     */
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    /**
     * The type is ignored and one name list serves every type, whereas Bukkit keeps a separate IP
     * list.
     */
    public BanList getBanList(BanList.Type type) { return banList; }

    public void broadcastMessage(String message) { print("[broadcast] " + message); }

    /**
     * The server serves as its own plugin manager and scheduler here, whereas in Bukkit these are
     * separate objects.
     */
    public Server getPluginManager() { return this; }

    public void registerEvents(Listener listener, JavaPlugin owner) { listeners.add(listener); }

    public Server getScheduler() { return this; }

    /**
     * Scheduling the same Runnable twice replaces its timer here, whereas Bukkit runs both, and no
     * BukkitTask is returned.
     */
    public void runTaskTimer(JavaPlugin owner, Runnable task, long delay, long period) { tasks.put(task, new long[] {currentTick + delay, period}); }
}
