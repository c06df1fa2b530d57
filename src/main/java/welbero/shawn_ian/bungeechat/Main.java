/*
 * Loads three YAML files from the plug-in's data folder into public static fields when the proxy
 * enables the plug-in, then registers thirteen commands and six listeners with the proxy's plug-in
 * manager. The load and save helpers resolve each file name against the folder captured at the
 * start of onEnable, so they only work once onEnable has begun. The public save and reload methods
 * let other code write the mutes and prefixes back to disk or read them again.
 */
package welbero.shawn_ian.bungeechat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import welbero.shawn_ian.bungeechat.commands.Alert;
import welbero.shawn_ian.bungeechat.commands.Global;
import welbero.shawn_ian.bungeechat.commands.Helpop;
import welbero.shawn_ian.bungeechat.commands.Message;
import welbero.shawn_ian.bungeechat.commands.MessageToggle;
import welbero.shawn_ian.bungeechat.commands.Mute;
import welbero.shawn_ian.bungeechat.commands.Muteall;
import welbero.shawn_ian.bungeechat.commands.Reply;
import welbero.shawn_ian.bungeechat.commands.SetPrefix;
import welbero.shawn_ian.bungeechat.commands.Socialspy;
import welbero.shawn_ian.bungeechat.commands.StaffChat;
import welbero.shawn_ian.bungeechat.commands.Unmute;
import welbero.shawn_ian.bungeechat.commands.Vanish;
import welbero.shawn_ian.bungeechat.listeners.ChatListener;
import welbero.shawn_ian.bungeechat.listeners.GlobalChatListener;
import welbero.shawn_ian.bungeechat.listeners.MuteChatListener;
import welbero.shawn_ian.bungeechat.listeners.PlayerJoinListener;
import welbero.shawn_ian.bungeechat.listeners.PlayerLeaveListener;
import welbero.shawn_ian.bungeechat.listeners.StaffChatListener;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The class the proxy starts (bungee.yml). It keeps config.yml, prefixes.yml and mutes.yml from the
 * data folder in static fields that the commands and listeners read, and registers them all. The
 * older listeners in events/ are not registered: listeners/ replaces them.
 */
public class Main extends Plugin {

	/**
	 * These are read statically by the rest of the plug-in and stay null until onEnable runs. A
	 * reload assigns a new object, so a reference kept from before the reload still shows the old
	 * contents.
	 */
	public static Configuration config, prefixes, mutes;

	/**
	 * Set once in onEnable. Both load and save build their paths from it, so it must be set before
	 * either of them runs.
	 */
	private static File dataFolder;

	@Override
	public void onEnable() {
		// This has to come first, because the three loads below resolve their files against this
		// folder.
		dataFolder = getDataFolder();
		config = load("config.yml");
		prefixes = load("prefixes.yml");
		mutes = load("mutes.yml");

		// Registration comes after all three files are loaded, so the static fields are already
		// filled before any command or event can reach them.
		PluginManager pm = getProxy().getPluginManager();
		pm.registerCommand(this, new Alert());
		pm.registerCommand(this, new Global());
		pm.registerCommand(this, new Helpop());
		pm.registerCommand(this, new Message());
		pm.registerCommand(this, new MessageToggle());
		pm.registerCommand(this, new Mute());
		pm.registerCommand(this, new Muteall());
		pm.registerCommand(this, new Reply());
		pm.registerCommand(this, new SetPrefix());
		pm.registerCommand(this, new Socialspy());
		pm.registerCommand(this, new StaffChat());
		pm.registerCommand(this, new Unmute());
		pm.registerCommand(this, new Vanish());
		pm.registerListener(this, new ChatListener());
		pm.registerListener(this, new GlobalChatListener());
		pm.registerListener(this, new MuteChatListener());
		pm.registerListener(this, new PlayerJoinListener());
		pm.registerListener(this, new PlayerLeaveListener());
		pm.registerListener(this, new StaffChatListener());
	}

	/**
	 * Writes the in-memory mutes over mutes.yml. Changes made on the Configuration object stay in
	 * memory only until this runs.
	 */
	public static void saveMutes() {
		save(mutes, "mutes.yml");
	}

	/**
	 * Replaces the field with a fresh read of the file, which drops any in-memory changes that
	 * were not saved.
	 */
	public static void reloadMutes() {
		mutes = load("mutes.yml");
	}

	/**
	 * Writes the in-memory prefixes over prefixes.yml.
	 */
	public static void savePrefixes() {
		save(prefixes, "prefixes.yml");
	}

	/**
	 * Rereads prefixes.yml, which discards unsaved in-memory changes.
	 */
	public static void reloadPrefixes() {
		prefixes = load("prefixes.yml");
	}

	/**
	 * Reads the file from the data folder, first copying the default from the jar when it is absent.
	 */
	private static Configuration load(String name) {
		File file = new File(dataFolder, name);
		try {
			// The jar resource of the same name is copied only when the file is missing. An
			// existing file is kept as it is, so default keys added to the jar later never reach
			// it.
			if (!file.exists()) {
				// The result of mkdirs is ignored. If the folder cannot be made, the failure
				// surfaces as an IOException from the copy below.
				dataFolder.mkdirs();
				try (InputStream in = Main.class.getResourceAsStream("/" + name)) {
					Files.copy(in, file.toPath());
				}
			}
			// Both the first run and every later run end here, reading the file on disk rather
			// than the jar resource.
			return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			// The exception is wrapped as unchecked so callers need no throws clause. If it is
			// thrown during onEnable, it ends onEnable before the remaining files load and before
			// any command is registered.
			throw new UncheckedIOException("Could not load " + file, e);
		}
	}

	private static void save(Configuration configuration, String name) {
		File file = new File(dataFolder, name);
		try {
			// Rewrites the whole file from the in-memory configuration.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(configuration, file);
		} catch (IOException e) {
			throw new UncheckedIOException("Could not save " + file, e);
		}
	}
}
