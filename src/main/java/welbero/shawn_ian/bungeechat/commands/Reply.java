/*
 * Handles the reply command, which privately messages whoever Message.reply holds as the sender's
 * partner. After the usage, partner, visibility and toggle checks, it joins the arguments into one
 * message. It then fills the sender, target and socialspy formats from Main.config with names,
 * server names and prefixes from Main.prefixes, and delivers each copy. Vanish.hide,
 * MessageToggle.mt and Socialspy.splist are shared static state read here. The reply map is
 * rewritten at the end so both players point at each other.
 */
package welbero.shawn_ian.bungeechat.commands;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

public class Reply extends Command {
	
	public Reply() {
		// Registered as /reply with alias /r, and only senders holding bungeechat.msg may run it.
		super("reply", "bungeechat.msg", "r");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length < 1) {
			sender.sendMessage(Messages.incorectUsage("/r <message>")); return;
		}
		// The lookup runs before the presence check, so p is null when the sender has no partner;
		// the next line returns before p is used.
		ProxiedPlayer p = Message.reply.get(sender);
		
		if (!Message.reply.containsKey(sender)) {sender.sendMessage(Messages.emptyReply()); return;}
		
		// A partner who has left the proxy gets the no-longer-reachable reply, as does one who is
		// vanished when the sender lacks bungeechat.vanish.see, so the vanish is not revealed.
		if (!ProxyServer.getInstance().getPlayers().contains(p) || (Vanish.hide.contains(p) && !sender.hasPermission("bungeechat.vanish.see"))) {sender.sendMessage(Messages.nolongerReply()); return;}
		
		if (MessageToggle.mt.contains(p) && !sender.hasPermission("bungeechat.msg.bypasstoggle")) {sender.sendMessage(Messages.hasMessageDisabled(p.getName())); return;}
		
		StringBuilder msgb = new StringBuilder();
			// Each argument gets a trailing space and the result is trimmed, so args [hello,
			// &aworld] give "hello &aworld"; & codes become colours only with bungeechat.colors.
			for (int i = 0; i < args.length; ++i) {
				msgb.append(args[i] + " ");
			}
		String msg = "";
		if (sender.hasPermission("bungeechat.colors")) {
			msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		} else
			msg = msgb.toString().trim();
			
		String format1 = "";
		String format2 = "";
		String senderServer = "";
		String targetServer = p.getServer().getInfo().getName();
		
		Configuration prefixes = Main.prefixes;
		String senderPrefix = "";
		String targetPrefix = "";
		
		// Console senders keep an empty server name and prefix, so %sserver and %sprefix expand to
		// nothing for them.
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer senderPlayer = (ProxiedPlayer) sender;
			 senderServer = senderPlayer.getServer().getInfo().getName();
			// An empty per-player Prefixes entry falls back to Default, and both are stored with
			// raw & codes that are translated here.
			if (!prefixes.getString("Prefixes." + sender.getName()).isEmpty()) {
				senderPrefix = prefixes.getString("Prefixes." + sender.getName());
				senderPrefix = ChatColor.translateAlternateColorCodes('&', senderPrefix.toString());
			}
			else {
				senderPrefix = prefixes.getString("Default");
				senderPrefix = ChatColor.translateAlternateColorCodes('&', senderPrefix.toString());
			}
		}
		if (!prefixes.getString("Prefixes." + p.getName()).isEmpty()) {
			targetPrefix = prefixes.getString("Prefixes." + p.getName());
			targetPrefix = ChatColor.translateAlternateColorCodes('&', targetPrefix.toString());
		}
		else {
			targetPrefix = prefixes.getString("Default");
			targetPrefix = ChatColor.translateAlternateColorCodes('&', targetPrefix.toString());
		}
		
		Configuration config = Main.config;
		format1 = config.getString("Formats.message-sender");
		format1 = ChatColor.translateAlternateColorCodes('&', format1.toString());
		String format1msg = format1.replace("%target", p.getName());
		format1msg = format1msg.replace("%sender", sender.getName());
		format1msg = format1msg.replace("%sserver", senderServer);
		format1msg = format1msg.replace("%tserver", targetServer);
		format1msg = format1msg.replace("%sprefix", senderPrefix);
		format1msg = format1msg.replace("%tprefix", targetPrefix);
		// %message is substituted last, so placeholder text typed inside the message is left as
		// written.
		format1msg = format1msg.replace("%message", msg);
		sender.sendMessage(format1msg);
		format2 = config.getString("Formats.message-target");
		format2 = ChatColor.translateAlternateColorCodes('&', format2.toString());
		String format2msg = format2.replace("%target", p.getName());
		format2msg = format2msg.replace("%sender", sender.getName());
		format2msg = format2msg.replace("%sserver", senderServer);
		format2msg = format2msg.replace("%tserver", targetServer);
		format2msg = format2msg.replace("%sprefix", senderPrefix);
		format2msg = format2msg.replace("%tprefix", targetPrefix);
		format2msg = format2msg.replace("%message", msg);
		p.sendMessage(format2msg);
		// Only a boolean true matches, because equals compares against Boolean.TRUE.
		if (config.get("Enabled.socialspy").equals(true)) {
			String format3 = "";
			format3 = config.getString("Formats.socialspy");
			format3 = ChatColor.translateAlternateColorCodes('&', format3.toString());
			String format3msg = format3.replace("%target", p.getName());
			format3msg = format3msg.replace("%sender", sender.getName());
			format3msg = format3msg.replace("%sserver", senderServer);
			format3msg = format3msg.replace("%tserver", targetServer);
			format3msg = format3msg.replace("%sprefix", senderPrefix);
			format3msg = format3msg.replace("%tprefix", targetPrefix);
			format3msg = format3msg.replace("%message", msg);
			for (ProxiedPlayer pp : Socialspy.splist) {
				// Spies who are the sender or the target are skipped because they already got
				// their own copy.
				if (pp != p && pp != sender) {
					pp.sendMessage(format3msg);
				}
			}
		}
		ProxyServer.getInstance().getLogger().info("MSG LOGGER > " + sender.getName() + " -> " + p.getName() + ": " + msg);
		
		// Both sides can now reply to each other
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer senderPlayer = (ProxiedPlayer) sender;
			// Both entries are updated so either side can answer with /r, while console replies
			// leave the map unchanged.
			Message.reply.put(p, senderPlayer);
			Message.reply.put(senderPlayer, p);
		}
	}
}
