package com.example.link;

import java.util.ArrayList;
import java.util.List;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

/** Helpers for the Answer tab's tests: list rows as the adapters draw them. */
public abstract class AnswerTabBase extends AppTestBase {
	/** The seeded expert (ProblemsType "0") that the login tests use. */
	protected static final String EXPERT_PHONE = "13900000001";

	/** The text of view id in each row the list's adapter binds (rows without that view are skipped). */
	protected static List<String> rows(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// A list without an adapter gives an empty result.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView draws every row afresh, off-screen ones included, so recycled
			// views never mix in.
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (text != null)
				texts.add(text.getText().toString());
		}
		return texts;
	}
}
