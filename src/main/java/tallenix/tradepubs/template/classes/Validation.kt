/*
 * Parses integer strings, and getValidNumber falls back to 0 when parsing fails. For example,
 * "12a" gives 0, and so does "99999999999", which overflows Int.
 */
package tallenix.tradepubs.template.classes

class Validation {
    companion object {
        fun isValidNumber(num: String): Boolean {
            return num.toIntOrNull() != null
        }

        fun getValidNumber(num: String): Int {
            return if (isValidNumber(num)) {
                num.toInt()
            } else {
                0
            }
        }
    }
}
