/*
 * Builds an editable table of entity objects for an Android list by reflection: the constructor
 * reads every getter of the entity class into the string matrix values, and getView turns one row
 * into a horizontal LinearLayout of bordered cells plus two buttons. Each row has a state in
 * statesBase, keyed by its index as a string, and getView picks its layout from that state:
 * read-only text cells, edit cells (EditText, Spinner for coded columns, JDate for date columns),
 * or a zero-height row. Button handlers change the row's state and call getView again to rebuild
 * that row, and the save handlers push the typed values into the object through its set methods
 * and back into values. setCI, setDateFormatPlaces, setInputType and setWidthSize configure
 * columns and take effect on the next getView of a row, and the public activity field is the
 * context for spinners and date pickers and the target of the callbacks.
 */
package com.garmeria.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmeria.datepicker.JDate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Column order comes from fillTableBase, whose entries are property names that must match entity
 * getters and setters as "get"+name and "set"+name; every per-row array is sized once in the
 * constructor from the object count at that moment.
 */
public class GridAdapter extends BaseAdapter {

	/**
	 * Reads objects.size() live, so it grows as soon as newItem appends, while the per-row arrays
	 * keep the size they were given at construction.
	 */
	@Override
	public int getCount() {
		return objects.size();
	}

	/**
	 * Returns the entity object itself; getView renders from the values matrix, not from this
	 * object.
	 */
	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	
	/**
	 * The row index doubles as the id, which matches how statesBase and every per-row array are
	 * indexed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Entity class whose public methods are reflected to read and write cell data; newItem also
	 * instantiates it by name.
	 */
	public Class entity;
	/**
	 * Every public method of the entity, including inherited ones; index positions here are only
	 * meaningful together with the skipped-method count used when packing getters.
	 */
	public Method[] methods;
	/**
	 * Backing list shown by the adapter; newItem appends to it, and save handlers mutate its
	 * elements through setters.
	 */
	public List<Object> objects ;
	/**
	 * values[row][g] is the string form of getter g for that row, where g is the packed getter
	 * index stored in getMethods; a null getter result becomes "".
	 */
	public String[][] values;
	/**
	 * Property names of the displayed columns, in display order; cell index i in every per-row
	 * array refers to fillTableBase[i].
	 */
	String[] fillTableBase;
	/**
	 * Names of getters packed from index 0 in the same order as the columns of values; slots past
	 * the last getter stay null, and names are written only while iterating rows, so they exist
	 * only when objects is non-empty at construction.
	 */
	String[] getMethods;
	String[][] valuesCopy;
	/**
	 * TextView per row and column for the read-only layouts; rebuilt on each getView of a
	 * read-only state.
	 */
	TextView[][] txt;
	/**
	 * Text size in dip used for every cell and button.
	 */
	private int fontSize = 16;
	/**
	 * Cell background: a rectangle with a three-stop gradient fill and a stroke border; the
	 * read-only cells pass 0 for all three stops, which is a fully transparent ARGB colour, so
	 * only the black 1px border shows, while edit cells pass grey stops.
	 */
	private class CellDrawable extends GradientDrawable 
	{
	    public CellDrawable(int begin, int mid, int end, int strokeWidth, int strokeColor,float cornerRadius)
	    {
	        // The three colours go from bottom to top; passing the same colour three times gives a
	        // flat fill.
	        super( Orientation.BOTTOM_TOP, new int[] {begin, mid, end});

	        this.setStroke(strokeWidth, strokeColor);
	        this.setShape(RECTANGLE);
	        this.setCornerRadius(cornerRadius);
	    }
	}
	
	/**
	 * Implemented by the host activity; the adapter casts the public activity field to this type
	 * and catches the failure when it does not implement it.
	 */
	public interface GridViewCallbacks {
		/**
		 * Receives the spinner whose item was selected, the spinner one coded column earlier in
		 * the same row (null for the first coded column), the entity class name, and the column
		 * index in fillTableBase.
		 */
		public void onSpinnerClick(Spinner spinner, Spinner previousSpinner,String entityName, int column);
		/**
		 * Receives the row's values for the getters named by the two literal keys in the
		 * long-click handler.
		 */
		public void onItemClick(String key, String value);
	}
	
	/**
	 * Set only by setCI; when false no column is treated as coded and spinnersCI stays
	 * unallocated.
	 */
	boolean isCI = false;
	/**
	 * One spinner per row and coded column, indexed by the position of that column in cIsPosition,
	 * not by the column index.
	 */
	Spinner[][] spinnersCI;
	/**
	 * Column indexes (into fillTableBase) of coded columns; cIsArray.get(k) is the key-to-label
	 * map for cIsPosition[k].
	 */
	int[] cIsPosition;
	/**
	 * Column indexes edited through a JDate; datePicker[row][k] belongs to column
	 * datePositions[k].
	 */
	int[] datePositions;
	/**
	 * Row states: NORMAL and CHANGED show read-only cells, DIRTY edits an existing row, NEW edits
	 * an added row, ISCHANGED and ISNEW are the read-only states reached after saving or
	 * cancelling, NULL and DELETED collapse the row to zero height.
	 */
	public static enum state{NORMAL,DIRTY,NEW,CHANGED,DELETED,ISCHANGED,NULL,ISNEW};
	/**
	 * When true, widthSizes supplies each column width in raw pixels instead of the density-scaled
	 * default.
	 */
	boolean isSize = false;
	/**
	 * Pixel widths indexed by column; must hold at least fillTableBase.length entries once isSize
	 * is set.
	 */
	int[] widthSizes;
	EditText[][] edit;
	JDate[][] datePicker;
	ArrayList<HashMap<String, String>> cIsArray;
	Button[] btnEdit;
	Button[] btnDelete;
	Button[] btnchange;
	Button[] btncancel;
	LinearLayout[] viewBase;
	Context contexBase;
	/**
	 * One buffer shared by all rows, filled column by column on save; a column that no branch
	 * assigns keeps whatever the previous save left there.
	 */
	String[] newDatas;
	ViewGroup parentBase;
	Context Tmpcontext;
	/**
	 * Context for spinners and date pickers and target of the callback casts; getView reads it
	 * when building coded or date cells.
	 */
	public Activity activity;
	/**
	 * Key is the row index as a decimal string, e.g. row 3 is "3"; a missing key yields null, and
	 * getView then matches no state block.
	 */
	public HashMap<String,state> statesBase;
	/**
	 * Set whenever an edit layout requests focus for its save button.
	 */
	boolean focusSelected;
	/**
	 * Column indexes whose EditText gets a numeric input type; when null, the loop that reads it
	 * throws inside its try and every column keeps the default input type.
	 */
	int[] arrayNumEdit;
	/**
	 * When true, read-only cells in NORMAL and CHANGED rows report a long press to the activity
	 * callback.
	 */
	public boolean isLongClick;
	/**
	 * Owning grid, whose buttonsLayout array receives each row's buttons after the row's first
	 * build.
	 */
	GridView objectGrid;
	
	/**
	 * Precondition: fillTableBase entries must name getters of entity, and states, when given,
	 * should hold a value for every row key "0".."n-1" or those rows render nothing.
	 */
	public GridAdapter(GridView gv,Context context, Class entity, Class activityClass, List<Object> objects,
			String[] fillTableBase,HashMap<String, state> states,boolean isLongClick) {
		super();
		this.contexBase = context;
		this.activityClass = activityClass;
		this.fillTableBase = fillTableBase;
		this.Tmpcontext = context;
		this.entity = entity;
		// Reflection order of getMethods is not fixed by the JVM, so the packed getter order is
		// learned here once and reused everywhere through getMethods and findNumOfMethod.
		this.methods = this.entity.getMethods();
		this.objects = objects;
		// Sized for all methods; only the first (getter count) slots are filled, the rest stay
		// null.
		this.getMethods = new String[methods.length];
		this.values = new String[getCount()][methods.length];
		// valuesCopy is allocated per row and column but the methods here never read or write it.
		this.valuesCopy = new String[getCount()][this.fillTableBase.length];
		this.txt = new TextView[getCount()][this.fillTableBase.length];
		this.edit = new EditText[getCount()][this.fillTableBase.length];
		this.btnEdit = new Button[getCount()];
		this.btnDelete = new Button[getCount()];
		this.btnchange = new Button[getCount()];
		this.btncancel = new Button[getCount()];
		this.viewBase = new LinearLayout[getCount()];
		this.newDatas = new String[fillTableBase.length];
		this.statesBase = new HashMap<String, state>();
		this.focusSelected = false;
		this.isLongClick = isLongClick;
		this.objectGrid = gv;
		
		// Empty layouts are made up front so the first getView of each row sees zero children and
		// keeps its buttons inside the row.
		for(int i =0;i<getCount();i++){
			viewBase[i] = new LinearLayout(contexBase);
			viewBase[i].setOrientation(LinearLayout.HORIZONTAL);

		}
		
		// non-getter methods are skipped and counted, so getters are packed from index 0
		int skippedMethods = 0; 
		// Example: methods [getA, setA, getB] packs getA at 0 and getB at 1, since setA raises the
		// skip count before getB is reached; getClass is excluded and counted as skipped too.
		for(int i=0;i<methods.length;i++){
			if(methods[i].getName().startsWith("get") && !methods[i].getName().equals("getClass")){
				for(int j= 0;j<getCount();j++){
					try {
						// The getter is invoked twice, once for the null test and once for the
						// text; an exception from either is printed and leaves that cell null.
						if(methods[i].invoke(objects.get(j)) !=null ){
						values[j][i-skippedMethods] = methods[i].invoke(objects.get(j)).toString();
						getMethods[i-skippedMethods] = methods[i].getName();
					}
					else{
						// A null property is stored as an empty string so the text cells and
						// EditTexts show a blank instead of failing.
						values[j][i-skippedMethods] = ""; 
						getMethods[i-skippedMethods] = methods[i].getName();
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
			}
			else skippedMethods++;
		}
		
		// Copies the given states only for indexes that exist now; without a states map every row
		// starts NORMAL.
		if(states != null)
			for(int i = 0 ; i < getCount() ; i++){
				 statesBase.put(Integer.toString(i), states.get(Integer.toString(i)));
			}
		else
			for(int i = 0 ; i < getCount() ; i++){
				statesBase.put(Integer.toString(i), state.NORMAL);
			}
	}
	
	/**
	 * Must run before any DIRTY or NEW row with coded columns is built, since it allocates
	 * spinnersCI for the current row count.
	 */
	public void setCI(int[] cis, ArrayList<HashMap<String, String>> cIsBase){
		this.cIsPosition = cis;
		this.cIsArray = cIsBase;
		this.spinnersCI = new Spinner [getCount()][cIsPosition.length];
		this.isCI = true;
	}
	
	/**
	 * Allocates one JDate slot per row and date column; datePositions stays null until this is
	 * called, and every use checks for null first.
	 */
	public void setDateFormatPlaces(int[] datePositionsBase){
		this.datePositions = datePositionsBase;
		this.datePicker = new JDate[getCount()][datePositions.length];
	}
	
	/**
	 * Stores the numeric-column indexes; read on every edit-cell build, so it applies to the next
	 * rebuild.
	 */
	public void setInputType(int[] positionsInputType){
		this.arrayNumEdit = positionsInputType;
	}
	
	/**
	 * Widths are used unscaled as pixels, unlike the default 180 dp width, which is multiplied by
	 * the display density.
	 */
	public void setWidthSize(int[] size){
		this.widthSizes = size;	
		this.isSize = true;
	}
	
	/**
	 * Dispatches on the row's state through a chain of separate if blocks rather than else-ifs;
	 * only the ISCHANGED block changes the state while rendering, to CHANGED, which is tested
	 * earlier, so each call renders at most one block.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		// once the row has been built, its buttons go into the grid's button column
		boolean rowBuilt = false;
		// Example: on the first call the layout made in the constructor has no children, so the
		// buttons are added to the row itself; on any later call the row has children and the
		// buttons move to objectGrid.buttonsLayout[position].
		if(viewBase[position].getChildCount() != 0)
			rowBuilt = true;
		// Stored for later use; the click handlers capture the parent argument directly when they
		// rebuild.
		parentBase = parent;
		// Read-only branch: each cell shows the stored value, or for a coded column the label
		// mapped from it, followed by an edit and a delete button.
		if(statesBase.get(Integer.toString(position)) == state.NORMAL || statesBase.get(Integer.toString(position)) == state.CHANGED){
			//state(NORMAL OR CHANGED) _________Begin____________Begin_______________Begin________________Begin_________
			
			viewBase[position].removeAllViews();
			
			// A fresh layout replaces the row, so a rebuild from a click updates the on-screen row
			// only when the list asks for the view again, which the delete handler triggers with
			// notifyDataSetInvalidated.
			viewBase[position] = new LinearLayout(contexBase);
			viewBase[position].setOrientation(LinearLayout.HORIZONTAL);
			// Builds one TextView per displayed column in fillTableBase order; the same index i
			// picks the width and the coded-column map.
			for(int i = 0;i<fillTableBase.length;i++){
				
				//Const Data______________Begin
				int ciNum = -1;				
				// If a column index appears more than once in cIsPosition, the last match wins.
				if(isCI){
					for(int k = 0 ;  k < cIsPosition.length ; k++){
						if( i == cIsPosition[k] ){
							ciNum = k;
						}
					}
				}
				//const Data______________End
				
				txt[position][i] = new TextView(contexBase);
				txt[position][i].setTextColor(Color.BLACK);
				txt[position][i].setGravity(Gravity.CENTER);
				txt[position][i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				txt[position][i].setSingleLine();

				// The long press is attached to every cell of the row, so any cell reports the
				// whole row.
				if(isLongClick){
					txt[position][i].setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View view) {
							try {
							    // A null activity skips the call, since casting null succeeds; an
							    // activity that does not implement the interface throws here and
							    // the exception is logged.
							    GridViewCallbacks callbacks = (GridViewCallbacks) activity;
							    if (callbacks != null) {
							    	callbacks.onItemClick(values[position][findNumOfMethod("DWGObjectID")],values[position][findNumOfMethod("DWGObjectName")]);
							    }
							} 
							catch (Exception e) {
								// A null tag is passed to the verbose log; a getter name missing
								// from getMethods throws inside the try and ends here as well.
								Log.v(null, e.getMessage());
							}
							// Returning false leaves the long press unconsumed.
							return false;
						}
					});
				}
					
				//Cell Style ...Begin
				CellDrawable cellDrawable = new CellDrawable(0,0,0,1,Color.BLACK,0);
				txt[position][i].setBackgroundDrawable(cellDrawable);
				

				
				// For a coded column the stored value is a key into cIsArray.get(ciNum), and the
				// text shown is its label; a value that is not a key gives null text.
				if(ciNum !=-1){
					// findNumOfMethod turns the column's property name into the packed getter
					// index, e.g. "Title" finds "getTitle" at its packed slot.
					txt[position][i].setText(cIsArray.get(ciNum).get(values[position][findNumOfMethod(fillTableBase[i])]));
				}
				else{
					txt[position][i].setText(values[position][findNumOfMethod(fillTableBase[i])]);
				}
			}
			
			// Button min width is 100 dp scaled by the system display density, e.g. 200 px at
			// density 2.0.
			btnEdit[position] = new Button(contexBase);
			btnEdit[position].setText("ویرایش");
			btnEdit[position].setTextColor(Color.BLACK);
			btnEdit[position].setGravity(Gravity.CENTER);
			btnEdit[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnEdit[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			// Editing replaces the state with DIRTY and rebuilds the same row immediately; the
			// DIRTY block clears and refills the layout already in place.
			btnEdit[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.DIRTY);
					getView(position, null,parent);
				}
			});
			
			btnDelete[position] = new Button(contexBase);
			btnDelete[position].setText("حذف");
			btnDelete[position].setTextColor(Color.BLACK);
			btnDelete[position].setGravity(Gravity.CENTER);
			btnDelete[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnDelete[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			// Delete marks the row DELETED, rebuilds it as a zero-height row and then invalidates
			// the list so it asks for the replaced layout.
			btnDelete[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.put(Integer.toString(position), state.DELETED);					
					getView(position, null,parent);
					
					getCount();
					
					notifyDataSetInvalidated();		
					
				}
			});
			
			// On first build the two buttons occupy the row's first two child slots, ahead of the
			// cells.
			if(!rowBuilt){
				viewBase[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				viewBase[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}else{
				// The grid's button layout for this row is cleared first so repeated rebuilds do
				// not stack duplicate buttons.
				objectGrid.buttonsLayout[position].removeAllViews();
				objectGrid.buttonsLayout[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				objectGrid.buttonsLayout[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}
			
			// Cells are added after the buttons; their height is height dp scaled by density, e.g.
			// 40 dp gives 80 px at density 2.0.
			if(isSize){
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			else{
				for(int i = 0;i<fillTableBase.length;i++){
					// Default column width is 180 dp times the system density, e.g. 360 px at
					// density 2.0.
					viewBase[position].addView(txt[position][i],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			// Hidden buttons stay in the layout with GONE visibility and their listeners attached.
			if(!enableButtons){
				btnEdit[position].setVisibility(View.GONE);
				btnDelete[position].setVisibility(View.GONE);
			}
			//state(NORMAL OR CHANGED) _________End____________End_______________End________________End_________
		}
		// Transient state reached after saving or cancelling an edit: it renders the read-only row
		// into the existing layout, then downgrades to CHANGED and invalidates, so the list's next
		// request for this row goes through the NORMAL/CHANGED branch.
		if(statesBase.get(Integer.toString(position)) == state.ISCHANGED){
			//-------------------------------------------------------------------------------------------------------------------------------------------
			//State(ISCHANGED): BEGIN__________BEGIN______________BEGIN________________BEGIN_________
			viewBase[position].removeAllViews();
			for(int i = 0;i<fillTableBase.length;i++){
				//Const Data______________Begin
				int ciNum = -1; 
				if(isCI){
					for(int k = 0 ;  k < cIsPosition.length ; k++){
						if( i == cIsPosition[k] ){
							ciNum = k;
						}
					}
				}
				//const Data______________End
				
				txt[position][i] = new TextView(contexBase);
				txt[position][i].setTextColor(Color.BLACK);
				txt[position][i].setGravity(Gravity.CENTER);
				txt[position][i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				txt[position][i].setSingleLine();
				
				//Cell Style ...Begin
				CellDrawable cellDrawable = new CellDrawable(0,0,0,1,Color.BLACK,0);
				txt[position][i].setBackgroundDrawable(cellDrawable);
				
				if(ciNum !=-1){
					txt[position][i].setText(cIsArray.get(ciNum).get(values[position][findNumOfMethod(fillTableBase[i])]));
					
				}
				else{
					txt[position][i].setText(values[position][findNumOfMethod(fillTableBase[i])]);
				}
				txt[position][i].setMinWidth((int)(180 * Resources.getSystem().getDisplayMetrics().density));
			}
			
			btnEdit[position] = new Button(contexBase);
			btnEdit[position].setText("ویرایش");
			btnEdit[position].setTextColor(Color.BLACK);
			btnEdit[position].setGravity(Gravity.CENTER);
			btnEdit[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnEdit[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			btnEdit[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.DIRTY);				
					getView(position, null,parent);
				}
			});
			
			btnDelete[position] = new Button(contexBase);
			btnDelete[position].setText("حذف");
			btnDelete[position].setTextColor(Color.BLACK);
			btnDelete[position].setGravity(Gravity.CENTER);
			btnDelete[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnDelete[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			btnDelete[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.put(Integer.toString(position), state.DELETED);					
					getView(position, null,parent);
					
					notifyDataSetInvalidated();		
					
				}
			});
			if(!rowBuilt){
				viewBase[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				viewBase[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}else{
				objectGrid.buttonsLayout[position].removeAllViews();
				objectGrid.buttonsLayout[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				objectGrid.buttonsLayout[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}
			
			if(isSize){
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			else{
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			
			// Setting CHANGED here is what keeps this block from running again on the next request
			// for the row.
			statesBase.remove(Integer.toString(position));
			statesBase.put(Integer.toString(position), state.CHANGED);				
			notifyDataSetInvalidated();		
			
			
			if(!enableButtons){
				btnEdit[position].setVisibility(View.GONE);
				btnDelete[position].setVisibility(View.GONE);
			}
			//State(ISCHANGED): END____________END________________END__________End__________
			//-------------------------------------------------------------------------------------------------------------------------------------------
		}
		// Edit branch for an existing row: a save and a cancel button, then one editor per column
		// chosen by column type, coded, date or plain text.
		if(statesBase.get(Integer.toString(position)) == state.DIRTY){
			//state(DIRTY)_________Begin_______________Begin_______________Begin_____________Begin__________
			viewBase[position].removeAllViews();
			btnchange[position] = new Button(contexBase);
			btnchange[position].setText("ذخیره");
			btnchange[position].setTextColor(Color.RED);
			btnchange[position].setGravity(Gravity.CENTER);
			btnchange[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnchange[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			// Making the save button focusable in touch mode lets requestFocus take effect without
			// a key event.
			btnchange[position].setFocusable(true);
			btnchange[position].setFocusableInTouchMode(true);
			btnchange[position].requestFocus();
			focusSelected = true;
			// Save: collects each column into newDatas, calls the matching set method on the
			// object, copies the new strings into values, then moves to ISCHANGED and rebuilds.
			btnchange[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Each column is read from exactly one editor type: spinner if coded, JDate if
					// a date column, otherwise the EditText.
					for(int i = 0;i<fillTableBase.length;i++){
						int k=0;  int locationAraray = -1; int locationDatePAraray = -1;
						if(isCI){
							for(k = 0 ;  k < cIsPosition.length ; k++){
								if( i == cIsPosition[k] ){
									locationAraray = k;
								}
							}
						}
						if(datePositions!=null && datePositions.length != 0)
						for(k = 0 ; k < datePositions.length ; k++){
							if( i == datePositions[k] ){
								locationDatePAraray = k;
							}
						}
						// The selected label is mapped back to its key by scanning the whole map;
						// when two keys share the label the last one iterated wins, and when none
						// matches newDatas[i] is left as it was.
						if(locationAraray != -1){
							Set entrySet = cIsArray.get(locationAraray).entrySet();
				            Iterator iterator = entrySet.iterator();
				            while(iterator.hasNext()) {
				                Map.Entry entry = (Map.Entry)iterator.next();					    	   
				                String key = (String) entry.getKey();
				                String value = (String) entry.getValue();
				                if(value.equals(spinnersCI[position][locationAraray].getSelectedItem().toString()))
				                	newDatas[i] = key;
				            }   
						}
						
						// Coded columns skip this, so a column listed both as coded and as a date
						// is read from the spinner.
						if(locationAraray == -1){
							if(locationDatePAraray == -1)
								newDatas[i] = edit[position][i].getText().toString();
							else{
								newDatas[i] = datePicker[position][locationDatePAraray]._text.getText().toString();
							}
							
						}
					}
					
					// Setters are found by name and called with a single String; a setter whose
					// parameter is not String throws inside invoke and is only printed, leaving
					// that property unchanged.
					for(int i = 0 ; i < fillTableBase.length ; i++){
						for(Method method : methods){
							if(method.getName().equals("set" + fillTableBase[i])){
								try {
									// The object in the list is changed in place; no copy is made
									// before the write.
									method.invoke(objects.get(position), newDatas[i]);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Repeats the constructor's packing so i-skippedMethods addresses the same
					// values column; e.g. getter "getTitle" gives key "Title", and if
					// fillTableBase[2] is "Title", newDatas[2] is stored.
					int skippedMethods =0;
					for(int i=0;i<methods.length;i++){
						if(methods[i].getName().startsWith("get") && !methods[i].getName().equals("getClass")){
							String tmpKey = methods[i].getName().substring(3);
							for(int j= 0;j<fillTableBase.length;j++){
								if(fillTableBase[j].equals(tmpKey))
									values[position][i-skippedMethods] = newDatas[j];
							}
						}
						else skippedMethods++;
					}
					
					// ISCHANGED makes the rebuild show read-only cells with the saved values, and
					// that block itself switches the row to CHANGED.
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.ISCHANGED);				
					getView(position, null,parent);
					notifyDataSetInvalidated();		
					
					
				}
			});
			
			// Cancel skips all writes, so values still hold the old data and the ISCHANGED rebuild
			// shows them.
			btncancel[position] = new Button(contexBase);
			btncancel[position].setText("انصراف");
			btncancel[position].setTextColor(Color.BLACK);
			btncancel[position].setGravity(Gravity.CENTER);
			btncancel[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btncancel[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			// The editors are not cleared on cancel; their last text remains in edit and is reused
			// by the next edit session.
			btncancel[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.ISCHANGED);				
					getView(position, null,parent);
					
				}
			});
			// Cancel is added before save, so on first build they are the first and second
			// children of the row.
			if(!rowBuilt){
				viewBase[position].addView(btncancel[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				viewBase[position].addView(btnchange[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}else{
				objectGrid.buttonsLayout[position].removeAllViews();
				objectGrid.buttonsLayout[position].addView(btncancel[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				objectGrid.buttonsLayout[position].addView(btnchange[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}
			
			// Builds the editors in column order so the row's children line up with fillTableBase.
			for(int i = 0;i<fillTableBase.length;i++){
				int ciNum = -1;
				int datePi = -1;
				
				if(isCI){
					for(int k = 0 ;  k < cIsPosition.length ; k++){
						if( i == cIsPosition[k] ){
							ciNum = k;
						}						
					}
				}
				
				if(datePositions!=null && datePositions.length != 0)
				for(int k = 0 ; k < datePositions.length ; k++){
					if( i == datePositions[k] ){
						datePi = k;
					}
				}
				
				if(ciNum != -1){
					// A spinner made earlier for this cell is reused, so its adapter and selection
					// survive rebuilds; it is only detached from the row before being added again.
					if(spinnersCI[position][ciNum] == null){
						spinnersCI[position][ciNum] = new Spinner(activity);
					}else{
						viewBase[position].removeView(spinnersCI[position][ciNum]);	
					}
					// Both arrays have one slot per map entry; arryVal ends up holding the labels
					// in key order.
					String[] arryVal = new String[cIsArray.get(ciNum).size()];
					String[] arryKey = new String[cIsArray.get(ciNum).size()];
					int l = 0;
					Set entrySet = cIsArray.get(ciNum).entrySet();
		            Iterator iterator = entrySet.iterator();
		            while(iterator.hasNext()) {
		                Map.Entry entry = (Map.Entry)iterator.next();					    	   
		                String key = (String) entry.getKey();
		                String value = (String) entry.getValue();
		                arryKey[l] = key;
		                l++;
		            } 
		            // spinner entries are listed in sorted key order
		            Arrays.sort(arryKey);
		            // Example: keys "1", "10", "2" sort as strings to "1", "10", "2", so labels
		            // follow that order, not numeric order.
		            for(int hj=0;hj<cIsArray.get(ciNum).size();hj++)
		            	arryVal[hj] = cIsArray.get(ciNum).get(arryKey[hj]);
		            
					// Built on every rebuild but installed only on a spinner that has no adapter
					// yet, so the first build's label order persists for that spinner.
					ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item,arryVal);
					spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					if(spinnersCI[position][ciNum].getAdapter() == null)
						spinnersCI[position][ciNum].setAdapter(spinnerAdapter);
					spinnersCI[position][ciNum].setGravity(Gravity.CENTER);
					spinnersCI[position][ciNum].setBackgroundColor(Color.parseColor("#E5E5E5"));
					spinnersCI[position][ciNum].setMinimumWidth((int)(180 * Resources.getSystem().getDisplayMetrics().density));

					// Copied into finals so the listener, created inside the loop, keeps this
					// column's values.
					final int finalColumn = i;
					final int finalCiNum = ciNum;
					// The listener reports each selection to the activity together with the
					// spinner one coded column earlier, letting the host link dependent columns.
					spinnersCI[position][ciNum].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        	  @Override
		        	  public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position1, long id) {
		        			try {
		        			    GridViewCallbacks callbacks = (GridViewCallbacks) activity;
		        			    if (callbacks != null) {
		        			    	// spinnersCI is indexed by coded-column order, so finalCiNum-1
		        			    	// is the previous coded column, not necessarily the previous
		        			    	// visible column.
		        			    	callbacks.onSpinnerClick(spinnersCI[position][finalCiNum], finalCiNum > 0 ? spinnersCI[position][finalCiNum-1] : null,entity.getName(), finalColumn);
		        			    }
		        			} 
		        			catch (Exception e) {
		        				Log.v(null, e.getMessage());
		        			}
		        	  }
		
		        	  @Override
		        	  public void onNothingSelected(AdapterView<?> parentView) {
		        		  
		        	  }
		
		          });
					
					// The stored key of this cell is turned into its label so the spinner can be
					// moved to the matching entry.
					String currentLabel = cIsArray.get(ciNum).get(values[position][findNumOfMethod(fillTableBase[i])]);
					// Each matching label moves the selection; the loop does not stop at the first
					// match.
					for(int o=0;o<arryVal.length;o++){
						try{
							if(currentLabel.equals(arryVal[o]))
								spinnersCI[position][ciNum].setSelection(o);
						}
						catch(Exception e){
							// A stored key with no label makes currentLabel null, so every
							// comparison throws and lands here, leaving the first entry selected.
							spinnersCI[position][ciNum].setSelection(0);
						}
					}
					
					// Coded cells use the same width rule as text cells, raw widthSizes pixels or
					// 180 dp scaled by density.
					if(isSize){
						viewBase[position].addView(spinnersCI[position][ciNum],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
					}
					else{
						viewBase[position].addView(spinnersCI[position][ciNum],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
					}
				}
				
				// Plain and date columns; coded columns were handled above.
				if(ciNum == -1){
					if(datePi == -1){
						String editString="";
						// Any non-empty text already in the previous EditText for this cell,
						// including text left from an earlier edit session, takes priority over
						// the stored value.
						if(edit[position][i] != null && !edit[position][i].getText().toString().equals("")){
							editString = edit[position][i].getText().toString();
						}
				
				
						edit[position][i] = new EditText(contexBase);
						edit[position][i].setTextColor(Color.BLACK);
						edit[position][i].setGravity(Gravity.LEFT);
						edit[position][i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
						//Cell Style ...Begin
						CellDrawable cellDrawable = new CellDrawable(Color.parseColor("#E5E5E5"),Color.parseColor("#E5E5E5"),Color.parseColor("#E5E5E5"),1,Color.BLACK,0);
						edit[position][i].setBackgroundDrawable(cellDrawable);
						
						// Example: stored "abc" with an empty earlier editor shows "abc"; if the
						// earlier editor held "abd", "abd" is shown instead.
						if(editString.equals(""))
							edit[position][i].setText(values[position][findNumOfMethod(fillTableBase[i])]);
						else
							edit[position][i].setText(editString);
							
						edit[position][i].setSingleLine();
						edit[position][i].setMinWidth((int)(180 * Resources.getSystem().getDisplayMetrics().density));
						// Marks the column numeric when its index is listed in arrayNumEdit; a
						// null arrayNumEdit throws inside this try and the cell keeps default text
						// input.
						try{
							for(int o=0;o<arrayNumEdit.length;o++){
								if(i == arrayNumEdit[o])
								edit[position][i].setInputType(InputType.TYPE_CLASS_NUMBER);
							}
						}catch(Exception ex){
							ex.getStackTrace();
						}
						if(isSize){
							viewBase[position].addView(edit[position][i],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
						}
						else{
							viewBase[position].addView(edit[position][i],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
						}
						
					}else{
						// A new JDate is created on each rebuild and gets the stored value only
						// when its text field is empty.
						datePicker[position][datePi] = new JDate(activity);
						datePicker[position][datePi].setGravity(Gravity.CENTER);
						datePicker[position][datePi].setBackgroundColor(Color.parseColor("#E5E5E5"));
						datePicker[position][datePi].setMinimumWidth((int)(180 * Resources.getSystem().getDisplayMetrics().density));
						datePicker[position][datePi].clearFocus();
						// Reads the picker's _text field directly, the same field the save
						// handlers read.
						if(datePicker[position][datePi]._text.getText().toString().equals(""))
							datePicker[position][datePi]._text.setText(values[position][findNumOfMethod(fillTableBase[i])]);
						
						
						
						if(isSize){
							viewBase[position].addView(datePicker[position][datePi],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
						}
						else{
							viewBase[position].addView(datePicker[position][datePi],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
						}
					}
				}
				
				// On the last column, focus is requested for the row child at that column's index;
				// on a first build the two buttons occupy slots 0 and 1, so that index points two
				// cells earlier.
				if(i == fillTableBase.length -1){
					viewBase[position].getChildAt(i).clearFocus();
					viewBase[position].getChildAt(i).setFocusable(true);
					viewBase[position].getChildAt(i).requestFocus();
					viewBase[position].getChildAt(i).requestFocusFromTouch();
				}
			}
			// When hidden, the buttons keep their listeners but cannot be tapped.
			if(!enableButtons){
				btnchange[position].setVisibility(View.GONE);
				btncancel[position].setVisibility(View.GONE);
			}
			
			//state(DIRTY)_________End_______________End_______________End_______________End__________
		}
		
		// Edit branch for a row added by newItem: save moves it to ISNEW and cancel to NULL, and
		// every editor starts from the stored value rather than any earlier text.
		if(statesBase.get(Integer.toString(position)) == state.NEW){
			//state(NEW)_________BEGIN_______________BEGIN_______________BEGIN_________BEGIN__________
			viewBase[position].removeAllViews();
			btnchange[position] = new Button(contexBase);
			btnchange[position].setText("ذخیره");
			btnchange[position].setTextColor(Color.RED);
			btnchange[position].setGravity(Gravity.CENTER);
			btnchange[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnchange[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			btnchange[position].setFocusable(true);
			btnchange[position].setFocusableInTouchMode(true);
			btnchange[position].requestFocus();
			// The focus calls are repeated with clearFocus in between so the save button ends up
			// focused even in touch mode.
			btnchange[position].clearFocus();
			btnchange[position].setFocusable(true);
			btnchange[position].requestFocus();
			btnchange[position].requestFocusFromTouch();
			focusSelected = true;
			// Same collection and write-back as the DIRTY save, except the row moves to ISNEW so
			// later edits reopen it as NEW.
			btnchange[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					for(int i = 0;i<fillTableBase.length;i++){
						int k=0;  int locationAraray = -1; int locationDatePAraray = -1;
						if(isCI){
							for(k = 0 ;  k < cIsPosition.length ; k++){
								if( i == cIsPosition[k] ){
									locationAraray = k;
								}
							}
						}
						
						
						if(datePositions!=null && datePositions.length != 0)
						for(k = 0 ; k < datePositions.length ; k++){
							if( i == datePositions[k] ){
								locationDatePAraray = k;
							}
						}
						
						if(locationAraray != -1){
							Set entrySet = cIsArray.get(locationAraray).entrySet();
				            Iterator iterator = entrySet.iterator();
				            while(iterator.hasNext()) {
				                Map.Entry entry = (Map.Entry)iterator.next();					    	   
				                String key = (String) entry.getKey();
				                String value = (String) entry.getValue();
				                if(value.equals(spinnersCI[position][locationAraray].getSelectedItem().toString()))
				                	newDatas[i] = key;
				            }   
						}
						
						if(locationAraray == -1){
							if(locationDatePAraray == -1)
								newDatas[i] = edit[position][i].getText().toString();
							else{
								newDatas[i] = datePicker[position][locationDatePAraray]._text.getText().toString();
							}
							
						}
					}
					
					for(int i = 0 ; i < fillTableBase.length ; i++){
						for(Method method : methods){
							if(method.getName().equals("set" + fillTableBase[i])){
								try {
									method.invoke(objects.get(position), newDatas[i]);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					int skippedMethods =0;
					for(int i=0;i<methods.length;i++){
						if(methods[i].getName().startsWith("get") && !methods[i].getName().equals("getClass")){
							String tmpKey = methods[i].getName().substring(3);
							for(int j= 0;j<fillTableBase.length;j++){
								if(fillTableBase[j].equals(tmpKey))
									values[position][i-skippedMethods] = newDatas[j];
							}
						}
						else skippedMethods++;
					}
					
					// ISNEW keeps the added row distinguishable from an edited one: its edit
					// button returns to NEW and its delete button to NULL.
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.ISNEW);				
					getView(position, null,parent);
					
					
					notifyDataSetInvalidated();		
					
					
				}
			});
			
			btncancel[position] = new Button(contexBase);
			btncancel[position].setText("انصرف");
			btncancel[position].setTextColor(Color.BLACK);
			btncancel[position].setGravity(Gravity.CENTER);
			btncancel[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btncancel[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			// Cancelling a new row sets NULL, which collapses it to zero height; the object added
			// by newItem stays in objects.
			btncancel[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.remove(Integer.toString(position));
					// The rebuild renders the zero-height layout from the NULL block.
					statesBase.put(Integer.toString(position), state.NULL);				
					getView(position, null,parent);
					
				}
			});
			if(!rowBuilt){
				viewBase[position].addView(btncancel[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				viewBase[position].addView(btnchange[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}else{
				objectGrid.buttonsLayout[position].removeAllViews();
				objectGrid.buttonsLayout[position].addView(btncancel[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				objectGrid.buttonsLayout[position].addView(btnchange[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}
			
			for(int i = 0;i<fillTableBase.length;i++){
				int ciNum = -1;
				int datePi = -1;
				if(isCI){
					for(int k = 0 ;  k < cIsPosition.length ; k++){
						if( i == cIsPosition[k] ){
							ciNum = k;
						}
					}
				}
				
				if(datePositions!=null && datePositions.length != 0)
				for(int k = 0 ; k < datePositions.length ; k++){
					if( i == datePositions[k] ){
						datePi = k;
					}
				}
				
				
				// A fresh spinner is made on every rebuild here, unlike the DIRTY branch, and no
				// selection is restored from the stored value.
				if(ciNum != -1){
					spinnersCI[position][ciNum] = new Spinner(activity);
					// Labels come from values() of the map, so their order is the map's iteration
					// order, not sorted keys.
					ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item,cIsArray.get(ciNum).values().toArray(new String[cIsArray.get(ciNum).values().size()]));
					spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnersCI[position][ciNum].setAdapter(spinnerAdapter);
					spinnersCI[position][ciNum].setGravity(Gravity.CENTER);
					spinnersCI[position][ciNum].setBackgroundColor(Color.parseColor("#E5E5E5"));
					final int finalColumn = i;
					final int finalCiNum = ciNum;
					spinnersCI[position][ciNum].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        	  @Override
		        	  public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position1, long id) {
		        			try {
		        			    GridViewCallbacks callbacks = (GridViewCallbacks) activity;
		        			    if (callbacks != null) {
		        			    	callbacks.onSpinnerClick(spinnersCI[position][finalCiNum], finalCiNum > 0 ? spinnersCI[position][finalCiNum-1] : null,entity.getName(), finalColumn);
		        			    }
		        			} 
		        			catch (Exception e) {
		        				Log.v(null, e.getMessage());
		        			}
		        	  }
		
		        	  @Override
		        	  public void onNothingSelected(AdapterView<?> parentView) {
		        		  
		        	  }
		
		          });
					
					if(isSize){
						viewBase[position].addView(spinnersCI[position][ciNum],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
					}
					else{
						viewBase[position].addView(spinnersCI[position][ciNum],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
					}
				}
				
				if(ciNum == -1){
					if(datePi == -1){
						edit[position][i] = new EditText(contexBase);
						edit[position][i].setTextColor(Color.BLACK);
						edit[position][i].setGravity(Gravity.LEFT);
						edit[position][i].setHint("...");
						edit[position][i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
						edit[position][i].setSingleLine();
						try{
							for(int ht=0;ht<arrayNumEdit.length;ht++){
								if(i == arrayNumEdit[ht])
								edit[position][i].setInputType(InputType.TYPE_CLASS_NUMBER);
							}
						}catch(Exception ex){
							ex.getStackTrace();
						}
						//Cell Style ...Begin
						CellDrawable cellDrawable = new CellDrawable(Color.parseColor("#E5E5E5"),Color.parseColor("#E5E5E5"),Color.parseColor("#E5E5E5"),1,Color.BLACK,0);
						edit[position][i].setBackgroundDrawable(cellDrawable);
						
						// An exception while reading the stored value is ignored and leaves the
						// editor empty with its "..." hint.
						try{
							edit[position][i].setText(values[position][findNumOfMethod(fillTableBase[i])]);
						}
						catch(Exception e){
							
						}
						edit[position][i].setMinWidth((int)(180 * Resources.getSystem().getDisplayMetrics().density));
						
						if(isSize){
							viewBase[position].addView(edit[position][i],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
						}
						else{
							viewBase[position].addView(edit[position][i],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
						}
					}
					else{
						datePicker[position][datePi] = new JDate(activity);
						datePicker[position][datePi].setGravity(Gravity.CENTER);
						datePicker[position][datePi].setBackgroundColor(Color.parseColor("#E5E5E5"));
						datePicker[position][datePi].setMinimumWidth((int)(180 * Resources.getSystem().getDisplayMetrics().density));
						datePicker[position][datePi].clearFocus();
						// The date text is always reset to the stored value here, which is "" for
						// a fresh item created by newItem.
						datePicker[position][datePi]._text.setText(values[position][findNumOfMethod(fillTableBase[i])]);
						if(isSize){
							viewBase[position].addView(datePicker[position][datePi],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
						}
						else{
							viewBase[position].addView(datePicker[position][datePi],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
						}
					}
				}
				
				// Same focus handoff as the DIRTY branch, with touch-mode focus also enabled on
				// that child.
				if(i == fillTableBase.length -1){
					viewBase[position].getChildAt(i).clearFocus();
					viewBase[position].getChildAt(i).setFocusable(true);
					viewBase[position].getChildAt(i).setFocusableInTouchMode(true);
					viewBase[position].getChildAt(i).requestFocus();
					viewBase[position].getChildAt(i).requestFocusFromTouch();
				}
			}
			if(!enableButtons){
				btnchange[position].setVisibility(View.GONE);
				btncancel[position].setVisibility(View.GONE);
			}
			
			//state(NEW)_________End_______________End_______________End_______________End__________
		}
		
		// Read-only view of a saved new row; unlike ISCHANGED it keeps its state, so it renders
		// this way on every call until a button changes it.
		if(statesBase.get(Integer.toString(position)) == state.ISNEW){
			//State(ISNEW): BEGIN__________BEGIN______________BEGIN________________BEGIN_________
			viewBase[position].removeAllViews();
			for(int i = 0;i<fillTableBase.length;i++){
				//Const Data______________Begin
				int ciNum = -1; 
				if(isCI){
					for(int k = 0 ;  k < cIsPosition.length ; k++){
						if( i == cIsPosition[k] ){
							ciNum = k;
						}
					}
				}
				//const Data______________End
				
				txt[position][i] = new TextView(contexBase);
				// The transparent colour is replaced a few lines below by the bordered
				// CellDrawable.
				txt[position][i].setBackgroundColor(Color.TRANSPARENT);
				txt[position][i].setTextColor(Color.BLACK);
				txt[position][i].setGravity(Gravity.CENTER);
				txt[position][i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
				txt[position][i].setSingleLine();
				
				//Cell Style ...Begin
				CellDrawable cellDrawable = new CellDrawable(0,0,0,1,Color.BLACK,0);
				txt[position][i].setBackgroundDrawable(cellDrawable);
				
				if(ciNum !=-1){
					txt[position][i].setText(cIsArray.get(ciNum).get(values[position][findNumOfMethod(fillTableBase[i])]));
					
				}
				else{
					txt[position][i].setText(values[position][findNumOfMethod(fillTableBase[i])]);
				}
				txt[position][i].setMinWidth((int)(180 * Resources.getSystem().getDisplayMetrics().density));
			}
			
			btnEdit[position] = new Button(contexBase);
			btnEdit[position].setText("ویرایش");
			btnEdit[position].setTextColor(Color.BLACK);
			btnEdit[position].setGravity(Gravity.CENTER);
			btnEdit[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnEdit[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			// Editing a saved new row reopens it in NEW, so saving again returns it to ISNEW.
			btnEdit[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.NEW);					
					getView(position, null,parent);
				}
			});
			
			btnDelete[position] = new Button(contexBase);
			btnDelete[position].setText("حذف");
			btnDelete[position].setTextColor(Color.BLACK);
			btnDelete[position].setGravity(Gravity.CENTER);
			btnDelete[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnDelete[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			// Deleting a saved new row sets NULL rather than DELETED and does not invalidate the
			// list.
			btnDelete[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.NULL);					
					getView(position, null,parent);
				}
			});
			
			if(!rowBuilt){
				viewBase[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				viewBase[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}else{
				objectGrid.buttonsLayout[position].removeAllViews();
				objectGrid.buttonsLayout[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				objectGrid.buttonsLayout[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
			}
			
			if(isSize){
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams(widthSizes[i],(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			else{
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(height*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			
			if(!enableButtons){
				btnEdit[position].setVisibility(View.GONE);
				btnDelete[position].setVisibility(View.GONE);
			}
			//State(ISNEW): END____________END________________END__________End__________
		}
		
		// Collapsed row for a cancelled or deleted new row: empty cells and buttons are still
		// built so the layout keeps its column structure.
		if(statesBase.get(Integer.toString(position)) == state.NULL){
			viewBase[position].removeAllViews();
			// The row gets a new layout, so the collapsed version reaches the screen only after
			// the list asks for this row again.
			viewBase[position] = new LinearLayout(contexBase);
			viewBase[position].setOrientation(LinearLayout.HORIZONTAL);
			for(int i = 0;i<fillTableBase.length;i++){
					
					
					txt[position][i] = new TextView(contexBase);
					txt[position][i].setTextColor(Color.BLACK);
					txt[position][i].setGravity(Gravity.CENTER);
					txt[position][i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
					
					//Cell Style ...Begin
					CellDrawable cellDrawable = new CellDrawable(0,0,0,1,Color.BLACK,0);
					txt[position][i].setBackgroundDrawable(cellDrawable);
					//Cell Style ...End	
					txt[position][i].setMinWidth((int)(180 * Resources.getSystem().getDisplayMetrics().density));
				
			}
			
			btnEdit[position] = new Button(contexBase);
			btnEdit[position].setText("ویرایش");
			btnEdit[position].setTextColor(Color.BLACK);
			btnEdit[position].setGravity(Gravity.CENTER);
			btnEdit[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnEdit[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			// Editing a collapsed row moves it to DIRTY, which builds full-height editors again.
			btnEdit[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.DIRTY);				
					getView(position, null,parent);
				}
			});
			
			btnDelete[position] = new Button(contexBase);
			btnDelete[position].setText("حذف");
			btnDelete[position].setTextColor(Color.BLACK);
			btnDelete[position].setGravity(Gravity.CENTER);
			btnDelete[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnDelete[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			btnDelete[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.put(Integer.toString(position), state.DELETED);					
					getView(position, null,parent);
					
					getCount();
					
					notifyDataSetInvalidated();		
					
				}
			});
			
			// the row is collapsed to zero height
			if(!rowBuilt){
				// Multiplying 0 by the density keeps the height at 0 px on every screen while
				// widths stay the same as in the visible states.
				viewBase[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
				viewBase[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
			}else{
				objectGrid.buttonsLayout[position].removeAllViews();
				objectGrid.buttonsLayout[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
				objectGrid.buttonsLayout[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
			}
			
			if(isSize){
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams(widthSizes[i],(int)(0*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			else{
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			
			
			if(!enableButtons){
				btnEdit[position].setVisibility(View.GONE);
				btnDelete[position].setVisibility(View.GONE);
			}
		}
		
		// Removed row: both the row layout and the grid's button layout for this index are
		// replaced by new empty ones, then zero-height cells and buttons are added.
		if(statesBase.get(Integer.toString(position)) == state.DELETED){
			//state(DELETED)_________Begin_______________Begin_______________Begin_______________Begin__________
			viewBase[position].removeAllViews();
			
			viewBase[position] = new LinearLayout(contexBase);
			viewBase[position].setOrientation(LinearLayout.HORIZONTAL);
			
			// The old button layout is cleared before being replaced, which detaches the buttons
			// built for the row's earlier state.
			objectGrid.buttonsLayout[position].removeAllViews();
			objectGrid.buttonsLayout[position] = new LinearLayout(contexBase);
			objectGrid.buttonsLayout[position].setOrientation(LinearLayout.HORIZONTAL);
			
			for(int i = 0;i<fillTableBase.length;i++){
					
					
					txt[position][i] = new TextView(contexBase);
					txt[position][i].setTextColor(Color.BLACK);
					txt[position][i].setGravity(Gravity.CENTER);
					txt[position][i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
					
					//Cell Style ...Begin
					CellDrawable cellDrawable = new CellDrawable(0,0,0,1,Color.BLACK,0);
					txt[position][i].setBackgroundDrawable(cellDrawable);
					//Cell Style ...End			
			}
			
			btnEdit[position] = new Button(contexBase);
			btnEdit[position].setText("ویرایش");
			btnEdit[position].setTextColor(Color.BLACK);
			btnEdit[position].setGravity(Gravity.CENTER);
			btnEdit[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnEdit[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			btnEdit[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.remove(Integer.toString(position));
					statesBase.put(Integer.toString(position), state.DIRTY);				
					getView(position, null,parent);
				}
			});
			
			btnDelete[position] = new Button(contexBase);
			btnDelete[position].setText("حذف");
			btnDelete[position].setTextColor(Color.BLACK);
			btnDelete[position].setGravity(Gravity.CENTER);
			btnDelete[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			btnDelete[position].setMinWidth((int)(100 * Resources.getSystem().getDisplayMetrics().density));
			btnDelete[position].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					statesBase.put(Integer.toString(position), state.DELETED);					
					getView(position, null,parent);
					
					getCount();
					
					notifyDataSetInvalidated();		
					
				}
			});
			
			// After an earlier build the zero-height buttons go into the new layout placed in
			// objectGrid.buttonsLayout just above.
			if(!rowBuilt){
				viewBase[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
				viewBase[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
			}else{
				objectGrid.buttonsLayout[position].removeAllViews();
				objectGrid.buttonsLayout[position].addView(btnEdit[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
				objectGrid.buttonsLayout[position].addView(btnDelete[position],new LayoutParams((int)(100*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
			}
			
			if(isSize){
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams(widthSizes[i],(int)(0*Resources.getSystem().getDisplayMetrics().density)));
				}
			}else{
				for(int i = 0;i<fillTableBase.length;i++){
					viewBase[position].addView(txt[position][i],new LayoutParams((int)(180*Resources.getSystem().getDisplayMetrics().density),(int)(0*Resources.getSystem().getDisplayMetrics().density)));
				}
			}
			
			
			if(!enableButtons){
				btnEdit[position].setVisibility(View.GONE);
				btnDelete[position].setVisibility(View.GONE);
			}
			//state(DELETED)_________End_______________End_______________End_______________End__________
		}
		// Returns the row layout kept in viewBase; convertView is never reused, and a state with
		// no matching block returns the layout unchanged.
		return viewBase[position];
	}
	
	
	/**
	 * Maps a property name to its packed getter index, e.g. "Title" looks for "getTitle"; callers
	 * use the result directly as an index into values, so every key passed must name a getter of
	 * the entity.
	 */
	public int findNumOfMethod(String key){
		String getterName = "get" + key;
		// Scans from slot 0 and returns the first match; slots after the last getter hold null and
		// would throw if reached.
		for(int i=0;i<getMethods.length;i++){
			if(getMethods[i].equals(getterName))
				return i;
		}
		// -1 marks a name with no getter; any caller indexing values with it throws.
		return -1;
	}
	
	/**
	 * Row height in dp, multiplied by the system density wherever a row is laid out; the collapsed
	 * states use 0 instead.
	 */
	int height = 40;
	
	Class activityClass;
	/**
	 * When false every button is built but set to GONE.
	 */
	public boolean enableButtons = true;
	/**
	 * Appends a blank object of the entity class and marks its index NEW so the next getView for
	 * it builds the new-row editors.
	 */
	public void newItem(){
		try{
			// Example: with 5 objects the key is "5", which is the index the item gets when
			// appended below; the state is recorded before instantiation, so it stays even if
			// creating the item fails.
			statesBase.put(Integer.toString(getCount()), state.NEW);
			
			// Loads the class by name and needs a public no-argument constructor; any failure is
			// caught below and printed, and no item is added.
			Object item = Class.forName(this.entity.getName()).getConstructor().newInstance();
			for(int i = 0 ; i < this.fillTableBase.length ; i++){
				for(Method method : this.methods){
					// Each displayed property is set to "" through its String setter, so all cells
					// of the new row start blank.
					if(method.getName().equals("set" + this.fillTableBase[i])){
						try {
							method.invoke(item, "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// objects grows by one, and getCount reflects it at once.
			objects.add(item);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
