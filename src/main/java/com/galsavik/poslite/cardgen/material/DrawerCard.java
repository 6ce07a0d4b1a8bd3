/*
 * Renders a container card as a drawer layout. buildView creates the layout, and applyProperties
 * casts it, so the view must exist first; it marks the layout to fit system windows and then
 * applies the base properties. populate renders one child for each entry of the optional "items"
 * array and then registers a listener: when the drawer opens and the context is a BaseActivity,
 * the listener asks that activity to show a walkthrough for this card's config. validateParent
 * returns false for every parent.
 */
package com.galsavik.poslite.cardgen.material;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import app.card.BaseComponent;
import app.card.ContainerElement;

import com.galsavik.poslite.activities.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerCard extends ContainerElement {

  /**
   * Holds DrawerLayout's simple name, not this class's, and is used only in the listener's
   * non-null checks.
   */
  public String logTag = DrawerLayout.class.getSimpleName();

  public DrawerCard(JSONObject config, JSONObject sharedConfig, ContainerElement parent) {
    super(config, sharedConfig, parent);
  }

  public DrawerCard(JSONObject config, JSONObject sharedConfig, ViewGroup parent) {
    super(config, sharedConfig, parent);
  }

  @Override
  public void applyProperties() throws JSONException {

    ((DrawerLayout)view).setFitsSystemWindows(true);

    super.applyProperties();
  }

  @Override
  public void populate() throws JSONException {

    // With no "items" key the method returns before the listener is registered, so that drawer
    // never triggers the walkthrough when it opens.
    if(!config.has("items"))
      return;

    JSONArray items = config.getJSONArray("items");

    for(int i=0; i<items.length(); i++) {

      JSONObject item = items.getJSONObject(i);

      BaseComponent drawerItem = createChild(item);
      drawerItem.render(getContext(), true);

    }

    DrawerLayout dl = (DrawerLayout)view;

      // The listener logs nothing: the Intrinsics calls only throw if the tag or message is null,
      // and onDrawerSlide does nothing.
      DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
          @Override
          public void onDrawerOpened(View drawerView) {
            Intrinsics.checkNotNull(logTag, "tag");
            try {
              // Any other kind of context skips the walkthrough without error.
              if(getContext() instanceof BaseActivity) {
                BaseActivity context = (BaseActivity) getContext();
                // A JSONException from the walkthrough is caught and printed here, so it does not
                // leave the drawer callback.
                context.showWalkThrough(DrawerCard.this, DrawerCard.this.config, true);
                                                
              }
            }catch (JSONException ex) {
              ex.printStackTrace();
            }
          }

          @Override
          public void onDrawerClosed(View drawerView) {
            Intrinsics.checkNotNull(logTag, "tag");
          }

          @Override
          public void onDrawerSlide(View drawerView, float slideOffset) {
          }

          @Override
          public void onDrawerStateChanged(int newState) {
            String message = " onDrawerStateChanged " + newState;
            Intrinsics.checkNotNull(logTag, "tag");
            Intrinsics.checkNotNull(message, "value");
          }
        };

      // Register the listener on the drawer's listener list
      Objects.requireNonNull(dl);
      dl.addDrawerListener(drawerListener);

  }

  @Override
  public boolean validateParent(ContainerElement parentComponent) {

    return false;
  }

  @Override
  public View buildView(Context context) {
    return new DrawerLayout(context);
  }

}
