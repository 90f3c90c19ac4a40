package com.calldorado.search.manual_search

/** A number the user asks the server about. */
class CDOPhoneNumber(val number: String)
