/*
 * Checks the statistics panel and the graph it draws: the player and function buttons, the grid of
 * check boxes that mirrors the plotted series, and the graph's own legend, nearest-line labels and
 * slider. The pixel positions rely on the fixed bounds that each test gives the components.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

public class cStatisticsTest extends cTestSupport {

	/**
	 * Returns the indexes of the ticked boxes; with two players the boxes form rows of four
	 * (functions 1 to 3, then the average), player3 at 0-3 and player12 at 4-7.
	 */
	static List<Integer> ticked(cStatistics stats) {
		List<Integer> ticked = new ArrayList<Integer>();
		for (int i = 0; i < stats.checkboxes.length; i++) if (stats.checkboxes[i].isSelected()) ticked.add(i);
		return ticked;
	}

	@Test
	public void theButtonsAndBoxesPlotTheHistory() throws Exception {
		cManager manager = start("", RUN1);
		// A second run at 13:00 gives every series two points.
		rankings(RUN1.replace("12:00:00 15/12/2026", "13:00:00 15/12/2026"));
		manager.checkRanking();
		cStatistics stats = manager.statpanel;
		stats.buttons[5].doClick(); // player12, the second row
		assertEquals(List.of("player12 function 1", "player12 function 2", "player12 function 3", "player12 average"), stats.graph.names);
		assertEquals(2, stats.graph.data.get(0).length);
		assertEquals(List.of(4, 5, 6, 7), ticked(stats));
		stats.buttons[0].doClick(); // Func 1
		assertEquals(List.of("player3 function 1", "player12 function 1"), stats.graph.names);
		assertEquals(List.of(0, 4), ticked(stats));
		stats.checkboxes[4].doClick();
		assertEquals(List.of("player3 function 1"), stats.graph.names);
		((JButton) stats.selections.getComponent(0)).doClick(); // Clear
		assertEquals(0, stats.graph.names.size());
		assertEquals(List.of(), ticked(stats));
	}

	static void press(cGraph graph, int x, int y) {
		// The event is sent straight to the graph, so its listeners run at once without the graph
		// being shown in a window.
		graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
	}

	@Test
	public void aLegendBoxRemovesASeriesAndAPressLabelsTheNearestLine() {
		cGraph graph = new cGraph();
		graph.setBounds(0, 0, 600, 400);
		graph.add(new double[] {1, 2, 3}, "a");
		graph.add(new double[] {4, 6, 8}, "b");
		press(graph, 248, 22); // the removal box of the first legend row
		assertEquals(List.of("b"), graph.names);
		press(graph, 319, 210); // near b's second point
		// After the removal, b is series 0, and 1 is the index of its second point.
		assertEquals(0, graph.label_datanr);
		assertEquals(1, graph.label_index);
		press(graph, 319, 399); // far from every line
		assertEquals(-1, graph.label_datanr);

		cSlider slider = new cSlider(graph);
		slider.setBounds(0, 0, 211, 32);
		slider.setpos(200); // the end of the track shows the last two points
		assertEquals(1, graph.visArea);
	}
}
