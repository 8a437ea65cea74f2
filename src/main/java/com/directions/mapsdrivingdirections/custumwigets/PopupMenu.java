/*
 * An overlay made of a dimmed full-size backdrop with a top-right ListView of menu items on top of
 * it. Opening slides the list down and fades the backdrop in, and closing reverses both. A state
 * field with closed, opening, open and closing values gates every open and close request. The
 * animation end listener finishes each transition and hides the overlay after closing. Tapping an
 * item while open closes the menu at once and hands the item to the click listener. Touching the
 * backdrop closes it with animation.
 */
package com.directions.mapsdrivingdirections.custumwigets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PopupMenu extends RelativeLayout{
	private ListView list;
	public MenuAdapter adapter;
	private View behind_view;
	private RelativeLayout.LayoutParams listLayoutParams;
	private TranslateAnimation list_ani;
	private AlphaAnimation behind_ani;
	/**
	 * Milliseconds for a slide across the full layout height; animation() scales it by the list's
	 * share of that height.
	 */
	private long ANIMATION_DURATION = 250;
	/**
	 * Fraction of the layout height kept as a bottom margin under the list in onSizeChanged.
	 */
	private float MENU_HEIGHT = 0.2f;
	/**
	 * Maximum list width in dp, converted to pixels with the screen density.
	 */
	private float MENU_WIDTH = 256f;
	/**
	 * Background resource stamped onto items added after setItemBackground; earlier items keep the
	 * value they got, and 0 means transparent.
	 */
	private int bg_item;
	private final int STATE_CLOSE = 0,STATE_OPENING = 1,STATE_OPEN = 2,STATE_CLOSING = 3;
	public int state;
	public OnMenuClickListener lsn_click;
	
	/**
	 * The backdrop is added before the list so the list draws above it. The overlay starts hidden
	 * and closed.
	 */
	public PopupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList();
		initBehindView();
		addView(behind_view);
		addView(list);
		setVisibility(View.INVISIBLE);
		state = STATE_CLOSE;
	}

	

	/**
	 * A value holder for one menu entry; the adapter reports its id as the list item id.
	 */
	public class PopupItem {

		private int itemId;
		private String label_str;
		private int icon_id;
		private int bg_id;

	
		
		public PopupItem(int id, String label, int icon, int bg) {
			itemId = id;
			label_str = label;
			icon_id = icon;
			bg_id = bg;
		}

		/** return background resource ID */
		public int getBgRID() {
			return bg_id;
		}

		/** return item ID */
		public int getID() {
			return itemId;
		}

		/** return icon resource ID */
		public int getIconRID() {
			return icon_id;
		}

		/** return item label */
		public String getLabel() {
			return label_str;
		}
	}
	/** Animation processing */
	private void animation() {
		// Calls during a transition are ignored, so repeated taps do not restart a running
		// animation.
		if (state != STATE_OPENING && state != STATE_CLOSING) {
			// For example, a 400 px list in an 800 px layout gives 250 × 0.5 = 125 ms.
			long duration = (long) (ANIMATION_DURATION * ((float) list
					.getHeight() / getHeight()));

			if (state == STATE_CLOSE) {
				state = STATE_OPENING;

				list.requestLayout();
				// The list moves from one list-height above its resting place down to it.
				list_ani = new TranslateAnimation(0, 0, -list.getHeight(), 0);
				behind_ani = new AlphaAnimation(0, 1);
			} else {
				state = STATE_CLOSING;
				list_ani = new TranslateAnimation(0, 0, 0, -list.getHeight());
				behind_ani = new AlphaAnimation(1, 0);
			}
			list_ani.setDuration(duration);
			behind_ani.setDuration(duration);
	
			list_ani.setAnimationListener(new Animation.AnimationListener() {
					
				@Override
				public void onAnimationStart(Animation animation) {
						
				}
					
				@Override
				public void onAnimationRepeat(Animation animation) {
						
				}
					
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only the end of a slide moves the state on; a close also hides the overlay
					// here.
					if (state == STATE_OPENING) {
						state = STATE_OPEN;
					}else if(state == STATE_CLOSING){
						setVisibility(View.INVISIBLE);
						state = STATE_CLOSE;
					}
				}
			});
	
		list.startAnimation(list_ani);
		behind_view.startAnimation(behind_ani);
		// The overlay is made visible for both directions so a closing slide can be seen; the end
		// listener hides it afterwards.
		setVisibility(View.VISIBLE);
		}
	}

	/** add a menu item; "icon" supports a resource ID, leave it as 0 if you don't need it */
	public void addItem(int id, String label, int icon) {
		// The adapter is told at once so the list shows the new row.
		adapter.addItem(new PopupItem(id, label, icon, bg_item));
		adapter.notifyDataSetChanged();
		}

	/** close menu */
	public void close() {
		// Has no effect unless the menu is fully open.
		if (state == STATE_OPEN)
			animation();
	}

	/** close menu, set true with animation */
	public void close(boolean animation) {
		if (state == STATE_OPEN) {
			if (animation) {
				animation();
			} else {
				// noani toggles, so from the open state this closes immediately.
				noani();
			}
		}
	}

	/** is menu opened */
	public boolean isOpen() {
		return state == STATE_OPEN;
	}

	private void initBehindView() {
		behind_view = new View(getContext());
		LayoutParams rllp = new LayoutParams( LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		behind_view.setLayoutParams(rllp);
		behind_view.setBackgroundColor(Color.argb(0x7f, 0, 0, 0));
		// Returning true consumes every touch on the backdrop, so nothing beneath receives it
		// while the overlay is visible.
		behind_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				close();
				return true;
			}
		});
	}

	/** init list */
	@SuppressLint("NewApi") private void initList() {
		// The list wraps its content, sits at the top right, and has no dividers, scrollbars or
		// fading edges.
		list = new ListView(getContext());
		listLayoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		list.setLayoutParams(listLayoutParams);
		list.setDivider(null);
		list.setDividerHeight(0);
		list.setBackgroundColor(Color.argb(0, 0, 0, 0));
		list.setCacheColorHint(0);
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);

		 list.setFastScrollEnabled(true);
		list.setVerticalFadingEdgeEnabled(false);
		list.setVerticalScrollBarEnabled(false);
		list.setHorizontalFadingEdgeEnabled(false);
		list.setHorizontalScrollBarEnabled(false);

		adapter = new MenuAdapter(getContext());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Clicks count only when fully open; the menu closes without animation before the
				 // listener runs, so the listener sees it closed.
				 if (isOpen()) {
					 	close(false);
					 	if (lsn_click != null) {
							 lsn_click.onClick(adapter.getItem(position)); 
					 	}
				}
			}
		});
	}
	
	/**
	 * Toggles the menu state without animation
	 */
	private void noani() {
		// Toggles by state: closed or closing becomes open, and open or opening becomes closed,
		// with no animation.
		if (state != STATE_OPEN && state != STATE_OPENING) {
			state = STATE_OPEN;
			setVisibility(View.VISIBLE);
		}else{
			state = STATE_CLOSE;
			setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		 // The bottom margin is 20% of the height, so h = 1000 gives 200 px. The width is capped
		 // at 256 dp: at density 2 the cap is 512 px, so w = 1080 yields 512 while w = 400 stays
		 // 400.
		 LayoutParams listlp = (LayoutParams)list.getLayoutParams();
		 listlp.bottomMargin = (int) (MENU_HEIGHT * h);
		 int maxWidth = (int) (MENU_WIDTH * getContext().getResources().getDisplayMetrics().density);
		 if (w > maxWidth) {
			listlp.width = maxWidth;
		 }else{
			listlp.width = w;
		 }
		 list.setLayoutParams(listlp);
	}

	/** open menu */
	public void open() {
		if (state == STATE_CLOSE)
			animation();
	}

	/** open menu, set true with animation */
	public void open(boolean animation) {
		if (state == STATE_CLOSE) {
			if (animation) {
				animation();
			} else {
				noani();
			}
		}
	}

	/** set background drawable resource ID for menu item */
	public void setItemBackground(int id) {
		bg_item = id;
	}

	/** set menu click listener */
	public void setOnMenuClickListener(OnMenuClickListener listener) {
		lsn_click = listener;
	}

	/** inner class: Adapter */
	private class MenuAdapter extends BaseAdapter {
		private ArrayList<PopupMenu.PopupItem> items = new ArrayList<PopupMenu.PopupItem>();
		private Context context;

		public MenuAdapter(Context context) {
			this.context = context;
		}

		public void addItem(PopupMenu.PopupItem item) {
			items.add(item);
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public PopupMenu.PopupItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the item's own id, not its position.
			return items.get(position).getID();
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PopupMenu.PopupItem item = items.get(position);
			// A recycled TextView is reused; the setup below runs only for a new view.
			TextView view = (TextView) convertView;

			// At density 2, dp_48 is 96 px and dp_16 is 9 px.
			int dp_48 = (int) (48.0f * context.getResources()
					.getDisplayMetrics().density);
			int dp_16 = dp_48 / 10;
			if (view == null) {
				view = new TextView(context);
				view.setGravity(android.view.Gravity.CENTER_VERTICAL);
				view.setPadding(dp_16, dp_16, dp_16*2, dp_16);
				
				view.setClickable(false);
				view.setTextColor(Color.WHITE);
				
				// Text size is 8 typographic points, independent of the scaled-pixel setting.
				view.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8);
				view.setCompoundDrawablePadding(dp_16);
				view.setLayoutParams(new ListView.LayoutParams(
						ListView.LayoutParams.MATCH_PARENT,
						ListView.LayoutParams.WRAP_CONTENT));
			}

			view.setText(item.getLabel());

			// set left icon
			if (item.getIconRID() != 0) {
				// The icon is drawn at dp_48 square on the left.
				Drawable icon = context.getResources().getDrawable(
						item.getIconRID());
				icon.setBounds(0, 0, dp_48, dp_48);
				view.setCompoundDrawables(icon, null, null, null);
			} else {
				// The drawable is cleared so a recycled view does not keep a previous item's icon.
				view.setCompoundDrawables(null, null, null, null);
			}

			// set item background
			if (item.getBgRID() != 0) {
				// A zero resource id gets a transparent color instead, which also resets a
				// recycled view's old background.
				view.setBackgroundResource(item.getBgRID());
			} else {
				// Solid background
				view.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
			return view;
		}
	}

	/** MenuClick Callback Interface */
	public interface OnMenuClickListener {
		/**
		 * Receives the tapped PopupItem after the menu has already closed.
		 */
		public void onClick(PopupMenu.PopupItem menu);
	}
}
