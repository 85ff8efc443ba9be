/*
 * Fixed share targets listed in the share dialog, each pairing a display label with an icon
 * resource.
 */
package com.zenvetia.calligraphy.ui

import com.zenvetia.module.core.R.drawable as Drawables

enum class ShareChannel(val itemName: String, val itemImgRes: Int) {
    WX_FRIENDS("微信好友", Drawables.post_share_weixin_ic),
    WX_TIMELINE("朋友圈",Drawables.post_share_weixin_timeline_ic),
    FORWARD("站内好友/群",Drawables.post_share_contact_ic)


}
