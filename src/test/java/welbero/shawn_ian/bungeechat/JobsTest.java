/*
 * Tests one user-facing behaviour per test by typing lines into the shared Host and checking the
 * printed output, where each line starts with its receiver in brackets. All tests share one proxy
 * and the plug-in's data folder for the whole JVM. For that reason, tests that change saved or
 * toggled state (mutes, spy, global or staff mode, prefixes, vanish) undo it before returning, and
 * the @After hook quits every player. Checks for absence run not(containsString) over the whole
 * output of a test, so any line that happens to contain that text fails them.
 */
package welbero.shawn_ian.bungeechat;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/**
 * One test a job of ../shared/JOBS.md, driven through the stand-in proxy as players and the console
 * would.
 */
public class JobsTest {

	/**
	 * Runs after every test, so players who joined in one test never receive the next test's
	 * messages. Quitting also fires disconnect events, so the quit listener runs for each of them.
	 */
	@After
	public void quit() {
		Host.quitAll();
	}

	@Test
	public void loadWritesTheConfigFilesAndRegistersTheCommands() {
		// The first load copied the three defaults out of the jar, so the files exist in the data
		// folder whichever test runs first.
		for (String name : new String[] {"config.yml", "prefixes.yml", "mutes.yml"}) {
			assertTrue(name, new File(Host.dataFolder, name).isFile());
		}
		// A line with no "NAME: " prefix is run by the console, which holds every permission.
		// Alice receives "[Alert] hello world", printed as "[Alice] [Alert] hello world".
		assertThat(Host.type("join Alice lobby", "alert hello world"), containsString("[Alice] [Alert] hello world"));
	}

	@Test
	public void alertBroadcastsAPlayersTextAndWantsText() {
		// Bob has no permission, yet the /bc line is what produces "[Bob] [Alert] hi all". Running
		// /alert with no text gives only Alice the usage line.
		String out = Host.type("join Alice lobby bungeechat.alert", "join Bob survival", "Alice: /bc hi all", "Alice: /alert");
		assertThat(out, containsString("[Bob] [Alert] hi all"));
		assertThat(out, containsString("[Alice] Usage: /alert <message>"));
	}

	@Test
	public void globalMessageReachesOtherServers() {
		// Carol is on survival and still receives a message sent from lobby. The tag order is
		// [Global], then the sender's server, then the prefix, where [Player] is shown because
		// prefixes.yml has no entry for Alice.
		assertThat(Host.type("join Alice lobby bungeechat.global", "join Carol survival", "Alice: /g hi all"),
				containsString("[Carol] [Global] [lobby] [Player] Alice: hi all"));
	}

	@Test
	public void globalAloneTogglesGlobalModeWithItsPermission() {
		// Alice holds the toggle permission, so her two bare /global lines turn global mode on and
		// then off. Bob has only bungeechat.global, so his bare /global gets the /g usage line,
		// exactly as the console's does.
		String out = Host.type("join Alice lobby bungeechat.global bungeechat.global.toggle", "join Bob lobby bungeechat.global",
				"Alice: /global", "Alice: /global", "Bob: /global", "global");
		assertThat(out, containsString("[Alice] Global chat on: your chat goes to the whole network."));
		assertThat(out, containsString("[Alice] Global chat off: your chat stays on your server."));
		assertThat(out, containsString("[Bob] Usage: /g <message>"));
		assertThat(out, containsString("[console] Usage: /g <message>"));
	}

	@Test
	public void helpopReachesReceiversAndTheLog() {
		// The receive permission decides who gets the message. Bob holds it, and the proxy logger
		// prints it as a "[log]" line. The sender Alice and the unprivileged Carol get no copy.
		String out = Host.type("join Alice lobby bungeechat.helpop", "join Bob lobby bungeechat.helpop.recieve", "join Carol lobby",
				"Alice: /ahelp need help");
		assertThat(out, containsString("[Bob] [HelpOp] [lobby] [Player] Alice: need help"));
		assertThat(out, containsString("[log] [HelpOp] [lobby] [Player] Alice: need help"));
		assertThat(out, not(containsString("[Alice] [HelpOp]")));
		assertThat(out, not(containsString("[Carol] [HelpOp]")));
	}

	@Test
	public void privateMessageGoesToSenderTargetAndSpies() {
		// Bob needs no permission to receive. Carol must first turn spy on with /sspy, and her spy
		// line shows both servers but no prefixes.
		String out = Host.type("join Alice lobby bungeechat.msg", "join Bob survival", "join Carol lobby bungeechat.spy",
				"Carol: /sspy", "Alice: /msg Bob hi bob");
		assertThat(out, containsString("[Alice] [me -> [Player] Bob (survival)] hi bob"));
		assertThat(out, containsString("[Bob] [[Player] Alice (lobby) -> me] hi bob"));
		assertThat(out, containsString("[Carol] [Spy] Alice (lobby) -> Bob (survival): hi bob"));
		// Turns Carol's spy back off so later tests start with it off.
		Host.type("Carol: /sspy");
	}

	@Test
	public void replyAnswersTheLastPartner() {
		// Alice's /msg makes her Bob's reply partner, so Bob's /r reaches her without naming her.
		assertThat(Host.type("join Alice lobby bungeechat.msg", "join Bob survival bungeechat.msg", "Alice: /msg Bob hi", "Bob: /r hi back"),
				containsString("[Alice] [[Player] Bob (survival) -> me] hi back"));
	}

	@Test
	public void messageToggleRefusesPrivateMessages() {
		// The sequence is: toggle off, message "one" refused, /mtoggle turns receiving back on,
		// message "two" delivered.
		String out = Host.type("join Alice lobby bungeechat.msg", "join Bob lobby bungeechat.msg.toggle", "Bob: /msgtoggle",
				"Alice: /msg Bob one", "Bob: /mtoggle", "Alice: /msg Bob two");
		assertThat(out, containsString("[Bob] You no longer receive private messages."));
		assertThat(out, containsString("[Alice] Bob does not accept private messages."));
		// "one" must be absent from the whole output, which includes Alice's own echo, so a
		// refused message is not shown to its sender either.
		assertThat(out, not(containsString("one")));
		assertThat(out, containsString("[Bob] You receive private messages again."));
		assertThat(out, containsString("[Bob] [[Player] Alice (lobby) -> me] two"));
	}

	@Test
	public void muteSavesTheNameOnce() throws Exception {
		// The second mute finds the name already saved and answers with the "already muted" line.
		String out = Host.type("mute Mallory", "mute Mallory");
		assertThat(out, containsString("[console] Mallory is now muted."));
		assertThat(out, containsString("[console] That player is already muted."));
		assertThat(Host.file("mutes.yml"), containsString("- Mallory"));
		// Unmutes Mallory so later tests that use the name start unmuted.
		Host.type("unmute Mallory");
	}

	@Test
	public void unmuteRemovesTheSavedName() throws Exception {
		// The second unmute finds nothing to remove, and the saved file no longer mentions Trent.
		String out = Host.type("mute Trent", "unmute Trent", "unmute Trent");
		assertThat(out, containsString("[console] Trent is no longer muted."));
		assertThat(out, containsString("[console] That player is not muted."));
		assertThat(Host.file("mutes.yml"), not(containsString("Trent")));
	}

	@Test
	public void muteallStopsChatUntilTurnedOff() {
		// After the console's muteall, Alice's plain chat is refused with a notice to her. "quiet"
		// appears nowhere, not even in a "passed on" line.
		String out = Host.type("join Alice lobby", "join Bob lobby", "muteall", "Alice: quiet");
		assertThat(out, containsString("[console] Chat is now disabled for everyone."));
		assertThat(out, containsString("[Alice] Chat is disabled right now."));
		assertThat(out, not(containsString("quiet")));
		// A second muteall turns chat back on, and Bob then receives Alice's line with the default
		// prefix.
		out = Host.type("muteall", "Alice: loud");
		assertThat(out, containsString("[console] Chat is enabled again."));
		assertThat(out, containsString("[Bob] [Player] Alice: loud"));
	}

	@Test
	public void setprefixSavesAndRemovesAPrefix() throws Exception {
		// The &c code becomes a colour code that Host.type strips, leaving "[Admin] " with a
		// trailing space. The file keeps the raw "&c[Admin] " in YAML quotes.
		String out = Host.type("join Peggy lobby", "setprefix Peggy &c[Admin]", "Peggy: hi");
		assertThat(out, containsString("[console] The prefix of Peggy is now [Admin] "));
		assertThat(out, containsString("[Peggy] [Admin] Peggy: hi"));
		assertThat(Host.file("prefixes.yml"), containsString("Peggy: '&c[Admin] '"));
		// Running setprefix without a prefix removes the key, so chat falls back to [Player] and
		// the file no longer mentions Peggy.
		out = Host.type("setprefix Peggy", "Peggy: bye");
		assertThat(out, containsString("[console] The prefix of Peggy was removed."));
		assertThat(out, containsString("[Peggy] [Player] Peggy: bye"));
		assertThat(Host.file("prefixes.yml"), not(containsString("Peggy")));
	}

	@Test
	public void socialspyToggles() {
		// /socialspy turns spy on and /sspy turns it off, so the later private message gives Carol
		// no [Spy] line.
		String out = Host.type("join Alice lobby bungeechat.msg", "join Bob lobby", "join Carol lobby bungeechat.spy",
				"Carol: /socialspy", "Carol: /sspy", "Alice: /msg Bob secret");
		assertThat(out, containsString("[Carol] Social spy on."));
		assertThat(out, containsString("[Carol] Social spy off."));
		assertThat(out, not(containsString("[Carol] [Spy]")));
	}

	@Test
	public void staffchatWithTextReachesStaffOnly() {
		// Dave holds only the view permission and still receives the message. The tag shows the
		// sender's server (survival), not the receiver's.
		String out = Host.type("join Carol survival bungeechat.staffchat", "join Dave lobby bungeechat.staffchat.view", "join Alice survival",
				"Carol: /sc staff only");
		assertThat(out, containsString("[Carol] [Staff] [survival] Carol: staff only"));
		assertThat(out, containsString("[Dave] [Staff] [survival] Carol: staff only"));
		assertThat(out, not(containsString("[Alice] [Staff]")));
	}

	@Test
	public void vanishHidesFromPrivateMessagesUnlessSeen() {
		// /bhide vanishes Carol. Alice then gets the same answer as for an absent player, while
		// Dave, who holds vanish.see, still reaches her.
		String out = Host.type("join Alice lobby bungeechat.msg", "join Dave lobby bungeechat.msg bungeechat.vanish.see",
				"join Carol lobby bungeechat.vanish", "Carol: /bhide", "Alice: /msg Carol one", "Dave: /msg Carol two");
		assertThat(out, containsString("[Carol] You are vanished."));
		assertThat(out, containsString("[Alice] That player is not online."));
		assertThat(out, not(containsString("one")));
		assertThat(out, containsString("[Carol] [[Player] Dave (lobby) -> me] two"));
		// /bvanish makes Carol visible again, so Alice's third message is delivered.
		out = Host.type("Carol: /bvanish", "Alice: /msg Carol three");
		assertThat(out, containsString("[Carol] You are visible again."));
		assertThat(out, containsString("[Carol] [[Player] Alice (lobby) -> me] three"));
	}

	@Test
	public void localChatReachesTheSendersServerOnly() {
		// Only the lobby players and the log receive the line, and the log line names the server,
		// as in "lobby > ...".
		String out = Host.type("join Alice lobby", "join Bob lobby", "join Carol survival", "Alice: hello");
		assertThat(out, containsString("[Alice] [Player] Alice: hello"));
		assertThat(out, containsString("[Bob] [Player] Alice: hello"));
		assertThat(out, containsString("[log] lobby > [Player] Alice: hello"));
		assertThat(out, not(containsString("[Carol]")));
		// No "passed on" line means the chat event was cancelled, so the proxy did not forward it
		// to the backend server.
		assertThat(out, not(containsString("passed on")));
	}

	@Test
	public void globalModeChatReachesEveryServer() {
		// Once Alice turns global mode on, her plain chat reaches Carol on survival with the
		// [Global] tag.
		String out = Host.type("join Alice lobby bungeechat.global bungeechat.global.toggle", "join Carol survival", "Alice: /global",
				"Alice: hello all");
		assertThat(out, containsString("[Carol] [Global] [lobby] [Player] Alice: hello all"));
		// Turns global mode off again for later tests.
		Host.type("Alice: /global");
	}

	@Test
	public void mutedChatIsCancelled() {
		// The console mutes Mallory while she is online, and her next chat line is refused with
		// her name in the notice.
		String out = Host.type("join Mallory lobby", "join Bob lobby", "mute Mallory", "Mallory: can I talk");
		assertThat(out, containsString("[Mallory] You are muted, Mallory."));
		assertThat(out, not(containsString("can I talk")));
		Host.type("unmute Mallory");
	}

	@Test
	public void staffChatModeSendsChatToStaff() {
		// Staff mode sends Carol's plain chat only to staff, and Dave on lobby receives it with
		// survival in the tag.
		String out = Host.type("join Carol survival bungeechat.staffchat", "join Dave lobby bungeechat.staffchat.view", "join Alice survival",
				"Carol: /staffchat", "Carol: staff line");
		assertThat(out, containsString("[Carol] Staff chat on: your chat goes to staff only."));
		assertThat(out, containsString("[Dave] [Staff] [survival] Carol: staff line"));
		// Alice receives nothing at all in this test, not even her own join line, since she lacks
		// the join-message permission.
		assertThat(out, not(containsString("[Alice]")));
		assertThat(out, not(containsString("passed on")));
		// /s turns staff mode off and answers with its own line.
		assertThat(Host.type("Carol: /s"), containsString("[Carol] Staff chat off."));
	}

	@Test
	public void joinMessageNeedsItsPermission() {
		// Only Alice holds the join-message permission. Bob, on another server, receives her line,
		// so join messages go network-wide.
		String out = Host.type("join Bob lobby", "join Alice survival bungeechat.joinmessage", "join Carol survival");
		assertThat(out, containsString("[Bob] [Player] Alice joined the network."));
		assertThat(out, not(containsString("Carol joined")));
	}

	@Test
	public void leaveMessageNeedsItsPermission() {
		// The quit lines fire disconnect events, and only Alice's permission produces a leave line
		// for Bob.
		String out = Host.type("join Bob lobby", "join Alice survival bungeechat.leavemessage", "join Carol survival", "quit Alice", "quit Carol");
		assertThat(out, containsString("[Bob] [Player] Alice left the network."));
		assertThat(out, not(containsString("Carol left")));
	}
}
