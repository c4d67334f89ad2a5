/*
 * Shows a personal settings screen whose anchor-certification and withdrawal entries start hidden
 * and are revealed only when a real-name status query reports "5". onCreate inflates the layout,
 * hides those two entries, starts the asynchronous query and registers this activity as the click
 * listener for the three entries. onClick either opens ZhiboWebActivity with a page address built
 * from the current user's id, token, PID, country and language, or opens ZhiboSetActivity.
 */
package cn.valratia.me.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.valratia.zhiboactivity.ZhiboSetActivity
import cn.valratia.zhiboactivity.ZhiboWebActivity

import com.talnevia.live.R
import com.gyf.immersionbar.ImmersionBar
import com.brirovio.sina.libcommon.mananger.AppKernelManager
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx
import com.brirovio.sina.libcommon.utils.AuthenticateUtil
import com.brirovio.sina.libcommon.utils.DomainCheck
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext

class PrivatePersonActivity : FragmentActivityEx(), View.OnClickListener {

    /**
     * These getters call findViewById on every access, so they work only after setContentView has
     * run in onCreate.
     */
    private val p_persion_anchor: View get() = findViewById(R.id.p_persion_anchor)
    private val p_persion_tixian: View get() = findViewById(R.id.p_persion_tixian)
    private val person_c_me: View get() = findViewById(R.id.person_c_me)
    private val iv_zhibo_back: View get() = findViewById(R.id.iv_zhibo_back)


    /**
     * Only onStatus changes the screen; close and onFailure do nothing, so on any error both
     * entries stay hidden.
     */
    private fun checkAuthStatus() {
        AuthenticateUtil.queryRealNameStatus(applicationContext, object : AuthenticateUtil.CheckStatusListener {
            override fun close() {

            }

            override fun onStatus(result: String) {
                // Only the exact status "5" reveals both entries; any other value, such as "1",
                // leaves them gone.
                if (result.equals("5")) {
                    p_persion_anchor.visibility = View.VISIBLE
                    p_persion_tixian.visibility = View.VISIBLE
                }
            }

            override fun onFailure(strError: String) {

            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(
            savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_persion)
        initImmersionBar()
        // Hiding first means users whose status never comes back as "5" never see these entries;
        // the query callback may make them visible later.
        p_persion_anchor.visibility = View.GONE
        p_persion_tixian.visibility = View.GONE
        checkAuthStatus()
        p_persion_anchor.setOnClickListener(this)
        p_persion_tixian.setOnClickListener(this)
        person_c_me.setOnClickListener(this)

        // The back icon has its own lambda listener, so it never reaches onClick.
        iv_zhibo_back.setOnClickListener { finish() }
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)//黑色字体
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.title) //所有情况下状态栏的颜色
                .init()
    }

    /**
     * Dispatches on the clicked view's id; ids without a branch are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {

            //认证
            R.id.p_persion_anchor -> {
                val intent = Intent(this, ZhiboWebActivity::class.java)
                // The certification page gets the current user's id and token, PID, country,
                // language and the device value from ZhiboContext.getMac as query parameters.
                var url: String = "https://app.streamhub.example/frontend/web/index.php?r=examine/finish&user_id=" +
                        AppKernelManager.currentUser.aiUserId.toString() + "&token=" +
                        AppKernelManager.currentUser.token + "&pid=" + ZhiboContext.PID +
                        "&country_code=" + MultiLanguageUtil.getInstance().userCountryCode +
                        "&language_code=" + MultiLanguageUtil.getInstance().fullLanguageTag +
                        "&reg_mac=" + ZhiboContext.getMac()
                // ZhiboWebActivity reads the address from the "href" extra; both web branches use
                // this key.
                intent.putExtra("href", url)
                startActivity(intent)

            }
            //提现
            R.id.p_persion_tixian -> {
                val intent = Intent(this, ZhiboWebActivity::class.java)
                // The withdrawal base host comes from DomainCheck.onBaseHost applied to the
                // domainSuffix host; unlike certification, no reg_mac is sent.
                var url = DomainCheck.onBaseHost("https://live" + DomainCheck.domainSuffix + "/wallet/index.html?") + "user_id=" + AppKernelManager.currentUser.aiUserId + "&token=" + AppKernelManager.currentUser.token + "&pid=" + ZhiboContext.PID + "&country_code=" + MultiLanguageUtil.getInstance().userCountryCode + "&language_code=" + MultiLanguageUtil.getInstance().fullLanguageTag
                intent.putExtra("href", url)
                startActivity(intent)
            }
            //系统设置
            R.id.person_c_me -> {

                var intent_set = Intent(this, ZhiboSetActivity::class.java)
                // The key is spelled "setTpye" and must match whatever ZhiboSetActivity reads.
                intent_set.putExtra("setTpye", 0)
                startActivity(intent_set)
            }

            else -> {
            }
        }
    }
}
