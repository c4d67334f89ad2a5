package syvavan.senseme.com.effects.utils

import android.content.Context

/**
 * Lookups are scoped to the context's own package and resolve by name through reflection, which is
 * slower than compiled R ids.
 */
class ResUtil {
    companion object{
        /**
         * getIdentifier returns 0 when no resource of that name and type exists, so callers must
         * check for 0 before use.
         */
        fun getArrayId(paramContext: Context,name: String?):Int{
            return paramContext.resources.getIdentifier(name,"array",paramContext.packageName)
        }

        fun getColorId(paramContext: Context,name: String?):Int{
            return paramContext.resources.getIdentifier(name,"color",paramContext.packageName)
        }

        fun getDrawableId(paramContext: Context,name: String?):Int{
            return paramContext.resources.getIdentifier(name,"drawable",paramContext.packageName)
        }

        fun getId(paramContext: Context,name: String?):Int{
            return paramContext.resources.getIdentifier(name,"id",paramContext.packageName)
        }

        fun getLayoutId(paramContext: Context,name: String?):Int{
            return paramContext.resources.getIdentifier(name,"layout",paramContext.packageName)
        }

        fun getStringId(paramContext: Context,name: String?):Int{
            return paramContext.resources.getIdentifier(name,"string",paramContext.packageName)
        }

        fun getStyleId(paramContext: Context,name: String?):Int{
            return paramContext.resources.getIdentifier(name,"style",paramContext.packageName)
        }
    }
}
