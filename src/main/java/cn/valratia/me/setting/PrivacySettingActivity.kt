/*
 * Shows the app's runtime permissions with their granted state, plus an ad-display switch.
 * onCreate builds the adapter and wires the listeners, then onResume refills the adapter's list
 * with header rows and one row per permission, checking each grant through AndPermission. Tapping
 * a permission row sends the user to the system app-details screen, first through a confirmation
 * dialog when the permission is already granted. The switch writes its state to shared
 * preferences.
 */
package cn.valratia.me.setting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valratia.activity.custom.MyApplication
import cn.valratia.util.ProtecalWrap

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.talnevia.live.R
import com.gyf.immersionbar.ImmersionBar
import com.kyleduo.switchbutton.SwitchButton
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx
import com.brirovio.sina.libcommon.utils.CustomDialogUtil
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils
import com.brirovio.sina.libcommon.web.WebActivity
import com.yanzhenjie.permission.AndPermission

class PrivacySettingActivity : FragmentActivityEx(), View.OnClickListener,OnItemClickListener {



    companion object {
        /**
         * Launches this screen with no extras.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, PrivacySettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.title)
                .init()
        findViewById<ImageView>(R.id.iv_zhibo_back).setOnClickListener(this)
        data = ArrayList()
        dapter = PrivacyAdapter(data)

        findViewById<RecyclerView>(R.id.rl_privacy_content).adapter = dapter
        findViewById<RecyclerView>(R.id.rl_privacy_content).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        dapter.setOnItemClickListener(this)
        // Every registered child view opens the protocol URL in a WebActivity, whatever the
        // position; in PrivacyAdapter that is only the protocol link.
        dapter.setOnItemChildClickListener { adapter, view, position ->
            WebActivity.start(this, ProtecalWrap.getProtocolUrl(this))
        }
        // The switch starts on when the key has never been written; each change is saved under the
        // same key and also sets the shared MyApplication.isRefreshHome flag.
        findViewById<SwitchButton>(R.id.sb_ad_switch)!!.isChecked = SharedPreferencedUtils.getBoolean(this, "permision_ad_can_show", true)
        if (findViewById<SwitchButton>(R.id.sb_ad_switch) != null) {
            findViewById<SwitchButton>(R.id.sb_ad_switch).setOnCheckedChangeListener { buttonView, isChecked -> SharedPreferencedUtils.putBoolean(this, "permision_ad_can_show", isChecked).also {
                MyApplication.isRefreshHome = true
            } }
        }
    }

    override fun onClick(v: View) {
        finish()
    }

    /**
     * Both fields are lateinit and assigned in onCreate, which runs before onResume and before any
     * click, so those uses find them initialized.
     */
    lateinit var dapter : PrivacyAdapter
    lateinit var data : List<PrivacyOption>

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // the adapter holds its own copy of the list, filled in onResume
        val item = dapter.data.get(position)
        when(item.itemType){
            0 ->{
                // For a granted permission the dialog warns that turning it off may stop the app
                // working; its callback opens settings only when its Boolean argument is false.
                if(item.isSetting()){
                    CustomDialogUtil.show(this, "", "关闭该权限可能回导致${MyApplication.application.getmAppName()}无法正常使用，确认关闭吗？", getString(R.string.confirm), getString(R.string.cancel), { if(!it) toSelfSetting(this) }, true)
                }else{
                    toSelfSetting(this)
                }
            }
            1 ->{}
        }
    }

    /**
     * Opens the system application-details page for this package, where permissions can be
     * changed; FLAG_ACTIVITY_NEW_TASK lets the call work even when given a non-activity Context.
     */
    fun toSelfSetting(context: Context){
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }

    override fun onResume() {
        // The list is rebuilt on every resume, so after the user returns from system settings each
        // row shows the current grant state. The last argument, 1 to 5, is the privateType for the
        // details link, while header rows keep -1.
        super.onResume()
        dapter.data.clear()
        dapter.data.add(PrivacyOption(1,"权限设置","",false))
        dapter.data.add(PrivacyOption(0,"允许星河查看电话信息", Manifest.permission.READ_PHONE_STATE, AndPermission.hasPermission(this, Manifest.permission.READ_PHONE_STATE),"允许App读取手机状态与电话权限，用于 完成账号登录，安全保障等功能",1))
        dapter.data.add(PrivacyOption(0,"允许星河访问位置信息", Manifest.permission.ACCESS_COARSE_LOCATION, AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION),"用于完成安全保障、推荐基于位置的服务等",2))
        dapter.data.add(PrivacyOption(0,"允许星河使用相机功能", Manifest.permission.CAMERA, AndPermission.hasPermission(this, Manifest.permission.CAMERA),"直播、上传头像、上传背景需要使用该权限的相关功能",3))
        dapter.data.add(PrivacyOption(0,"允许星河使用外部文件存储和访问功能", Manifest.permission.WRITE_EXTERNAL_STORAGE, AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE),"为了您在更换个人头像，设置房间封面功能中上传或保存照片需要访问你的相册",4))
        dapter.data.add(PrivacyOption(0,"允许星河使用麦克风功能", Manifest.permission.RECORD_AUDIO, AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO),"直播、语音连麦需要使用该权限的相关功能",5))
        dapter.data.add(PrivacyOption(1,"推荐设置","",false))
        dapter.notifyDataSetChanged()
    }


}
