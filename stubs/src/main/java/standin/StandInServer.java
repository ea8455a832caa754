// Stand-in for the game server, not the real server (see README.md): loads plugin jars and takes typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Run in a server folder as: java -jar server-standin-1.0.jar PLUGIN.jar... then type lines; "stop" or end of input ends it. */
public final class StandInServer {

    private static final String USAGE = "lines: [/]COMMAND ARGS, as, tab, world, player, quit, block, tick, break, place,"
            + " interact, use, empty, fill, attack, burn, ignite, flow, explode, stop (their forms are in README.md)";

    private final Server server;

    private StandInServer(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        Server server = new Server(new File("."));
        for (String jar : args) {
            server.loadPlugin(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        StandInServer host = new StandInServer(server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                host.run(line.stripLeading());
            } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
                System.out.println("bad line (" + exception.getMessage() + "); " + USAGE);
            }
        }
        server.disablePlugins();
    }

    private void run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "" -> {
            }
            case "as" -> command(player(w[1]), String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
            case "tab" -> System.out.println(server.tabComplete(server.getConsoleSender(), line.substring(4)));
            case "world" -> done(server.setWorld(w[1], number(w[2]), number(w[3]), number(w[4])));
            case "player" -> done(server.setPlayer(w[1], new Location(world(w[2]), number(w[3]), number(w[4]), number(w[5])),
                    new HashSet<>(Arrays.asList(w).subList(6, w.length))));
            case "quit" -> done(player(w[1])).setOnline(false);
            case "block" -> done(block(world(w[1]), w, 2)).setType(Material.valueOf(upper(w[5])));
            case "tick" -> {
                server.getScheduler().tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                done(w);
            }
            case "break" -> {
                Block block = block(player(w[1]), w, 2);
                if (!call(new BlockBreakEvent(block, player(w[1])))) {
                    block.setType(Material.AIR);
                }
            }
            case "place" -> {
                Block block = block(player(w[1]), w, 2);
                Material before = block.getType();
                block.setType(Material.valueOf(upper(w[5])));
                if (call(new BlockPlaceEvent(block, player(w[1])))) {
                    block.setType(before);
                }
            }
            case "interact" -> call(new PlayerInteractEvent(player(w[1]), Action.valueOf(upper(w[2])), w.length > 7 ? item(w[7]) : null,
                    block(player(w[1]), w, 3), w.length > 6 ? BlockFace.valueOf(upper(w[6])) : BlockFace.UP, hand(w, 8)));
            case "use" -> call(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_AIR, item(w[2]), null, BlockFace.SELF, hand(w, 3)));
            case "empty" -> call(new PlayerBucketEmptyEvent(player(w[1]), block(player(w[1]), w, 2), BlockFace.valueOf(upper(w[5]))));
            case "fill" -> call(new PlayerBucketFillEvent(player(w[1]), block(player(w[1]), w, 2), BlockFace.valueOf(upper(w[5]))));
            case "attack" -> call(new EntityDamageByEntityEvent(w.length > 3 && w[3].equals("arrow")
                    ? new Projectile(player(w[1]).getLocation(), player(w[1])) : player(w[1]), player(w[2])));
            case "burn" -> call(new BlockBurnEvent(block(world(w[1]), w, 2)));
            case "ignite" -> call(new BlockIgniteEvent(block(world(w[1]), w, 2), BlockIgniteEvent.IgniteCause.valueOf(upper(w[5])),
                    w.length > 6 ? player(w[6]) : null));
            case "flow" -> {
                Block from = block(world(w[1]), w, 2);
                call(new BlockFromToEvent(from, from.getRelative(BlockFace.valueOf(upper(w[5])))));
            }
            case "explode" -> explode(w);
            default -> command(server.getConsoleSender(), line);
        }
    }

    private void explode(String[] w) {
        if (w.length < 6 || w.length % 3 != 0) {
            throw new IllegalArgumentException("blocks come as X Y Z");
        }
        List<Block> blocks = new ArrayList<>();
        for (int i = 3; i < w.length; i += 3) {
            blocks.add(block(world(w[2]), w, i));
        }
        Event event = switch (w[1]) {
            case "entity" -> new EntityExplodeEvent(blocks);
            case "block" -> new BlockExplodeEvent(blocks);
            default -> throw new IllegalArgumentException("entity or block, not " + w[1]);
        };
        server.getPluginManager().callEvent(event);
        System.out.println(event.isCancelled() ? "cancelled" : "blocks left to break: " + blocks);
    }

    private void command(CommandSender sender, String line) {
        if (!server.dispatchCommand(sender, line)) {
            throw new IllegalArgumentException("unknown line or command: " + line);
        }
    }

    /** Fires the event, prints whether it was cancelled and returns that. */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        System.out.println(event.isCancelled() ? "cancelled" : "allowed");
        return event.isCancelled();
    }

    private static <T> T done(T changed) {
        System.out.println("ok");
        return changed;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    /** The block at X Y Z in the player's world. */
    private static Block block(Player player, String[] w, int at) {
        return block(player.getWorld(), w, at);
    }

    private static Block block(World world, String[] w, int at) {
        return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private static ItemStack item(String material) {
        return new ItemStack(Material.valueOf(upper(material)));
    }

    private static EquipmentSlot hand(String[] w, int at) {
        return w.length > at ? EquipmentSlot.valueOf(upper(w[at])) : EquipmentSlot.HAND;
    }

    private static String upper(String text) {
        return text.toUpperCase(Locale.ROOT);
    }
}
