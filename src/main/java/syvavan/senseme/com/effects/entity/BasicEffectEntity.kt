/*
 * Immutable record of an effect's description, type, strength and mode, with a readable toString.
 */
package syvavan.senseme.com.effects.entity

data class BasicEffectEntity(val des: String,val type: Int, val strength: Float,  val mode: Int) {
    override fun toString(): String {
        return "BasicEffectEntity(des='$des', type=$type, strength=$strength, mode=$mode)"
    }
}
