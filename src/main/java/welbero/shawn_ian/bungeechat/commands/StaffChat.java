/*
 * Runs staff chat for players only. With no arguments it toggles the player's entry in sclist;
 * with arguments it broadcasts one formatted line. That line combines the joined arguments, the
 * sender's server name, the sender's prefix from Main.prefixes and the Formats.staffchat template
 * from Main.config. It goes to every online player with the view or staffchat permission and is
 * also written to the proxy log.
 */
package welbero.shawn_ian.bungeechat.commands;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

public class StaffChat extends Command {
	
	public StaffChat() {
		// The aliases s, sc and schat run the same command, and bungeechat.staffchat is required.
		super("staffchat", "bungeechat.staffchat", "s", "sc", "schat");
	}

	/**
	 * Shared list of players who toggled staff chat on; this class only adds and removes entries.
	 */
	public static List<ProxiedPlayer> sclist = new CopyOnWriteArrayList<ProxiedPlayer>();
	
	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(Messages.notPlayer());
			return;
		}
		
		ProxiedPlayer p = (ProxiedPlayer) sender;
		
		if (args.length < 1) {
			if (sclist.contains(p)) {
				sclist.remove(p);
				sender.sendMessage(Messages.disableStaffChat());
				return;
			} else {
				sclist.add(p);
				sender.sendMessage(Messages.enableStaffChat());
				return;
			}
		}
		
		StringBuilder msgb = new StringBuilder();
		for (int i = 0; i < args.length; ++i) {
			msgb.append(args[i] + " ");
		}
	String msg = "";
		if (sender.hasPermission("bungeechat.colors")) {
			msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		} else
			msg = msgb.toString().trim();
		
	String format = "";
	String server = "";
	
	Configuration prefixes = Main.prefixes;
	String prefix = "";
	
	// This is always true here because non-players returned earlier, so server and prefix are
	// always filled.
	if (sender instanceof ProxiedPlayer) {
		ProxiedPlayer senderPlayer = (ProxiedPlayer) sender;
		server = senderPlayer.getServer().getInfo().getName();
		if (!prefixes.getString("Prefixes." + sender.getName()).isEmpty()) {
			prefix = prefixes.getString("Prefixes." + sender.getName());
			prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		}
		else {
			prefix = prefixes.getString("Default");
			prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		}
	}
	
	Configuration config = Main.config;
	format = config.getString("Formats.staffchat");
	format = ChatColor.translateAlternateColorCodes('&', format.toString());
	String formatmsg = format.replace("%sender", sender.getName());
	formatmsg = formatmsg.replace("%sserver", server);
	formatmsg = formatmsg.replace("%sprefix", prefix);
	// %message goes in last, so placeholders typed inside the message stay literal.
	formatmsg = formatmsg.replace("%message", msg);
	for (ProxiedPlayer pp : ProxyServer.getInstance().getPlayers()) {
		// Either permission is enough to receive the line, so the sender sees their own message
		// too.
		if (pp.hasPermission("bungeechat.staffchat.view") || pp.hasPermission("bungeechat.staffchat")) {
			pp.sendMessage(formatmsg);
		}
	}
	
	ProxyServer.getInstance().getLogger().info("STAFF > " + server + " > " + sender.getName() + ": " + msg);
	
	
	}

}
