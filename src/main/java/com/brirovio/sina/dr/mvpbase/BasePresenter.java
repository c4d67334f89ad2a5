/*
 * Empty marker type that bounds the presenter parameter of MvpBaseActivity.
 */
package com.brirovio.sina.dr.mvpbase;

public interface BasePresenter {
}
