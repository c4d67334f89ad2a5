/*
 * Acts as a single-pane host: the layout gives a back button, a title and a container, and
 * KidUtil.handleIntent reads the launching intent and fills the container through the IKid
 * methods.
 */
package com.zalveren.kid.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.tg.kid.R
import com.zalveren.kid.KidUtil

/**
 * Hosts the kid mode pages that KidUtil opens (the class given to KidUtil.initUser).
 */
class KidActivity : AppCompatActivity(), IKid {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kid)
        findViewById<View>(R.id.iv_kid_back).setOnClickListener { onBackPressed() }
        // On recreation the FragmentManager restores the pages already shown, so handleIntent runs
        // only on a fresh start.
        if (savedInstanceState == null) {
            KidUtil.handleIntent(intent, this)
        }
    }

    override fun titleChange(title: String) {
        findViewById<TextView>(R.id.tv_kid_title).text = title
    }

    override fun showTitle(show: Boolean) {
        // Only the back button is toggled; the title text stays visible, and GONE also frees the
        // button's space.
        findViewById<View>(R.id.iv_kid_back).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun getKidFragmentManager(): FragmentManager = supportFragmentManager

    override fun getKidFragmentLayout(): Int = R.id.fl_kid_container
}
