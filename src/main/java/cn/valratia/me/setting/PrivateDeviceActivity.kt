/*
 * Lists this device's identifiers with their middle characters hidden. onCreate reads the OAID
 * from MyApplication, the model from Build.MODEL and the Android ID from ZhiboContext. Each value
 * goes through maskText into its own TextView. A null value skips its view, which then keeps the
 * layout's text.
 */
package cn.valratia.me.setting

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valratia.R.id
import cn.valratia.activity.custom.MyApplication
import com.talnevia.live.R
import com.gyf.immersionbar.ImmersionBar
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext

class PrivateDeviceActivity : FragmentActivityEx() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_device)
        initImmersionBar()

        // Checking for null here leaves the view untouched. maskText alone would instead blank it
        // with "".
        val oaid = MyApplication.getOaid()
        if (oaid != null) {
            findViewById<TextView>(id.p_device_oaid).text = maskText(oaid)
        }
        val model = Build.MODEL
        if (model != null) {
            findViewById<TextView>(id.p_device_model).text = maskText(model)
        }
        // This needs the activity as a context, unlike the OAID and model lookups.
        val androidid = ZhiboContext.getAndroidId(this)
        if (androidid != null) {
            findViewById<TextView>(id.p_device_androidid).text = maskText(androidid)
        }
        findViewById<ImageView>(id.iv_zhibo_back).setOnClickListener { onBackClick(this, it) }
    }

    /**
     *  初始化沉浸式状态栏样式
     */
    private fun initImmersionBar() {
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.title)
            .init()
    }

    private fun onBackClick(activity: PrivateDeviceActivity, view: View) {
        activity.finish()
    }

    /**
     *  只显示首尾部分字符，中间用***隐藏
     */
    private fun maskText(str: String?): CharSequence {
        // Null or empty input gives an empty string rather than a lone "***".
        if (str.isNullOrEmpty()) return ""
        val length = str.length
        val builder = StringBuilder()
        // Longer strings keep three characters at each end; for example, "ABCDEFGH" (8) becomes
        // "ABC***FGH".
        if (length > 6) {
            builder.append(str.subSequence(0, 3))
            builder.append("***")
            builder.append(str.subSequence(length - 3, length))
        } else {
            // Shorter strings keep half the length, rounded down, at each end. "ABCDE" keeps 2 and
            // becomes "AB***DE", hiding the middle "C". A single character keeps 0 and becomes
            // just "***".
            val length2 = length / 2
            builder.append(str.subSequence(0, length2))
            builder.append("***")
            builder.append(str.subSequence(length - length2, length))
        }
        // The result is returned as a String, which satisfies the CharSequence return type.
        return builder.toString()
    }
}
