/*
 * Implements /alert and its aliases, which broadcast one formatted line to everyone on the proxy.
 * The arguments are joined into a message. For a player sender, its server name and prefix are
 * looked up. These values fill the placeholders of "Formats.alert" before ProxyServer.broadcast
 * sends the line.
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

public class Alert extends Command {

		public Alert() {
		super("alert", "bungeechat.alert", "broadcast", "bc", "balert", "bbc");
		}

		@Override
		  public void execute(CommandSender sender, String[] args) {
		    if (args.length < 1) {
		    	sender.sendMessage(Messages.incorectUsage("/alert <message>"));
		    	return;
		    }
		 
		    // Each argument gets a trailing space and trim removes the last one, so the arguments
		    // "hello" and "all" become "hello all".
		    StringBuilder msgb = new StringBuilder();
		    for (int i = 0; i < args.length; i++) {
		      msgb.append(args[i] + " ");
		    }
		    String msg = "";
		    // Only senders with "bungeechat.colors" get '&' codes converted; everyone else's codes
		    // are shown as typed.
		    if(sender.hasPermission("bungeechat.colors")) {
		    	msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		    }
		    else {
		    	msg = msgb.toString().trim();
		    }
		    		
		    // For a console sender these stay empty, so "%sserver" and "%sprefix" are replaced
		    // with nothing.
		    String format = "";
		    String server = "";  
		    Configuration prefixes = Main.prefixes;
		    String prefix = "";
		    if(sender instanceof ProxiedPlayer) {
		    	ProxiedPlayer p = (ProxiedPlayer) sender;
		    	server = p.getServer().getInfo().getName();
		    	// A non-empty per-player entry under "Prefixes." wins; otherwise the shared
		    	// "Default" prefix is used, and it is color-translated the same way.
		    	if(!prefixes.getString("Prefixes." + sender.getName()).isEmpty()) {
		    		prefix = prefixes.getString("Prefixes." + sender.getName());
		    		prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		    	}
		    	else{
		    		prefix = prefixes.getString("Default");
		    		prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		    	}
		    }		    
		    
		    Configuration config = Main.config;
		    format = config.getString("Formats.alert"); 
		    format = ChatColor.translateAlternateColorCodes('&', format.toString());			    
		    String formatmsg = format.replace("%sender", sender.getName());  
		    formatmsg = formatmsg.replace("%sserver", server);
		    formatmsg = formatmsg.replace("%sprefix", prefix);
		    // "%message" is replaced last, so placeholder text typed inside the message is not
		    // substituted.
		    formatmsg = formatmsg.replace("%message", msg);  
		    
		    ProxyServer.getInstance().broadcast(formatmsg);	        

		    
		  }
}
