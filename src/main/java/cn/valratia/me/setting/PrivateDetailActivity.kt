/*
 * Shows a rules page for one permission, picked by the integer "type" extra in the launching
 * intent. onCreate loads the layout, styles the system bars, wires the back and protocol links,
 * then fills the title and body views for the chosen permission. Values 1 to 5 map to the phone,
 * location, camera, external storage and microphone rules. Any other value, or no extra, leaves
 * both views as the layout defines them.
 */
package cn.valratia.me.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valratia.R.id
import cn.valratia.util.ProtecalWrap
import com.talnevia.live.R
import com.gyf.immersionbar.ImmersionBar
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx
import com.brirovio.sina.libcommon.web.WebActivity

class PrivateDetailActivity : FragmentActivityEx() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_detail)
        // Styles the status and navigation bars for this window once the content view is set.
        initImmersionBar()
        // The back arrow closes this screen and returns to whatever started it.
        findViewById<ImageView>(id.iv_zhibo_back).setOnClickListener { onBackClick(this, it) }
        // The protocol link opens the in-app web page at the address that ProtecalWrap builds for
        // this activity.
        findViewById<TextView>(id.private_go).setOnClickListener { onProtocolClick(this, it) }
        // The `let` runs only when an intent is present. A missing "type" extra reads as 0, which
        // matches no branch.
        intent?.let {
            when (it.getIntExtra("type", 0)) {
                // Each branch sets the title, then builds three numbered paragraphs. Only the
                // first paragraph is specific to the permission; the second and third repeat
                // across the branches.
                1 -> {
                    findViewById<TextView>(id.tv_zhibo_title)
                        .setText("电话权限使用规则")
                    // The first two appends end in a newline, so each numbered paragraph starts on
                    // its own line in tv_content.
                    val sb = StringBuilder()
                    sb.append("  1.本产品接入了极验SDK，用于一健登录功能，该SDK用于获取该手机信号状态与手机号码，以完成一健登录功能，并保障你的账号安全。\n")
                    sb.append("2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n")
                    sb.append("3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务。")
                    findViewById<TextView>(id.tv_content).text = sb.toString()

                }
                // Location rules: the first paragraph says location is requested for the
                // live-streaming feature.
                2 -> {
                    findViewById<TextView>(id.tv_zhibo_title)
                        .setText("位置权限使用规则")
                    val sb = StringBuilder()
                    sb.append("1.当你使用本产品直播功能时我们会要求你授权位置信息，用户显示你当前位置。\n")
                    sb.append("2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n")
                    sb.append("3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务")
                    findViewById<TextView>(id.tv_content).text = sb.toString()
                }
                // Camera rules: the first paragraph covers live streaming, avatar and background
                // uploads, and real-name verification.
                3 -> {
                    findViewById<TextView>(id.tv_zhibo_title)
                        .setText("相机权限使用规则")
                    val sb = StringBuilder()
                    sb.append("  1.当你使用本产品直播功能、上传头像、上传背景、实名认证时，我们需要你授权访问相机权限，以完成直播和上传照片内容。\n")
                    sb.append("2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n")
                    sb.append("3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务。")
                    findViewById<TextView>(id.tv_content).text = sb.toString()
                }
                // External storage rules: the first paragraph covers changing the avatar, setting
                // the room cover, and real-name verification.
                4 -> {
                    findViewById<TextView>(id.tv_zhibo_title)
                        .setText("外部存储权限使用规则")
                    val sb = StringBuilder()
                    sb.append("  1.当你使用本产品更换个人头像，设置房间封面、实名认证时，我们需要你授权访问照片及文件存储权限，以完成上传图片功能。\n")
                    sb.append("2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n")
                    sb.append("3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务。")
                    findViewById<TextView>(id.tv_content).text = sb.toString()
                }
                // Microphone rules: the first paragraph covers live streaming and voice
                // co-hosting.
                5 -> {
                    findViewById<TextView>(id.tv_zhibo_title)
                        .setText("麦克风权限使用规则")
                    val sb = StringBuilder()
                    sb.append("  1.当你使用本产品直播功能、语音连麦时，我们需要你授权访问相机权限，以完成直播和连麦功能。\n")
                    sb.append("2.为了保障您的信息安全，本产品已采取符合业界标准、合理可行的各类物理、电子和管理方面的安全措施来保护您的信息，使您的信息不会被泄漏、毁损或者丢失，包括但不限于设置部署主机入侵检测系统、重要敏感数据加密存储、日志记录安全审计。\n")
                    sb.append("3.您可以通过“我的-设置-隐私设置”逐项查看您各项权限的开启状态，并决定开启或关闭这些权限。您可以随时关闭此权限，在权限关闭后，我们将停止访问该权限，也将无法再为您提供与之对应的某些服务")
                    findViewById<TextView>(id.tv_content).text = sb.toString()
                }
            }
        }

    }

    /**
     *  初始化沉浸式状态栏样式
     */
    private fun initImmersionBar() {
        // Requests dark status-bar icons, a status bar in R.color.title and a white navigation
        // bar. init() applies the chain, so it has to stay last.
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.title)
            .init()
    }

    /**
     * Finishes the given activity; the clicked view is passed in but not read.
     */
    private fun onBackClick(activity: PrivateDetailActivity, view: View) {
        activity.finish()
    }

    /**
     * Passes the URL straight to WebActivity.start with this activity as the context.
     */
    private fun onProtocolClick(activity: PrivateDetailActivity, view: View) {
        WebActivity.start(activity, ProtecalWrap.getProtocolUrl(activity))
    }

}
