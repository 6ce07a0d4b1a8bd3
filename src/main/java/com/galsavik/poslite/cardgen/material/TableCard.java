/*
 * Renders a container card as a table layout whose grid is described by its config.
 * applyProperties first applies the base properties and makes all columns stretch and shrink. It
 * then builds "rows" × "cols" text cells, styling them from "colItems" in row-major order.
 * populate adds child components only when "rows" or "cols" holds a JSON array, so numeric counts
 * drive the grid and arrays drive child creation. Any parent is accepted.
 */
package com.galsavik.poslite.cardgen.material;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galsavik.poslite.R;

import app.card.BaseComponent;
import app.card.ContainerElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableCard extends ContainerElement {

  public TableCard(JSONObject config, JSONObject sharedConfig, ContainerElement parent) {
    super(config, sharedConfig, parent);
  }

  public TableCard(JSONObject config, JSONObject sharedConfig, ViewGroup parent) {
    super(config, sharedConfig, parent);
  }

  @Override
  public void applyProperties() throws JSONException {
    super.applyProperties();
    JSONObject item = super.config;
    ((TableLayout)view).setStretchAllColumns(true);
    ((TableLayout)view).setShrinkAllColumns(true);

    TableRow row = new TableRow(getContext());
    row.setGravity(Gravity.CENTER_HORIZONTAL);
    TableRow row2 = new TableRow(getContext());

    TableRow row3 = new TableRow(getContext());
    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();

    layoutParams.span = 6;

    JSONArray colItemArray = item.getJSONArray("colItems");
    // optInt returns 0 when the key is missing or is not a number, for example an array. The loops
    // then build no rows, although "colItems" must still exist, because getJSONArray above throws
    // otherwise.
    int cols = item.optInt("cols");
    int rows = item.optInt("rows");
    // The default -1 is MATCH_PARENT, so cells fill the row unless a max width or height is given.
    int maxHeight = item.optInt("maxCellHeight", -1);
    int maxWidth = item.optInt("maxCellWidth", -1);
    // x runs through colItems across every row. With rows 2 and cols 3 the cells read indices 0 to
    // 5, so colItems needs at least rows*cols objects or getJSONObject throws.
    int x = 0;

    for(int i = 0;i < rows; ++i) {
      TableRow row1 =  new TableRow(this.getContext());
      // Each row matches the parent width and is 250 pixels high.
      row1.setLayoutParams(new TableRow.LayoutParams(-1, 250));


      for(int j = 0; j < cols; ++j) {
        TextView textView = new TextView(this.getContext());
        textView.setText(colItemArray.getJSONObject(x).optString("text"));
        textView.setLayoutParams(new TableRow.LayoutParams(maxWidth, maxHeight));


        textView.setBackgroundResource(R.drawable.cell_shape);
        textView.setPadding(5, 5, 5, 5);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // A true "centerAll" replaces the default horizontal centering with centering on both
        // axes.
        if(colItemArray.getJSONObject(x).has("centerAll") && colItemArray.getJSONObject(x).optBoolean("centerAll")) {
          textView.setGravity(Gravity.CENTER );
        }

        if(colItemArray.optJSONObject(x).has("color")) {
          // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
          // stops the whole table build.
          textView.setTextColor(Color.parseColor(colItemArray.getJSONObject(x).optString("color")));
        }

        if(colItemArray.optJSONObject(x).has("typeface") && getContext()!=null) {
          // The typeface name becomes an asset path, for example "Bold" loads fonts/Bold.ttf. A
          // missing file makes createFromAsset fail.
          textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s.ttf",
            colItemArray.optJSONObject(x).optString("typeface"))));
        }
        row1.addView(textView);
        ++x;
    }

      ((TableLayout)view).addView(row1);
    }
  }

  @Override
  public void populate() throws JSONException {
    if(!config.has("rows") && !config.has("cols"))
     return;

    // "rows" wins over "cols" when both are present. Whichever is used must be a JSON array, or
    // nothing is added: numbers there are the grid's counts, which applyProperties builds.
    if(!(config.opt(config.has("rows") ? "rows" : "cols") instanceof JSONArray))
      return;
    JSONArray items = config.has("rows") ? config.getJSONArray("rows") : config.getJSONArray("cols");

    for(int i=0; i<items.length(); i++) {

      JSONObject item = items.getJSONObject(i);

      BaseComponent drawerItem = createChildWithExtra(item, sharedConfig);
      drawerItem.render(getContext(), true);

    }
  }

  @Override
  public boolean validateParent(ContainerElement parentComponent) {
    return true;
  }

  @Override
  public View buildView(Context context) {

    return new TableLayout(context);
  }

}
