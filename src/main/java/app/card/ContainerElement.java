/*
 * Base for components that hold child components in a view group. Rendering runs the base render
 * first, then the subclass's populate step, and returns the rendered view. Lookup by id climbs to
 * the top container through parent links and then searches the tree depth first.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContainerElement<K extends ViewGroup> extends BaseComponent<View> {
    /**
     * Mutable list of direct children; findChildById reads only this list, so children must be
     * added here before lookups can find them.
     */
    public List<BaseComponent> children = new ArrayList<>();

    public abstract void populate() throws JSONException;

    public ContainerElement(JSONObject jSONObject, JSONObject jSONObject2, ViewGroup viewGroup) {
        super(jSONObject, jSONObject2, viewGroup);
    }

    public ContainerElement(JSONObject jSONObject, JSONObject jSONObject2, ContainerElement containerElement) {
        super(jSONObject, jSONObject2, containerElement);
    }

    @Override
    public View render(Context context, boolean z) throws JSONException {
        super.render(context, z);
        populate();
        ViewGroup viewGroup = (ViewGroup) this.view;
        return viewGroup;
    }

    public BaseComponent findChildById(int i) {
        // Depth first and in list order: a child's descendants are searched before its later
        // siblings, and the first match wins when ids repeat.
        for (BaseComponent baseComponent : this.children) {
            if (baseComponent.viewId == i) {
                return baseComponent;
            }
            if (baseComponent instanceof ContainerElement) {
                BaseComponent findById = ((ContainerElement) baseComponent).findChildById(i);
                if (findById != null) {
                    return findById;
                }
            }
        }
        return null;
    }

    // Walks up to the root container, which then searches its descendants.
    public BaseComponent findById(int i) {
        if (this.viewId == i) {
            return this;
        }
        ContainerElement containerElement = this.parent;
        if (containerElement != null) {
            return containerElement.findById(i);
        }
        // Reached only at the root, so every lookup searches the whole tree from the top; null
        // means no component has that id.
        return findChildById(i);
    }

    @Override
    public void applyProperties() throws JSONException {
        super.applyProperties();
    }
}
