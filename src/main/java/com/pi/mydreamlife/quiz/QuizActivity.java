/*
 * Hosts the RIASEC quiz as local HTML pages shown in QuizFragment, with a toolbar that has an up
 * button. On first creation it opens the results page, passing the stored results as URL
 * parameters, or the blank form when nothing is stored. On recreation it keeps the fragment that
 * was restored.
 */
package com.pi.mydreamlife.quiz;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pi.mydreamlife.AbstractBaseRxAppCompatActivity;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.models.RiasecResults;
import com.pi.mydreamlife.realm.RealmHelpers;

public class QuizActivity extends AbstractBaseRxAppCompatActivity {
	private ViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		// ViewHolder looks up its views as soon as it is built, so it must be created after
		// setContentView.
		viewHolder = new ViewHolder();

		setSupportActionBar(viewHolder.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null)
			showFragmentFade(getInitialFragment(), false);
	}

	private QuizFragment getInitialFragment() {
		// Passing false reads the stored results whether or not they have been submitted.
		RiasecResults results = RealmHelpers.getRiasecResults(false);

		// Show the stored results if there are any, otherwise the quiz form
		return results == null ? QuizFragment
				.newInstance("file:///android_asset/employ_riasec_quiz_form.html") : QuizFragment
				.newInstance("file:///android_asset/employ_riasec_quiz_results.html" + results
						.getParams());
	}

	@Override
	public CoordinatorLayout getCoordinator() {
		return viewHolder.coordinator;
	}

	private class ViewHolder {
		final Toolbar toolbar = findViewById(R.id.toolbar);
		final CoordinatorLayout coordinator = findViewById(R.id.coordinator);
	}
}
