package com.zenvetia.calligraphy.base.adapter

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.module.core.databinding.ItemFullImageBinding
import com.bumptech.glide.request.target.SimpleTarget as ResourceTarget
import com.bumptech.glide.request.transition.Transition as ResourceTransition

class ImageViewHolder(val binding: ItemFullImageBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object

    /**
     * A custom target lets the view be laid out again once the drawable arrives.
     */
    fun loadImage(url: String) {
        Glide.with(binding.image).load(url)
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
