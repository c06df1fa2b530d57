/*
 * Implements /muteall as a toggle of the shared static disabled flag. Each call flips it and
 * reports the new state with Messages.muteAll or Messages.unmuteAll.
 */
package welbero.shawn_ian.bungeechat.commands;

import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class Muteall extends Command {

	public Muteall() {
		super("muteall", "bungeechat.muteall");
	}
	
	/**
	 * Static, so one value is shared by all callers; it starts false each time the class is
	 * loaded.
	 */
	public static boolean disabled = false;

	@Override
	  public void execute(CommandSender sender, String[] args) {
		
		if(!disabled) {
			disabled = true;
		    sender.sendMessage(Messages.muteAll());
		}
		else{
			disabled = false;
			sender.sendMessage(Messages.unmuteAll());
		}
	  }
}
