package com.zenvetia.calligraphy.base.adapter

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.module.core.databinding.ItemFullImageBinding
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ImageViewHolder(val binding: ItemFullImageBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object

    private var target: SimpleTarget<Drawable>? = null

    /**
     * A custom target lets the view be laid out again once the drawable arrives. The load of an
     * earlier bind is cleared first, so it can't show its image over this one.
     */
    fun loadImage(url: String) {
        Glide.with(binding.image).clear(target)
        target = Glide.with(binding.image).load(url)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    binding.image.setImageDrawable(resource)
                    // Measure the view again for the size of the new drawable.
                    binding.image.requestLayout()
                }

            })
    }
}
