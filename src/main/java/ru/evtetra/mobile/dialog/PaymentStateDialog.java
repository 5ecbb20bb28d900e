/*
 * Shows a full-screen dialog describing a payment state and reports the pressed button by
 * broadcast. The static factories build the dialog, store the state, extra text and cancelable
 * flag through setParams, and may show it. onCreate inflates the layout, keeps view references and
 * fills them through populateViews, which updateDialog reruns when the state changes. A button
 * press sends an Intent with the action code and current state to the context's broadcast, then
 * dismisses the dialog.
 */
package ru.evtetra.mobile.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.stuff.StateType;

public class PaymentStateDialog extends AlertDialog implements View.OnClickListener {

	public static final String INTENT_FILTER_STATE_DIALOG = "PaymentStateDialog_IntentFilter";

	public static final String STATE_TYPE = "state_type";
	public static final String ACTION = "dialog_action";
	public static final int ACTION_CONTINUE = 0xA1;
	public static final int ACTION_GO_TICKETS = 0xA2;
	public static final int ACTION_CLOSE = 0xA3;

	private StateType stateType;
	private boolean cancelable;

	private String addition;

	private ViewGroup vgResult;
	private ImageView ivSign;
	private TextView tvTitle;
	private TextView tvDesc;
	private TextView tvOppty;
	private TextView tvDope;

	private Button btnGoTickets;
	private Button btnContinue;
	private Button btnClose;

	protected PaymentStateDialog(Context context) {
		super(context, R.style.Theme_Dialog_FullScreen);
	}

	/**
	 * Shortcut to the overload below with no extra text.
	 */
	public static PaymentStateDialog showDialog(Context context, StateType stateType, boolean cancelable) {
		return showDialog(context, stateType, null, cancelable);
	}

	public static PaymentStateDialog showDialog(Context context, StateType stateType, String addition, boolean cancelable) {
		PaymentStateDialog dialog = getDialog(context, stateType, addition, cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * setCancelable(false) is applied whatever the cancelable argument says; that argument only
	 * decides whether the close button is visible in populateViews.
	 */
	public static PaymentStateDialog getDialog(Context context, StateType stateType, String addition, boolean cancelable) {
		PaymentStateDialog dialog;
		dialog = new PaymentStateDialog(context).setParams(stateType, addition, cancelable);
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = getLayoutInflater().inflate(R.layout.dialog_state_payment, null);

		vgResult = (ViewGroup) contentView.findViewById(R.id.vg_result);
		ivSign = (ImageView) contentView.findViewById(R.id.iv_sign);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		tvDesc = (TextView) contentView.findViewById(R.id.tv_desc);
		tvOppty = (TextView) contentView.findViewById(R.id.tv_oppty);
		tvDope = (TextView) contentView.findViewById(R.id.tv_dope);

		btnGoTickets = (Button) contentView.findViewById(R.id.btn_go_tickets);
		btnGoTickets.setOnClickListener(this);
		btnContinue = (Button) contentView.findViewById(R.id.btn_continue);
		btnContinue.setOnClickListener(this);
		btnClose = (Button) contentView.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		setContentView(contentView);
		populateViews();
	}

	@Override
	public void onClick(View v) {
		// Zero means the clicked view matched none of the three buttons; no broadcast is sent
		// then, but the dialog is still dismissed.
		int action = 0;
		switch (v.getId()) {
			case R.id.btn_go_tickets:
				action = ACTION_GO_TICKETS;
				break;
			case R.id.btn_continue:
				action = ACTION_CONTINUE;
				break;
			case R.id.btn_close:
				action = ACTION_CLOSE;
				break;
		}

		if (action != 0) {
			sendBroadcast(action);
		}

		dismiss();
	}

	public void updateDialog(StateType stateType, boolean cancelable) {
		updateDialog(stateType, null, cancelable);
	}

	/**
	 * populateViews uses the view fields assigned in onCreate, so this needs the dialog to have
	 * been created first, for example by showDialog.
	 */
	public void updateDialog(StateType stateType, String addition, boolean cancelable) {
		setParams(stateType, addition, cancelable);
		populateViews();
	}

	/**
	 * Receivers must register for INTENT_FILTER_STATE_DIALOG and read the ACTION and STATE_TYPE
	 * extras; the state sent is whichever one the last setParams stored.
	 */
	private void sendBroadcast(int action) {
		Intent intent = new Intent(INTENT_FILTER_STATE_DIALOG)
				.putExtra(ACTION, action)
				.putExtra(STATE_TYPE, stateType);

		getContext().sendBroadcast(intent);
	}

	/**
	 * Returns this so getDialog can chain it after the constructor.
	 */
	private PaymentStateDialog setParams(StateType stateType, String addition, boolean cancelable) {
		this.stateType = stateType;
		this.cancelable = cancelable;
		this.addition = addition;

		return this;
	}

	private void populateViews() {
		// With no state, the whole result group is hidden and only the close button's visibility
		// is still updated.
		if (stateType != null) {
			vgResult.setVisibility(View.VISIBLE);

			CMSR.placeDrawable(ivSign, stateType.getImageRes());
			showView(tvTitle, stateType.getTitleRes());
			showView(tvDesc, stateType.getDescRes());
			showView(tvOppty, stateType.getOpptyRes());
			showView(tvDope, stateType.getDopeRes());
			// Hides the go-tickets button for an invoice error and shows it for any other state.
			showBtns();
			// Runs after the plain texts are set, so its combined text replaces what showView just
			// put in the description or extra line.
			showAddition();
		}
		else {
			vgResult.setVisibility(View.GONE);
		}

		btnClose.setVisibility(cancelable ? View.VISIBLE : View.GONE);
	}

	/**
	 * A resource id of 0 turns into null text, which hides the view; this lets a state leave any
	 * line out.
	 */
	private void showView(TextView textView, int textRes) {
		showView(textView, getString(textRes));
	}

	private void showView(TextView textView, String text) {
		textView.setText(text);
		textView.setVisibility((text == null) ? View.GONE : View.VISIBLE);
	}

	private String getString(int res) {
		return (res != 0) ? getContext().getString(res) : null;
	}

	private void showBtns() {
		btnGoTickets.setVisibility((stateType == StateType.INVOICE_ERROR) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only two states use the extra text: for INVOICE_TIMEOUT it is appended to the extra line,
	 * for INVOICE_GIFTED to the description, and any other state ignores it.
	 */
	private void showAddition() {

		if (addition == null || stateType == null)
			return;

		switch (stateType) {
			case INVOICE_TIMEOUT:
				showView(tvDope, getString(stateType.getDopeRes()) + addition);
				break;

			case INVOICE_GIFTED:
				showView(tvDesc, getString(stateType.getDescRes()) + addition);
				break;
		}
	}
}
