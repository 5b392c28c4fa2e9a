package com.milalio.chateRelated

internal object TimestampComparator : Comparator<ChatModal?> {
    override fun compare(left: ChatModal?, right: ChatModal?): Int {
        if (left!!.timestamp != null && right!!.timestamp != null) {
            return left.timestamp.toString().toLong().compareTo(right.timestamp.toString().toLong())
        }
        return -1
    }
}
