package com.zalveren.kid.view

import androidx.fragment.app.FragmentManager

/**
 * The activity that hosts the kid mode pages (KidUtil.handleIntent fills it).
 */
interface IKid {
    fun titleChange(title: String)

    fun showTitle(show: Boolean)

    fun getKidFragmentManager(): FragmentManager

    /**
     * Returns the id of the view that holds the pages, not a layout resource.
     */
    fun getKidFragmentLayout(): Int
}
