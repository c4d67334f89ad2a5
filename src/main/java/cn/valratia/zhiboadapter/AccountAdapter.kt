/*
 * Binds AccountInfo items to item_account rows, showing the id and nickname, loading the avatar
 * with Glide behind a placeholder, and selecting the checkmark only on the row whose user_id
 * matches the signed-in user.
 */
package cn.valratia.zhiboadapter

import android.widget.ImageView

import cn.valratia.info.AccountInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talnevia.live.R
import com.brirovio.sina.libcommon.mananger.AppKernelManager

class AccountAdapter() :
        BaseQuickAdapter<AccountInfo, BaseViewHolder>(R.layout.item_account) {


    override fun convert(helper: BaseViewHolder, item: AccountInfo) {

        helper.getView<ImageView>(R.id.iv_account_checked).setSelected(isCurrentUser(item.user_id))

        helper.setText(R.id.iv_account_id, item.user_id)
        helper.setText(R.id.iv_account_name, item.nick_name)

        var headView = helper.getView<ImageView>(R.id.iv_account_head)
        // Glide.with(headView) ties the request to the view's lifecycle; avatar_lose1 shows until
        // the image from getReadlurl(user_id, photo_num) loads.
        Glide.with(headView)
                .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.avatar_lose1))
                .load(item.getReadlurl(item.user_id, item.photo_num))
                .into(headView)

    }


    private fun isCurrentUser(item_user_id: String): Boolean {
        var result: Boolean = false
        AppKernelManager.currentUser?.let {
            // The comparison uses the string form of aiUserId, so "1024" matches id 1024 but
            // "01024" does not.
            if (item_user_id == AppKernelManager.currentUser.aiUserId.toString()) {
                result = true
            }
        }
        return result
    }
}
