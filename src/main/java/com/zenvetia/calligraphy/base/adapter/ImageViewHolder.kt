package com.zenvetia.calligraphy.base.adapter

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.module.core.databinding.ItemFullImageBinding
import com.bumptech.glide.request.target.SimpleTarget as ResourceTarget
import com.bumptech.glide.request.transition.Transition as ResourceTransition

class ImageViewHolder(val binding: ItemFullImageBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object

    private var target: ResourceTarget<Drawable>? = null

    /**
     * A custom target lets the view be laid out again once the drawable arrives. The load of an
     * earlier bind is cleared first, so it can't show its image over this one.
     */
    fun loadImage(url: String) {
        Glide.with(binding.image).clear(target)
        target = Glide.with(binding.image).load(url)
            .into(object : ResourceTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: ResourceTransition<in Drawable>?
                ) {
                    binding.image.setImageDrawable(resource)
                    // Measure the view again for the size of the new drawable.
                    binding.image.requestLayout()
                }

            })
    }
}
