/*
 * Implements /msgtoggle, which flips a player's presence in the shared mt list. Message refuses to
 * deliver to players in that list unless the sender holds "bungeechat.msg.bypasstoggle". Only
 * players may run it.
 */
package welbero.shawn_ian.bungeechat.commands;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class MessageToggle extends Command {

	public MessageToggle() {
		super("msgtoggle", "bungeechat.msg.toggle", "mtoggle");
	}

	/**
	 * Players listed here have incoming private messages refused by Message; the list is static,
	 * so it lasts across calls.
	 */
	public static List<ProxiedPlayer> mt = new CopyOnWriteArrayList<ProxiedPlayer>();

	@Override
	  public void execute(CommandSender sender, String[] args) {
	  	  if(!(sender instanceof ProxiedPlayer)) {
	  		  sender.sendMessage(Messages.notPlayer());
	  		  return;
	  		  }
	  	  ProxiedPlayer player = (ProxiedPlayer) sender;
	  	  if(mt.contains(player)) {
	  		  mt.remove(player);
	  		  player.sendMessage(Messages.disableMessage());
	  	  }
	  	  else{
	  		  mt.add(player);
	  		  player.sendMessage(Messages.enableMessage());
	  	  }
	  }

}
