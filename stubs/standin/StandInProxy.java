/*
 * STAND-IN for the BungeeCord proxy, the host program that no registry here serves (only its API is).
 * It is not the proxy: it loads the plug-in from its built jar through the API's own PluginManager and
 * lets players join, chat and type commands from typed lines, printing every message that a player or
 * the console receives behind the receiver's name. Whatever the plug-in and the PluginManager do not
 * call throws UnsupportedOperationException.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final File pluginsFolder;
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("StandInProxy");
	private final Map<String, ProxiedPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** One ServerInfo a backend server, shared by the players on it; each player has its own connection. */
	private final Map<String, ServerInfo> servers = new HashMap<>();
	private final CommandSender console;
	/**
	 * Only isLogCommands is answered, with false, and every other ProxyConfig getter throws. The
	 * proxy's real config answers them all from its own configuration.
	 */
	private final ProxyConfig config = answering(ProxyConfig.class, "isLogCommands", false);
	private final PluginManager pluginManager;

	/**
	 * Becomes the ProxyServer instance (one a JVM), then loads and enables the plug-in jars in the folder.
	 */
	public StandInProxy(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[log] " + new SimpleFormatter().formatMessage(record));
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		ProxyServer.setInstance(this);
		console = sender("console", null, null);
		pluginManager = new PluginManager(this);
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	/**
	 * Reads typed lines until the end of input. The argument is the folder that holds the plug-in jar.
	 */
	public static void main(String[] args) throws IOException {
		StandInProxy proxy = new StandInProxy(new File(args[0]), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				proxy.handle(line);
			}
		}
	}

	/**
	 * One typed line: "join NAME SERVER [PERMISSION ...]", "quit NAME", "NAME: TEXT" (a player's chat
	 * line or command), or else a console command.
	 */
	public void handle(String line) {
		String[] words = line.trim().split(" +");
		int colon = line.indexOf(": ");
		if (words[0].equals("join") && words.length >= 3) {
			ServerInfo info = servers.computeIfAbsent(words[2], name -> answering(ServerInfo.class, "getName", name));
			Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(3, words.length));
			ProxiedPlayer player = (ProxiedPlayer) sender(words[1], permissions, answering(Server.class, "getInfo", info));
			players.put(words[1], player);
			pluginManager.callEvent(new PostLoginEvent(player));
		} else if (words[0].equals("quit") && words.length == 2 && players.containsKey(words[1])) {
			pluginManager.callEvent(new PlayerDisconnectEvent(players.get(words[1])));
			players.remove(words[1]);
		} else if (colon > 0 && players.containsKey(line.substring(0, colon))) {
			ProxiedPlayer player = players.get(line.substring(0, colon));
			ChatEvent event = pluginManager.callEvent(new ChatEvent(player, player.getServer(), line.substring(colon + 2)));
			String text = event.getMessage();
			if (!event.isCancelled() && !(text.startsWith("/") && pluginManager.dispatchCommand(player, text.substring(1)))) {
				// Where BungeeCord forwards an uncancelled chat line or an unhandled command to
				// the player's backend server, this stub only prints it.
				out.println("(passed on to " + player.getServer().getInfo().getName() + ") " + player.getName() + ": " + text);
			}
		} else if (!pluginManager.dispatchCommand(console, line.trim())) {
			console.sendMessage("Unknown command: " + words[0]);
		}
	}

	/**
	 * A player, or the console when server is null: a name, permissions (null: all of them), and a
	 * server connection of its own.
	 */
	private CommandSender sender(String name, Set<String> permissions, Server server) {
		Class<?> type = server == null ? CommandSender.class : ProxiedPlayer.class;
		return (CommandSender) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
			switch (method.getName()) {
			case "getName":
			case "toString":
				return name;
			case "hasPermission":
				// Permissions are fixed when the join line is typed. BungeeCord instead takes a
				// player's permissions from its own configuration.
				return permissions == null || permissions.contains(args[0]);
			case "getServer":
				return server;
			case "sendMessage":
				Object message = args[args.length - 1];
				out.println("[" + name + "] " + (message instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) message)
						: message instanceof BaseComponent ? ((BaseComponent) message).toPlainText() : message));
				return null;
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/**
	 * An object of an API interface that answers one method with one value, and is equal only to itself.
	 */
	private static <T> T answering(Class<T> type, String methodName, Object value) {
		return type.cast(Proxy.newProxyInstance(StandInProxy.class.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
			switch (method.getName()) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			default:
				if (method.getName().equals(methodName)) {
					return value;
				}
				throw new UnsupportedOperationException(method.getName());
			}
		}));
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Only no_permission has text here, and any other key comes back unchanged. BungeeCord
		// looks every key up in its message bundle.
		return name.equals("no_permission") ? "You do not have permission to execute this command!" : name;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players.values();
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public void broadcast(String message) {
		for (ProxiedPlayer player : players.values()) {
			player.sendMessage(message);
		}
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// This always returns empty, while BungeeCord returns the disabled commands from its
		// configuration.
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

	@Override
	public String getName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		// This throws in this stub, while BungeeCord returns its configured servers. Here servers
		// exist only as names given in join lines.
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void stop() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void stop(String reason) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void registerChannel(String channel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unregisterChannel(String channel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<String> getChannels() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getGameVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getProtocolVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TaskScheduler getScheduler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOnlineCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent... message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String partialName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Title createTitle() {
		throw new UnsupportedOperationException();
	}
}
