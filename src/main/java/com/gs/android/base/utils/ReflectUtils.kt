package com.gs.android.base.utils

import java.lang.reflect.Field

object ReflectUtils {
    /**
     * reflect the field by the field name based on class
     *
     */
    fun getFieldValueByFieldName(fieldName: String, ob: Any): String {
        // Any failure, including a missing field or a value that is not a String, yields an empty
        // string instead of throwing.
        return try {
            // Only fields declared on the runtime class itself are found, not inherited ones.
            val field: Field = ob.javaClass.getDeclaredField(fieldName)
            field.isAccessible = true
            field[ob] as String
        } catch (e: NoSuchFieldException) {
            ""
        } catch (e: Exception) {
            ""
        }
    }
}
