/*
 * Top-level helpers, exposed to Java as ImageLoader, for binding images to CustomImageView and
 * choosing a RecyclerView layout manager. loadImage sorts a URL by its prefix. Local drawable
 * names become resource IDs. GIFs go through Glide with GifImageTarget, and everything else goes
 * to loadWithPicasso.
 */
@file:JvmName("ImageLoader")

package app.image

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.galsavik.poslite.CustomImageView
import com.galsavik.poslite.R
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.bumptech.glide.load.engine.DiskCacheStrategy

fun loadImage(view: CustomImageView?, error: Drawable?, url: String?, imageSource: String, diskCacheStrategy: DiskCacheStrategy,fIsPlaceHolder: Boolean, width: Int, height: Int) {
  var finalUrl = url
  // When the URL or view is missing, the error drawable is shown at once, if one exists.
  if (url == null || view == null || view.context == null) {
    error?.let { view?.setImageDrawable(error) }
    return
  }

  if (url.startsWith("drawable://")) {
    var slugError = 0
    try {
      slugError = view.context.resources.getIdentifier(
        url.substring("drawable://".length),
        "drawable", view.context.packageName
      )
    } catch (e: Exception) {
      slugError = 0
    }

    if (slugError != 0) {
      view.setImageResource(slugError)
    }
  } else if (url.startsWith("raw://")) {
    loadWithPicasso(view, error, url, diskCacheStrategy, fIsPlaceHolder, width, height)
  } else if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url) || view.context != null) {
    // The source name is matched without regard to case. Unmatched names keep the URL as given,
    // and matched ones pass through HostSetting.url.
    if (imageSource.equals("akamai", ignoreCase = true)) {
      finalUrl = com.galsavik.poslite.HostSetting.url("https://cdn.example/pos/images/$url")
    } else if (imageSource.equals("poslite", ignoreCase = true)) {
      finalUrl = com.galsavik.poslite.HostSetting.url("https://pos.example/$url")
    }
    // This is a substring test, so ".gif" anywhere in the URL, including a query string, routes
    // the load to Glide.
    if (finalUrl?.contains(".gif") == true) {
      view.context?.let { context ->
        val gifRequest = Glide.with(context)
          .asGif()
          .override(width, height)
          .load(finalUrl).diskCacheStrategy(diskCacheStrategy)
        gifRequest.into(GifImageTarget(view))
      }
    } else {
      loadWithPicasso(view, error, finalUrl, diskCacheStrategy, fIsPlaceHolder, width, height)
    }
  }
}

fun loadWithPicasso(view: CustomImageView?, error: Drawable?, url: String?, cacheStrategy: DiskCacheStrategy?, isPlaceholder: Boolean, width: Int, height: Int) {
  // Nothing is loaded unless an error drawable is given.
  error?.let { error ->
  if (isPlaceholder) {
    val e = Picasso.get().load(url).noFade()
    // Placeholder loads skip both the memory and the network caches.
    e.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
    e.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
    e.fit()
    e.error(error)
    e.into(view, null)
  } else {
    val e = Picasso.get().load(url).noFade()
    e.fit()
    e.error(error)
    e.into(view, null)
  }
    }
}

fun setupLayoutManager(view: RecyclerView?, inputType: Int, orientation: Int, spanCount: Int) {
  view?.run {
    // For example, a spanCount of 0 falls back to the rv_default_span_count resource.
    val numOfSpans = if (spanCount <= 0) context.resources.getInteger(R.integer.rv_default_span_count) else spanCount
    // A value of 2 gives a grid, 3 a staggered grid, and anything else a linear list. Orientation
    // 1 means horizontal, and any other value means vertical.
    layoutManager = when (inputType) {
      2 -> GridLayoutManager(context, numOfSpans, if (orientation == 1) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)

      3 -> {
        StaggeredGridLayoutManager(numOfSpans, if (orientation == 1) StaggeredGridLayoutManager.HORIZONTAL else StaggeredGridLayoutManager.VERTICAL)
      }

      else -> {
        LinearLayoutManager(context, if (orientation == 1) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
      }
    }
  }
}
