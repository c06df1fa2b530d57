/*
 * Implements /mute <player>, which adds a name to the "Muted" string list in Main.mutes, then
 * saves and reloads that data. Names are stored as typed, so the duplicate check is an exact,
 * case-sensitive match.
 */
package welbero.shawn_ian.bungeechat.commands;

import java.util.List;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

public class Mute extends Command {

	public Mute() {
		super("mute", "bungeechat.mute");
	}


	@Override
	  public void execute(CommandSender sender, String[] args) {
	    
		Configuration mutes = Main.mutes;
		List<String> muted = mutes.getStringList("Muted");
		// Exactly one argument is required; extra words are rejected rather than ignored.
		if (args.length != 1) {
		sender.sendMessage(Messages.incorectUsage("/mute <player>"));
	    return;
		}
		else if (muted.contains(args[0])) {
	 		sender.sendMessage(Messages.isMuted());
	 		return;
	 		}
	 		else{
			    sender.sendMessage(Messages.mute(args[0]));
			    muted.add(args[0]);
			    // The new name is written back under "Muted" and saved before the local list is
			    // cleared.
			    mutes.set("Muted", muted);
			    Main.saveMutes();
			    Main.reloadMutes();
			    muted.clear();
			    return;
	    }
	  }
}
