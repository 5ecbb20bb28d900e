/*
 * Shows the result of checking a lottery ticket. The activity is started either with a serialized
 * TicketTester or with a barcode and unique id pair. onCreate picks a loader:
 * TicketInfoLoaderNumber fetches the draw for the tester's game and draw number, while
 * TicketInfoLoader fetches both the draw and the tester from the barcode pair. Each loader stores
 * the shared drawInfo (and tester) fields and then calls onDrawInfo. onDrawInfo fills the draw
 * header and starts CheckTicket or CheckCombination, whose results are rendered and then coloured
 * by repaint. Any failed load shows a toast and finishes the activity.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.fragments.CheckBaseFragment;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.CheckTicketInfo;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.TicketCheckResultInfo;
import ru.evtetra.mobile.objects.TicketTester;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.DateParser;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.views.RingedText;

public class CheckTicketResultActivity extends BaseActivity {

	private static final String TAG = "evtetra.CheckTicketResActivity";
	/**
	 * Intent extra keys written by the display overloads and read back in setupIntentData.
	 */
	private static final String GAME_TESTER = "game_tester";
	private static final String TICKET_BARCODE = "ticket_barcode";
	private static final String TICKET_UNIQUE_ID = "ticket_unique_id";

	/**
	 * Comes from the intent or is replaced by TicketInfoLoader's result; every step from
	 * onDrawInfo onward dereferences it, so it must be set before that method runs.
	 */
	private TicketTester tester;
	private String ticketBarcode, ticketUniqueId;
	@SuppressWarnings("unused")
	private CheckTicketInfo checkTicketInfo;

	/**
	 * Assigned by whichever loader succeeds, before onDrawInfo reads it.
	 */
	private DrawInfo drawInfo;

	private TextView txtMessage, txtDrawDate, txtDrawNumber, txtPrize, txtTicketNumber;
	@SuppressWarnings("unchecked")
	private TextView[] label = new TextView[3];
	private ImageView imgLogo;
	private View containerByNumber, containerByCombo;
	private ViewGroup numbersPlayer, numbersDraw;
	private ViewGroup containerRes;
	private ProgressBar progress, progressMain;

	private CartActionBar actionBar;

	@Override
	public EvtetraMenuItem getMenuItemType() {
		return EvtetraMenuItem.CHECK_TICKET;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_ticket_res);
		setupIntentData();

		findViews();

		actionBar = new CartActionBar(this);
		actionBar.init();

		// A tester extra takes precedence; if neither a tester nor a complete barcode/id pair was
		// supplied, no task starts and the layout stays as inflated.
		if (tester != null) {
			new TicketInfoLoaderNumber(tester.getGameType(), tester.getDraw()).execute();
		} else {
			if (ticketBarcode != null && ticketUniqueId != null) {
				// Hidden until TicketInfoLoader succeeds; its onPostExecute makes it visible
				// again.
				containerRes.setVisibility(View.INVISIBLE);
				new TicketInfoLoader().execute();
			}
		}
	}

	private void onDrawInfo() {
		// Prefixes the draw number with the numero sign (U+2116).
		txtDrawNumber.setText("\u2116 " + String.valueOf(drawInfo.getNumber()));
		txtDrawDate.setText(DateParser.getFullDateString(drawInfo.getDate()));
		txtPrize.setVisibility(View.GONE);

		final String gameId = GameCache.getGameId(this, tester.getGameType(), null);
		CMSR.placeDrawable(imgLogo, CMSR.seekImageName(this, gameId, "_large_logo_"));

		// Both result panels start hidden; only the one matching the check mode is shown when its
		// result arrives.
		containerByNumber.setVisibility(View.GONE);
		containerByCombo.setVisibility(View.GONE);

		// A result already held in checkTicketInfo is shown directly, without querying the ticket
		// status again.
		if (checkTicketInfo != null) {
			onResult(checkTicketInfo.getResult());
		} else {
			// By-number checks go through CheckTicket, which can also record history; combination
			// checks go through CheckCombination, which renders the numbers.
			if (tester.isByNumber()) {
				new CheckTicket().execute();
			} else {
				new CheckCombination().execute();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		actionBar.onResume();
	}

	@Override
	public String getActivityTitle() {
		return "Проверка билета";
	}

	/**
	 * Only the extras matching the display overload used are present; the others read back as
	 * null.
	 */
	private void setupIntentData() {
		Intent i = getIntent();
		tester = (TicketTester) i.getSerializableExtra(GAME_TESTER);
		ticketBarcode = i.getStringExtra(TICKET_BARCODE);
		ticketUniqueId = i.getStringExtra(TICKET_UNIQUE_ID);
	}

	private void findViews() {
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtDrawDate = (TextView) findViewById(R.id.txtDrawDate);
		txtDrawNumber = (TextView) findViewById(R.id.txtDrawNumber);
		txtPrize = (TextView) findViewById(R.id.txtPrize);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		txtTicketNumber = (TextView) findViewById(R.id.txtTicketNumber);
		label[0] = (TextView) findViewById(R.id.labelTicketNumber);
		label[1] = (TextView) findViewById(R.id.label2);
		label[2] = (TextView) findViewById(R.id.label3);
		containerByNumber = findViewById(R.id.containerByNumber);
		containerByCombo = findViewById(R.id.containerByCombo);
		numbersPlayer = (ViewGroup) findViewById(R.id.containerNumbersPlayer);
		numbersDraw = (ViewGroup) findViewById(R.id.containerNumbersDraw);
		containerRes = (ViewGroup) findViewById(R.id.containerRes);
		progress = (ProgressBar) findViewById(R.id.progress);
		progressMain = (ProgressBar) findViewById(R.id.progress_main);
	}

	/**
	 * Loads the draw header for a known game type and draw number before any ticket check runs.
	 */
	private class TicketInfoLoaderNumber extends AsyncTask<Void, Void, DrawInfo> {

		private GameType gameType;
		private int drawNumber;

		public TicketInfoLoaderNumber(GameType gameType, int drawNumber) {
			this.gameType = gameType;
			this.drawNumber = drawNumber;
		}

		@Override
		protected void onPreExecute() {
			progressMain.setVisibility(View.VISIBLE);
		}

		@Override
		protected DrawInfo doInBackground(Void... params) {
			return client.getDrawInfoTypeDate(gameType, drawNumber);
		}

		@Override
		protected void onPostExecute(DrawInfo result) {
			// A null result is treated as a load failure, so the activity closes instead of
			// rendering with a null drawInfo.
			if (result != null) {
				containerRes.setVisibility(View.VISIBLE);
				progressMain.setVisibility(View.INVISIBLE);

				drawInfo = result;
				onDrawInfo();
			} else {
				showToast("При загрузке данных тиража произошла ошибка.");
				finish();
			}
		}

	}

	/**
	 * Starts the screen for a tester built in the app; no barcode extras are set.
	 */
	public static void display(Context context, TicketTester t) {
		Intent i = new Intent(context, CheckTicketResultActivity.class);
		i.putExtra(GAME_TESTER, t);
		context.startActivity(i);
	}

	/**
	 * Starts the screen from a scanned barcode and unique id; the tester is fetched later by
	 * TicketInfoLoader.
	 */
	public static void display(Context context, String barcode, String uniqueId) {
		Intent i = new Intent(context, CheckTicketResultActivity.class);
		i.putExtra(TICKET_BARCODE, barcode);
		i.putExtra(TICKET_UNIQUE_ID, uniqueId);
		context.startActivity(i);
	}

	/**
	 * Changes the styling only on a win. The expanded background is tinted with the game colour
	 * using SRC_ATOP, so the drawable's own shape and alpha are kept, and the header texts take
	 * the game's text colour. On a loss the layout defaults stay in place.
	 */
	public void repaint(boolean win) {
		if (win) {
			final int tc = tester.getGameType().getTextColor();
			final Drawable d = getResources().getDrawable(R.drawable.bg_item_game_expanded);
			d.setColorFilter(
					new PorterDuffColorFilter(tester.getGameType().getColor(), PorterDuff.Mode.SRC_ATOP));
			containerRes.setBackgroundDrawable(d);
			txtMessage.setTextColor(tc);
			txtPrize.setTextColor(tc);
			txtDrawNumber.setTextColor(tc);
			txtDrawDate.setTextColor(tc);
			for (TextView aLabel : label) {
				aLabel.setTextColor(tc);
			}
		}
	}

	/**
	 * Renders a by-number result. The prize text prefers a non-empty mono prize string; otherwise
	 * it formats the numeric prize with the "%,d" pattern. The prize is visible only when the
	 * ticket won.
	 */
	private void onResult(final TicketCheckResultInfo result) {
		progress.setVisibility(View.GONE);
		txtMessage.setVisibility(View.VISIBLE);

		txtMessage.setText(result.isWin() ? "ВЫ ВЫИГРАЛИ" : "К СОЖАЛЕНИЮ, ВАШ БИЛЕТ НЕВЫИГРЫШНЫЙ");
		txtPrize.setText(result.getMonoPrize().isEmpty() ? NumberFormatter
				.formatMoney("%,d", result.getPrize()) : result.getMonoPrize());
		txtPrize.setVisibility(result.isWin() ? View.VISIBLE : View.GONE);
		containerByNumber.setVisibility(View.VISIBLE);
		txtTicketNumber.setText(String.valueOf(tester.getNumber()));

		repaint(result.isWin());
	}

	/**
	 * Resolves a barcode and unique id into both the draw and the tester, then follows the same
	 * path as the by-number loader.
	 */
	class TicketInfoLoader extends BaseTask<Void, Void, Pair<DrawInfo, TicketTester>> {

		@Override
		protected void onPreExecute() {
			progressMain.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Pair<DrawInfo, TicketTester> work() {
			return Client.getInstance(CheckTicketResultActivity.this).getTicketExternal(ticketBarcode, ticketUniqueId);
		}

		@Override
		protected void onPostExecute(Pair<DrawInfo, TicketTester> result) {
			// All three of the pair and its two members must be non-null, because onDrawInfo uses
			// both drawInfo and tester.
			if (result != null && result.first != null && result.second != null) {
				containerRes.setVisibility(View.VISIBLE);
				progressMain.setVisibility(View.INVISIBLE);
				drawInfo = result.first;
				tester = result.second;
				onDrawInfo();
			} else {
				showToast("При загрузке данных произошла ошибка.");
				finish();
			}
		}
	}


	/**
	 * Queries the ticket status and, when CheckBaseFragment.NEW_SCAN is set, records the ticket in
	 * the locally persisted "CheckHistory" list.
	 */
	class CheckTicket extends AsyncTask<Void, Void, TicketCheckResultInfo> {

		@Override
		protected TicketCheckResultInfo doInBackground(Void... params) {
			// A JSONException leaves res as null, which onPostExecute reports as a check error.
			TicketCheckResultInfo res = null;
			try {
				res = client.getTicketStatus(tester);
				if (CheckBaseFragment.NEW_SCAN) {
					// The history is a read-modify-write of the whole list, done on the background
					// thread.
					List<Ticket> infoList = (List<Ticket>) LocalPersistence.readObjectFromFile(
							CheckTicketResultActivity.this, "CheckHistory");
					CheckTicketInfo info = new CheckTicketInfo(tester, drawInfo, res);
					Ticket t = new Ticket();
					t.setPrize(info.getResult().getPrize());
					t.setGame(info.getTester().getGameType().getName());
					t.setNumber(info.getTester().getNumber());
					t.setDate(info.getDrawInfo().getDate());
					t.setDrawInfo(info.getDrawInfo());
					// When there is no stored history yet, a new list is started.
					if (infoList == null) {
						infoList = new ArrayList<Ticket>();
					}
					// Inserting at index 0 keeps the newest check first.
					infoList.add(0, t);
					LocalPersistence.writeObjectToFile(CheckTicketResultActivity.this, infoList, "CheckHistory");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(TicketCheckResultInfo r) {
			if (r != null) {
				onResult(r);
			} else {
				// The toast and finish happen only while isRunning is set.
				if (isRunning) {
					Toast.makeText(getApplicationContext(), "При проверке билета произошла ошибка.",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}

	/**
	 * Checks a combination without recording history, then draws the player's and the winning
	 * numbers as rings.
	 */
	class CheckCombination extends BaseTask<Void, Void, TicketCheckResultInfo> {

		@Override
		protected TicketCheckResultInfo work() {
			TicketCheckResultInfo res = null;
			try {
				res = client.getTicketStatus(tester);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(TicketCheckResultInfo r) {
			// A null result follows the same error path as CheckTicket, and returns before any
			// rendering.
			if (r == null) {
				if (isRunning) {
					Toast.makeText(getApplicationContext(), "При проверке билета произошла ошибка.",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				return;
			}

			progress.setVisibility(View.GONE);
			txtMessage.setVisibility(View.VISIBLE);

			txtMessage.setText(r.isWin() ? "КОМБИНАЦИЯ ВЫИГРАЛА" : "К СОЖАЛЕНИЮ, ВАША КОМБИНАЦИЯ НЕ ВЫИГРАЛА");
			txtPrize.setText(NumberFormatter
					.formatMoney("%,d", r.getPrize()));
			txtPrize.setVisibility(r.isWin() ? View.VISIBLE : View.GONE);
			containerByCombo.setVisibility(View.VISIBLE);
			// Each player number becomes one ring with two digits. A negative entry gives an empty
			// ring; for example, 7 shows "07" and -1 shows "".
			for (int i = 0; i < tester.getCombination().length; i++) {
				final int x = tester.getCombination()[i];
				String text = "";
				if (x >= 0) {
					text = NumberFormatter.formatNumber("%02d", x);
				}

				RingedText rt = new RingedText(CheckTicketResultActivity.this);
				rt.setText(text);
				if (r.isWin()) {
					rt.setTextColor(tester.getGameType().getTextColor());
					rt.setCircleColor(tester.getGameType().getTextColor());
				}
				numbersPlayer.addView(rt);
			}

			// Extra numbers are optional. They are drawn in the game colour, switched to white on
			// a win.
			if (tester.getExtraCombination() != null) {
				for (int i = 0; i < tester.getExtraCombination().length; i++) {
					final int x = tester.getExtraCombination()[i];
					String s = "";
					if (x >= 0) {
						s = NumberFormatter.formatNumber("%02d", x);
					}

					RingedText rt = new RingedText(CheckTicketResultActivity.this);
					rt.setText(s);
					rt.setTextColor(tester.getGameType().getColor());

					if (r.isWin()) {
						rt.setTextColor(0xFFFFFFFF);
					}

					numbersPlayer.addView(rt);
				}
			}
			
			// Winning numbers are drawn as filled rings. For positions past index 7, the ninth
			// number onward, the text colour is inverted, except in LOTO12x24. For example, at
			// index 8 on a loss the text uses the game colour instead of white.
			for (int i = 0; i < drawInfo.getWinningCombination().size(); i++) {
				RingedText rt = new RingedText(CheckTicketResultActivity.this);
				rt.setText(drawInfo.getWinningCombination().get(i));
				rt.setFill(true);
				rt.setTextColor(0xFFFFFFFF);
				if (r.isWin()) {
					rt.setTextColor(tester.getGameType().getColor());
					rt.setCircleColor(tester.getGameType().getTextColor());
				}
				if (i > 7 && !drawInfo.getGameType().equals(GameType.LOTO12x24)) {
					if (r.isWin()) {
						rt.setTextColor(0xFFFFFFFF);
					} else {
						rt.setTextColor(tester.getGameType().getColor());
					}
				}
				numbersDraw.addView(rt);
			}

			// Runs after the rings are added, so the win styling also covers the header shared
			// with by-number results.
			repaint(r.isWin());
		}
	}

}
