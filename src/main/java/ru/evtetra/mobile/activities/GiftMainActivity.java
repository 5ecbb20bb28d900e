/*
 * Collects a recipient phone number for gifting a bet, then hands the bet, with
 * `giftReceiverPhone` set, to `PaymentActivity`. Country codes are loaded over the network, or
 * taken from saved state, and offered in a dialog; picking one stores it in `mCurrentCode`, whose
 * observer `NumberTextWatcher` also formats the typed text. The number can be typed or taken from
 * the contacts picker, and a debounced text stream checks it against
 * `RegisterActivity.phonePattern` and the code's expected length before Continue is enabled. The
 * selected code and the code list both go into the saved Bundle so recreation skips the reload.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.PhoneCode;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberTextWatcher;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class GiftMainActivity extends BaseActivity {
	private static final String STATE_CODE = "GiftMainActivity_state_code";
	private static final String STATE_CODES = "GiftMainActivity_state_codes";
	private static final String EXTRA_BET = "GiftMainActivity_extra_bet";
	private static final int PICK_NUMBER = 1;

	private PhoneCodeObservable mCurrentCode;
	private View mProgress;
	private View mContainer;
	private EditText phone;
	private TextView mCodes;
	private ArrayList<PhoneCode> mCountryCodes;
	private View mCodesParent;
	private View mContinue;
	private Bet bet;

	private boolean isFromContactPicker = false;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_gift_main);

		bet = (Bet) getIntent().getSerializableExtra(EXTRA_BET);

		if (state == null) {
			mCurrentCode = new PhoneCodeObservable();
		} else {
			// The observer is added after this line so the watcher is registered on whichever
			// instance, new or restored, is in use.
			mCurrentCode = (PhoneCodeObservable) state.getSerializable(STATE_CODE);
		}

		phone = (EditText) findViewById(R.id.activity_gift_main_txtPhone);

		mProgress = findViewById(R.id.activity_gift_main_progress);
		mContainer = findViewById(R.id.activity_gift_main_container);
		mCodes = (TextView) findViewById(R.id.activity_gift_main_country);
		mCodesParent = findViewById(R.id.activity_gift_main_country_parent);
		NumberTextWatcher textWatcher = new NumberTextWatcher();
		// The same watcher listens both to code changes and to typed text.
		mCurrentCode.addObserver(textWatcher);
		phone.addTextChangedListener(textWatcher);
		phone.addTextChangedListener(new EmptyTextWatcher());
		mContinue = findViewById(R.id.activity_gift_main_btnContinue);
		mContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bet.giftReceiverPhone = phone.getText().toString();
				PaymentActivity.display(GiftMainActivity.this, bet);
			}
		});

		CMSR.placeDrawable(findViewById(R.id.ivContactPicker), getString(R.string.cms_ui_add_person));

		// A restored list is reused without loading; if the list was still null when state was
		// saved, it is loaded again.
		if (state == null) {
			new CountryCodeLoader().execute();
		} else {
			mCountryCodes = (ArrayList<PhoneCode>) state.getSerializable(STATE_CODES);
			if (mCountryCodes == null) {
				new CountryCodeLoader().execute();
			} else {
				// `mCode` may be null if no country had been chosen before saving; `onNewCodes`
				// then skips the preselection.
				onNewCodes(mCountryCodes, mCurrentCode.mCode);
				mContainer.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.INVISIBLE);
				phoneCheck();
			}
		}

		// Both start disabled; `EmptyTextWatcher` re-enables the phone field once it has text, and
		// validation enables Continue.
		mContinue.setEnabled(false);
		phone.setEnabled(false);
	}

	@Override
	public EvtetraMenuItem getMenuItemType() {
		return EvtetraMenuItem.LOTTERY;
	}

	@Override
	public String getActivityTitle() {
		return "Подарить ставку";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		// Every item is reported as handled, not only Home.
		return true;
	}

	@Override
	public void onBackPressed() {
		// When `getPlayerId` returns non-null, leaving first asks for confirmation; otherwise Back
		// behaves normally.
		if (getPlayerId() != null) {
			showInfoDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showInfoDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("Предупреждение!")
				.setMessage("Если вы покинете этот экран, зарезервированные билеты будут потеряны")
				.setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GiftMainActivity.this.finish();
					}
				})
				.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// An outside tap does not dismiss it, so one of the two buttons must be chosen.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	private void onNewCodes(List<PhoneCode> codes, PhoneCode currentCode) {
		// The cast assumes callers pass an `ArrayList`, which is what lets the list be saved as
		// Serializable.
		mCountryCodes = (ArrayList<PhoneCode>) codes;
		final ArrayAdapter<String> counties = new ArrayAdapter<String>(this, R.layout.activity_register_country);
		if (codes != null) {
			for (PhoneCode code : codes) {
				counties.add(code.getName());
			}
			final AlertDialog countryDialog = new AlertDialog.Builder(this)
					.setAdapter(counties, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// `i` matches the order in which names were added to the adapter
							// above.
							final PhoneCode code = codes.get(i);
							mCurrentCode.setCode(code);
							mCodes.setText(code.getName());
							mCodes.setTextColor(getResources().getColor(R.color.black));
							// Prefills "+" and the numeric code, for example "+7" for code 7, with
							// the cursor at the end.
							phone.setText("+" + code.getCode());
							phone.setSelection(phone.length());
							MixpanelHelper.track(new MixpanelHelper.Event("GiftCountry").addSelectCountry(code.getName()));
						}
					}).create();
			mCodesParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					countryDialog.show();
				}
			});
			// Only the restore path passes a code here, restoring the earlier country choice.
			if (currentCode != null) {
				mCurrentCode.setCode(currentCode);
				mCodes.setText(currentCode.getName());
				phone.setText("+" + currentCode.getCode());
				mCodes.setTextColor(getResources().getColor(android.R.color.black));
			}
			mContainer.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putSerializable(STATE_CODE, mCurrentCode);
		state.putSerializable(STATE_CODES, mCountryCodes);
	}

	private class CountryCodeLoader extends BaseTask<Void, Void, List<PhoneCode>> {

		@Override
		protected List<PhoneCode> work() {
			return Client.getInstance(GiftMainActivity.this).getCountryCodes();
		}

		@Override
		protected void onPostExecute(List<PhoneCode> codes) {
			// A null list is treated as a load failure: a toast is shown and the screen closes.
			if (codes != null) {
				onNewCodes(codes, null);
			} else {
				showToast("Произошла ошибка.");
				finish();
			}
		}
	}

	public static void display(Activity context, Bet bet) {
		final Intent intent = new Intent(context, GiftMainActivity.class);
		intent.putExtra(EXTRA_BET, bet);
		context.startActivity(intent);

		MixpanelHelper.track(new MixpanelHelper.Event("GiftView"));
	}

	public void openContactPickerDialog(View v) {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(contactPickerIntent, PICK_NUMBER);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode,
	                                Intent data) {

		// Results other than OK, including a cancelled pick, are only logged.
		if (resultCode == RESULT_OK) {
			switch (reqCode) {
				case PICK_NUMBER:
					contactPicked(data);
					break;
			}
		} else {
			// log error
			Log.e("MainActivity", "Failed to pick contact");
		}
	}

	private void contactPicked(Intent data) {
		// Clearing first disables Continue until the picked number passes validation.
		phone.setText("");
		mContinue.setEnabled(false);
		Cursor cursor = null;
		try {
			// getData() method will have the Content Uri of the
			// selected contact
			Uri uri = data.getData();
			// Query the content uri
			cursor = getContentResolver().query(uri, null, null, null,
					null);
			cursor.moveToFirst();
			// column index of the phone number
			int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			String phoneNo = cursor.getString(phoneIndex);
			// Set before `setText` so the next validation pass knows the text came from contacts
			// and shows the invalid-number dialog once.
			isFromContactPicker = true;
			phone.setText(phoneNo);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void phoneCheck() {
		// Validation runs only after the text has stayed unchanged for one second.
		rx.Observable<CharSequence> edTxtPhoneObs =
				RxTextView.textChanges(phone)
						.debounce(1000, TimeUnit.MILLISECONDS)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(AndroidSchedulers.mainThread());
		edTxtPhoneObs.subscribe(new Observer<CharSequence>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(CharSequence phoneNumber) {
				// Two checks must both pass: the pattern, on the text without spaces, and the
				// digit count. Example: code 7 (one digit) with `getLength()` 10 needs 11 digits,
				// so "+7 912-345-67-89" stripped of "+", "-" and spaces gives 11 and passes the
				// length check.
				Matcher phoneMatcher = RegisterActivity.phonePattern.matcher(phoneNumber.toString().replace(" ", ""));
				boolean isPhoneValid = phoneMatcher.find();

				String userPhone = phoneNumber.toString().replaceAll("[\\-\\+\\s]", "");
				int codeSize = (mCurrentCode.mCode.getCode() + "").length();
				boolean isLengthValid = false;
				if (userPhone.length() == codeSize + mCurrentCode.mCode.getLength()) {
					isLengthValid = true;
				}
				if (isPhoneValid && isLengthValid) {
					// Cleared on success so later edits never raise the contacts dialog.
					isFromContactPicker = false;
					mContinue.setEnabled(true);
				} else {
					mContinue.setEnabled(false);
					if (isFromContactPicker) {
						new AlertDialog.Builder(GiftMainActivity.this)
								.setTitle(R.string.not_valid_number_title)
								.setMessage(R.string.not_valid_number_message)
								.setNegativeButton(R.string.close, null)
								.show();
						isFromContactPicker = false;
					}
				}
			}
		});
	}

	/**
	 * `setCode` calls `setChanged` first because `Observable` notifies observers only while its
	 * changed flag is set; Serializable lets it go into the Bundle.
	 */
	private static class PhoneCodeObservable extends Observable implements Serializable {
		private PhoneCode mCode;

		public PhoneCodeObservable() {
		}

		public void setCode(PhoneCode code) {
			mCode = code;
			setChanged();
			notifyObservers(code);
		}
	}

	private class EmptyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			// Any edit disables Continue until the next debounced check enables it again.
			mContinue.setEnabled(false);
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Non-empty text shows Continue, shows the contact picker only on devices with
			// telephony, and enables the phone field.
			if (editable != null && editable.length() > 0) {
				mContinue.setVisibility(View.VISIBLE);
				if (findViewById(R.id.ivContactPicker).getVisibility() != View.VISIBLE) {
					if (getBaseContext().getPackageManager()
							.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) { // availability of a phone
						findViewById(R.id.ivContactPicker).setVisibility(View.VISIBLE);
					}
				}
				phone.setEnabled(true);
			} else {
				mContinue.setVisibility(View.INVISIBLE);
			}
			// Each text change starts another debounced subscription through `phoneCheck`.
			phoneCheck();
		}
	}
}
