/*
 * Drives a banner carousel of ads that shows either one ad per page or two side by side.
 * updateData picks the layout from the first ad's style, pads a two-per-page list to an even
 * length and gives the banner one entry per page. onCreateHolder and onBindView then read viewType
 * and the padded datas to fill each page. The click handlers map a page back to its ad with the
 * same index arithmetic used for binding.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.utils.LayoutInflaterHelper
import com.zenvetia.module.core.databinding.ItemAdBannerOneBinding
import com.zenvetia.module.core.databinding.ItemAdBannerTwoBinding
import com.youth.banner.adapter.BannerAdapter

class CommonBannerAdapter(private var onItemClickListener: ((AdvertiseDataObject) -> Unit)? = null) : BannerAdapter<AdvertiseDataObject, RecyclerView.ViewHolder>(null) {
    //当前展示的数据，样式为2时补齐为偶数个
    private var datas: List<AdvertiseDataObject> = listOf()
    /**
     * The list exactly as passed to updateData, without the padding ad.
     */
    private var originalDatas = listOf<AdvertiseDataObject>()

    //显示样式：1（每行显示1个广告）、2（每行显示2个广告）
    private var viewType = 1

    class OneAdViewHolder(val binding: ItemAdBannerOneBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(ad: AdvertiseDataObject) {
            binding.b.setImageURI(ad.positionPic)
        }
    }

    class TwoAdViewHolder(val binding: ItemAdBannerTwoBinding): RecyclerView.ViewHolder(binding.root) {

        fun bindPair(adOne: AdvertiseDataObject, adTwo: AdvertiseDataObject) {
            binding.b.setImageURI(adOne.positionPic)
            binding.c.setImageURI(adTwo.positionPic)
        }
    }

    fun getOriginalDatas() = originalDatas

    /**
     * Every page returns the same type, which changes only when updateData receives a non-empty
     * list.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    fun isTwoPerRow(): Boolean {
        // Only the first ad's style decides this; the styles of later ads are not checked.
        if (datas.isNotEmpty() && datas[0].style?.equals(2) == true) {
            return true
        }
        return false
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            val binding = ItemAdBannerTwoBinding.inflate(LayoutInflaterHelper.inflaterFromGroup(parent), parent, false)
            TwoAdViewHolder(binding)
        } else {
            val binding = ItemAdBannerOneBinding.inflate(LayoutInflaterHelper.inflaterFromGroup(parent), parent, false)
            OneAdViewHolder(binding)
        }
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: AdvertiseDataObject?, position: Int, size: Int) {
        if (holder is TwoAdViewHolder) {
            // Page p shows datas[2p] and datas[2p+1], and the data argument is not used. With 5
            // ads padded to 6, page 2 shows the fifth ad beside the first ad again.
            holder.bindPair(datas[position*2], datas[position*2 + 1])
            holder.binding.b.setOnClickListener { onTwoAdLeftClick(position, it) }
            holder.binding.c.setOnClickListener { onTwoAdRightClick(position, it) }
        } else if (holder is OneAdViewHolder) {
            holder.bind(datas[position])
            holder.binding.b.setOnClickListener { onOneAdClick(position, it) }
        }
    }

    fun updateData(ads: List<AdvertiseDataObject>?) {
        // Null or empty input leaves the current pages and layout unchanged.
        if (ads.isNullOrEmpty()) return
        // datas must be set before isTwoPerRow runs, because isTwoPerRow reads it.
        datas = ads
        originalDatas = ads
        viewType = if (isTwoPerRow()) 2 else 1
        if (viewType == 2) {
            val subList = ads.toMutableList()
            if (subList.size % 2 == 1) {
                subList.add(subList[0])
            }
            datas = subList
            // The banner only needs one entry per page, so it gets the first half of the list: 6
            // padded ads become 3 pages.
            setDatas(subList.subList(0, subList.size / 2))
        } else {
            setDatas(datas)
        }
    }

    private fun onTwoAdLeftClick(position: Int, view: View) {
        onItemClickListener?.invoke(datas[position * 2])
    }

    private fun onTwoAdRightClick(position: Int, view: View) {
        onItemClickListener?.invoke(datas[position * 2 + 1])
    }

    private fun onOneAdClick(position: Int, view: View) {
        onItemClickListener?.invoke(datas[position])
    }

    fun setOnItemClickListener(listener: ((AdvertiseDataObject) -> Unit)?) {
        onItemClickListener = listener
    }
}
