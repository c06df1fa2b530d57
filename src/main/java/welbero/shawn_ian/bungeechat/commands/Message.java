/*
 * Implements private messaging. After the argument checks (self-target, missing or vanished
 * target, target with messages toggled off), it builds up to three lines from
 * "Formats.message-sender", "Formats.message-target" and "Formats.socialspy". All three share one
 * set of placeholder values for the server and prefix of both parties. Each message is logged, and
 * a player sender and its target are recorded in the reply map in both directions.
 * MessageToggle.mt is filled by MessageToggle; Vanish.hide and Socialspy.splist are only read
 * here.
 */
package welbero.shawn_ian.bungeechat.commands;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

public class Message extends Command {

	public Message() {
		super("message", "bungeechat.msg", "msg", "tell", "m", "w", "whisper");
	}


	/**
	 * After A messages B, both A to B and B to A are stored, overwriting earlier entries for
	 * either player. ConcurrentHashMap allows updates from concurrent command calls.
	 */
	public static Map<ProxiedPlayer, ProxiedPlayer> reply = new ConcurrentHashMap<ProxiedPlayer, ProxiedPlayer>();
	
	@Override
	  public void execute(CommandSender sender, String[] args) {
	    // At least a target name and one word of text are needed.
	    if (args.length < 2) {
	    	sender.sendMessage(Messages.incorectUsage("/msg <player> <message>"));
	    	return;
	    }
	    ProxiedPlayer p = ProxyServer.getInstance().getPlayer(args[0]);
	    // Compared by reference. A null p can never equal the sender, so running this before the
	    // null test is harmless.
	    if(p == sender) {
	    	sender.sendMessage(Messages.messageYourself());
	    	return;
	    }   
	    // && binds tighter than ||, so this means: no such player, or the target is vanished and
	    // the sender may not see vanished players. Both cases give the same not-found text.
	    if (p == null || (Vanish.hide.contains(p)) && !sender.hasPermission("bungeechat.vanish.see")) {
	    	sender.sendMessage(Messages.notFound());
	    return;
	    }
	    // Runs after the vanish test, so a hidden player with messages off still appears as not
	    // found.
	    if(MessageToggle.mt.contains(p) && !sender.hasPermission("bungeechat.msg.bypasstoggle")) {
		    	sender.sendMessage(Messages.hasMessageDisabled(p.getName()));
		    	return;
	    }

	    	StringBuilder msgb = new StringBuilder();
		    // Starts at index 1 because args[0] is the target name.
		    for (int i = 1; i < args.length; i++) {
		      msgb.append(args[i] + " ");
		    }
		    String msg = "";
		    if(sender.hasPermission("bungeechat.colors")) {
		    	msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		    }
		    else {
		    	msg = msgb.toString().trim();
		    }
		    		
		    String format1 = "";
		    String format2 = "";
		    String senderServer = "";
		    // The target was found online, so its server is looked up directly; the sender's
		    // server stays empty for the console.
		    String targetServer = p.getServer().getInfo().getName();
		    Configuration prefixes = Main.prefixes;
		    String senderPrefix = "";
		    String targetPrefix = "";
		    if(sender instanceof ProxiedPlayer) {
		    	ProxiedPlayer senderPlayer = (ProxiedPlayer) sender;
		    	senderServer = senderPlayer.getServer().getInfo().getName();
		    	if(!prefixes.getString("Prefixes." + sender.getName()).isEmpty()) {
		    		senderPrefix = prefixes.getString("Prefixes." + sender.getName());
		    		senderPrefix = ChatColor.translateAlternateColorCodes('&', senderPrefix.toString());
		    	}
		    	else{
		    		senderPrefix = prefixes.getString("Default");
		    		senderPrefix = ChatColor.translateAlternateColorCodes('&', senderPrefix.toString());
		    	}
		    }	  
		    // The target's prefix follows the same rule as the sender's: a non-empty personal
		    // entry, otherwise "Default".
		    if(!prefixes.getString("Prefixes." + p.getName()).isEmpty()) {
		    	targetPrefix = prefixes.getString("Prefixes." + p.getName());
		    	targetPrefix = ChatColor.translateAlternateColorCodes('&', targetPrefix.toString());
		    }
		    else{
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
		    
		    // Social spy copies are built only when "Enabled.socialspy" is stored as boolean true.
		    if(config.get("Enabled.socialspy").equals(true)) {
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

			    for(ProxiedPlayer pp: Socialspy.splist) {
			    	// Skips the two parties, so a spying sender or target does not get a copy of a
			    	// message it already received.
			    	if(pp != p && pp != sender)
			    		pp.sendMessage(format3msg);

			    }
		    }
		    ProxyServer.getInstance().getLogger().info("MSG LOGGER > " + sender.getName() + " -> " + p.getName() + ": " + msg);
		    // Only player senders are recorded, so a console message leaves the reply map
		    // unchanged.
		    if(sender instanceof ProxiedPlayer) {
		    	ProxiedPlayer senderPlayer = (ProxiedPlayer) sender;
		    	reply.put(p, senderPlayer);
		    	reply.put(senderPlayer, p);
		    }
	}
}
