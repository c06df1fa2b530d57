package welbero.shawn_ian.bungeechat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.Configuration;
import standin.StandInProxy;

/**
 * The stand-in proxy, started once a JVM (ProxyServer takes one instance), with the plug-in loaded
 * from its built jar in a fresh plug-ins folder.
 */
final class Host {

	/**
	 * Named after the plug-in, the same name that config() looks up.
	 */
	static final File dataFolder;
	private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private static final StandInProxy proxy;

	static {
		try {
			// A new temporary folder each JVM, so the plug-in always starts from the jar's default
			// files.
			File plugins = Files.createTempDirectory("plugins").toFile();
			// With plugin.jar unset, new File(null) throws and this class fails to initialize.
			File jar = new File(System.getProperty("plugin.jar"));
			Files.copy(jar.toPath(), new File(plugins, jar.getName()).toPath());
			// Auto-flush, so each println is already in output when raw reads it.
			proxy = new StandInProxy(plugins, new PrintStream(output, true, "UTF-8"));
			dataFolder = new File(plugins, "BungeeChat");
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Types the lines into the stand-in; returns what they printed, colour codes left out. */
	static String type(String... lines) {
		return ChatColor.stripColor(raw(lines));
	}

	static String raw(String... lines) {
		// Cleared on each call, so the result holds only what these lines caused.
		output.reset();
		for (String line : lines) {
			proxy.handle(line);
		}
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	static void quitAll() {
		// Copied first, because each quit removes a player from the map being iterated.
		for (ProxiedPlayer player : new ArrayList<>(proxy.getPlayers())) {
			proxy.handle("quit " + player.getName());
		}
	}

	static String file(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataFolder, name).toPath()), StandardCharsets.UTF_8);
	}

	/** Main.config of the plug-in as the proxy loaded it from the jar. */
	static Configuration config() throws ReflectiveOperationException {
		// Reached through the loaded plug-in's own class, which need not be the Main on the test
		// class path. The returned object is live, so set() changes what the plug-in reads.
		return (Configuration) proxy.getPluginManager().getPlugin("BungeeChat").getClass().getField("config").get(null);
	}
}
