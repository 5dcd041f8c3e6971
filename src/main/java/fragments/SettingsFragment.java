/*
 * Builds a settings screen with three options: the user's instrument, the languages for lessons,
 * and whether notifications are shown. onCreateView inflates the layout, fills the instrument and
 * language summary texts from UserManager, then wires the option rows to dialogs. Each instrument
 * or language choice is saved through UserManager and the matching summary is redrawn. The
 * language dialog shares one checked-state array and one saved-language list, both loaded when the
 * view is created; it edits them in place and saves the whole list after every tap. The
 * notifications switch reads and writes a single boolean through PersistenceHelper.
 */
package fragments;

import activities.MainActivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import backend.PersistenceHelper;
import backend.UserManager;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.Language;

public class SettingsFragment extends BaseFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
		loadInstrumentOptions(v);
		loadLanguagesOptions(v);
		setupOptions(v);
		return v;
	}

	private void loadInstrumentOptions(View view){
		TextView instrumentTV = (TextView) view.findViewById(R.id.instrumentTV);
		instrumentTV.setText(UserManager.getUserInstrumentString(getActivity()));
	}

	/**
	 * Joins the saved language codes with commas and no trailing comma, so codes EN then ES give
	 * "EN,ES", one code gives just that code, and an empty list gives an empty summary.
	 */
	private void loadLanguagesOptions(View view){
		TextView lessonsLanguagesTV = (TextView) view.findViewById(R.id.lessonsLanguagesTV);
		String lang = "";
		ArrayList<Language> current = UserManager.getUserLessonLanguages(getActivity());
		for(int i = 0; i < current.size();i++){
			lang += current.get(i).getCode();
			if(i != current.size()-1)
				lang += ",";
		}
		lessonsLanguagesTV.setText(lang);
	}

	@Override
	public void onResume() {
		super.onResume();
		sendAnalyticsScreenView("SETTINGS_SCREEN");
	}

	private void setupOptions(View view){
		// The order of this array fixes the dialog positions: position 0 maps to GUITAR and
		// position 1 to DRUMS in the switch below.
		final String[] instruments = {getString(R.string.guitar), getString(R.string.drums)};
		// The cast requires the host activity to be MainActivity, otherwise a ClassCastException
		// is thrown here; parent is used to refresh the user icon after an instrument change.
		final MainActivity parent = ((MainActivity)getActivity());
		view.findViewById(R.id.instrumentOption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.select_your_instrument))
						.setItems(instruments, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case 0:
										UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, getActivity());
										parent.updateUserIcon();
										break;
									case 1:
										UserManager.setUserInstrument(UserManager.INSTRUMENTS.DRUMS, getActivity());
										parent.updateUserIcon();
										break;
								}
								// Runs after either choice and re-reads the saved instrument into
								// the summary, looking up the text view under the clicked view v.
								loadInstrumentOptions(v);
							}
						});
				builder.show();
			}
		});

		final String[] languages = {getString(R.string.english), getString(R.string.spanish)};
		// Index 0 is English and index 1 is Spanish, matching languages; the multi-choice dialog
		// writes toggles back into this array, so reopening it shows the current ticks.
		final boolean[] checkedItems = {false,false};
		// This list is read once per view creation and is then changed in place by every dialog
		// tap, so it always holds what was last saved.
		final ArrayList<Language> savedLang = UserManager.getUserLessonLanguages(getActivity());
		for(int i = 0; i < savedLang.size();i++){
			if(savedLang.get(i).getCode().equals("EN"))
				checkedItems[0] = true;
			if(savedLang.get(i).getCode().equals("ES"))
				checkedItems[1] = true;
		}
		view.findViewById(R.id.languageOption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.select_language_for_lessons))
						.setMultiChoiceItems(languages, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
								switch (which){
									case 0://english
										// Unchecking removes only the first EN entry found;
										// checking appends a new EN entry, and the full list is
										// saved either way.
										for(int i = 0; i < savedLang.size();i++){
											if(savedLang.get(i).getCode().equals("EN") && !isChecked) {
												savedLang.remove(i);
												break;
											}
										}
										if(isChecked)
											savedLang.add(new Language("EN"));
										UserManager.saveUserLessonLanguages(getActivity(), savedLang);
										break;
									case 1://spanish
										for(int i = 0; i < savedLang.size();i++){
											if(savedLang.get(i).getCode().equals("ES") && !isChecked) {
												savedLang.remove(i);
												break;
											}
										}
										if(isChecked)
											savedLang.add(new Language("ES"));
										UserManager.saveUserLessonLanguages(getActivity(), savedLang);
										break;
								}
								// Here view is the clicked option row, because the parameter hides
								// the outer view, so the language summary is looked up under that
								// row.
								loadLanguagesOptions(view);
							}
						}).setNeutralButton("Ok", new DialogInterface.OnClickListener() {

					// The button has no action of its own; the dialog closes itself after a button
					// click.
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {}

				});
				builder.show();
			}
		});

		SwitchCompat notificationsSwitch = (SwitchCompat) view.findViewById(R.id.notificationsSwitch);
		// The stored value is applied before the listener is attached, so this initial setChecked
		// does not save again or show a toast.
		notificationsSwitch.setChecked(PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.KEY_SHOW_NOTIFICATIONS, getActivity()));
		notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked) {
					PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.KEY_SHOW_NOTIFICATIONS, true, getActivity());
					Toast.makeText(getActivity(), getString(R.string.notifications_on), Toast.LENGTH_SHORT).show();
				} else {
					PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.KEY_SHOW_NOTIFICATIONS, false, getActivity());
					Toast.makeText(getActivity(), getString(R.string.notifications_off), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
