package compat

/** A camera's compatibility ID: equal when the values are equal. */
data class CompatId(val value: String)
