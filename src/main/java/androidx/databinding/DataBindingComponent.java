package androidx.databinding;

/**
 * The app's binding-component type (generated per app by the data-binding compiler, which this
 * build does not run). No binding adapter here needs a component, so it has no members.
 */
public interface DataBindingComponent {
}
