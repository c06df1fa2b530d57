/*
 * Implements /helpop, which sends a player's request to staff. Only players may use it. The
 * message is formatted with "Formats.helpop", delivered to each online player holding
 * "bungeechat.helpop.recieve", and written to the proxy log.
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

public class Helpop extends Command {

	public Helpop() {
		super("helpop", "bungeechat.helpop", "ahelp", "adminhelp");
	}

	@Override
	  public void execute(CommandSender sender, String[] args) {
		// A player sender is required because its server name is read unconditionally further
		// down.
		if (!(sender instanceof ProxiedPlayer)) {
		    sender.sendMessage(Messages.notPlayer());
		    return;
		}
		ProxiedPlayer player = (ProxiedPlayer)sender;
		if (args.length < 1) {
			sender.sendMessage(Messages.incorectUsage("/helpop <message>"));
			return;
		}
		   
		 
		    StringBuilder msgb = new StringBuilder();
		    for (int i = 0; i < args.length; i++) {
		      msgb.append(args[i] + " ");
		    }
		    
		    // Unlike Alert and Global, '&' codes are translated for every sender, with no colors
		    // permission check.
		    String msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		    		
		    String format = "";
		    String server = "";  
		    Configuration prefixes = Main.prefixes;
		    String prefix = "";
		    
		    	server = player.getServer().getInfo().getName();
		    	// Uses the per-player prefix if its entry is non-empty, otherwise "Default".
		    	if(!prefixes.getString("Prefixes." + sender.getName()).isEmpty()) {
		    		prefix = prefixes.getString("Prefixes." + sender.getName());
		    		prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		    	}
		    	else{
		    		prefix = prefixes.getString("Default");
		    		prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		    	}
		 		    	    
		    Configuration config = Main.config;
		    format = config.getString("Formats.helpop"); 
		    format = ChatColor.translateAlternateColorCodes('&', format.toString());			    
		    String formatmsg = format.replace("%sender", sender.getName());  
		    formatmsg = formatmsg.replace("%sserver", server);
		    formatmsg = formatmsg.replace("%sprefix", prefix);
		    formatmsg = formatmsg.replace("%message", msg);  
		    
		    // Each online player is checked on its own; the sender sees the line only if it also
		    // holds the receive permission.
		    for(ProxiedPlayer p: ProxyServer.getInstance().getPlayers()) {
		    	if(p.hasPermission("bungeechat.helpop.recieve"))
		    		p.sendMessage(formatmsg);
		    }
		    // Logged once however many staff received it, so the request is recorded even when no
		    // one with the permission is online.
		    ProxyServer.getInstance().getLogger().info(formatmsg);
		    
		    
		  }
}
