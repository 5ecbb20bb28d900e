/*
 * Draws a grid of square numbered cells and lets the user toggle cells by tapping. Cells are held
 * 0-based in selectedCells, a map used as a set, while the public list and array methods work with
 * 1-based numbers. Measurement sets the cell size from the width and column count, and drawing
 * reuses it to place lines and labels. A release maps to a cell and goes through toggleSelection,
 * where an optional OnSelectedCellsChanged can veto the change.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumericTable extends View {
    private String tag = "evtetra.NumericTable";
    private TextView headerTitle;    
    private OnSelectedCellsChanged selectedListener;
    private int maxSelectedCount = 15;
    protected int cellsCount = 45;
    protected int columns = 5;
    private int mainColor = 0xffff0000;
    protected int textColor = 0xffff0000;
    protected float cellWidth;
    /**
     * Keys are 0-based cell indexes; the values are always null.
     */
    private Map<Integer, Void> selectedCells = new HashMap<>();
    protected Paint textPaint = new Paint();
    protected Paint cellPaint = new Paint();
    protected int[] altNumbers;
    
    public NumericTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NumericTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NumericTable(Context context) {
		super(context);
        init(context);
	}
	
	public TextView getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(TextView headerTitle) {
		this.headerTitle = headerTitle;
	}

	public void init(Context context) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(mainColor);
        textPaint.setAntiAlias(true);
        cellPaint.setColor(mainColor);
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        cellPaint.setStrokeWidth(1);
    }

    public void setSelectedListener(OnSelectedCellsChanged listener) {
        selectedListener = listener;
    }

    /**
     * Lowering the limit below the current selection drops the whole selection rather than
     * trimming it, and the listener is not told.
     */
    public void setMaxSelectedCount(int count) {
        maxSelectedCount = count;
        if(selectedCells.size() > count) {
            selectedCells.clear();
        }
        invalidate();
    }

    /**
     * Input numbers are 1-based. Only the first maxSelectedCount entries are taken; duplicates
     * collapse into one cell but still count toward that limit. The listener is not called.
     */
    public void setSelectedItems(List<Integer> numbers) {
        selectedCells.clear();
        int i = 0;
        for(Integer n : numbers) {
            if(i >= maxSelectedCount) {break;}
            selectedCells.put(n-1, null);
            i++;
        }
        invalidate();
    }
    
    public void setSelectedItems(int[] numbers) {
        selectedCells.clear();
        int count = Math.min(numbers.length, maxSelectedCount);
        for(int i = 0 ; i < count ; i++) {
            selectedCells.put(numbers[i]-1, null);
        }
        invalidate();
    }
    
    public int getMaxSelectedCount() {
    	return maxSelectedCount;
    }

    public void setCellsCount(int tCellsCount) {
        this.cellsCount = tCellsCount;
        // Labels shorter than the new count are discarded, so onDraw never indexes past their end.
        if(altNumbers != null && altNumbers.length < tCellsCount) {
            altNumbers = null;
        }
        this.requestLayout();
        this.invalidate();
    }

    public void setColumns(int columns) {
        this.columns = columns;
        this.requestLayout();
    }

    public int getCellsCount() {
        return cellsCount;
    }

    public void toggleSelection(int position) {
        if(!isEnabled()) {
            return;
        }
        // The snapshot is taken before the change so that a listener returning false can restore
        // it.
        Map<Integer, Void> copy = new HashMap<Integer, Void>(selectedCells);
        if(selectedCells.containsKey(position)) {
            selectedCells.remove(position);
        } else {
            // With a limit of one, a new tap replaces the old selection. With a larger limit, a
            // tap on an unselected cell is ignored once the limit is reached.
            if(maxSelectedCount == 1) {
                selectedCells.clear();
            }
            if(selectedCells.size() < maxSelectedCount) {
                selectedCells.put(position, null);
            }
        }
        // A null listener accepts every change. This method does not redraw; onCellClick
        // invalidates after calling it.
        if(selectedListener == null || selectedListener.onSelectedChanged(this)) {
            //change accepted
        } else {
            selectedCells = copy;
        }
    }

    public boolean isSelected(int pos) {
        return selectedCells.containsKey(pos);
    }

    public int getSelectedCount() {
        return selectedCells.size();
    }
    
    public void setMainColor(int color) {
        this.mainColor = color;
        cellPaint.setColor(mainColor);
        invalidate();
    }
    
    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
        invalidate();
    }

    public void clearSelection() {
        selectedCells.clear();
        // The listener is told, but its return value is ignored, so a clear cannot be vetoed.
        if(selectedListener != null) {
            selectedListener.onSelectedChanged(this);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cells are square with side width / columns, and the row count rounds up. A width of 500,
        // 5 columns and 45 cells give 100 px cells, 9 rows and a height of 901 px, including 1 px
        // for the bottom line. Columns must be positive, or the integer division throws.
        cellWidth = (float)getMeasuredWidth() / (float)columns;
        int rows = (cellsCount / columns);
        if(cellsCount % columns != 0) {
            rows++;
        }
        int totalHeight = (int) (cellWidth * rows) + 1 + (int) getSpacing();
        this.setMeasuredDimension(getMeasuredWidth(), totalHeight);
        textPaint.setTextSize(cellWidth*0.6f);
    }

    protected float getSpacing() {
        return 0;
    }

    public void fillCombination(List<Integer> array) {
        array.clear();
        for(Integer i : selectedCells.keySet()) {
            array.add(i+1);
        }
    }
    
    public int[] getSelectedItems () {
		int[] res = new int [selectedCells.size()];
		int i = 0;
    	for (Integer item:selectedCells.keySet()) {
    		res [i] = item +1;
    		i++;
    	}
    	return res;
    }

    public void setAltNumbers(int[] ltNumbers) {
        // The array is copied, so later edits to the caller's array do not change the labels.
        this.altNumbers = ltNumbers.clone();
        cellsCount = altNumbers.length;
        requestLayout();
    }

    protected void drawGrid(int rows, int columns, Canvas canvas) {
        int right = this.getWidth()-1;
        int bottom = this.getHeight()-1;
        //horizontal
        canvas.drawLine(1,1, right, 1, cellPaint);
        for (int i = 1; i < rows; i++) {
            canvas.drawLine(1,cellWidth * i, right, cellWidth * i, cellPaint);
        }
        canvas.drawLine(1,bottom, right, bottom, cellPaint);

        canvas.drawLine(1,0, 1, bottom, cellPaint);

        //vertical
        for (int i = 1; i < columns; i++) {
            canvas.drawLine(cellWidth * i,1, cellWidth * i, bottom, cellPaint);        	
        }
        canvas.drawLine(right,1, right, bottom, cellPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	int rows = cellsCount / columns;
        if(cellsCount % columns > 0) {
            rows++;
        }
        drawGrid(rows, columns, canvas);
        for (int i = 0; i < cellsCount; i++) {
            int curRow = i / columns;
            int curCol = i % columns;
            // Labels are read from altNumbers by cell index, so when it is set it must hold at
            // least cellsCount entries.
            String text = String.valueOf(altNumbers == null ? i + 1 : altNumbers[i]);
            float left = (float) curCol * cellWidth;
            float top = (float) curRow * cellWidth;
            
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            float right = left + cellWidth;
            float bottom = top + cellWidth;
            // In the last column the selection fill extends to the right border, at canvas width -
            // 1.
            if(curCol == (columns -1)) {
                right = canvas.getWidth()-1;
            }
            if(curRow == (rows-1)) {
                bottom = canvas.getHeight()-1;
            }

            
        	if(isSelected(i)) {
                //selected
                textPaint.setColor(0xffffffff);
                // A selected cell gets a filled rectangle in the main color under white text; the
                // FILL style stays set on cellPaint afterwards.
                cellPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(left, top, right, top + cellWidth, cellPaint);
            }else{
                //not selected
                textPaint.setColor(textColor);
            }

            // The baseline sits at the cell top plus half of (cell side + text height), which
            // centres the glyph bounds: a 100 px cell and 40 px tall text put the baseline 70 px
            // down, leaving 30 px above and 30 px below.
            canvas.drawText(text, left + cellWidth / 2, top+ (cellWidth+bounds.height()) / 2 , textPaint);
        }
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
        // A disabled table reports touches as unhandled. Otherwise the method returns true, which
        // keeps the rest of the gesture coming to this view, and only the release toggles a cell.
        if(!isEnabled()) {
            return false;
        }
    	if(ev.getActionMasked() == MotionEvent.ACTION_UP) {
            onCellClick(ev.getX(), ev.getY());
        }
    	super.onTouchEvent(ev);
    	return true;
	}
	
	private void onCellClick(float x, float y) {
		// The row comes from y, and the column comes from x clamped into 0..columns - 1. With 100
		// px cells, a release at (250, 130) gives row 1, column 2, index 7, shown as number 8. A
		// negative or too large index is ignored.
		int srow = (int) Math.floor(y / cellWidth);
		int scol = Math.min((int) Math.floor(Math.max(x, 0) / cellWidth), columns - 1);
		int pos = srow * columns + scol;
        if(pos < cellsCount && pos>=0) {
		    this.toggleSelection(pos);
            this.invalidate();
        }
	}
	
	/**
	 * Returning false from onSelectedChanged makes toggleSelection restore the previous selection.
	 */
	public static interface OnSelectedCellsChanged {
		public boolean onSelectedChanged(NumericTable source);
	}
}
