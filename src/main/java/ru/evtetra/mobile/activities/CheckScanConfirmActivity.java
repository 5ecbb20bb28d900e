/*
 * Asks the user for the short key printed beside a scanned barcode. The barcode type chooses the
 * expected length: CODE_128 expects 6 characters and gets its own hint, label, image and input
 * filter, while any other type expects 5. Continue shows only when the field holds exactly that
 * many characters, and a tap opens CheckTicketResultActivity with the scanned number and the typed
 * key.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import ru.evtetra.mobile.R;

public class CheckScanConfirmActivity extends BaseActivity {

	private static final String EXTRA_TYPE = "CheckScanConfirmActivity_extra_type";
	private static final String EXTRA_NUMBER = "CheckScanConfirmActivity_extra_number";

	private String mNumber;

	private View mContinue;

	private EditText mEditText;
	private final int EAN_ID_LENGTH = 6;
	private final int PDF_ID_LENGTH = 5;
    /**
     * Five is the default, and it changes only for CODE_128 in onCreate.
     */
    private int mIdLength = PDF_ID_LENGTH;

	@Override
	public EvtetraMenuItem getMenuItemType() {
		return EvtetraMenuItem.CHECK_TICKET;
	}

	@Override
	public String getActivityTitle() {
		return "Подтверждение";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_confirm);

		String type = getIntent().getStringExtra(EXTRA_TYPE);

		ImageView image = (ImageView) findViewById(R.id.activity_scan_confirm_image);
		mEditText = (EditText) findViewById(R.id.activity_scan_confirm_edit);
		mEditText.addTextChangedListener(new ControlTextWatcher());
		TextView label = (TextView) findViewById(R.id.activity_scan_confirm_label);
		// The type arrives as the enum's name string from display, so it is compared with
		// CODE_128's toString.
		if (type.equals(BarcodeFormat.CODE_128.toString())) {
			mIdLength = EAN_ID_LENGTH;
			mEditText.setHint("Уникальный ключ");
			InputFilter[] FilterArray = new InputFilter[1];
			// Caps CODE_128 input at 6 characters. Other types have no cap, so Continue appears
			// only while the text is exactly 5 long.
			FilterArray[0] = new InputFilter.LengthFilter(EAN_ID_LENGTH);
			mEditText.setFilters(FilterArray);
			label.setText("Введите уникальный ключ из 6 цифр, расположенный рядом со штрихкодом.");
            image.setImageResource(R.drawable.checkticket_barcode_ean128);
		}

		mNumber = getIntent().getStringExtra(EXTRA_NUMBER);
		if (mNumber == null) {
			finish();
		}


		mContinue = findViewById(R.id.activity_scan_confirm_continue);
		mContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckTicketResultActivity.display(CheckScanConfirmActivity.this, mNumber, mEditText.getText().toString());
			}
		});
	}


    private class ControlTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For CODE_128, "12345" keeps Continue hidden and "123456" shows it. For other types,
            // "12345" shows it and "123456" hides it again.
            if (editable != null && editable.length() == mIdLength) {
                mContinue.setVisibility(View.VISIBLE);
            } else {
                mContinue.setVisibility(View.INVISIBLE);
            }
        }
    }

	/**
	 * Started without a result request, so the barcode type and number travel only as extras.
	 */
	public static void display(Context c, String number, String barCodeType) {
		Intent intent = new Intent(c, CheckScanConfirmActivity.class);
		intent.putExtra(EXTRA_TYPE, barCodeType);
		intent.putExtra(EXTRA_NUMBER, number);
		c.startActivity(intent);
	}
}
