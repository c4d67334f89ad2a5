/*
 * Holds one row of the privacy list: its item type, title, permission, granted flag, description
 * and detail type. The fields are private and read through getters, and getDisplayTitle swaps the
 * fixed name literal in the title for the app's current name each time it is called.
 */
package cn.valratia.me.setting

import android.Manifest

import cn.valratia.activity.custom.MyApplication

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @param title 标题
 * @param permision 权限名 eg. Manifest.permission.WRITE_EXTERNAL_STORAGE
 * @param isSetting 是否已被允许
 * @param des 描述
 * @param privateType 权限类型
 */
data class PrivacyOption constructor(override val itemType: Int = 0,
                                     private val title:String = "",
                                     private val permision:String = Manifest.permission.READ_PHONE_STATE,
                                     private val isSetting:Boolean = false,
                                     private val des:String = "",
                                     private val privateType:Int = -1
): MultiItemEntity {

    fun getDescription(): String{
        return this.des
    }

    fun getPrivateType(): Int{
        return this.privateType
    }

    fun getTitle():String{
        return this.title
    }

    /**
     * The app name is read from MyApplication on every call, so rebinding a row picks up a changed
     * name.
     */
    fun getDisplayTitle() : String{
        val currentName: String = MyApplication.application.getmAppName()
        return title.replace("星河",currentName)
    }

    fun isSetting(): Boolean {
        return isSetting
    }
}
