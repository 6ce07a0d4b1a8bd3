/*
 * Checks which component class BaseComponent.create builds for each "type" in view JSON, and that
 * render attaches the built view to the container it was given. The first test walks every entry
 * of types. For each one it builds minimal JSON with fields, wraps it under "structure", then
 * creates and renders it into a fresh FrameLayout of one real EventActivity. The second test
 * covers types that appear only as rows of a container: it builds a linear parent and finds each
 * child by id after render.
 */
package app.card

import android.content.Intent
import android.widget.FrameLayout
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.cardgen.material.AppBarCard
import com.galsavik.poslite.cardgen.material.CollapsingToolbarCard
import com.galsavik.poslite.cardgen.material.CoordinatorLayoutCard
import com.galsavik.poslite.cardgen.material.DrawerCard
import com.galsavik.poslite.cardgen.material.FrameLayoutCard
import com.galsavik.poslite.cardgen.material.TabLayoutCard
import com.galsavik.poslite.cardgen.material.TableCard
import com.galsavik.poslite.cardgen.material.ToolbarCard
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * BaseComponent.create builds, from view JSON, the component class each "type" names, and its
 * render puts that component's view into the container of a real EventActivity.
 */
@RunWith(RobolectricTestRunner::class)
class ComponentFactoryTest {

    /**
     * Insertion order keeps failures in a fixed order. Several types share one class (roundedCard
     * with linear, three layout types, both pagers), and an unrecognised type yields TextElement.
     */
    private val types: Map<String, Class<*>> = linkedMapOf(
        "linear" to ContainerComponent::class.java,
        "card" to CardGroup::class.java,
        "textView" to TextElement::class.java,
        "textDisplay" to TextDisplayCard::class.java,
        "constraint" to ContainerNode::class.java,
        "image" to ImageViewCard::class.java,
        "webView" to WebViewElement::class.java,
        "editText" to EditTextComponent::class.java,
        "progressBar" to CheckProgressCard::class.java,
        "button" to ButtonCard::class.java,
        "radioGroup" to RadioGroupNode::class.java,
        "checkBox" to CheckBoxCard::class.java,
        "radioButton" to RadioButtonNode::class.java,
        "pieChart" to ProgressNode::class.java,
        "scratchCard" to ScratchCardNode::class.java,
        "bannerScrollView" to BannerScrollViewCard::class.java,
        "textInput" to TextInputField::class.java,
        "tabs" to TabLayoutCard::class.java,
        "videoView" to VideoComponent::class.java,
        "customEditText" to TextInputView::class.java,
        "roundedCard" to ContainerComponent::class.java,
        "shimmer" to ShimmerListView::class.java,
        "scrollView" to LayoutContainer::class.java,
        "nestedScroll" to LayoutContainer::class.java,
        "relative" to LayoutContainer::class.java,
        "list" to RecyclerComponent::class.java,
        "lottieAnimation" to AnimationRatingCard::class.java,
        "appBar" to AppBarCard::class.java,
        "coordinator" to CoordinatorLayoutCard::class.java,
        "collapsingToolbar" to CollapsingToolbarCard::class.java,
        "toolbar" to ToolbarCard::class.java,
        "viewPager" to PagerCard::class.java,
        "viewPager2" to PagerCard::class.java,
        "tableLayout" to TableCard::class.java,
        "frame" to FrameLayoutCard::class.java,
        "spinner" to SpinnerCard::class.java,
        "drawer" to DrawerCard::class.java,
        "swipeRefreshLayout" to SwipeRefreshCard::class.java,
        "signSeekBar" to SeekBarView::class.java,
        "expandableList" to ExpandableListCard::class.java,
        "somethingUnknown" to TextElement::class.java
    )

    /**
     * What a server screen gives beyond type/id/text: a Lottie card loads its animation from a URL,
     * app bar, coordinator and spinner require their "items" (a spinner's are text views) and a
     * table its "colItems".
     */
    private fun fields(type: String, server: StubServer): JSONObject {
        // Every type gets id 7 and its own name as text; the when below adds only what particular
        // types require.
        val structure = JSONObject().put("type", type).put("id", 7).put("text", type)
        // No else branch: all other types are built from the three base keys alone.
        when (type) {
            "lottieAnimation" -> structure.put("lottieUrl", server.baseUrl() + "/media/anim.json")
            "appBar", "coordinator", "spinner" -> structure.put("items",
                JSONArray().put(JSONObject().put("type", "textView").put("id", 70).put("text", "item")))
            "tableLayout" -> structure.put("colItems", JSONArray().put(JSONObject().put("text", "cell")))
        }
        return structure
    }

    @Test
    fun createBuildsTheComponentAndViewForEachType() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EventActivity::class.java)
            .putExtra("ActivityId", 1)
        val activity = Robolectric.buildActivity(EventActivity::class.java, intent).setup().get()
        // Serves the animation file that the Lottie entry's URL points to.
        val server = StubServer.start()
        for ((type, expected) in types) {
            // A fresh container per type, so the parent check below cannot match a view from an
            // earlier type.
            val container = FrameLayout(activity)
            // The structure is wrapped under "structure", while the second test passes bare JSON;
            // create accepts both.
            val json = JSONObject().put("structure", fields(type, server))
            val component = BaseComponent.create(json, JSONObject(), container)
            assertNotNull(type, component)
            // The type name is the assertion message, so a failure names the entry.
            assertEquals(type, expected, component!!.javaClass)
            val view = component.render(activity, true)
            assertNotNull(type, view)
            // render attaches the view directly to the container, with no extra layer between
            // them.
            assertSame(type, container, view!!.parent)
        }
        server.stop()
    }

    @Test
    fun childOnlyTypesAreBuiltByTheirContainer() {
        val activity = Robolectric.buildActivity(EventActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), EventActivity::class.java).putExtra("ActivityId", 1)).setup().get()
        // These types appear only inside a container's rows, so they are checked through a linear
        // parent.
        val json = JSONObject("""{"type":"linear","rows":[
            {"type":"ratingBar","id":11},{"type":"checkedTextView","id":12,"text":"x"},
            {"type":"horizontalScrollView","id":13},{"type":"signSeekBarTop","id":14}]}""")
        val root = BaseComponent.create(json, JSONObject(), FrameLayout(activity)) as ContainerElement<*>
        root.render(activity, true)
        // ratingBar shares the Lottie class, checkedTextView the progressBar class,
        // horizontalScrollView the layout container, and signSeekBarTop gets SignSeekBarItem
        // rather than SeekBarView.
        assertEquals(AnimationRatingCard::class.java, root.findById(11).javaClass)
        assertEquals(CheckProgressCard::class.java, root.findById(12).javaClass)
        assertEquals(LayoutContainer::class.java, root.findById(13).javaClass)
        assertEquals(SignSeekBarItem::class.java, root.findById(14).javaClass)
    }
}
