/*
 * Presents a screen of three tappable rows, each opening a separate activity, plus a back icon
 * that closes this screen. onCreate sets the layout and styles the status and navigation bars,
 * then registers this activity as the one click listener for all three rows, and onClick picks the
 * target activity by view id.
 */
package cn.valratia.me.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.valratia.zhiboactivity.ZhiboGuanzhuActivity

import com.talnevia.live.R
import com.gyf.immersionbar.ImmersionBar
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx

class PersonCollectionActivity : FragmentActivityEx(), View.OnClickListener    {


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_collection)
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.title)
                .init()
        // The three rows share one listener, so each id registered here needs a matching branch in
        // onClick; a registered id with no branch falls through the when and does nothing.
        findViewById<RelativeLayout>(R.id.person_c_device).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.person_c_use).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.person_c_me).setOnClickListener(this)
       findViewById<ImageView>(R.id.iv_zhibo_back).setOnClickListener {  finish() }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.person_c_device ->{
             startActivity(Intent(this,PrivateDeviceActivity::class.java))
            }
            R.id.person_c_me ->{
                startActivity(Intent(this,PrivatePersonActivity::class.java))
            }
            R.id.person_c_use ->{
                startActivity(Intent(this,ZhiboGuanzhuActivity::class.java))
            }
        }
    }

}
