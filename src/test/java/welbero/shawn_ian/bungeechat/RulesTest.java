/*
 * Checks refusals and edge cases through the same shared Host, often several in one test, so the
 * output of a test mixes many lines and each check picks its line by receiver and text. Any
 * toggles, mutes and config values a test changes are undone before it ends, either by trailing
 * typed lines or in a finally block, and @After quits every player.
 */
package welbero.shawn_ian.bungeechat;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;

import org.junit.After;
import org.junit.Test;

/**
 * The rules and error paths that the jobs rest on, grouped, driven through the stand-in proxy.
 */
public class RulesTest {

	@After
	public void quit() {
		Host.quitAll();
	}

	@Test
	public void tooFewArgumentsAnswerUsageAndPlayerCommandsRefuseTheConsole() {
		// Alice's /msg with only a name, and the console's bare mute and setprefix, get usage
		// lines. Socialspy typed by the console is refused as player-only.
		String out = Host.type("join Alice lobby bungeechat.msg", "Alice: /msg Bob", "mute", "setprefix", "socialspy");
		assertThat(out, containsString("[Alice] Usage: /msg <player> <message>"));
		assertThat(out, containsString("[console] Usage: /mute <player>"));
		assertThat(out, containsString("[console] Usage: /setprefix <player> [prefix]"));
		assertThat(out, containsString("[console] Only players can use this command."));
	}

	@Test
	public void permissionsGuardCommandsAndColours() throws Exception {
		// Bob lacks the mute permission, so the proxy's no_permission text answers him and
		// mutes.yml gains no entry for Eve.
		String out = Host.type("join Bob lobby", "Bob: /mute Eve");
		assertThat(out, containsString("[Bob] You do not have permission to execute this command!"));
		assertThat(out, not(containsString("muted")));
		assertThat(Host.file("mutes.yml"), not(containsString("Eve")));

		// Host.raw keeps the § codes. Alice holds bungeechat.colors, so "&c" becomes "§c" after
		// the "§4[Alert] §f" framing, while Carol's "&c" stays literal.
		out = Host.raw("join Alice lobby bungeechat.alert bungeechat.colors", "join Carol lobby bungeechat.alert",
				"Alice: /alert &cred", "Carol: /alert &cplain");
		assertThat(out, containsString("[Bob] \u00a74[Alert] \u00a7f\u00a7cred"));
		assertThat(out, containsString("[Bob] \u00a74[Alert] \u00a7f&cplain"));
	}

	@Test
	public void privateMessageRefusalsAndReplyPartners() {
		// The lines run in order: a self-message, an unknown name, /r with no partner, Dave
		// bypassing Bob's toggle, Carol messaging as a spy, then Bob quitting before Alice's /r.
		String out = Host.type("join Alice lobby bungeechat.msg", "join Bob lobby bungeechat.msg.toggle",
				"join Dave lobby bungeechat.msg bungeechat.msg.bypasstoggle", "join Carol lobby bungeechat.msg bungeechat.spy",
				"Alice: /msg Alice me", "Alice: /msg Nobody hi", "Alice: /r hi", "Carol: /sspy", "Bob: /msgtoggle",
				"Dave: /msg Bob bypass", "Bob: /msgtoggle", "Carol: /msg Bob from spy", "Alice: /msg Bob bye", "quit Bob", "Alice: /r hello?");
		assertThat(out, containsString("[Alice] You cannot message yourself."));
		assertThat(out, containsString("[Alice] That player is not online."));
		assertThat(out, containsString("[Alice] You have nobody to reply to."));
		assertThat(out, containsString("[Bob] [[Player] Dave (lobby) -> me] bypass"));
		assertThat(out, containsString("[Carol] [Spy] Dave (lobby) -> Bob (lobby): bypass"));
		assertThat(out, containsString("[Bob] [[Player] Carol (lobby) -> me] from spy"));
		// Carol's own private message produces no spy line for her.
		assertThat(out, not(containsString("[Carol] [Spy] Carol")));
		assertThat(out, containsString("[Alice] The player you are replying to is no longer online."));
		Host.type("Carol: /sspy");
	}

	@Test
	public void mutesBlockListedCommandsButNotOtherCommandsOrStaffChat() {
		// After the mute, Mallory's /msg is refused with the mute notice, yet /staffchat still
		// runs and her plain chat reaches Dave as staff chat.
		String out = Host.type("join Mallory lobby bungeechat.msg bungeechat.staffchat", "join Bob lobby",
				"join Dave survival bungeechat.staffchat.view", "mute Mallory", "Mallory: /msg Bob psst", "Mallory: /staffchat",
				"Mallory: to staff");
		assertThat(out, containsString("[Mallory] You are muted, Mallory."));
		assertThat(out, not(containsString("psst")));
		assertThat(out, containsString("[Mallory] Staff chat on: your chat goes to staff only."));
		assertThat(out, containsString("[Dave] [Staff] [lobby] Mallory: to staff"));
		Host.type("Mallory: /staffchat", "unmute Mallory");
	}

	@Test
	public void muteallLetsStaffChatAndCommandsPass() {
		String out = Host.type("join Carol lobby bungeechat.staffchat", "join Alice lobby bungeechat.msg", "muteall", "Carol: /staffchat",
				"Carol: staff still talks", "Alice: /msg Carol commands still run");
		// The cleanup runs before the checks, so a failing check still leaves muteall and Carol's
		// staff mode turned off.
		Host.type("muteall", "Carol: /staffchat");
		assertThat(out, containsString("[Carol] [Staff] [lobby] Carol: staff still talks"));
		assertThat(out, containsString("[Carol] [[Player] Alice (lobby) -> me] commands still run"));
	}

	@Test
	public void globalAsDefaultMakesEveryLineGlobalAndRefusesGlobal() throws Exception {
		// This changes the plug-in's in-memory config through reflection without writing
		// config.yml. The finally block restores local chat for other tests even if a check fails.
		Host.config().set("Options.Global-is-default-chat", true);
		try {
			// Bob's plain chat reaches Carol on another server, and his /g is refused because
			// global chat is already the default.
			String out = Host.type("join Bob lobby bungeechat.global", "join Carol survival", "Bob: hello", "Bob: /g hello");
			assertThat(out, containsString("[Carol] [Global] [lobby] [Player] Bob: hello"));
			assertThat(out, containsString("[Bob] Global chat is already the default chat."));
		} finally {
			Host.config().set("Options.Global-is-default-chat", false);
		}
	}
}
