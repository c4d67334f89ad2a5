/*
 * Binds PrivacyOption items to two row layouts: type 0 is a permission row with title, granted
 * hint and description, and type 1 is a section header showing only the title. Taps on the
 * protocol link view reach the host activity as child clicks.
 */
package cn.valratia.me.setting

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.TextView

import cn.valratia.util.PrivateMoreClickSpan

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talnevia.live.R

class PrivacyAdapter constructor(data: List<PrivacyOption>) : BaseMultiItemQuickAdapter<PrivacyOption, BaseViewHolder>(data.toMutableList()) {
    init {
        addItemType(0, R.layout.item_privacy)
        addItemType(1, R.layout.item_privacy_title)
        addChildClickViewIds(R.id.tv_open_protecal)
    }

    override fun convert(helper: BaseViewHolder, item: PrivacyOption) {
        when(item.itemType){
            0 ->{
                helper.setText(R.id.tv_title,item.getDisplayTitle())
                helper.setText(R.id.tv_tip,if( item.isSetting()) "已开启" else "去设置")
                // Compares the raw title, before the app-name substitution, so only a row with
                // exactly this text gets the link; setGone false shows the protocol link and true
                // hides it.
                if(item.getTitle().equals("允许星河使用消息、广告推送功能")){
                    helper.setGone(R.id.tv_open_protecal,false)
                }else{
                    helper.setGone(R.id.tv_open_protecal,true)
                }
                val spannableString = SpannableStringBuilder(item.getDescription())
                // A privateType of -1, the default, means the row gets no details link.
                if(item.getPrivateType()!=-1){
                    // The index is taken before appending, so the span covers only the appended
                    // text: a 10-character description gives a span from 10 to 14, and the
                    // LinkMovementMethod set below is what makes that span respond to taps.
                    val index = spannableString.length
                    spannableString.append("查看详情")
                    spannableString.setSpan(PrivateMoreClickSpan(item.getPrivateType()),index,spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                helper.getView<TextView>(R.id.tv_des).movementMethod = LinkMovementMethod.getInstance()
                helper.setText(R.id.tv_des,spannableString)
            }
            1 ->{
                helper.setText(R.id.tv_title,item.getDisplayTitle())
            }
        }
    }
}
