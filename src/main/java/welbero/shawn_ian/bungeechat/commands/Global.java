/*
 * Implements /global (alias /g). With a message, it broadcasts it in the "Formats.global" layout
 * to every player. With no arguments, it toggles the sender's membership in the shared globalchat
 * list. The whole command is refused while the config marks global as the default chat. The
 * message is built the same way as in Alert: joined arguments, optional color translation, the
 * sender's server and prefix, then placeholder replacement.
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

public class Global extends Command {

	public Global() {
		super("global", "bungeechat.global", "g");

	}
	/**
	 * Static, so one list is shared by all calls. CopyOnWriteArrayList allows iteration while
	 * another thread adds or removes players.
	 */
	public static List<ProxiedPlayer> globalchat = new CopyOnWriteArrayList<ProxiedPlayer>();

	@Override
	  public void execute(CommandSender sender, String[] args) {
		  // get returns an Object, and equals(true) compares it with a boxed Boolean, so only a
		  // stored boolean true matches; the string "true" would not.
		  if(Main.config.get("Options.Global-is-default-chat").equals(true)) {
			  sender.sendMessage(Messages.globalIsDefault());
			  return;
		  }
		  if (args.length < 1) {
		  	  // Toggling needs both the toggle permission and a player sender; the console, or a
		  	  // player without the permission, gets the usage text instead.
		  	  if(sender.hasPermission("bungeechat.global.toggle") && sender instanceof ProxiedPlayer) {
		  		  ProxiedPlayer p = (ProxiedPlayer) sender;
		  		  // Membership decides the direction: a listed player is removed and sent the
		  		  // disable text, and an unlisted one is added and sent the enable text.
		  		  if(globalchat.contains(p)) {
		  			  globalchat.remove(p);
		  			  p.sendMessage(Messages.disableGlobal());
		  		  }
		  		  else{
		  			  globalchat.add(p);
		  			  p.sendMessage(Messages.enableGlobal());
		  		  }
		  	  }
		  	  else {
		  		  sender.sendMessage(Messages.incorectUsage("/g <message>"));
		  	  	}
			  return;		  		
		    }
	 
		    StringBuilder msgb = new StringBuilder();
		    for (int i = 0; i < args.length; i++) {
		      msgb.append(args[i] + " ");
		    }
		    String msg = "";
		    if(sender.hasPermission("bungeechat.colors")) {
		    	msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		    }
		    else {
		    	msg = msgb.toString().trim();
		    }
		    		
		    String format = "";
		    String server = "";  
		    Configuration prefixes = Main.prefixes;
		    String prefix = "";
		    // A console sender leaves the server and prefix empty, so those placeholders vanish
		    // from the line.
		    if(sender instanceof ProxiedPlayer) {
		    	ProxiedPlayer p = (ProxiedPlayer) sender;
		    	server = p.getServer().getInfo().getName();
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
		    format = config.getString("Formats.global"); 
		    format = ChatColor.translateAlternateColorCodes('&', format.toString());			    
		    String formatmsg = format.replace("%sender", sender.getName());  
		    formatmsg = formatmsg.replace("%sserver", server);
		    formatmsg = formatmsg.replace("%sprefix", prefix);
		    // "%message" goes last so placeholders typed in the message stay literal.
		    formatmsg = formatmsg.replace("%message", msg);  
		    
		    
		    ProxyServer.getInstance().broadcast(formatmsg);		    
		  }

}
