/*
 * A horizontal strip of tabs, each showing a name and a coloured count, built from a list of
 * JsonData models inside the LinearLayout that is this view's first child. setTextByModels clears
 * and rebuilds the tabs. buildItems wires each tab's click handling, which tracks selectedIndex
 * and acts on checkable and multiSelect. It either highlights the tab and calls the select or
 * click listener, or flips the tab's check icon and calls the check listener. setSelection and
 * setMultiCheck act on the same tabs from code.
 */
package net.norbenix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norbenix.R;
import net.norbenix.util.JsonData;
import net.norbenix.util.ViewAnimations;

public class MyScrollNumTab extends HorizontalScrollView{
	
	private LinearLayout container;
	/**
	 * countViews, nameViews and itemViews stay aligned by index: entry i of each belongs to tab i.
	 */
	private List<TextView> countViews=new ArrayList<TextView>();
	private List<TextView> nameViews=new ArrayList<TextView>();
	private List<View> itemViews = new ArrayList<View>();
	private OnItemCheckListener checkListener;
	private OnItemClickListener clickListener;
	private OnItemSelectListener selectListener;
	private int itemCount;
	private boolean multiSelect;
	/**
	 * -1 means no tab is selected.
	 */
	private int selectedIndex=-1; 
	private boolean checkable;
	/**
	 * The count colour is picked by tab index. With 15 entries, the colours repeat from the 16th
	 * tab.
	 */
	private CharSequence[] itemColors={
			"#ffc038","#8ecf6e","#f86c8d","#48adea","#b474c2"
			,"#cfa05b","#7b93f5","#f86c8d","#48adea","#b474c2"
			,"#ffc038","#8ecf6e","#f86c8d","#48adea","#b474c2"
	};
	private Context context;

	public MyScrollNumTab(Context context) {
		super(context);
		this.context = context;
	}

	public MyScrollNumTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// itemCount is still 0 here, so this call adds no tabs and never touches the still-null
		// container.
		this.buildItems();
	}

	public MyScrollNumTab(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	private void clearBackgrounds(){
		for(View v:itemViews){
			v.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * container is taken from the first child in setTextByModels, so no measure pass is needed
	 * first.
	 */
	private void buildItems() {
		// The first loop inflates the tabs and fills the three lists; the second wires clicks once
		// every tab exists.
		for(int i = 0; i < itemCount; i++){			
			View  v = inflate(context,R.layout.scroll_num_tab_item, null);
			TextView nameTv = (TextView) v.findViewById(R.id.tv_name);
			TextView numTv = (TextView) v.findViewById(R.id.tv_num);
			numTv.setTextColor(Color.parseColor(itemColors[i % itemColors.length].toString()));
			countViews.add(numTv);
			nameViews.add(nameTv);
			itemViews.add(v);
			container.addView(v);
		}
		for(int i = 0; i < itemCount; i++){
			final View v = itemViews.get(i);
			final ImageView tabIcon = (ImageView) v.findViewById(R.id.tab_iv);
			// The tag stores the tab's index, and the click handler reads it back with parseInt.
			v.setTag(i);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int index = Integer.parseInt(view.getTag().toString());
					// Clicking the already selected tab does something only in multiSelect mode:
					// it resets the background to white, reports the unselect and sets
					// selectedIndex back to -1.
					if(index==selectedIndex){
						if(multiSelect){
							ViewAnimations.pulseView(view);
							view.setBackgroundColor(Color.parseColor("#ffffff"));
							clickListener.onItemUnselected(selectedIndex);
							selectedIndex=-1;
							if(checkable){
								if(tabIcon.getVisibility()==View.VISIBLE){	
									tabIcon.setVisibility(View.GONE);
									checkListener.onItemCheckChanged(selectedIndex, false);
								}else{
									tabIcon.setVisibility(View.VISIBLE);
									checkListener.onItemCheckChanged(selectedIndex, true);
								}
							}
						}
					}else{
						// A different tab becomes the selected one. In plain mode every background
						// is reset to white, this tab gets #eeeeee, and either the click or the
						// select listener is told, depending on multiSelect.
						selectedIndex = index;
						if(!checkable){
							ViewAnimations.pulseView(view);
							clearBackgrounds();
							view.setBackgroundColor(Color.parseColor("#eeeeee"));
							if(multiSelect){
								clickListener.onItemSelected(selectedIndex);
							}else{
								selectListener.onItemPicked(selectedIndex);
							}
						}else{
							// In checkable mode the check icon's visibility flips and the new
							// state is reported; backgrounds stay as they are.
							if(tabIcon.getVisibility()==View.VISIBLE){	
								tabIcon.setVisibility(View.GONE);
								checkListener.onItemCheckChanged(selectedIndex, false);
							}else{
								tabIcon.setVisibility(View.VISIBLE);
								checkListener.onItemCheckChanged(selectedIndex, true);
							}
						}
					}
				}
			});
		}
	}
	


	public int getIndex(){
		return this.selectedIndex;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// container is refreshed on every measure from the first child, which must be a
		// LinearLayout, and is set to lay tabs out horizontally.
		container = (LinearLayout)this.getChildAt(0);
		container.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setItemCheckListener(
			OnItemCheckListener itemCheckListener) {
		this.checkListener = itemCheckListener;
	}

	public void setItemClickListener(
			OnItemClickListener itemClickListener) {
		this.clickListener = itemClickListener;
	}

	public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
		this.selectListener = itemSelectListener;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public void setMultiCheck(int[] selectedIndeces){
		for(int i:selectedIndeces){
			// Only shows icons: selectedIndex is unchanged and no listener fires; each index must
			// lie in 0..itemCount-1.
			ImageView icon = (ImageView) itemViews.get(i).findViewById(R.id.tab_iv);
			icon.setVisibility(View.VISIBLE);
		}
	}
	
	public void setSelection(int index) {
		if(itemViews != null && itemViews.size() > 0){
			// performClick runs the tab's click handler, so the same listener calls follow as for
			// a user tap; index must be in range.
			itemViews.get(index).performClick();
		}
	}

	/**
	 * Each call replaces the tabs with one per model, and no tab is selected afterwards.
	 */
	public void setTextByModels(List<JsonData> models) {
		// Set first because buildItems loops up to itemCount.
		itemCount = models.size();
		container = (LinearLayout)this.getChildAt(0);
		container.removeAllViews();
		countViews.clear();
		nameViews.clear();
		itemViews.clear();
		selectedIndex = -1;
		buildItems();
		for(int i = 0; i < itemCount; i++){
			// Each model supplies the count under key "cnt" and the label under key "name".
			countViews.get(i).setText(models.get(i).getStr("cnt"));
			nameViews.get(i).setText(models.get(i).getStr("name"));
		}
	}

	public interface OnItemSelectListener {
		public void onItemPicked(int index);
	}

	public interface OnItemClickListener {
		public void onItemSelected(int index);

		public void onItemUnselected(int index);
	}

	public interface OnItemCheckListener {
		public void onItemCheckChanged(int index, boolean checked);
	}

}
