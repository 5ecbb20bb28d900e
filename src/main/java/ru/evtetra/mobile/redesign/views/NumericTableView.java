/*
 * Draws a grid of numbered cells and toggles a selection on tap. Cells are cellWidth wide and
 * cellHeight tall, both equal to the width divided by the column count. onDraw draws the grid
 * lines first, then drawNumbers fills selected cells and centres each label. Several protected
 * hooks (getSpacing, drawLine with its vertical offset, _getX, _getY) let subclasses reshape the
 * layout. Setters here only store values, so a change becomes visible on the next measure or draw.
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

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.evtetra.mobile.R;

public class NumericTableView extends View {
	
	/**
	 * The return value matters only for toggles: false rolls the selection back to what it was
	 * before the tap.
	 */
	public interface OnSelectedCellsChanged {
		//таким образом можно обрабатывать колличество выбранных элементов
		public boolean onSelectedChanged(NumericTableView table);
	}

	private int maxSelectedCount = 15;
	/**
	 * Used when setAltNumbers receives null. The cell count then becomes zero.
	 */
	protected int[] emptyNumbers = {};
	protected int cellsCount = 45;
	protected int columns = 5;
	private int mainColor = Color.RED;
	protected int textColor = Color.RED;
	
	private int cell_background_color = Color.WHITE;
	/**
	 * Fill colour for selected cells, read from resources while the view is being constructed.
	 */
	private int selected_colour = getResources().getColor(R.color.rapido_main);
	
	private OnSelectedCellsChanged selectedListener;
	
	/**
	 * Holds zero-based indices. The public getters and setters add or subtract one.
	 */
	private Set<Integer> selectedCells = new HashSet<Integer>();
	protected Paint textPaint = new Paint();
	protected Paint cellPaint = new Paint();
	
	protected int[] altNumbers;
	/**
	 * Always set equal to cellWidth in onMeasure. It is kept as a separate field so row spacing
	 * and column spacing can differ.
	 */
	protected float cellHeight;
	protected float cellWidth;
	
	public void setSelected_colour(int selected_colour) {
		this.selected_colour = selected_colour;
	}
	
	public void setCell_background_color(int cell_background_color) {
		this.cell_background_color = cell_background_color;
	}
	
	public NumericTableView(Context context) {
		super(context);
		init();
	}

	public NumericTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumericTableView(Context context, AttributeSet attrs, int defStyle) {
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
	
	/**
	 * One paint is configured for centred antialiased labels. The other draws one-pixel lines in
	 * mainColor and is reused for selected fills.
	 */
	public void init(){
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		cellPaint.setColor(mainColor);
		cellPaint.setStrokeWidth(1f);
	}
	
	public void setSelectedListener(OnSelectedCellsChanged selectedListener) {
		this.selectedListener = selectedListener;
	}
	
	public void setMaxSelectedCount(int maxSelectedCount) {
		this.maxSelectedCount = maxSelectedCount;
		// If the current selection exceeds the new limit, it is cleared rather than trimmed.
		if (selectedCells.size() > maxSelectedCount ) selectedCells.clear();
	}
	
	public void setSelectedItems(int[] items) {
		selectedCells.clear();
		// Input numbers are one-based. Only the first maxSelectedCount of them are kept.
		int count = Math.min(items.length, maxSelectedCount);
		for (int i = 0; i < count; i++){
			selectedCells.add(items[i] - 1);
		}
	}
	
	public void setCellsCount(int cellsCount) {
		this.cellsCount = cellsCount;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}
	
	
	public void toggleSelection(int pos){
		if (isEnabled()){
			// Copy taken so a rejecting listener can restore the earlier selection.
			Set<Integer> copy = new HashSet<Integer>(selectedCells);
			
			if (selectedCells.contains(pos)){
				selectedCells.remove(pos);
			}
			else {
				// A limit of 1 makes a new pick replace the old one. At a higher limit, extra
				// picks are ignored, but the listener still runs.
				if (maxSelectedCount == 1) selectedCells.clear();
				if (selectedCells.size() < maxSelectedCount) selectedCells.add(pos);
			}
			
			if (selectedListener != null && !selectedListener.onSelectedChanged(this)){
				selectedCells = copy; // не принимается
			}
		}
	}
	
	public boolean isSelected(int pos){
		return selectedCells.contains(pos);
	}
	
	public int getSelectedCount() {
		return selectedCells.size();
	}
	
	public void setMainColor(int color){
		this.mainColor = color;
		// The line paint changes immediately. drawNumbers also restores this colour after each
		// selected fill.
		cellPaint.setColor(color);

	}
	
	public void setTextColor(int textColor){
		this.textColor = textColor;
		textPaint.setColor(textColor);
	}

	
	public void clearSelection(){
		selectedCells.clear();
		// The listener's answer is not used, so a clear always takes effect.
		if (selectedListener != null) selectedListener.onSelectedChanged(this);

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, width 600 with 6 columns gives 100-pixel cells. 45 cells need 8 rows, for a
		// height of 801 plus getSpacing().
		cellWidth = (float) getMeasuredWidth() / columns;
		cellHeight = cellWidth;
		int rows = (cellsCount / columns);
		if (cellsCount % columns != 0) rows++;
		int height = (int) (cellHeight * rows);
		height += 1; // чтобы замкнуть таблицу
		height += (int) getSpacing();
		setMeasuredDimension(getMeasuredWidth(), height);
		textPaint.setTextSize(cellHeight * .6f);
	}
	
	protected float getSpacing() { return 0f; }
	
	public void fillCombination(List<Integer> combi) {
		combi.clear();
		for (Integer i : selectedCells) {
			combi.add(i + 1); // настоящий номер = индекс + 1
		}
	}
	
	public int[] getSelectedItems() {
		int[] res = new int[selectedCells.size()];
		int idx = 0;
		for (Iterator<Integer> iterator = selectedCells.iterator(); iterator.hasNext();) {
			int t = iterator.next();
			res[idx] = t + 1;
			idx++;
		}
		return res;
	}

	public void setAltNumbers(int[] altNumbers){
		this.altNumbers = altNumbers != null ? altNumbers.clone() : emptyNumbers;
		// The count is read from the stored array so that a null argument yields zero cells.
		cellsCount = this.altNumbers.length;
	}
	
	/**
	 * offsetY shifts every line down by the same amount. onDraw passes 0, while callers that
	 * override the drawing can pass a gap.
	 */
	protected void drawGrid(int rows, int cols, float offsetY, Canvas canvas){

		// Extents come from overridable methods, so a subclass can shrink the area the border
		// encloses.
		float w =_getX();
		float h = _getY();
		
		// верхняя строка
		drawLine(canvas, 1, 1, w, 1, offsetY, cellPaint);
		
		// отдельные линии
		for (int i = 1; i < rows; i++){
			// горизонтальные, кроме первой и последней строк
			drawLine(canvas, 1, i*cellHeight,    w, i*cellHeight, offsetY, cellPaint);
		}
		
		// нижняя строка
		drawLine(canvas, 1, h, w, h, offsetY, cellPaint);
		
		// левая сторона
		drawLine(canvas, 1, 0, 1, h, offsetY, cellPaint);
				
		for (int i = 1; i < cols; i++){
			// вертикальные линии, кроме первого и последнего столбцов
			drawLine(canvas, i*cellWidth, 1, i*cellWidth, h, offsetY, cellPaint);
		}
		
		// правая сторона
		drawLine(canvas, w, 1, w, h, offsetY, cellPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int rows = (cellsCount / columns);
		int cols = columns;
		// Any remainder adds one more row, so 45 cells in 6 columns make 8 rows.
		if (cellsCount % columns > 0) rows++; // остаток, ещё одна строка

		drawGrid(rows, cols, 0, canvas);
		drawNumbers(canvas);
	}
	
	protected void drawNumbers(Canvas canvas) {
		// Cell i sits at row i / columns and column i % columns, so with 5 columns cell 12 is at
		// row 2, column 2.
		for (int i = 0; i < cellsCount; i++){
			Rect bounds = new Rect();
		
			int curRow = i / columns;
			int curCol = i % columns;
			
			float x = curCol * cellWidth;
			float y = curRow * cellHeight;
			
			String text = String.valueOf(altNumbers == null ? i + 1 : altNumbers[i]);
			
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			float right = x + cellWidth;
			
			// In the last column, the fill extends to the canvas edge instead of x + cellWidth.
			if (curCol == columns - 1){
				// последний в строке, принимаем max значение если строка не полная
				right = canvas.getWidth() - 1;
			}

			if (isSelected(i)){
				textPaint.setColor(getResources().getColor(R.color.white));
				cellPaint.setColor(this.selected_colour);
				cellPaint.setStyle(Style.FILL);
				canvas.drawRect(x, y, right, y + cellHeight, cellPaint);
				// The line colour is restored after the fill so that later line drawing with this
				// paint uses mainColor again.
				cellPaint.setColor(mainColor);
			}
			else {
				textPaint.setColor(textColor);
			}
			
			// The baseline is centred using the measured text height. For a 100-pixel cell and
			// 40-pixel text, it sits 70 pixels below the cell top.
			canvas.drawText(text, x + cellWidth/2, y + (cellHeight +bounds.height())/2, textPaint);
		}
	}
	
	protected void drawLine(Canvas canvas, float left, float top,
			float right, float bottom, float offsetY, Paint paint) {
		canvas.drawLine(left, top + offsetY, right, bottom + offsetY, paint);
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()){
			// Only a finger lift toggles a cell. Returning true keeps the gesture on this view,
			// while a disabled view returns false.
			if (event.getActionMasked() == MotionEvent.ACTION_UP){
				onCellClick(event.getX(), event.getY());
			}
			super.onTouchEvent(event);
			return true;
		}
		return false;
	}
	
	/**
	 * Rightmost drawable pixel, used for the right border and the ends of horizontal lines.
	 */
	protected float _getX() {
		return getWidth() - 1;
	}
	
	protected float _getY() {
		return getHeight() - 1;
	}
	
	private void onCellClick(float x, float y){
		x = Math.max(x, 0);
		// Clamping keeps touches past the last column in that column. A negative y gives a
		// negative position, which the range check then rejects.
		double cellX = Math.min(Math.floor(x / cellWidth), columns - 1);
		double cellY = Math.floor(y / cellHeight);
		
		int pos = (int) (cellY * columns + cellX);
		
		if (pos < cellsCount && pos >= 0){
			toggleSelection(pos);
			invalidate();
		}
	}
}
