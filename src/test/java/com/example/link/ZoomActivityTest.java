package com.example.link;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.util.Base64;
import android.widget.ImageView;

/** Zooming a picture: a tap on a question's picture shows it full screen, and 返回 closes that. */
public class ZoomActivityTest extends QaTestBase {

	@Test
	public void questionPictureOpensFullScreenAndReturnCloses() {
		String question = unique("带图问题");
		// The picture goes with the question as Base64 JPEG text.
		ask(someone(), question, 0, "jiameng", false, Base64.encodeToString(jpeg(), Base64.DEFAULT));
		ProblemDetailActivity detail = openFromHome(question);
		ImageView picture = (ImageView) detail.findViewById(R.id.iv_query_img);
		// The tap waits until the picture has loaded.
		waitFor(() -> showsPicture(picture));
		picture.performClick();
		ZoomActivity zoom = next(ZoomActivity.class);
		assertTrue(showsPicture((ImageView) zoom.findViewById(R.id.image)));
		click(zoom, R.id.btn_return);
		assertTrue(zoom.isFinishing());
	}
}
