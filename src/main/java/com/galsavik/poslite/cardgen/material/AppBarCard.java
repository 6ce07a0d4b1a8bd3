/*
 * Renders a container card as an app bar layout. buildView creates the layout, and populate builds
 * one child component for each entry of the "items" array, with this card as the parent, and
 * renders it. Any parent is accepted, and no properties are added beyond the base class.
 */
package com.galsavik.poslite.cardgen.material;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;

import app.card.BaseComponent;
import app.card.ContainerElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBarCard extends ContainerElement {
  public AppBarCard(JSONObject config, JSONObject sharedConfig, ContainerElement parent) {
    super(config, sharedConfig, parent);
  }

  public AppBarCard(JSONObject config, JSONObject sharedConfig, ViewGroup parent) {
    super(config, sharedConfig, parent);
  }

  @Override
  public void applyProperties() throws JSONException {
    super.applyProperties();
  
  }

  @Override
  public void populate() throws JSONException {
    // getJSONArray throws JSONException when "items" is missing or is not an array, so an app bar
    // config must supply it; DrawerCard instead returns early.
    JSONArray items = config.getJSONArray("items");

    for(int i=0; i<items.length(); i++) {
      JSONObject item = items.getJSONObject(i);
      BaseComponent baseComponent = createChildFromConfig(item, sharedConfig, this);
      baseComponent.render(getContext(), true);
    }
  }

  @Override
  public boolean validateParent(ContainerElement parentComponent) {
    return true;
  }

  @Override
  public View buildView(Context context) {
    return new AppBarLayout(getContext(), null);
  }

}
