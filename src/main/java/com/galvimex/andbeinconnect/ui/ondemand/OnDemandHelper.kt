/*
 * Formats on-demand item details as text: category ids become a pipe-prefixed list of names, and a
 * duration becomes an hours-and-minutes string built with the app's unit strings.
 */
package com.galvimex.andbeinconnect.ui.ondemand

import com.galvimex.andbeinconnect.R
import com.galvimex.beinmaster.MelsazaApplication

class OnDemandHelper {

    companion object {

        /**
         * Appends "|name" for each id found in the map, in list order, and skips unknown ids; ids
         * ["1","3","2"] with map {1: Drama, 2: Comedy} give "|Drama|Comedy". A null map or no
         * matches gives "".
         */
        fun getCategoriesString(categoriesMap: Map<String, String>?,
                                categoriesIdsList: MutableList<String>): String {

            var result = ""

            categoriesIdsList.let {
                if (categoriesMap != null) {
                    for (s in it) {
                        val categoryName: String? = categoriesMap[s]
                        categoryName?.let {
                            result += "|$categoryName"
                        }
                    }
                }
            }

            return result
        }


        fun getDuration(duration: Int): String {
            var str: String = ""

            // The hours part is added only when integer division by 60 is nonzero; 135 gives "2
            // <hours> 15 <minutes>", while 45 gives just "45 <minutes>".
            if (duration / 60 != 0) {
                str += "${duration / 60} ${MelsazaApplication.getInstance().getString(R.string.on_demand_hours)} "
            }

            // The subtraction leaves the remainder of duration by 60.
            str += "${duration - ((duration / 60) * 60)} ${MelsazaApplication.getInstance()
                .getString(R.string.on_demand_minuts)}"

            return str

        }
    }

}
