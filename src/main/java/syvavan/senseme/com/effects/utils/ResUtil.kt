/*
 * Resolves resource names to integer ids at run time within the app's own package, with one helper
 * per resource type, each passing a fixed type string to Resources.getIdentifier.
 */
package syvavan.senseme.com.effects.utils

import android.content.Context

class ResUtil {
    companion object{
        /**
         * Every helper returns 0 when no resource of that name and type exists, so callers should
         * treat 0 as not found rather than as a valid id.
         */
        fun getArrayId(context: Context,name: String?):Int{
            return context.resources.getIdentifier(name,"array",context.packageName)
        }

        fun getColorId(context: Context,name: String?):Int{
            return context.resources.getIdentifier(name,"color",context.packageName)
        }

        fun getDrawableId(context: Context,name: String?):Int{
            return context.resources.getIdentifier(name,"drawable",context.packageName)
        }

        fun getId(context: Context,name: String?):Int{
            return context.resources.getIdentifier(name,"id",context.packageName)
        }

        fun getLayoutId(context: Context,name: String?):Int{
            return context.resources.getIdentifier(name,"layout",context.packageName)
        }

        fun getStringId(context: Context,name: String?):Int{
            return context.resources.getIdentifier(name,"string",context.packageName)
        }

        fun getStyleId(context: Context,name: String?):Int{
            return context.resources.getIdentifier(name,"style",context.packageName)
        }
    }
}
