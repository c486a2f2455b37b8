/*
 * Tests that the contact screen's scores button closes the contact screen and opens the score list
 * loaded from the server, with five ranked rows and menu07 marked selected.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ScoreScreenTest extends AppTestBase {

	@Test
	public void contactOpensTheRankedScores() throws Exception {
		startServer();
		MainScreenActivity main = startOnline();
		main.findViewById(R.id.top_logo).performClick();
		ContactScreen contact = next(main, ContactScreen.class);
		contact.findViewById(R.id.btn_scores).performClick();
		// The contact screen finishes as it starts the scores screen.
		assertTrue(contact.isFinishing());
		ScoreScreen scores = next(contact, ScoreScreen.class);

		ListView list = (ListView) scores.findViewById(R.id.score_lv);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("1. KOVÁCS ANNA 2450", row(list, 0));
		assertEquals("5. HORVÁTH LILLA 860", row(list, 4));
		assertTrue(scores.findViewById(R.id.menu07).isSelected());
	}

	private static String row(ListView list, int position) {
		// Each row is built by the adapter with no view to reuse, so it reflects only the
		// adapter's data.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.score_order) + " " + text(row, R.id.score_name) + " "
				+ text(row, R.id.score_txt);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
