/*
 * Extends Glide's AppGlideModule without overriding anything, so every base-class default stays in
 * effect.
 */
package com.galsavik.poslite.binding

class MyAppGlideModule : com.bumptech.glide.module.AppGlideModule()
