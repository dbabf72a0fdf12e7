/*
 * Hosts the holdings setup pages in a ViewPager2 with tabs and reopens the page that was last
 * selected. onViewCreated attaches the adapter, a PageChangeListener that writes the static
 * selectedPageIndex, and a TabLayoutMediator for the tab titles, then moves to the saved index.
 * onActivityResult takes the date picked in DatePickerFragment and puts it on a button in this
 * view.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import net.aldemex.tsptracker.R;

public class AccountSetupTabFragment extends Fragment {

	/**
	 * Static, so the index outlives this fragment instance; PageChangeListener updates it on each
	 * page selection.
	 */
	public static int selectedPageIndex = 0;

	@Override
	public final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Check which request we're responding to
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled; DatePickerFragment sends the "contributionDate" extra
		// as MM/dd/yyyy text.
		if (requestCode == 100) {

			// Make sure the request was successful
			if (resultCode == Activity.RESULT_OK) {

				String inputDate = data.getStringExtra("contributionDate");
				// The button is found by the numeric id 230, so a view with that id must be
				// present in this fragment's hierarchy.
				Button buttonView = (Button) getView().findViewById(230);
				buttonView.setText(inputDate);
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.account_setup_tab_layout, null);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {

		AccountInfoPagerAdapter mSectionsPagerAdapter = new AccountInfoPagerAdapter(this, 1);

		ViewPager2 mViewPager = (ViewPager2) view.findViewById(R.id.account_setup_viewpager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		mViewPager.registerOnPageChangeCallback(new PageChangeListener());

		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.account_setup_tabs);
		new TabLayoutMediator(tabLayout, mViewPager, TabTitleConfigurator.HOLDINGS_TITLES).attach();

		// Restores the page last selected, which starts at 0.
		mViewPager.setCurrentItem(selectedPageIndex);
	}
}
