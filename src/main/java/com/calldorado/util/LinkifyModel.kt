package com.calldorado.util

/**
 * A link to put into a text: the text between two markers becomes a link to url, drawn in linkColor when given.
 */
class LinkifyModel(val marker: String, val url: String, val linkColor: Int?)
