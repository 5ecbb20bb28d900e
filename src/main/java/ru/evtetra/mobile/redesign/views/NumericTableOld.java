/*
 * Draws a grid of square cells numbered 1..cellsCount, or labelled from altNumbers, and lets taps
 * toggle which cells are selected. Selection is kept as zero-based cell indices, while
 * setSelectedItems, getSelectedItems and fillCombination exchange one-based numbers. onMeasure
 * derives the cell side from the width and sizes the height to fit all rows, and onDraw and
 * onCellClick both rely on that measured side. A lift of the finger goes through onCellClick to
 * toggleSelection, where an optional listener can reject the change and have the previous
 * selection restored.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.R;

public class NumericTableOld extends View {
	
	/**
	 * Called after each toggle, and also after clearSelection. From a toggle, returning false
	 * makes the view restore the selection it had before that toggle.
	 */
	public interface OnSelectedCellsChanged {
		public boolean onSelectedChanged(NumericTableOld table);
	}

	private String tag = "evtetra.NumericTable";
	
	private int maxSelectedCount = 15;
	protected int cellsCount = 45;
	protected int columns = 5;
	private int mainColor = Color.RED;
	protected int textColor = Color.RED;
	
	/**
	 * Read from the app's resources while the view is being constructed. It is the fill colour
	 * behind selected cells.
	 */
	private int selected_colour = getResources().getColor(R.color.rapido_main);
	private int cell_background_color = Color.WHITE;
	
	private OnSelectedCellsChanged selectedListener;
	
	/**
	 * Keys are zero-based cell indices. Every value is null, so the map serves only as a set of
	 * indices.
	 */
	private Map<Integer, Void> selectedCells = new HashMap<Integer, Void>();

	protected Paint textPaint = new Paint();
	protected Paint cellPaint = new Paint();
	
	/**
	 * When set, cell i shows altNumbers[i] instead of i + 1.
	 */
	protected int[] altNumbers;
	/**
	 * Side of one square cell, set in onMeasure. Drawing and touch mapping give correct results
	 * only after a measure pass.
	 */
	protected float cellWidth;
	
	public void setSelected_colour(int selected_colour) {
		this.selected_colour = selected_colour;
	}
	
	public void setCell_background_color(int cell_background_color) {
		this.cell_background_color = cell_background_color;
	}
	
	public NumericTableOld(Context context) {
		super(context);
		init();
	}

	public NumericTableOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumericTableOld(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private TextView headerTitle;
	
	public TextView getHeaderTitle() {
		return headerTitle;
	}
	
	public void setHeaderTitle(TextView headerTitle) {
		this.headerTitle = headerTitle;
	}
	
	public void init(){
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(mainColor);
		textPaint.setAntiAlias(true);
	}
	
	public void setSelectedListener(OnSelectedCellsChanged selectedListener) {
		this.selectedListener = selectedListener;
	}
	
	public void setMaxSelectedCount(int maxSelectedCount) {
		this.maxSelectedCount = maxSelectedCount;
		// A selection larger than the new limit is cleared entirely, not trimmed.
		if (selectedCells.size() > maxSelectedCount ) selectedCells.clear();
		invalidate();
	}
	
	public void setSelectedItems(int[] items) {
		selectedCells.clear();
		// Items are one-based numbers and are stored minus one. Anything past the limit is
		// ignored, so {3, 7} with a limit of 1 stores only index 2.
		int count = Math.min(items.length, maxSelectedCount);
		for (int i = 0; i < count; i++){
			selectedCells.put(items[i] - 1, null);
		}
		invalidate();
	}
	
	public void setCellsCount(int cellsCount) {
		this.cellsCount = cellsCount;
		requestLayout();
		invalidate();
	}

	public void setColumns(int columns) {
		this.columns = columns;
		requestLayout();
	}
	
	public void toggleSelection(int pos){
		if (isEnabled()){
			// Snapshot taken before the change so a rejecting listener can roll it back.
			HashMap<Integer, Void> copy = new HashMap<Integer, Void>(selectedCells);
			
			if (selectedCells.containsKey(pos)){
				selectedCells.remove(Integer.valueOf(pos));
			}
			else {
				// With a limit of 1, picking a new cell replaces the old one. With a larger limit,
				// picks beyond it are ignored, but the listener is still called.
				if (maxSelectedCount == 1) selectedCells.clear();
				if (selectedCells.size() < maxSelectedCount) selectedCells.put(pos, null);
			}
			
			if (selectedListener != null && !selectedListener.onSelectedChanged(this)){
				selectedCells = copy; // не принимается
			}
		}
	}
	
	public boolean isSelected(int pos){
		return selectedCells.containsKey(pos);
	}
	
	public int getSelectedCount() {
		return selectedCells.size();
	}
	
	public void setMainColor(int color){
		mainColor = color;
		invalidate();
	}
	
	public void setTextColor(int textColor){
		this.textColor = textColor;
		textPaint.setColor(textColor);
		invalidate();
	}

	
	public void clearSelection(){
		selectedCells.clear();
		// The listener's return value is ignored here, so clearing cannot be rejected.
		if (selectedListener != null) selectedListener.onSelectedChanged(this);
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, a width of 500 with 5 columns gives 100-pixel cells. 45 cells then make 9
		// rows, for a height of 901 plus spacing.
		cellWidth = (float) getMeasuredWidth() / columns;
		int rows = (cellsCount / columns);
		if (cellsCount % columns != 0) rows++;
		int height = (int) (cellWidth * rows);
		height += 1; // чтобы замкнуть таблицу
		height += (int) getSpacing();
		setMeasuredDimension(getMeasuredWidth(), height);
		// Digits are drawn at 60% of the cell side.
		textPaint.setTextSize(cellWidth * .6f);
	}
	
	protected float getSpacing() { return 0f; }
	
	public void fillCombination(List<Integer> combi) {
		combi.clear();
		for (Integer key : selectedCells.keySet()) {
			combi.add(key + 1); // настоящий номер = индекс + 1
		}
	}
	
	public int[] getSelectedItems() {
		int[] res = new int[selectedCells.size()];
		int idx = 0;
		// Numbers come back one-based, in the hash map's iteration order, which need not be
		// sorted.
		for (Iterator<Integer> iterator = selectedCells.keySet().iterator(); iterator.hasNext();) {
			int t = iterator.next();
			res[idx] = t + 1;
			idx++;
		}
		return res;
	}

	public void setAltNumbers(int[] altNumbers){
		this.altNumbers = altNumbers.clone();
		// The cell count follows the array length, so the grid shows exactly one cell per label.
		cellsCount = altNumbers.length;
		requestLayout();
	}
	
	protected void drawGrid(int rows, int cols, Canvas canvas){

		// Subtracting one keeps the right and bottom border lines inside the drawable area.
		int w = getWidth() - 1;
		int h = getHeight() - 1;

		// Local paint in mainColor for grid lines, separate from the cellPaint field used for
		// selected fills.
		final Paint cellPaint = new Paint();
		cellPaint.setColor(mainColor);
		cellPaint.setStrokeWidth(1f);
		
		// верхняя строка
		canvas.drawLine(1, 1, w, 1, cellPaint);
		
		// отдельные линии
		for (int i = 1; i < rows; i++){
			// горизонтальные, кроме первой и последней строк
			canvas.drawLine(1, i*cellWidth, w, i*cellWidth, cellPaint);
		}
		
		// нижняя строка
		canvas.drawLine(1, h, w, h, cellPaint);
		
		// левая сторона
		canvas.drawLine(1, 0, 1, h, cellPaint);
				
		for (int i = 1; i < cols; i++){
			// вертикальные линии, кроме первого и последнего столбцов
			canvas.drawLine(i*cellWidth, 1, i*cellWidth, h, cellPaint);
		}
		
		// правая сторона
		canvas.drawLine(w, 1, w, h, cellPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int rows = (cellsCount / columns);
		int cols = columns;
		// This rounds the row count up so a partial last row still gets drawn.
		if (cellsCount % columns > 0) rows++; // остаток, ещё одна строка

		drawGrid(rows, cols, canvas);
	
		
		for (int i = 0; i < cellsCount; i++){
			int curRow = i / columns;
			int curCol = i % columns;
			
			String text = String.valueOf(altNumbers == null ? i + 1 : altNumbers[i]);
			float x = curCol * cellWidth;
			float y = curRow * cellWidth;
			
			Rect bounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			float right = x + cellWidth;
			
			
			// In the last column, the fill stretches to the canvas edge so rounding of cellWidth
			// leaves no gap.
			if (curCol == cols - 1){
				// последний в строке, принимаем max значение если строка не полная
				right = canvas.getWidth() - 1;
			}

			if (isSelected(i)){
				textPaint.setColor(getResources().getColor(R.color.white));
				cellPaint.setColor(this.selected_colour);
				cellPaint.setStyle(Style.FILL);
				canvas.drawRect(x, y, right, y + cellWidth, cellPaint);
				
			}
			else {
				textPaint.setColor(textColor);
			}
			
			// Placing the baseline at y + (cellWidth + text height) / 2 centres the digits
			// vertically. For a 100-pixel cell and 44-pixel text, the baseline sits 72 pixels
			// below the cell top.
			canvas.drawText(text, x + cellWidth/2, y + (cellWidth+bounds.height())/2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()){
			// Selection changes only when the finger lifts. Returning true keeps the rest of the
			// gesture coming to this view, while a disabled view returns false.
			if (event.getActionMasked() == MotionEvent.ACTION_UP){
				onCellClick(event.getX(), event.getY());
			}
			super.onTouchEvent(event);
			return true;
		}
		return false;
	}
	
	private void onCellClick(float x, float y){
		x = Math.max(x, 0);
		
		// The column is clamped to the last one, so a touch at the right edge still maps inside.
		// For example, x = 480 and y = 250 with 100-pixel cells gives column 4 and row 2, which is
		// position 14, shown as 15.
		double cellX = Math.min(Math.floor(x / cellWidth), columns - 1);
		double cellY = Math.floor(y / cellWidth);
		int pos = (int) (cellY * columns + cellX);

		// Positions below the last cell or from a negative y are dropped.
		if (pos < cellsCount && pos >= 0){
			toggleSelection(pos);
			invalidate();
		}
	}
}
