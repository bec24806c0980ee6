import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class cRankPanelTest extends cTestSupport {

	@Test
	public void startFetchesTheRankingsAndACheckOfTheSameRunAddsNoHistory() throws Exception {
		cManager manager = start("", RUN1);
		cRankPanel panel = manager.rankpanel;
		assertEquals(4, manager.tabs.getTabCount());
		// Each row holds the rank, the name, the score with ten decimals and the row's date cut to
		// HH:mm dd-MMM in the UK locale; RUN1 ranks function 1 as player12 9.5, then player3 8.25.
		assertEquals(List.of("0  player12 9.5000000000  (09:30 15-Dec)", "1  player3  8.2500000000  (11:00 15-Dec)"), rows(panel.lists[0]));
		assertEquals(List.of("0  player3  7.5000000000  (11:00 15-Dec)", "1  player12 6.0000000000  (09:30 15-Dec)"), rows(panel.lists[1]));
		assertEquals(List.of("0  player12 3.0000000000  (09:30 15-Dec)", "1  player3  1.5000000000  (11:00 15-Dec)"), rows(panel.lists[2]));
		assertEquals("12:00", panel.lastRun);
		assertEquals("14:00:00 15/12/2026", panel.fullnextrun);
		assertEquals("11:00 15-Dec   (players : 3)", panel.latest);
		// my player is selected in every list, with its average in the header
		assertEquals(1, panel.lists[0].getSelectedIndex());
		assertEquals(0, panel.lists[1].getSelectedIndex());
		assertEquals(1, panel.lists[2].getSelectedIndex());
		// 5.75 is player3's mean over the three functions: (8.25 + 7.5 + 1.5) / 3 = 17.25 / 3.
		assertEquals(5.75, panel.avg, 1e-9);
		assertTrue(panel.top.text.getText().contains("Average for player3  : 5.75"));
		// History is keyed by the player number as a string, and the fourth stored score is the
		// average, 18.5 / 3 for player12.
		assertEquals(1, cGlobals.history.get("3").size());
		assertArrayEquals(new double[] {8.25, 7.5, 1.5, 5.75}, cGlobals.history.get("3").get(0).scores, 1e-9);
		assertArrayEquals(new double[] {9.5, 6, 3, 6.166666666}, cGlobals.history.get("12").get(0).scores, 1e-6);

		// RUN1 is still served with the same last run, so a second check must not add a point for
		// either player.
		manager.checkRanking();
		assertEquals(1, cGlobals.history.get("3").size());
		assertEquals(1, cGlobals.history.get("12").size());
	}

	@Test
	public void aFailedLoginKeepsTheLists() throws Exception {
		cManager manager = start("", RUN1);
		List<String> before = rows(manager.rankpanel.lists[0]);
		// A later run with a changed score is served, so only the failed login can keep the rows
		// as they were.
		rankings(RUN1.replace("12:00:00 15/12/2026", "13:00:00 15/12/2026").replace("9.5", "9.75"));
		cGlobals.vupwd = "wrong";
		manager.checkRanking();
		assertEquals(before, rows(manager.rankpanel.lists[0]));
		assertEquals(1, cGlobals.history.get("12").size());
	}

	@Test
	public void selectingAPlayerSelectsItInAllLists() throws Exception {
		cRankPanel panel = start("", RUN1).rankpanel;
		panel.lists[1].setSelectedIndex(1); // player12
		assertEquals(0, panel.lists[0].getSelectedIndex());
		assertEquals(1, panel.lists[1].getSelectedIndex());
		assertEquals(0, panel.lists[2].getSelectedIndex());
		assertEquals(12, panel.selectedPlayer);
		// The average follows the selection: (9.5 + 6 + 3) / 3 for player12.
		assertEquals(18.5 / 3, panel.avg, 1e-9);
	}
}
