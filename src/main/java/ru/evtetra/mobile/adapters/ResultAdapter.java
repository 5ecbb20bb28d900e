/*
 * Fills a list with one row per draw: the game's logo, a background tinted in the game's color,
 * the draw number and date, and the winning numbers drawn in a layout chosen by game type. Rows
 * are recycled through a ViewHolder, so the numbers container is emptied on each bind and then
 * refilled by the switch. Two helpers add ringed and circled number views to that container, and
 * the other branches build text views, a numeric table or inflated items inline.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.ResultDetailsActivity;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.MonolotteryDetails;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.DateParser;
import ru.evtetra.mobile.views.CircledTextView;
import ru.evtetra.mobile.views.NumericTable;
import ru.evtetra.mobile.views.RingedTextView;

public class ResultAdapter extends BaseAdapter {
	private static final String TAG = ResultAdapter.class.getName();

	private final LayoutInflater inflater;
	/**
	 * The list is held as it was given; item ids are simply positions.
	 */
	private final List<DrawInfo> drawInfos;
	private final Context cotx;

	/**
	 * Holds the views of one inflated row, looked up once and stored as the row's tag.
	 */
	private class ViewHolder {
		TextView numberText;
		TextView dateText;
		LinearLayout linearLayout;
		LinearLayout linearLayoutNumber;
		ImageView logoView;
	}

	public ResultAdapter(List<DrawInfo> drawInfos, Context context) {
		this.drawInfos = drawInfos;
		this.cotx = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return drawInfos.size();
	}

	@Override
	public Object getItem(int i) {
		return drawInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		DrawInfo drawInfo = drawInfos.get(position);
		ViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.item_draw, viewGroup, false);

			holder = new ViewHolder();
			holder.numberText = (TextView) view.findViewById(R.id.txtItemDrawNumber);
            holder.dateText = (TextView) view.findViewById(R.id.txtItemDrawDate);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.containerItemDrawRootLayout);
            holder.linearLayoutNumber = (LinearLayout) view.findViewById(R.id.containerItemDrawNumbers);
			holder.logoView = (ImageView) view.findViewById(R.id.imgItemDrawLogo);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A recycled row still holds the previous draw's numbers, which would pile up without
		// this.
		holder.linearLayoutNumber.removeAllViews();
		GameType gameType = GameType.getGameType(drawInfo.getGame());

		// The logo name is looked up by game id with the "_list_logo_" key and then placed into
		// the row's image view.
		final String imageResStr = CMSR.seekImageName(cotx
				, GameCache.getGameId(cotx, gameType, null)
				, "_list_logo_");
		CMSR.placeDrawable(holder.logoView, imageResStr);

		// SRC_ATOP keeps the background's shape and replaces its color with the game color.
		holder.linearLayout.getBackground().setColorFilter(gameType.getColor(), PorterDuff.Mode.SRC_ATOP);
		holder.numberText.setTextColor(gameType.getTextColor());
		holder.dateText.setTextColor(gameType.getTextColor());

		holder.numberText.setText("№ " + String.valueOf(drawInfo.getNumber()));
		holder.dateText.setText(DateParser.getFullDateString(drawInfo.getDate()));

		List<String> listToDrawRing;
		LinearLayout linearLayoutNumber = null;
		if (holder.linearLayoutNumber != null) {
			linearLayoutNumber = holder.linearLayoutNumber;
		}

		// Game types that are not listed here add no numbers, so the container stays empty.
		switch (gameType) {
			// Each winning number becomes one ringed view in the game's text color.
			case G5x36:
			case G6x36:
			case TOP3:
			case G6x45:
			case G7x49:
				setRingedNumbers(drawInfo.getWinningCombination(), linearLayoutNumber, gameType.getTextColor());
				break;

			case G6x49: {
				// the last number is the bonus ball, drawn circled
				listToDrawRing = new LinkedList<>(drawInfo.getWinningCombination());
				// At least one number is needed. For example, the list 1 to 7 gives six rings for
				// 1 to 6 and a circled 7. The two colors are passed to the helper in this order.
				String lastNumber = listToDrawRing.get(listToDrawRing.size() - 1);
				listToDrawRing.remove(listToDrawRing.size() - 1);
				setRingedNumbers(listToDrawRing, linearLayoutNumber, gameType.getTextColor());
				setCircledNumber(lastNumber, linearLayoutNumber, gameType.getColor(), gameType.getTextColor());
			}
			break;

			// Ten-column table with the winning numbers set as alt numbers; each string must parse
			// as an int, or Integer.parseInt throws.
			case KENO: {
				NumericTable numericTable = new NumericTable(cotx);
				numericTable.setColumns(10);
				numericTable.setTextColor(Color.WHITE);
				numericTable.setMainColor(Color.TRANSPARENT);
				numericTable.setEnabled(false);

				int pos = 0;
				int[] altNumbers = new int[drawInfo.getWinningCombination().size()];
				for (String item : drawInfo.getWinningCombination()) {
					int num = Integer.parseInt(item);
					altNumbers[pos] = num;
					pos++;
				}
				numericTable.setAltNumbers(altNumbers);

				// The table is fixed at 280 by 80 dp, converted to pixels for this screen.
				int toDp24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280f, cotx.getResources().getDisplayMetrics());
				int toDp100 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, cotx.getResources().getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(toDp24, toDp100);
				params.gravity = Gravity.CENTER;

				LinearLayout layoutForTable = new LinearLayout(cotx);
				layoutForTable.setOrientation(LinearLayout.VERTICAL);
				layoutForTable.addView(numericTable, params);
				LinearLayout.LayoutParams paramsForLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.linearLayoutNumber.addView(layoutForTable, paramsForLL);
			}
			break;
			// For these types, the numbers come from the winning categories through
			// ResultDetailsActivity; when there are no categories, nothing is added.
			case RUSLOTTO:
			case GZHL:
			case ZP:
				if (drawInfo.getWinningCategorieses() != null) {
					List<String> lotteryLastNumbers = ResultDetailsActivity.getLotteryLastNumbers(drawInfo.getWinningCategorieses());
					setRingedNumbers(lotteryLastNumbers, linearLayoutNumber, gameType.getTextColor());
				}
				break;

			// Every number but the last is black text of equal weight, and the last becomes a
			// circled view; for example, 9 numbers give 8 texts and one circle.
			case RAPIDO: {
				LinearLayout layoutForRap = new LinearLayout(cotx);
				layoutForRap.setOrientation(LinearLayout.HORIZONTAL);
				layoutForRap.setBackgroundDrawable(cotx.getResources().getDrawable(R.drawable.bg_item_rapido_rounded));
				// These paddings, and the margins below, are raw pixels, not dp.
				layoutForRap.setPadding(10, 0, -2, 0);

				LinearLayout.LayoutParams paramForTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				paramForTextView.weight = 1;
				paramForTextView.gravity = Gravity.CENTER;
				paramForTextView.setMargins(0, 0, 5, 0);

				for (int i = 0; i < drawInfo.getWinningCombination().size(); i++) {
					String stringToTv = drawInfo.getWinningCombination().get(i);
					if (i != drawInfo.getWinningCombination().size() - 1) {
						TextView textView = new TextView(cotx);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						textView.setText(stringToTv);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER);
						layoutForRap.addView(textView, paramForTextView);
					} else {
						RingedTextView circledTextView = new CircledTextView(cotx, stringToTv, gameType.getColor(), gameType.getTextColor());
						layoutForRap.addView(circledTextView);
					}
				}

				LinearLayout.LayoutParams paramsForLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsForLL.gravity = Gravity.BOTTOM;
				holder.linearLayoutNumber.addView(layoutForRap, paramsForLL);
			}
				break;

			// Every number becomes white text of equal weight on a rounded background, with no
			// special last number.
			case LOTO12x24: {
				LinearLayout layoutForLoto = new LinearLayout(cotx);
				layoutForLoto.setOrientation(LinearLayout.HORIZONTAL);
				layoutForLoto.setBackgroundDrawable(cotx.getResources().getDrawable(R.drawable.bg_item_loto1224_rounded));
				layoutForLoto.setPadding(10, 10, 10, 10);

				LinearLayout.LayoutParams paramForTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				paramForTextView.weight = 1;
				paramForTextView.gravity = Gravity.CENTER;
				paramForTextView.setMargins(0, 0, 5, 0);

				for (int i = 0; i < drawInfo.getWinningCombination().size(); i++) {
					String stringToTv = drawInfo.getWinningCombination().get(i);
					TextView textView1 = new TextView(cotx);
					textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					textView1.setText(stringToTv);
					textView1.setTextColor(Color.WHITE);
					textView1.setGravity(Gravity.CENTER);
					layoutForLoto.addView(textView1, paramForTextView);
				}

				LinearLayout.LayoutParams paramsForLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsForLL.gravity = Gravity.BOTTOM;
				holder.linearLayoutNumber.addView(layoutForLoto, paramsForLL);
			}
				break;

			// Each win-combination pair becomes one inflated item, with its first and second
			// arrays turned into text and a 4 dp right margin; an empty first part is shown as
			// "0".
			case VSEPOSTO: {
				if (drawInfo.getWinCombination() != null) {
					for (int i = 0; i < drawInfo.getWinCombination().size(); i++) {
						// Inflated without a parent, so the layout params are given explicitly
						// when the item is added.
						View monolotteryItem = inflater.inflate(R.layout.item_monolottery_result_numbers, null);

						String first = MonolotteryDetails.ArrayToString(drawInfo.getWinCombination().get(i).first);
						((TextView) monolotteryItem.findViewById(R.id.tv1)).setText((first.isEmpty()) ? "0" : first);
						((TextView) monolotteryItem.findViewById(R.id.tv2)).setText(MonolotteryDetails.ArrayToString(drawInfo.getWinCombination().get(i).second));

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, Math.round(4 * cotx.getResources().getDisplayMetrics().density), 0);

						holder.linearLayoutNumber.addView(monolotteryItem, params);
					}
				}
			}
			break;
		}

		return view;
	}

	/**
	 * Adds one CircledTextView, bottom-aligned with 2 px side margins; the two ints reach its
	 * constructor in the order they are given.
	 */
	private void setCircledNumber(String s, LinearLayout linearLayout, int textColor, int backGroundColor) {
		RingedTextView ringedTextView = new CircledTextView(cotx, s, textColor, backGroundColor);
		LinearLayout.LayoutParams paramsForLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		paramsForLL.gravity = Gravity.BOTTOM;
		paramsForLL.setMargins(2, 0, 2, 0);
		linearLayout.addView(ringedTextView, paramsForLL);
	}

	/**
	 * Adds nothing for a null list; otherwise each string becomes one bottom-aligned
	 * RingedTextView with 2 px side margins.
	 */
	private void setRingedNumbers(List<String> strings, LinearLayout linearLayout, int color) {
		if (strings != null) {
			for (String item : strings) {
				RingedTextView numberTextView = new RingedTextView(cotx, item, color);
				LinearLayout.LayoutParams paramsForLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				paramsForLL.gravity = Gravity.BOTTOM;
				paramsForLL.setMargins(2, 0, 2, 0);

				linearLayout.addView(numberTextView, paramsForLL);
			}
		}
	}
}
