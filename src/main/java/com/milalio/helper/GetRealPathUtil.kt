/*
 * Declares the class GetRealPathUtil, which has no members, state or behavior.
 */
package com.milalio.helper

class GetRealPathUtil {
}
