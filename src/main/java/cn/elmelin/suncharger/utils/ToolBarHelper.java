/*
 * Wraps a screen's own layout in a vertical LinearLayout whose first child is the inflated
 * toolbar. The constructor builds the whole tree at once. Callers then install getContentView() as
 * the activity's content, take getToolBar() to configure the bar, and set its title text through
 * setmTitle.
 */
package cn.elmelin.suncharger.utils;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elmelin.suncharger.R;

/**
 * Puts a toolbar, with a back button and a centred title, over the given layout.
 */
public class ToolBarHelper {

    private final LinearLayout contentView;
    private final Toolbar toolBar;
    private final TextView title;

    public ToolBarHelper(Activity activity, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // Inflating against contentView without attaching resolves the toolbar's XML layout
        // attributes as LinearLayout params. Adding it before the user layout keeps it on top.
        toolBar = (Toolbar) inflater.inflate(R.layout.toolbar, contentView, false);
        title = toolBar.findViewById(R.id.toolbar_title);
        contentView.addView(toolBar);
        View userView = inflater.inflate(layoutId, contentView, false);
        // With MATCH_PARENT height in a vertical LinearLayout, the user layout fills whatever
        // height the toolbar leaves, whatever size its own root declares.
        contentView.addView(userView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public Toolbar getToolBar() {
        return toolBar;
    }

    public void setmTitle(String text) {
        title.setText(text);
    }
}
