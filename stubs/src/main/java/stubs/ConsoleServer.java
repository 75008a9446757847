// Stand-in for a game server that runs Bukkit plug-ins (none is served): no blocks, no network, no ticks.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Loads one plug-in and lets one player use it, a line at a time. */
public class ConsoleServer {
	static final String LINES = "/<command> <args>, op, deop, perm <node>, level <n>, hold <MATERIAL> <n>, left, right, status";
	private final Server server = new Server();
	private final Player player = new Player("player");
	private final Random random = new Random();
	private final JavaPlugin plugin;
	private final Map<String, Map<String, Object>> commands;

	/** Reads plugin.yml from the class path and enables its main class, with the data folder plugins/<name>/. */
	@SuppressWarnings("unchecked")
	public ConsoleServer(ClassLoader loader, File plugins) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, new File(plugins, (String) description.get("name")));
		plugin.onEnable();
	}

	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].startsWith("/")) {
			command(words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
			return;
		}
		switch (words[0]) {
		case "" -> {
		}
		case "op" -> player.setOp(true);
		case "deop" -> player.setOp(false);
		case "perm" -> player.addPermission(words[1]);
		case "level" -> {
			player.setLevel(Integer.parseInt(words[1]));
			player.setExp(0);
		}
		case "hold" -> player.getInventory().setItemInHand(new ItemStack(Material.valueOf(words[1]), Integer.parseInt(words[2])));
		case "left" -> click(Action.LEFT_CLICK_AIR);
		case "right" -> click(Action.RIGHT_CLICK_AIR);
		case "status" -> status();
		default -> System.out.println("Lines: " + LINES);
		}
	}

	/** Runs a command; false from the plug-in shows its usage. */
	private void command(String label, String[] args) {
		Map<String, Object> command = commands.get(label);
		if (command == null) {
			System.out.println("Unknown command");
		} else if (!plugin.onCommand(player, new Command(label), label, args)) {
			System.out.println(String.valueOf(command.get("usage")).replace("<command>", label));
		}
	}

	/** A click in the air; a right click with an exp bottle that no plug-in cancelled throws it. */
	private void click(Action action) {
		ItemStack hand = player.getItemInHand();
		PlayerInteractEvent event = new PlayerInteractEvent(player, action, hand.getType() == Material.AIR ? null : hand);
		server.getPluginManager().callEvent(event);
		if (action == Action.RIGHT_CLICK_AIR && !event.isCancelled() && hand.getType() == Material.EXP_BOTTLE) {
			hand.setAmount(hand.getAmount() - 1);
			// The bottle breaks at once, with no flight, and gives 3 to 11 experience with each
			// value equally likely; in Minecraft a thrown bottle flies before it breaks, and its
			// experience is 3 plus two separate random draws of 0 to 4, so middle values come up
			// more often than the ends.
			ExpBottleEvent broken = new ExpBottleEvent(new ThrownExpBottle(player), 3 + random.nextInt(9));
			server.getPluginManager().callEvent(broken);
			player.giveExp(broken.getExperience());
		}
	}

	private void status() {
		System.out.printf("level %d, progress %.2f, total experience %d%n", player.getLevel(), player.getExp(), player.getTotalExperience());
		ItemStack[] contents = player.getInventory().getContents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null && contents[i].getAmount() > 0 && contents[i].getType() != Material.AIR) {
				System.out.println((i == 0 ? "hand: " : "slot " + i + ": ") + contents[i].getType() + " x" + contents[i].getAmount() + named(contents[i]));
			}
		}
		Map<String, Integer> ground = new LinkedHashMap<>();
		for (ItemStack item : player.getWorld().getDropped()) {
			ground.merge(item.getType() + named(item), item.getAmount(), Integer::sum);
		}
		ground.forEach((item, amount) -> System.out.println("dropped: " + amount + " " + item));
	}

	/** The item's display name in brackets, or nothing when it has none. */
	private static String named(ItemStack item) {
		String name = item.getItemMeta().getDisplayName();
		return name == null ? "" : " (" + name + ")";
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar stubs/target/stubs.jar <plug-in jar>, then the lines " + LINES);
			System.exit(2);
		}
		URL jar = new File(args[0]).toURI().toURL();
		ConsoleServer console = new ConsoleServer(new URLClassLoader(new URL[] { jar }, ConsoleServer.class.getClassLoader()), new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				console.handle(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
